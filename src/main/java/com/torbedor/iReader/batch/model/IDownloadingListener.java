package com.torbedor.iReader.batch.model;

public class IDownloadingListener {
}
