/*
 * Builds and shows onboarding overlays as popup windows over an activity: a bookshelf folder hint,
 * a read-settings bubble, local-read and reader-center guides, and gift, channel and danmu hints.
 * Each show method inflates a layout, stores the popup in mGuidePop and shows it, and most record
 * the guide's key in SPHelperTemp. postShow routes a guide name to its show method and refuses
 * while another guide is visible. setListener wires dismissal: it nulls mGuidePop, reports the key
 * to mIDismissListener and makes touches close the popup. The reader-center flow chains an
 * asynchronous SVGA parse, a first layer, and a tap that moves to the listening layer through
 * showTingGuideView.
 */
package com.torbedor.iReader.guide;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.CONSTANT;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.plugin.GlobalFieldRely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.read.ui.BookBrowserFragment;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.booklibrary.VoiceChannelGuideView;

import java.util.ArrayList;

import app.core.GuidePopupWindow;
import app.core.LayoutInflateHelper;
import app.core.TeenagersModeManager;

/**
 * Holds at most one guide popup and one dialog at a time; as a touch listener it closes the dialog
 * on any touch.
 */
public class GuideUI implements View.OnTouchListener {

    /**
     * Receives the guide key when a popup wired through setListener is dismissed.
     */
    public interface OnGuideDismissListener {

        void onGuideDismiss(String id);
    }

    /**
     * The popup currently shown; each show method overwrites it, and the dismiss listener from
     * setListener resets it to null.
     */
    public GuidePopupWindow mGuidePop;
    public OnGuideDismissListener mIDismissListener;
    /**
     * Checked by isShowing, dismiss and onTouch; when set, setListener gives it a listener that
     * decrements mShowCount.
     */
    public Dialog mDialog;

    /**
     * Static, so shared by every instance; incremented when the folder guide is shown and
     * decremented when mDialog is dismissed.
     */
    public static int mShowCount = 0;

    /**
     * A guide counts as visible if either the popup or the dialog is showing; postShow,
     * showGuideLocalRead and performShowGuideReaderCenter use this to avoid stacking guides.
     */
    public boolean isShowing() {

        if (mGuidePop != null && mGuidePop.isShowing()) {
            return true;
        }
        if (mDialog != null && mDialog.isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * Closes whichever is showing; closing mGuidePop fires its dismiss listener, which may set the
     * field to null.
     */
    public void dismiss() {
        if (mGuidePop != null && mGuidePop.isShowing()) {
            mGuidePop.dismiss();
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Returns the serial of the visible popup, for example 19 after showReadSettingGuide, or 0
     * when no popup is showing.
     */
    public int getGuideSN() {
        if (mGuidePop != null && mGuidePop.isShowing()) {
            return mGuidePop.guideSN;
        } else {
            return 0;
        }
    }

    public ColorMatrixColorFilter getNightModeColorFilter() {
        return Util.getNightModeColorFilter();
    }

    public GuideUI() {
    }

    public void hideFreeModeGuide() {
    }

    public void showFreeModeGuide(Activity activity) {
    }


    /**
     * Shows nothing for a null activity or anchor, while another guide is visible, or for an
     * unknown name. Only the folder guide reads xy, as the top and left margins of the book
     * highlight.
     */
    public void postShow(final Activity activity, final View anchor, final int[] xy, final String name) {
        if (activity == null || anchor == null) {
            return;
        }
        if (isShowing()) {
            return;
        } else if ("guideNew2".equals(name)) {
            // The folder guide needs a run counter of at least 2: with 0 or 1 it returns.
            // Otherwise it sets the global flag, which setListener clears on dismiss, and counts
            // the show.
            if (SPHelper.getInstance().getInt(CONSTANT.IREADER_RUN_TIMES
                    , 0) >= 2) {
                GlobalFieldRely.isShowingFolderGuide = true;
                showFolderGuide(activity, anchor, xy);
                mShowCount += 1;
            } else {
                return;
            }
        } else if ("guideOld19".equals(name)) {
            showReadSettingGuide(anchor);
        } else if ("guide_idea_circel_communication".equals(name)) {
            showGuideCommunicateIdea(activity, anchor);
        } else if ("guide_send_gift".equals(name) || "guide_send_gift_cartoon".equals(name)) {
            // 送礼引导不在此处展示
        } else if ("guide_free_channel".equals(name)) {
            showChannelGuide(activity, anchor);
        } else if ("guide_long_press_hide_danmu".equals(name)) {
            showHideDanmu(activity, anchor);
        }
    }

    /**
     * 长按隐藏弹幕
     */
    public void showHideDanmu(Activity activity, final View anchor) {
        // A centred, non-touchable hint that plays the popup's enter animation style and records
        // its key as shown.
        ViewGroup rootview = (ViewGroup) LayoutInflateHelper.inflate(activity, R.layout.guide_long_press_hide_danmu);
        mGuidePop = new GuidePopupWindow(rootview);
        mGuidePop.setBackgroundDrawable(new ColorDrawable(Color
                .parseColor("#00000000")));
        mGuidePop.setFocusable(true);
        mGuidePop.setOutsideTouchable(false);
        // A non-touchable popup window takes no touch events, so touches reach the window beneath
        // it.
        mGuidePop.setTouchable(false);
        mGuidePop.setClippingEnabled(false);
        mGuidePop.setAnimationStyle(R.style.guide_hide_danmu_animation);
        mGuidePop.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        setListener("guide_long_press_hide_danmu");
        SPHelperTemp.getInstance().setBoolean("guide_long_press_hide_danmu", true);
    }

    /**
     * 渠道引导
     */
    private void showChannelGuide(Activity activity, View content) {
        // Skips a missing activity or anchor, a finishing activity and lite mode; otherwise shows
        // a bubble under the anchor and closes it after five seconds.
        if (activity == null || content == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        if (FreeControl.getInstance().isCurrentLiteMode()) {
            return;
        }
        final VoiceChannelGuideView guideView = new VoiceChannelGuideView(activity);
        mGuidePop = new GuidePopupWindow(guideView) {
            @Override
            public boolean isDismissible() {
                return false;
            }
        };
        mGuidePop.setBackgroundDrawable(null);
        mGuidePop.setFocusable(false);
        mGuidePop.setOutsideTouchable(false);
        mGuidePop.setTouchable(false);
        mGuidePop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mGuidePop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // offset is an x position near the right end of the anchor's parent, in pixels.
        int offset = getChannelXOffset(content);
        int xScreenOffset = Util.dipToPixel(activity, 6);
        int imgWidthOffset = Util.dipToPixel(activity, 9);
        int guideWidth = 120;
        int guideRightOffset = 40;
        int xOffset;
        // If offset lies within the rightmost 160dp (120 + 40) of the display, the bubble moves
        // 160dp left and its arrow sits 160dp in. Otherwise it starts 6dp plus half of 9dp left of
        // offset. Example at density 3 on 1080 px: offset 1000 > 600 gives xOffset 520; offset 500
        // gives 500 - (18 + 13) = 469.
        if (offset > (PluginRely.getDisplayWidth() - Util.dipToPixel(activity, guideWidth + guideRightOffset))) {
            xScreenOffset = Util.dipToPixel(activity, guideWidth + guideRightOffset);
            xOffset = offset - xScreenOffset;
            LOG.I("Guide", "xOffset 右边" + xOffset);
        } else {
            xOffset = offset - (xScreenOffset + imgWidthOffset / 2);
            LOG.I("Guide", "xOffset 左边" + xOffset);
        }
        // A negative y pulls the bubble 10dp up over the anchor's bottom edge.
        int yOffset = -Util.dipToPixel(activity, 10);
        guideView.setXOffset(xScreenOffset);
        // The bubble is not shown when it would start left of the anchor; the view already has its
        // offset by then.
        if (xOffset < 0) {
            return;
        }
        mGuidePop.showAsDropDown(content, xOffset, yOffset);
        // Uses its own dismiss listener rather than setListener, so mGuidePop is not nulled and
        // mIDismissListener is not told.
        mGuidePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                guideView.release();
                SPHelperTemp.getInstance().setBoolean("guide_free_channel", true);
            }
        });
        // 10000 / 2 gives an auto-dismiss delay of 5000 ms.
        long channelGuideShowDelay = 10000 / 2;
        // Captures this popup so the delayed task closes it even if mGuidePop is replaced by
        // another guide meanwhile.
        final GuidePopupWindow channelPop = mGuidePop;
        content.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (channelPop.isShowing()) {
                    channelPop.dismiss();
                }
            }
        }, channelGuideShowDelay);
    }

    /**
     * Uses the parent's measured width minus 9dp when there is a parent, else the anchor's own
     * width. Before layout the measured widths are 0, giving a zero or negative offset that
     * showChannelGuide then rejects.
     */
    private int getChannelXOffset(View anchor) {
        int offset;
        if (anchor.getParent() != null) {
            offset = ((View) anchor.getParent()).getMeasuredWidth() - Util.dipToPixel2(APP.getAppContext(), 9);
        } else {
            offset = anchor.getMeasuredWidth();
        }
        return offset;
    }

    /**
     * Acts only on fields already set, so it must run after the popup is created. Its dismiss
     * listener replaces any earlier one.
     */
    private void setListener(final String guide, final ViewGroup guideView) {

        if (mGuidePop != null) {
            mGuidePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if ("guideNew2".equals(guide)) {
                        GlobalFieldRely.isShowingFolderGuide = false;
                    }
                    if (mIDismissListener != null) {
                        mIDismissListener.onGuideDismiss(guide);
                    }
                    mGuidePop = null;
                }
            });
        }

        if (mGuidePop != null) {
            mGuidePop.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // With a guide view, a touch while the first layer is visible and the second
                    // is gone, outside teenager mode, is left alone so layout1's click can advance
                    // to the listening guide. Any other touch closes the guide.
                    if (guideView != null) {
                        LinearLayout layout1 = (LinearLayout) guideView.findViewById(R.id.read_guide_layout1);
                        RelativeLayout layout2 = (RelativeLayout) guideView.findViewById(R.id.read_guide_layout2);
                        if (layout1 != null && layout1.getVisibility() == View.VISIBLE && !TeenagersModeManager.getInstance().isTeenagersMode()) {
                            if (layout2 != null && layout2.getVisibility() == View.GONE) {
                                return false;
                            }
                        }
                    }
                    dismiss();
                    // Returning false lets the touch go on to normal handling after the dismiss.
                    return false;
                }
            });
        }


        if (mDialog != null) {
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mShowCount--;
                }
            });
        }
    }

    public void setmIDismissListener(OnGuideDismissListener mIDismissListener) {
        this.mIDismissListener = mIDismissListener;
    }

    /**
     * Passes a zeroed array, so a folder guide shown this way places its highlight at margins 0,0.
     */
    public void postShow(final Activity activity, final View anchor, final String name) {
        postShow(activity, anchor, new int[2], name);
    }


    /**
     * Without a guide view, every touch on the popup closes it.
     */
    private void setListener(String guide) {
        setListener(guide, null);
    }

    @Deprecated
    public void showGuideMenuIdea(Activity act, View anchor) {

    }

    /**
     * Places the highlight frame at xy and sizes it to the anchor's cover so it sits over the real
     * book. The anchor must be a BookImageView whenever xy has two entries, since it is cast
     * there.
     */
    public void showFolderGuide(Activity activity, View anchor, int[] xy) {
        ViewGroup root = (ViewGroup) LayoutInflateHelper.inflate(activity, R.layout.guide_create_book_group);
        RelativeLayout rl_book = (RelativeLayout) root.findViewById(R.id.rl_book);
        ImageView iv_touch = (ImageView) root.findViewById(R.id.iv_touch);
        ImageView iv_touch_circle = (ImageView) root.findViewById(R.id.iv_touch_circle);
        if (xy != null && xy.length > 1) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_book.getLayoutParams();
            layoutParams.topMargin = xy[1];
            layoutParams.leftMargin = xy[0];
            BookImageView imageView = (BookImageView) anchor;
            if (imageView.getBookCoverDrawable() != null) {
                layoutParams.height = imageView.getBookCoverDrawable().getCoverHeight();
                layoutParams.width = imageView.getBookCoverDrawable().getCoverWidth();
            }
            rl_book.setLayoutParams(layoutParams);
        }
        mGuidePop = new GuidePopupWindow(root);
        mGuidePop.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        //夜间
        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            rl_book.getBackground().setColorFilter(getNightModeColorFilter());
            iv_touch.setColorFilter(getNightModeColorFilter());
        }
        mGuidePop.setWidth(DeviceInfor.DisplayWidth());
        // The height leaves out the status bar and the smart-bar height returned by Util, so the
        // overlay fills the area below the status bar.
        int height = DeviceInfor.DisplayHeight() - Util.getStatusBarHeight() - Util.getMZSmartBarHeight();
        mGuidePop.setHeight(height);
        mGuidePop.setFocusable(true);
        mGuidePop.setOutsideTouchable(true);
        mGuidePop.setTouchable(false);
        mGuidePop.setClippingEnabled(false);
        mGuidePop.showAtLocation(anchor, Gravity.TOP, 0, 0);
        //创建书架引导气泡动效
        AnimationSet set = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 0.2f);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        alphaAnimation.setRepeatCount(Animation.INFINITE);

        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0.5f, 1, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1000);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setRepeatCount(Animation.INFINITE);

        set.addAnimation(alphaAnimation);
        set.addAnimation(scaleAnimation);
        set.setRepeatMode(Animation.REVERSE);
        set.setRepeatCount(Animation.INFINITE);
        iv_touch_circle.startAnimation(set);
        iv_touch.startAnimation(scaleAnimation);
        // The dismiss listener clears isShowingFolderGuide, which postShow set.
        setListener("guideNew2");
        SPHelperTemp.getInstance().setBoolean("guideNew2", true);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        return false;
    }


    /**
     * 阅读配置气泡的提示引导
     */
    public void showReadSettingGuide(View anchor) {
        RelativeLayout rootView = (RelativeLayout) LayoutInflateHelper.inflate(APP.getAppContext(),
                R.layout.guide_read_setting);
        ImageView img = (ImageView) rootView.findViewById(R.id.iv_slide_to_right);
        img.setImageResource(R.drawable.guide_slide_left);
        ((AnimationDrawable) img.getDrawable()).start();
        mGuidePop = new GuidePopupWindow(rootView);
        mGuidePop.setBackgroundDrawable(new ColorDrawable(Color
                .parseColor("#00000000")));
        mGuidePop.setTouchable(false);
        mGuidePop.guideSN = 19;
        mGuidePop.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);

    }

    /**
     * 本地阅读引导
     */
    public void showGuideLocalRead(final Activity act, final String guide) {
        // A two-step guide. The first tap on the button swaps part1 for part2 and only then wires
        // setListener, so touches before the swap reach the guide's own views.
        if (isShowing() || act == null) {
            return;
        }
        View rootView = LayoutInflateHelper.inflate(act, R.layout.guide_local_read);

        final View part1 = rootView.findViewById(R.id.guide_local_read1);
        final View part2 = rootView.findViewById(R.id.guide_local_read2);
        rootView.findViewById(R.id.local_read_gold_bt).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The visibility check turns taps after the swap into no-ops, so
                        // setListener is wired once.
                        if (part1 != null && part1.getVisibility() == View.VISIBLE) {
                            part1.setVisibility(View.GONE);
                            part2.setVisibility(View.VISIBLE);
                            setListener(guide);
                        }
                    }
                });

        mGuidePop = new GuidePopupWindow(rootView);
        mGuidePop.setClippingEnabled(false);
        mGuidePop.showAtLocation(act.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        SPHelperTemp.getInstance().setBoolean("guidelocalread", true);
    }

    /**
     * Second stage of the reader-center guide, run once the first animation has parsed. It bails
     * if another guide is visible and marks both the guideNew12 and local-read keys.
     */
    private void performShowGuideReaderCenter(Activity activity,
                                              String guide, View rootView) {
        if (isShowing() || activity == null) {
            return;
        }
        final LinearLayout layout1 = (LinearLayout) rootView.findViewById(R.id.read_guide_layout1);
        final RelativeLayout layout2 = (RelativeLayout) rootView.findViewById(R.id.read_guide_layout2);
        final SVGAImageView animView = (SVGAImageView) rootView.findViewById(R.id.svga_guide_anim);
        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quick double taps are ignored.
                if (Util.inQuickClick()) {
                    return;// 快速双击返回不处理
                }
                // Stops the first animation after 500 ms, the same length as the crossfade in
                // showTingGuideView.
                if (animView != null && animView.isAnimating()) {
                    animView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animView.stopAnimation();
                        }
                    }, 500);
                }
                if (!TeenagersModeManager.getInstance().isTeenagersMode()) {
                    showTingGuideView(activity, rootView, true);
                }
            }
        });

        mGuidePop = new GuidePopupWindow(rootView);
        mGuidePop.setClippingEnabled(false);
        mGuidePop.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        SPHelperTemp.getInstance().setBoolean("guideNew12", true);
        SPHelperTemp.getInstance().setBoolean("guidelocalread", true);
        // Passing the root view makes the touch interceptor let layout1's click through.
        setListener(guide, (ViewGroup) rootView);
    }

    public void showGuideReaderCenter(final Activity activity, final String guide) {
        // Hides both layers, then parses the asset asynchronously. Only on success does it reveal
        // layout1, start the animation and show the popup through performShowGuideReaderCenter; a
        // parse error shows nothing.
        View rootView = LayoutInflateHelper.inflate(activity, R.layout.guide_read_center_remind);
        final LinearLayout layout1 = (LinearLayout) rootView.findViewById(R.id.read_guide_layout1);
        final RelativeLayout layout2 = (RelativeLayout) rootView.findViewById(R.id.read_guide_layout2);
        layout1.setVisibility(View.GONE);
        layout2.setVisibility(View.GONE);
        final SVGAImageView animView = (SVGAImageView) rootView.findViewById(R.id.svga_guide_anim);
        final View group = rootView;
        SVGAParser parser = new SVGAParser(activity);
        parser.parse("anim_read_guide1.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                LOG.D("svga_debug", "onComplete " + videoItem.toString());
                layout1.setVisibility(View.VISIBLE);
                layout2.setVisibility(View.GONE);
                SVGADrawable drawable = new SVGADrawable(videoItem);
                animView.setImageDrawable(drawable);
                animView.startAnimation();
                performShowGuideReaderCenter(activity, guide, group);
            }

            @Override
            public void onError() {
                LOG.D("svga_debug", "onError ");
            }

        });
        // The callback only logs progress.
        animView.setCallback(new SVGACallback() {
            @Override
            public void onPause() {
                LOG.D("svga_debug", "Callback onPause ");
            }

            @Override
            public void onFinished() {
                LOG.D("svga_debug", "Callback onFinished ");
            }

            @Override
            public void onRepeat() {
                LOG.D("svga_debug", "Callback onRepeat ");
            }

            @Override
            public void onStep(int frame, double percentage) {
                LOG.D("svga_debug", "Callback onStep " + frame);
            }
        });

    }

    /**
     * Shows the listening-guide layer. With firstGuide it runs inside the already showing popup
     * and crossfades layout1 out; without it the layer is shown alone in a new popup. The
     * ting_guide image is kept clear of the navigation bar.
     */
    public void showTingGuideView(final Activity activity, View rootView, final boolean firstGuide) {
        final LinearLayout layout1 = (LinearLayout) rootView.findViewById(R.id.read_guide_layout1);
        final RelativeLayout layout2 = (RelativeLayout) rootView.findViewById(R.id.read_guide_layout2);
        final ImageView animView = (SVGAImageView) rootView.findViewById(R.id.svga_guide_anim2);
        ImageView tingGoto = rootView.findViewById(R.id.ting_guide);
        int navigationHeight = fixGetNavBarHeight(activity);
        // mScreenDirection 0 is portrait, as in fixGetNavBarHeight: the image sits 125dp above the
        // bar and 16dp from the right.
        if (ConfigMgr.getInstance().getReadConfig().mScreenDirection == 0) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tingGoto.getLayoutParams();
            lp.bottomMargin = navigationHeight + Util.dipToPixel2(125);
            lp.rightMargin = Util.dipToPixel2(16);
        } else {
            // Landscape: a 130dp animation square sits left of the image, aligned to its bottom
            // and 35dp lower. The image is 200x60dp at the bottom right.
            RelativeLayout.LayoutParams paramImg = new RelativeLayout.LayoutParams(Util.dipToPixel2(130), Util.dipToPixel2(130));
            paramImg.addRule(RelativeLayout.LEFT_OF, R.id.ting_guide);
            paramImg.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.ting_guide);
            paramImg.bottomMargin = -Util.dipToPixel2(35);
            animView.setLayoutParams(paramImg);
            RelativeLayout.LayoutParams paramText = new RelativeLayout.LayoutParams(Util.dipToPixel2(200), Util.dipToPixel2(60));
            tingGoto.setImageResource(R.drawable.ting_guide_horizontal);
            paramText.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            paramText.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // With the bar at the bottom, its height adds to the bottom margin; with a side bar,
            // its width adds to the right margin instead.
            if (isNavigationAtTheBottom(activity)) {
                //在底部时如果navigationHeight值为0则表示需要自己计算高度，其他情况应该直接取值
                if(navigationHeight==0){
                    // A bottom bar reported as 0 is measured from the display: real 1080x2340 and
                    // usable 1080x2214 give y = 126.
                    navigationHeight = getNavigationBarSize(activity).y;
                }
                paramText.bottomMargin = navigationHeight + Util.dipToPixel2(125);
                paramText.rightMargin = Util.dipToPixel2(16);
            } else {
                paramText.bottomMargin = Util.dipToPixel2(125);
                paramText.rightMargin = Util.dipToPixel2(16) + navigationHeight;
            }
            tingGoto.setLayoutParams(paramText);
        }
        if (firstGuide) {
            layout1.setVisibility(View.VISIBLE);
        } else {
            layout1.setVisibility(View.GONE);
        }
        layout2.setVisibility(View.VISIBLE);
        playReadGuideAnim(activity, rootView, layout2);
        // Night mode caps the final alpha at 0.8.
        final float finalAlpha = ConfigMgr.getInstance().getReadConfig().isNightMode() ? 0.8f : 1.0f;
        // Over 500 ms cVal rises from 0 to finalAlpha while layout1 gets finalAlpha - cVal. In day
        // mode at cVal 0.3, layout1 is 0.7 and layout2 is 0.3.
        ValueAnimator anim = ValueAnimator.ofFloat(0, finalAlpha);
        anim.setDuration(500);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cVal = (float) animation.getAnimatedValue();
                if (firstGuide) {
                    layout1.setAlpha(finalAlpha - cVal);
                }
                layout2.setAlpha(cVal);
            }
        });
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The end state hides layout1 completely, whatever alpha it reached.
                layout1.setVisibility(View.GONE);
                layout2.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.start();
        SPHelperTemp.getInstance().setBoolean("guideNew12Ting", true);

        // With firstGuide the existing popup and its listener stay in use, so no new popup is
        // made.
        if (!firstGuide) {
            mGuidePop = new GuidePopupWindow(rootView);
            mGuidePop.setClippingEnabled(false);
            mGuidePop.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            setListener("guideNew12Ting", (ViewGroup) rootView);
        }
    }

    /**
     * 播放引导动画
     */
    private void playReadGuideAnim(final Activity activity, View rootView, final RelativeLayout layout2) {
        // A tap on the second layer stops its animation; the asset is parsed asynchronously and
        // starts playing when ready.
        final SVGAImageView animView = (SVGAImageView) rootView.findViewById(R.id.svga_guide_anim2);
        layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (animView != null && animView.isAnimating()) {
                    animView.stopAnimation();
                }
            }
        });
        SVGAParser parser = new SVGAParser(activity);
        parser.parse("anim_read_guide2.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                LOG.D("svga_debug", "ting -> onComplete 222" + videoItem.toString());
                SVGADrawable svgaDrawable = new SVGADrawable(videoItem);
                animView.setImageDrawable(svgaDrawable);
                animView.startAnimation();
            }

            @Override
            public void onError() {
                LOG.D("svga_debug", "ting -> onError 222");
            }

        });
        // The callback only logs progress.
        animView.setCallback(new SVGACallback() {
            @Override
            public void onPause() {
                LOG.D("svga_debug", "Callback onPause 222");
            }

            @Override
            public void onFinished() {
                LOG.D("svga_debug", "Callback onFinished 222");
            }

            @Override
            public void onRepeat() {
                LOG.D("svga_debug", "Callback onRepeat 222");
            }

            @Override
            public void onStep(int frame, double percentage) {
                LOG.D("svga_debug", "Callback onStep 222" + frame);
            }
        });
    }


    public void showGuideCommunicateIdea(Activity act, View anchor) {

        // A tip at the top of the anchor's window that bobs up by 15% of its own height every 800
        // ms, reversing forever.
        ViewGroup rootview = (ViewGroup) LayoutInflateHelper.inflate(act, R.layout.guide_circle_entry);
        TextView tv_tip = (TextView) rootview.findViewById(R.id.tv_tip);
        // Picks the night background when night mode is on.
        tv_tip.setBackgroundDrawable(!ConfigMgr
                .getInstance().getGeneralConfig().mEnableNight ? APP.getResources()
                .getDrawable(R.drawable.guide_tip_bg) : APP.getResources().getDrawable(
                R.drawable.guide_tip_night_bg));

        mGuidePop = new GuidePopupWindow(rootview);
        mGuidePop.setBackgroundDrawable(new ColorDrawable(Color
                .parseColor("#00000000")));
        mGuidePop.setFocusable(true);
        mGuidePop.setOutsideTouchable(true);
        mGuidePop.setTouchable(false);
        mGuidePop.setClippingEnabled(false);
        mGuidePop.showAtLocation(anchor, Gravity.TOP, 0, 0);
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -0.15f);
        anim.setDuration(800);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        tv_tip.startAnimation(anim);
        setListener("guide_idea_circel_communication");
        SPHelperTemp.getInstance().setBoolean("guide_idea_circel_communication", true);
    }


    public void showSendGift(Activity act, View anchor, final String guide) {

        // A gift bubble shifted 56dp left for guide_send_gift and 2dp left for any other key. It
        // always records guide_send_gift, while the dismiss callback reports the given key.
        ViewGroup rootview = (ViewGroup) LayoutInflateHelper.inflate(act, R.layout.guide_send_gift);
        TextView tv_tip = (TextView) rootview.findViewById(R.id.tv_tip);
        tv_tip.setBackgroundDrawable(!ConfigMgr
                .getInstance().getGeneralConfig().mEnableNight ? APP.getResources()
                .getDrawable(R.drawable.icon_gift_guide) : APP.getResources().getDrawable(
                R.drawable.icon_gift_guide));
        int xoff = -("guide_send_gift".equals(guide) ? Util.dipToPixel2(act, 56) : Util.dipToPixel2(act, 2));
        mGuidePop = new GuidePopupWindow(rootview);
        mGuidePop.setBackgroundDrawable(new ColorDrawable(Color
                .parseColor("#00000000")));
        mGuidePop.setFocusable(true);
        mGuidePop.setOutsideTouchable(true);
        mGuidePop.setTouchable(false);
        mGuidePop.setClippingEnabled(false);
        mGuidePop.showAtLocation(anchor, Gravity.TOP, xoff, 0);
        setListener(guide);
        SPHelperTemp.getInstance().setBoolean("guide_send_gift", true);

    }


    /**
     * Returns 0 for a null activity; otherwise it starts from DeviceInfor's bar height.
     */
    private int fixGetNavBarHeight(Activity activity) {
        if (activity == null) {   // 基础判空
            return 0;
        }
        int navigationBarHeight = DeviceInfor.getNavigationBarHeight(activity);
        boolean isPort = ConfigMgr.getInstance().getReadConfig().mScreenDirection == 0;   // 是否为竖屏模式
        // In the TXT reader with bottom views, the height is replaced by the gap between the decor
        // view's bottom (or right edge in landscape) and the first bottom view's. For example,
        // 2340 - 2214 gives 126.
        if (activity instanceof Activity_BookBrowser_TXT) {
            BookBrowserFragment bookBrowserFragment = ((Activity_BookBrowser_TXT) activity).getBookBrowserFragment();
            if (bookBrowserFragment != null) {
                ArrayList<View> bottomViews = bookBrowserFragment.getBottomViews();
                if (bottomViews != null && !bottomViews.isEmpty()) {
                    View view = bottomViews.get(0);
                    if (view != null && activity.getWindow() != null) {
                        // 竖屏时取底部差值作为修正
                        if (isPort) {
                            navigationBarHeight = activity.getWindow().getDecorView().getBottom() - view.getBottom();
                        } else {    // 横屏时取右侧差值作为修正
                            navigationBarHeight = activity.getWindow().getDecorView().getRight() - view.getRight();
                        }
                    }
                }
            }
        }
        return navigationBarHeight;
    }

    /**
     * 是否为底部导航方式
     */
    public static boolean isNavigationAtTheBottom(final Context context) {
        Point currentScreenSize = getAppUsableScreenSize(context);
        Point maxScreenSize = getRealScreenSize(context);
        return currentScreenSize.x >= maxScreenSize.x;
    }

    /**
     * 可用的屏幕大小（应用可见部分）
     */
    public static Point getAppUsableScreenSize(final Context context) {
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Display display = windowManager.getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);
        return size;
    }

    /**
     * 屏幕的真实大小
     */

    public static Point getRealScreenSize(final Context context) {
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Display display = windowManager.getDefaultDisplay();
        final Point size = new Point();
        display.getRealSize(size);
        return size;
    }
    /**
     * 获取导航栏大小
     */
    public static Point getNavigationBarSize(final Context context) {
        // A width gap is checked first and returns (gap, usable height); otherwise a height gap
        // returns (usable width, gap). With no gap it returns (0, 0).
        final Point appUsableScreenSize = getAppUsableScreenSize(context);
        final Point realScreenSize = getRealScreenSize(context);
        if (appUsableScreenSize.x < realScreenSize.x) {
            return new Point(realScreenSize.x - appUsableScreenSize.x, appUsableScreenSize.y);
        }
        if (appUsableScreenSize.y < realScreenSize.y) {
            return new Point(appUsableScreenSize.x, realScreenSize.y - appUsableScreenSize.y);
        }
        return new Point();
    }
}
