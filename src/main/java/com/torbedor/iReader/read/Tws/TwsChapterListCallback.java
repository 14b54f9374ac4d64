package com.torbedor.iReader.read.Tws;

public class TwsChapterListCallback {
}
