package app.core;

public class ShortcutMessage {
}
