package app.core;

import android.graphics.Bitmap;

/**
 * 动图解码器
 */
public interface AnimatedImageDecoder {
    /**
     * @return 错误码
     */
    int getErrorCode();

    /**
     * 宽度
     */
    int getWidth();

    /**
     * 高度
     */
    int getHeight();

    /**
     * 帧数
     */
    int getFrameCount();

    /**
     * 时长
     */
    int getDuration();

    /**
     * 当前播放到的第几帧
     */
    int getCurrentPosition();

    /**
     * 设置播放速度系数
     */
    void setSpeedFactor(float f);

    /**
     * 要求解码器运行
     */
    void start();

    /**
     * 要求解码器结束
     */
    void stop();

    /**
     * 取指定帧
     *
     * @param frameNum 第几帧
     * @param buffer bitmap
     */
    void getFrame(int frameNum, Bitmap buffer);

    /**
     * 循环次数
     */
    int getLoopCount();

    /**
     * 释放所占资源
     */
    void recycle();

    /**
     * 设置指定帧
     *
     * @param framesIndex 帧号
     * @param dest        目标 Bitmap
     */
    void setFrame(int framesIndex, Bitmap dest);

    /**
     * 重置解码器
     */
    void reset();

    /**
     * @param bitmap bit
     * @return 图片大小
     */
    long getBitmapSize(Bitmap bitmap);

    /**
     * @return 占用的内存大小
     */
    long getAllocationByteCount();

    /**
     * @return 文件注释
     */
    String getComment();

    /**
     * @return 是否在播放
     */
    boolean isRunning();
}
