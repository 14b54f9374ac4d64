package app.core;

public class DownloadUtil {
}
