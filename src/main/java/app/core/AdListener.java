package app.core;

public class AdListener {
}
