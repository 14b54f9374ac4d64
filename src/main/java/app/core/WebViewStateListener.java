package app.core;

public interface WebViewStateListener {
}
