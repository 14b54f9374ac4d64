package app.core;

public class AppStateUtil {
}
