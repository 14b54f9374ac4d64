/*
 * Builds and checks the reading-behaviour upload. Status bit masks, reading history and per-day
 * read-time records from AdScheduleManager are packed into JSON and wrapped as a one-element array
 * of type 6, which buildUploadParams pairs with signed request parameters. buildUploadPayload and
 * buildFeatureUpload each return an empty string when there is nothing to send. setStatusFeature
 * ORs the current reader and app-lock settings into the status array before it is serialised, and
 * isUploadSuccess reads the server code from the reply.
 */
package app.core;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserBehaviorUploader {
    /**
     * Only the low 16 bits of this key affect xorString and encodeFeatureId, because each result
     * is cut back to a char; XOR is its own inverse, so applying the same function again restores
     * the input.
     */
    public static final int XOR_KEY = 218240570;

    /**
     * The loops stop at the shorter of this array and the status array, so status words after the
     * third are not uploaded.
     */
    public static final String STATUS_FEATURE_KEYS[] = new String[] {
            "e1", "e2", "e3"
    };
    public static final String USER_NAME_KEY = "user_name";
    public static final String ALIAS_KEY = "alias";
    public static final String P4_KEY = "p4";
    public static final String TYPE_KEY = "type";
    public static final String DATA_KEY = "data";
    public static final String CODE_KEY = "code";
    public static final String D1_KEY = "d1";
    public static final String HISTORY_KEY = "history";

    public static final String BID_KEY = "bid";
    public static final String FORMAT_KEY = "format";
    public static final String TIME_KEY = "time";
    public final static String RES_TYPE_KEY = "resType";

    public static final int FEATURE_COUNT = 6;

    /**
     * A feature id n maps to bit n-1 of a status word; for example, id 15 becomes 1L << 14 =
     * 16384.
     */
    public static final int FEATURE_ID_1 = 1;
    public static final int FEATURE_ID_2 = 2;
    public static final int FEATURE_ID_3 = 3;
    public static final int FEATURE_ID_4 = 4;
    public static final int FEATURE_ID_5 = 5;
    public static final int FEATURE_ID_6 = 6;
    public static final int FEATURE_ID_7 = 7;
    public static final int FEATURE_ID_8 = 8;
    public static final int FEATURE_ID_9 = 9;
    public static final int FEATURE_ID_10 = 10;
    public static final int FEATURE_ID_11 = 11;
    public static final int FEATURE_ID_12 = 12;
    public static final int FEATURE_ID_13 = 13;
    public static final int FEATURE_ID_14 = 14;
    public static final int FEATURE_ID_15 = 15;
    public static final int FEATURE_ID_16 = 16;
    public static final int FEATURE_ID_17 = 17;
    public static final int FEATURE_ID_18 = 18;
    public static final int FEATURE_ID_19 = 19;
    public static final int FEATURE_ID_20 = 20;
    public static final int FEATURE_ID_21 = 21;
    public static final int FEATURE_ID_22 = 22;
    public static final int FEATURE_ID_23 = 23;
    public static final int FEATURE_ID_25 = 25;
    public static final int FEATURE_ID_27 = 27;

    public static final int FEATURE_ID_27_ALT = 27;

    /**
     * -1 means not loaded yet. The first read-time upload loads it from SPHelperTemp key
     * readTimeUploadDays (default 7), and the process keeps it afterwards.
     */
    public static int cachedUploadDays = -1;
    /**
     * Attaches {e1..e3, d1} under history only when some status word is non-zero or the history
     * array is non-empty, and returns that same condition.
     */
    public static boolean addHistoryData(String userName, JSONObject uploadData) throws Exception {
        JSONObject historyDataRoot = new JSONObject();
        boolean hasStatusFeature = false;
        long[] statusFeatures = AdScheduleManager.getInstance().getStatusFeatures();
        // Runs before the loop so that setting bits are both uploaded and counted in the non-zero
        // check.
        setStatusFeature(statusFeatures);
        for (int i = 0; i < statusFeatures.length && i < STATUS_FEATURE_KEYS.length; ++i) {
            historyDataRoot.put(STATUS_FEATURE_KEYS[i], statusFeatures[i]);
            hasStatusFeature = hasStatusFeature || statusFeatures[i] != 0;
        }

        JSONArray readingHistoryArr = AdScheduleManager.getInstance().getReadHistory(userName);
        if (readingHistoryArr.length() > 0) {
            historyDataRoot.put(D1_KEY, readingHistoryArr);
        }

        boolean hasData = hasStatusFeature || (readingHistoryArr.length() > 0);
        if (hasData) uploadData.put(HISTORY_KEY, historyDataRoot);

        return hasData;
    }

    /**
     * Writes one {d1:[{bid,format,time,resType}]} entry per date key and stops once
     * cachedUploadDays non-empty days are written; empty days are skipped without being counted.
     * Example: with a limit of 7 and 9 non-empty days, the first 7 in map order are written.
     * Returns true whenever the map has any key, even if every day was empty.
     */
    public static boolean addReadTimeData(String userName, JSONObject uploadData) throws Exception {
        Map<String, List<ReadTimeRecord>> readTimeMap = AdScheduleManager.getInstance().getReadTimeMap(userName);

        if (readTimeMap.size() == 0) {
            return false;
        }
        int counter = 1;

        Iterator<String> iter = readTimeMap.keySet().iterator();

        while (iter.hasNext()) {
            String dateStr = iter.next();
            cachedUploadDays = cachedUploadDays == -1 ? SPHelperTemp.getInstance().getInt("readTimeUploadDays", 7) : cachedUploadDays;
            // 最多上传 cachedUploadDays 天的非空数据
            if (counter > cachedUploadDays) {
                break;
            }
            List<ReadTimeRecord> dayData = readTimeMap.get(dateStr);

            if (dayData.size() > 0) {
                JSONObject dayJson = new JSONObject();
                JSONArray jsonArr = new JSONArray();
                // If a record fails, the error is logged and the records collected so far for that
                // day are still attached.
                try {
                    for (ReadTimeRecord data : dayData) {
                        JSONObject json = new JSONObject();
                        json.put(BID_KEY, data.bookId);
                        json.put(FORMAT_KEY, data.format);
                        json.put(TIME_KEY, data.time);
                        // A null or empty resType is sent as an empty string instead of the key
                        // being dropped.
                        json.put(RES_TYPE_KEY, TextUtils.isEmpty(data.resType) ? "" : data.resType);
                        jsonArr.put(json);
                    }
                } catch (Throwable e) {
                    LOG.e(e);
                }
                dayJson.put(D1_KEY, jsonArr);
                uploadData.put(dateStr, dayJson);
                counter++;
            }
        }

        return true;
    }

    /**
     * All four entries are in the map before signWithHash runs.
     */
    public static Map<String, String> buildUploadParams(String userName, String uploadData) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put(DATA_KEY, uploadData);
        params.put(USER_NAME_KEY, userName);
        params.put(P4_KEY, Device.P4);
        params.put(ALIAS_KEY, PushParser.getYunbaCid());
        AccountLogin.signWithHash(params);

        return params;
    }

    /**
     * Produces [{"type":6,"data":...}], which is the shape parseUploadData expects.
     */
    public static String wrapUploadData(JSONObject data) throws Exception {
        JSONArray rootArr = new JSONArray();
        JSONObject dataWhow = new JSONObject();
        dataWhow.put(TYPE_KEY, 6);
        dataWhow.put(DATA_KEY, data);
        rootArr.put(dataWhow);

        return rootArr.toString();
    }

    /**
     * Returns null when the input is not a JSON array or has no first object; a null first element
     * makes the chained call throw, and that exception is caught here too.
     */
    public static JSONObject parseUploadData(String uploadDataStr) {
        try {
            JSONArray root = new JSONArray(uploadDataStr);
            return root.optJSONObject(0).optJSONObject(DATA_KEY);
        } catch (Throwable e) {
            return null;
        }
    }

    // 逐字符异或混淆
    public static String xorString(String input) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < input.length(); ++i) {
            char c = (char) (input.charAt(i) ^ XOR_KEY);
            result.append(c);
        }
        return result.toString();
    }

    /**
     * Applies the same XOR to the decimal digits of fId; for example, 15 is processed as the chars
     * '1' and '5'.
     */
    public static String encodeFeatureId(int fId) {
        String str = String.valueOf(fId);
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < str.length(); ++i) {
            char c = (char) (str.charAt(i) ^ XOR_KEY);
            result.append(c);
        }
        return result.toString();
    }

    /**
     * Accepts 1 to 27 inclusive and throws for anything else, such as 0 or 28.
     */
    public static int checkFeatureId(int fid) throws IllegalArgumentException {
        if (fid <= 0 || fid > 27) {
            throw new IllegalArgumentException("Feature ID Error");
        }
        return fid;
    }

    /**
     * Validates the id and then returns 0, so every bit set by setStatusFeature lands in
     * statusFeatures[0], which is uploaded as e1.
     */
    public static int checkFeatureIndex(int fid) throws IllegalArgumentException {
        checkFeatureId(fid);
        return 0;
    }

    /**
     * Puts status and history under history when either is present, and always puts the
     * getReadTimeArray result, keyed by threadName, under a top-level d1. Returns the wrapped JSON
     * if any of the three is present, otherwise an empty string.
     */
    public static String buildFeatureUpload(String userName, String threadName) throws Exception {
        JSONObject featuresJSON = new JSONObject();
        JSONObject root = new JSONObject();
        boolean hasStatusFeature = false;
        boolean hasReadHistoryFeature = false;
        boolean hasReadTimeFeature = false;
        long[] statusFeatures = AdScheduleManager.getInstance().getStatusFeatures();
        setStatusFeature(statusFeatures);
        for (int i = 0; i < statusFeatures.length && i < STATUS_FEATURE_KEYS.length; ++i) {
            featuresJSON.put(STATUS_FEATURE_KEYS[i], statusFeatures[i]);
            hasStatusFeature = hasStatusFeature || statusFeatures[i] != 0;
        }
        JSONArray jsonArr = AdScheduleManager.getInstance().getReadHistory(userName);
        String sampleId = threadName;
        if (jsonArr.length() > 0) {
            featuresJSON.put(D1_KEY, jsonArr);
            hasReadHistoryFeature = true;
        }
        hasStatusFeature = hasStatusFeature || hasReadHistoryFeature;
        if (hasStatusFeature) root.put(HISTORY_KEY, featuresJSON);
        jsonArr = AdScheduleManager.getInstance().getReadTimeArray(userName, sampleId);
        root.put(D1_KEY, jsonArr);
        if (jsonArr.length() > 0) {
            hasReadTimeFeature = true;
        }
        return (hasStatusFeature || hasReadTimeFeature) ? wrapUploadData(root) : "";
    }

    /**
     * Both add methods run before the results are combined, so read-time data is added even when
     * history data was found.
     */
    public static String buildUploadPayload(String userName) throws Exception {
        JSONObject uploadData = new JSONObject();
        boolean hasHistoryData = addHistoryData(userName, uploadData);
        boolean hasTimeData = addReadTimeData(userName, uploadData);
        return (hasHistoryData || hasTimeData) ? wrapUploadData(uploadData) : "";
    }

    /**
     * True only for a JSON reply whose code is 0. A missing code or non-JSON text makes parsing
     * throw and leaves code at -1, so, unlike optInt in the privacy presenter, it counts as
     * failure.
     */
    public static boolean isUploadSuccess(String result) {
        if (TextUtils.isEmpty(result)) {
            return false;
        }

        int code = -1;
        boolean isSuccessCode = false;
        try {
            JSONObject json = new JSONObject(result);
            code = json.getInt(CODE_KEY);
        } catch (JSONException e) {
            LOG.E("LOG", "Task Upload Response JSON Error");
        }

        isSuccessCode = code == 0;
        if (!isSuccessCode) {
            LOG.I("LOG", "Task Upload Response Code:" + code);
        }

        return isSuccessCode;
    }

    /**
     * Sets one bit per enabled setting: protect eyes 4, full-screen next page 15, night mode 9,
     * app lock 14. Example: with night mode and app lock on, 256 + 8192 = 8448 is ORed into word
     * 0. Bits are never cleared here, and a null or empty array is left untouched.
     */
    public static void setStatusFeature(long[] statusFeatures) {
        if (statusFeatures == null || statusFeatures.length == 0) {
            return;
        }

        boolean protectEyeMode = ConfigMgr.getInstance().getReadConfig().mProtectEyes;
        boolean fullStyle = ConfigMgr.getInstance().getReadConfig().mEnableFullScreenNextPage;;
        boolean nightStyle = ConfigMgr.getInstance().getReadConfig().isNightMode();
        boolean openAppLock = ConfigMgr.getInstance().getGeneralConfig().mEnableAppLock;

        if (protectEyeMode) {
            int fId = checkFeatureId(FEATURE_ID_4);
            int index = checkFeatureIndex(FEATURE_ID_4);
            long fIdValue = 1l << (fId - 1);
            if (index < statusFeatures.length) {
                statusFeatures[index] |= fIdValue;
            }
        }
        if (fullStyle) {
            int fId = checkFeatureId(FEATURE_ID_15);
            int index = checkFeatureIndex(FEATURE_ID_15);
            long fIdValue = 1l << (fId - 1);
            if (index < statusFeatures.length) {
                statusFeatures[index] |= fIdValue;
            }
        }
        if (nightStyle) {
            int fId = checkFeatureId(FEATURE_ID_9);
            int index = checkFeatureIndex(FEATURE_ID_9);
            long fIdValue = 1l << (fId - 1);
            if (index < statusFeatures.length) {
                statusFeatures[index] |= fIdValue;
            }
        }
        if (openAppLock) {
            int fId = checkFeatureId(FEATURE_ID_14);
            int index = checkFeatureIndex(FEATURE_ID_14);
            long fIdValue = 1l << (fId - 1);
            if (index < statusFeatures.length) {
                statusFeatures[index] |= fIdValue;
            }
        }
    }
}
