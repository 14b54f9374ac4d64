package app.core;

public class PatchPageHelper {
}
