package app.core;

public class EnumAdapter<T> {
}
