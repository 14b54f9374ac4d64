package app.core;

public class DownloadCenter {
}
