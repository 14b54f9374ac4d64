package app.core;

public class RequestDispatcher {
}
