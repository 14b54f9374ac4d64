/*
 * Holds integer codes used across screens to identify requests and results. Code matches them by
 * value, so a number identifies its case only where no other constant in use shares it.
 */
package com.torbedor.iReader.app;

/**
 * Every member is a static final int initialised with a constant expression, so each value is
 * inlined into the code that uses it; changing one means recompiling the callers.
 */
public final class CODE
{
	/** 登录界面 **/
	public static final int		CODE_LOGIN_ACTIVITY				= 28672;

	/** 响应ActivityBase的activity结果回调 **/
	public static final int		CODE_RESP_ACTIVITY_RESULT_ORDER	= 24576;

	/** 扫描书籍回调码 **/
	public static final int		CODE_SCAN_BOOK					= 32768;
	/** 开启云同步回调 **/
	public static final int		CODE_REQUEST_START_CLOUD		= 36864;

	/** 登录Activity，登录成功回调 */
	public static final int		CODE_LOGIN_ACTIVITY_NEW			= 8451;

	/* Start 请求支付界面code */
	public static final int		CODE_REQUEST_START_FEE_INTENT	= 4096;

	/* Start 请求支付界面code */
	public static final int		CODE_REQUEST_START_REFEE_INTENT	= 4097;

	// ------在线模块------
	public static final int		CODE_ONLINE_RESPONSE			= 4098;
	/**
	 * Together with the payment codes 4096 and 4097, these form the consecutive run 4096 to 4100.
	 */
	public static final int		CODE_ONLINE_SHARE_RESULT		= 4099;
	public static final int		CODE_ONLINE_CLOSE_AC			= 4100;

	// ------book browser模块------
	/** 设置 **/
	public static final int		CODE_SETTING_DEFAULT_2_READ		= 1;
	public static final int		CODE_SETTING_DEFAULT_2_GESTURE	= 2;

	public static final int		CODE_SETTING_SKIN_MORE			= 3;
	public static final int		CODE_SETTING_AUTO_BUY			= 21;

	/** 打开书列表 **/
	public static final int		CODE_BOOKSHELF_OPEN_BOOK		= 4;
	/**
	 * Uses 6 rather than 5, because 5 belongs to CODE_BOOKBROWER_RESULT2FONT.
	 */
	public static final int		CODE_BOOKSHELF_OPEN_BOOK_NONE	= 6;

	public static final int		CODE_BOOKBROWER_RESULT2FONT		= 5;
	/** 回到在线書架 **/
	public static final int		CODE_ONLINE_2_BOOKSHELF			= 8;
	/** 请求回调信息 **/
	public static final int		CODE_VIDEO_RESULT_COMPLETE		= 8449;
	/**
	 * The codes from 8448 to 8457 form one consecutive run spread over this class.
	 */
	public static final int		CODE_MESSAGE_RESULT_COMPLETE	= 8448;
	/** 网页返回结果回调 **/
	public static final int		CODE_WEB_SAFE_RESULT_COMPLETE	= 8450;

	public static final int CODE_REQUEST_EMOT_FEE = 8454;

	public static final int CODE_REQUEST_MODIFY_IDEA = 8455;

	/**
	 * 0x00005000 equals 20480.
	 */
	public static final int CODE_ERROR_UPDATE_APK_P3 = 0x00005000;

	public static final int CODE_REQUEST_JS_EDIT_TOPIC = 8456;

	public static final int CODE_REQUEST_SEND_GIFT = 8457;

	/**
	 * The knowledge, audio, selections and notification codes run consecutively from 12289 to
	 * 12293.
	 */
	public static final int CODE_KNOWLEDGE_OPEN = 12289;//开启知识

	public static final int CODE_KNOWLEDGE_FLOAT_SHOW = 12290;

	public static final int CODE_REQUEST_AUDIO_FEE = 12291;

	public static final int CODE_REQUEST_SELECTIONS_FRAGMENT = 12292;

	public static final int CODE_REQUEST_OPEN_NOTIFICATION = 12293;//开启系统通知


	public static final int CODE_REQUEST_SHELF_TO_READTIME = 8453;

	/** 本地添加书入口 */
	public static final int CODE_LOCAL_ADD_BOOK = 19;

	public static final int CODE_VOICE_ACTIVITY = 8452;

	public static final int CODE_READ_FONT = 18;

	public static final int CODE_READ_SETTING = 17;

	public static final int CODE_LOCAL_APPLY_IMAGE = 9;

	/**
	 * 36865 sits between CODE_REQUEST_START_CLOUD (36864) and CODE_TURN_ON_UPDATE_NOTIFY
	 * (0x00009002, which is 36866).
	 */
	public static final int CODE_REORDER_CLOSE = 36865;

	public static final int CODE_REQUEST_FOR_RESULT_OPEN_NOTEBOOK = 37120;


	public static final int CODE_REQUEST_FOR_RESULT_OPEN_READ_TO_DETIAL = 37683;

	public static final int COMMENT_REQUEST = 31745;

	//评论成功
	public static final int COMMENT_SUCCESS = 65540;

	/**
	 * The book-list codes are 4352 plus 1 to 9, that is 4353 to 4361.
	 */
	public static final int CODE_BOOKLIST_DETAIL = 4352 + 1;
	public static final int CODE_BOOKLIST_EDIT = 4352 + 2;
	public static final int CODE_BOOKLIST_COMMENT = 4352 + 3;
	public static final int CODE_BOOKLIST_COMMENT_DETAIL_FROM_COMMENT = 4352 + 4;
	public static final int CODE_BOOKLIST_COMMENT_DETAIL_FROM_DETAIL = 4352 + 5;
	public static final int CODE_BOOKLIST_DETAIL_FROM_DETAIL_EDITS = 4352 + 6;
	public static final int CODE_BOOKLIST_DETAIL_FROM_DETAIL_SELF = 4352 + 7;
	public static final int CODE_BOOKLIST_CREATE = 4352 + 8;
	public static final int CODE_BOOKLIST_DETAIL_FROM_DETAIL_SELF_PRIVATE = 4352 + 9;

	/**
	 * This has the same value, 23, as CODE_BOOKSHELF_OPEN_BOOK_JUMP, so the two cannot be separate
	 * case labels in one switch.
	 */
	public static final int CODE_UPDATE_USER_GUIDE_BOOK_CLUB = 23;
	public static final int CODE_BOOKSHELF_UPDATE_USER_GUIDE = 22;
	public static final int CODE_BOOKSHELF_OPEN_BOOK_JUMP = 23;
	public static final int CODE_BOOKSHELF_OPEN_VOICE_BOOK = 24;
	public static final int CODE_READ_GO_BOOK_DETAIL = 25;


	/** 开启更新通知 */
	public static final int CODE_TURN_ON_UPDATE_NOTIFY = 0x00009002;

	/** featured 展示书架相似的Type */
	public static final int CODE_BOOKSHELF_SHOW_SIMILARITY_FLOAT = 20;

	public static final int CODE_BOOKSHELF_2_SETTING = 7;
	public static final int CODE_BOOKSHELF_2_SELECT_BOOK = 16;
	public static final int CODE_BOOKSHELF_OPEN_OFFICE = 8464;
}
