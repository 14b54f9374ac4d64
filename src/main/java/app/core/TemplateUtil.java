package app.core;

public class TemplateUtil {
}
