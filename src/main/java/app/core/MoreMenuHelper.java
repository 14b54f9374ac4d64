package app.core;

public class MoreMenuHelper {
}
