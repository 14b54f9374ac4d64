package app.core;

public class PushBookInfo {
}
