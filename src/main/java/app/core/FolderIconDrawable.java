/*
 * Draws a bookshelf folder tile: a rectangle over the whole bounds in the theme's folder colour,
 * with the folder name in 12sp text, cut to fit and centred on top.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.Util;

public class FolderIconDrawable extends BitmapDrawable {

    public int textX;
    public int textY;
    public TextPaint textPaint;
    public Paint bgPaint;
    public String folderName;
    /**
     * Resolved once at class load from the application context.
     */
    public static final int PADDING_LARGE = Util.dipToPixel2(APP.getAppContext(), 20);
    public static final int PADDING_SMALL = Util.dipToPixel2(APP.getAppContext(), 6);

    public FolderIconDrawable() {
        super();
        initPaints();
    }

    public void initPaints() {
        bgPaint = new Paint();
        bgPaint.setColor(ThemeManager.getInstance().getColor(R.color.theme_bookshelf_floder_color));

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(APP.getAppContext().getResources().getColor(R.color.color_fffcfcfc));
        textPaint.setTextSize(Util.sp2px(APP.getAppContext(), 12));
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(getBounds(), bgPaint);

        // With a null or empty name only the background is drawn.
        if (!TextUtils.isEmpty(folderName)) {

            //处理文字超出的情况
            float textWidth = 0f;
            // The name may use the bounds width less PADDING_SMALL; characters are dropped from
            // the end with no ellipsis.
            float maxTextWidth = getBounds().width() - PADDING_SMALL;
            int count = folderName.length();
            float[] widths = new float[count];
            textPaint.getTextWidths(folderName, widths);
            // Stops at the first character that pushes the running width past the limit and keeps
            // only those before it. At width 100 and padding 6 the limit is 94, so glyphs of 40,
            // 40 and 40 reach 120 on the third and two remain.
            for (int i = 0; i < count; i++) {
                textWidth += widths[i];
                if (textWidth > maxTextWidth) {
                    count = i;
                    break;
                }
            }
            String tempFolderName = folderName.substring(0, count);

            Rect bound = new Rect();
            int length = tempFolderName.length();
            textPaint.getTextBounds(tempFolderName, 0, length, bound);
            textX = (getBounds().width() - (bound.right - bound.left)) / 2;
            // textY is the top of the text box centred vertically; subtracting the negative ascent
            // moves it down to the baseline.
            textY = (getBounds().height() - (int) (textPaint.descent() - textPaint.ascent())) / 2;
            canvas.drawText(tempFolderName, textX, textY - textPaint.ascent(), textPaint);
        }
    }


    /**
     * Only stored; the name is read on the next draw().
     */
    public void setFoldlerName(String name) {
        folderName = name;
    }

}
