package com.torbedor.aac.net;

public class AacDownloader {
}
