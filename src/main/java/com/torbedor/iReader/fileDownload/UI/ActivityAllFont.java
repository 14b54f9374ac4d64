package com.torbedor.iReader.fileDownload.UI;

/** The download list of fonts. */
public class ActivityAllFont extends ActivityPluginMain {
}
