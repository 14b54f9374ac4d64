package app.core;

public class HttpEvent {
}
