package app.core;

public class DownloadItemListener {
}
