/*
 * Shows an animated image in an ImageView by feeding bytes, a stream or a raw resource to a
 * GifDecoder and drawing whatever Bitmap is held in currentImage. The decoder reports progress
 * through onStatusChanged. Depending on imageType, that callback either requests a redraw or
 * starts a DrawThread, which steps through frames with decoder.next(), stores each one in
 * currentImage and sleeps for the frame's delay. The volatile fields are shared between that
 * thread, the decoder callbacks and the UI thread, and redraws go through postInvalidate so they
 * can be requested off the UI thread. Layout follows either the decoder's image size or, when
 * nativeScale is set, a width-based ratio that also fixes the drawing rectangle; release() ends
 * playback and recycles bitmaps.
 */
package com.zendalia.ssp.base.core.view.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zendalia.ssp.base.utils.LogUtils;

import java.io.InputStream;

/**
 * gif显示自定义View
 */
public class GifView extends ImageView implements GifAction {
    private GifDecoder decoder = null;// 解码类
    /**
     * Written by DrawThread, decoder callbacks and setImageBitmap, and read in onDraw; while it is
     * null, onDraw pulls the decoder's current image instead.
     */
    private volatile Bitmap currentImage = null;// 显示的bitmap
    /**
     * This is the DrawThread loop flag. release() clears it to end the loop, and loading an image
     * or COVER mode sets it again before starting a thread.
     */
    private volatile boolean running = true;// 是否开始加载显示
    private volatile boolean paused = false;// 是否暂停
    /**
     * -1 means no target size, so onDraw draws the bitmap at its own pixel size; a positive value
     * set through setShowDimension switches drawing to stretch into showRect.
     */
    private int showWidth = -1;// 显示的宽度
    private int showHeight = -1;// 显示的高度
    private Rect showRect = null;// 显示的rect矩形
    /**
     * When positive, onMeasure sets height = width × this value, e.g. a content width of 400 with
     * 0.5 gives a height of 200; zero or less keeps the decoder-based size.
     */
    private float nativeScale = 0;// 高度相对宽度的比率
    /**
     * DrawThread keeps looping only while it is the thread stored here, so clearing or replacing
     * this field stops an older thread at its next loop check.
     */
    private volatile DrawThread drawThread = null;// 渲染显示的线程

    /**
     * onStatusChanged branches on this value to decide when frames are shown and when the draw
     * thread starts.
     */
    public enum GifImageType {
        WAIT_FINISH(0), // 等待图片解码完毕后才显示
        SYNC_DECODER(1), // 不等待图片解码完毕，解码一帧显示一帧
        COVER(2);// 先显示第一帧，解码完毕后再循环播放

        GifImageType(int i) {
            nativeInt = i;
        }

        final int nativeInt;
    }

    /**
     * Defaults to showing frames as they are decoded; setGifImageType can change it only while no
     * decoder has been created.
     */
    private GifImageType imageType = GifImageType.SYNC_DECODER;

    /***
     * 构造函数
     *
     * @param context
     */
    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs,
                   int defStyle) {
        super(context, attrs, defStyle);
    }

    public GifView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Frees any previous decoder and clears drawThread so an old DrawThread exits, then sets
     * running again because release() may have cleared it, and starts the new decoder; loadStream
     * repeats the same sequence.
     */
    private void loadBytes(byte[] bytes) {
        if (decoder != null) {
            decoder.free();
            decoder = null;
        }
        decoder = new GifDecoder(bytes, GifView.this);
        drawThread = null;
        running = true;
        decoder.start();
    }

    private void loadStream(InputStream is) {
        if (decoder != null) {
            decoder.free();
            decoder = null;
        }
        decoder = new GifDecoder(is, GifView.this);
        drawThread = null;
        running = true;
        decoder.start();
    }

    public void setGifImage(byte[] gif) {
        loadBytes(gif);
    }

    public void setGifImage(InputStream is) {
        loadStream(is);
    }

    /**
     * Reads a raw resource through the stream path.
     */
    public void setGifImage(int resId) {
        loadStream(getResources().openRawResource(resId));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
            if (decoder == null) {
                //没有解码器则跳过绘制
                return;
            }
            // When no frame has been stored yet, falls back to the decoder's current image so the
            // first decoded frame can be drawn before any draw thread runs.
            if (currentImage == null) {
                currentImage = decoder.getImage();
            }
            if (currentImage == null) {
                return;
            }
            // Translating by the padding keeps the image inside the padded area, and
            // restoreToCount undoes the translation even if further saves were made.
            int saveCount = canvas.getSaveCount();
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop());
            // With no show size the bitmap is drawn at its own pixel size; otherwise it is
            // stretched into showRect, which onMeasure's ratio mode or ImageLoader sets to the
            // view's content size.
            if (showWidth == -1) {
                canvas.drawBitmap(currentImage, 0, 0, null);
            } else {
                canvas.drawBitmap(currentImage, null, showRect, null);
            }
            canvas.restoreToCount(saveCount);
        } catch (Exception e) {
            // Any exception during drawing is logged and the frame is skipped, so the view does
            // not crash on a bad bitmap.
            LogUtils.e("OOM    :   " + e.getMessage());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int pleft = getPaddingLeft();
        int pright = getPaddingRight();
        int pTop = getPaddingTop();
        int pBottom = getPaddingBottom();

        int widthSize;
        int heightSize;

        int w;
        int h;

        // Ratio mode: the spec width minus padding becomes the content width and the show
        // rectangle is set to the computed size, so the image is stretched to fill it whatever its
        // decoded size.
        if (nativeScale > 0) {//1、根据外部设定宽度比例设置
            widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();
            heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingRight() - getPaddingLeft();
            if (nativeScale > 0) {
                heightSize = (int) (widthSize * nativeScale);
            }
            setShowDimension(widthSize, heightSize);
            setMeasuredDimension(widthSize + pleft + pright, heightSize + pTop + pBottom);
        } else {//2、默认加载模式
            // Without a decoder the content is 1×1 pixel; otherwise the decoded width and height
            // are used. Padding is then added, the suggested minimum applied, and resolveSize fits
            // the result to the parent's spec.
            if (decoder == null) {
                widthSize = 1;
                heightSize = 1;
            } else {
                widthSize = decoder.width;
                heightSize = decoder.height;
            }


            int dw = widthSize;
            int dh = heightSize;

            dw += pleft + pright;
            dh += pTop + pBottom;
            w = Math.max(dw, getSuggestedMinimumWidth());
            h = Math.max(dh, getSuggestedMinimumHeight());
            w = resolveSize(w, widthMeasureSpec);
            h = resolveSize(h, heightMeasureSpec);
            setMeasuredDimension(w, h);
        }
    }

    /**
     * 比例模式
     *
     * @param scale
     */
    public void setNativeScale(float scale) {
        // Takes effect on the next measure pass; this call does not request a layout itself.
        nativeScale = scale;
    }

    /***
     * 暂停
     */
    public void pause() {
        if (decoder == null)
            return;
        // Setting paused makes DrawThread idle in 10 ms sleeps; the decoder's current image is
        // stored and redrawn so the view keeps a frame on screen.
        paused = true;
        currentImage = decoder.getImage();
        invalidate();
    }

    /***
     * 停止后开始播放
     */
    public void resume() {
        // Clearing the flag lets a waiting DrawThread advance again within about 10 ms; nothing is
        // redrawn here.
        if (paused) {
            paused = false;
        }
    }

    /***
     * 设置显示形式
     *
     * @param type
     */
    public void setGifImageType(GifImageType type) {
        // Ignored once a decoder exists, so it has to be called before setGifImage to have any
        // effect.
        if (decoder == null) {
            imageType = type;
        }
    }

    /***
     * 设置显示的尺寸
     *
     * @param width
     * @param height 长宽
     */
    public void setShowDimension(int width, int height) {
        // Non-positive sizes are ignored and the previous rectangle is kept; e.g. a measured size
        // of 0 passed before layout leaves showWidth at -1, so the bitmap is drawn at natural
        // size.
        if (width > 0 && height > 0) {
            showWidth = width;
            showHeight = height;
            showRect = new Rect();
            showRect.left = 0;
            showRect.top = 0;
            showRect.right = width;
            showRect.bottom = height;
        }
    }

    @Override
    public void onStatusChanged(boolean parseOk, int frameIndex) {
        // Failed parse reports are dropped; the parse-error log below is reached only when the
        // decoder field is null.
        if (!parseOk) {
            return;
        }
        if (decoder != null) {
            switch (imageType) {
                case WAIT_FINISH:
                    // Index -1 starts animation only when there is more than one frame; a single
                    // image is just redrawn.
                    if (frameIndex == -1) {
                        if (decoder.getFrameCount() > 1) {
                            drawThread = new DrawThread();
                            drawThread.start();
                        } else {
                            refresh();
                        }
                    }
                    break;
                case COVER:
                    // Frame 1 is shown as soon as it arrives; at -1, running is set again before a
                    // DrawThread starts looping.
                    if (frameIndex == 1) {
                        currentImage = decoder.getImage();
                        refresh();
                    } else if (frameIndex == -1) {
                        if (decoder.getFrameCount() > 1) {
                            running = true;
                            drawThread = new DrawThread();
                            drawThread.start();
                        } else {
                            refresh();
                        }
                    }
                    break;
                case SYNC_DECODER:
                    // Frame 1 is shown at once and -1 only triggers a redraw.
                    if (frameIndex == 1) {
                        currentImage = decoder.getImage();
                        refresh();
                    } else if (frameIndex == -1) {
                        refresh();
                    } else {
                        // Any frame index other than 1 or -1 starts the draw thread, but only once
                        // per loaded image.
                        if (drawThread == null) {
                            drawThread = new DrawThread();
                            drawThread.start();
                        }
                    }
                    break;
            }
        } else {
            LogUtils.e("gif parse error");
        }
    }

    @Override
    public void showBytes(byte[] bytes) {
        // Decodes the bytes as a still bitmap through setImageBitmap, which also replaces
        // currentImage; null or empty input is ignored.
        if (bytes != null && bytes.length > 0) {
            LogUtils.e("OOM setImageBitmap");
            setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));

        }
    }

    /**
     * 刷新画面
     */
    private void refresh() {
        // postInvalidate queues a redraw on the UI thread, so refresh can be called from
        // DrawThread and from decoder callbacks.
        postInvalidate();
    }


    /**
     * 释放
     */
    public void release() {
        // Clearing running makes DrawThread leave its loop at its next check; the decoder is
        // freed, but the field still refers to it.
        running = false;
        if (decoder != null) {
            LogUtils.info("gifDecoder free");
            decoder.free();
        }
        if (currentImage != null && !currentImage.isRecycled()) {
            LogUtils.info("currentImage free");
            currentImage.recycle();
        }
        if (drawThread != null) {
            drawThread.interrupt();
        }
    }

    /**
     * 渲染显示的线程
     */
    private class DrawThread extends Thread {

        @Override
        public void run() {
            if (decoder == null) {
                return;
            }
            // Each pass takes the next frame, publishes it, requests a redraw and sleeps for the
            // frame's delay in milliseconds; any exception, including a null frame, ends the
            // thread.
            while (running && drawThread == this) {
                if (!paused) {
                    try {
                        GifFrame frame = decoder.next();
                        currentImage = frame.image;
                        long sp = frame.delay;
                        refresh();
                        SystemClock.sleep(sp);
                    } catch (Exception e) {
                        break;
                    }
                } else {
                    // While paused, polls every 10 ms instead of advancing frames.
                    SystemClock.sleep(10);
                }
            }
        }

    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // The previous currentImage is recycled after super.setImageBitmap has switched the
        // drawable to bm, and bm then becomes the bitmap onDraw uses.
        super.setImageBitmap(bm);
        if (currentImage != null && !currentImage.isRecycled()) {
            currentImage.recycle();
        }
        currentImage = bm;
    }

}
