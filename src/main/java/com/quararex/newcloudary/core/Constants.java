/*
 * Collects the app's shared constants in one class with no methods. It holds keys for intent
 * extras and stored settings, broadcast action strings, and integer code families for
 * data-acquisition types, order states and actions, server error responses, page sources,
 * notification types, file formats and menu items. The component that writes an extra or setting
 * and the one that reads it must use the same constant. The static final strings and primitives
 * are compile-time constants, so Java copies their values into each class that uses them, and
 * changing one requires rebuilding every caller.
 */
package com.quararex.newcloudary.core;

import android.view.Menu;

public class Constants {
	/**
	 * Extra key for a Parcelable payload. The key text is generic, so a second value put under it
	 * in the same Intent or Bundle replaces the first.
	 */
	public static final String PARCELABLE_DATA = "data";

	/**
	 * Acquisition-type codes run 0 to 5 consecutively, then the service type jumps to 100. Values
	 * 6 to 99 are not assigned here, so callers should match exact values rather than ranges.
	 */
	public static final int DATA_ACQUISITION_OBTYPE_COMMON = 0;
	public static final int DATA_ACQUISITION_OBTYPE_REGISTER = 1;
	public static final int DATA_ACQUISITION_OBTYPE_LOGIN = 2;
	public static final int DATA_ACQUISITION_OBTYPE_APPRECOMMOND = 3;
	public static final int DATA_ACQUISITION_OBTYPE_CLOUDARY = 4;
	public static final int DATA_ACQUISITION_OBTYPE_ACTIVITY = 5;
	public static final int DATA_ACQUISITION_OBTYPE_SERVICE = 100;

	/**
	 * Action codes 0 to 3 for what the user did to a book. 0 means no action, so an int field left
	 * at Java's default already reads as USER_DO_NOTHING.
	 */
	public static final int USER_DO_NOTHING = 0;
	public static final int USER_DELETE_BOOK = 1;
	public static final int USER_ADD_BOOK = 2;
	public static final int USER_ONLINE_BOOK = 3;

	/**
	 * Keys for Intent extras. The sending screen and the receiving screen must use the same
	 * constant, because a lookup under any other string finds nothing.
	 */
	public static final String INTENT_PARAM_TITLE = "title";
	public static final String INTENT_PARAM_TIPS_ID = "tips_id";
	public static final String INTENT_PARAM_COMMENT_ID = "comment_id";
	public static final String INTENT_PARAM_TIPS_IS_FROM_URL = "tips_is_from_url";
	/**
	 * The key text is "is_from_url", distinct from the tips key "tips_is_from_url", so the comment
	 * flag and the tips flag can sit in one Intent without overwriting each other.
	 */
	public static final String INTENT_PARAM_COMMENT_IS_FROM_URL = "is_from_url";
	public static final String INTENT_PARAM_BOOKID = "BOOKID";
	public static final String INTENT_PARAM_BOOKNAME = "BOOKNAME";
	public static final String INTENT_PARAM_BOOKAUTHOR = "BOOKAUTHOR";
	public static final String INTENT_PARAM_BOOKCOVERTURL = "BOOKCOVERTURL";
	public static final String INTENT_PARAM_RECID = "RECID";
	public static final String INTENT_PARAM_RECPOS = "RECPOS";
	public static final String INTENT_PARAM_BOOKRID = "BOOKRID";
	public static final String INTENT_PARAM_TOPLISTID = "TOPLISTID";
	public static final String INTENT_PARAM_TOPLISTNAME = "TOPLISTNAME";
	public static final String INTENT_PARAM_SUBJECTID = "SUBJECTID";
	public static final String INTENT_PARAM_SUBJECTNAME = "SUBJECTNAME";
	public static final String INTENT_PARAM_SEARCH = "SEARCH";
	public static final String INTENT_PARAM_CATEGORYLISTID = "CATEGORYLISTID";
	public static final String INTENT_PARAM_CATEGORYLISTNAME = "CATEGORYLISTNAME";
	public static final String INTENT_PARAM_CATEGORYLISTPID = "CATEGORYLISTPID";
	public static final String INTENT_PARAM_SUBJECTBOOKLISTID = "SUBJECTBOOKLISTID";
	public static final String INTENT_PARAM_WHERE_START_REPLY = "WHERE_START_REPLY";
	/**
	 * Lowercase key, unlike its uppercase neighbours. The name marks its value as an int, so
	 * writer and reader must both treat it as an int extra.
	 */
	public static final String INTENT_EXTRA_INT_SOURCE = "source";
	public static final String INTENT_PARAM_SUBJECTDETAIL = "SUBJECTDETAIL";
	public static final String INTENT_PARAM_FAMOUSID = "FAMOUSID";
	public static final String INTENT_PARAM_FAMOUSNICKNAME = "FAMOUSNICKNAME";
	public static final String INTENT_PARAM_COMMENTLIST_FLAG = "COMMENTLIST_FLAG";
	public static final String INTENT_PARAM_REFERPAGE = "REFERPAGE";
	public static final String INTENT_PARAM_REFERPOSITION = "REFERPOSITION";
	public static final String INTENT_PARAM_COMMENT = "COMMENT";
	public static final String INTENT_PARAM_TEXT = "TEXT";
	public static final String INTENT_PARAM_ISFROMDETAIL = "ISFROMDETAIL";
	public static final String INTENT_PARAM_ISCLICKITEM = "ISCLICKITEM";
	/**
	 * The key text "ISBOOKMINDER" differs from the constant's name, so code must reference the
	 * constant rather than rebuild the key from the name.
	 */
	public static final String INTENT_PARAM_BOOKREMINDER = "ISBOOKMINDER";
	public static final String INTENT_PARAM_TABID = "TABID";
	/**
	 * Full dotted action strings, unlike the short action names further down. A receiver's filter
	 * must use the identical text to match them.
	 */
	public static final String INTENT_NOTIFY_SHELF = "com.android.cloudary.notify_shelf";
	public static final String INTENT_CLOSE_ACTIVITY = "com.android.cloudary.pageclose";

	/**
	 * Lowercase keys for price and promotion type, in the same Intent-extra family as the keys
	 * above.
	 */
	public static final String INTENT_PARAM_PRICE = "price";
	public static final String INTENT_PARAM_PROMOTION_TYPE = "promotion_type";

	// Order status type
	public static final int ORDER_STATUS_TYPE_PAID_SUCCESS = 0;
	/**
	 * Four distinct statuses, 0 to 3. Not enough money has its own code, 3, separate from the
	 * plain failure code 2.
	 */
	public static final int ORDER_STATUS_TYPE_PAID_ALREADY = 1;
	public static final int ORDER_STATUS_TYPE_PAID_FAILED = 2;
	public static final int ORDER_STATUS_TYPE_NOT_ENOUGH_MONEY = 3;

	/**
	 * Short action names with no package prefix. Any other action string with the same text would
	 * match them as well.
	 */
	public static final String ACTION_STARTSYNCONEBOOK = "startsynconebook";
	public static final String ACTION_SYNCONEBOOKSUCCESS = "synconebooksuccess";
	public static final String ACTION_LOCAL_COMMENT = "local_comment";

	// about downloading a book
	public static final String ACTION_KEY_OBJECT = "object";
	/**
	 * Keys for fields carried with book-download updates. Each is a separate key, so the result
	 * code, progress and book data can travel side by side in one message.
	 */
	public static final String ACTION_KEY_DOWNLOAD_CODE = "code";
	public static final String ACTION_KEY_PROGRESS = "progress";
	public static final String ACTION_KEY_RPID_BOOKID = "rpid_bookid";
	public static final String ACTION_KEY_BOOK = "book";

	/**
	 * Negative server response codes in the -20003xxx block. The entity-book pair is listed 109
	 * then 108, so declaration order here is not numeric order. All nine values are distinct, and
	 * -9999 for the fail code lies outside the block.
	 */
	public static final int k_HTTP_RESPONSE_UserNotExist = -20003300;
	public static final int k_HTTP_RESPONSE_MoneyNotEnough = -20003105;
	public static final int k_HTTP_RESPONSE_ErrBillingType = -20003106;
	public static final int k_HTTP_RESPONSE_ErrBookFree = -20003107;
	public static final int k_HTTP_RESPONSE_ErrBuyEntityBook = -20003109;
	public static final int k_HTTP_RESPONSE_ErrEntityBookPayed = -20003108;
	public static final int k_HTTP_RESPONSE_EntityBillingtypeNotSupport = -20003110;
	public static final int k_HTTP_RESPONSE_NoChapterNeedBuy = -20003111;
	public static final int k_HTTP_RESPONSE_PayForbidden = -20003112;
	public static final int k_HTTP_RESPONSE_FAIL = -9999;

	public static final String k_CAN_SEND_INFO = "canSendInfo";
	public static final String k_CAN_AUTO_LOGIN = "canAutoLogin";

	/**
	 * Fixed count limit of 30, kept as a compile-time constant.
	 */
	public final static int MAX_ONLINE_BOOK_STORE_COUNT = 30;

	/**
	 * Buffer length of 4096 elements, which is 4 KiB when the buffer is a byte array.
	 */
	public static final int k_BUFFER_SIZE = 4096;
	public static final String k_MARK_PFX = "sndacloudary";

	/**
	 * pid values 1 and 2 separate the two book kinds. No 0 is defined, so a zero pid matches
	 * neither.
	 */
	public static final int PID_ORIGIN_BOOK = 1;
	public static final int PID_TRADITION_BOOK = 2;

	/**
	 * Handler message codes. Refresh is positive 500, while the chapter jumps are -1000 and -1001,
	 * so the three never collide as what values within one Handler.
	 */
	public final static int MESSAGE_REFRESH = 500;
	public final static int MESSAGE_JUMP_NEXT_CHAPTER = -1000;
	public final static int MESSAGE_JUMP_PRE_CHAPTER = -1001;

	/**
	 * Keys under which settings are saved and read back. Changing a key's text makes later reads
	 * miss values already written under the old text.
	 */
	public final static String PRE_SYNCBOOKS_NUMBER = "sync_books_number";
	public final static String PREFERENCE_NIGHTREMING = "nighttheme_remind";
	public final static String PREFERENCE_SHOW_CHAPTER = null;
	public final static String PREFERENCE_LASTREADBOOKNAME = "lastread_bookname";
	public final static String PREFERENCE_LASTREADBOOKID = "lastread_bookid";

	public final static String PREFERENCE_CHAPTERTITLE = "chaptertitle";
	public final static String PREFERENCE_TIMEANDBUTTERY = "timeandbuttery";
	public final static String PREFERENCE_BRIGHT = "Bright_strength";
	public final static String PREFERENCE_ISAUTOBRIGHTNESS = "isAutoBrightNess";
	public final static String PREFERENCE_LINEINTERVAL = "line_interval";
	public final static String PREFERENCE_INTERVAL = "interval";
	public final static String PREFERENCE_PAGEANIMATION = "pageanimation";
	public final static String PREFERENCE_CANPUSH = "canpush";
	public final static String PREFERENCE_LASTTIME = "LASTTIME";
	public final static String PREFERENCE_DONTNOTIFY = "DONTNOTIFY";
	public final static String PREFERENCE_READPROGRESS = "readprogress";
	public final static String PREFERENCE_SYNCMETHOD = "syncmethod";
	public final static String PREFERENCE_SCREENOFF = "screenoff";
	public final static String PREFERENCE_EPUB_PAGE_MODE = "epubpagemode";
	public final static String PREFERENCE_PAGE_MODE = "pagemode";
	public final static String PREFERENCE_CHECKCOUNT = "CHECKCOUNT";
	public final static String PREFERENCE_ACCESSTOKEN = "accessToken";

	public final static String PREFERENCE_CHECKVERSION_MODE = "checkversionmode";
	public final static String SETTING_KEY_SMS_AUTHENTICATED = "SETTING_KEY_SMS_AUTHENTICATED";
	public final static String PREFERENCE_LANGUAGE = "language";
	public final static String PREFERENCE_CLOUDARYURL = "cloudary_app_url";
	public final static String PREFERENCE_PUBKEY = "device_pubkey";
	public final static String PREFERENCE_PRIEKY = "device_prikey";
	public final static String PREFERENCE_DEVICETYPE = "device_type";
	public final static String PREFERENCE_NAME = "book_reader_read_new";
	public final static String PREFERENCE_THEME = "read_theme";
	public final static String PREFERENCE_ISNIGHT = "read_isnight";
	public final static String PREFERENCE_READ_STATUS = "read_status_new";
	public final static String PREFERENCE_DEVICESN = "device_sn";
	public final static String PREFERENCE_CHALLENGE = "challenge";
	public final static String PREFERENCE_AUTHORIZATIONT = "authorizationt";
	public final static String PREFERENCE_NICKNAME = "user_nickname";
	public final static String PREFERENCE_BALANCE = "user_balance";
	public final static String PREFERENCE_COMMENT_TEMP = "comment_temp";
	public final static String PREFERENCE_DEVICEINFO = "device_info";
	public final static String PREFERENCE_DEVICECN = "device_cn";
	public final static String PREFERENCE_LOGOUT = "user_logout";

	public final static String PREFERENCE_EKEYPWD = "device_ekeypwd";
	public final static String PREFERENCE_CLOUDARY_EXPIRE = "cloudary_expire";
	public final static String PREFERENCE_CLOUDARY_TOEKN = "cloudary_token";
	public final static String PREFERENCE_CLEAR_CRYPTKEY = "preference_clear_cryptkey";

	public static final String PREFERENCE_AUTOLOGINIDENTIFY = "autoLoginIdentify";
	public static final String PREFERENCE_USER_SDID = "user_sdid";
	public static final String PREFERENCE_USER_PTID = "user_ptid";
	public static final String PREFERENCE_CREATES = "user_creates";
	public static final String PREFERENCE_USER_HEADICON = "user_headicon";
	public static final String PREFERENCE_USER_LEVELDESC = "user_leveldesc";
	public static final String PREFERENCE_KEYBASE_ISOK = "key_base_isok";
	public static final String PREFERENCE_PAGE_SCALE = "page_scale";
	public static final String PREFERENCE_LAST_READING_PERCENT = "last_reading_percent";
	public static final String PREFERENCE_LAST_READING_FILETYPE = "last_reading_file_type";
	public static final String PREFERENCE_LAST_READING_CONTENT_TEXT = "last_reading_content_text";
	public static final String PREFERENCE_APP_CLICK_SEND_COUPON_EVENT_LAST_TIME = "click_send_coupon_event_last_time";
	public static final String PREFERENCE_APP_CLICK_SHELF_ACTIVITY_EVENT_CLOSE_LAST_TIME = "shelf_activity_event_close_last_time";
	public static final String PREFERENCE_SHOULD_SHOW_USER_GUARD = "should_show_user_guard_from_2.5.2";
	public static final String PREFERENCE_CUSTOM_ORIENT = "custom_orient";
	public static final String PREFERENCE_CUSTOM_THEME_BG = "custom_theme_bg";
	public static final String PREFERENCE_CUSTOM_THEME_TEXT = "custom_theme_text";
	public static final String PREFERENCE_CUSTOM_LEFT_X_TEXT = "custom_theme_left_x_text";
	public static final String PREFERENCE_CUSTOM_LEFT_X_BACK = "custom_theme_left_x_back";
	public static final String PREFERENCE_CUSTOM_LEFT_Y_TEXT = "custom_theme_left_y_text";
	public static final String PREFERENCE_CUSTOM_LEFT_Y_BACK = "custom_theme_left_y_back";
	public static final String PREFERENCE_CUSTOM_RIGHT_Y_TEXT = "custom_theme_right_y_text";
	public static final String PREFERENCE_CUSTOM_RIGHT_Y_BACK = "custom_theme_right_y_back";
	public static final String PREFERENCE_FONT_SIZE = "font_size";
	public static final String PREFERENCE_FONT_TYPE = "font_type";
	public static final String PREFERENCE_APP_FUNCTION_CONFIG_JSON = "app_function_config_json";
	public static final String PREFERENCE_SEND_GIFT_COUPON_REMIND = "gift_coupon_remind";
	public static final String PREFERENCE_USER_COUPONS = "user_coupons";
	public static final String PREFERENCE_IS_GET_SUBSCRIBE_SUCCESS = "is_get_subscribe_success";
	public static final String PREFERENCE_APP_ALREADY_HAS_USER_LOGIN_SUCCESS = "already_has_user_login_success";
	public static final String PREFERENCE_IS_NEED_INIT_INSERT_TAG = "is_need_init_insert_tag";
	public static final String PREFERENCE_NO_ALERT_DELETE_CHAPTER = "delete_chapter_no_alert";
	public static final String PREFERENCE_NO_ALERT_CHANGE_ORDER = "changed_chapter_order_no_alert";
	public static final String PREFERENCE_APP_WIDGET_IS_ENABLE = "app_widget_enable";
	public static final String PREFERENCE_LIMIT_FREE_IS_NEW_FEATURE = "limit_free_is_new_feature";
	public static final String PREFERENCE_LAST_APP_VERSION = "last_app_version";

	public static final String PREFERENCE_USER_HEAD_UPLOADTIME = "user_headtime";
	public static final String PREFERENCE_HEAD_UPDATETIME = "cloudary_head_updatetime";
	public static final String PREFERENCE_LOGIN_USER_NAME = "user_login_name";
	
	public static final String PREFERENCE_FONT_TYPE_ONE = "方正兰亭黑";
	public static final String PREFERENCE_FONT_TYPE_TWO = "待定"; // modify it
	public static final String PREFERENCE_FONT_TYPE_THREE = "待定"; // modify it
	public static final String PREFERENCE_SYS_FONT = "系统字体";

	// Language type
	public final static int TYPE_LANGUAGE_DEFAULT = 0;
	/**
	 * Language setting values 0 to 2, with 0 as the default.
	 */
	public final static int TYPE_LANGUAGE_JIANTI = 1;
	public final static int TYPE_LANGUAGE_FANGTI = 2;

	/**
	 * Carrier ids. The two named carriers are 0 and 1, while -1 and -9 are negative markers for
	 * the unsupported and no-SIM cases, so a check of id >= 0 separates the named carriers from
	 * the rest.
	 */
	public final static int OPERATORSID_UNSUPPORT = -1;
	public final static int OPERATORSID_YD = 0;
	public final static int OPERATORSID_LT = 1;
	public final static int OPERATORSID_NOSIMCARD = -9;
	/**
	 * An int sentinel of -111. Despite the PREFERENCE prefix it is a value, not a key.
	 */
	public static final int PREFERENCE_NOCOLOR = -111;

	public final static int EXCEPTION_ERROR_CODE = -100;
	/**
	 * -1 marks an invalid value, distinct from the exception code -100 above.
	 */
	public static final int k_INVALID_VALUE = -1;
	public static int BOOK_ORDER_STATUS_NOT_BUY = 0;
	public static int BOOK_ORDER_STATUS_ALL_BUY = 1;
	public static int BOOK_ORDER_STATUS_SOME_BUY = 2;
	/**
	 * Billing types are four-character string codes, not ints. Leading zeros are part of the
	 * value, so "0011" and "11" are different codes.
	 */
	public static final String BILLING_TYPE_FREE = "0000";
	public static final String BILLING_TYPE_ORDER_BY_MULTI_CHAPTER_BOOK = "0121";
	public static final String BILLING_TYPE_ORDER_BY_TOTAL_BOOK = "0011";
	/**
	 * Order actions use -1 for the auto-pay status check and 2 to 7 for the others. 0 and 1 are
	 * not assigned in this family.
	 */
	public static final int PURCHACE_TYPE_ORDER_TOTAL_BOOK = 0;
	public static final int ORDER_ACTION_CHECK_AUTO_PAY_STATUS = -1;
	public static final int ORDER_ACTION_SET_AUTO_PAY_ENABLE = 2;
	public static final int ORDER_ACTION_SET_AUTO_PAY_DISABLE = 3;
	public static final int ORDER_ACTION_ORDER_ALL_AVAILABLE_VIP_CHAPTERS = 4;
	public static final int ORDER_ACTION_ORDER_SPECIAL_NUMBER_VIP_CHAPTERS = 5;
	public static final int ORDER_ACTION_ORDER_FROM_CURRENT_CHAPTER = 6;
	public static final int ORDER_ACTION_ORDER_CURRENT_CHAPTER = 7;
	/**
	 * The two state codes differ by one, 11110011 for need-pay and 11110010 for OK. Both lie far
	 * above every other int code in this class, so neither can be confused with a status, source
	 * or notify value.
	 */
	public static final int STATE_NEED_PAY = 11110011;
	public static final int STATE_RESPONSE_IS_OK = 11110010;
	public static final int AUTO_SCROLL_DURATION = 4000;
	public static final int WIDGET_MESSAGE_LOAD_MORE = 200;
	/**
	 * True is encoded as 0 and false as 1. A stored flag must be compared against these constants
	 * rather than tested as zero or non-zero.
	 */
	public static final int BOOLEAN_TRUE = 0;
	public static final int BOOLEAN_FALSE = 1;
	/**
	 * Limit of 140 on text length.
	 */
	public static final int MAX_TEXT_NUMBER = 140;
    // 书城、书架列表
    public static final int PER_PAGE_SIZE = 20;
    /**
     * Category sort orders 1 to 4, with 0 unassigned.
     */
    public static final int CATEGORY_ORDER_SALESVOLUME = 1;
    public static final int CATEGORY_ORDER_COMMENTCOUNT = 2;
    public static final int CATEGORY_ORDER_ADDSHELFCOUNT = 3;
    public static final int CATEGORY_ORDER_UPDATETIME = 4;
    /**
     * Menu.FIRST is 1 on Android, so these ids run 1 to 8 in declaration order. A new item should
     * take Menu.FIRST + 8 to stay unique.
     */
    public final static int MENU_ID_REFRESH = Menu.FIRST;
    public final static int MENU_ID_EXIT= Menu.FIRST + 1;
    public final static int MENU_ID_USERCOUNT= Menu.FIRST + 2;
    public final static int MENU_ID_ABOUT= Menu.FIRST + 3;
    public final static int MENU_ID_GOSHELF= Menu.FIRST + 4;
    public final static int MENU_ID_GOCITY= Menu.FIRST + 5;
    public final static int MENU_ID_CLOUDARY_SEARCH = Menu.FIRST + 6;
    public final static int MENU_ID_SHELF_SEARCH = Menu.FIRST + 7;
    /**
     * Marker chapter names "first" and "last" for the two ends of a book.
     */
    public static final String BOOK_FIRST_CHAPTERNAME = "first";
    public static final String BOOK_LAST_CHAPTERNAME = "last";
	
	/**
	 * Format codes run 0 to 5, then 8 for MP3. 6 and 7 are not assigned here.
	 */
	public static final int FILE_FORMAT_CODE_FOR_TXT = 0;
	public static final int FILE_FORMAT_CODE_FOR_PDF = 1;
	public static final int FILE_FORMAT_CODE_FOR_DOC = 2;
	public static final int FILE_FORMAT_CODE_FOR_JPG = 3;
	public static final int FILE_FORMAT_CODE_FOR_XML = 4;
	public static final int FILE_FORMAT_CODE_FOR_EPUB = 5;
	public static final int FILE_FORMAT_CODE_FOR_MP3 = 8;
	
    /**
     * File-type codes are 0, 1 and 3, with 2 unassigned. 0 and 1 also appear among the format
     * codes, so a type code must not be read as a format code or the reverse.
     */
    public static final int FILE_TYPE_CODE_FOR_OFFLINE_SNB = 0;
    public static final int FILE_TYPE_CODE_FOR_LOCAL_BOOK = 1;
    public static final int FILE_TYPE_CODE_FOR_ONLINE_SNB = 3;
    
    /**
     * Read-mode flag, 1 for online and 0 for local.
     */
    public static final int FLAG_ONLINE_READ = 1;
    public static final int FLAG_LOCAL_READ = 0;
    
    public static final int ONLINE_BOOK_DELETE_CACHE = 5;
    
	/**
	 * A key string, not a URL. Its text is its own name in lowercase.
	 */
	public static final String LOCAL_BOOK_TXT_DEFAULT_URL = "local_book_txt_default_url";
	
	/**
	 * Source codes 100 to 108 identify the originating page, with -1 as the default. 100 equals
	 * DATA_ACQUISITION_OBTYPE_SERVICE, so a source code must not be read as an acquisition type.
	 */
	public static final int SOURCE_READER_ACTIVITY = 100;
	public static final int SOURCE_PAGE_SHELF = 101;
	public static final int SOURCE_PAGE_COMMENT = 102;
	public static final int SOURCE_GIFT_COUPON_DIALOG = 103;
	public static final int SOURCE_PAGE_ACCOUNT_INFO = 104;
	public static final int SOURCE_PAGE_PAGE_READ_TAIL_RECOMMEND = 105;
	public static final int SOURCE_PAGE_SETTING = 106;
	public static final int SOURCE_GET_FREE_AUTH = 107;
	public static final int SOURCE_YUNCHENG_ORDER = 108;
	public static final int SOURCE_DEFAULT = -1;
	
    /**
     * Request code 200 pairs with result code 0. That 0 equals Activity.RESULT_CANCELED, which is
     * also what an activity reports when it finishes without calling setResult.
     */
    public static final int REQUESTCODE_PAGEBOOKDETAIL_BOOKREADER = 200;
    public static final int RESULTCODE_BOOKREADER_PAGEBOOKDETAIL = 0;

    /**
     * Extra key whose value is one of the notify-type codes that follow. Those run consecutively
     * from 1000 to 1010, so a new type should take 1011.
     */
    public static final String ACTION_NOTIFY_TYPE =  "action_notify_type";
	public static final int ACTION_NOTIFY_TYPE_ORDER_FINISHED = 1000;
	public static final int ACTION_NOTIFY_TYPE_LOGIN_SUCCESS = 1001;
	public static final int ACTION_NOTIFY_TYPE_DOWNLOAD_BOOK = 1002;
	public static final int ACTION_NOTIFY_TYPE_RECHAGE_FINISH = 1003;
	public static final int ACTION_NOTIFY_TYPE_LOGOUT = 1004;
	public static final int ACTION_NOTIFY_TYPE_JOIN_GIFT_COUPONS = 1005;
	public static final int ACTION_NOTIFY_TYPE_GET_APP_CONFIG_FINISH = 1006;
	public static final int ACTION_NOTIFY_TYPE_CLICK_SEND_COUPON_EVENT_SUCCESS = 1007;
	public static final int ACTION_NOTIFY_TYPE_DELETE_MP3_CACHE_FILES_SUCCESS = 1008;
	public static final int ACTION_NOTIFY_TYPE_CLIENT_UPGRADE_REQUIRED = 1009;
	public static final int ACTION_NOTIFY_TYPE_RELOGIN = 1010;
	public static final String ACTION_NOTIFY = "cloudary";
	
	/**
	 * The default sdid is the string "0000", the same text as BILLING_TYPE_FREE, so values from
	 * these two families cannot be told apart by content alone.
	 */
	public static final String k_DEFAULT_SDID = "0000";
	
	public static final String DEFAULT_USER_ID = "1248244765";
	
	/**
	 * Count stored as the String "100", so callers needing an int must parse it.
	 */
	public static final String DEFAULT_COUNT = "100";
	
	public static final int APP_CLIENT_TYPE = 0;
	public static final String appName = "CLOUDARYMOBILE";
	
	public static final String INTENT_ACTION_UPDATE_CHAPTER = "updatechapterlist";//主要通知readerActivity里章节列表刷新
	
	public static final String INTENT_ACTION_FINISH_PAGE = "INTENT_ACTION_FINISH_PAGE";
	
    /**
     * Boolean pair naming two entry paths, false for next page and true for order button, so one
     * boolean can tell them apart.
     */
    public static final boolean FLAG_ISFROM_NEXTPAGE = false;
	
	public static final boolean FLAG_ISFROM_ORDERBUTTON = true;
	
	/**
	 * Same pattern for downloads: false for a download and true for a pre-download.
	 */
	public static final boolean FLAG_ISDOWNLOAD = false;
	
	public static final boolean FLAG_ISPREDOWNLOAD = true;
	
}
