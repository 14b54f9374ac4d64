package app.core;

public class OffMoreHandler {
}
