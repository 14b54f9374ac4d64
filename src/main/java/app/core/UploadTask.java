package app.core;

public class UploadTask {
}
