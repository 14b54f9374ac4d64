package app.core;

public class AppInfo2 {
}
