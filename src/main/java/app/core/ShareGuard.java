package app.core;

public class ShareGuard {
}
