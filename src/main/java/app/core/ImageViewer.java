package app.core;

public class ImageViewer {
}
