/*
 * Builds and drives the top menu bar of the reading screen, together with a floating
 * jump-and-reset bar placed above the bottom menu. The build method inflates the head layout and
 * tags each clickable view with an integer id. Those clicks all pass through one shared listener,
 * which forwards the id to the ListenerMenuBar. The constructor and setters must run before build,
 * because build reads the ad-free, add-to-bookshelf, red-point and audio-listener state once. The
 * enter and close animations report the bottom layout height to the MenuOpenCloseListener and
 * start or cancel the gift shake. The shake depends on a per-book history file holding one record
 * per book.
 */
package com.torbedor.iReader.ui.window;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.View.box.NightShadowLinearLayout;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.AnalyticsParams;
import app.core.ExposureTracker;
import app.core.StringUtil;
import app.core.ThemeColors;

@SuppressLint("ViewConstructor")
public class ReadMenu_Bar extends WindowMenu_Bar {
    /**
     * Path of a cache file holding comma-separated "bookId=millis" records, newest first;
     * checkGiftSentToday reads and rewrites it.
     */
    public static final String EXTRA_GUIDE_SEND_GIFT = PATH.getCacheDirInternal() + ".key_send_gift_history";
    public ImageView backView;
    public ImageView moreView;
    public TextView freeAdTextView;
    public TextView packageOrderTextView;
    public ImageView freeAdIconView;
    public ImageView packageOrderIconView;
    public Button magazineButton;
    public ImageView ttsView;
    /**
     * Called on every menu open and close, so it must be set before either animation runs; neither
     * animation checks it for null.
     */
    public MenuOpenCloseListener menuOpenCloseListener;
    public NightShadowLinearLayout jumpRemindLayout;
    public TextView inviteView;
    public ViewGroup resetContainer;
    public ImageView resetButton;
    public View redPointMoreView;
    /**
     * Read only inside build, so setAddBkVisible must be called before build for the
     * add-to-bookshelf icon to appear.
     */
    public boolean mIsAddBookShelfVisible;
    public LinearLayout linearLayout;
    public boolean isNightCheck;
    public ImageView ivAddBookshelf;
    public boolean isAIRead;
    public WindowMenu_Bar.IRedPointListener redPointListener;
    public View downloadLayout;
    public ImageView ivDownload;
    public TextView downloadTextView;
    /**
     * Held so a second tap on the add-to-bookshelf icon is ignored while its success animation is
     * still running.
     */
    public AnimatorSet bookshelfAnimatorSet;
    /**
     * Held so a new shake or a menu close can cancel a shake that is still running.
     */
    public ObjectAnimator giftAnimator;

    public interface MenuOpenCloseListener {
        void menuOpen(int menuH);

        void menuClose(int menuH);
    }

    public interface OnClickInviteListener {
        void onClick(View view);
    }

    public ListenerMenuBar menuBarListener;
    /**
     * Shared by every tagged head view; each view wired to it must carry an Integer tag, because
     * the tag is unboxed to the action id.
     */
    public View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int id = (int) v.getTag();
            // Passes the title bar's content top, including status-bar padding, so the receiver
            // can place anything it opens below the bar.
            int top = mTitleBarLayout.getTop() + mTitleBarLayout.getPaddingTop();
            if (menuBarListener != null && !Util.inQuickClick()) {
                menuBarListener.onMenuBar(getId(), id, 0, top);
                // Id 4 is the "more" button; after forwarding, its red point is handed back to the
                // red-point listener for refresh.
                if (ReadMenu_Bar.this.redPointListener != null && ReadMenu_Bar.this.redPointMoreView != null && id == 4) {
                    ReadMenu_Bar.this.redPointListener.onViewShow(4, ReadMenu_Bar.this.redPointMoreView);
                }
            }
            // Id 18 is the add-to-bookshelf icon; its success animation runs even when no menu
            // listener is set or the tap was a quick repeat.
            if (id == 18) {
                showAddBookshelfSuccess();
            }
        }
    };
    public ImageView giftView;
    public boolean isListenRead;
    public boolean isAdFreeMode;
    public View headView;
    public PlayTrendsView playTrendsView;
    public PlayTrendsView.IEventListener audioEventListener;
    public ListenerBright listenerBright;
    public OnClickInviteListener inviteListener;

    public ReadMenu_Bar(Activity activity) {
        super(activity);
    }

    public ReadMenu_Bar(Activity activity, AttributeSet attrs) {
        super(activity, attrs);
    }

    /**
     * A positive bookId marks an online book, which is needed for the gift shake. The ad-free mode
     * is computed only here, so the other constructors leave it false.
     */
    public ReadMenu_Bar(Activity activity, int bookId, boolean isNotCover, boolean isGiftSwitchOn) {
        super(activity);
        mBookId = bookId;
        mIsOnlineBook = mBookId <= 0 ? false : true;
        mIsNotCover = isNotCover;
        mIsGiftSwitchOn = isGiftSwitchOn;
        isAdFreeMode = isShowAdFreeMode();
    }

    public ReadMenu_Bar(Activity activity, AttributeSet attrs, int defStyle) {
        super(activity, attrs, defStyle);
    }


    /**
     * Must be called once after construction. It wires every head view to menuClickListener with
     * the ids 1 back, 4 more, 39 free-ad, 6 package order, 10 magazine, 9 TTS, 47 download and 18
     * add-to-bookshelf.
     */
    @Override
    public void build(int bookId) {
        super.build(bookId);
        ViewGroup headView = (ViewGroup) mInflater.inflate(R.layout.read_menu_head, null);
        this.headView = headView;
        backView = (ImageView) headView.findViewById(R.id.read_back);
        moreView = (ImageView) headView.findViewById(R.id.read_more);
        freeAdTextView = (TextView) headView.findViewById(R.id.menu_head_item_free_ad);
        freeAdIconView = (ImageView) headView.findViewById(R.id.iv_menu_head_item_free_ad);
        packageOrderTextView = (TextView) headView.findViewById(R.id.menu_head_item_packageOrder);
        packageOrderTextView.setVisibility(View.GONE);
        packageOrderIconView = (ImageView) headView.findViewById(R.id.iv_menu_head_item_packageOrder);
        magazineButton = (Button) headView.findViewById(R.id.menu_head_magazine_history);
        ttsView = (ImageView) headView.findViewById(R.id.menu_head_item_tts);
        inviteView = headView.findViewById(R.id.menu_head_item_invite);
        inviteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // inviteListener is used without a null check, so setOnClickInviteListener must be
                // called before the invite view can be tapped.
                inviteListener.onClick(v);
                reportInviteEvent("click_Readpage_Invite_Button", true, mBookId, inviteView.getText().toString());
            }
        });
        if (isAdFreeMode) {
            ttsView.setImageResource(R.drawable.img_tts_disable);
        } else {
            ttsView.setImageResource(R.drawable.img_tts);
        }
        giftView = headView.findViewById(R.id.menu_head_item_gift);
        giftView.setVisibility(GONE);
        ivAddBookshelf = headView.findViewById(R.id.menu_head_item_add_bookshelf);

        linearLayout = headView.findViewById(R.id.ll_menu_bar);
        ivAddBookshelf.setImageResource(R.drawable.ic_read_add_bookshelf);
        ivAddBookshelf.setVisibility(View.VISIBLE);
        ivAddBookshelf.setTag(18);
        ivAddBookshelf.setOnClickListener(menuClickListener);

        // The icon ends up visible only when both checks pass. For example, bookId 5 with
        // mIsAddBookShelfVisible false is hidden by the second check even though the first showed
        // it.
        if (mBookId != 0) {
            ivAddBookshelf.setVisibility(View.VISIBLE);
        } else {
            ivAddBookshelf.setVisibility(View.GONE);
        }
        if (mIsAddBookShelfVisible) {
            ivAddBookshelf.setImageResource(R.drawable.ic_read_add_bookshelf);
        } else {
            ivAddBookshelf.setVisibility(View.GONE);
        }

        downloadLayout = headView.findViewById(R.id.ll_download);
        downloadLayout.setVisibility(View.GONE);
        ivDownload = (ImageView) headView.findViewById(R.id.menu_head_item_download);
        downloadTextView = (TextView) headView.findViewById(R.id.menu_head_item_download_tv);
        // Only the icon changes here; the download layout stays GONE until other code shows it,
        // and its clicks go through downloadLayout, which carries the same id 47.
        if (mBookId != 0) {
            if (isAdFreeMode) {
                ivDownload.setImageResource(R.drawable.ic_read_download_vip);
            } else {
                ivDownload.setImageResource(R.drawable.ic_read_item_download);
            }
        }
        backView.setImageResource(R.drawable.ic_read_menu_back);
        moreView.setImageResource(R.drawable.ic_read_menu_more);

        redPointMoreView = headView.findViewById(R.id.redpoint_more);
        // Runs only if setIRedPointListener was called before build; otherwise the red point is
        // first refreshed on a "more" click.
        if (redPointListener != null) {
            redPointListener.onViewShow(4, redPointMoreView);
        }

        playTrendsView = (PlayTrendsView) headView.findViewById(R.id.audio_playentry_read_txt);
        // Copies audioEventListener into the view now, so setAudioShowClickListener must be called
        // before build to take effect.
        initPlayTrendsView();

        backView.setOnClickListener(menuClickListener);
        moreView.setOnClickListener(menuClickListener);
        freeAdIconView.setOnClickListener(menuClickListener);
        freeAdTextView.setOnClickListener(menuClickListener);
        packageOrderIconView.setOnClickListener(menuClickListener);
        packageOrderTextView.setOnClickListener(menuClickListener);
        magazineButton.setOnClickListener(menuClickListener);
        ttsView.setOnClickListener(menuClickListener);
        downloadLayout.setOnClickListener(menuClickListener);

        backView.setTag(1);
        moreView.setTag(4);
        freeAdIconView.setTag(39);
        freeAdTextView.setTag(39);
        packageOrderIconView.setTag(6);
        packageOrderTextView.setTag(6);
        magazineButton.setTag(10);
        ttsView.setTag(9);
        ivDownload.setTag(47);
        downloadLayout.setTag(47);


        addTitleBar(headView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // 阅读跳转条
        try {
            jumpRemindLayout = (NightShadowLinearLayout) RelativeLayout.inflate(getContext(), R.layout.read_jump_remind2, null);
            jumpRemindLayout.setRxRy(
                    Util.dipToPixel2(37),
                    Util.dipToPixel(getResources(), 37));

            jumpRemindLayout.setVisibility(GONE);
            resetContainer = jumpRemindLayout.findViewById(R.id.ll_read_jump_reset);
            resetButton = (ImageView) jumpRemindLayout.findViewById(R.id.read_jump_reset);
            setResetButtonStatus(false);
            TextView tvReadJump = (TextView) jumpRemindLayout.findViewById(R.id.read_chap_currJump);
            TextView tvReadChapName = (TextView) jumpRemindLayout.findViewById(R.id.read_chap_Name);
            setReadJumpRemind(jumpRemindLayout, resetButton, tvReadChapName, tvReadJump, resetContainer);

            RelativeLayout.LayoutParams lp_bar = new RelativeLayout.LayoutParams(
                    Util.dipToPixel(getResources(), 240),
                    Util.dipToPixel(getResources(), 56));
            lp_bar.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp_bar.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp_bar.leftMargin = Util.dipToPixel2(20);
            lp_bar.rightMargin = lp_bar.leftMargin;

            // The bar sits 181dp above the bottom. With immersive mode, the navigation bar height
            // is added so the gap stays the same above the visible bottom edge.
            int bottomMargin = Util.dipToPixel(getContext(), 181);
            if (DeviceInfor.isCanImmersive(APP.getAppContext()) && ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive) {
                lp_bar.bottomMargin = bottomMargin + DeviceInfor.getNavigationBarHeight(APP.getCurrActivity());
            } else {
                lp_bar.bottomMargin = bottomMargin;
            }
            addView(jumpRemindLayout, lp_bar);
        } catch (Throwable e) {
        }

        Util.setContentDesc(headView, "window_title_bar");
        Util.setContentDesc(backView, "back_button");
        Util.setContentDesc(moreView, "more_button");
        Util.setContentDesc(ttsView, "TTS");
        Util.setContentDesc(freeAdIconView, "free_ad");
        Util.setContentDesc(freeAdTextView, "free_ad");
        Util.setContentDesc(packageOrderTextView, "order");
        Util.setContentDesc(resetButton, "progress_restore_button");
        setReadTheme();
    }


    /**
     * 获取加入书架图标（区分夜间模式）
     */
    private Drawable getAddBookshelfDrawable() {
        return ConfigMgr.getInstance().getGeneralConfig().mEnableNight
                ? getResources().getDrawable(R.drawable.menu_add_to_bookshelf_night)
                : getResources().getDrawable(R.drawable.menu_add_to_bookshelf);
    }

    public void goneTTS() {
        if (ttsView != null) {
            ttsView.setVisibility(GONE);
        }
    }

    public void GoneMore() {
        if (moreView != null) {
            moreView.setVisibility(GONE);
        }
    }

    public void GonePackOrder() {
        if (packageOrderTextView != null) {
            packageOrderTextView.setVisibility(GONE);
        }
        if (packageOrderIconView != null) {
            packageOrderIconView.setVisibility(GONE);
        }
    }

    public void VISIBLEPackOrder() {
        if (packageOrderIconView != null) {
            packageOrderIconView.setVisibility(VISIBLE);
        }
    }

    public void hideFreeAdButton() {
        if (freeAdTextView != null) {
            freeAdTextView.setVisibility(GONE);
        }
        if (freeAdIconView != null) {
            freeAdIconView.setVisibility(GONE);
        }
    }

    public void showFreeAdButton() {
        if (freeAdTextView != null) {
            freeAdTextView.setVisibility(VISIBLE);
        }
        if (freeAdIconView != null) {
            freeAdIconView.setVisibility(VISIBLE);
        }
    }

    public boolean isGiftShown() {
        return giftView != null && giftView.getVisibility() == View.VISIBLE;
    }

    /**
     * 是否显示杂志阅读记录
     */
    public void isMagazine(boolean isMagazine) {
        // A no-op before build, because the button is only found there.
        if (magazineButton == null) {
            return;
        }
        if (isMagazine) {
            magazineButton.setVisibility(View.VISIBLE);
        } else {
            magazineButton.setVisibility(View.GONE);
        }

    }

    public void setMenuOpenCloseListener(MenuOpenCloseListener listener) {
        menuOpenCloseListener = listener;
    }

    public void setListenerMenuBar(ListenerMenuBar listener) {
        menuBarListener = listener;
    }

    public void setListenRead(boolean isListenRead) {
        this.isListenRead = isListenRead;
    }

    public void setIsAIRead(boolean isAIRead) {
        this.isAIRead = isAIRead;
    }

    /**
     * 设置标题栏顶部 padding
     */
    public void setBarPadding(final int padding) {
        // Below API 30 the padding is applied at once. From API 30 it is posted until after
        // layout, and applied only while the bar sits at y 0 and the padding differs, which avoids
        // a redundant relayout.
        if (Build.VERSION.SDK_INT < 30) {
            mTitleBarLayout.setPadding(0, padding, 0, 0);
        } else {//API 30 及以上在布局后、标题栏位于顶部时再设置 paddingTop
            mTitleBarLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (mTitleBarLayout.getY() == 0 && mTitleBarLayout.getPaddingTop() != padding) {
                        mTitleBarLayout.setPadding(0, padding, 0, 0);
                    }
                }
            });
        }
    }

    @Override
    public void setListenerBright(ListenerBright listenerBright) {
        super.setListenerBright(listenerBright);
        // A local copy is kept in addition to the base class's.
        this.listenerBright = listenerBright;
    }


    @Override
    public void refreshWhenNightChanged() {
        super.refreshWhenNightChanged();
        if (jumpRemindLayout != null && jumpRemindLayout.getVisibility() == View.VISIBLE) {
            jumpRemindLayout.invalidate();
        }
        if (mIdeaEntranceView != null && mIdeaEntranceView.getVisibility() == View.VISIBLE) {
            mIdeaEntranceView.setImageDrawable(getIdeaEntranceDrawable());
        }
        if (mTTSView != null && mTTSView.getVisibility() == View.VISIBLE) {
            mTTSView.setImageDrawable(getTTSDrawable());
        }
        if (mJumpLayout != null) {
            mJumpLayout.invalidate();
        }
        if (mTitleBarLayout != null && mTitleBarLayout.getVisibility() == VISIBLE) {
            int ChildCount = mTitleBarLayout.getChildCount();
            for (int i = 0; i < ChildCount; i++) {
                mTitleBarLayout.getChildAt(i).invalidate();
            }
        }
        if (mButtomLayout != null && mButtomLayout.getVisibility() == VISIBLE) {
            int ChildCount = mButtomLayout.getChildCount();
            for (int i = 0; i < ChildCount; i++) {
                mButtomLayout.getChildAt(i).invalidate();
            }
        }
        updateProgressBarCoolAlertViewTheme();
    }

    @Override
    public void onclickTTS() {
        super.onclickTTS();
        if (menuBarListener != null && !Util.inQuickClick()) {
            // Forwards TTS as id 9 with top 0, since TTS opens nothing positioned under the title
            // bar; quick repeats are dropped.
            menuBarListener.onMenuBar(getId(), 9, 0, 0);
        }
    }

    @Override
    public void onEnterAnimation() {
        // Ignored while another open or close animation is in progress.
        if (animing) return;

        Animation anim_top = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_top);
        super.onEnterAnimation();
        onStartTitleAnimation(anim_top);

        jumpRemindLayout.setVisibility(GONE);
        // Posted because the bottom layout's measured height is only known after the next layout
        // pass; the gift shake starts at the same moment.
        mButtomLayout.post(new Runnable() {
            @Override
            public void run() {
                int height = mButtomLayout.getMeasuredHeight();
                menuOpenCloseListener.menuOpen(height);
                startGiftShadowAnimation();
            }
        });
    }

    @Override
    public void onCloseAnimation() {
        if (animing) return;
        // Pairs with the attach in initPlayTrendsView, so the audio entry stops counting exposure
        // while the menu is closed.
        ExposureTracker.detach(playTrendsView);
        // Reads the height before the slide-out starts, while the bottom layout is still measured
        // at full size.
        int height = mButtomLayout.getMeasuredHeight();
        menuOpenCloseListener.menuClose(height);
        Animation anim_top = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_top);
        super.onCloseAnimation();
        anim_top.setAnimationListener(mAnimationListener);
        onCloseTitleAnimation(anim_top);
        // Fades the jump bar over 200 ms but leaves it VISIBLE; onEnterAnimation and showLayout
        // are what set it GONE.
        Animator animator = ObjectAnimator.ofFloat(jumpRemindLayout, "alpha", 1f, 0f).setDuration(200);
        animator.start();
        if (mIdeaEntranceView != null) {
            mIdeaEntranceView.setAlpha(255);
        }
        // Stops a gift shake that is still playing so it does not continue on a closing menu.
        if (giftAnimator != null) {
            giftAnimator.cancel();
        }
    }

    @Override
    public void setNightCheck(boolean isNightCheck) {
        super.setNightCheck(isNightCheck);
        this.isNightCheck = isNightCheck;
    }

    public void setAddBkVisible(boolean enable) {
        this.mIsAddBookShelfVisible = enable;
    }

    public void setAudioShowClickListener(PlayTrendsView.IEventListener listener) {
        audioEventListener = listener;
    }

    private void initPlayTrendsView() {
        // The tag is a non-null marker object under this key; its meaning lies with the code that
        // reads it.
        playTrendsView.setTag(R.id.playentryview_jump_activity, new Object());
        playTrendsView.setDefaultPadding();
        playTrendsView.setApplyTheme(false);
        playTrendsView.setViewBig();
        playTrendsView.setEventListener(audioEventListener);
        playTrendsView.setColorFilter(ThemeColors.getThemeColor());
        ExposureTracker.attach(playTrendsView);
    }

    @Override
    public void showLayout(View head, View bottom, View black, int time) {
        super.showLayout(head, bottom, black, time);
        // Fades the jump bar out over 200 ms and only then sets it GONE, so it disappears smoothly
        // before it stops taking touches.
        Animator animator = ObjectAnimator.ofFloat(jumpRemindLayout, "alpha", 1f, 0f).setDuration(200);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                jumpRemindLayout.setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Shakes the gift icon only for an online book whose gift view is not GONE, and only when the
     * history file had no same-day record for this book.
     */
    private void startGiftShadowAnimation() {
        if (!mIsOnlineBook) {
            return;
        }
        if (giftView.getVisibility() == View.GONE) {
            return;
        }
        // The call also records today's time for this book, so later opens on the same day skip
        // the shake.
        boolean isToday = checkGiftSentToday(mBookId);
        if (!isToday) {
            return;
        }
        if (giftAnimator != null) {
            giftAnimator.cancel();
            giftAnimator = null;
        }
        int MOVE_X = getResources().getDimensionPixelOffset(R.dimen.item_book_shadow_top);
        // Moves 0, -X, +X, -X, 0 pixels along x, a three-swing shake lasting 300 ms after a 200 ms
        // delay, where X is a dimension resource.
        giftAnimator = ObjectAnimator.ofFloat(giftView, "translationX", 0, -MOVE_X, MOVE_X, -MOVE_X, 0);
        giftAnimator.setDuration(300);
        giftAnimator.setStartDelay(200);
        giftAnimator.start();
    }

    /**
     * Reads the history, rewrites it, and returns true when no same-day record for mBookId
     * existed. Take "12=T1,7=T2" with bookId 7 and T2 from yesterday: "7=T2" is dropped, "7=now"
     * goes to the front, the file becomes "7=now,12=T1", and the result is true. If T2 were from
     * today, the list is rewritten unchanged and the result is false.
     */
    private boolean checkGiftSentToday(int mBookId) {
        String read = FILE.read(EXTRA_GUIDE_SEND_GIFT);
        List<String> history = new ArrayList<>();
        // A missing or blank file yields an empty history, so the first call for any book returns
        // true.
        if (!StringUtil.isEmpty(read) && !StringUtil.isEmpty(read.trim())) {
            String[] split = read.split(",");
            history.addAll(Arrays.asList(split));

        }
        boolean isToday = false;
        for (String historyItem : history) {
            String[] split = historyItem.split("=");
            // Only the first record whose id matches is examined. A value that is not numeric
            // makes Long.parseLong throw, and nothing here catches it.
            if (split.length == 2 && split[0].equals(String.valueOf(mBookId)) && !StringUtil.isEmpty(split[1])) {
                long preTime = Long.parseLong(split[1]);
                if (!isToday(preTime)) {
                    // Removing during the for-each is followed directly by break, so the iterator
                    // is never advanced after the change.
                    history.remove(historyItem);
                } else {
                    isToday = true;
                }
                break;
            }
        }
        if (!isToday) {
            //更新
            if (history.size() >= 100) {
                history.remove(99);
            }
            history.add(0, mBookId + "=" + System.currentTimeMillis());
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < history.size(); i++) {
            if (i != 0) {
                builder.append(",");
            }
            builder.append(history.get(i));
        }
        FILE.writeFile(builder.toString().getBytes(), EXTRA_GUIDE_SEND_GIFT);
        return !isToday;
    }

    /**
     * Compares the calendar day of both instants in the default time zone. For example, 23:59 and
     * 00:01 on the same day give true, while 23:59 and 00:01 the next day give false.
     */
    public boolean isToday(long timeMillis) {
        Date date = new Date(timeMillis);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String time1 = sdf.format(date);
        String time2 = sdf.format(new Date());
        return time1.equals(time2);
    }


    @Override
    public void setReadTheme() {
        super.setReadTheme();
        ThemeColors.setBackground(headView);
        ThemeColors.setImageDrawable(backView);
        ThemeColors.setImageDrawable(moreView);
        ThemeColors.setImageDrawable(ivDownload);
        ThemeColors.setImageDrawable(ivAddBookshelf);
        ThemeColors.setImageDrawable(giftView);
        ThemeColors.setImageDrawable(freeAdIconView);
        ThemeColors.setImageDrawable(packageOrderIconView);
        ThemeColors.setTextColor(downloadTextView);
        ThemeColors.setTextColor(freeAdTextView);
        ThemeColors.setTextColor(packageOrderTextView);
        ThemeColors.applyTextTheme(inviteView, true);
        // playTrendsView is only assigned in build, so this guards calls made before build.
        if (playTrendsView != null) {
            playTrendsView.setColorFilter(ThemeColors.getThemeColor());
        }
    }

    public void setTvInvite(String inviteText) {
        // Because && binds before ||, the view is hidden when the text is empty with the view
        // present, or whenever teenager mode is on. Otherwise it shows the text and reports an
        // exposure event.
        if (TextUtils.isEmpty(inviteText) && inviteView != null || PluginRely.isCurrentTeenagersMode()) {
            inviteView.setVisibility(GONE);
        } else {
            inviteView.setVisibility(VISIBLE);
            inviteView.setText(inviteText);
            reportInviteEvent("get_Readpage_Invite_Button", false, mBookId, inviteText);
        }
    }

    public void setIRedPointListener(WindowMenu_Bar.IRedPointListener listener) {
        redPointListener = listener;
    }

    public void setOnClickInviteListener(OnClickInviteListener listener) {
        this.inviteListener = listener;
    }

    /**
     * Acts only while the reset button is on screen, so calls made while the jump bar is GONE or
     * detached, including the one in build, change nothing. Full opacity marks a modified
     * position; 0.15 dims the control.
     */
    public void setResetButtonStatus(boolean hasModify) {
        if (resetButton == null || !resetButton.isShown()) {
            return;
        }
        if (hasModify) {
            resetContainer.setAlpha(1f);
        } else {
            resetContainer.setAlpha(0.15f);
        }

    }

    private void showAddBookshelfSuccess() {
        if (ivAddBookshelf == null) {
            return;
        }
        // A tap during a running success animation is ignored, so the icon is neither swapped nor
        // shifted twice.
        if (bookshelfAnimatorSet != null && bookshelfAnimatorSet.isRunning()) {
            return;
        }
        ivAddBookshelf.setImageResource(R.drawable.ic_read_add_bookshelf_success);
        // The theme tint is reapplied because a new image resource replaces the previously tinted
        // drawable.
        ThemeColors.setImageDrawable(ivAddBookshelf);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivAddBookshelf.getLayoutParams();
        // The row shifts by the icon's full footprint. For example, a 24 px icon with 8 px margins
        // on each side moves the row 40 px right, closing the visual gap the fading icon leaves.
        int width = ivAddBookshelf.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
        ObjectAnimator ivSwitcher = ObjectAnimator.ofFloat(ivAddBookshelf, "alpha", 1f, 0f);
        ivSwitcher.setStartDelay(500);
        ObjectAnimator linearLayout12 = ObjectAnimator.ofFloat(linearLayout, "translationX", 0, width);
        linearLayout12.setStartDelay(500);

        bookshelfAnimatorSet = new AnimatorSet();
        bookshelfAnimatorSet.playTogether(ivSwitcher, linearLayout12);
        // Both parts run for 200 ms after their own 500 ms delay, so the success icon stays
        // visible for half a second first.
        bookshelfAnimatorSet.setDuration(200);
        bookshelfAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (ivAddBookshelf != null) {
                    // INVISIBLE keeps the icon's layout space, which the row's translation was
                    // computed against; GONE would reflow the row under the offset.
                    ivAddBookshelf.setVisibility(INVISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        bookshelfAnimatorSet.start();

    }

    private void reportInviteEvent(String event, boolean isClick, int bookId, String content) {
        String page = "阅读器";
        String block = "顶部";
        JSONObject json = new JSONObject();
        try {
            // 466 marks a click and 465 an exposure; the page and block strings are fixed labels
            // for the reader's top bar.
            json.put("pointId", isClick ? 466 : 465);
            json.put("page", page);
            json.put("block", block);
            json.put("position", " ");
            json.put("page_key", bookId);
            json.put("page_type", "reading");
            json.put("content", content);
        } catch (JSONException e) {
            // A JSONException is only logged, and the event is still reported with whatever fields
            // were put before the failure.
            LOG.e(e);
        }
        AnalyticsParams.report(event, json);
    }
}
