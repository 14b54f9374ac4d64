package app.core;

public class FreeAdHelper {
}
