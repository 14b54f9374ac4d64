package com.torbedor.iReader.tools;

public class MD5 {
}
