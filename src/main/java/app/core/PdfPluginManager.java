package app.core;

public class PdfPluginManager {
}
