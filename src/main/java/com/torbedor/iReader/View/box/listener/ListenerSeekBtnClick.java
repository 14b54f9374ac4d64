package com.torbedor.iReader.View.box.listener;

/**
 * Click callback for the option buttons beside a seekbar.
 */
public interface ListenerSeekBtnClick {
	/**
	 * 
	 * @param optionBtnIndex btn的下标
	 * @param value seekbar的位置
	 * @param directionIsPlus 是否是从左向右顺序
	 * @param btnEnable seekbar 选项按钮是否可用
	 */
	public void onClick(int optionBtnIndex, int value, boolean directionIsPlus, boolean btnEnable);
}
