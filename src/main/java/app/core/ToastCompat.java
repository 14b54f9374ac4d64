package app.core;

public class ToastCompat {
}
