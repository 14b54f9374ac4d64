package app.core;

public class OutgoingFrame {
}
