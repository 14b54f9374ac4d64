package com.torbedor.iReader.utils;

public class WelfareMsgManager {
}
