package app.core;

public class BookBrowserAudioBean {
}
