package com.torbedor.iReader.batch.model;

public class DownloadData {

    public boolean checkEquals(String text, int value) {
        return false;
    }

    public boolean checkEquals(DownloadData downloadData) {
        return false;
    }
}
