package com.torbedor.widget.anim.utils;

public interface BookDetailView {
}
