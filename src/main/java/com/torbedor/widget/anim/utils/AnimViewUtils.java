package com.torbedor.widget.anim.utils;

public class AnimViewUtils {

    public static class ResourceAttrs {
    }
}
