package app.core;

public class NetworkUtil {
}
