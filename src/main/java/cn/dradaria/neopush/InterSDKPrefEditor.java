/*
 * Keeps one serialized LocalRecoder per package in a private preferences file, keyed by package
 * name, and keeps ticket data in a second, multi-process preferences file. Every record read goes
 * through getLocalRecoder, which parses the stored string. Every mutator reads the record, changes
 * fields and writes it back through saveLocalRecoderInfo. An empty string under a package key
 * means no record, so the alias, topic and last-topic-get methods (setAlias, unsetAlias, setTopic,
 * unsetTopic, getTopics) do nothing until registerApp has stored one. Time fields hold wall-clock
 * milliseconds, and -1 marks them as unset.
 */
package cn.dradaria.neopush;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import cn.dradaria.neopush.commons.AppUtil;
import cn.dradaria.neopush.commons.BuildConfig;
import cn.dradaria.neopush.commons.NeoLog;
import cn.dradaria.neopush.sdk.LocalRecoder;

import java.util.List;

public class InterSDKPrefEditor {

    /**
     * Creates a record when none exists, otherwise updates the existing one. Alias, topics and
     * their times survive re-registration, while app id, reg id, app key and register time are
     * overwritten.
     */
    public static void registerApp(Context context, String appid, String regId, String appkey, String packageName) {
        LocalRecoder e = getLocalRecoder(context, packageName);

        if (e == null) {
            e = new LocalRecoder();
        }

        e.setAppId(appid);
        e.setPackageName(packageName);
        e.setRegId(regId);
        e.setAppKey(appkey);
        e.setRegisterTime(System.currentTimeMillis());

        saveLocalRecoderInfo(context, e, packageName);
    }

    /**
     * Returns -1 when no record is stored or the stored string parses to null.
     */
    public static long appRegisterTime(Context context, String packageName) {
        LocalRecoder e = getLocalRecoder(context, packageName);

        if (e == null) {
            return -1;
        }
        return e.getRegisterTime();
    }

    /**
     * Writing an empty string makes getLocalRecoder report no record, so later alias and topic
     * calls do nothing until registerApp runs again. Here commit writes synchronously, unlike the
     * apply in saveLocalRecoderInfo.
     */
    public static void unregisterPush(Context context, String packageName) {
        SharedPreferences p = context.getSharedPreferences("nubiapush_extra", Context.MODE_PRIVATE);
        Editor e = p.edit();
        e.putString(packageName, "");
        e.commit();
    }

    /**
     * Returns the same register time as appRegisterTime. The appid argument does not affect the
     * result.
     */
    public static long getLastRegRequestTime(Context context, String appid, String packageName) {
        LocalRecoder e = getLocalRecoder(context, packageName);

        if (e == null) {
            return -1;
        }
        return e.getRegisterTime();
    }

    /**
     * Returns the time of the last setTopic, or -1 after unsetTopic or when there is no record.
     */
    public static long topicSubscribeTime(Context context, String packageName) {
        LocalRecoder e = getLocalRecoder(context, packageName);

        if (e == null) {
            return -1;
        }
        return e.getTopicSetTime();
    }

    public static long aliasSetTime(Context context, String packageName) {
        LocalRecoder e = getLocalRecoder(context, packageName);

        if (e == null) {
            return -1;
        }
        return e.getAliasSetTime();
    }
    
    /**
     * The getTopics method below writes -1 into this field.
     */
    public static long topicGetTime(Context context, String packageName) {
        LocalRecoder e = getLocalRecoder(context, packageName);

        if (e == null) {
            return -1;
        }
        return e.getLastTopicGetTime();
    }

    /**
     * The alias counts only while its set time is above zero, so after unsetAlias stores -1, null
     * is returned.
     */
    public static String getLastAlias(Context context, String packageName) {
        LocalRecoder e = getLocalRecoder(context, packageName);
        if (e == null || e.getAliasSetTime() <= 0) {
            return null;
        }
        return e.getAlias();
    }

    /**
     * Uses the same rule as getLastAlias: a topic set time of zero or less gives null instead of
     * the stored list.
     */
    public static List<String> getLastTopic(Context context, String packageName) {
        LocalRecoder e = getLocalRecoder(context, packageName);
        if (e == null || e.getTopicSetTime() <= 0) {
            return null;
        }
        return e.getTopics();
    }

    /**
     * A null record is stored as an empty string, which reads back as absent. Synchronized on the
     * class, so concurrent saves run one at a time. Apply updates the in-memory preferences at
     * once and writes to disk in the background.
     */
    private static synchronized void saveLocalRecoderInfo(Context context, LocalRecoder e, String packageName) {
        SharedPreferences p = context.getSharedPreferences("nubiapush_extra", Context.MODE_PRIVATE);
        Editor editor = p.edit();
        if (e == null) {
            editor.putString(packageName, "");
            NeoLog.i("saveLocalRecoderInfo null");
        } else {
            String infoStr = e.buildToSp();
            // the serialized record holds the app key, so it is not logged
            NeoLog.i("saveLocalRecoderInfo");
            editor.putString(packageName, infoStr);
        }
        editor.apply();
    }

    /**
     * With no stored record the alias is dropped without notice.
     */
    public static void setAlias(Context context, String alias, String packageName) {
        LocalRecoder e = getLocalRecoder(context, packageName);
        if (e != null) {
            e.setAliasSetTime(System.currentTimeMillis());
            e.setAlias(alias);
            saveLocalRecoderInfo(context, e, packageName);
        }
    }

    /**
     * Storing -1 as the set time is what makes getLastAlias return null afterwards.
     */
    public static void unsetAlias(Context context, String packageName) {
        LocalRecoder e = getLocalRecoder(context, packageName);
        if (e != null) {
            e.setAliasSetTime(-1);
            e.setAlias(null);
            saveLocalRecoderInfo(context, e, packageName);
        }
    }

    /**
     * Stores the list as passed, stamped with the current time.
     */
    public static void setTopic(Context context, List<String> topic, String packageName) {
        LocalRecoder e = getLocalRecoder(context, packageName);
        if (e != null) {
            e.setTopicSetTime(System.currentTimeMillis());
            e.setTopics(topic);
            saveLocalRecoderInfo(context, e, packageName);
        }
    }

    /**
     * The topic argument is not read; the whole stored list and its set time are cleared.
     */
    public static void unsetTopic(Context context, List<String> topic, String packageName) {
        LocalRecoder e = getLocalRecoder(context, packageName);
        if (e != null) {
            e.setTopicSetTime(-1);
            e.setTopics(null);
            saveLocalRecoderInfo(context, e, packageName);
        }
    }

    /**
     * Returns nothing and fetches no topics; it only resets the last-topic-get time to -1 on an
     * existing record and saves it.
     */
    public static void getTopics(Context context, String packageName) {
        LocalRecoder e = getLocalRecoder(context, packageName);
        if (e != null) {
            e.setLastTopicGetTime(-1);
            saveLocalRecoderInfo(context, e, packageName);
        }
    }

    /**
     * This getter and the two below return null when the package has no parsable record.
     */
    public static String getRegId(Context context, String packageName) {
        LocalRecoder e = getLocalRecoder(context, packageName);
        if (e != null) {
            return e.getRegId();
        }

        return null;
    }

    public static String getAppId(Context context, String packageName) {
        LocalRecoder e = getLocalRecoder(context, packageName);
        if (e != null) {
            return e.getAppId();
        }

        return null;
    }

    public static String getAppKey(Context context, String packageName) {
        LocalRecoder e = getLocalRecoder(context, packageName);
        if (e != null) {
            return e.getAppKey();
        }

        return null;
    }

    /**
     * The preferences read is bracketed by AppUtil.addWhiteList and resumeWhiteList. A missing or
     * empty value yields null. Otherwise the string goes to LocalRecoder.parserFromSp, and its
     * result, null included, is returned unchanged.
     */
    public static LocalRecoder getLocalRecoder(Context context, String packageName) {
		AppUtil.addWhiteList();
        SharedPreferences p = context.getSharedPreferences("nubiapush_extra", Context.MODE_PRIVATE);
        String infoStr = p.getString(packageName, "");
		AppUtil.resumeWhiteList();
        if (TextUtils.isEmpty(infoStr)) {
        	NeoLog.i("getLocalRecoder = null");
            return null;
        } else {
            LocalRecoder re =  LocalRecoder.parserFromSp(infoStr);
            if(re != null){
            	NeoLog.i("getLocalRecoder =" + re.toString());
            }
            
            return re;
        }
        
    }

    /**
     * Ticket values live in a separate file opened with MODE_MULTI_PROCESS; commit returns only
     * after the write finishes.
     */
    public static void saveTicketTime(Context context, long timemills) {
        SharedPreferences sp = context.getSharedPreferences("save_ticket_info", Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        editor.putLong("ticket_time", timemills);
        editor.commit();
    }

    /**
     * Stores a "yes" or "no" flag from BuildConfig.isDebug beside the ticket, so isDebugTicket can
     * later tell which build mode saved it.
     */
    public static void saveTicket(Context context, String ticket) {
        SharedPreferences sp = context.getSharedPreferences("save_ticket_info", Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        editor.putString("ticket_content", ticket);
        
        if(BuildConfig.isDebug()){
        	editor.putString("ifdebug", "yes");
            NeoLog.i("pushdebug", "save ticket debug yes");
        }else{
        	editor.putString("ifdebug", "no");
        	NeoLog.i("pushdebug", "save ticket debug no");
        }
        editor.commit();
    }
    
    /**
     * Rewrites only the debug flag, not the ticket, and returns whether commit succeeded.
     */
    public static boolean saveTicketIsDebug(Context context){
    	AppUtil.addWhiteList();

        SharedPreferences sp = context.getSharedPreferences("save_ticket_info", Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
        if(BuildConfig.isDebug()){
        	editor.putString("ifdebug", "yes");
            NeoLog.i("pushdebug", "save ticket debug yes");
        }else{
        	editor.putString("ifdebug", "no");
        	NeoLog.i("pushdebug", "save ticket debug no");
        }
        boolean result = editor.commit();
		AppUtil.resumeWhiteList();
        return result;
    }
    
    /**
     * Returns "yes" or "no", or an empty string when no flag was ever saved.
     */
    public static String isDebugTicket(Context context){
    	AppUtil.addWhiteList();
    	SharedPreferences sp = context.getSharedPreferences("save_ticket_info", Context.MODE_MULTI_PROCESS);
    	String isDebug = sp.getString("ifdebug", "");
    	AppUtil.resumeWhiteList();
    	return isDebug;
    }

    /**
     * Empty content and time 0 are the same defaults getTicket and getTicketTime return for
     * missing keys, so a cleared ticket reads like one never saved.
     */
    public static void clearTicket(Context context) {
        SharedPreferences sp = context.getSharedPreferences("save_ticket_info", Context.MODE_MULTI_PROCESS);
        Editor editor = sp.edit();
       
        editor.putString("ticket_content", "");
        editor.putLong("ticket_time", 0);
        editor.apply();
    }

    /**
     * Returns 0 when no time is stored.
     */
    public static long getTicketTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("save_ticket_info", Context.MODE_MULTI_PROCESS);
        return sp.getLong("ticket_time", 0);
    }

    /**
     * Returns an empty string when no ticket is stored.
     */
    public static String getTicket(Context context) {
        AppUtil.addWhiteList();
        SharedPreferences sp = context.getSharedPreferences("save_ticket_info", Context.MODE_MULTI_PROCESS);
        String ticket = sp.getString("ticket_content", "");
        AppUtil.resumeWhiteList();
        return ticket;
    }
}
