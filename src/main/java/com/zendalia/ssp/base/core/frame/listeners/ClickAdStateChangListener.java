/*
 * Callback through which the host app receives playback and ad states as int codes. The codes fall
 * into three ranges: 1 to 5 for content playback, 16 to 20 for the ad itself, and 32 to 35 for the
 * timer and the play result.
 */
package com.zendalia.ssp.base.core.frame.listeners;

/**
 * 广告点击监听.在APP宿主中监听广告跳转点击
 */
public interface ClickAdStateChangListener {
	
	public static final int Buffering = 1;

	public static final int ContentGotPosition = 2;

	/**
	 * playing状态为播放状态下的第一帧状态
	 */
	public static final int ContentGotFocus = 3;

	public static final int ContentPaused = 4;

	/**
	 * idle状态表示为播放完成.但其他如：未点击，点击暂停都会出现该状态，该状态清空计时器
	 */
	public static final int ContentIdle = 5;

	public static final int AdClosed = 16;

	public static final int AdStarted = 17;

	public static final int AdFinished = 18;

	public static final int AdPaused = 19;

	/**
	 * 内嵌广播 开屏广播
	 */
	public static final int AdPerformed = 20;

	/**
	 * 0-100秒累计计时器
	 */
	public static final int AdTimer = 32;

	/**
	 * 播放视频成功发送的状态
	 */
	public static final int AdSucess = 33;

	/**
	 * 播放视频错误状态
	 */
	public static final int AdError = 34;
	
	/**
	 * 加载超时
	 */
	public static final int AdDie = 35;
    
	//内嵌视频播放状态返回
	void onClickStateChanged(int currentState);	

	/**
	 * Alias that forwards the same code to onClickStateChanged, so implementers only override that
	 * method.
	 */
	default void onClickStateChange(int currentState) {
		onClickStateChanged(currentState);
	}
}
