/*
 * Gathers the string keys, broadcast action names and a few int codes that other classes share, so
 * each spelling lives in one place. Every field is a static final literal and therefore a
 * compile-time constant: javac copies the value into each class that reads it, so a changed value
 * only takes effect in callers that are recompiled. Only the value matters at run time; where a
 * field's name and value disagree, code reading that data sees the value. The class holds no state
 * and no methods; the nested ClientMessageType is a second namespace for one group of strings.
 */
package cn.dradaria.neopush.commons;

public class Constant {
    public static final String SP_FILE_NAME = "nubiapush_extra";
    public static final String REG_FILE_NAME = "reg_apps";

    public static final String SAVE_TICKET_INFO = "save_ticket_info";

    public static final String TICKET_CONTENT = "ticket_content";

    public static final String TICKET_TIME = "ticket_time";

    public static final String RESULT_CODE = "result_code";

    public static final String DESCRIPTION = "description";

    /**
     * The action strings from here down to SEND_COMMAND all start with cn.dradaria.neopush., the
     * value of CONTROL_APP_PACKAGES_NAME plus a dot; an intent filter or an action check compares
     * the whole string, so a new action has to be spelled in full, prefix included.
     */
    public static final String CHECK_UPDATE_ACTION = "cn.dradaria.neopush.CHECK_UPDATE";

    public static final String CHECK_UPGRADE_TIME = "check_upgrade_time";

    public static final String MORNING_WAKEUP = "cn.dradaria.neopush.MORNING_WAKEUP";

    public static final String REPING_CHECK_TIMER = "cn.dradaria.neopush.REPING_CHECK_TIMER";

    public static final String TIMER = "cn.dradaria.neopush.TIMER";

    public static final String SHOW_TIMER = "cn.dradaria.neopush.SHOW_TIMER";

    public static final String PING_TIMER = "cn.dradaria.neopush.PING_TIMER";

    public static final String RECONNECT = "cn.dradaria.neopush.RECONNECT";

    public static final String RESTART_PUSH_SERVICE = "cn.dradaria.neopush.RESTART_PUSH_SERVICE";

    public static final String SEND_COMMAND = "cn.dradaria.neopush.SEND_COMMAND";

    //自定义通知
    public static final String NOTIFY_ID = "notify_id";
    public static final String TITLE = "title";
    public static final String CONTENT = "content";
    public static final String PACKINFO = "packinfo";
    public static final String NOTIFY_TIME = "notify_time";
    /**
     * Unlike the lowercase keys around it, this value repeats the field name in capitals; String
     * keys match by equals, which is case sensitive, so the value has to be used exactly as it
     * stands, spelling included.
     */
    public static final String RECEVE_BROAD_CAST = "RECEVE_BROAD_CAST";
    public static final String NOTIFY_TYPE = "notify_type";
    //通知栏显示的内容
    public static final String SHOW_ON_NOTIFICATION_BAR = "show_on_notification_bar";

    public static final String UNKNOWN = "unknown";

    /**
     * messages key
     */
    public static final String COMMAND = "command";
    public static final String EXTRA = "extra";
    public static final String APPID = "appId";
    public static final String APPKEY = "appKey";
    public static final String APP_VERSION = "app_version";
    public static final String APP_PACKAGE = "app_package";
    public static final String PUSH_APP_START = "push_app_start";
    public static final String PUSH_APP_ACTIVE = "push_app_active";
    public static final String PUSH_APP_REGISTER = "push_app_register";
    public static final String PUSH_APP_REGID = "push_app_regid";
    public static final String PUSH_APP_TOPIC = "push_app_topic";
    public static final String PUSH_APP_ALIAS = "push_app_alias";
    public static final String PUSH_APP_PROFILE = "push_app_profile";
    public static final String PUSH_APP_UNREGISTER = "push_app_unregister";
    public static final String PUSH_UNREGISTER_REASON = "push_unregister_reason";
    /**
     * The value is push_message_begin_show, not the field name in lowercase; a sender and a reader
     * agree only if both go through this constant or the same literal.
     */
    public static final String PUSH_MESSAGE_NOTIFY = "push_message_begin_show";
    public static final String PUSH_MESSAGE_SHOW = "push_message_show";
    public static final String PUSH_MESSAGE_ACK = "push_message_ack";
    public static final String PUSH_MESSAGE_CLICK = "push_message_click";
    public static final String PUSH_MSG_ID = "push_message_id";
    public static final String PUSH_MSG_QOS = "push_message_qos";
    public static final String PUSH_MSG_RETCODE = "push_message_retcode";
    public static final String PUSH_DEVICE_INFO = "push_device_info";
    public static final String DEVICE_INFO_DEVICE_BRAND = "device_info_device_brand";
    public static final String DEVICE_INFO_MODEL = "device_info_model";
    public static final String DEVICE_INFO_SOFTWARE = "device_info_software";
    public static final String DEVICE_INFO_UI_VERSION = "device_info_ui_version";
    public static final String DEVICE_INFO_IMEI = "device_info_imei";
    public static final String DEVICE_INFO_OS_VERSION = "device_info_os_version";
    public static final String REG_ID = "reg_id";
    /**
     * SaveReg, SaveDeviceID, SetDeviceTime and SaveCrashLog each hold their own name as the value,
     * but SaveSDK holds SaveSdkVersion, so writing the field name as a literal would miss that
     * key.
     */
    public static final String SaveReg = "SaveReg";
    public static final String SaveDeviceID = "SaveDeviceID";
    public static final String SaveSDK = "SaveSdkVersion";
    public static final String SetDeviceTime = "SetDeviceTime";
    public static final String SaveCrashLog = "SaveCrashLog";
    public static final String OVERDATE_TIME = "overdate_time";

    public static final String BROADCAST_ACTION = "BROADCAST_ACTION";
    public static final String RECEIVE_MESSAGE_ACTION = "cn.dradaria.neopush.RECEIVE_MESSAGE";
    /**
     * Begins with a dot, so it is not a complete dotted name by itself; it only forms one once
     * some prefix is put in front of it.
     */
    public static final String RECEIVE_MESSAGE_PERMISSION = ".permission.NUBIAPUSH_RECEIVE";
    public static final String IFDEBUG = "ifdebug";
    public static final String NOTIFICATION = "notification";
    public static final String TOPICS = "topics";
    public static final String MESSAGE_TYPE = "message_type";
    public static final String MESSAGE_SUB_TYPE = "message_sub_type";
    public static final String MESSAGE_RETURN_CODE = "message_return_code";
    public static final String REASON = "reason";
    public static final String MESSAGE_NUM = "message_num";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String LAST_CONFIGURATION_GET_TIME = "last_configuration_get_time";
    public static final String LAST_TOPIC_GET_TIME = "topic_get_time";
    public static final String LAST_CONFIGURATION_CACHE_TIME = "last_configuration_cache_time";
    public static final String WAKEUP_CONFIGURATION = "wakeup_configuration";
    public static final String CLIENT_APPID = "client_appid";
    public static final String CLIENT_APPKEY = "client_appkey";
    public static final String CLIENT_PACKNAME = "client_packname";
    public static final String REQUEST_ID = "requestId";

    /**
     * A non-static inner class, yet its fields are reachable as Constant.ClientMessageType.SHOW
     * without any instance, because Java allows static members in inner classes when they are
     * compile-time constants. Values are snake case except GET_TOPICS, whose value is getTopics;
     * SEND_CLECK holds send_click, and only those values count in a comparison.
     */
    public class ClientMessageType {
        public static final String ACTIVE = "active";
        public static final String REGISTER_APP = "register_app";
        public static final String DELETE = "delete";
        public static final String UNREGISTER_APP = "unregister_app";
        public static final String SET_TOPIC = "set_topic";
        public static final String UNSET_TOPIC = "unset_topic";
        public static final String SET_ALIAS = "set_alias";
        public static final String SHOW = "show";
        public static final String DOWN = "down";
        public static final String SEND_CLECK = "send_click";
        public static final String GET_TOPICS = "getTopics";
    }

    /**
     * notification
     */
    public static final String PACKAGE_NAME = "package_name";
    public static final String DEST_PACKAGE = "dest_package";
    public static final String NOTIFICATION_ID = "notification_id";
    public static final String COMMON_TYPE = "common_type";
    public static final String COMMON_ACTION = "common_action";
    public static final String COMMON_URI = "common_uri";
    public static final String COMMON_CLASSNAME = "common_classname";
    public static final String COMMON_EXTRA = "common_extra";
    public static final String ZTE_MESSAGE_ID = "zte_message_id";
    /**
     * Same value, message_id, as UPLOAD_MESSAGE_ID further down; in one map, bundle or JSON object
     * the two fields name the same entry, so writing through one overwrites what the other wrote.
     */
    public static final String MESSAGE_ID = "message_id";

    public static final String CLICK_NORMAL_APP = "CLICK_NORMAL_APP_BROADCAST";

    public static final String CLICK_SDK_APP = "CLICK_SDK_APP_BROADCAST";
    public static final String USE_COMMON_CONTROL = "use_common_control";
    public static final String PASSTHROUGH_CLICK = "PASSTHROUGH_CLICK";
    public static final String NOTIFICATION_CLICK = "NOTIFICATION_CLICK";
    public static final String CANCEL_DOWNLOAD = "cancel_download";
    public static final String START_DOWNLOAD = "start_download";
    public static final String DOWNLOAD_ID = "download_id";
    public static final String PASSTHTHROUGH_MESSAGE_CLICK_EVENT = "PASSTHTHROUGH_MESSAGE_CLICK_EVENT";
    public static final String NOTIFICATION_MESSAGE_CLICK_EVENT = "NOTIFICATION_MESSAGE_CLICK_EVENT";
    public static final String PUBLISH_ACK_EVENT = "PUBLISH_ACK_EVENT";
    public static final String PUBLISH_REC_EVENT = "PUBLISH_REC_EVENT";
    public static final String PUBLISH_COM_EVENT = "PUBLISH_COM_EVENT";
    /**
     * The UPLOAD_ keys carry short values that drop the prefix, such as breathicon and end_time,
     * so searching text output for the field name will not find them.
     */
    public static final String UPLOAD_EVENT_NAME = "breathicon";
    public static final String UPLOAD_ICON_SHOW_TYPE = "icon_show_type";
    public static final String UPLOAD_END_TIME = "end_time";
    public static final String UPLOAD_NOTIFI_EVENT = "msg_event_name";
    public static final String UPLOAD_NOTIFI_PACKAGE_INSTALL = "package_install";
    public static final String UPLOAD_MESSAGE_ID = "message_id";
    public static final String UPLOAD_MESSAGE_PACKAGE_NAME = "message_package_name";

    public static final String IMEI = "imei";
    /**
     * DEVICE_ID holds relate_id, which differs from IMEI (imei) and DEVICE_INFO_IMEI
     * (device_info_imei); the three are separate keys even though two of the names look alike.
     */
    public static final String DEVICE_ID = "relate_id";
    public static final String EXTRA_DOWNLOAD_URI="download_uri";
    public static final String EXTRA_DOWNLOAD_PKG="download_package";

    public static final String UNREG_FLAG = "unreg_flag";

    public static final String UPDATE_PATH = "Upgrade";

    public static final String SEARCH_APP = "SEARCH_APP_IN_NEOSTORE";

    public static final String EXTRA_INTENT_URI = "intent_uri";

    public static final String EXTRA_WEB_URI = "web_uri";

    /**
     * The bare prefix that the action strings above extend; it has no trailing dot.
     */
    public static final String CONTROL_APP_PACKAGES_NAME = "cn.dradaria.neopush";

    public static final String NUBIA_ACCOUNT_APP_NAME = "cn.dradaria.accounts";
    public static final String NUBIA_ACCOUNT_TYPE = "com.ztemt";
    public static final String NUBIA_ACCOUNT_FIELD_USER_ID = "userId";

    public static final String ISNUBIAPUSH_SHOW = "isnubiapush_show";
    public static final String SET_ISDEBUG = "SET_ISDEBUG";
    public static final String COMMAND_STOP = "COMMAND_STOP";
    public static final String NOTIFICATION_CHANNEL_ID = "channel_nubiapush";
    /**
     * Non-ASCII text in a literal: the file must be compiled with the encoding it is saved in
     * (javac -encoding), or the string comes out garbled.
     */
    public static final String NOTIFICATION_CHANNEL_NAME = "消息中心";

    /**
     * The four TYPE_ codes are 1, 2, 4 and 8, each a distinct bit, so they can be ORed together
     * and tested apart: TYPE_PASS_THROUGH | TYPE_CLICKED is 9, and 9 & TYPE_UNNOTIFIED is 0.
     */
    public static final int TYPE_PASS_THROUGH = 1;
    public static final int TYPE_UNNOTIFIED = 2;
    public static final int TYPE_NOTIFIED_BUT_NOT_CLICKED = 4;
    public static final int TYPE_CLICKED = 8;

    public static final String UPDATE_VIEW = "update_view";

    public static final String DWNL_PACKAGE_NAME = "dwnl_package_name";
    public static final String DWNL_LABLE_NAME = "dwnl_lable_name";

    public static final String CRASH_FILE_NAME_HEAD = "neoPushCrash";

    /**
     * An int kept apart from PROTOCOL_VERSION at the end of the class; the two are independent
     * fields with different values, and nothing here ties one to the other.
     */
    public static final int SDK_VERSION = 216;
    /**
     * From here on, several values repeat their field names in capitals (BEAT_HEART_STOP,
     * PACKAGE_ADDED, IS_DEBUG) while others beside them are lowercase (install_auto, alias), so
     * case has to follow each value, not a pattern.
     */
    public static final String BEAT_HEART_STOP = "BEAT_HEART_STOP";
    public static final String BEAT_HEART_NORMAL = "BEAT_HEART_NORMAL";
    public static final String BEAT_HEART_BY_TIMER = "BEAT_HEART_BY_TIMER";
    public static final String BEAT_HEART_BY_ALARM = "BEAT_HEART_BY_ALARM";
    public static final String BEAT_HEART_RECONNECT = "BEAT_HEART_RECONNECT";
    public static final String PACKAGE_REMOVED = "PACKAGE_REMOVED";
    public static final String PACKAGE_REPLACED = "PACKAGE_REPLACED";
    public static final String PACKAGE_ADDED = "PACKAGE_ADDED";
    /**
     * IS_DEBUG, IFDEBUG (ifdebug) and SET_ISDEBUG are three different strings; code looking for
     * one will not match the others.
     */
    public static final String IS_DEBUG = "IS_DEBUG";
    public static final String INSTALL_AUTO = "install_auto";
    public static final String PING_ALARM_STOP = "PING_ALARM_STOP";
    public static final String PING_ALARM_START = "PING_ALARM_START";
    public static final String MESSAGE_OBJ = "MESSAGE_OBJ";
    public static final String ALIAS = "alias";
    public static final String TOPIC_SET_TIME = "topic_set_time";
    public static final String ALIAS_SET_TIME = "alias_set_time";
    /**
     * isclick has no underscore, while is_on_open on the next line does; both are exact keys.
     */
    public static final String IS_CLICK = "isclick";
    public static final String IS_ON_OPEN = "is_on_open";
    /**
     * MESSAGE_ACK_QOS is distinct from PUSH_MSG_QOS (push_message_qos), so the two name different
     * entries.
     */
    public static final String MESSAGE_ACK_QOS = "MESSAGE_ACK_QOS";
    public static final String CAN_NOT_CONNECT_COUNT = "can_not_connect_count";
    public static final String SHOULD_QUERY_DATABASE = "SHOULD_QUERY_DATABASE";
    public static final String QUERY_DATABASE_FLAG_TIME = "QUERY_DATABASE_FLAG_TIME";
    public static final String QUERY_DATABASE_NORMAL_TIME = "QUERY_DATABASE_NORMAL_TIME";
    public static final String MESSAGE_ID_ARRAY = "MESSAGE_ID_ARRAY";
    public static final String MESSAGE_PACKAGENAME_ARRAY = "MESSAGE_PACKAGENAME_ARRAY";
    public static final String SEND_PING = "send_ping";
    public static final String REGISTER_SET_TIME = "register_set_time";
    public static final String MARKET_APP_ID = "market_app_id";
    public static final int PROTOCOL_VERSION = 24;
}
