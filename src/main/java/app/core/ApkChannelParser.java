package app.core;

public class ApkChannelParser {
}
