package app.core;

public class SchemeHelper {
}
