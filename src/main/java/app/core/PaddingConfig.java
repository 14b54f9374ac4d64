package app.core;

public class PaddingConfig {
}
