package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookLibrary.model.Channel;
import com.torbedor.net.HttpChannel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The channels of the bookstore: written as JSON ([{"id", "name", "url", "isNative",
 * "isEditable"}]), fetched from the server and sent back when the user reorders them.
 * type: 0 the user's channels, 1 the others, 2 the activities (which cannot be edited).
 */
public class ChannelHelper {

    public static final String URL_CHANNELS = URL.URL_BASE_PHP + "/api/channel/list";
    public static final String URL_CHANNELS_UPLOAD = URL.URL_BASE_PHP + "/api/channel/upload";

    private static volatile ChannelHelper sInstance;
    private static Context sContext;
    private static String sChannel;

    public static void init(String channel, Context context) {
        sChannel = channel;
        sContext = context;
    }

    public static ChannelHelper getInstance() {
        if (sInstance == null) {
            synchronized (ChannelHelper.class) {
                if (sInstance == null) {
                    sInstance = new ChannelHelper();
                }
            }
        }
        return sInstance;
    }

    public static ArrayList<Channel> parseChannels(String json, int type) {
        ArrayList<Channel> list = new ArrayList<Channel>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                Channel channel = new Channel();
                channel.id = item.optString("id");
                channel.name = item.optString("name");
                channel.url = item.optString("url");
                channel.isNative = item.optBoolean("isNative");
                channel.isEditable = type != 2 && item.optBoolean("isEditable", true);
                channel.sortIndex = i;
                list.add(channel);
            }
        } catch (Exception e) {
            com.torbedor.iReader.tools.LOG.e(e);
        }
        return list;
    }

    public static String channelsToJson(List<Channel> channels, int type) {
        JSONArray array = new JSONArray();
        if (channels != null) {
            try {
                for (Channel channel : channels) {
                    JSONObject item = new JSONObject();
                    item.put("id", channel.id);
                    item.put("name", channel.name);
                    item.put("url", channel.url);
                    item.put("isNative", channel.isNative);
                    item.put("isEditable", type != 2 && channel.isEditable);
                    array.put(item);
                }
            } catch (Exception e) {
                com.torbedor.iReader.tools.LOG.e(e);
            }
        }
        return array.toString();
    }

    /** The channel ids in the user's order, written "id1,id2,...". */
    public static ArrayList<String> parseSortIds(String navList) {
        ArrayList<String> ids = new ArrayList<String>();
        if (!TextUtils.isEmpty(navList)) {
            for (String id : navList.split(",")) {
                if (id.trim().length() > 0) {
                    ids.add(id.trim());
                }
            }
        }
        return ids;
    }

    public static String joinSortIds(List<String> ids) {
        return ids == null ? "" : TextUtils.join(",", ids);
    }

    /**
     * A record as the server or the local file writes it; null when json is not one.
     */
    public ChannelRecord parseChannelRecord(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            JSONObject body = object.optJSONObject("body");
            if (body != null) {
                object = body;
            }
            ChannelRecord record = new ChannelRecord();
            record.myChannels = arrayText(object, "myChannels");
            record.moreChannels = arrayText(object, "moreChannels");
            record.activityChannels = arrayText(object, "activityChannels");
            record.deletedActivities = arrayText(object, "deletedActivities");
            record.navList = object.optString("navList", "");
            record.preferenceKey = object.optString("preferenceKey", "");
            record.modifyTime = object.optLong("modifyTime");
            record.syncTime = object.optLong("syncTime");
            return record;
        } catch (Exception e) {
            return null;
        }
    }

    private static String arrayText(JSONObject object, String key) {
        Object value = object.opt(key);
        return value == null || value == JSONObject.NULL ? "" : value.toString();
    }

    public void requestChannels(HttpEventListener listener, String url, String type) {
        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener(listener);
        StringBuilder request = new StringBuilder(URL_CHANNELS);
        request.append("?type=").append(type);
        if (!TextUtils.isEmpty(url)) {
            request.append("&page=").append(android.net.Uri.encode(url));
        }
        channel.get(URL.appendURLParam(request.toString()));
    }

    public void uploadChannels(ChannelRecord record, HttpEventListener listener) {
        if (record == null) {
            return;
        }
        try {
            JSONObject body = new JSONObject();
            body.put("usr", Account.getInstance().getUserName());
            body.put("myChannels", record.myChannels);
            body.put("moreChannels", record.moreChannels);
            body.put("activityChannels", record.activityChannels);
            body.put("deletedActivities", record.deletedActivities);
            body.put("navList", record.navList);
            body.put("preferenceKey", record.preferenceKey);
            body.put("modifyTime", record.modifyTime);
            body.put("syncTime", record.syncTime);
            HttpChannel channel = new HttpChannel();
            channel.setOnHttpEventListener(listener);
            channel.post(URL.appendURLParam(URL_CHANNELS_UPLOAD), body.toString().getBytes("UTF-8"));
        } catch (Exception e) {
            com.torbedor.iReader.tools.LOG.e(e);
        }
    }
}
