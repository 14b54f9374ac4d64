package app.core;

public class ReadViewEnv {
}
