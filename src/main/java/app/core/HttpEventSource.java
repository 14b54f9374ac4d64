package app.core;

public class HttpEventSource {
}
