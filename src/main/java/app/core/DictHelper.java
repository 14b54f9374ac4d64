package app.core;

public class DictHelper {
}
