package app.core;

import com.torbedor.iReader.message.data.MsgBody;
import com.torbedor.iReader.message.data.MsgItemData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads pages of the message centre: {"code", "body": {"lastId", "totalCount", "list": [{"id",
 * "title", "content", "url", "type", "style", "publishTime", "isRead"}]}}.
 */
public class MessageLoader {

    public static final String PATH_LIST = "/zybk/api/message/list";

    public void loadMessages(String moduleType, ResultCallback<ApiResult<MsgBody>> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("moduleType", moduleType);
        load(params, callback);
    }

    public void loadGroupMessages(String moduleType, String groupType, String lastId,
                                  ResultCallback<ApiResult<MsgBody>> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("moduleType", moduleType);
        params.put("groupType", groupType);
        params.put("lastId", lastId == null ? "" : lastId);
        load(params, callback);
    }

    private void load(Map<String, String> params, final ResultCallback<ApiResult<MsgBody>> callback) {
        new MessageRequest().request(PATH_LIST, params, new ActionCallback<Object>() {
            @Override
            public void onActionSuccess(Object response) {
                ApiResult<?> raw = (ApiResult<?>) response;
                if (raw.code != 0) {
                    callback.onError(new Exception(raw.msg));
                    return;
                }
                ApiResult<MsgBody> result = new ApiResult<MsgBody>();
                result.code = raw.code;
                result.msg = raw.msg;
                result.body = parseBody(raw.body instanceof JSONObject ? (JSONObject) raw.body : new JSONObject());
                callback.onComplete(result);
            }

            @Override
            public void onActionFailed(Object response) {
                callback.onError(new Exception(String.valueOf(response)));
            }
        });
    }

    static MsgBody parseBody(JSONObject json) {
        MsgBody body = new MsgBody();
        body.setLastId(json.optString("lastId"));
        body.setTotalCount(json.optInt("totalCount"));
        List<MsgItemData> list = new ArrayList<MsgItemData>();
        JSONArray array = json.optJSONArray("list");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o == null) {
                continue;
            }
            MsgItemData item = new MsgItemData();
            item.setId(o.optString("id"));
            item.setTitle(o.optString("title"));
            item.setContent(o.optString("content"));
            item.setUrl(o.optString("url"));
            item.setType(o.optString("type"));
            item.setStyle(o.optString("style"));
            item.setPublishTime(o.optString("publishTime"));
            item.setIsRead(o.optInt("isRead"));
            list.add(item);
        }
        body.setMsgList(list);
        return body;
    }
}
