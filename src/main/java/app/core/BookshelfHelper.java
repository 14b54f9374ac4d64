package app.core;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.sign.DigestData;
import com.torbedor.iReader.sign.SignData;
import com.torbedor.iReader.tools.LOG;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers of the bookshelf header: whose and which day's sign-in data, and reading the server's
 * answer into SignData.
 */
public class BookshelfHelper {
    private static final String TAG = "BookshelfDigest";

    /** Today as the sign-in data is stored, e.g. "20260115". */
    public static String getFormatToday() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    public static String getUserID() {
        return Account.getInstance().getUserName();
    }

    public static void logMessage(String message) {
        LOG.D(TAG, message);
    }

    /**
     * The card shown before any digest came from the server.
     */
    public static DigestData getDefaultBookDigest() {
        DigestData data = new DigestData();
        data.isDefault = true;
        data.mDataType = 0;
        data.mID = "";
        data.mCardTitle = "";
        return data;
    }

    /**
     * Unsigned data with no button texts, so the view shows its own defaults.
     */
    public static SignData getDefaultSignData() {
        SignData data = new SignData();
        data.isDefault = true;
        return data;
    }

    /**
     * Puts the cached tips back into data; the button list is kept as it was cached.
     */
    public static void fillSignCache(SignData data, String tipStr, String btnStr) {
        data.tipListStr = tipStr;
        data.btnListStr = btnStr;
        if (!TextUtils.isEmpty(tipStr)) {
            try {
                data.tipList = JSON.parseArray(tipStr, SignData.SignItem.class);
            } catch (Exception e) {
                LOG.e(e);
            }
        }
    }

    /**
     * Reads {"code":0,"body":{...}}; null when the answer is not a success.
     */
    public static SignData parseSignData(String response) {
        try {
            JSONObject json = new JSONObject(response);
            if (json.optInt("code", -1) != 0) {
                return null;
            }
            JSONObject body = json.optJSONObject("body");
            if (body == null) {
                return null;
            }
            SignData data = new SignData();
            data.is_signed = body.optBoolean("is_signed");
            data.totleRewardNum = body.optInt("totleRewardNum");
            data.buttonText = body.optString("buttonText");
            data.buttonUrl = body.optString("buttonUrl");
            data.buttonIconUrl = body.optString("buttonIconUrl");
            data.sign = parseItem(body.optJSONObject("sign"));
            data.task = parseItem(body.optJSONObject("task"));
            JSONArray tips = body.optJSONArray("tipList");
            if (tips != null) {
                data.tipListStr = tips.toString();
                data.tipList = JSON.parseArray(data.tipListStr, SignData.SignItem.class);
            }
            JSONArray buttons = body.optJSONArray("btnList");
            if (buttons != null) {
                data.btnListStr = buttons.toString();
            }
            return data;
        } catch (Exception e) {
            LOG.e(e);
            return null;
        }
    }

    private static SignData.SignItem parseItem(JSONObject json) {
        if (json == null) {
            return null;
        }
        return JSON.parseObject(json.toString(), SignData.SignItem.class);
    }
}
