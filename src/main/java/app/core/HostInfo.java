package app.core;

public class HostInfo {
}
