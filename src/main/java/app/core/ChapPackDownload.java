package app.core;

public class ChapPackDownload {
}
