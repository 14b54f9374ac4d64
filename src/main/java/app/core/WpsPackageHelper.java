package app.core;

public class WpsPackageHelper {
}
