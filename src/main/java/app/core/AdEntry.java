package app.core;

public class AdEntry {
}
