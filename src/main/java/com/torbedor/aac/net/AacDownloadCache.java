package com.torbedor.aac.net;

public class AacDownloadCache {
}
