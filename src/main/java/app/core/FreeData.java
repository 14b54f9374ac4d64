package app.core;

public class FreeData {
}
