package app.core;

public class MessageLoader {
}
