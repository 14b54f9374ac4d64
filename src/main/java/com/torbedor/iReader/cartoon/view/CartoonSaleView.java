package com.torbedor.iReader.cartoon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import com.torbedor.iReader.cartoon.SaleInfo;

public class CartoonSaleView extends FrameLayout {
    public CartoonSaleView(Context context) {
        super(context);
    }

    public CartoonSaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean mFocused;

    public void bind(CartoonSaleView.SaleCallback saleCallback, SaleInfo saleInfo) {
    }

    public void setFocused(boolean enable) {
        mFocused = enable;
    }

    public interface OnSaleListener {
    }

    public interface SaleListener {
    }

    public interface OnSaleClickListener {
    }

    public interface SaleCallback {
    }
}
