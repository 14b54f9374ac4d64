package app.core;

public class ShareCallback {
}
