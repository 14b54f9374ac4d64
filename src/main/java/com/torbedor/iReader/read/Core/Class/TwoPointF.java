/*
 * Pair of points used to measure the distance and the direction of a move between them, for
 * landscape or portrait layouts.
 */
package com.torbedor.iReader.read.Core.Class;

import android.graphics.PointF;

import com.torbedor.iReader.tools.LOG;

/**
 * Pdf core Class:两个点
 *
 */
public class TwoPointF {
    public PointF mPoint1;
    public PointF mPoint2;

    public TwoPointF() {
        mPoint1 = new PointF();
        mPoint2 = new PointF();
    }

    /**
     * 计算俩点之间的距离
     */
    public static float getDistanceOf(float x1, float y1, float x2, float y2) {
        // Euclidean distance; (0,0) to (3,4) gives 5.
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    /**
     * 计算俩点距离
     */
    public float getDistance() {
        return getDistanceOf(mPoint1.x, mPoint1.y, mPoint2.x, mPoint2.y);
    }

    /**
     * true:横屏 判断是否是向前，即是否是点1.X>点2.X false:竖屏 判断是否是向前，即是否是点1.Y>点2.Y
     */
    public boolean isForward(boolean isLandscape) {
        // True only when point 2 is strictly smaller on the checked axis: x in landscape, y in
        // portrait. In landscape, x moving from 100 to 60 is forward, and equal values are not.
        boolean ret = true;
        if (isLandscape) {
            if (!(mPoint2.x < mPoint1.x)) { // 第二点X坐标不小于第一个点，就不是往前行
                ret = false;
            }
        } else {
            if (!(mPoint2.y < mPoint1.y)) { // 第二点Y坐标不小于第一个点，就不是往前行
                ret = false;
            }
        }
        return ret;
    }

    public void printInfo() {
        LOG.E("LOG", "Point1:[" + mPoint1.x + "," + mPoint1.y + "]," + "Point2:[" + mPoint2.x + "," + mPoint2.y + "]"); //$NON-NLS-1$ //$NON-NLS-2$
    }

}
