/*
 * A GLSurfaceView for book pages, drawn through a renderer that is set only once. The surface is
 * made translucent, and its holder callbacks can be handed to an outside SurfaceHolder.Callback or
 * kept by this view. When kept here, surfaceCreated marks the surface as fresh. The first
 * surfaceChanged after that then blocks for up to two seconds until wakeWaiters is called.
 */
package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Region;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.JNI.ui.JNIGLRender;

public class BookView extends GLSurfaceView implements JNIGLRender {
	private boolean rendererSet;
	private SurfaceHolder.Callback surfaceCallback;
	private SurfaceHolder surfaceHolder;
	private SurfaceCallbackListener surfaceListener;
	private Object lock = new Object();
	private boolean surfaceCreated;
	private boolean awaitSurface;
	private boolean woken;

	public BookView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public BookView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		surfaceHolder = this.getHolder();
		// Requests 8 bits each for red, green, blue and alpha, a 16-bit depth buffer and no
		// stencil; the alpha channel goes with the translucent format.
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		// Init transparent
		if (surfaceHolder != null) {
			surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
		}
	}
	
	/** Told when the page area changes size. */
	public interface OnSizeChangedListener {
		void onSizeChanged(int width, int height);
	}

	private OnSizeChangedListener sizeChangedListener;
	private boolean callOnBookOpenSuccess;

	public void setOnSizeChangedListener(OnSizeChangedListener listener) {
		sizeChangedListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (sizeChangedListener != null) {
			sizeChangedListener.onSizeChanged(w, h);
		}
	}

	/** Whether the engine's "book opened" event is passed on from this view. */
	public void setCallOnJNIEventBookOpenSuccess(boolean call) {
		callOnBookOpenSuccess = call;
	}

	/**
	 * Lays a view that draws the pages itself over this one, in the same place. The surface is
	 * then not used, so it is hidden (no surface is made) while keeping its size. Touches on the
	 * laid-over view come to this one (its touch listener still runs while hidden); the laid-over
	 * view handles only those this one leaves.
	 */
	public void addView(View view) {
		ViewGroup parent = (ViewGroup) getParent();
		// With no parent, nothing is added and this view stays visible.
		if (parent == null) {
			return;
		}
		parent.addView(view, parent.indexOfChild(this) + 1, getLayoutParams());
		setVisibility(View.INVISIBLE);
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, android.view.MotionEvent event) {
				return dispatchTouchEvent(event);
			}
		});
	}

	public SurfaceHolder getSurfaceHolder() {
        return surfaceHolder;
    }
	
	/**
	 * The JNIGLRender shape methods do nothing in this view.
	 */
	@Override
	public void addRectF(RectF rectf) {
	}

	@Override
	public void clrShap() {
	}

	@Override
	public void delRectF(RectF rectf) {
	}

	@Override
	public boolean gatherTransparentRegion(Region region) {
		return true;
	}

	public void initRenderer(Renderer renderer) {
		// GLSurfaceView accepts setRenderer only once, and setRenderMode needs the render thread
		// that setRenderer creates, so both the guard and the order matter. Afterwards, frames are
		// drawn only when a render is requested.
		if (!rendererSet) {
			setRenderer(renderer);
			setRenderMode(RENDERMODE_WHEN_DIRTY);
			rendererSet = true;
		}
		
	}

	public boolean isRendererSet() {
		return rendererSet;
	}

	public void setSurfaceCallback(SurfaceHolder.Callback callback) {
		// A non-null callback takes this view's place among the holder callbacks and turns the
		// wait off; null puts this view back as a callback and turns the wait on.
		if (callback != null) {
			awaitSurface = false;
			
			surfaceCallback = callback;
			
			getHolder().removeCallback(this);
			getHolder().addCallback(callback);
		} else {
			
			awaitSurface = true;
			if (surfaceCallback != null) {
				getHolder().removeCallback(surfaceCallback);
			}
			
			getHolder().addCallback(this);
		}
	}
	
	public void setSurfaceListener(SurfaceCallbackListener surfaceListener) {
		this.surfaceListener = surfaceListener;
	}

	public void wakeWaiters() {
		synchronized (lock) {
			woken = true;
			lock.notifyAll();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		synchronized (lock) {
			// Cleared before the listener and the GL thread run, so only a wakeWaiters call made
			// after this point ends the wait below.
			woken = false;
		}
		if (surfaceListener != null) {
			surfaceListener.onSurfaceChanged(holder, format, w, h);
		}
		
		super.surfaceChanged(holder, format, w, h);
		// 新建的surface首次变化时，等待最多2秒被唤醒
		if (awaitSurface && surfaceCreated) {
			surfaceCreated = false;

			synchronized (lock) {
				try {
					long end = SystemClock.uptimeMillis() + 2000;
					long left = 2000;
					// Loops against spurious wakeups and recomputes the time left: woken after 500
					// ms without the flag set, it waits about 1500 ms more. An interrupt also ends
					// the wait.
					while (!woken && left > 0) {
						lock.wait(left);
						left = end - SystemClock.uptimeMillis();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			super.surfaceCreated(holder);
		} catch (Throwable e) {
			// A failure in GLSurfaceView's own setup is printed and swallowed, and the surface is
			// still marked fresh for the next surfaceChanged.
			e.printStackTrace();
		}
		
		surfaceCreated = true;
	}

	public static interface SurfaceCallbackListener {
	    public void onSurfaceChanged(SurfaceHolder holder, int format, int w, int h);
        public void onPrepare();
        public void onRelease();
    }
}
