package com.torbedor.iReader.uploadicon;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.vellelor.iReaderFree.R;

import java.io.File;

import app.core.BitmapUtil;

/**
 * Screen where a picked picture is cropped into the avatar. Like the app-lock screens it keeps
 * its navigation bar color in night mode.
 * <p>
 * Shows the picture of the "Album" uri under the crop border; OK saves what the border holds as the
 * user's head picture and answers RESULT_OK with its uri, anything else answers RESULT_CANCELED.
 * The "upload" extra is not read: the app names no address to send the icon to.
 */
public class ActivityUploadIconEdit extends ActivityBase implements View.OnClickListener {

    private static final int ICON_SIZE = 200;

    private ImageView mImageView;
    private AlbumBorderView mBorderView;
    private Bitmap mBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getParcelableExtra("Album");
        String picture = uri == null ? null : uri.getPath();
        mBitmap = picture == null || !new File(picture).isFile() ? null
                : decode(picture, 2 * getResources().getDisplayMetrics().widthPixels);
        if (mBitmap == null) {
            finish();
            return;
        }
        setContentView(R.layout.upload_icon_edit);
        mImageView = (ImageView) findViewById(R.id.upload_icon_edit_image);
        mBorderView = (AlbumBorderView) findViewById(R.id.upload_icon_edit_border);
        mImageView.setImageBitmap(mBitmap);
        findViewById(R.id.upload_icon_edit_cancel).setOnClickListener(this);
        findViewById(R.id.upload_icon_edit_ok).setOnClickListener(this);
    }

    /** The picture at path, halved until its longer side is at most maxSide. */
    private static Bitmap decode(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSide) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.upload_icon_edit_ok) {
            // The border's square, carried from the picture as shown on screen to the icon.
            Rect crop = mBorderView.getCropRect();
            Matrix matrix = new Matrix(mImageView.getImageMatrix());
            matrix.postTranslate(-crop.left, -crop.top);
            matrix.postScale((float) ICON_SIZE / crop.width(), (float) ICON_SIZE / crop.width());
            Bitmap icon = Bitmap.createBitmap(ICON_SIZE, ICON_SIZE, Bitmap.Config.ARGB_8888);
            new Canvas(icon).drawBitmap(mBitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
            String path = PATH.getUsrHeadPicPath();
            if (BitmapUtil.saveBitmap(icon, path)) {
                setResult(RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
            }
        }
        finish();
    }
}
