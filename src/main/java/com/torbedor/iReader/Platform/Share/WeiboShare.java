/*
 * Shares a message to Weibo by composing a status text and passing it in an Intent to
 * WeiboShareActivity. share checks that the app is installed, takes the link from whichever
 * MessageReq subtype it was given, and calls shareWithText. shareWithText builds the speaker,
 * title and content text, trims it to a 140-character budget that leaves room for an app tag and
 * the link, and then appends both. authorize binds a Weibo account through AccountBinder, and the
 * login callback then either opens the edit page or shares directly. netCallback handles short-URL
 * responses and token errors, and onAuthResult maps a result code to success or a status message.
 */
package com.torbedor.iReader.Platform.Share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.account.AccountBinder;
import com.torbedor.iReader.account.AccountLoginCallback;
import com.torbedor.iReader.account.AccountSession;
import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.thirdAuthor.ThirdAuthManager;
import com.torbedor.iReader.tools.LOG;
import app.core.StringUtil;
import com.torbedor.net.HttpRequester;
import com.torbedor.net.NetCallback;
import com.torbedor.net.NetResponse;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiboShare extends ShareBase
{
    /**
     * These keys name the Intent extras that carry the status text and the picture URL to
     * WeiboShareActivity.
     */
    public static final String KEY_STATUS        = "status";
    public static final String KEY_PIC           = "pic";
    private static final int   MAX_LENGTH        = 140;
    private static final String WEIBO_SHORTEN_URL = "https://api.weibo.com/2/short_url/shorten.json";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_URL_LONG     = "url_long";
    /**
     * Set by share or by a successful short-URL response, and read by shareWithText, which
     * replaces null with an empty string.
     */
    private String linkUrl;
    public WeiboShare(Context context, MessageReq shareData)
    {
        super(context, shareData);
    }
    @Override
    public boolean isAuthorized()
    {
        return ThirdAuthManager.isSessionValid(context, "weibo");
    }
    /**
     * Looks through every installed package for the Weibo package name, compared in lower case. A
     * missing package manager or any Throwable during the scan is reported as not installed.
     */
    public static boolean isWeiboInstalled(Context context)
    {
        try {
            PackageManager pm = context.getApplicationContext().getPackageManager();
            if (pm == null) {
                return false;
            }

            List<PackageInfo> list = pm.getInstalledPackages(0);
            for (PackageInfo packageInfo : list) {
                if ("com.sina.weibo".equals(packageInfo.packageName.toLowerCase(Locale.ENGLISH))) {
                    return true;
                }
            }
        } catch (Throwable e) {
        }
        return false;
    }
    @Override
    public void authorize()
    {
        // Without the app, status 2 is reported with a tip and no account binding is started.
        if (!isWeiboInstalled(context)) {
            notifyStatus(2, APP.getString(R.string.tip_no_weibo));
            return;
        }

        // The session carries both callbacks, so the login outcome and the account-change check
        // below take part in the binding.
        AccountSession session = new AccountSession();
        session.setLoginCallback(accountLoginCallback);
        session.setChangeCallback(accountChangeCallback);
        AccountBinder binder = new AccountBinder(session);
        binder.bind(context, "weibo");
    }
    @Override
    public void share()
    {
        if(!isWeiboInstalled(context)) {
            notifyStatus(2, APP.getString(R.string.tip_no_weibo));
            return;
        }
        // Book requests fall back to the default share URL when their link is empty. Link, note
        // and image requests take their field as it is, which may be null. Any other request type
        // leaves linkUrl as it was.
        if(shareReq instanceof MessageReqBook) {
            linkUrl = ((MessageReqBook) shareReq).mLinkURL;
            if(StringUtil.isEmpty(linkUrl)) {
                linkUrl = ShareUtil.getDefaultShareURL();
            }
        } else if(shareReq instanceof MessageReqLink) {
            linkUrl = ((MessageReqLink) shareReq).mLinkURL;
        }else if(shareReq instanceof MessageReqNote) {
            linkUrl = ((MessageReqNote) shareReq).mBookUrl;
        }else if(shareReq instanceof MessageReqImage) {
            linkUrl = ((MessageReqImage) shareReq).mLinkUrl;
        }
        shareWithText();
    }
    /**
     * Posts the access token and the long URL to the short-URL endpoint; the reply arrives in
     * netCallback.
     */
    private void shortenUrl(String url) {
        String[] urls = new String[]{url};
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put(KEY_ACCESS_TOKEN, ThirdAuthManager.getAccessToken(context, "weibo"));
        params.put(KEY_URL_LONG, urls[0]);
        HttpRequester requester = new HttpRequester(netCallback);
        requester.post(WEIBO_SHORTEN_URL, params);
    }
    /**
     * Builds the POST body for a status: the Weibo access token, read with the instance context,
     * plus the status text.
     */
    private LinkedHashMap<String, String> getStatusParams(Context context, String status)
    {
        LinkedHashMap<String, String> postData;
        postData = new LinkedHashMap<String, String>();
        postData.put(KEY_ACCESS_TOKEN, ThirdAuthManager.getAccessToken(this.context, "weibo"));
        postData.put(KEY_STATUS, status);
        return postData;
    }
    private NetCallback netCallback = new NetCallback()
    {
        // once the token was reported lost, no further error tip is shown
        boolean flag = false;

        @Override
        public void onResponse(int requestId, Object object)
        {
            // For request 5, a parsed short URL replaces linkUrl and the share runs again,
            // returning before the error tip; a failed parse falls through to the tip. Request 0
            // also reaches the tip. Request 11 with error_code 10006 sets the flag, shows a toast
            // and clears the stored token; request 11 then returns without the tip. Any other id
            // returns silently.
            switch (requestId) {
                case 0:
                    break;
                case 5:
                {
                    String newUrl = (String) object;
                    String url = parseShortUrl(newUrl);
                    if (!StringUtil.isEmpty(url)) {
                        linkUrl = url;
                        shareWithText();
                        return;
                    }
                }   break;
                case 11:
                {
                    try {
                        NetResponse response = (NetResponse) object;
                        JSONObject json = new JSONObject(response.body);
                        if (json.optInt("error_code") == 10006) {
                            flag = true;
                            APP.showToast("授权信息丢失，请重新授权");
                            ThirdAuthManager.clearAuthToken(context, "weibo");
                        }
                    } catch (Throwable e) {
                        LOG.e(e);
                    }
                }   return;
                default:
                    return;
            }

            // The generic network tip is shown only while the flag is unset. Its text comes from
            // APP when context is null.
            if (!flag) {
                final String tipDefaultFail = (context == null ? APP.getString(R.string.tip_net_error) : context.getString(R.string.tip_net_error));
                notifyStatus(2, tipDefaultFail);
            }
        }
    };
    /**
     * Returns 0 when the JSON has no error_code, 1 when error_code is "20019", and 2 for any other
     * code or for text that cannot be parsed.
     */
    private int parseCheckResult(String resultStr) {
        int result = 2;
        try {
            JSONObject jsonObject = new JSONObject(resultStr);
            if (jsonObject.has("error_code")) {
                String error = jsonObject.getString("error_code");
                if (error.equals("20019")){
                    result = 1;
                }
            } else {
                result = 0;
            }
        } catch (Exception e) {

        }
        return result;
    }
    /**
     * Text longer than 140 minus shortUrlLen is cut to that budget minus 3 and given "...", so the
     * result is exactly the budget. For example, with a link shortUrlLen is 10 + 6 = 16, so the
     * budget is 124, and 200 characters become 121 characters plus "...".
     */
    private String truncateContent(String content, int shortUrlLen) {
        int inputLen = content.length();
        StringBuilder builder = new StringBuilder();
        if (inputLen > (MAX_LENGTH - shortUrlLen)) {
            int lenLeft = MAX_LENGTH - shortUrlLen - 3;
            builder.append(content.substring(0, lenLeft));
            builder.append("...");
        } else {
            builder.append(content);
        }
        return builder.toString();
    }

    /**
     * Reads the first entry of "urls" and returns url_short only when its result is "true". It
     * returns null for any other result and an empty string when the JSON cannot be read.
     */
    private String parseShortUrl(String responseStr) {
        String shortUrl;
        try {
            JSONObject jsonObject = new JSONObject(responseStr);
            JSONArray array = jsonObject.getJSONArray("urls");
            JSONObject jsonObject1 = array.getJSONObject(0);
            if("true".equals(jsonObject1.getString("result"))) {
                shortUrl = jsonObject1.getString("url_short");
            } else {
                shortUrl = null;
            }
        } catch (JSONException e) {
            shortUrl = "";
            LOG.e(e);
        }
        return shortUrl;
    }
    private IAccountChangeCallback accountChangeCallback = new IAccountChangeCallback()
    {

        @Override
        public boolean onBeforeAccountChange(String sid, String newUserName)
        {
            // A change is allowed when the current sid is blank or equals the new user name.
            return StringUtil.isBlank(sid)
                    || (!StringUtil.isBlank(sid) && sid.equals(newUserName));
        }

        @Override
        public boolean onAfterAccountChange(String sid, String newUserName)
        {
            return true;
        }

    };
    private AccountLoginCallback accountLoginCallback = new AccountLoginCallback()
    {

        @Override
        public void onLoginStart()
        {

        }

        // A failure toast appears only when the login failed and no valid session exists. Whenever
        // a session is valid, the flow continues to the edit page, or straight to share when
        // isHideEdit is set. A reported success without a valid session does nothing.
        @Override
        public void onLoginResult(boolean success, int errorCode)
        {
            if (!isAuthorized() && !success) {
                APP.showToast(R.string.authorize_failure);
                return;
            }

            if (isAuthorized()) {
                if (!shareReq.isHideEdit) {
                    showEditPage();
                } else {
                    share();
                }
            }
        }

        @Override
        public void onLoginCancel()
        {

        }

    };
    /**
     * shareReq.mContent is overwritten with the composed text, so a second call, for example after
     * a short-URL response, starts from text that already carries the tag and link.
     */
    private void shareWithText() {
        linkUrl = (linkUrl == null ? "" : linkUrl);
        int urlLen = 0;
        if (!StringUtil.isEmpty(linkUrl)) {
            // room reserved for the link
            urlLen = 10;
        }
        StringBuilder builder = new StringBuilder();
        // The prefix is empty for the default web speaker, a default reading string when the
        // speaker is empty, and the speaker itself otherwise.
        builder.append(ShareUtil.isDefaultWebSpeaker(shareReq.mSpeaker) ? "" : StringUtil.isEmpty(shareReq.mSpeaker) ? context
                .getString(R.string.read_share_content) : shareReq.mSpeaker);
        // Titles containing "正在听" are put into the text, followed by a full-width comma; mTitle
        // must not be null here.
        if (shareReq.mTitle.contains("正在听")) {
            builder.append(shareReq.mTitle);
            builder.append("，");
        }
        // A review share with empty content uses the summary as its content.
        if (shareReq.mTitle.contains("书评分享") && TextUtils.isEmpty(shareReq.mContent)) {
            shareReq.mContent = shareReq.mSummary;
        }
        builder.append(shareReq.mContent);
        final String fromAppStr = "@示例书城 ";
        // The reserve is the link allowance plus the length of the app tag, so the trimmed text,
        // tag and link together stay close to MAX_LENGTH.
        shareReq.mContent = truncateContent(builder.toString(), urlLen + fromAppStr.length());
        shareReq.mContent += fromAppStr + linkUrl;

        if(shareReq instanceof MessageReqImage) {
            startShareActivity(shareReq.mContent, ((MessageReqImage) shareReq).mImageURL);
        }else {
            startShareActivity(shareReq.mContent, "");
        }
    }

    /**
     * Each extra is added only when non-empty, so WeiboShareActivity receives an optional status
     * and an optional picture URL.
     */
    private void startShareActivity(String content, String imgURL)
    {
        Intent intent = new Intent();
        intent.setClass(context, WeiboShareActivity.class);
        if (!TextUtils.isEmpty(content)) {
            intent.putExtra(KEY_STATUS, content);
        }
        if (!TextUtils.isEmpty(imgURL)) {
            intent.putExtra(KEY_PIC, imgURL);
        }
        context.startActivity(intent);
    }

    /**
     * Maps 0 to success, 1 to cancelled and 2 to failed, with built-in strings when context is
     * null. Any other value does nothing.
     */
    public void onAuthResult(int result){
        switch (result) {
            case 0:
                shareSuccess();
                break;
            case 1:
                final String canceled = context != null ? context.getString(R.string.user_cancel) : "已取消";
                notifyStatus(2, canceled);
                break;
            case 2:
                final String failed = context != null ? context.getString(R.string.share_fail) : "分享失败";
                notifyStatus(2, failed);
                break;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}
