package app.core;

public class ElfParser {
}
