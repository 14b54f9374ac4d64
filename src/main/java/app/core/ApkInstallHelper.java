package app.core;

public class ApkInstallHelper {
}
