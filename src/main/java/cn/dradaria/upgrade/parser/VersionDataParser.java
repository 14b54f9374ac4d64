package cn.dradaria.upgrade.parser;

import android.text.TextUtils;

import cn.dradaria.upgrade.model.VersionData;

import org.json.JSONObject;

/**
 * Reads the check-version answer: {"code": 0, "data": {...}}. A missing "data" means no update.
 * Null for text that is not such an answer.
 */
public class VersionDataParser {
    public static VersionData parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(json);
            if (root.optInt("code", -1) != 0) {
                return null;
            }
            VersionData data = new VersionData();
            JSONObject d = root.optJSONObject("data");
            if (d == null) {
                data.setUpdate(false);
                return data;
            }
            data.setUpdate(d.optBoolean("update", true));
            data.setUpgradeTime(d.optString("upgrade_time"));
            data.setVersion(d.optString("version"));
            data.setUpgradeContent(d.optString("upgrade_content"));
            data.setApkUrl(d.optString("apk_url"));
            data.setCheckSumNew(d.optString("check_sum_new"));
            data.setCheckSumPatch(d.optString("check_sum_patch"));
            data.setFromVersionCode(d.optString("from_version_code"));
            data.setToVersionCode(d.optString("to_version_code"));
            data.setIsForce(d.optBoolean("is_force"));
            data.setFileSize(d.optLong("file_size"));
            data.setSilentFlag(d.optInt("silent_flag"));
            data.setPackageName(d.optString("package_name"));
            return data;
        } catch (Exception e) {
            return null;
        }
    }
}
