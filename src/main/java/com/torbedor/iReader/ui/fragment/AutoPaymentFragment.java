/*
 * Shows and edits the auto-payment settings held in an AutoPayBean that the AutoPaymentPresenter
 * owns; the constructor attaches that presenter. onCreateView inflates the layout and wires the
 * click handlers and title bar. bindAutoPayBean then fills the two amount rows, records the first
 * focus indexes it sees as baselines, and sets the pay and cancel buttons from the sign status.
 * Picking an entry in the amount dialog writes the bean's focusIndex, and refreshPayButtonState
 * enables saving only when a pick differs from its baseline. Signing, closing and saving go
 * through the presenter, and a result for request code 28672 either retries the pay click or
 * reloads the info.
 */
package com.torbedor.iReader.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fetcher.AutoPayBean;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.AlphaImageView;
import com.torbedor.iReader.ui.view.AutoPayDialogContent;
import com.torbedor.iReader.ui.view.AutoPaymentItem;
import com.torbedor.iReader.ui.view.EmptyViewGroup;
import com.torbedor.iReader.ui.view.widget.AutoPayCancelContent;
import com.torbedor.iReader.ui.view.widget.AutoPayDialogItem;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.ui.view.widget.titlebar.Menu;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;

import app.core.ActivityLauncher;
import app.core.AutoPaymentPresenter;

/**
 * 自动付费信息展示页，需结合 {@link AutoPaymentPresenter} 使用
 * @see AutoPaymentPresenter
 */
public class AutoPaymentFragment extends BaseFragment<AutoPaymentPresenter> implements
        View.OnClickListener {

    public View rootView;
    public View contentView;
    public EmptyViewGroup emptyView;
    public TitleBar titleBar;
    public Menu<PlayTrendsView> playTrendsMenu;

    public TextView headerHintText;
    public AlphaImageView headerHintIcon;
    public AutoPaymentItem priceLowItem;
    public AutoPaymentItem autoPaymentLevelItem;
    public AutoPaymentItem methodItem;
    public TextView payButton;
    public TextView cancelButton;

    /**
     * Width for both dialogs, set in onCreateView to the display width minus 25dp converted to
     * pixels.
     */
    public int dialogWidth;
    public ZYDialog cancelDialog;
    /**
     * Amount picker dialog; it is nulled on every dismiss, while its content view dialogContent is
     * kept and reused for later showings.
     */
    public ZYDialog levelDialog;
    public AutoPayDialogContent dialogContent;

    /**
     * Baselines, where -1 means not yet recorded; bindAutoPayBean sets each one only while it is
     * negative, so later binds keep the first value, and refreshPayButtonState compares the bean's
     * current focusIndex against them.
     */
    public int underLevelFocusIndex = -1;
    public int amountInfoFocusIndex = -1;

    public AutoPaymentFragment() {
        // The presenter is attached in the constructor so mPresenter is already set when lifecycle
        // callbacks and click handlers use it.
        setPresenter(new AutoPaymentPresenter(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_auto_payment, null);

        // For example, on a 1080 px wide display where 25dp converts to 75 px, the dialogs are
        // 1005 px wide.
        dialogWidth = DeviceInfor.DisplayWidth() - Util.dipToPixel2(getActivity(), 25);
        // Baselines are cleared on each view creation so the next bind records fresh ones;
        // onViewStateRestored runs later and may put saved values back.
        underLevelFocusIndex = -1;
        amountInfoFocusIndex = -1;

        initViews();
        initTitleBar();
        return rootView;
    }

    private void initViews() {
        contentView = rootView.findViewById(R.id.auto_payment_content);
        emptyView = rootView.findViewById(R.id.auto_payment_empty);
        titleBar = rootView.findViewById(R.id.title_bar);

        headerHintText = rootView.findViewById(R.id.header_hint_text);
        headerHintIcon = rootView.findViewById(R.id.header_hint_icon);
        priceLowItem = rootView.findViewById(R.id.price_low);
        autoPaymentLevelItem = rootView.findViewById(R.id.auto_payment_level);
        methodItem = rootView.findViewById(R.id.auto_payment_method);
        payButton = rootView.findViewById(R.id.auto_payment_btn);
        cancelButton = rootView.findViewById(R.id.auto_payment_cancel);

        // One listener serves all five views; onClick tells them apart by identity.
        headerHintIcon.setOnClickListener(AutoPaymentFragment.this);
        priceLowItem.setOnClickListener(AutoPaymentFragment.this);
        autoPaymentLevelItem.setOnClickListener(AutoPaymentFragment.this);
        payButton.setOnClickListener(AutoPaymentFragment.this);
        cancelButton.setOnClickListener(AutoPaymentFragment.this);

        setContentVisible(true);
        emptyView.setReFetchListener(new EmptyViewGroup.ReFetchListener() {
            @Override
            public void onReFetch() {
                if (mPresenter != null) {
                    // Retry from the empty view reloads with false, while the result handlers pass
                    // true.
                    mPresenter.requestInfo(false);
                }
            }
        });
    }

    private void initTitleBar() {
        titleBar.setTitle(R.string.auto_payment_title);
        titleBar.setNavigationIconDefault();
        titleBar.setImmersive(getIsImmersive());
        titleBar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The menu view is created on first request and cached in mView; when the referenced
        // context is gone the cached view is dropped and null is returned.
        playTrendsMenu = new Menu<PlayTrendsView>() {

            @Override
            public PlayTrendsView getMenuView() {
                if (mContextRef != null) {
                    Context context = mContextRef.get();
                    if (context != null) {
                        if (mView != null) {
                            return mView;
                        } else {
                            mView = new PlayTrendsView(context);
                            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            mView.setLayoutParams(layoutParams);
                            mView.setDefaultPadding();
                            return mView;
                        }
                    } else {
                        if (mView != null) {
                            mView = null;
                        }
                    }
                }
                return mView;
            }
        };
        titleBar.addMenu(playTrendsMenu);

        titleBar.onThemeChanged(true);

        Util.setActionBarBackground(titleBar.getNavigationView(), getActivity());

        // Passing false adds the audio play entry to the menu view; onDestroy passes true to
        // remove it, so the two calls pair up over the fragment's life.
        setAudioPlayEntryVisible(false);
    }

    public void setAudioPlayEntryVisible(boolean visible) {
        // true 时移除正在播放音频图标，false 时添加
        if (playTrendsMenu != null) {
            if (visible) {
                PluginRely.removeViewAudioPlayEntry(playTrendsMenu.getMenuView());
            } else {
                PluginRely.addViewAudioPlayEntry(playTrendsMenu.getMenuView());
            }
        }
    }

    /**
     * @param visible true : 显示信息 </br>
     *                false : 显示空View
     */
    public void setContentVisible(boolean visible) {
        // Content and empty view are always given opposite visibilities.
        contentView.setVisibility(visible ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(visible ? View.GONE : View.VISIBLE);
        if (visible) {
            emptyView.showState(0, "");
        } else {
            // When the content is hidden, the empty view shows the no-network tip string.
            emptyView.showState(1, getResources().getString(R.string.tip_no_Net));
        }
    }

    public void bindAutoPayBean(AutoPayBean bean) {
        if (bean != null) {
            if (bean.tips != null) {
                headerHintText.setText(bean.tips.text);
            }

            if (bean.underAmountLevel != null && bean.underAmountLevel.list != null
                    && bean.underAmountLevel.list.size() > 0) {
                // A focusIndex outside the list falls back to 0.
                int focusIndex = bean.underAmountLevel.focusIndex >= 0
                        && bean.underAmountLevel.focusIndex < bean.underAmountLevel.list
                        .size() ? bean.underAmountLevel.focusIndex : 0;
                // Only the first bind sets the baseline: a first bind with focusIndex 2 stores 2,
                // and a later bind with 1 still leaves 2, so the pay button compares against what
                // the page first showed.
                if (underLevelFocusIndex < 0) {
                    underLevelFocusIndex = focusIndex;
                }
                AutoPayBean.PriceBean priceBean = bean.underAmountLevel.list.get(focusIndex);
                // This row shows only price plus unit; unlike the level row, it has no hint line.
                priceLowItem.valueText.setText(priceBean.price + bean.underAmountLevel.unit);
            }

            if (bean.amountInfo != null && bean.amountInfo.list != null
                    && bean.amountInfo.list.size() > 0) {
                // Same clamping as for the under-amount row: focusIndex 4 with a 3-entry list
                // shows entry 0.
                int focusIndex = bean.amountInfo.focusIndex >= 0
                        && bean.amountInfo.focusIndex < bean.amountInfo.list.size() ? bean
                        .amountInfo.focusIndex : 0;
                if (amountInfoFocusIndex < 0) {
                    amountInfoFocusIndex = focusIndex;
                }
                AutoPayBean.PriceBean priceBean = bean.amountInfo.list.get(focusIndex);
                bindPriceItem(autoPaymentLevelItem, priceBean, bean.amountInfo.unit);
            }

            // Runs before waitingForData is cleared below, so refreshSignState still sees the flag
            // during a sign flow and can report the outcome.
            refreshSignState(bean.signStatus);
        }

        // Cleared even when bean is null, so any pending sign flow ends with this bind.
        mPresenter.waitingForData = false;
    }

    /**
     * 绑定充值相关items
     */
    private void bindPriceItem(AutoPaymentItem item, AutoPayBean.PriceBean bean, String unit) {
        item.valueText.setText(bean.price + unit);
        // An empty or null text hides the hint line entirely.
        if (TextUtils.isEmpty(bean.text)) {
            item.setHintNameVisable(false);
        } else {
            item.setHintNameVisable(true);
            item.hintNameText.setText(getResources()
                    .getString(R.string.auto_payment_pay_level_hint, bean.text));
        }
    }

    /**
     * 根据签约状态调整ui展示
     */
    private void refreshSignState(boolean isSign) {
        // On a successful sign during the flow the page closes and the button setup below is
        // skipped; a failure only toasts and falls through.
        if (mPresenter.waitingForData) {
            // 正处于签约流程中需要提示用户
            APP.showToast(
                    getResources().getString(isSign ? R.string.auto_payment_open_success : R
                            .string.auto_payment_open_fail));
            if (isSign) {
                finish();
                return;
            }
        }
        payButton.setText(
                getResources().getString(isSign ? R.string.save_note : R.string.auto_payment_btn));
        // Signed: the pay button starts disabled and is re-enabled only by refreshPayButtonState
        // once a pick changes.
        if (isSign) {
            cancelButton.setText(R.string.auto_payment_close_hint);
            payButton.setEnabled(false);
        } else {
            payButton.setEnabled(true);
            String closeHint = getResources().getString(R.string.auto_payment_close_hint_2);
            SpannableString spannableStr = new SpannableString(closeHint);
            // Bolds characters at indexes 1 through 5 of the hint, so the string resource must be
            // at least 6 characters long or setSpan throws.
            spannableStr.setSpan(new StyleSpan(Typeface.BOLD), 1, 6,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            cancelButton.setText(spannableStr);
        }
    }

    private void onPayClicked() {
        // Nothing happens until the presenter holds a bean.
        if (mPresenter == null || mPresenter.getAutoPayBean() == null)
            return;
        if (mPresenter.getAutoPayBean().signStatus) {
            // An enabled button means at least one pick differs from its baseline, so an unchanged
            // form is never saved.
            if (payButton.isEnabled()) {
                mPresenter.saveAutoPayChange(true);
            }
        } else {
            // Unsigned: the click starts the sign flow instead of saving.
            mPresenter.requestSign(true);
        }
    }

    private void showCancelDialog() {
        // A new dialog is built on every call because both dismissCancelDialog and the dismiss
        // listener null cancelDialog.
        if (cancelDialog == null) {
            AutoPayCancelContent mCancelContent = new AutoPayCancelContent(getActivity());

            // Keep button: it only closes the dialog and logs a cancel click event.
            mCancelContent.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissCancelDialog();
                    // 关闭埋点
                    EventMapData data = new EventMapData();
                    data.page_type = "auto_recharge_win";
                    data.page_name = "自动充值页";
                    data.cli_res_type = "cancel";
                    // 再思考一下
                    Util.clickEvent(data);
                }
            });

            // Close button: it closes the dialog, asks the presenter to end auto payment, and logs
            // a close click event.
            mCancelContent.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissCancelDialog();
                    if (mPresenter != null) {
                        mPresenter.requestClose(true);
                    }
                    //关闭埋点
                    EventMapData data = new EventMapData();
                    data.page_type = "auto_recharge_win";
                    data.page_name = "自动充值页";
                    data.cli_res_type = "close";
                    Util.clickEvent(data);
                }
            });

            cancelDialog = ZYDialog.newDialog(getActivity())
                    .setContent(mCancelContent)
                    .setWindowWidth(dialogWidth)
                    .setGravity(Gravity.CENTER).create();
            cancelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancelDialog = null;
                }
            });
        }
        cancelDialog.show();
    }

    /**
     * One content view serves both amount rows; the row and AmountBean passed in decide which list
     * is shown and which row a pick updates.
     */
    private void showAmountDialog(final AutoPaymentItem item, final AutoPayBean.AmountBean bean) {
        // A missing or empty list shows no dialog.
        if (item == null || bean == null || bean.list == null || bean.list.size() <= 0)
            return;

        if (dialogContent == null) {
            dialogContent = new AutoPayDialogContent(getActivity());
        }

        dialogContent.titleText.setText(bean.title);
        // Set on every call; the new listener replaces the previous one.
        dialogContent.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissLevelDialog();
            }
        });

        // Item views are reused only when the count matches: moving from a 3-entry list to another
        // 3-entry list keeps the views, while 3 to 4 rebuilds them all.
        boolean reBuildList = bean.list.size() != dialogContent.itemContainer.getChildCount();
        if (reBuildList) {
            dialogContent.itemContainer.removeAllViews();
        }

        final int listSize = bean.list.size();
        for (int i = 0; i < listSize; i++) {
            AutoPayDialogItem dialogItem;
            if (reBuildList) {
                dialogItem = new AutoPayDialogItem(getActivity());
                dialogContent.itemContainer.addView(dialogItem, new LinearLayout.LayoutParams(LinearLayout
                        .LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            } else {
                dialogItem = (AutoPayDialogItem) dialogContent.itemContainer.getChildAt(i);
            }

            // Marks the entry whose index equals the bean's focusIndex; an out-of-range index
            // marks none.
            dialogItem.selectView.setSelectStatus(bean.focusIndex == i);

            final int index = i;
            // Handlers are reattached on every showing so a reused item captures the current row,
            // bean and index.
            dialogItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pick is written into the bean itself, which is what
                    // refreshPayButtonState and later saves read.
                    bean.focusIndex = index;
                    bindPriceItem(item, bean.list.get(bean.focusIndex), bean.unit);
                    // 根据选项是否与页面初始展示状态不同来判断确定按钮是否置灰
                    refreshPayButtonState();
                    dismissLevelDialog();
                }
            });
            dialogItem.priceText.setText(bean.list.get(i).price + bean.unit);
        }

        if (levelDialog == null) {
            // The reused content view may still hang on the previous dialog's window; it is
            // detached first because a view can have only one parent.
            if (dialogContent.getParent() != null) {
                ((ViewGroup) dialogContent.getParent()).removeView(dialogContent);
            }
            levelDialog = ZYDialog.newDialog(getActivity())
                    .setContent(dialogContent)
                    .setWindowWidth(dialogWidth)
                    .setGravity(Gravity.CENTER).create();
            // Any dismiss, including a back press or an outside touch, nulls levelDialog, so the
            // next call builds a new dialog around the same content.
            levelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dismissLevelDialog();
                }
            });
        }
        levelDialog.show();
    }

    private void refreshPayButtonState() {
        if (mPresenter == null || mPresenter.getAutoPayBean() == null)
            return;

        // Only a signed state is checked; unsigned, the button stays enabled as refreshSignState
        // left it.
        if (mPresenter.getAutoPayBean().signStatus) {
            // True when underAmountLevel exists and its focusIndex differs from the baseline.
            boolean underAmountAble =
                    mPresenter.getAutoPayBean().underAmountLevel != null &&
                            mPresenter.getAutoPayBean().underAmountLevel.focusIndex !=
                                    underLevelFocusIndex;
            // The ternary covers the whole || condition: if amountInfo is missing or unchanged,
            // the result follows underAmountAble, otherwise a changed amount enables the button.
            // With baselines 0 and 2, picks 0 and 3 enable it; picks 0 and 2 disable it.
            boolean amountAble =
                    mPresenter.getAutoPayBean().amountInfo == null ||
                            mPresenter.getAutoPayBean().amountInfo.focusIndex ==
                                    amountInfoFocusIndex ? underAmountAble : true;
            payButton.setEnabled(amountAble);
        }
    }

    @Override
    public void onClick(View v) {
        // Opens tips.url only when the bean carries a non-empty link.
        if (v == headerHintIcon) {
            if (mPresenter != null && mPresenter.getAutoPayBean() != null
                    && mPresenter.getAutoPayBean().tips != null
                    && !TextUtils.isEmpty(mPresenter.getAutoPayBean().tips.url)) {
                ActivityLauncher.openUrl(getActivity(),
                        mPresenter.getAutoPayBean().tips.url,
                        null);
            }
        } else if (v == priceLowItem) {
            if (mPresenter != null && mPresenter.getAutoPayBean() != null) {
                showAmountDialog(priceLowItem, mPresenter.getAutoPayBean().underAmountLevel);
            }
        } else if (v == autoPaymentLevelItem) {
            if (mPresenter != null && mPresenter.getAutoPayBean() != null) {
                showAmountDialog(autoPaymentLevelItem, mPresenter.getAutoPayBean().amountInfo);
            }
        } else if (v == payButton) {
            onPayClicked();
        } else if (v == cancelButton) {
            // Acts only when signed: it opens the confirm dialog and logs a close click from the
            // page itself, separate from the dialog's own events.
            if (mPresenter != null && mPresenter.getAutoPayBean() != null
                    && mPresenter.getAutoPayBean().signStatus) {
                showCancelDialog();
                //关闭埋点
                EventMapData data = new EventMapData();
                data.page_type = "auto_recharge";
                data.page_name = "自动充值页";
                data.cli_res_type = "close";
                Util.clickEvent(data);
            }
        }
    }

    /**
     * The null and isShowing checks let this run from both dialog buttons without a second
     * dismiss, and nulling the field forces a fresh dialog next time.
     */
    private void dismissCancelDialog() {
        if (cancelDialog != null) {
            if (cancelDialog.isShowing()) {
                cancelDialog.dismiss();
            }
            cancelDialog = null;
        }
    }

    /**
     * Also reached from the dismiss listener; the null and isShowing checks keep that second entry
     * from dismissing again.
     */
    private void dismissLevelDialog() {
        if (levelDialog != null) {
            if (levelDialog.isShowing()) {
                levelDialog.dismiss();
            }
            levelDialog = null;
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent bundle) {
        // On RESULT_OK for request code 28672: if a sign was requested, the pay click is retried;
        // otherwise the info is reloaded with true.
        if (requestCode == 28672 && resultCode == Activity.RESULT_OK) {
            if (mPresenter != null) {
                if (mPresenter.signRequested) {
                    // The flag is cleared first so it applies to one result only.
                    mPresenter.signRequested = false;
                    onPayClicked();
                } else {
                    mPresenter.requestInfo(true);
                }
            }
        }
        super.onFragmentResult(requestCode, resultCode, bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Same handling as onFragmentResult, for results that arrive through the activity
        // callback.
        if (requestCode == 28672 && resultCode == Activity.RESULT_OK) {
            if (mPresenter != null) {
                if (mPresenter.signRequested) {
                    mPresenter.signRequested = false;
                    onPayClicked();
                } else {
                    mPresenter.requestInfo(true);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes the audio play entry that initTitleBar added.
        setAudioPlayEntryVisible(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Bean and baselines are saved together, and only once a bean is loaded; otherwise the
        // restore path finds no key and the -1 baselines from onCreateView stay.
        if (mPresenter != null && mPresenter.getAutoPayBean() != null && outState != null) {
            outState.putSerializable("autoPaymentBean", mPresenter.getAutoPayBean());
            outState.putInt("underLevelFocusIndex", underLevelFocusIndex);
            outState.putInt("amountInfoFocusIndex", amountInfoFocusIndex);
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // onCreateView has reset the baselines to -1; the saved baselines are restored, so the
        // restored bean's unsaved focus indexes still differ from them.
        if (savedInstanceState != null && savedInstanceState.containsKey("autoPaymentBean")) {
            AutoPayBean bean = (AutoPayBean) savedInstanceState
                    .getSerializable("autoPaymentBean");
            if (bean != null && mPresenter != null) {
                underLevelFocusIndex = savedInstanceState.getInt("underLevelFocusIndex", -1);
                amountInfoFocusIndex = savedInstanceState.getInt("amountInfoFocusIndex", -1);
                // The bean goes to the presenter before binding, so later clicks and saves read
                // this restored copy.
                mPresenter.setAutoPayBean(bean);
                bindAutoPayBean(bean);
                // Binding alone leaves the pay button disabled when signed; this call re-enables
                // it if the restored picks differ from the baselines.
                refreshPayButtonState();
            }
        }
    }

    /**
     * Overwrites the baseline that refreshPayButtonState compares underAmountLevel.focusIndex
     * with.
     */
    public void setUnderLevelFocusIndex(int index) {
        this.underLevelFocusIndex = index;
    }

    /**
     * Overwrites the baseline that refreshPayButtonState compares amountInfo.focusIndex with.
     */
    public void setAmountInfoFocusIndex(int index) {
        this.amountInfoFocusIndex = index;
    }

    /**
     * Empty body; calling it changes nothing.
     */
    public void refreshView() {}
}
