package app.core;

public class OpenBookTrace {
}
