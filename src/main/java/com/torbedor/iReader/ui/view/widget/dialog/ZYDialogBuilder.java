/*
 * Collects dialog settings through chained setters that each return this same builder; create()
 * passes the builder to the ZYDialog constructor, which reads the settings back through the
 * protected getters. INVALID marks int and float settings left unset so the dialog leaves those
 * window values as they are. Some getters resolve defaults only when called: theme falls back to
 * ZYDialogTheme, animation is picked from gravity, background becomes transparent when transparent
 * is on, and the content view is inflated from a layout id when no view was given.
 */
package com.torbedor.iReader.ui.view.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import com.vellelor.iReaderFree.R;

import java.util.Arrays;

public  class ZYDialogBuilder {
    /**
     * Compared as a plain value, so passing -9527 to any setter is the same as never calling it.
     */
    public static final int INVALID = -9527;

    private View contentView;
    private int contentLayoutId = INVALID;
    private int theme = INVALID;
    private int reservedValue = INVALID;
    private Object extInfo;

    private Context context;
    private DialogInterface.OnCancelListener cancelListener;
    private DialogInterface.OnDismissListener dismissListener;
    private DialogInterface.OnKeyListener keyListener;
    private OnZYClickListener zyClickListener;
    private OnZYItemClickListener zyItemClickListener;
    private OnZYShowListener zyShowListener;
    private OnZYKeyListener zyKeyListener;
    private OnZYCommonListener zyCommonListener;

    private int windowFormat = INVALID;
    /**
     * Stored as -9527.0f. The dialog compares it with the int constant, which widens to that same
     * float.
     */
    private float dimAmount = INVALID;
    private int windowSoftInputMode = INVALID;
    private int windowWidth = INVALID;
    private int windowHeight = INVALID;
    /**
     * Filled with INVALID in the constructor, while padding stays zero; each array is applied only
     * when its flag is set.
     */
    private final int[] margin = new int[4];
    private boolean setMargin = false;
    private final int[] padding = new int[4];
    private boolean setPadding = false;
    /**
     * BOTTOM by default, which leads to a MATCH_PARENT width and the bottom animation unless those
     * are set.
     */
    private int gravity = Gravity.BOTTOM;
    private boolean canceledOnTouchOutside = true;
    private boolean cancelable = true;
    private boolean useAnimation = true;
    private int animationId = INVALID;

    private boolean immersive;
    private boolean transparent = false;
    /**
     * Used only when transparent is false; otherwise getBackgroundResource returns
     * transparentColorId.
     */
    private int backgroundResource = android.R.color.white;
    private int offsetX = INVALID;
    private int offsetY = INVALID;
    private FrameLayout.LayoutParams contentParams = null;
    private float radiusX = 0;
    private float radiusY = 0;
    private static final int transparentColorId = android.R.color.transparent;
    private View rootView;

    protected ZYDialogBuilder(Context context) {
        // Protected, so code outside this package gets a builder through ZYDialog.newDialog.
        if (context == null) {
            throw new NullPointerException("Context may not be null");
        }
        this.context = context;
        Arrays.fill(margin, INVALID);
    }

    /**
     * 根据Dialog显示Window的位置显示对应的Dialog动画
     */
    private int gravityToAnimation(int gravity) {
        // Checks use bit masks in the order TOP, BOTTOM, CENTER. For BOTTOM|CENTER_HORIZONTAL
        // (0x51), 0x51 & 0x30 is 0x10, which is not TOP, and 0x51 & 0x50 is BOTTOM, so the bottom
        // animation is chosen. A lone LEFT matches none of them and returns 0.
        if ((gravity & Gravity.TOP) == Gravity.TOP) {
            return R.style.Animation_dialogTop;
        } else if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            return R.style.Animation_dialogBottom;
        } else if ((gravity & Gravity.CENTER) == Gravity.CENTER) {
            return R.style.Animation_dialogCenter;
        }
        return 0;
    }

    private View inflateContent(Context context, int id, View contentView) {
        // A given view takes priority over the id. Inflating with a null parent drops layout
        // params from the XML root, and the result is not cached, so each call without a view
        // inflates again.
        if (contentView == null && id != INVALID) {
            contentView = LayoutInflater.from(context).inflate(id, null);
        }
        return contentView;
    }

    public ZYDialog create() {
        // Each call constructs a new ZYDialog from the current settings.
        return new ZYDialog(this);
    }

    protected int getAnimationId() {
        // An explicit id wins; otherwise it follows the gravity at the time of the call.
        return animationId == INVALID ? gravityToAnimation(gravity) : animationId;
    }

    protected int getBackgroundResource() {
        return getIsTransparent() ? transparentColorId : backgroundResource;
    }

    protected FrameLayout.LayoutParams getContentParams() {
        return contentParams;
    }

    protected View getContentView() {
        return inflateContent(context, contentLayoutId, contentView);
    }

    protected Context getContext() {
        return context;
    }

    protected float getDimAmount() {
        return dimAmount;
    }

    protected Object getExtInfo() {
        return extInfo;
    }

    protected int getGravity() {
        return gravity;
    }

    protected boolean getIsTransparent() {
        return transparent;
    }

    protected int[] getMargin() {
        // Returns the internal array itself, so writes through it change the builder's state.
        return margin;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }


    protected DialogInterface.OnCancelListener getOnCancelListener() {
        return cancelListener;
    }


    protected DialogInterface.OnDismissListener getOnDismissListener() {
        return dismissListener;
    }

    protected DialogInterface.OnKeyListener getOnKeyListener() {
        return keyListener;
    }

    protected OnZYClickListener getOnZYClickListener() {
        return zyClickListener;
    }

    protected OnZYCommonListener getOnZYCommonListener() {
        return zyCommonListener;
    }

    protected OnZYItemClickListener getOnZYItemClickListener() {
        return zyItemClickListener;
    }

    protected OnZYKeyListener getOnZYKeyDownListener() {
        return zyKeyListener;
    }

    protected OnZYShowListener getOnZYShowListener() {
        return zyShowListener;
    }

    protected int[] getPadding() {
        return padding;
    }

    protected float getRadiusX() {
        return radiusX;
    }

    protected float getRadiusY() {
        return radiusY;
    }

    protected View getRootView() {
        return rootView;
    }

    protected int getTheme() {
        // Falls back to ZYDialogTheme when no theme was set or when INVALID was passed.
        return theme == INVALID ? R.style.ZYDialogTheme : theme;
    }


    protected boolean getUseAnimation() {
        return useAnimation;
    }

    protected int getWindowFormat() {
        return windowFormat;
    }

    protected int getWindowHeight() {
        return windowHeight;
    }

    protected int getWindowSoftInputMode() {
        return windowSoftInputMode;
    }


    protected int getWindowWidth() {
        return windowWidth;
    }

    protected boolean isCancelable() {
        return cancelable;
    }

    protected boolean isCanceledOnTouchOutside() {
        return canceledOnTouchOutside;
    }

    protected boolean isImmersive() {
        return immersive;
    }


    protected boolean isSetMargin() {
        return setMargin;
    }

    protected boolean isSetPadding() {
        return setPadding;
    }

    /**
     * 设置进入动画
     */
    public ZYDialogBuilder setAnimationId(int animationId) {
        // Used only while useAnimation is true; otherwise the window keeps its existing animation.
        this.animationId = animationId;
        return this;
    }

    /**
     * 设置背景色渲染
     */
    public ZYDialogBuilder setBackgroundResource(int backgroundResource) {
        this.backgroundResource = backgroundResource;
        return this;
    }

    /**
     * 设置对话框是否可被取消
     */
    public ZYDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * 设置点击对话框外部时是否取消对话框
     */
    public ZYDialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    public ZYDialogBuilder setContent(View contentView) {
        this.contentView = contentView;
        return this;
    }

    /**
     * @param height View#getLayoutParams().height 配合setContent(View contentView)使用
     */
    public ZYDialogBuilder setContentHeight(int height) {
        // The first call creates params with width MATCH_PARENT, this height and BOTTOM gravity;
        // later calls change only the height. These params apply only with the default root view.
        if (contentParams == null) {
            contentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM);
        } else {
            contentParams.height = height;
        }
        return this;
    }

    /**
     * 设置对话框蒙层透明度
     */
    public ZYDialogBuilder setDimAmount(float dimAmount) {
        // Written to the window's dimAmount unless it equals INVALID.
        this.dimAmount = dimAmount;
        return this;
    }

    /**
     * 设置Dialog携带的数据，外部传递的数据
     */
    public ZYDialogBuilder setExtInfo(Object extInfo) {
        this.extInfo = extInfo;
        return this;
    }

    /**
     * 设置对话框Window显示的位置，默认BOTTOM
     */
    public ZYDialogBuilder setGravity(int gravity) {
        // Also drives the default window width and the default animation.
        this.gravity = gravity;
        return this;
    }

    public ZYDialogBuilder setOffsetX(int offsetX) {
        // Written to the window's x and y only when not INVALID.
        this.offsetX = offsetX;
        return this;
    }

    public ZYDialogBuilder setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        return this;
    }


    public ZYDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public ZYDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    /**
     * ZYDialog通用Click回调
     *
     * @see ZYDialog#setTagOnZYClick(View)
     */
    public ZYDialogBuilder setOnZYClickListener(OnZYClickListener zyClickListener) {
        // Only views tagged with ZYDialog.setTagOnZYClick before create() forward clicks here.
        this.zyClickListener = zyClickListener;
        return this;
    }

    public ZYDialogBuilder setOnZYCommonListener(OnZYCommonListener zyCommonListener) {
        this.zyCommonListener = zyCommonListener;
        return this;
    }

    public ZYDialogBuilder setOnZYItemClickListener(OnZYItemClickListener zyItemClickListener) {
        this.zyItemClickListener = zyItemClickListener;
        return this;
    }

    public ZYDialogBuilder setOnZYKeyCallbackListener(OnZYKeyListener zyKeyListener) {
        this.zyKeyListener = zyKeyListener;
        return this;
    }

    /**
     * 设置rootView显示内容距离边界的距离
     */
    public ZYDialogBuilder setPadding(int left, int top, int right, int bottom) {
        // Values are stored left, top, right, bottom and applied to the default root view only.
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
        setPadding = true;
        return this;
    }

    public ZYDialogBuilder setRadius(float radius) {
        // One value for both axes, passed to NightShadowLinearLayout.setRadius; it has no effect
        // with a custom root view.
        this.radiusX = radius;
        this.radiusY = radius;
        return this;
    }

    public ZYDialogBuilder setRootView(View rootView) {
        // A non-null root becomes the dialog's whole content, and the background, radius, padding
        // and content settings are then skipped.
        this.rootView = rootView;
        return this;
    }

    /**
     * 设置Dialog 主题
     */
    public ZYDialogBuilder setTheme(int theme) {
        this.theme = theme;
        return this;
    }

    /**
     * 设置Window透明
     */
    public ZYDialogBuilder setTransparent(boolean transparent) {
        // When true, it overrides any resource set through setBackgroundResource.
        this.transparent = transparent;
        return this;
    }

    /**
     * 是否启用自定义动画
     */
    public ZYDialogBuilder setUseAnimation(boolean useAnimation) {
        // Set to false to leave the window animation from the theme in place, whatever animationId
        // holds.
        this.useAnimation = useAnimation;
        return this;
    }

    public ZYDialogBuilder setWindowFormat(int windowFormat) {
        // Applied to the window's format only when not INVALID.
        this.windowFormat = windowFormat;
        return this;
    }

    public ZYDialogBuilder setWindowWidth(int windowWidth) {
        // An explicit width replaces the gravity-based default of WRAP_CONTENT or MATCH_PARENT.
        this.windowWidth = windowWidth;
        return this;
    }
}
