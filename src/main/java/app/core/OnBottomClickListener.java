package app.core;

public interface OnBottomClickListener {
}
