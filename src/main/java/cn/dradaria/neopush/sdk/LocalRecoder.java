/*
 * Serializable record of one app's push registration (ids, alias, topics, timestamps). It
 * round-trips through a JSON string via buildToSp and parserFromSp, and both methods must use the
 * same keys. Timestamps of -1 mean the value has not been set.
 */
package cn.dradaria.neopush.sdk;

import android.text.TextUtils;

import cn.dradaria.neopush.commons.NeoLog;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalRecoder implements Serializable {
    public String appId;
    public String appKey;
    public String alias;
    /**
     * -1 marks an unset time and matches the default parserFromSp uses for a missing key.
     */
    public long aliasSetTime = -1;
    public List<String> topics;
    public long topicSetTime = -1;
    public long lastTopicGetTime = -1;
    /**
     * Stored under the key "register_set_time", not a name derived from this field.
     */
    public long registerTime = -1;
    public String packageName;
    public String regId;
    /**
     * Returns null for empty input. It also returns null when the text is not valid JSON, because
     * the JSONObject constructor throws before the record is created.
     */
    public static LocalRecoder parserFromSp(String content){
        if(TextUtils.isEmpty(content)){
            return null;
        }
        LocalRecoder lc = null;
        try {
            JSONObject json = new JSONObject(content);
            lc = new LocalRecoder();
            // optString yields "" for a missing key. A string field that was null when saved
            // therefore comes back as "", not null.
            lc.setAlias(json.optString("alias"));
            lc.setAliasSetTime(json.optLong("alias_set_time", -1));
            lc.setAppId(json.optString("appId"));
            lc.setAppKey(json.optString("appKey"));
            lc.setRegisterTime(json.optLong("register_set_time", -1));
            // Topics are kept as a nested JSON string. SDKUtils converts it both ways, so the
            // reader and the writer must use the matching pair.
            lc.setTopics(SDKUtils.parseTopicJSONToList(json.optString("topics")));
            lc.setTopicSetTime(json.optLong("topic_set_time", -1));
            // "topic_get_time" is the key for lastTopicGetTime. buildToSp writes the same name.
            lc.setLastTopicGetTime(json.optLong("topic_get_time", -1));
            lc.setRegId(json.optString("reg_id"));
            lc.setPackageName(json.optString("package_name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lc;
    }
    
    /**
     * Serializes every field into one JSON object. It returns null and logs the message if
     * building fails.
     */
    public String buildToSp(){
        try{
            final JSONObject json = new JSONObject();
            // JSONObject.put with a null value removes the key. A null appId, for example, is
            // simply absent from the output.
            json.put("appId", getAppId());
            json.put("appKey", getAppKey());
            json.put("alias", getAlias());
            json.put("alias_set_time", getAliasSetTime());
            json.put("topics", SDKUtils.generateTopicListToJSON(getTopics()));
            json.put("topic_set_time", getTopicSetTime());
            json.put("topic_get_time", getLastTopicGetTime());
            json.put("register_set_time", getRegisterTime());
            json.put("package_name", getPackageName());
            json.put("reg_id", getRegId());
            // The output is the exact input parserFromSp expects, so any key renamed here must
            // also be renamed there.
            return json.toString();
        }catch(Exception  e){
            NeoLog.i("buildToSp =" + e.getMessage());
        }
        return null;
    }

    public String getAlias() {
        return alias;
    }

    public long getAliasSetTime() {
        return aliasSetTime;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public long getLastTopicGetTime() {
        return lastTopicGetTime;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getRegId() {
        return regId;
    }

    public long getRegisterTime() {
        return registerTime;
    }

    public long getTopicSetTime() {
        return topicSetTime;
    }

    public List<String> getTopics() {
        return topics;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setAliasSetTime(long aliasSetTime) {
        this.aliasSetTime = aliasSetTime;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setLastTopicGetTime(long lastTopicGetTime) {
        this.lastTopicGetTime = lastTopicGetTime;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setRegId(String regId) {
        this.regId = regId;
    }

    public void setRegisterTime(long registerTime) {
        this.registerTime = registerTime;
    }

    public void setTopicSetTime(long topicSetTime) {
        this.topicSetTime = topicSetTime;
    }

    public void setTopics(List<String> topics) {
        this.topics = topics;
    }

    @Override
    public String toString() {
        // String used for logging. It lists the fields in declaration order.
        return "LocalRecoder{" +
                "appId='" + appId + '\'' +
                "appkey='" + appKey + '\'' +
                ", alias='" + alias + '\'' +
                ", aliasSetTime=" + aliasSetTime +
                ", topics=" + topics +
                ", topicSetTime=" + topicSetTime +
                ", lastTopicGetTime=" + lastTopicGetTime +
                ", registerTime=" + registerTime +
                ", packageName='" + packageName + '\'' +
                ", regId='" + regId + '\'' +
                '}';
    }
    
}
