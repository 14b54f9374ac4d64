package app.core;

public class NetCallback {
}
