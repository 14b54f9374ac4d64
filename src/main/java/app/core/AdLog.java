package app.core;

public class AdLog {
}
