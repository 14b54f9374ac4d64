package com.torbedor.iReader.local.ui;

public class ActivityLocalImage {
}
