package app.core;

public class BookDownloader {
}
