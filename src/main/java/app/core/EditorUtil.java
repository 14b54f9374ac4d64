package app.core;

public class EditorUtil {
}
