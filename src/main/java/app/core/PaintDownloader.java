package app.core;

public class PaintDownloader {
}
