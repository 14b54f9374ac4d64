package app.core;

public class FirstInstallHelper {
}
