package com.torbedor.iReader.fileDownload.UI;

/** The download list of files. */
public class ActivityDownload extends ActivityPluginMain {
}
