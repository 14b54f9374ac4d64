package app.core;

public class DownloadingHolder {
}
