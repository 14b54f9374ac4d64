package com.torbedor.iReader.cartoon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.torbedor.iReader.cartoon.SaleInfo;

/**
 * Panel over a comic page that must be bought: the chapter's price and two buttons, buy this
 * chapter and buy several chapters.
 */
public class CartoonSaleView extends FrameLayout {
    private final TextView mPriceView;
    private final Button mBuyButton;
    private final Button mBatchBuyButton;

    public CartoonSaleView(Context context) {
        this(context, null);
    }

    public CartoonSaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        mPriceView = new TextView(context);
        mBuyButton = new Button(context);
        mBatchBuyButton = new Button(context);
        content.addView(mPriceView);
        content.addView(mBuyButton);
        content.addView(mBatchBuyButton);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void bind(final SaleCallback callback, final SaleInfo info) {
        mPriceView.setText(info.price);
        mBuyButton.setText(info.price);
        mBuyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onBuyClick();
            }
        });
        mBatchBuyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onBatchBuyClick();
            }
        });
    }

    /** A focused panel takes the keys, so buying also works without touch. */
    public void setFocused(boolean focused) {
        setFocusable(focused);
        if (focused) {
            mBuyButton.requestFocus();
        }
    }

    /** The reader's handling of the two buy buttons. */
    public interface OnSaleListener {
        void onBuyClick();

        void onBatchBuyClick();
    }

    public interface SaleCallback extends OnSaleListener {
    }
}
