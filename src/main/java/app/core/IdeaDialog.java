/*
 * Shows a bottom-anchored, full-window dialog for writing a note, with an optional summary line
 * above the editor and a row that switches the note between self-only and public. Callers build a
 * Bundle with the static helpers; the constructor inflates and binds the views, and onCreate reads
 * the Bundle to fill the editor, summary, hint, prefilled content and visibility state. A submit
 * from the editor goes through submitIdea, which either finishes at once or hands runnables to
 * LoginGuard.requireLogin. finishWithResult dismisses the dialog and passes the trimmed text,
 * summary and visibility flag to the IdeaDoneListener. The close button and Back both go through
 * closeWithConfirm, and every key, touch and trackball event is also reported to the host
 * activity.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditText;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class IdeaDialog extends Dialog {
    /**
     * Bundle keys for the arguments; the getters below read the same strings as literals, so
     * renaming a constant here does not change what they read.
     */
    public static final String bundleTrackSourceKey = "bundle_track_source";
    public static final String bookListTrackSource = "track_source_book_list";
    public static final String summaryKey = "Summary";
    public static final String contentKey = "Content";
    public static final String hintKey = "Hint";
    public static final String onlyForSelfKey = "OnlyForSelf";
    public static final String onlineBookKey = "onlineBook";
    public static final String bookIdKey = "bookID";
    public static final String bookNameKey = "bookName";
    public static final String showPermissionKey = "bundle_show_permission";
    public static final String showEmojiKey = "bundle_show_emoji";
    public static final String submitTextKey = "bundle_submit_text";
    public static final String maxCountKey = "bundle_max_count";
    public static final String formatTextKey = "bundle_format_text";
    /**
     * Held weakly so the dialog does not keep the activity alive; getActivity returns null once it
     * is collected, and every caller checks for that.
     */
    public WeakReference<Activity> activityRef;
    public IdeaDoneListener doneListener;
    public Bundle args;
    public static final boolean defaultEnabled = true;
    /**
     * Assigned once in the static initializer from the read config, so it is fixed at class load;
     * it is the fallback for OnlyForSelf when the Bundle or the key is absent.
     */
    public static final boolean defaultOnlyForSelf;
    public String hint;
    public String content;
    public String summary;
    public int allTextColor;
    public int selfTextColor;
    /**
     * Set true by submitIdea and cleared by every touch dispatch.
     */
    public boolean submitted;
    public boolean onlyForSelf;
    /**
     * When false, updatePermissionView forces onlyForSelf to true and disables the visibility row.
     */
    public boolean permissionEnabled;
    public int animStyle;
    public int gravity;
    public RelativeLayout rootLayout;
    public ViewGroup headLayout;
    public ImageView closeButton;
    public TextView tintText;
    public TextView permissionText;
    public ImageView permissionIcon;
    public ZyEditText editText;
    public ZyEditorView editorView;
    public ViewGroup summaryLayout;
    public TextView summaryText;
    public ViewGroup permissionLayout;
    public ScrollView centerLayout;
    public ViewGroup bottomLayout;
    /**
     * Not assigned in this class; the click handler and closeWithConfirm both check it for null
     * before hiding it.
     */
    public ViewGroup popupLayout;
    public View.OnClickListener clickListener;
    public ZyEditorHelper.IInteractListener interactListener;

    public IdeaDialog(Activity context, IdeaDoneListener que, Bundle args) {
        super(context, R.style.DialogYesDimEnabled);
        this.onlyForSelf = defaultOnlyForSelf;
        this.permissionEnabled = true;
        // Any click first hides a visible popup, then dispatches on the clicked view: close button
        // or visibility row.
        this.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupLayout != null && popupLayout.getVisibility() == View.VISIBLE) {
                    popupLayout.setVisibility(View.INVISIBLE);
                }

                if (view == closeButton) {
                    closeWithConfirm();
                } else if (view == permissionLayout) {
                    // Example: onlyForSelf true becomes false, the row switches to the public
                    // label, icon and colour, and privState is recorded with tg "0".
                    onlyForSelf = !onlyForSelf;
                    updatePermissionView();
                    HashMap<String, String> params = new HashMap();
                    params.put("tg", onlyForSelf ? "1" : "0");
                    BEvent.event("privState", params);
                }

            }
        };
        // Only submit acts; the image and book insertion callbacks do nothing.
        this.interactListener = new ZyEditorHelper.IInteractListener() {
            @Override
            public void submit(ZyEditorView editorView, String content) {
                submitIdea();
            }

            @Override
            public void insertImg(ZyEditorView editorView) {
            }

            @Override
            public void insertBook(ZyEditorView editorView, String id) {
            }
        };
        this.activityRef = new WeakReference(context);
        this.animStyle = R.style.Animation_menuAnim;
        // Anchors the window to the bottom in show().
        this.gravity = Gravity.BOTTOM;
        this.doneListener = que;
        this.args = args;
        // Views are bound here, before onCreate, so onCreate and the listeners can use the fields
        // without null checks.
        this.initViews(context);
    }

    /**
     * Three outcomes: row hidden; row shown and toggleable; or row shown, disabled and forced to
     * self-only. The forced case keeps the current text colour. Example: onlineBook false with
     * OnlyForSelf false in the Bundle still ends as self-only.
     */
    private void updatePermissionView() {
        if (this.isPermissionShown(this.args)) {
            this.permissionLayout.setVisibility(View.VISIBLE);
            if (this.permissionEnabled) {
                if (this.onlyForSelf) {
                    this.permissionText.setText(APP.getString(R.string.booklist_detail_for_self));
                    this.permissionText.setTextColor(this.selfTextColor);
                    this.permissionIcon.setImageResource(R.drawable.icon_for_self);
                } else {
                    this.permissionText.setText(APP.getString(R.string.booklist_detail_for_all));
                    this.permissionText.setTextColor(this.allTextColor);
                    this.permissionIcon.setImageResource(R.drawable.icon_for_all);
                }
            } else {
                this.onlyForSelf = true;
                this.permissionText.setText(APP.getString(R.string.booklist_detail_for_self));
                this.permissionIcon.setImageResource(R.drawable.icon_for_self);
            }

            // Ties clickability to permissionEnabled, so a disabled row cannot reach the toggle in
            // clickListener.
            this.permissionLayout.setEnabled(this.permissionEnabled);
        } else {
            this.permissionLayout.setVisibility(View.GONE);
        }

    }

    @Nullable
    private Activity getActivity() {
        return this.activityRef != null ? this.activityRef.get() : null;
    }

    /**
     * Defaults true, so text is read formatted unless the Bundle explicitly turns it off.
     */
    private boolean getFormatText() {
        return this.args == null || this.args.getBoolean("bundle_format_text", true);
    }

    /**
     * The limit handed to the editor control bar; 500 when args are null or the key is absent.
     */
    private int getMaxCount() {
        return this.args != null ? this.args.getInt("bundle_max_count", 500) : 500;
    }

    private boolean getShowEmoji() {
        return this.args == null || this.args.getBoolean("bundle_show_emoji", true);
    }

    private String getSubmitText() {
        return this.args != null ? this.args.getString("bundle_submit_text", "") : "";
    }

    private String getTrackSource() {
        return this.args != null ? this.args.getString("bundle_track_source", "") : "";
    }

    public boolean getOnlyForSelfArg(Bundle bundle) {
        return bundle == null ? defaultOnlyForSelf : bundle.getBoolean("OnlyForSelf", defaultOnlyForSelf);
    }

    /**
     * A missing Bundle or key counts as online, which leaves the visibility toggle enabled.
     */
    public boolean isOnlineBook(Bundle bundle) {
        return bundle != null ? bundle.getBoolean("onlineBook", true) : true;
    }

    public String getContent(Bundle bundle) {
        return bundle == null ? "" : bundle.getString("Content", "");
    }

    /**
     * A null Bundle gives "", but a Bundle without the key gives null; onCreate checks with
     * TextUtils.isEmpty, which accepts null.
     */
    public String getHint(Bundle bundle) {
        return bundle == null ? "" : bundle.getString("Hint");
    }

    /**
     * Does nothing on a null Bundle; the two values feed editorView.initBEvent in onCreate.
     */
    public static void putBookInfo(Bundle bundle, String bookID, String bookName) {
        if (bundle != null) {
            bundle.putString("bookID", bookID);
            bundle.putString("bookName", bookName);
        }

    }

    private String getBookId(Bundle bundle) {
        return bundle != null ? bundle.getString("bookID", "") : "";
    }

    private String getBookName(Bundle bundle) {
        return bundle != null ? bundle.getString("bookName", "") : "";
    }

    /**
     * Like getHint, returns null when the key is missing; onCreate stores the result in summary,
     * which finishWithResult passes on as is.
     */
    public String getSummary(Bundle bundle) {
        return bundle == null ? "" : bundle.getString("Summary");
    }

    /**
     * Defaults to shown when args are null or the key is absent.
     */
    private boolean isPermissionShown(Bundle bundle) {
        return bundle == null || bundle.getBoolean("bundle_show_permission", true);
    }

    /**
     * Content and summary are stored as "" whenever StringUtil.isEmpty reports them empty, so
     * Bundles built here never hold null under those keys. No hint is stored, so getHint returns
     * null for them.
     */
    public static Bundle buildArgs(String summary, String content, boolean onlyForSelf, boolean onlineBook) {
        Bundle bundle = new Bundle();
        bundle.putString("Content", StringUtil.isEmpty(content) ? "" : content);
        bundle.putString("Summary", StringUtil.isEmpty(summary) ? "" : summary);
        bundle.putBoolean("OnlyForSelf", onlyForSelf);
        bundle.putBoolean("onlineBook", onlineBook);
        return bundle;
    }

    /**
     * Same result as buildArgs.
     */
    public static Bundle buildArguments(String summary, String content, boolean onlyForSelf, boolean onlineBook) {
        return buildArgs(summary, content, onlyForSelf, onlineBook);
    }

    /**
     * Adds the hint after buildArgs, with the same empty-to-"" rule.
     */
    public static Bundle buildArgsWithHint(String summary, String hint, String content, boolean onlyForSelf, boolean onlineBook) {
        Bundle bundle = buildArgs(summary, content, onlyForSelf, onlineBook);
        bundle.putString("Hint", StringUtil.isEmpty(hint) ? "" : hint);
        return bundle;
    }

    @SuppressLint("InflateParams")
    private void initViews(Context context) {
        // Inflated without a parent, which the SuppressLint annotation above acknowledges; the
        // root is then set as the content view.
        this.rootLayout = (RelativeLayout) LayoutInflater.from(this.getContext()).inflate(R.layout.dialog_idea, (ViewGroup) null);
        // Only the left and right entries of the padding array are applied; top and bottom stay
        // zero.
        this.rootLayout.setPadding(PaddingConfig.getPaddingArray()[0], 0, PaddingConfig.getPaddingArray()[2], 0);
        this.setContentView(this.rootLayout);
        this.closeButton = (ImageView) this.findViewById(R.id.iv_idea_close);
        this.tintText = (TextView) this.findViewById(R.id.tv_content_tint);
        this.permissionIcon = (ImageView) this.findViewById(R.id.iv_for_permission);
        this.editText = (ZyEditText) this.findViewById(R.id.share_edit_note);
        this.editorView = (ZyEditorView) this.findViewById(R.id.zyeditor_view);
        this.permissionText = (TextView) this.findViewById(R.id.tv_for_permission);
        this.summaryText = (TextView) this.findViewById(R.id.tv_edit_summary);
        this.summaryLayout = (ViewGroup) this.findViewById(R.id.ll_edit_summary);
        this.headLayout = (ViewGroup) this.findViewById(R.id.ll_head);
        this.permissionLayout = (ViewGroup) this.findViewById(R.id.ll_for_permission);
        this.centerLayout = (ScrollView) this.findViewById(R.id.center_layout);
        this.bottomLayout = (ViewGroup) this.findViewById(R.id.ll_bottom);
        this.closeButton.setOnClickListener(this.clickListener);
        this.permissionLayout.setOnClickListener(this.clickListener);
        // Colours for the self-only and public labels in updatePermissionView.
        this.selfTextColor = context.getResources().getColor(R.color.color_A6222222);
        this.allTextColor = context.getResources().getColor(R.color.color_FF60a6f8);
    }

    /**
     * Lets the host activity's onUserInteraction hook see input that arrives in this dialog's
     * window.
     */
    private void notifyUserInteraction() {
        Activity activity = this.getActivity();
        if (activity != null) {
            activity.onUserInteraction();
        }

    }

    /**
     * Order matters: the close event is recorded unless the source is the book list, and a visible
     * popup is only hidden, which consumes the close. Otherwise the original content is compared
     * with the trimmed current text, and a confirm dialog is shown only when they differ. Example:
     * opened with "abc" and edited to "abc  ", the trimmed text equals the original and the dialog
     * dismisses without asking.
     */
    private void closeWithConfirm() {
        if (!"track_source_book_list".equals(this.getTrackSource())) {
            BEvent.event("idear_close");
        }

        if (this.popupLayout != null && this.popupLayout.getVisibility() == View.VISIBLE) {
            this.popupLayout.setVisibility(View.INVISIBLE);
        } else if (!this.content.equals(this.editText.getTextFormated().trim())) {
            this.showConfirmDialog(APP.getString(R.string.abandon_change), APP.getString(R.string.dialog_idea_content_close), R.array.alert_btn_d, new Runnable() {
                public void run() {
                    IdeaDialog.this.dismiss();
                }
            });
        } else {
            this.dismiss();
        }
    }

    /**
     * Returns silently when the activity is gone or is not an ActivityBase, so let never runs in
     * that case. The result listener is set before showDialog so the answer is routed here, and
     * let runs only for event code 11.
     */
    public void showConfirmDialog(String title, String tipsShow, int buttons, final Runnable let) {
        Activity activity = this.getActivity();
        if (!(activity instanceof ActivityBase)) {
            return;
        }

        ActivityBase activityBase = (ActivityBase) activity;
        activityBase.getAlertDialogController().setListenerResult(new IDefaultFooterListener() {
            @Override
            public void onEvent(int what, Object msg) {
                if (let != null && what == 11) {
                    let.run();
                }
            }
        });
        activityBase.getAlertDialogController().showDialog(activity, tipsShow, title, buttons);
    }

    /**
     * Dismisses first, then reads the text from the still-bound view; the text is formatted or raw
     * depending on bundle_format_text, then trimmed before the callback. With no listener, the
     * dialog only closes.
     */
    private void finishWithResult() {
        this.dismiss();
        if (this.doneListener != null) {
            String content = this.getFormatText() ? this.editText.getTextFormated() : this.editText.getEditableText().toString();
            content = content.trim();
            this.doneListener.onSubmit(content, this.summary, this.onlyForSelf);
        }

    }

    /**
     * Marks submitted, records the completion event (tg "1" when trimmed text is non-empty) unless
     * the source is the book list, then chooses the finishing path.
     */
    public void submitIdea() {
        this.submitted = true;
        if (!"track_source_book_list".equals(this.getTrackSource())) {
            HashMap<String, String> params = new HashMap();
            params.put("tg", this.editText.getTextFormated().trim().length() > 0 ? "1" : "0");
            params.put("uname", Account.getInstance().getUserName());
            BEvent.event("idear_complete", params);
        }

        // Self-only notes finish at once without LoginGuard.
        if (this.onlyForSelf) {
            this.finishWithResult();
        } else {
            // Fallback that downgrades the note to self-only before finishing; it is passed to
            // LoginGuard and is also the confirm action of the no-network dialog.
            final Runnable byself = new Runnable() {
                public void run() {
                    IdeaDialog.this.onlyForSelf = true;
                    IdeaDialog.this.finishWithResult();
                }
            };

            Runnable runnable = new Runnable() {
                public void run() {
                    IdeaDialog.this.finishWithResult();
                }
            };

            // Shows a confirm dialog; accepting it posts the note as self-only through byself.
            Runnable runNoNetTask = new Runnable() {
                public void run() {
                    IdeaDialog.this.showConfirmDialog(APP.getString(R.string.ask_tital), APP.getString(R.string.dialog_idea_content_phone_net), R.array.alert_btn_d, byself);
                }
            };
            // Passes the finish runnable, the no-network runnable, two prompt strings, the current
            // trimmed text and the self-only fallback; which runnable runs is decided inside
            // requireLogin.
            LoginGuard.requireLogin("idea", runnable, runNoNetTask, APP.getString(R.string.dialog_idea_content_login), APP.getString(R.string.dialog_idea_content_phone), this.editText.getTextFormated().trim(), byself);
        }

    }

    /**
     * The next three methods forward host activity state to the editor view; the host calls them
     * from its own callbacks.
     */
    public void setMultiWindowMode(boolean isInMultiWindowMode) {
        this.editorView.onMultiWindowModeChanged(isInMultiWindowMode);
    }

    public void pauseEditor() {
        this.editorView.onPause();
    }

    public void resumeEditor() {
        this.editorView.onResume();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        this.notifyUserInteraction();
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch after a submit resets the flag, so submitted stays true only until the next
        // touch.
        this.submitted = false;
        this.notifyUserInteraction();
        boolean handled = super.dispatchTouchEvent(ev);
        return handled;
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent ev) {
        this.notifyUserInteraction();
        return super.dispatchTrackballEvent(ev);
    }

    @Nullable
    public ZyEditorView getZyEditor() {
        return this.editorView;
    }

    /**
     * Window flags are added before the views are configured; each setup step reads args through
     * the null-tolerant getters.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
            lp.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            this.getWindow().setAttributes(lp);
        }

        // One summary line in landscape, two otherwise.
        this.summaryText.setMaxLines(ZyEditorHelper.isLandscape() ? 1 : 2);
        // Binds the editor control bar to the edit text, the max count (500 by default), the
        // counter text and interactListener, whose submit leads to submitIdea.
        this.editorView.initControlBar(4, this.editText, this.getMaxCount(), this.tintText, this.interactListener, true);
        this.editorView.initBEvent(this.getBookId(this.args), this.getBookName(this.args), 4);
        this.editorView.setVisibility(View.VISIBLE);
        this.editorView.setNeedEmot(this.getShowEmoji());
        this.editorView.setSubmitBtnText(this.getSubmitText());
        this.summary = this.getSummary(this.args);
        if (StringUtil.isEmpty(this.summary)) {
            this.summaryLayout.setVisibility(View.GONE);
        } else {
            this.summaryLayout.setVisibility(View.VISIBLE);
            this.summaryText.setText(this.summary);
        }

        this.hint = this.getHint(this.args);
        if (!TextUtils.isEmpty(this.hint)) {
            this.editText.setHint(this.hint);
        }

        // content is kept for closeWithConfirm's change check. The scroll is posted 400 ms later
        // so it runs after the prefilled text has been laid out.
        this.content = this.getContent(this.args);
        if (!TextUtils.isEmpty(this.content)) {
            this.editText.setTextFormated(this.content);
            this.centerLayout.postDelayed(new Runnable() {
                public void run() {
                    IdeaDialog.this.centerLayout.fullScroll(130);
                }
            }, 400L);
        }

        // Both values are read before updatePermissionView, which may override onlyForSelf; they
        // replace the defaults set in the constructor.
        this.permissionEnabled = this.isOnlineBook(this.args);
        this.onlyForSelf = this.getOnlyForSelfArg(this.args);
        this.updatePermissionView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the same confirm-close as the close button and is always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.closeWithConfirm();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void setIdeaDoneListener(IdeaDoneListener doneListener) {
        this.doneListener = doneListener;
    }

    /**
     * Each call reinstalls the cancel and dismiss listeners; both close the navigation bar when
     * the host is the TXT reader activity.
     */
    @Override
    public void show() {
        // Window size, gravity and animation are applied only when the dialog is not already
        // showing.
        if (!this.isShowing()) {
            WindowManager.LayoutParams lp = this.getWindow().getAttributes();
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = this.gravity;
            this.getWindow().setAttributes(lp);
            if (this.animStyle != 0) {
                this.getWindow().setWindowAnimations(this.animStyle);
            }
        }

        this.setOnCancelListener(new OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                Activity activity = IdeaDialog.this.getActivity();
                if (activity instanceof Activity_BookBrowser_TXT) {
                    SystemBarUtil.closeNavigationBar(activity);
                }

            }
        });
        this.setOnDismissListener(new OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                Activity activity = IdeaDialog.this.getActivity();
                if (activity instanceof Activity_BookBrowser_TXT) {
                    SystemBarUtil.closeNavigationBar(activity);
                }

            }
        });

        // Exceptions from super.show are logged and swallowed, so a failed show leaves the dialog
        // hidden without telling the caller.
        try {
            super.show();
        } catch (Exception e) {
            LOG.e(e);
        }

    }

    static {
        // Read once at class load; later config changes do not affect the default.
        defaultOnlyForSelf = ConfigMgr.getInstance().getReadConfig().mEnableSendIdeaOnlyForself;
    }

    /**
     * Receives the trimmed text, the summary from the arguments, and the final visibility flag,
     * which may have been forced to self-only.
     */
    public interface IdeaDoneListener {
        void onSubmit(String content, String summary, boolean onlyForSelf);
    }

    /**
     * Adds no methods of its own.
     */
    public interface IdeaDialogListener extends IdeaDoneListener {
    }

    /**
     * Implementers supply onSend; the default onSubmit forwards to it unchanged.
     */
    public interface OnIdeaSendListener extends IdeaDoneListener {
        void onSend(String content, String summary, boolean onlyForSelf);

        @Override
        default void onSubmit(String content, String summary, boolean onlyForSelf) {
            onSend(content, summary, onlyForSelf);
        }
    }
}
