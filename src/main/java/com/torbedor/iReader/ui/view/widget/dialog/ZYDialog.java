/*
 * Builds a dialog from the settings held by a ZYDialogBuilder. The constructor either uses a
 * caller-supplied root view as it is, or inflates a default layout, styles it and places the
 * content view inside it; it then writes gravity, size, dim, offsets and flags into the window.
 * Views in the content tree tagged through setTagOnZYClick or setTagOnZYItemClick get listeners
 * that forward to the builder's ZY callbacks together with this dialog. Cancel and dismiss
 * listeners are wrapped so the plain listener runs before the show listener, and show() brackets
 * the platform show with before and after callbacks.
 */
package com.torbedor.iReader.ui.view.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.View.box.NightShadowLinearLayout;
import com.torbedor.iReader.app.DeviceInfor;

public class ZYDialog extends Dialog {
    /**
     * Values stored under R.id.dialog_set_tag_id: 1 wires a click listener and 2 wires an
     * item-click listener when the dialog is constructed.
     */
    public static final int LISTENER_ZY_ONCLICK = 1;
    public static final int LISTENER_ZY_ONITEMCLICK = 2;
    private final Context context;
    private final Object extInfo;
    private View rootView;
    private final View contentView;

    final OnZYClickListener zyClickListener;
    final OnZYItemClickListener zyItemClickListener;
    private final OnZYShowListener zyShowListener;
    private final OnZYKeyListener zyKeyListener;
    private final OnZYCommonListener zyCommonListener;

    /**
     * Package-private, so dialogs come from ZYDialogBuilder.create(), which passes the builder in
     * with its settings complete.
     */
    ZYDialog(ZYDialogBuilder builder) {
        super(builder.getContext(), builder.getTheme());
        context = builder.getContext();
        extInfo = builder.getExtInfo();
        rootView = builder.getRootView();
        //初始化
        contentView = builder.getContentView();
        // The overridden setOnCancelListener and setOnDismissListener run here, before
        // zyShowListener is assigned. Their wrappers read that field only when an event fires, so
        // the later assignment still takes effect.
        setOnKeyListener(builder.getOnKeyListener());
        setOnCancelListener(builder.getOnCancelListener());
        setOnDismissListener(builder.getOnDismissListener());
        zyClickListener = builder.getOnZYClickListener();
        zyItemClickListener = builder.getOnZYItemClickListener();
        zyShowListener = builder.getOnZYShowListener();
        zyKeyListener = builder.getOnZYKeyDownListener();
        zyCommonListener = builder.getOnZYCommonListener();

        setCanceledOnTouchOutside(builder.isCanceledOnTouchOutside());
        setCancelable(builder.isCancelable());

        // With a caller-supplied root view, background, radius, margin, padding and attaching the
        // content view are all skipped, so contentView and contentParams have no effect in that
        // case.
        boolean isRootViewDefined = rootView != null;
        if (isRootViewDefined) {
            setContentView(rootView);
        } else {
            setContentView(R.layout.zydialog);
            // The default layout's root must be a NightShadowLinearLayout, or the cast below
            // throws.
            rootView = findViewById(R.id.dialog_root_rLayout);
        }

        //初始化rootView
        if (!isRootViewDefined) {
            // A failure to set the background is only logged, and construction continues with the
            // remaining settings.
            try {
                rootView.setBackgroundResource(builder.getBackgroundResource());
            } catch (Throwable e1) {
                e1.printStackTrace();
            }
            NightShadowLinearLayout settingShadow = (NightShadowLinearLayout) rootView;
            settingShadow.setRadius(builder.getRadiusX(), builder.getRadiusY());
            if (builder.isSetMargin()) {
                // Existing layout params must be FrameLayout.LayoutParams; when there are none, a
                // MATCH_PARENT pair is created. Margins are ordered left, top, right, bottom.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootView.getLayoutParams();
                if (params == null) {
                    params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                }
                int[] margin = builder.getMargin();
                params.setMargins(margin[0], margin[1], margin[2], margin[3]);
                rootView.setLayoutParams(params);
            }
            if (builder.isSetPadding()) {
                int[] padding = builder.getPadding();
                rootView.setPadding(padding[0], padding[1], padding[2], padding[3]);
            }

            attachContent(builder.getContentParams());
        }

        //初始化window
        WindowManager.LayoutParams l = getWindow().getAttributes();
        l.gravity = builder.getGravity();
        // The default width depends on exact equality with CENTER. The default BOTTOM, or
        // BOTTOM|CENTER_HORIZONTAL, gives MATCH_PARENT, while plain CENTER gives WRAP_CONTENT.
        if (builder.getWindowWidth() == ZYDialogBuilder.INVALID) {
            if (builder.getGravity() == Gravity.CENTER) {
                l.width = WindowManager.LayoutParams.WRAP_CONTENT;
            } else {
                l.width = WindowManager.LayoutParams.MATCH_PARENT;
            }
        } else {
            l.width = builder.getWindowWidth();
        }
        if (builder.getWindowHeight() == ZYDialogBuilder.INVALID) {
            l.height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            l.height = builder.getWindowHeight();
        }
        // Each optional attribute below is written only when it differs from INVALID, otherwise
        // the window keeps the value it already has.
        if (builder.getWindowFormat() != ZYDialogBuilder.INVALID) {
            l.format = builder.getWindowFormat();
        }
        if (builder.getWindowSoftInputMode() != ZYDialogBuilder.INVALID) {
            l.softInputMode = builder.getWindowSoftInputMode();
        }
        if (builder.getUseAnimation()) {
            // When no animation id was set, the builder derives one from gravity, and that value
            // can be 0.
            l.windowAnimations = builder.getAnimationId();
        }
        // FLAG_TRANSLUCENT_STATUS is added only from API 19 (KITKAT) onward.
        if (builder.isImmersive() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            l.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        if (builder.getDimAmount() != ZYDialogBuilder.INVALID) {
            l.dimAmount = builder.getDimAmount();
        }
        if (builder.getOffsetX() != ZYDialogBuilder.INVALID) {
            l.x = builder.getOffsetX();
        }
        if (builder.getOffsetY() != ZYDialogBuilder.INVALID) {
            l.y = builder.getOffsetY();
        }
        getWindow().setAttributes(l);
    }

    private void attachContent(FrameLayout.LayoutParams contentParams) {
        if (contentView != null) {
            // The default layout must contain dialog_root_content. Listeners are bound before the
            // view is added to it, and params are set only when the builder created them through
            // setContentHeight.
            ViewGroup content = (ViewGroup) rootView.findViewById(R.id.dialog_root_content);
            if (contentParams != null) {
                contentView.setLayoutParams(contentParams);
            }
            bindListeners(contentView);
            content.addView(contentView);
        }
    }

    /**
     * 根据View#getTag方法获取标记的ID来判断当前Dialog是否需要对点击事件进行代理
     */
    private void bindListeners(View contentView) {
        // Depth first: children are visited from last to first, and then the view itself. Children
        // of an AbsListView are not visited, and only views present at construction time get
        // wired.
        if (contentView != null) {
            if (contentView instanceof ViewGroup && !(contentView instanceof AbsListView)) {
                ViewGroup vGroup = (ViewGroup) contentView;
                int childNum = vGroup.getChildCount();
                for (int pos = childNum - 1; pos >= 0; pos--) {
                    bindListeners(vGroup.getChildAt(pos));
                }
            }
            bindTagListener(contentView);
        }
    }

    private void bindTagListener(View view) {
        if (view.getId() == ZYDialogBuilder.INVALID)
            return;
        if (view.getTag(R.id.dialog_set_tag_id) == null)
            return;
        int tag;
        try {
            // A tag that is not an Integer throws ClassCastException, which is caught; tag becomes
            // -1 and no listener is bound.
            tag = (Integer) view.getTag(R.id.dialog_set_tag_id);
        } catch (Exception e) {
            e.printStackTrace();
            tag = -1;
        }
        // A click tag replaces any OnClickListener already on the view. An item-click tag binds
        // only when the view is an AbsListView and a listener exists.
        if (tag == LISTENER_ZY_ONCLICK && zyClickListener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    zyClickListener.onClick(ZYDialog.this, v);
                }
            });
        } else if (tag == LISTENER_ZY_ONITEMCLICK && zyItemClickListener != null && view instanceof AbsListView) {
            ((AbsListView) view).setOnItemClickListener(new AbsListView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The parent is cast to ListView before it is handed to the callback.
                    zyItemClickListener.onItemClick(ZYDialog.this, (ListView) parent, view, position, id);
                }
            });
        }
    }

    public static ZYDialogBuilder newDialog(Context context) {
        // Entry point for building a dialog. A null context makes the builder constructor throw
        // NullPointerException.
        return new ZYDialogBuilder(context);
    }

    /**
     * 设置点击事件被ZYDialog代理
     */
    public static void setTagOnZYClick(View view) {
        // Must be called before create(), because tags are read only in the constructor. A later
        // call to either tagging method overwrites this tag.
        if (view != null)
            view.setTag(R.id.dialog_set_tag_id, LISTENER_ZY_ONCLICK);
    }

    /**
     * 设置ItemClick事件被ZYDialog代理
     */
    public static void setTagOnZYItemClick(View view) {
        if (view != null)
            view.setTag(R.id.dialog_set_tag_id, LISTENER_ZY_ONITEMCLICK);
    }

    @Override
    public void dismiss() {
        // Any Throwable from the platform dismiss is logged and not rethrown.
        try {
            super.dismiss();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A true result from the key listener consumes the event. On false, super dispatch runs
        // without asking the listener again.
        return (zyKeyListener != null && zyKeyListener.onKeyCallback(ZYDialog.this, event.getKeyCode(), event)) || super.dispatchKeyEvent(event);
    }

    public View getContentView() {
        return contentView;
    }

    public Object getExtInfo() {
        return extInfo;
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs after the platform handling, with the same focus flag.
        if (zyCommonListener != null) {
            zyCommonListener.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public void setOnCancelListener(@Nullable final OnCancelListener listener) {
        // The wrapper is installed even for a null listener, so zyShowListener is still told about
        // a cancel. Both callbacks receive this dialog, not the argument passed to onCancel.
        super.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                if (listener != null)
                    listener.onCancel(ZYDialog.this);

                if (zyShowListener != null)
                    zyShowListener.onCancel(ZYDialog.this);
            }
        });
    }

    @Override
    public void setOnDismissListener(@Nullable final OnDismissListener listener) {
        // Same scheme as the cancel wrapper: the plain dismiss listener runs first, then
        // zyShowListener.onDismiss, both with this dialog.
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                if (listener != null)
                    listener.onDismiss(ZYDialog.this);

                if (zyShowListener != null)
                    zyShowListener.onDismiss(ZYDialog.this);
            }
        });
    }

    @Override
    public void show() {

        // The builder's context must be an Activity, or this cast throws. When it is finishing,
        // nothing is shown and onBeforeShow is not called.
        if (((Activity) context).isFinishing())
            return;

        if (zyShowListener != null)
            zyShowListener.onBeforeShow(ZYDialog.this);

        // The window is added non-focusable and made focusable only after super.show() returns. If
        // show throws, the clear is skipped and the flag stays set.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        try {
            super.show();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        //EMUI 上设置浅色状态栏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && DeviceInfor.isEMUI()) {
            View decorView = getWindow().getDecorView();
            int option = decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(option);
        }

        if (zyShowListener != null)
            zyShowListener.onAfterShow(ZYDialog.this);

    }
}
