/*
 * Helpers for a daily popup and its cached configuration. They build device query parameters,
 * allow the popup once per day using a stored date, pick the configured entry with the lowest id,
 * drop an entry by id from the config stored under key "10", delete cached files and log popup
 * events. Config text and file paths come from PopupConfigStore, and the last shown date comes
 * from SPHelperTemp.
 */
package app.core;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopupHelper {
    public static final int KIND_FIRST = 1;

    public static final int KIND_SECOND = 2;

    public static final int KIND_THIRD = 3;

    public static final String SHOWED_TIME_KEY = "window_showed_time";

    /**
     * Returns a fragment that starts with '&', ready to append to an existing query string; values
     * are appended as they are, with p3 and p4 taken from the Device version fields, p5 the screen
     * type, p21 the network type and usr the account name.
     */
    public static String buildDeviceParams() {
        StringBuilder params = new StringBuilder();
        params.append("&p3=").append(Device.APP_UPDATE_VERSION);
        params.append("&p4=").append(Device.appVersion);
        params.append("&p5=").append(DeviceInfor.getLCDType());
        params.append("&p21=").append(DeviceInfor.getNetType(APP.getAppContext()));
        params.append("&usr=").append(Account.getInstance().getUserName());
        return params.toString();
    }

    /**
     * 删除 id 对应的缓存文件，文件不存在时视为成功
     */
    public static boolean deleteCachedFile(String id) {
        PopupConfigStore configStore = PopupConfigStore.getInstance();
        String filePath = configStore.getFilePath(id);
        File file = new File(filePath);
        if (file.exists()) {
            return file.delete();
        }
        return true;
    }

    /**
     * Compares today's date from Util.getCurrDate with the date stored under SHOWED_TIME_KEY and
     * returns false only when they match, so a missing value or any other day allows the popup.
     */
    public static boolean canShowPopup() {
        SPHelperTemp helperTemp = SPHelperTemp.getInstance();
        String showTimeStr = helperTemp.getString(SHOWED_TIME_KEY, "");
        boolean shouldShowWindow = true;
        if (TextUtils.isEmpty(showTimeStr)) {
            shouldShowWindow = true;
        } else {
            int currDate = Util.getCurrDate();
            if (currDate == Integer.valueOf(showTimeStr)) {
                shouldShowWindow = false;
            }
        }
        return shouldShowWindow;
    }

    /** The shelf's guide refresh waits for the same daily slot as the popup window. */
    public static boolean isReady() {
        return canShowPopup();
    }

    /**
     * Parses a JSON array and returns the object whose "id" is smallest; for ids 5, 3, 9 the
     * minimum 3 is found at index 1 and that object is returned. Returns null for "null", empty
     * text, an empty array or any parse failure; with duplicate ids the first match wins, and an
     * entry without an id counts as 0.
     */
    public static JSONObject findEarliestItem(String dataConfig) {
        if ("null".equalsIgnoreCase(dataConfig)) {
            return null;
        }
        if (TextUtils.isEmpty(dataConfig)) {
            return null;
        }
        JSONArray dataArray;
        JSONObject earliestItem = null;
        try {
            dataArray = new JSONArray(dataConfig);
            if (dataArray.length() == 0) {
                return null;
            }
            List<Integer> dataCodeList = new ArrayList<Integer>();
            int theEarliest = -1;
            for (int index = 0; index < dataArray.length(); index++) {
                JSONObject object = (JSONObject) dataArray.get(index);
                int code = object.optInt("id");
                dataCodeList.add(code);
                if (theEarliest == -1 || code < theEarliest) {
                    theEarliest = code;
                }
            }
            earliestItem = (JSONObject) dataArray.get(dataCodeList.indexOf(theEarliest));
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
        return earliestItem;
    }

    /**
     * 上报弹窗相关事件
     */
    public static void logPopupEvent(String name, int kindCode) {
        ArrayMap<String, String> extra = new ArrayMap<>();
        extra.put("network", Device.getNetType() + "");
        extra.put("popID", kindCode + "");
        BEvent.event(name, extra);
    }

    /**
     * Reads the config stored under "10", takes the array in its "data" field and writes back
     * under "10" only the entries whose id differs from code, as a bare array string; nothing is
     * written when the config is empty, "null" or fails to parse.
     */
    public static void removePopup(int code) {
        PopupConfigStore store = PopupConfigStore.getInstance();
        String config = store.getConfig("10");
        if (!"null".equalsIgnoreCase(config) && !TextUtils.isEmpty(config)) {
            JSONArray newArray = new JSONArray();
            JSONArray dataArray = null;
            try {
                JSONObject data = new JSONObject(config);
                String dataConfig = data.optString("data");
                dataArray = new JSONArray(dataConfig);
                for (int index = 0; index < dataArray.length(); index++) {
                    JSONObject object = (JSONObject) dataArray.get(index);
                    int codeObj = object.optInt("id");
                    if (code != codeObj) {
                        newArray.put(object);
                    }
                }
                store.update("10", newArray.toString());
            } catch (JSONException e) {
                LOG.E("log", e.getMessage());
            }
        }
    }
}
