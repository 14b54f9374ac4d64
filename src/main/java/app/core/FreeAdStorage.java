package app.core;

public class FreeAdStorage {
}
