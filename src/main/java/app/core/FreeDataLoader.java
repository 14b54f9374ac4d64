package app.core;

public class FreeDataLoader {
}
