package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;

/**
 * Bottom tab of the live channel: shows the avatar of the anchor who is live, in a circle, or a
 * plain ring while there is none.
 */
public class TabDrawableLive extends TabDrawable {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap mAvatar;

    public void setAvatar(Bitmap avatar) {
        mAvatar = avatar;
        invalidateSelf();
    }

    @Override
    public void drawIcon(Canvas canvas) {
        Rect bounds = getBounds();
        float radius = Math.min(bounds.width(), bounds.height()) / 4f;
        float cx = bounds.centerX();
        float cy = bounds.top + radius * 1.5f;
        if (mAvatar != null && !mAvatar.isRecycled()) {
            BitmapShader shader = new BitmapShader(mAvatar, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix matrix = new Matrix();
            float scale = 2 * radius / Math.min(mAvatar.getWidth(), mAvatar.getHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate(cx - mAvatar.getWidth() * scale / 2, cy - mAvatar.getHeight() * scale / 2);
            shader.setLocalMatrix(matrix);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setShader(shader);
            canvas.drawCircle(cx, cy, radius, mPaint);
            mPaint.setShader(null);
        } else {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(radius / 6);
            mPaint.setColor(0xFF999999);
            canvas.drawCircle(cx, cy, radius, mPaint);
        }
    }
}
