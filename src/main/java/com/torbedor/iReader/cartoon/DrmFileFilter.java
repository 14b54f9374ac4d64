package com.torbedor.iReader.cartoon;

public class DrmFileFilter {
}
