package app.core;

public class BookNameManager {
}
