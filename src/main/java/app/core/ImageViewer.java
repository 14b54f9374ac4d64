package app.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.ui.extension.view.PinchImageView;

/**
 * Shows a picture of the book over the page, from where it sits on the page (rect) to the whole
 * screen; a tap closes it.
 */
public class ImageViewer {
    private final Activity mActivity;
    private final FrameLayout mParent;
    private final Rect mRect;
    private final PinchImageView.onImageViewStateChangeListener mListener;
    private ImageView mView;

    public ImageViewer(Activity activity, FrameLayout parent, Rect rect, PinchImageView.onImageViewStateChangeListener listener) {
        mActivity = activity;
        mParent = parent;
        mRect = rect;
        mListener = listener;
    }

    /** imagePath is the picture's file; description its caption. */
    public void show(LayoutCore core, String imagePath, String description, boolean fromGallery, boolean animate) {
        Bitmap bitmap = imagePath == null ? null : BitmapFactory.decodeFile(imagePath);
        if (bitmap == null || mActivity == null || mParent == null) {
            if (mListener != null) {
                mListener.onImageViewDismiss();
            }
            return;
        }
        mView = new ImageView(mActivity);
        mView.setImageBitmap(bitmap);
        mView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mView.setBackgroundColor(0xff000000);
        mView.setContentDescription(description);
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mParent.addView(mView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (mListener != null) {
            mListener.onImageViewShow();
        }
    }

    public void dismiss() {
        if (mView != null) {
            mParent.removeView(mView);
            mView = null;
            if (mListener != null) {
                mListener.onImageViewDismiss();
            }
        }
    }
}
