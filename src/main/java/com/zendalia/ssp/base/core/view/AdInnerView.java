/*
 * Shows one ad, using the ad's duration code to pick how: codes 2 and 5 show a still or animated
 * image, 6 plays a muted local video, and 3 shows a MixView card with two images and two lines of
 * text. canPlay must run first, because it stores the ad, loads that kind's payload synchronously
 * into the Ad's fields and reports whether loading succeeded. isPlaying then creates the matching
 * content view on first need, inserts it into this view's parent beneath this view, binds the
 * payload and hides the other kinds' views. This transparent view paints labels, a countdown ring
 * and a scaled logo over that content through its drawing helpers, each returning a touch
 * rectangle. play and onDetachedFromWindow recycle the logo bitmaps and release the image views.
 */
package com.zendalia.ssp.base.core.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendalia.ssp.base.core.common.Config;
import com.zendalia.ssp.base.core.common.ImgDownListener;
import com.zendalia.ssp.base.core.frame.interfaces.IAdInnerView;
import com.zendalia.ssp.base.core.frame.listeners.AdInnerViewOnDrawListener;
import com.zendalia.ssp.base.core.request.ad.bean.Ad;
import com.zendalia.ssp.base.core.request.ad.bean.Ad.Mix;
import com.zendalia.ssp.base.core.view.gif.GifView;
import com.zendalia.ssp.base.core.view.gif.GifView.GifImageType;
import com.zendalia.ssp.base.core.view.imageloader.ImageLoader;
import com.zendalia.ssp.base.core.view.imageloader.VideoLoader;
import com.zendalia.ssp.base.utils.DrawableUtils;
import com.zendalia.ssp.base.utils.FileUtils;
import com.zendalia.ssp.base.utils.LogUtils;
import com.zendalia.ssp.base.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/*
 * 
 * 定制View
 * 1、通过bitmap给ImageView赋值
 */
public class AdInnerView extends FrameLayout implements IAdInnerView {
	
	/**
	 * The ad from the last non-null canPlay call; isPlaying reads it without a null check, so
	 * canPlay must have stored one first.
	 */
	private Ad ad;
	/**
	 * Logo copy scaled by the most recent drawOverlay call, kept so it can be recycled on the next
	 * draw, in play, or on detach.
	 */
	private Bitmap scaledLogo;
	/**
	 * Unscaled logo loaded from ad.dataUrl in canPlay; it is loaded again only after it has been
	 * recycled.
	 */
	private Bitmap logoBitmap;
	private GifView gifView;
	private MixView mixView;
	private CustomVideoView videoView;
	private AdInnerViewOnDrawListener drawListener;
	private Context context;
	/**
	 * Width given at construction; scaleSize derives every MixView size from it, while the drawing
	 * helpers position against the view's measured width and height.
	 */
	private int adWidth;
	private int adHeight;
	/**
	 * Shared by the text and ring helpers, which reset it first so no style carries over from an
	 * earlier call.
	 */
	private Paint paint;
	
	/**
	 * Called after the video is prepared and ad.expireTime has been updated; set through
	 * setPrepareListen.
	 */
	public OnPreparedListener prepareListener;
	
	public AdInnerView(Context context, int adWidth, int adHeight) {
		super(context);
		this.adWidth = adWidth;
		this.adHeight = adHeight;
		paint = new Paint();
		paint.setAntiAlias(true);
		this.context = context;
		// Alpha 00 makes the background fully transparent, so the content views that isPlaying
		// puts beneath this view show through.
		this.setBackgroundColor(Color.parseColor("#00ff0000"));
	}
	
	@Override
	public void setOnDrawListener(AdInnerViewOnDrawListener listener) {
		this.drawListener = listener;
	}

	@Override
	public boolean canPlay(Ad ad) {
		// A null ad returns false without replacing the stored ad.
		if (ad == null)
			return false;
		
		this.ad = ad;
		
		// Logo loading is gated by a preference that defaults to true and applies only to style 1
		// ads with a non-empty dataUrl; an existing unrecycled logo is reused.
		if (Utils.getPreferences().getBoolean("lg_swh", true)) {
			if (ad.adStyle == 1) {
				if (!TextUtils.isEmpty(ad.dataUrl)) {
					if (logoBitmap == null || logoBitmap.isRecycled()) {
						logoBitmap = ImageLoader.loadBitmap(ad.dataUrl);
					}
				}
			}
		}
		
		// Each case loads its payload on the calling thread and judges success by what it stored;
		// unknown codes return false.
		switch (ad.duration) {
		case 2:
			long st = System.currentTimeMillis();
			LogUtils.i("start call ImageLoader.getByteArray() ");
			// Downloads from ad.description; the listener stamps the current time into
			// progressTimes at each reported index and skips indexes beyond its eight slots.
			ad.imageData = ImageLoader.getBytes(ad.description,
					new ImgDownListener() {
						@Override
						public void onImgDownProgress(int index) {
							if (progressTimes.length > index) {
								progressTimes[index] = System
										.currentTimeMillis();
							}
						}
					});
			LogUtils.i("end call ImageLoader.getByteArray() cast "
					+ (System.currentTimeMillis() - st));
			// An empty array counts as failure, just like null.
			return (ad.imageData != null && ad.imageData.length > 0) ? true
					: false;

		case 5:
			long timeStamp = System.currentTimeMillis();
			LogUtils.i("start call default getByteArray() ");
			byte[] bytes = null;
			try {
				InputStream inputStream;
				// Code 5 reads a bundled asset named by ad.description instead of downloading; on
				// IOException bytes stays null and the method returns false.
				inputStream = context.getAssets().open(ad.description);
				int length = inputStream.available();
				bytes = new byte[length];
				inputStream.read(bytes);
				inputStream.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			ad.imageData = bytes;

			LogUtils.i("end call default getByteArray() cast "
					+ (System.currentTimeMillis() - timeStamp));
			return (ad.imageData != null && ad.imageData.length > 0) ? true
					: false;
		case 6:
			long vst = System.currentTimeMillis();
			LogUtils.i("start call VideoLoader.getVideoUrl ");
			// Code 6 stores a local video file path in resultJson; isPlaying later opens it as a
			// File, so an empty result means failure.
			ad.resultJson = VideoLoader.getVideoPath(ad.description, context, ad.extraInfo);
			LogUtils.i("end call VideoLoader.getVideoUrl cast "
					+ (System.currentTimeMillis() - vst));
			return !TextUtils.isEmpty(ad.resultJson);
		case 3:
			Mix mix = ad.mix;
			InputStream inputStream = null;
			try {
				mix.dataBytes = ImageLoader.getBytes(mix.url,
						new ImgDownListener() {
							@Override
							public void onImgDownProgress(int index) {
								if (progressTimes.length > index) {
									progressTimes[index] = System
											.currentTimeMillis();
								}
							}
						});
				// With an md5 value the side image is downloaded from it; otherwise a bundled
				// asset is picked by clickMode, where 3 and above map to the same file as 1, e.g.
				// clickMode 4 loads ac_1 and clickMode 2 loads ac_2.
				if (!TextUtils.isEmpty(mix.md5)) {
					mix.signBytes = ImageLoader.getBytes(mix.md5,
							new ImgDownListener() {
								@Override
								public void onImgDownProgress(int index) {
									if (progressTimes.length > index) {
										progressTimes[index] = System
												.currentTimeMillis();
									}
								}
							});
				} else {
				    inputStream
							= getContext()
							.getAssets()
							.open(String.format(
									"nubia_ad/ac_%s.png",
									ad.clickMode >= 3 ? 1 : ad.clickMode));
					if (inputStream != null) {
						mix.signBytes = FileUtils.toByteArray(inputStream);
					}
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			} finally {
				// Closes the asset stream whether or not reading failed; on the download path it
				// is still null.
				FileUtils.closeQuietly(inputStream);
			}

			// Only the main image bytes and a non-empty id, which becomes the title, decide
			// success; a missing side image does not fail the mix.
			return (mix.dataBytes != null && mix.dataBytes.length > 0 && !TextUtils
					.isEmpty(mix.id)) ? true : false;
		default:
			return false;
		}
	}

	@Override
	public boolean isPlaying() {
		// Starts true, so the video case reports success whenever a path is present, before the
		// player has prepared.
		boolean isShown = true;
		// Content views are added to the parent, not to this view, so this view must already sit
		// inside a ViewGroup.
		ViewGroup parent = (ViewGroup) AdInnerView.this.getParent();
		switch (ad.duration) {
		case 2:
		case 5:
			if (gifView == null) {
				LogUtils.i("imageView is null");
				gifView = new GifView(getContext());
				gifView.setScaleType(ScaleType.CENTER_CROP);
				// Index 0 puts the image below the parent's other children, including this view,
				// so everything drawn here appears on top of it.
				parent.addView(gifView, 0,
						new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.MATCH_PARENT,
								FrameLayout.LayoutParams.MATCH_PARENT));
			}
			byte[] gif = ad.imageData;
			// A null result sends the raw bytes down GifView's animated path, sized to adWidth by
			// adHeight.
			Bitmap bitmap = ImageLoader.decodeForView(gifView, gif);
			if (bitmap == null) {
				gifView.setGifImageType(GifImageType.COVER);
				gifView.setShowDimension(adWidth, adHeight);
				gifView.setGifImage(gif);
				LogUtils.i("Gif图片");
			} else {
				LogUtils.i("常规图片");
				gifView.setImageBitmap(bitmap);
			}
			// The bytes are dropped once bound, so showing the same ad again needs another
			// canPlay; isShown is taken from the local copy.
			ad.imageData = null;
			isShown = (gif != null);
			break;
		case 6:
			if (videoView == null) {
				LogUtils.i("customVideoView is null");
				videoView = new CustomVideoView(getContext());
				parent.addView(videoView, 0,
						new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.MATCH_PARENT,
								FrameLayout.LayoutParams.MATCH_PARENT));
			}
			if (TextUtils.isEmpty(ad.resultJson)) {
				isShown = false;
			} else {
				final File videoFile = new File(ad.resultJson);
				// getUriForFile throws IllegalArgumentException unless a FileProvider with this
				// authority covers the file; the URI is used only on Android N and later, older
				// versions get the plain path.
				Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", videoFile);
				LogUtils.i("contentUri:"+contentUri);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					LogUtils.i("SDK_INT is Build.VERSION_CODES.N");
					videoView.setVideoURI(contentUri);
				} else {
				videoView.setVideoPath(ad.resultJson);}
				videoView.start();
				// On prepare the player is muted and ad.expireTime is replaced by
				// videoView.getDuration() before the external listener runs.
				videoView.setOnPreparedListener(new OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						LogUtils.i("customVideoView ad.videoTime:" + ad.expireTime);
						mp.setVolume(0, 0);
						ad.expireTime = videoView.getDuration();
						if (prepareListener != null) {
							prepareListener.onPrepared(mp);
						}
						LogUtils.i("customVideoView ad.videoTime:" + ad.expireTime);
					}
				});
				// On a playback error, playback stops and the file is deleted on a separate
				// thread; returning true tells the player the error has been handled.
				videoView.setOnErrorListener(new OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						videoView.stopPlayback();
						// 删除出错的视频文件
						new Thread(new Runnable() {
							@Override
							public void run() {
								LogUtils.e("customVideoView onError delete file");
								videoFile.delete();
							}
						}).start();
						return true;
					} // end of onError
				});
			}

			break;
		case 3:
			if (mixView == null) {
				mixView = new MixView(getContext());
				parent.addView(mixView, 0,
						new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.MATCH_PARENT,
								FrameLayout.LayoutParams.MATCH_PARENT));
			}
			// Success here depends only on bindMix, which returns false only when binding throws.
			isShown = mixView.bindMix(ad.mix);
			break;
		default:
			return false;
		}
		// Only the view for the current kind stays visible.
		if (videoView != null) {
			videoView.setVisibility(ad.duration == 6 ? View.VISIBLE
					: View.INVISIBLE);
		}
		if (gifView != null) {
			gifView.setVisibility(ad.duration == 2
											|| ad.duration == 5 ? View.VISIBLE
									: View.INVISIBLE);
		}
		if (mixView != null) {
			mixView.setVisibility(ad.duration == 3 ? View.VISIBLE
					: View.INVISIBLE);
		}
		// The parent is made visible for every handled code, even when isShown is false.
		parent.setVisibility(View.VISIBLE);
		return isShown;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Bitmaps and image views are freed only when the stored ad is not valid, so a valid ad
		// keeps them for reattachment; a playing video is stopped either way.
		if (logoBitmap != null && !logoBitmap.isRecycled() && ad != null
				&& !ad.valid) {
			logoBitmap.recycle();
			logoBitmap = null;
		}
		if (scaledLogo != null && !scaledLogo.isRecycled() && ad != null
				&& !ad.valid) {
			scaledLogo.recycle();
			scaledLogo = null;
		}
		if (gifView != null) {
			if(ad != null && !ad.valid){
				gifView.release();
				gifView = null;
			}
		}
		if (mixView != null) {
			if(ad != null && !ad.valid){
				mixView.release();
				mixView = null;
			}
		}
		
		if (videoView != null) {
			if(videoView.isPlaying()){
				videoView.stopPlayback();
			}
		}
	} // end of method

	/* -------------------------------通用渲染--------------------------------------- */
	@Override
	public RectF drawTextWrapped(Canvas canvas, String text, int textSize,
			int margin, int padding, int gravity, boolean backdrop) {
		// Same drawing as drawTextAligned, without the tag-background style.
		return drawTextAligned(canvas, text,
				textSize, margin, padding, gravity, backdrop, false);
	}
	
	@Override
	public RectF drawTextAligned(Canvas canvas, String text,
								 int textSize, int margin, int padding, int gravity, boolean backdrop,boolean inTextTagBg) {
		paint.reset();
		RectF textRect = new RectF();
		Rect bounds = new Rect();
		paint.setTextSize(textSize);
		paint.setAntiAlias(true);
		// bounds is the tight pixel box of the text at this size; the rectangle adds padding on
		// each side.
		paint.getTextBounds(text, 0, text.length(), bounds);
		// 水平位置
		switch (gravity & 0xf) {
		case Gravity.LEFT:
			textRect.left = margin;
			textRect.right = textRect.left + bounds.width() + padding * 2;
			break;
		case Gravity.RIGHT:
			textRect.right = getMeasuredWidth() - margin;
			textRect.left = textRect.right - bounds.width() - padding * 2;
			break;
		default:
			break;
		}
		// 垂直位置
		switch (gravity & 0xf0) {
		case Gravity.TOP:
			textRect.top = margin;
			textRect.bottom = textRect.top + bounds.height() + padding * 2;
			break;
		case Gravity.BOTTOM:
			textRect.bottom = getHeight() - margin;
			textRect.top = textRect.bottom - bounds.height() - padding * 2;
			break;
		default:
			break;
		}
		// 绘制
		if (backdrop && !"×".equals(text)) {
			paint.setColor(Color.parseColor("#66000000"));
			canvas.drawRoundRect(textRect,
					textSize * 0.5f, textSize * 0.5f, paint);
			paint.setColor(Color.parseColor("#aaffffff")); // 内层白色
			paint.setStrokeWidth(3);
			paint.setStyle(Style.FILL);
			// The baseline sits padding plus 2 px above the rectangle's bottom.
			canvas.drawText(text, textRect.left + padding, textRect.bottom
					- padding - 2, paint);
		} else if(inTextTagBg){
            // 无阴影，圆角矩形背景
            paint.setColor(Color.parseColor("#33000000")); // 半透明背景
            // This branch discards the gravity result and pins a fixed 27 by 14 dp box at margin
            // from the top-left corner.
            textRect.left=margin;
            textRect.right=textRect.left+Utils.dip2px(27);
            textRect.top=margin;
            textRect.bottom=textRect.top+Utils.dip2px(14);
            canvas.drawRoundRect(textRect, textSize * 0.1f, textSize * 0.1f, paint);

            // 文字居中
            paint.setColor(Color.parseColor("#ffffff"));
            paint.setTextAlign(Align.CENTER);
            // ascent is negative, so subtracting half of descent plus ascent moves the baseline
            // below centerY to center the glyphs, e.g. ascent -20 and descent 6 put it at centerY
            // + 7.
            float textbottom = textRect.centerY() - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(text, textRect.centerX(), textbottom, paint);
        }else {
			// The stroked pass and its gray shadow are drawn first, and the fill is drawn over
			// them at the same point.
			paint.setShadowLayer(25.0f, 0.0f, 0.0f, Color.GRAY);
			paint.setColor(Color.parseColor("#66000000")); // 外层半透明描边
			paint.setStrokeWidth(4);
			paint.setStyle(Style.STROKE);
			canvas.drawText(text, textRect.left + padding, textRect.bottom
					- padding - 2, paint);
			paint.setColor(Color.parseColor("#aaffffff")); // 内层白色
			paint.setStrokeWidth(3);
			paint.setStyle(Style.FILL);
			canvas.drawText(text, textRect.left + padding, textRect.bottom
					- padding - 2, paint);
		}
		// The touch area is widened by scaleSize(0.35), which is 0.049 of adWidth, e.g. 49 px for
		// adWidth 1000.
		return DrawableUtils.getTouchRect(this, textRect, scaleSize(0.35));
	}

	@Override
	public RectF drawText(Canvas canvas, String text, int textSize, int margin,
						  int offset, int gravity, int progress) {
		// circleRect is a shared field that is never reset, so a gravity axis not handled below
		// keeps the values from the previous call.
		int circleWidth = Utils.dip2px(15);// 圆的半径。
		int ringWidth = Utils.dip2px(2); // 圆环宽度。
		float cx = 0;
		float cy = 0;
		paint.reset();
		paint.setTextSize(textSize);
		// 水平位置
		switch (gravity & 0xf) {
		case Gravity.LEFT:
			cx = margin + circleWidth;
			circleRect.left = cx - circleWidth - ringWidth;
			circleRect.right = cx + circleWidth + ringWidth;
			break;
		case Gravity.RIGHT:
			cx = getMeasuredWidth() - margin - circleWidth;
			circleRect.right = cx + circleWidth + ringWidth / 2;
			circleRect.left = cx - circleWidth - ringWidth / 2;
			break;
		default:
			break;
		}
		// 垂直位置
		switch (gravity & 0xf0) {
		case Gravity.TOP:
			cy = margin + circleWidth;
			circleRect.top = cy - circleWidth - ringWidth / 2;
			circleRect.bottom = cy + circleWidth + ringWidth / 2;
			break;
		case Gravity.BOTTOM:
			cy = getHeight() - margin - circleWidth;
			circleRect.bottom = cy + circleWidth + ringWidth;
			circleRect.top = cy - circleWidth - ringWidth;
			break;
		default:
			break;
		}
		// 画底色
		paint.setAntiAlias(true);
		paint.setStyle(Style.FILL);
		paint.setColor(Color.parseColor("#99000000"));
		canvas.drawCircle(cx, cy, circleWidth + 1, paint);

		// 画白色文字
		paint.setColor(Color.parseColor("#ffffff"));
		paint.setAntiAlias(true);
		paint.setTextAlign(Align.CENTER);
		// Same vertical centering as in drawTextAligned; offset lets the caller shift the text
		// further.
		float baseline = cy - (paint.descent() + paint.ascent()) / 2;
		canvas.drawText(text, cx, baseline + offset, paint);

		// 画进度圈
		paint.setColor(Color.parseColor("#f25252"));
		paint.setStyle(Style.STROKE);
		paint.setAntiAlias(true);
		paint.setStrokeCap(Cap.ROUND);
		paint.setStrokeWidth(ringWidth);
		// The negative sweep runs counterclockwise from the top. Integer math multiplies before
		// dividing, so progress 33 gives -11880 / 100 = -118 degrees, and 100 gives a full ring.
		canvas.drawArc(circleRect, -90, progress * -360 / 100, false, paint);

		return DrawableUtils.getTouchRect(this, circleRect,
				scaleSize(0.35));
	}
	
	@Override
	public void drawOverlay(Canvas canvas, float density) {
		// With no logo nothing is drawn on any path; these checks only choose which debug message
		// is logged.
		if (logoBitmap == null) { // logo图片不存在
			if (ad == null) {
				LogUtils.d("ad == null");
				return;
			} else if (!Utils.getPreferences().getBoolean("lg_swh", true)) {
				LogUtils.d("logo switch  ==  false");
				return;
			}
		}

		if (logoBitmap != null) { // logo图片存在
			Matrix logoMatrix = new Matrix();
			// The versions are compared part by part as numbers, so "1.3.4" and "1.3.10" both
			// count as newer than "1.3.3".
			if(compareVersion(sdkVersion, "1.3.3")>0){
				// Newer SDK versions also scale by screen density over 1.5, e.g. density 1 on a
				// 3.0 screen doubles the logo.
				logoMatrix.postScale(density * Config.getScreenDensity() / 1.5f,
						density * Config.getScreenDensity() / 1.5f);
			}else{
				logoMatrix.postScale(density, density);
			}
			
			try {
				// A fresh scaled copy is made on every draw and placed flush with the bottom-right
				// corner; the earlier copy is recycled only after this one is drawn, so scaledLogo
				// always holds the latest.
				Bitmap bitmapTmp = Bitmap.createBitmap(logoBitmap, 0, 0,
						logoBitmap.getWidth(), logoBitmap.getHeight(),
						logoMatrix, true);
				canvas.drawBitmap(bitmapTmp,
						this.getWidth() - bitmapTmp.getWidth(),
						this.getHeight() - bitmapTmp.getHeight(), null);
				if (scaledLogo != null && !scaledLogo.isRecycled()) {
					scaledLogo.recycle();
				}
				scaledLogo = bitmapTmp;
			} catch (Exception e) {
				e.printStackTrace();
				LogUtils.d("展示Logo失败");
			}
		}
	}

	@Override
	public void play() {
		// Frees the logos and the image and mix views whatever the ad's validity; the video view
		// is kept.
		if (logoBitmap != null && !logoBitmap.isRecycled()) {
			logoBitmap.recycle();
			logoBitmap = null;
		}
		if (scaledLogo != null && !scaledLogo.isRecycled()) {
			scaledLogo.recycle();
			scaledLogo = null;
		}
		if (gifView != null) {
			gifView.release();
			gifView = null;
		}
		if (mixView != null) {
			mixView.release();
			mixView = null;
		}
	}
	
	@Override
	public void setPrepareListen(OnPreparedListener onPreparedListener) {
		this.prepareListener = onPreparedListener;
	}

	/**
	 * Read once when the class loads; drawOverlay compares it against 1.3.3.
	 */
	private static String sdkVersion = Utils.getSdkVersion();

	/**
	 * Walks the longer of the two part lists, treating missing parts as 0, and returns the first
	 * nonzero difference, so only its sign matters: 1.4 vs 1.3.3 returns 1, and 1.3 vs 1.3.0
	 * returns 0.
	 */
	private static int compareVersion(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = versionPart(x, i) - versionPart(y, i);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	/**
	 * The regex removes everything from the first non-digit on, so "4beta" gives 4 and a part with
	 * no leading digits gives 0.
	 */
	private static int versionPart(String[] parts, int index) {
		if (index >= parts.length) {
			return 0;
		}
		String digits = parts[index].replaceAll("\\D.*$", "");
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}

	/**
	 * Card layout with a square main image at the left, a side image at the right, and a title
	 * above a subtitle between them; every size is a fraction of scaleSize.
	 */
	public class MixView extends RelativeLayout {
		private GifView imageView;
		private GifView sideImageView;
		private TextView titleView;
		private TextView subtitleView;

		public MixView(Context context) {
			super(context);
			buildLayout();
		}
		
		/**
		 * Releases both image views and drops them; the text views stay in place.
		 */
		public void release() {
			if (imageView != null) {
				imageView.release();
				imageView = null;
			}
			if (sideImageView != null) {
				sideImageView.release();
				sideImageView = null;
			}
		}
		
		/**
		 * The text views refer to both image views' ids in their layout rules, so the images must
		 * be created first.
		 */
		private void buildLayout() {
			setBackgroundColor(Color.parseColor("#333333"));
			addImageView();
			addSideImageView();
			addTitleView();
			addSubtitleView();
		}

		private void addImageView() {
			imageView = new GifView(getContext());
			// The hash code serves as the view id, so the RelativeLayout rules below can point to
			// this view.
			imageView.setId(imageView.hashCode());
			imageView.setScaleType(ScaleType.FIT_XY);
			// Square side of scaleSize(0.74), e.g. 103 px for adWidth 1000.
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
					scaleSize(0.74), scaleSize(0.74));
			rlp.leftMargin = scaleSize(0.2);
			rlp.addRule(RelativeLayout.CENTER_VERTICAL);
			imageView.setLayoutParams(rlp);
			addView(imageView, rlp);
		}

		private void addSideImageView() {
			sideImageView = new GifView(getContext());
			sideImageView.setId(sideImageView.hashCode());
			sideImageView.setScaleType(ScaleType.FIT_XY);
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
					scaleSize(0.54), scaleSize(0.44));
			// Right-aligned with a right margin of scaleSize(0.54), so the side image stands in
			// from the card's edge.
			rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rlp.addRule(RelativeLayout.CENTER_VERTICAL);
			rlp.rightMargin = scaleSize(0.54);
			sideImageView.setLayoutParams(rlp);
			addView(sideImageView, rlp);
		}

		private void addTitleView() {
			titleView = new TextView(getContext());
			titleView.setId(titleView.hashCode());
			titleView.setIncludeFontPadding(false);
			titleView.setSingleLine();
			titleView.setTextColor(Color.parseColor("#ffffff"));
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					scaleSize(0.24));
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					scaleSize(0.28));
			// Sits between the two images and lines up with the main image's top; bindMix sets its
			// text and color.
			rlp.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
			rlp.addRule(RelativeLayout.ALIGN_TOP, imageView.getId());
			rlp.addRule(RelativeLayout.LEFT_OF, sideImageView.getId());
			rlp.leftMargin = scaleSize(0.18);
			rlp.rightMargin = scaleSize(0.40);
			titleView.setLayoutParams(rlp);
			addView(titleView, rlp);
		}

		private void addSubtitleView() {
			subtitleView = new TextView(getContext());
			subtitleView.setId(subtitleView.hashCode());
			subtitleView.setIncludeFontPadding(false);
			subtitleView.setGravity(Gravity.CENTER_VERTICAL);
			subtitleView.setMaxLines(2);
			// Placeholder text that bindMix replaces; the second setTextColor call wins, so the
			// subtitle starts white.
			subtitleView.setText("副标题");
			subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					scaleSize(0.16));
			subtitleView.setTextColor(Color.parseColor("#80FFFFFF"));
			subtitleView.setTextColor(Color.WHITE);
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					scaleSize(0.40));
			rlp.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
			rlp.addRule(RelativeLayout.LEFT_OF, sideImageView.getId());
			rlp.addRule(RelativeLayout.BELOW, titleView.getId());
			rlp.topMargin = scaleSize(0.1);
			rlp.leftMargin = scaleSize(0.18);
			rlp.rightMargin = scaleSize(0.40);
			subtitleView.setLayoutParams(rlp);
			addView(subtitleView, rlp);
		}

		/**
		 * mix.id becomes the title and mix.name the subtitle; mix.type and mix.path are hex colors
		 * given without '#', and the subtitle gets an 80 alpha prefix, e.g. type ff8800 gives
		 * #ff8800 and #80ff8800. A bad color only logs and keeps the earlier colors; any other
		 * exception returns false.
		 */
		public boolean bindMix(Mix mix) {
			try {
				titleView.setText(mix.id);
				subtitleView.setText(mix.name);
				try {
					titleView.setTextColor(Color.parseColor("#" + mix.type));
					subtitleView.setTextColor(Color
							.parseColor("#80" + mix.type));
					this.setBackgroundColor(Color.parseColor("#" + mix.path));
				} catch (Exception e) {
					LogUtils.d("服务器给的图文中，颜色字段格式不对");
				}
				// Still images get rounded corners; undecodable data goes to animated playback,
				// paused while the image is swapped and then resumed. The bytes are cleared after
				// binding.
				if (mix.dataBytes != null && mix.dataBytes.length != 0) {
					Bitmap bitmap = ImageLoader.decodeForView(imageView,
							mix.dataBytes);
					if (bitmap != null) {
						Bitmap bitmap0 = DrawableUtils.toRoundCorner(bitmap,
								scaleSize(0.08));
						imageView.setImageBitmap(bitmap0);
					} else {
						imageView.setGifImageType(GifImageType.COVER);
						imageView.setShowDimension(scaleSize(0.74),
								scaleSize(0.74));
						imageView.pause();
						imageView.setGifImage(mix.dataBytes);
						imageView.resume();
					}
					mix.dataBytes = null;
				}
				if (mix.signBytes != null && mix.signBytes.length != 0) {
					Bitmap bitmap = ImageLoader.decodeForView(sideImageView,
							mix.signBytes);
					if (bitmap != null) {
						Bitmap bitmap0 = DrawableUtils.toRoundCorner(bitmap,
								scaleSize(0.04));
						sideImageView.setImageBitmap(bitmap0);
					} else {
						sideImageView.setGifImageType(GifImageType.COVER);
						sideImageView.setShowDimension(scaleSize(0.54),
								scaleSize(0.44));
						sideImageView.setGifImage(mix.signBytes);
					}
					mix.signBytes = null;
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			titleView.invalidate();
			subtitleView.invalidate();
		}
	}
	
	/**
	 * Eight slots of progress timestamps written by the download listeners; getDurations returns
	 * this same array, so callers see later writes.
	 */
	long[] progressTimes = { 0, 0, 0, 0, 0, 0, 0, 0 };
	/**
	 * Arc bounds for drawText, reused from call to call.
	 */
	RectF circleRect = new RectF();

	// 按宽度缩放
	private int scaleSize(double size) { 
		// A fraction of 14% of adWidth, truncated: adWidth 720 and size 0.24 give 24 (from
		// 24.192).
		return (int) (adWidth * 0.14 * size);
	}
	
	@Override
	public long[] getDurations() {
		return progressTimes;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (drawListener != null) {
			drawListener.onDraw(canvas);
		}
	}

	@Override
	public View getView() {
		return this;
	}


} // end of class
