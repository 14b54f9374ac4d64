package app.core;

public class EpubManager {
}
