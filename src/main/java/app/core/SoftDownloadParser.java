package app.core;

public class SoftDownloadParser {
}
