/*
 * Holds the shared constants of the omoji app: file and asset names, camera and light bundle
 * paths, intent and preference keys, int codes for download, folding, shot and panel states,
 * layout grid counts, thumbnail sizes, and package, provider and permission names. Almost every
 * member is a static final value, so callers read it in place and nothing needs to be set up
 * first. Three public static String fields are the exception: they start as null and act as
 * mutable state shared across the whole process. imgTmpPath is built from another class's field
 * when this class is initialized.
 */
package com.oplus.omoji.constant;

import java.io.File;

public class FuConstant {
    public static final String AVATAR_OBJECT = "avatarObject";
    public static final String AVATAR_DIR = "avatarDir";
    /**
     * The JSON names are bare file names with no directory, so callers must join them to a folder
     * themselves.
     */
    public static final String INFO_JSON = "info.json";
    public static final String CONFIG_JSON = "config.json";
    public static final String CONFIG_COLOR_JSON = "config_coloros12.json";
    public static final String CONFIG_LAST_JSON = "config_last.json";
    /**
     * Download state codes run from -1 to -6 and are all negative, so none of them can be confused
     * with DOWN_DONE (100) or any other value of zero or more carried in the same int.
     */
    public static final int STOP_LAST_DOWNLOAD = -1;
    public static final int WIFI_DOWNLOAD = -2;
    public static final int MOBILE_NETWORK_DOWNLOAD = -3;
    public static final int FINISH_DOWNLOAD = -4;
    public static final int ERROR_DOWNLOAD = -5;
    public static final int MOBILE_NETWORK_DIALOG = -6;
    public static final String COLOR_JSON = "color.json";
    /**
     * Camera and light entries are relative paths into a camera/ or light/ folder and end in
     * .bundle; there is no root prefix, so the caller supplies the base location.
     */
    public static final String EDIT_BIG_HEAD_CAMERA = "camera/oppo_face_cam_big.bundle";
    public static final String EDIT_SMALL_HEAD_CAMERA = "camera/oppo_face_cam_small.bundle";
    public static final String SCENE_LIGHT = "light/oppo_light_04.bundle";
    public static final String HOME_HEAD_CAMERA = "camera/oppo_face_cam_100.bundle";
    public static final String HOME_HEAD_CAMERA_FOLD = "camera/oppo_face_cam_60.bundle";
    /**
     * SHOT_HEAD_CAMERA and SHOT_HEAD_CAMERA_FOLD hold the same strings as HOME_HEAD_CAMERA and
     * HOME_HEAD_CAMERA_FOLD, so both pairs name the same bundles. Editing one pair leaves the
     * other unchanged.
     */
    public static final String SHOT_HEAD_CAMERA = "camera/oppo_face_cam_100.bundle";
    public static final String SHOT_HEAD_CAMERA_FOLD = "camera/oppo_face_cam_60.bundle";
    /**
     * Icon cameras sit under camera/icon_cam/, except thumbnailsCam, which sits directly under
     * camera/.
     */
    public static final String erduoIconCam = "camera/icon_cam/cam_erduo.bundle";
    public static final String zuoerduoIconCam = "camera/icon_cam/cam_zuoerduo.bundle";
    public static final String thumbnailsCam = "camera/oppo_cam_home.bundle";
    public static final String biziIconCam = "camera/icon_cam/cam_bizi.bundle";
    public static final String huziIconCam = "camera/icon_cam/cam_huzi.bundle";
    public static final String zhiIconCam = "camera/icon_cam/cam_zhi.bundle";
    public static final String lianxingIconCam = "camera/icon_cam/cam_lianxing.bundle";
    public static final String zuichunIconCam = "camera/icon_cam/cam_zuichun.bundle";
    public static final String yanjingIconCam = "camera/icon_cam/cam_yanjing.bundle";
    public static final String jiemaoIconCam = "camera/icon_cam/cam_jiemao.bundle";
    public static final String gifAndVideoIconSmallCam = "camera/icon_cam/oppo_cam_small_shouye.bundle";
    public static final String gifAndVideoIconNormalCam = "camera/icon_cam/OPPO_shouye_datou_cam.bundle";
    /**
     * Each video has a light and a _DARK variant. The video entries begin with //android_asset/,
     * the Android asset URI form that follows a file: scheme, while the thumbnail entries below
     * are plain asset-relative paths such as alphaVideo/alphavideo.png. The two forms cannot be
     * swapped for each other.
     */
    public static final String ALPHA_VIDEO = "//android_asset/alphaVideo/alphavideo.mp4";
    public static final String ALPHA_VIDEO_DARK = "//android_asset/alphaVideo/alphavideo_dark.mp4";
    public static final String BIG_SCREEN_ALPHA_VIDEO = "//android_asset/alphaVideo/bigscreen_alphavideo.mp4";
    public static final String BIG_SCREEN_ALPHA_VIDEO_DARK = "//android_asset/alphaVideo/bigscreen_alphavideo_dark.mp4";
    public static final String BIG_SCREEN_ALPHA_VIDEO_THUMBNAIL = "alphaVideo/bigscreen_alphavideo.png";
    public static final String BIG_SCREEN_ALPHA_VIDEO_THUMBNAIL_DARK = "alphaVideo/bigscreen_alphavideo_dark.png";
    public static final String MIDDLE_SCREEN_ALPHA_VIDEO = "//android_asset/alphaVideo/middlescreen_alphavideo.mp4";
    public static final String MIDDLE_SCREEN_ALPHA_VIDEO_DARK = "//android_asset/alphaVideo/middlescreen_alphavideo_dark.mp4";
    public static final String MIDDLE_SCREEN_ALPHA_VIDEO_THUMBNAIL = "alphaVideo/middlescreen_alphavideo.png";
    public static final String ALPHA_VIDEO_THUMBNAIL = "alphaVideo/alphavideo.png";
    public static final String MIDDLE_SCREEN_ALPHA_VIDEO_THUMBNAIL_DARK = "alphaVideo/middlescreen_alphavideo_dark.png";
    public static final String ALPHA_VIDEO_THUMBNAIL_DARK = "alphaVideo/alphavideo_dark.png";
    public static final String WATCH_ACTION_TYPE = "watch_action_type";
    public static final float BIG_WIDTH_DISTANCE = 80f;
    public static final float MID_WIDTH_DISTANCE = 20f;
    public static final float SMALL_WIDTH_DISTANCE = 60f;
    /**
     * Grid counts come in small, middle and big sets and rise with size: shot animation 4, 5, 7;
     * edit thumbnails 3, then 4 or 5 for middle devices depending on height, then 6; general grids
     * 4, 6, 8.
     */
    public static final int SMALL_DEVICE_SHOT_ANI_GRIDS = 4;
    public static final int MIDDLE_DEVICE_SHOT_ANI_GRIDS = 5;
    public static final int BIG_DEVICE_SHOT_ANI_GRIDS = 7;
    public static final int SMALL_DEVICE_EDIT_THUMB_GRIDS = 3;
    public static final int MIDDLE_SMALL_HEIGHT_DEVICE_EDIT_THUMB_GRIDS = 4;
    public static final int MIDDLE_BIG_HEIGHT_DEVICE_EDIT_THUMB_GRIDS = 5;
    public static final int BIG_DEVICE_EDIT_THUMB_GRIDS = 6;
    public static final int SMALL_DEVICE_GRIDS = 4;
    public static final int MIDDLE_DEVICE_GRIDS = 6;
    public static final int BIG_DEVICE_GRIDS = 8;
    public static final String CONTACT_ACTION_TYPE = "contactAction";
    public static final String AOD_ACTION_TYPE = "aod_action_type";
    public static final String BUSINESS_ACTION_TYPE = "actionType";
    public static final String VIDEOCHAT_ACTION_TYPE = "videochattype";
    /**
     * Any lookup must use the stored string, not the constant's name, because the two differ:
     * KEY_IS_SRARCH holds isfromSearch, for example.
     */
    public static final String KEY_FIRST_ENTER = "first_enter";
    public static final String KEY_DIAL_URI = "dial_photo_uri";
    public static final String KEY_CONTACT_URI = "contact_photo_uri";
    public static final String KEY_DIAL_COLOR = "dial_photo_bg_color";
    public static final String KEY_IS_DOWNLOAD = "is_download";
    public static final String KEY_CURRENT_HEAD_STATUS = "current_head_status";
    public static final String KEY_IS_SRARCH = "isfromSearch";
    public static final String KEY_IS_SUPPORT_CONTACT = "is_support_contact";
    /**
     * SHOT_FROM_* codes 0 to 3 pair with the shotFrom key. The CONTACT_* codes 0 to 3 below are a
     * separate set that reuses the same numbers.
     */
    public static final int SHOT_FROM_SHOT = 0;
    public static final int SHOT_FROM_HEADICON = 1;
    public static final int SHOT_FROM_ACCOUNT = 2;
    public static final int SHOT_FROM_CONTACT = 3;
    public static final String SHOT_FROM = "shotFrom";
    public static final String CONTACT_HEAD_INFO = "currentHead";
    public static final int CONTACT_EDIT_OMOJI = 0;
    public static final int CONTACT_CREATE_OMOJI = 1;
    public static final int CONTACT_USE_OMOJI = 2;
    public static final int CONTACT_CHOOSE_OMOJI = 3;
    /**
     * DOMAIN and the two URL_FACE_UNITY entries hold dotted key strings, not addresses.
     */
    public static final String DOMAIN = "com.oplus.omoji.domain";
    public static final String URL_FACE_UNITY = "com.oplus.omoji.thirdparty.domain";
    public static final String URL_FACE_UNITY_POLICY = "com.oplus.omoji.thirdparty.policy";
    public static final String OMOJI_PACKAGE_NAME = "com.oplus.omoji";
    public static final String AOD_PACKAGE_NAME = "com.oplus.aod";
    public static final String OMOJI_PROVIDER = "com.oplus.omoji.provider";
    public static final String OMOJI_PROVIDER_READ_PERMISSION = "com.oplus.omoji.permission.readProvider";
    /**
     * RO_MODEL and PERSIST_SYS_OPLUS_REGION are Android system property names: the ro. prefix
     * marks a read-only property, and persist. marks one that survives a reboot.
     */
    public static final String RO_MODEL = "ro.product.name";
    public static final String CONTACT_PACKAGE_NAME = "com.android.contacts";
    public static final String ACCOUNT_PACKAGE_NAME = "com.oplus.vip";
    public static final String ACCOUNT_RM_PACKAGE_NAME = "com.heytap.usercenter";
    public static final String ACCOUNT_OP_PACKAGE_NAME = "com.heytap.vip";
    public static final String ACCOUNT_OP_EXPORT_PACKAGE_NAME = "com.ixlalor.account";
    public static final String ACCOUNT_UNLOAD_PACKAGE_NAME = "com.oplus.account";
    public static final String ACCOUNT_OLD_PACKAGE_NAME = "com.oppo.usercenter";
    public static final String ORTC_PACKAGE_NAME = "com.heytap.speechassist";
    public static final String ORTC_OLD_PACKAGE_NAME = "com.oplus.ai.assistant.extend";
    public static final int SEARCH_SUPPORT_MIN_ACCOUNT_VERSION = 82802;
    public static final int SEARCH_SUPPORT_MIN_AOD_VERSION = 2105;
    public static final String PERSIST_SYS_OPLUS_REGION = "persist.sys.oplus.region";
    public static final String OMOJI_FILE_PROVIDER = "com.oplus.omoji.fileprovider";
    /**
     * Folding mode is -1 on a device without folding, and 0 or 1 for closed or open, so a test of
     * value >= 0 separates foldable devices from the rest.
     */
    public static final int SYSTEM_WITH_OUT_FOLDING = -1;
    public static final int SYSTEM_FOLDING_MODE_CLOSE = 0;
    public static final int SYSTEM_FOLDING_MODE_OPEN = 1;
    public static final String SYSTEM_FOLDING_MODE_KEYS = "oplus_system_folding_mode";
    public static final String CLICK_TO_UPDATE = "click_to_update";
    public static final String DOWLOAD_STATUS = "downloadstatus";
    public static final String DOWNLOAD_START = "start";
    public static final String DOWNLOAD_PAUSE = "pause";
    public static final String DOWNLOAD_END = "end";
    public static final String COPY_BUILD = "copy_Build";
    public static final String EDIT_BUILD = "edit_Build";
    public static final String NEW_BUILD = "new_Build";
    public static final String CONTACT_ICON_NAME = "contact_originPhoto.png";
    public static final String EDIT_DONE = "editdone";
    public static final String EDIT_CANCEL = "editcancel";
    public static final String SHOT_CANCEL = "shotcancel";
    public static final String EDIT_TYPE = "editType";
    public static final int DOWN_DONE = 100;
    /**
     * The 492 by 492 contact rectangle starts at left 159 and top 794, so it ends at x 651 and y
     * 1286. Both edges fall inside the 810 by 2160 avatar thumbnail size below.
     */
    public static final int CONTACT_THUMBNAIL_WITDH = 492;
    public static final int CONTACT_THUMBNAIL_HEIGHT = 492;
    public static final int CONTACT_THUMBNAIL_TOP = 794;
    public static final int CONTACT_THUMBNAIL_LEFT = 159;
    public static final int VIRATE_TIME = 20;
    /**
     * 810 times 2160 is 1,749,600 pixels, which is above AVATAR_THUMBNAIL_MIN_SIZE.
     */
    public static final int AVATAR_THUMBNAIL_WIDTH = 810;
    public static final int AVATAR_THUMBNAIL_HEIGHT = 2160;
    public static final int SHOT_ANI_THUMBNAIL_CROP = 20;
    /**
     * 50 * 1024 is 51,200 and 1000 * 1000 is 1,000,000. Both products are far below
     * Integer.MAX_VALUE, so the int arithmetic cannot overflow.
     */
    public static final int AVATAR_THUMBNAIL_MIN_LENGTH = 50 * 1024;
    public static final int AVATAR_THUMBNAIL_MIN_SIZE = 1000 * 1000;
    public static final String OMOJIT_THUMBNAIL_URL_PREFIX = "omojisize";
    public static final int DELAY_GENERATE_BUBBLE = 16;
    /**
     * The version is a dotted string, so ordering needs a per-part numeric compare: as plain text,
     * "1.10.0" sorts before "1.9.0".
     */
    public static final String OMOJI_INIT_VERSION = "1.0.0";
    public static final int ANIMATION_TRANSLATE_OFFSET = 10;
    public static final String WATCH_ANI_DIR = "ani/watch/ani_oppo_head_k";
    public static final String VIDEOCHAT_TEMPERATURE = "temperature";
    /**
     * if a button is clicked within this interval, we will ignore the other.
     */
    public static final int BUTTON_CLICK_TIME_DELAY = 600;
    public static final String HEALTH_PROVIDER = "content://com.heytap.health.watchface.device.provider";
    /**
     * The value is computed once, when FuConstant is initialized, and keeps whatever
     * Constant.filePath held at that moment. It ends with File.separator, so a file name can be
     * appended directly, e.g. imgTmpPath + "a.png".
     */
    public static final String imgTmpPath = Constant.filePath + "img" + File.separator + "tmp" + File.separator;
    /**
     * Android notification channel ids are Strings, so the channel is identified by the text "0"
     * and not by a number.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "0";
    public static final String OMOJI_LIST_DOWNLOAD = "omoji_list_download";
    public static final String OMOJI_MATERAILS_DOWNLOAD = "omoji_materials_download";
    public static final String OMOJI_LIST_DOWNLOAD_ACTION = "com.oplus.omoji.LIST_DOWNLOAD";
    public static final String OMOJI_MATERAILS_DOWNLOAD_ACTION = "com.oplus.omoji.MATERIALS_DOWNLOAD";
    public static final String OTHER = "others";
    /**
     * These three fields are plain static fields that start as null and can be reassigned by any
     * caller. Readers must treat null as not yet set.
     */
    public static String mUserSsoid = null;
    public static String mUserCountry = null;
    public static String mDomain = null;
    private static final String TAG = "FuConstant";
    /**
     * The panel list codes 0 to 3 reuse the numbers of the CONTACT_* and SHOT_FROM_* codes, so an
     * int alone does not say which set it belongs to.
     */
    public static final int OMOJI_PANEL_LIST_EDIT = 0;
    public static final int OMOJI_PANEL_LIST_CREATE = 1;
    public static final int OMOJI_PANEL_LIST_SELECT = 2;
    public static final int OMOJI_PANEL_LIST_MORE = 3;
    public static final String SELECTED_AVATAR_INDEX = "selected_avatar_index";
    /**
     * -1 is a value that no list position can take, which lets it mark that nothing is selected.
     */
    public static final int SELECTED_DEFAULT_INDEX = -1;
    public static final String DOWNLOAD_FROM_CONTACT = "contactUpdate";
    public static final String DOWNLOAD_FROM_PANEL = "download_from_panel";
}
