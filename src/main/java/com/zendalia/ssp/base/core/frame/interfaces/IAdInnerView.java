/*
 * Describes a view that plays an ad's media and draws overlays and text onto a canvas. Callers
 * check canPlay for an ad before play, and can hook drawing and media-player preparation through
 * the two listener setters.
 */
package com.zendalia.ssp.base.core.frame.interfaces;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.view.View;

import com.zendalia.ssp.base.core.frame.listeners.AdInnerViewOnDrawListener;
import com.zendalia.ssp.base.core.request.ad.bean.Ad;

/**
 * 内嵌广告view抽象
 *
 */
public interface IAdInnerView {

	/**
	 * 开始播放
	 */
	void play();

	/**
	 * 是否正在播放
	 */
	boolean isPlaying();

	/**
	 * 判断是否支持 跟广告文件相关
	 */
	boolean canPlay(Ad ad);

	/**
	 * 返回真正的广告视频类型
	 */
	View getView();

	/**
	 * 获得时长
	 */
	long[] getDurations();

	void setOnDrawListener(AdInnerViewOnDrawListener listener);

	/**
	 * Receives the MediaPlayer prepared callback.
	 */
	void setPrepareListen(MediaPlayer.OnPreparedListener listen);

	/**
	 * 绘制背景
	 */
	void drawOverlay(Canvas canvas, float alpha);

	/**
	 * 绘制文字 支持换行
	 */
	RectF drawText(Canvas canvas, String text, int x, int y, int bWidth,
			int bHeight, int textSize);

	/**
	 * 绘制文字 支持换行
	 */
	RectF drawTextWrapped(Canvas canvas, String text, int x, int y, int bWidth,
			int bHeight, boolean isTitle);

	/**
	 * 绘制文字
	 */
	RectF drawTextAligned(Canvas canvas, String text, int left, int top,
			int width, int height, boolean isTitle, boolean center);
}
