/*
 * Contract for an indicator bound to a ViewPager that also receives its page-change callbacks; one
 * setViewPager overload also takes an initial position.
 */
package com.torbedor.iReader.ui.view.widget;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

	void notifyDataSetChanged();

    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

}
