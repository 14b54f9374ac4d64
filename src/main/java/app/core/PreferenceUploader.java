/*
 * Collects the user's reading-category preferences and sends them to the server, caching them in a
 * file when they cannot be sent. buildCategories assembles five fixed categories with their
 * labels; uploadCategories turns the selected ones into two JSON strings and passes them to
 * sendPreferences. sendPreferences writes the cache when there is no network or no user name,
 * otherwise posts through uploadPreferences. resendCachedPreferences reads that cache later and
 * deletes it only after the server replies with code "0".
 */
package app.core;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.Util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreferenceUploader {
    //选择偏好领书失败之后，下次如果能发送请求，则缓存的偏好须重新重传到服务器上
    public static String preferencesCachePath = PATH.getCacheDir()
            + MD5.getMD5(BrowserUtil.getDeviceId(APP.getAppContext())) + "upsk71";

    public static List<CategoryItem.Label> buildLabels(int[] labelIds,
                                                       String[] labelNames) {
        // Returns null rather than an empty list for missing arrays, an empty id array, or arrays
        // of different lengths, so a category may end up with no labels.
        if (labelIds == null || labelNames == null
                || labelIds.length == 0 || labelIds.length != labelNames.length) {
            return null;
        }
        List<CategoryItem.Label> labels = new ArrayList<>();
        for (int i = 0; i < labelIds.length; i++) {
            labels.add(new CategoryItem.Label(labelIds[i], labelNames[i]));
        }
        return labels;
    }

    public static ArrayList<CategoryItem> buildCategories() {
        // Each category takes a numeric value, a name from the same index of CATEGORY_NAMES, its
        // labels, and the upload id from the same index of CATEGORY_UPLOAD_IDS; the list order
        // matches those indexes.
        CategoryItem literature = new CategoryItem(8, PreferenceData.CATEGORY_NAMES[0],
                buildLabels(PreferenceData.LITERATURE_LABEL_IDS, PreferenceData.LITERATURE_LABEL_NAMES), PreferenceData.CATEGORY_UPLOAD_IDS[0]);
        CategoryItem choice = new CategoryItem(4, PreferenceData.CATEGORY_NAMES[1],
                buildLabels(PreferenceData.CHOICE_LABEL_IDS, PreferenceData.CHOICE_LABEL_NAMES), PreferenceData.CATEGORY_UPLOAD_IDS[1]);
        CategoryItem humanities = new CategoryItem(1, PreferenceData.CATEGORY_NAMES[2],
                buildLabels(PreferenceData.HUMANITIES_LABEL_IDS, PreferenceData.HUMANITIES_LABEL_NAMES), PreferenceData.CATEGORY_UPLOAD_IDS[2]);
        CategoryItem magazine = new CategoryItem(16, PreferenceData.CATEGORY_NAMES[3],
                buildLabels(PreferenceData.MAGAZINE_LABEL_IDS, PreferenceData.MAGAZINE_LABEL_NAMES), PreferenceData.CATEGORY_UPLOAD_IDS[3]);
        CategoryItem educate = new CategoryItem(2, PreferenceData.CATEGORY_NAMES[4],
                buildLabels(PreferenceData.EDUCATION_LABEL_IDS, PreferenceData.EDUCATION_LABEL_NAMES), PreferenceData.CATEGORY_UPLOAD_IDS[4]);

        ArrayList<CategoryItem> categories = new ArrayList<>();
        categories.add(literature);
        categories.add(choice);
        categories.add(humanities);
        categories.add(magazine);
        categories.add(educate);

        return categories;
    }

    public static void uploadPreferences(String prefer, String preferIds, HttpPoster poster) {

        Map<String, String> req = new HashMap<>();
        req.put("act", "set");
        req.put("usr", Account.getInstance().getUserName());
        // Signs the request parameters before they are turned into the query string.
        AccountLogin.signWithHash(req);
        String url = URL.URL_UPLOAD_BOOK_CLASSFY_V71000 +
                Util.getUrledParamStr(req, "usr") + "&from=1";
        ArrayMap<String, String> postMap = new ArrayMap<>();
        postMap.put("prefer", prefer);
        postMap.put("preferId", preferIds);
        LOG.E("preferences", "upload preferences: " + prefer + " preferencesIds:" + preferIds);
        try {
            // The post body is the url-encoded prefer and preferId pair as UTF-8 bytes; the event
            // is recorded only after postData returns without an encoding error.
            poster.postData(URL.appendURLParamNoSign(url),
                    Util.getUrledParamStr(postMap, "").getBytes("UTF-8"));
            ArrayMap<String, String> eventMap = new ArrayMap<>();
            eventMap.put("prefer", prefer);
            BEvent.event("loading_category", eventMap);
        } catch (UnsupportedEncodingException e) {
            LOG.e(e);
        }
    }

    public static void uploadCategories(ArrayList<CategoryItem> categories, HttpsEventListener l) {
        if (categories == null) {
            return;
        }
        JSONObject preferences = new JSONObject();
        JSONArray preferencesIds = new JSONArray();
        // Builds two parallel structures for each selected category: a name-keyed object of
        // selected label names, and an id list where each entry has an id and children. For
        // example one selected category with label 7 selected gives an id entry with children
        // [{"id":7,"children":[]}].
        for (CategoryItem category : categories) {
            if (category.isSelected()) {
                try {
                    JSONObject preferChildArrays = new JSONObject();
                    JSONObject c = new JSONObject();
                    // The category entry is added before its labels are filled, and fills in later
                    // because the same object is referenced.
                    preferences.put(category.getCategory(), preferChildArrays);

                    JSONArray preferIdChildArrays = new JSONArray();
                    if (category.getLabels() != null) {
                        for (CategoryItem.Label label : category.getLabels()) {
                            if (label != null) {
                                if (label.isSelected()) {
                                    preferChildArrays.put(label.getName(), new JSONObject());
                                    JSONObject obj = new JSONObject();
                                    obj.put("id", label.getId());
                                    obj.put("children", new JSONArray());
                                    preferIdChildArrays.put(obj);
                                }
                            }
                        }
                    }
                    c.put("id", category.getUploadId());
                    c.put("children", preferIdChildArrays);
                    preferencesIds.put(c);
                } catch (JSONException e) {
                    LOG.e(e);
                }
            }
        }
        // Sends even when nothing was selected, in which case both JSON strings are empty
        // containers.
        sendPreferences(preferences.toString(), l, preferencesIds.toString());
    }

    /**
     * 上传用户选择的偏好到服务器（http协议）
     */
    public static void sendPreferences(String preferences, HttpsEventListener l, String preferencesIds) {
        // Without a network or a user name the preferences are written to the cache file,
        // replacing any earlier cached ones, and nothing is sent.
        if (Device.getNetType() == -1 || StringUtil.isEmpty(Account.getInstance().getUserName())) {
            JSONObject json = new JSONObject();
            try {
                json.put("prefer", preferences);
                json.put("preferId", preferencesIds);
            } catch (JSONException e) {
                LOG.e(e);
            }
            Util.writeString(preferencesCachePath, json.toString());
            return;
        }

        // A no-op listener is supplied so HttpPoster always receives one.
        if (l == null) {
            l = new HttpsEventListener() {
                @Override
                public void onHttpEvent(int MSG_TYPE, Object e) {
                }
            };
        }
        uploadPreferences(preferences, preferencesIds, new HttpPoster(l));
    }


    /**
     * 重传缓存的未传上去的偏好到服务器
     */
    public static void resendCachedPreferences() {
        String preferences = Util.readString(preferencesCachePath);
        if (TextUtils.isEmpty(preferences)) {
            return;
        }
        // Keeps the cache untouched when sending is still not possible.
        if (Device.getNetType() == -1 || StringUtil.isEmpty(Account.getInstance().getUserName())) {
            return;
        }
        try {
            JSONObject json = new JSONObject(preferences);
            uploadPreferences(json.optString("prefer"), json.optString("preferId"),
                    new HttpPoster(new HttpsEventListener() {
                        @Override
                        public void onHttpEvent(int MSG_TYPE, Object e) {
                            // Only message type 5 with a reply code of "0" deletes the cache; any
                            // other reply leaves it for a later retry.
                            if (MSG_TYPE == 5) {
                                JSONObject o;
                                try {
                                    o = new JSONObject((String) e);
                                    String code = o.optString("code");
                                    if ("0".equals(code)) {
                                        FileHelper.delete(preferencesCachePath);
                                    }
                                } catch (JSONException e1) {
                                    LOG.e(e1);
                                }
                            }
                        }
                    }));
        } catch (Exception e) {
            LOG.e(e);
        }
    }
}
