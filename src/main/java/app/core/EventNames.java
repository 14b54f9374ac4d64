/*
 * Holds the topic strings that statistics events are reported under. Each is a public static
 * field, so callers refer to a topic by field name and the string value is what identifies it.
 */
package app.core;

// 统计上报的事件主题名
public class EventNames {
    public static String READING_PARTY_PLAY_EVENT = "app.reading_party.play";
    public static String LOCAL_REC_EVENT = "book.local.rec";

    /**
     * Client live-audience, server-request and stay-time topics, plus a bare topic name without
     * any dotted prefix.
     */
    public static String LIVE_AUDIENCE_FEED_EVENT = "client.live.audience.feed";
    public static String LIVE_AUDIENCE_WATCH_EVENT = "client.live.audience.watch";
    public static String V6_SRV_REQUEST_EVENT = "v6.srv.client.request";
    public static String USER_STAYTIME_EVENT = "client.user.staytime";
    public static String TOPIC_EVENT = "topic";

    /**
     * User profile and behaviour topics; the v2 behaviour topic is a separate string from the
     * first one.
     */
    public static String USER_STATIC_EVENT = "android.ireader.user.static";
    public static String USER_BEHAVIOR_EVENT = "android.ireader.user.behavior";
    public static String USER_BEHAVIOR_V2_EVENT = "android.ireader.user.behaviorv2";

    /**
     * Exception, feedback, network, click-log, upload and realtime topics; the treader pair sits
     * beside the ireader ones under its own prefix.
     */
    public static String EXCEPTION_EVENT = "android.ireader.exception";
    public static String USER_FEEDBACK_EVENT = "android.ireader.user.feedback";
    public static String NETWORKING_EXCEPTION_EVENT = "android.ireader.networking.exception";
    public static String TREADER_BEHAVIOR_EVENT = "android.treader.user.behavior";
    public static String TREADER_EXCEPTION_EVENT = "android.treader.exception";
    public static String CLICKLOG_EVENT = "android.ireader.clicklog";
    public static String LOCALTXT_UPLOAD_EVENT = "android.ireader.localtxt.upload";
    public static String REALTIME_EVENT = "android.ireader.realtime.event";

    /**
     * Click and shown topics come in rt and nrt variants, and each variant is its own topic
     * string.
     */
    public static String FAILED_RESEND_EVENT = "ireader.failed.resend";
    public static String USER_CLICK_EVENT = "ireader.user.click";
    public static String USER_CLICK_NRT_EVENT = "ireader.user.clicknrt";
    public static String USER_SHOWN_RT_EVENT = "ireader.user.shown.rt";
    public static String USER_SHOWN_EVENT = "ireader.user.shown";
    public static String USER_SHOWN_NRT_EVENT = "ireader.user.shownnrt";
    public static String USER_RASH_PUSH_EVENT = "user.rash.push";
    public static String USER_SETTING_STATUS_EVENT = "android.user.setting.status";
    public static String USER_READ_RT_EVENT = "client.user.read.rt";
    public static String PHP_LAUNCH_EVENT = "v6.php.launch";
    public static String USER_ALLAPPS_EVENT = "ireader.user.allapps";
    public static String USER_CLIENTDATA_EVENT = "android.ireader.user.clientdata";
    public static String USER_EXPERIENCE_EVENT = "android.ireader.user.experience";
    public static String FAILED_EVENT = "android.ireader.failed";

    /**
     * The only final field here: the fields above can be reassigned at runtime, but this one
     * cannot.
     */
    public static final String FAILED_SILENT_EVENT = "android.ireader.failed.slient";
}
