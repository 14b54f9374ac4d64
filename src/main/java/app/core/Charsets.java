package app.core;

public class Charsets {
}
