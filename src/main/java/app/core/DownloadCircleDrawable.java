package app.core;

public class DownloadCircleDrawable {
}
