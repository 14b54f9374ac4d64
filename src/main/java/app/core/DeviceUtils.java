package app.core;

public class DeviceUtils {
}
