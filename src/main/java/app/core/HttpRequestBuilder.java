package app.core;

public class HttpRequestBuilder {
}
