package app.core;

public class ApkPackageManager {
}
