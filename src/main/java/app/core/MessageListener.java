package app.core;

public class MessageListener {
}
