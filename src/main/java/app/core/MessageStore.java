package app.core;

public class MessageStore {
}
