package com.torbedor.widget.anim;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build.VERSION_CODES;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torbedor.widget.anim.utils.AnimViewUtils;

public class AnimImageView extends ImageView {
    public static final String TAG         = "GifImageView";
    private             AnimListener listener;

    public AnimImageView(Context context) {
        super(context);
    }

    public AnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public AnimImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(attrs);
    }

    /**
     * Runs only for inflated views. The one-argument constructor has no attributes to read.
     */
    private void applyAttributes(AttributeSet attrs) {
        AnimViewUtils.ResourceAttrs resourceAttrs = AnimViewUtils.initAttributes(this, attrs);
        applyResources(resourceAttrs);
    }

    @TargetApi(VERSION_CODES.ICE_CREAM_SANDWICH)
    private void applyResources(AnimViewUtils.ResourceAttrs resources) {
        int resSrc = resources.sourceResId;
        int resBg = resources.backgroundResId;

        // Set src resource
        if (resSrc > 0) {
            super.setImageResource(resSrc);
        }

        // Set background resource
        if (resBg > 0) {
            super.setBackgroundResource(resBg);
        }
    }

    /**
     * Stops the background animation, releases its resources and removes the background.
     */
    public void stopAnimation() {
        // Only an ItemClickListener background is stopped and released. Stop comes
        // before release so rendering halts before its resources are freed.
        ItemClickListener previousDrawable = getBackground() instanceof ItemClickListener
                ? (ItemClickListener) getBackground() : null;
        if (previousDrawable != null) {
            previousDrawable.stop();//停止渲染线程
            previousDrawable.release();//释放渲染线程
        }
        setBackground(null);
    }

    public void setListener(AnimListener gifListener) {
        listener = gifListener;
    }

    @Override
    public void setBackgroundResource(int resId) {
        // The false flag targets the background. When AnimViewUtils declines, the platform loads
        // the id.
        if (AnimViewUtils.setResource(this, false, resId)) {
            // success to set background GifDrawable
        } else {
            super.setBackgroundResource(resId);
        }
    }

    @Override
    public void setImageResource(int resId) {
        if (AnimViewUtils.setResource(this, true, resId)) {
            // success to set GifDrawable to src
        } else {
            super.setImageResource(resId);
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        if (AnimViewUtils.setImageUri(this, uri)) {
            // success to set GifDrawable to src
        } else {
            super.setImageURI(uri);
        }
    }
}
