package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;

/**
 * Picture dialog that introduces the free-reading mode; the picture comes from the given url and
 * a tap on it goes to the click listener.
 */
public class FreeModeDialog {

    private final Dialog mDialog;
    private final ImageView mImage;

    public FreeModeDialog(Activity activity, String imageUrl) {
        mDialog = new Dialog(activity);
        mDialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        mImage = new ImageView(activity);
        mImage.setAdjustViewBounds(true);
        mDialog.setContentView(mImage);
        if (mDialog.getWindow() != null) {
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        VolleyLoader.getInstance().get(imageUrl, null, new ImageListener() {
            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                Bitmap bitmap = response == null ? null : response.mBitmap;
                if (bitmap != null && !bitmap.isRecycled()) {
                    mImage.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onErrorResponse(ErrorVolley error) {
            }
        });
    }

    public void setOnclickListener(View.OnClickListener listener) {
        mImage.setOnClickListener(listener);
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }
}
