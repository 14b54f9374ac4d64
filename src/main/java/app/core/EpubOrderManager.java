package app.core;

public class EpubOrderManager {
}
