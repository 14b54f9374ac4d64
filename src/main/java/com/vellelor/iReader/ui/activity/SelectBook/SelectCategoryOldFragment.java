/*
 * Shows a scrollable list of reading-preference categories (boy, girl, publish, plus a skip entry)
 * during splash, records the tap and hands the choice onward. onCreateView inflates the layout and
 * calls initViews, which looks up the views and then calls initData, which fills the items and
 * registers this fragment as their click listener. A tap on a category goes through
 * selectCategory, which stores the flag in selectFlag, uploads the marked category list, posts a
 * message to the host activity's handler and logs the choice. The select button is enabled only
 * while selectFlag is positive; pressing it fades the scroll view out and then reports selectFlag
 * to the OnEnterNextListener. The host activity must be an ActivityBase, since it is cast to one
 * for its handler and status-bar check.
 */
package com.vellelor.iReader.ui.activity.SelectBook;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;

import app.core.CategoryItem;
import app.core.CategorySelection;
import app.core.EventLogger;
import app.core.HttpsEventListener;
import app.core.PreferenceUploader;

public class SelectCategoryOldFragment extends Fragment  implements View.OnClickListener{

    /**
     * Single-bit flags, so several can be OR'd into one int; FLAG_BOY through FLAG_MEDIA are 1, 2,
     * 4, 8 and 16.
     */
    public static final int FLAG_BOY = 1;
    public static final int FLAG_GIRL = 1 << 1;
    public static final int FLAG_PUBLISH = 1 << 2;
    public static final int FLAG_CARTOON = 1 << 3;
    public static final int FLAG_MEDIA = 1 << 4;

    public static final long ANIMATION_DURATION = 300L;

    public LinearLayout container;
    public ViewGroup layoutBoy;
    public ViewGroup layoutGirl;
    public ViewGroup layoutPublish;
    public View layoutSkip;
    public Button btnSelect;
    public ScrollView scrollView;

    /**
     * Last chosen category flag; initData resets it to 0, meaning nothing chosen yet, and the skip
     * entry never changes it.
     */
    public int selectFlag;

    public String boyTitle;
    public String girlTitle;
    public String publishTitle;
    public String cartoonTitle;
    public String mediaTitle;
    public String boyContent;
    public String girlContent;
    public String publishContent;
    public String cartoonContent;
    public String mediaContent;

    public OnEnterNextListener enterNextListener;
    /**
     * Set to true on API 16 and above; only the default listener in playAnimationSet reads it.
     */
    public boolean hardwareAccelerated = false;

    public ArrayList<CategoryItem> categories;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.splash_fragment_select_old_category, container, false);
        initViews(rootView, inflater);
        EventLogger.logShow(String.valueOf(1));
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // Repeated taps within the quick-click window are dropped before any selection or
        // navigation happens.
        if (Util.inQuickClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_select:
                if (Util.inQuickClick()) {
                    return;
                }
                animateThenEnter();
                break;
            case R.id.layout_category_boy:
                selectCategory(layoutBoy, FLAG_BOY);
                break;
            case R.id.layout_category_girl:
                selectCategory(layoutGirl, FLAG_GIRL);
                break;
            case R.id.layout_category_publish:
                selectCategory(layoutPublish, FLAG_PUBLISH);
                break;
            case R.id.layout_category_skip:
                selectCategory(layoutSkip, -1);
                break;
            default:
                break;
        }

        // Recomputed after every click that gets past the quick-click check, so the button turns
        // on as soon as a real category has been picked.
        btnSelect.setEnabled(selectFlag > 0);
    }

    /**
     * Used by the skip path; the message object is 31, which equals the OR of all five FLAG_
     * values (1+2+4+8+16).
     */
    private void sendCategoryDoneMessage() {
        Message m = Message.obtain();
        m.what = 920020;
        m.obj = 31;
        ((ActivityBase) getActivity()).getHandler().sendMessage(m);
    }

    /**
     * Reads titles and descriptions from resources, binds the three shown items and sets the
     * listeners; it must run after initViews has looked up the views, because it dereferences
     * those fields.
     */
    private void initData() {
        boyTitle = getResources().getString(R.string.splash_category_text_boy);
        girlTitle = getResources().getString(R.string.splash_category_text_girl);
        publishTitle = getResources().getString(R.string.splash_category_text_publish);
        cartoonTitle = getResources().getString(R.string.splash_category_text_cartoon);
        mediaTitle = getResources().getString(R.string.splash_category_text_media);

        boyContent = getResources().getString(R.string.splash_category_text_content_boy);
        girlContent = getResources().getString(R.string.splash_category_text_content_girl);
        publishContent = getResources().getString(R.string.splash_category_text_content_publish);
        cartoonContent = getResources().getString(R.string.splash_category_text_content_cartoon);
        mediaContent = getResources().getString(R.string.splash_category_text_content_media);

        selectFlag = 0;

        bindCategoryItem(layoutBoy, boyTitle, boyContent, FLAG_BOY);
        bindCategoryItem(layoutGirl, girlTitle, girlContent, FLAG_GIRL);
        bindCategoryItem(layoutPublish, publishTitle, publishContent, FLAG_PUBLISH);

        btnSelect.setEnabled(selectFlag > 0);
        btnSelect.setOnClickListener(this);
        layoutBoy.setOnClickListener(this);
        layoutGirl.setOnClickListener(this);
        layoutPublish.setOnClickListener(this);
        layoutSkip.setOnClickListener(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            hardwareAccelerated = true;
        }
        categories = PreferenceUploader.buildCategories();
    }

    /**
     * Passes zero translation and alpha 1 to 0, so the scroll view fades out over
     * ANIMATION_DURATION; only when that ends is the listener told, and only if the fragment is
     * still attached to an activity.
     */
    private void animateThenEnter() {
        final LinearInterpolator interpolator = new LinearInterpolator();
        playAnimationSet(scrollView, ANIMATION_DURATION, 0, 0, 0.5f, 0.5f
                , 0, 0, 0, 0, 1f, 0, interpolator, new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (enterNextListener != null && getActivity() != null) {
                    enterNextListener.onEnterNext(selectFlag);
                }
            }
        });

    }

    /**
     * Sets the item's title and description and picks a background drawable by flag; cartoon and
     * media items keep their layout background, and a null item is ignored.
     */
    private void bindCategoryItem(ViewGroup item, String title, String content, int flag) {
        if (item == null) {
            return;
        }

        TextView titleView = (TextView) item.findViewById(R.id.splash_category_title);
        TextView contentView = (TextView) item.findViewById(R.id.splash_category_content);
        View bgView = item.findViewById(R.id.item_splash_bg);

        titleView.setText(title);
        contentView.setText(content);
        switch (flag) {
            case FLAG_BOY:
                if (bgView != null) {
                    bgView.setBackgroundResource(R.drawable.ic_preference_man);
                }
                break;
            case FLAG_GIRL:
                if (bgView != null) {
                    bgView.setBackgroundResource(R.drawable.ic_preference_woman);
                }
                break;
            case FLAG_PUBLISH:
                if (bgView != null) {
                    bgView.setBackgroundResource(R.drawable.ic_preference_publish);
                }
                break;
            case FLAG_CARTOON:
            case FLAG_MEDIA:
                break;
            default:
                break;
        }
    }

    /**
     * The category list is inflated with no parent and swapped in as the scroll view's only child,
     * replacing whatever the layout put there.
     */
    @SuppressLint("InflateParams")
    private void initViews(View view, LayoutInflater inflater) {

        scrollView = (ScrollView) view.findViewById(R.id.select_category_scroll);
        container = (LinearLayout) inflater.inflate(R.layout.fragment_splash_girl_old_layout, null);
        scrollView.removeAllViews();
        scrollView.addView(container);
        layoutBoy = (ViewGroup) container.findViewById(R.id.layout_category_boy);
        layoutGirl = (ViewGroup) container.findViewById(R.id.layout_category_girl);
        layoutPublish = (ViewGroup) container.findViewById(R.id.layout_category_publish);
        layoutSkip = container.findViewById(R.id.layout_category_skip);
        btnSelect = (Button) view.findViewById(R.id.btn_select);

        // Must follow the findViewById calls above, since initData binds into those fields.
        initData();
        // With a transparent status bar the root is padded down by the status bar height so
        // content is not drawn under it.
        if (((ActivityBase) getActivity()).isTransparentStatusBarAble()) {
            view.setPadding(0, this.getStatusBarHeight(this.getContext()), 0, 0);
        } else {
            view.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Brings a view from half to full opacity over 222 ms.
     */
    public void fadeIn(View target) {
        AlphaAnimation alpha = new AlphaAnimation(0.5f, 1.0f);
        alpha.setDuration(222);
        target.startAnimation(alpha);
    }

    /**
     * Plays a combined fade and translate on view. The translate's X and Y come from fromRotation,
     * toRotation, scaleStartX and scaleToX, with the start X relative to the parent and the rest
     * relative to the view itself; both parts share duration and the set's interpolator.
     */
    public void playAnimationSet(final View view, long duration, float fromX, float toX, float fromY, float toY, float fromRotation,
                                    float toRotation, float scaleStartX, float scaleToX,
                                    float alphaFrom, float alphaTo,
                                    Interpolator interpolator, Animation.AnimationListener listener) {
        AnimationSet set = new AnimationSet(true);
        set.setInterpolator(interpolator);
        AlphaAnimation alpha = new AlphaAnimation(alphaFrom, alphaTo);
        TranslateAnimation m = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromRotation, Animation.RELATIVE_TO_SELF,
                toRotation, Animation.RELATIVE_TO_SELF, scaleStartX, Animation.RELATIVE_TO_SELF, scaleToX);
        alpha.setDuration(duration);
        m.setDuration(duration);
        set.addAnimation(alpha);
        set.addAnimation(m);
        // A supplied listener replaces the default one, so the hardware-layer toggling below only
        // happens when listener is null.
        if (listener != null) {
            set.setAnimationListener(listener);
        } else {
            set.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    // The view is moved onto a hardware layer for the animation and back to no
                    // layer when it ends, only where hardwareAccelerated was set.
                    if (hardwareAccelerated) {
                        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (hardwareAccelerated) {
                        view.setLayerType(View.LAYER_TYPE_NONE, null);
                    }
                }
            });
        }
        view.startAnimation(set);
    }

    public int getCurrSelectFlag() {
        return selectFlag;
    }

    public void setEnterNextFragmentListener(OnEnterNextListener listener) {
        enterNextListener = listener;
    }

    public interface OnEnterNextListener {
        void onEnterNext(int flag);
    }

    /**
     * A flag of zero or less is the skip path: it posts the done message, logs the skip label and
     * returns with selectFlag unchanged. Otherwise the flag is stored, the category whose id
     * equals it is marked selected and every other is cleared, the whole list is uploaded with a
     * listener that ignores the result, the selection's flag is posted to the host handler, and
     * the flag is logged by its label.
     */
    public void selectCategory(View targetView, int flag) {
        String mFlagStatus = "随便看看";
        if (flag <= 0) {
            sendCategoryDoneMessage();
            EventLogger.logSelect(String.valueOf(1), "随便看看");
            return;
        }
        selectFlag = flag;

        CategorySelection cs = new CategorySelection();
        cs.clear();
        cs.addFlag(flag);

        //选中的选项Selected设为true
        for(int i=0;i<categories.size();i++){
            if(categories.get(i).getId() == flag){
                categories.get(i).setSelected(true);
            }else{
                categories.get(i).setSelected(false);
            }
        }

        PreferenceUploader.uploadCategories(categories, new HttpsEventListener() {
            @Override
            public void onHttpEvent(int what, Object value) {

            }
        });

        Message m = Message.obtain();
        m.what = 920020;
        m.obj = cs.getSelectFlag();
        ((ActivityBase) this.getActivity()).getHandler().sendMessage(m);

        // For example flag 2 logs the label for girls; 31 keeps the default skip label, and an
        // unlisted value such as 8 logs an empty string.
        switch (flag) {
            case 1:
                mFlagStatus = "男生";
                break;
            case 2:
                mFlagStatus = "女生";
                break;
            case 4:
                mFlagStatus = "出版";
                break;
            case 31:
                break;
            default:
                mFlagStatus = "";
                break;
        }

        EventLogger.logSelect(String.valueOf(1), mFlagStatus);
    }

    //获取状态栏高度
    public int getStatusBarHeight(Context context) {
        int result = 0;
        // Asks the platform for its own status_bar_height dimension; getIdentifier returns 0 when
        // it is absent, so the height falls back to 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Counts set bits by clearing the lowest one each pass: 6 (binary 110) becomes 4 and then 0,
     * giving 2. Zero and negative inputs return 0.
     */
    private int countBits(int n) {
        int count = 0;
        while (n > 0) {
            n &=  (n - 1);
            count++;
        }
        return count;
    }
}
