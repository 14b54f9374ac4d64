package app.core;

public class PendingResponse {
}
