package com.torbedor.iReader.read.ui;

public class Activity_BookBrowser_HTML {
}
