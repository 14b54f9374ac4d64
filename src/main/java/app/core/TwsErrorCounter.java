package app.core;

public class TwsErrorCounter {
}
