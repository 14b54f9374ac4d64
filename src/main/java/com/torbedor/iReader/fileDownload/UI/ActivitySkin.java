package com.torbedor.iReader.fileDownload.UI;

/** The download list of skins. */
public class ActivitySkin extends ActivityPluginMain {
}
