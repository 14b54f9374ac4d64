package com.torbedor.iReader.fileDownload.UI;

public class ErrorDialogCallback {
}
