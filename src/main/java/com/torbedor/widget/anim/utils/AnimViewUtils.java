package com.torbedor.widget.anim.utils;

import android.content.res.Resources;
import android.net.Uri;
import android.util.AttributeSet;

import com.torbedor.widget.anim.AnimImageView;
import com.torbedor.widget.anim.ItemClickListener;

import java.io.InputStream;

/** Loads animated images into an AnimImageView; anything else is left to the platform. */
public class AnimViewUtils {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public static class ResourceAttrs {
        public int sourceResId;
        public int backgroundResId;
    }

    public static ResourceAttrs initAttributes(AnimImageView view, AttributeSet attrs) {
        ResourceAttrs result = new ResourceAttrs();
        if (attrs != null && !view.isInEditMode()) {
            result.sourceResId = attrs.getAttributeResourceValue(ANDROID_NS, "src", 0);
            result.backgroundResId = attrs.getAttributeResourceValue(ANDROID_NS, "background", 0);
        }
        return result;
    }

    /** Sets resId as the animated source (or background); false when it is no animation. */
    public static boolean setResource(AnimImageView view, boolean isSource, int resId) {
        Resources res = view.getResources();
        if (res == null || resId == 0) {
            return false;
        }
        try {
            String type = res.getResourceTypeName(resId);
            if (!"raw".equals(type) && !"drawable".equals(type)) {
                return false;
            }
            return apply(view, isSource, res.openRawResource(resId));
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean setImageUri(AnimImageView view, Uri uri) {
        if (uri == null) {
            return false;
        }
        try {
            return apply(view, true, view.getContext().getContentResolver().openInputStream(uri));
        } catch (Throwable e) {
            return false;
        }
    }

    private static boolean apply(AnimImageView view, boolean isSource, InputStream in) {
        AnimWebp anim;
        try {
            anim = AnimWebp.fromStream(in);
        } catch (Throwable e) {
            return false;
        }
        if (anim == null || anim.getImageCount() <= 1) {
            if (anim != null) {
                anim.release();
            }
            return false;
        }
        ItemClickListener drawable = new ItemClickListener(anim);
        if (isSource) {
            view.setImageDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
        drawable.start();
        return true;
    }
}
