package app.core;

public class EpubOrderTask {
}
