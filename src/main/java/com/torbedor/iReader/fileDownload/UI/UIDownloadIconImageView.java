/*
 * An ImageView that darkens itself with a translucent black overlay while pressed.
 * dispatchTouchEvent sets the pressed flag on DOWN and clears it on UP or CANCEL. setPressed
 * stores the flag and requests a redraw. dispatchDraw then paints the overlay over the clip bounds
 * after the normal content.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

 public class UIDownloadIconImageView extends ImageView {
     private Paint overlayPaint;
     private boolean pressed; // 是否被按压
     
     public UIDownloadIconImageView(Context context) {
         super(context);
         initPaint();
     }

     public UIDownloadIconImageView(Context context, AttributeSet attrs) {
         super(context, attrs);
         initPaint();
     }
     
     public UIDownloadIconImageView(Context context, AttributeSet attrs, int defStyle) {
         super(context, attrs, defStyle);
         initPaint();
     }
     
     private void initPaint() {
         overlayPaint = new Paint();
     }
     
     @Override
     protected void dispatchDraw(Canvas canvas) {
         super.dispatchDraw(canvas);
         if (pressed) {
             // Alpha 30 out of 255 is about 12% black over the whole clip area.
             overlayPaint.setARGB(30, 0, 0, 0); // 半透明遮罩
             canvas.drawRect(canvas.getClipBounds(), overlayPaint);
         }
     }
     
     /**
      * The normal dispatch runs first and its result is returned unchanged; only DOWN, UP and
      * CANCEL change the pressed state here.
      */
     @Override
     public boolean dispatchTouchEvent(MotionEvent event) {
         // 传递触摸事件
         boolean result = super.dispatchTouchEvent(event);
         
         // 根据触摸事件设置View的状态
         switch (event.getAction()) {
         case MotionEvent.ACTION_DOWN:
             setPressed(true);
             break;
         case MotionEvent.ACTION_UP:
         case MotionEvent.ACTION_CANCEL:
             setPressed(false);
             break;
         default:
             break;
         }
         return result;
     }
     


    @Override
    public void setPressed(boolean pressed) {

        super.setPressed(pressed);
        this.pressed = pressed;
        // postInvalidate lets the redraw be requested from any thread; the next dispatchDraw reads
        // the stored flag.
        postInvalidate();
    }
 }
