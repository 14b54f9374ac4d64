package app.core;

public class PubResRequest {
}
