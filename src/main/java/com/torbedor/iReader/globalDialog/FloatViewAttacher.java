package com.torbedor.iReader.globalDialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.view.FloatViewGroup;

import app.core.ActivityLauncher;

/**
 * Builds the float window (picture and a close button) and lays it at the bottom right of the
 * fragment's view, replacing an older one. A tap on the picture follows the bean's link.
 */
public class FloatViewAttacher implements Runnable {

    public final FloatImageListener this$1;
    private final Bitmap bitmap;

    FloatViewAttacher(FloatImageListener listener, Bitmap bitmap) {
        this$1 = listener;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        if (!(this$1.val$fragment.getView() instanceof ViewGroup) || this$1.val$fragment.getActivity() == null) {
            return;
        }
        ViewGroup root = (ViewGroup) this$1.val$fragment.getView();
        if (this$1.val$fragment.mFloatView != null && this$1.val$fragment.mFloatView.getParent() != null) {
            ((ViewGroup) this$1.val$fragment.mFloatView.getParent()).removeView(this$1.val$fragment.mFloatView);
        }
        Context context = root.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        FrameLayout content = new FrameLayout(context);
        content.setTag(this$1.val$bean);
        ImageView image = new ImageView(context);
        image.setImageBitmap(bitmap);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(this$1.val$bean.jumpUrl)) {
                    ActivityLauncher.launch(APP.getCurrActivity(), this$1.val$bean.jumpUrl, null);
                }
            }
        });
        int size = (int) (72 * density);
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(size, size);
        imageParams.rightMargin = (int) (12 * density);
        content.addView(image, imageParams);
        ImageView close = new ImageView(context);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setOnClickListener(new FloatViewCloseListener(this));
        int closeSize = (int) (18 * density);
        content.addView(close, new FrameLayout.LayoutParams(closeSize, closeSize, Gravity.TOP | Gravity.RIGHT));
        // The group covers the page and keeps its single child at the bottom right, sliding it
        // away while the page scrolls.
        FloatViewGroup floatView = new FloatViewGroup(context);
        floatView.setTag(this$1.val$bean);
        floatView.setFragment(this$1.val$fragment);
        floatView.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // A linear page has no room left for an overlay, so the float then covers its container.
        if (!(root instanceof FrameLayout || root instanceof android.widget.RelativeLayout)
                && root.getParent() instanceof FrameLayout) {
            root = (ViewGroup) root.getParent();
        }
        root.addView(floatView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        floatView.setVisibleAnimated(true);
        this$1.val$fragment.mFloatView = floatView;
    }
}
