package app.core;

public class MessageRequest {
}
