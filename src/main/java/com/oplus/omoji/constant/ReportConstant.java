/*
 * Collects the names and codes used to report app usage: event ids, log tags, field keys, and the
 * int codes placed in those fields. Every member is a public static final String or int, so
 * callers read the values with no setup. Event ids and log tags are linked by their digits. The
 * int codes are grouped by the entry, save, edit, guide, account and build cases they describe,
 * and the groups reuse the same small numbers, so a number means nothing without knowing its
 * group.
 */
package com.oplus.omoji.constant;

/**
 * define report built const
 */
public class ReportConstant {
    public static final String OMOJI_BUILD_TIME = "omojibuild_time";
    /**
     * Every event id is eleven digits starting with 20348. The next three digits match one of the
     * LOG_TAG values below: for example, 20348002001 carries 002, like LOG_TAG_EDIT_PAGE, and
     * 20348007002 carries 007, like LOG_TAG_EMPOWER.
     */
    public static final String APP_START_EVENT_ID = "20348000001";
    public static final String USE_SPECIAL_EVENT_ID = "20348000002";
    public static final String ASSETS_EVENT_ID  = "20348001001";
    public static final String CREATE_EVENT_ID = "20348001002";
    public static final String CLICK_EVENT_ID = "20348001003";
    public static final String EDIT_DONE_EVENT_ID = "20348002001";
    public static final String EDIT_EVENT_ID = "20348002002";
    public static final String RECORD_EVENT_ID = "20348003001";
    public static final String VIDEO_CALL_EVENT_ID = "20348004001";
    public static final String USE_AOD_EVENT_ID = "20348005001";
    public static final String OPEN_CAMERA_EVENT_ID = "20348007002";
    public static final String OPEN_CAMERA_TWO_EVENT_ID = "20348007003";
    public static final String USER_NOTICE_EVENT_ID = "20348007001";
    public static final String USE_GUIDE_EVENT_ID = "20348008001";
    public static final String WATCH_DIAL_EVENT_ID = "20348009001";
    public static final String WATCH_INTO_EDIT_EVENT_ID = "20348009002";

    /**
     * The distribution keys are lower_snake strings, and the exact spelling is what gets matched.
     */
    public static final String USE_DISTRIBUTION = "use_distribution";
    public static final String ENTER_DISTRIBUTION = "enter_distribution";
    public static final String ENTER_ACTIVITY = "enter_activity";
    public static final String DONE_DISTRIBUTION = "done_distribution";
    public static final String INTRODUCTION_DISTRIBUTION = "introduction_distribution";
    public static final String OMOJI_BUILD_DISTRIBUTION = "omojibuild_distribution";

    /**
     * Log tags are Strings so their leading zeros are kept. Written as a Java int literal, 005
     * would be read as octal and would lose the zeros.
     */
    public static final String LOG_TAG_APP_START = "000";
    public static final String LOG_TAG_MAIN_PAGE = "001";
    public static final String LOG_TAG_EDIT_PAGE = "002";
    public static final String LOG_TAG_SHOT_PAGE = "003";
    public static final String LOG_TAG_VIDEO_CALL = "004";
    public static final String LOG_TAG_AOD_PAGE = "005";
    public static final String LOG_TAG_EMPOWER = "007";
    public static final String LOG_TAG_GUIDE = "008";
    public static final String LOG_TAG_WATCH_DIAL = "009";

    /**
     * Field keys for durations, scenario, omoji id and calling package; several constants here
     * have extra spaces before the equals sign, which has no effect on the value.
     */
    public static final String USE_TIME = "use_time";
    public static final String VIDEO_TIME  = "video_time";
    public static final String FRONT_DURATION  = "front_duration";
    public static final String SCENARIOS  = "scenarios";
    public static final String OMOJI_ID  = "omoji_id";
    public static final String CALL_PACKAGE  = "call_package";

    /**
     * Keys in this block share the omoji_ prefix. OMOJI_RAMDON holds omoji_ramdon and
     * OMOJI_CONTROLC holds omoji_controlc exactly, so any comparison must use these spellings.
     */
    public static final String OMOJI_INTRODUCTION  = "omoji_introduction";
    public static final String OMOJI_USE  = "omoji_use";
    public static final String OMOJI_EDIT  = "omoji_edit";
    public static final String OMOJI_DELETE  = "omoji_delete";
    public static final String OMOJI_DISTRIBUTION  = "omoji_distribution";
    public static final String OMOJI_SHOT  = "omoji_shot";
    public static final String OMOJI_CONTROLC  = "omoji_controlc";
    public static final String OMOJI_DELETE_DOUBLE  = "omoji_deletedouble";
    public static final String OMOJI_SHOT_DOUBLE  = "omoji_shotdouble";
    public static final String OMOJI_VIDEO  = "omoji_video";
    public static final String OMOJI_RAMDON  = "omoji_ramdon";
    public static final String OMOJI_BACKGROUND  = "omoji_background";
    public static final String OMOJI_AMOUNT  = "omoji_amount";
    public static final String OMOJI_BUILD  = "omoji_build";

    /**
     * The click keys differ only in their first word, such as agree, cancel, refuse, allow,
     * onlyallow or disagree, each followed by _click.
     */
    public static final String OPPO_ACCOUNT  = "oppo_account";
    public static final String AGREE_CLICK  = "agree_click";
    public static final String CANCEL_CLICK   = "cancel_click";
    public static final String REFUSE_CLICK   = "refuse_click";
    public static final String ALLOW_CLICK   = "allow_click";
    public static final String ONLYALLOW_CLICK   = "onlyallow_click";
    public static final String DISAGREE_CLICK   = "disagree_click";

    public static final String VIDEOCHAT_CANCEL  = "videochat_cancel";
    public static final String VIDEOCHAT_USE   = "videochat_use";
    public static final String SHOT_SAVE  = "shot_save";
    public static final String OPPO_ACCOUNT_ID   = "oppoaccount_id";
    public static final String SET_CLICK  = "set_click";

    /**
     * The three model label keys differ only by the spelled-out number at the end.
     */
    public static final String MODEL_LABELONE   = "model_labelone";
    public static final String MODEL_LABELTWO  = "model_labeltwo";
    public static final String MODEL_LABELTHREE   = "model_labelthree";

    /**
     * The int codes from here on reuse numbers across names. FROM_OPPO_ACCOUNT and
     * FROM_PHOTO_ENTRY are both 1, FROM_VIDEO_CALL and FROM_HEAD_PORTRAIT_ENTRY are both 2, and
     * FROM_ADD_HEAD_PORTRAIT_ENTRY and FROM_AOD are both 3, so one switch cannot list both members
     * of such a pair, because Java rejects duplicate case labels. The EDIT codes 1 to 3 equal the
     * EDIT_*_IMAGE codes. The GUIDE codes 1 to 4 equal the matching FROM codes. BUILD_AOD is 2
     * while FROM_AOD is 3.
     */
    public static final int COMMON_USE = 1;

    /**
     * omoji build from oppo_account
     */
    public static final int BUILD_OPPO_ACCOUNT = 1;

    /**
     * omoji build from aod
     */
    public static final int BUILD_AOD = 2;

    /**
     * omoji build from watch Dial
     */
    public static final int BUILD_WATCH_DIAL = 5;

    /**
     * user notice from oppo account entry
     */
    public static final int FROM_OPPO_ACCOUNT = 1;

    /**
     * user notice from photo entry
     */
    public static final int FROM_PHOTO_ENTRY = 1;

    /**
     * user notice from video call
     */
    public static final int FROM_VIDEO_CALL = 2;

    /**
     * user notice from xiaobu video call
     */
    public static final int FROM_XIAOBU_VIDEO_CALL = 10;

    /**
     * user notice from head portrait entry
     */
    public static final int FROM_HEAD_PORTRAIT_ENTRY = 2;

    /**
     * user notice from add head portrait entry
     */
    public static final int FROM_ADD_HEAD_PORTRAIT_ENTRY = 3;

    /**
     * user notice from AOD entry
     */
    public static final int FROM_AOD = 3;

    /**
     * user notice from global search entry
     */
    public static final int FROM_GLOBAL_SEARCH = 6;

    /**
     * user notice from top recommend entry
     */
    public static final int FROM_TOP_RECOMMEND = 4;

    /**
     * from watch dial
     */
    public static final int FROM_WATCH_DIAL = 5;

    /**
     * user notice from create contact pic entry
     */
    public static final int FROM_CREATE_CONTACT_PIC = 8;

    /**
     * user notice from contact click set entry
     */
    public static final int FROM_CONTACT_CLICK_SET = 9;

    /**
     * save photo
     */
    public static final int SAVE_PHOTO_ENTRY = 1;

    /**
     * save video
     */
    public static final int SAVE_VIDEO_ENTRY = 2;

    /**
     * save head portrait
     */
    public static final int SAVE_HEAD_PORTRAIT_ENTRY = 3;

    /**
     * save add head portrait
     */
    public static final int SAVE_ADD_HEAD_PORTRAIT_ENTRY = 4;

    /**
     * edit new
     */
    public static final int EDIT_NEW = 1;

    /**
     * edit editor
     */
    public static final int EDIT_EDITOR = 2;

    /**
     * edit copy
     */
    public static final int EDIT_COPY = 3;

    /**
     * create omoji success
     */
    public static final int WATCH_CREATE_SUCCESS = 1;

    /**
     * create omoji fail
     */
    public static final int WATCH_CREATE_FAIL = 2;

    /**
     * image copy
     */
    public static final int EDIT_COPY_IMAGE = 3;

    /**
     * image edit
     */
    public static final int EDIT_EDITOR_IMAGE = 2;

    /**
     * create new image
     */
    public static final int EDIT_CREATE_IMAGE = 1;

    /**
     * guide from oppo account open
     */
    public static final int GUIDE_OPPO_ACCOUNT = 1;

    /**
     * guide from video call open
     */
    public static final int GUIDE_VIDEO_CALL = 2;

    /**
     * guide from aod open
     */
    public static final int GUIDE_AOD = 3;

    /**
     * guide from top recommend entry
     */
    public static final int GUIDE_TOP_RECOMMEND = 4;

    /**
     * guide start
     */
    public static final String GUIDE_START = "start";

    /**
     * guide back
     */
    public static final String GUIDE_BACK = "back";

    /**
     * account logon
     */
    public static final int ACCOUNT_LOGON = 1;

    /**
     * account logout
     */
    public static final int ACCOUNT_LOGOUT = 2;
}
