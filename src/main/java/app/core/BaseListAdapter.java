package app.core;

public class BaseListAdapter {
}
