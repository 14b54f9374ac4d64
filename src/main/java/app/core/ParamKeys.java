/*
 * Holds string keys and small integer codes as public constants, grouped under headings for user
 * info, notes, network responses and basic user data. The class has no behaviour of its own.
 */
package app.core;

/**
 * Key相关常量
 */
public class ParamKeys {
    /**
     * Differs from UNIQUE_CHECK ("uniquecheck") in both underscore and spelling, so the two name
     * different keys.
     */
    public static final String UNIQ_CHECK = "uniq_check";

    /**
     * userinfo
     **/
    public static final String AVATAR = "avatar";
    public static final String FLOOR = "floor";
    public static final String LIKE_NUM = "like_num";
    public static final String LIKED = "liked";
    public static final String IS_AUTHOR = "is_author";
    public static final String AVATAR_FRAME = "avatarFrame";
    public static final String USER_INFO = "user_info";
    public static final String IS_VIP = "is_vip";
    public static final String LEVEL = "level";
    public static final String USER_VIP_STATUS = "userVipStatus";
    public static final String ICON = "icon";

    public static final String QUERY_TYPE = "queryType";
    /**
     * VALUE_ONE and VALUE_TWO, FETCH_MODE_ONE and FETCH_MODE_ZERO, and ONE_FLAG and TWO_FLAG reuse
     * the same small numbers under different names. They compare equal, so a value alone does not
     * show which group it came from.
     */
    public static final int VALUE_ONE = 1;
    public static final int VALUE_TWO = 2;

    public static final String BOOK_ID = "bookId";
    public static final String START_CHAPTER_ID = "startChapterId";
    public static final String STEP = "step";

    public static final String USR = "usr";
    public static final String FETCH_DATA = "fetchData";
    public static final int FETCH_MODE_ONE = 1;
    public static final int FETCH_MODE_ZERO = 0;

    public static final String CHAPTER_ID = "chapterId";
    public static final String VALUE = "value";

    public static final String PAGE = "page";
    public static final String SIZE = "size";

    public static final int DEFAULT_ZERO = 0;
    public static final String UUIDS = "uuids";

    /**
     * Lies far outside the 0 to 2 range of the other int constants here, so it matches none of
     * them.
     */
    public static final int INVALID_VALUE = -9999;

    public static final int ONE_FLAG = 1;
    public static final int TWO_FLAG = 2;

    /**
     * 笔记
     */
    public static final String REMARK = "remark";
    public static final String POSITION_START = "positionstart";
    public static final String POSITION_END = "positionend";
    public static final String SUMMARY = "summary";
    public static final String CHAPTER_NAME = "chaptername";
    public static final String UNIQUE_CHECK = "uniquecheck";
    public static final String MARK_TIME = "marktime";
    /**
     * Holds the same string as CHAPTER_ID, so either constant names the same key.
     */
    public static final String CHAPTER_ID_ALT = "chapterId";
    public static final String SCALE = "scale";
    public static final String NOTES_TYPE = "notesType";

    /**
     * 网络请求
     */
    public static final String CODE = "code";
    public static final String MSG = "msg";
    public static final String BODY = "body";

    public static final String ACCESS_TYPE = "access_type";
    public static final String CHAPTER_COUNTS = "chapter_counts";
    public static final String DATA = "data";
    public static final String CDN = "cdn";

    public static final String TOPIC_ID = "topic_id";
    public static final String CONTENT = "content";

    /**
     * 基础用户信息
     */
    public static final String NICK_NAME = "nick_name";
    public static final String USER = "user";

    public static final String CIRCLE_ID = "circle_id";
}
