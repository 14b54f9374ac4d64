package app.core;

public class MessageCountManager {
}
