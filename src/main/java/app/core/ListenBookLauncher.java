package app.core;

public class ListenBookLauncher {
}
