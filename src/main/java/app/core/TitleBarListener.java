package app.core;

public interface TitleBarListener {
}
