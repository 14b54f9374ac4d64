package app.core;

import android.graphics.RectF;

import com.torbedor.iReader.JNI.controler.PageView;
import com.torbedor.iReader.JNI.ui.JNIAdItem;

/**
 * 阅读界面分页 广告相关监听器
 */
public interface AdPageListener {
    /**
     * 绘制分页中的广告项
     *
     * @param PageView
     * @param jniAdItem
     */
    void onDrawPageAdItem(PageView PageView, JNIAdItem jniAdItem);

    /**
     * 广告在分页中的位置改变
     */
    void onAdRectChanged(RectF mAdRec2f);
}
