package app.core;

import com.torbedor.iReader.DB.SPHelper;

import org.json.JSONObject;

/**
 * Keeps the reading preferences a web page hands over ("setUserPreference", e.g. gender and
 * liked categories) so the book recommendations can follow them.
 */
public class UserPreferenceHelper {
    public static final String KEY = "user_reading_preference";

    public static void save(JSONObject data) {
        if (data != null) {
            SPHelper.getInstance().setString(KEY, data.toString());
        }
    }

    public static String load() {
        return SPHelper.getInstance().getString(KEY, "");
    }
}
