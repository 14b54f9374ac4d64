package app.core;

public class ReadAdConfig {
}
