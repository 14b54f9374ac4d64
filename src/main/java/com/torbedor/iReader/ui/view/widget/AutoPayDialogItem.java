package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A choice of the auto-payment dialog: its price and a round mark when it is the chosen one.
 */
public class AutoPayDialogItem extends LinearLayout {

    /** Round mark, filled when its choice is selected. */
    public static class SelectView extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private boolean mSelected;

        public SelectView(Context context) {
            super(context);
            mPaint.setColor(0xFFE8554D);
            mPaint.setStrokeWidth(1.5f * getResources().getDisplayMetrics().density);
        }

        public void setSelectStatus(boolean selected) {
            mSelected = selected;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float r = Math.min(getWidth(), getHeight()) / 2f - mPaint.getStrokeWidth();
            mPaint.setStyle(mSelected ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, mPaint);
        }
    }

    public TextView priceText;
    public SelectView selectView;

    public AutoPayDialogItem(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);
        setPadding(padding, padding, padding, padding);
        priceText = new TextView(context);
        priceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addView(priceText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        selectView = new SelectView(context);
        int size = (int) (18 * density);
        addView(selectView, new LayoutParams(size, size));
    }
}
