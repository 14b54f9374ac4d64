package com.torbedor.iReader.fileDownload.UI;

public class ActivityAllFont {
}
