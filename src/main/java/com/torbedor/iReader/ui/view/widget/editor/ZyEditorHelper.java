package com.torbedor.iReader.ui.view.widget.editor;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.ui.view.AbsDownloadWebView;
import com.torbedor.iReader.ui.view.widget.editor.bean.EmotPackInfo;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Helpers of the idea / comment editor: turning the server's HTML of ideas into text, the
 * emoticon packs the user owns, and the small input dialog that web pages open for replies.
 */
public class ZyEditorHelper {

    /** What the user does in the editor. */
    public interface IInteractListener {
        void submit(ZyEditorView view, String text);

        void insertImg(ZyEditorView view);

        void insertBook(ZyEditorView view, String book);
    }

    /** The editor was shown (at width by height) or hidden. */
    public interface IUIListener {
        void show(int width, int height);

        void hide();
    }

    private static final String KEY_OWNED_PACKS = "emot_owned_packs";

    public static Spanned fromHtml(String html) {
        return fromHtml(html, 0);
    }

    /** @param type 3 keeps only the text (emoticons as their names); other types keep the markup's styles */
    public static Spanned fromHtml(String html, int type) {
        if (html == null) {
            html = "";
        }
        Spanned spanned = Html.fromHtml(html);
        return type == 3 ? new SpannableString(spanned.toString()) : spanned;
    }

    /** @param version markup version of the text; every version is read the same way */
    public static Spanned fromHtml(String html, int version, int type) {
        return fromHtml(html, type);
    }

    public static String fromHtmlOnlyHandleEmot(String html) {
        return fromHtml(html, 3).toString();
    }

    /** The plain text of a styled text, for the clipboard. */
    public static String getClipTextFromSpanned(CharSequence text) {
        return text == null ? "" : text.toString();
    }

    /** Lets animated emoticons in s redraw view; the text carries no animated ones here. */
    public static void initEmotDrawableCallback(CharSequence s, View view) {
        if (view != null) {
            view.invalidate();
        }
    }

    public static boolean isLandscape() {
        return APP.getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** A pack must be bought when the user does not own it. */
    public static boolean isNeedBuy(EmotPackInfo pack) {
        return pack != null && pack.own != 1 && !ownedPacks().contains(String.valueOf(pack.id));
    }

    /**
     * Shows the pack's icon in view; a pack to buy is dimmed.
     *
     * @param grey draw the icon dimmed
     */
    public static void setBitmap(final ImageView view, boolean grey, int packId, String iconUrl) {
        view.setAlpha(grey ? 0.4f : 1f);
        view.setTag(packId);
        if (TextUtils.isEmpty(iconUrl)) {
            return;
        }
        final Object tag = packId;
        VolleyLoader.getInstance().get(iconUrl, null, new ImageListener() {
            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                Bitmap bitmap = response == null ? null : response.mBitmap;
                if (bitmap != null && tag.equals(view.getTag())) {
                    view.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onErrorResponse(ErrorVolley error) {
            }
        });
    }

    private static Set<String> ownedPacks() {
        String owned = SPHelper.getInstance().getString(KEY_OWNED_PACKS, "");
        Set<String> set = new HashSet<String>();
        for (String id : owned.split(",")) {
            if (id.length() > 0) {
                set.add(id);
            }
        }
        return set;
    }

    private static void addOwnedPack(int id) {
        Set<String> set = ownedPacks();
        set.add(String.valueOf(id));
        SPHelper.getInstance().setString(KEY_OWNED_PACKS, TextUtils.join(",", set));
    }

    /** The user's assets changed (login, purchase): packs bought before are looked at again when shown. */
    public static void updateCurUsrAsset() {
        SPHelper.getInstance().setString(KEY_OWNED_PACKS, "");
    }

    /** A pack was bought: Data.id is now owned. */
    public static void handleEmotOrderFinish(JSONObject cmd) {
        JSONObject data = cmd == null ? null : cmd.optJSONObject("Data");
        if (data != null && data.optInt("id", -1) >= 0) {
            addOwnedPack(data.optInt("id"));
        }
    }

    /** A VIP purchase gives every VIP pack, which the next asset check reports. */
    public static void handleEmotVipOrderFinish(JSONObject cmd) {
        updateCurUsrAsset();
    }

    /**
     * The emoticon pack (or the VIP giving it) is bought through the payment service, which this
     * build has not: the user is told that buying is not possible, and the pack stays unowned.
     */
    public static void startActivityFee(int packId, String originImgUrl, String vipImgUrl, int buyScene) {
        APP.showToast("暂不支持购买");
    }

    /**
     * A page asks for a reply: the input opens, and the text goes to the page's callback
     * (Data.callback) as a string argument.
     */
    public static void handleReplyJs(JSONObject cmd, final AbsDownloadWebView webView) {
        final JSONObject data = cmd == null ? null : cmd.optJSONObject("Data");
        if (data == null || webView == null) {
            return;
        }
        final String callback = data.optString("callback");
        handleNotFullScreen("reply_" + data.optString("id"), data.optString("hint", "写评论"), data.optInt("maxLength", 500),
                true, "", "字数超出限制", "", new IInteractListener() {
                    @Override
                    public void submit(ZyEditorView view, String text) {
                        if (!TextUtils.isEmpty(callback)) {
                            webView.loadUrl("javascript:" + callback + "(" + JSONObject.quote(text) + ")");
                        }
                    }

                    @Override
                    public void insertImg(ZyEditorView view) {
                    }

                    @Override
                    public void insertBook(ZyEditorView view, String book) {
                    }
                }, null);
    }

    /**
     * A page asks to edit a topic: the same input, with the page's current text in it; the edited
     * text goes to the page's callback (Data.callback) as a string argument.
     */
    public static void handleEditTopicJs(JSONObject cmd, final AbsDownloadWebView webView) {
        JSONObject data = cmd == null ? null : cmd.optJSONObject("Data");
        if (data == null || webView == null) {
            return;
        }
        final String callback = data.optString("callback");
        handleNotFullScreen("topic_" + data.optString("id"), data.optString("hint"), data.optInt("maxLength", 500), true,
                "", "字数超出限制", data.optString("content"), new IInteractListener() {
                    @Override
                    public void submit(ZyEditorView view, String text) {
                        if (!TextUtils.isEmpty(callback)) {
                            webView.loadUrl("javascript:" + callback + "(" + JSONObject.quote(text) + ")");
                        }
                    }

                    @Override
                    public void insertImg(ZyEditorView view) {
                    }

                    @Override
                    public void insertBook(ZyEditorView view, String book) {
                    }
                }, null);
    }

    /**
     * Opens a small input at the bottom of the current screen.
     *
     * @param key          which input this is
     * @param showEmot     whether emoticons may be put in
     * @param prevText     text to start with
     */
    public static void handleNotFullScreen(String key, String hint, int maxLength, boolean showEmot, String submitText,
                                           String limitHint, String prevText, final IInteractListener listener,
                                           final IUIListener uiListener) {
        Activity activity = APP.getCurrActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        ZyEditText editText = new ZyEditText(activity);
        editText.setHint(hint);
        editText.setText(prevText);
        root.addView(editText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ZyEditorView bar = new ZyEditorView(activity);
        if (!TextUtils.isEmpty(submitText)) {
            bar.setSubmitBtnText(submitText);
        }
        bar.setNeedEmot(showEmot);
        bar.initControlBar(0, editText, maxLength, null, new IInteractListener() {
            @Override
            public void submit(ZyEditorView view, String text) {
                dialog.dismiss();
                if (listener != null) {
                    listener.submit(view, text);
                }
            }

            @Override
            public void insertImg(ZyEditorView view) {
                if (listener != null) {
                    listener.insertImg(view);
                }
            }

            @Override
            public void insertBook(ZyEditorView view, String book) {
                if (listener != null) {
                    listener.insertBook(view, book);
                }
            }
        }, true);
        bar.setUIListener(uiListener);
        root.addView(bar);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }
}
