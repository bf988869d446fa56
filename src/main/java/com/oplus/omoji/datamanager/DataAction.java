/*
 * Shared vocabulary for the client and server avatar messaging: Bundle keys, Message.what codes
 * for server replies and notifications (9 to 22) and for client requests (0xF1 and 0xFF1 to
 * 0xFF7), a delete reason code and method-name strings, plus codeToString for logging. The reply
 * and request ranges do not overlap, so one what field can carry either kind.
 */
package com.oplus.omoji.datamanager;

public class DataAction {
    /**
     * Carries the avatar directory both in requests to the server and in CODE_THUMBNAIL_DOWNLOADED
     * replies.
     */
    public static final String KEY_AVATAR_DIR = "dir_avatar";
    /**
     * Boolean sent with CODE_THUMBNAIL_DOWNLOADED; ClientHandler passes it on as
     * onThumbnailChange's flagDownload argument.
     */
    public static final String KEY_FLAG_DOWNLOAD = "flag_download";

    /**
     * Every DataMessageUtil builder writes the sending client's tag under this key before
     * attaching the Bundle.
     */
    public static final String KEY_SERVER_MANAGER_TAG = "server_manager_tag";

    /**
     * 在云端完成同步，通知上层及时刷新
     */
    public static final int CODE_SYNC_FROM_SERVER_FINISH = 10;
    /**
     * 没有登陆不需要上传缩略图
     */
    public static final int CODE_THUMBNAIL_TO_SERVER_NO_LOGIN = 11;
    /**
     * 上传缩略图成功
     */
    public static final int CODE_THUMBNAIL_TO_SERVER_SUCCESS = 12;
    /**
     * 上传缩略图失败
     */
    public static final int CODE_THUMBNAIL_TO_SERVER_FAIL = 13;
    /**
     * 上传删除avatar请求成功
     */
    public static final int CODE_DELETE_TO_SERVER_SUCCESS = 14;
    /**
     * 上传删除avatar请求失败
     */
    public static final int CODE_DELETE_TO_SERVER_FAIL = 15;
    /**
     * 联系人数据从云端同步完成
     */
    public static final int CODE_CONTACT_SYNC_FROM_SERVER_FINISH = 16;
    /**
     * 单个缩略图先下载回来
     */
    public static final int CODE_THUMBNAIL_DOWNLOADED = 17;
    /**
     * avatar的缩略图未生成，通知顺序生成
     */
    public static final int CODE_THUMBNAIL_RENDERED = 18;
    /**
     * avatar的缩略图下载后，网络断连，通知重新下载
     */
    public static final int CODE_THUMBNAIL_NETWORK_DISCONNECT = 19;
    /**
     * 所有的缩略图都下载结束，包括失败的，网络断连，未生成
     */
    public static final int CODE_ALL_THUMBNAIL_DOWNLOADED = 20;
    /**
     * 所有avatar缩略图都生成
     */
    public static final int CODE_ALL_THUMBNAIL_RENDERED = 21;
    /**
     * 获取同步账号数据请求
     */
    public static final int CODE_SYNC_ACCOUNT_DATA = 22;
    /**
     * serverDataManager销毁
     */
    public static final int REQUEST_CLIENT_ON_DESTROY = 0xF1;
    /**
     * 本地数据发生变化
     */
    public static final int CODE_FROM_NOTIFY_CHANGE = 9;

    /**
     * 请求插入数据到数据库
     */
    public static final int REQUEST_INSERT_AVATAR_TO_DB = 0xFF1;
    /**
     * 请求插入数据到服务端
     */
    public static final int REQUEST_INSERT_AVATAR_TO_SERVER = 0xFF2;
    /**
     * 请求从服务端删除数据
     */
    public static final int REQUEST_DELETE_SERVER_AVATAR = 0xFF3;
    /**
     * 请求更新数据库下载地址
     */
    public static final int REQUEST_UPDATE_AVATAR_TO_SERVER = 0xFF4;
    /**
     * 请求从数据库读取数据
     */
    public static final int REQUEST_GET_ALL_AVATARS = 0xFF5;
    /**
     * 请求获取同步账号数据
     */
    public static final int REQUEST_SYNC_ACCOUNT_DATA = 0xFF6;

    /**
     * 请求查询缩略图是否下载
     */
    public static final int REQUEST_CHECK_AVATAR_THUMB = 0xFF7;

    /**
     * 传递list
     */
    public static final String KEY_AVATAR_LIST = "avatar_list";

    /**
     * 传递avatar picUrl
     */
    public static final String KEY_AVATAR_PIC_URL = "avatar_pic_url";

    /**
     * 传递avatar local picUrl
     */
    public static final String KEY_AVATAR_LOCAL_PIC_URL = "avatar_local_pic_url";

    /**
     * Holds an int reason code such as CODE_DELETE_BY_JSON_INVALID in delete requests.
     */
    public static final String KEY_DELETE_REASON = "delete_reason";
    /**
     * 上传用户信息成功，还是失败
     */
    public static final String KEY_NEED_UPDATE_ACCOUNT = "need_update_account";
    /**
     * 从服务器传递过来的json结果
     */
    public static final String KEY_SERVER_REPLY_DATA = "server_reply_data";

    /**
     * json解析错误，删除数据
     */
    public static final int CODE_DELETE_BY_JSON_INVALID = 101;

    // 提供ServerMessenger
    public static final String METHOD_GET_MESSENGER = "get_messenger";

    // 账号登出
    public static final String METHOD_LOGOUT = "logout";

    // client销毁
    public static final String METHOD_CLIENT_ON_DESTROY = "client_on_destroy";

    public static final String METHOD_UPDATE_RES_DB = "update_res_db";

    // 触发渲染avatar缩略图
    public static final String METHOD_RENDER_AVATAR_THUMB = "render_avatar_thumb";

    /**
     * Maps codes to their constant names for logs. Codes without a case come back as their decimal
     * value, e.g. CODE_FROM_NOTIFY_CHANGE gives "9" and REQUEST_CHECK_AVATAR_THUMB (0xFF7) gives
     * "4087".
     */
    public static String codeToString(int action) {
        switch (action) {
            case CODE_SYNC_FROM_SERVER_FINISH:
                return "CODE_SYNC_FROM_SERVER_FINISH";
            case CODE_THUMBNAIL_TO_SERVER_NO_LOGIN:
                return "CODE_THUMBNAIL_TO_SERVER_NO_LOGIN";
            case CODE_THUMBNAIL_TO_SERVER_SUCCESS:
                return "CODE_THUMBNAIL_TO_SERVER_SUCCESS";
            case CODE_THUMBNAIL_TO_SERVER_FAIL:
                return "CODE_THUMBNAIL_TO_SERVER_FAIL";
            case CODE_DELETE_TO_SERVER_SUCCESS:
                return "CODE_DELETE_TO_SERVER_SUCCESS";
            case CODE_DELETE_TO_SERVER_FAIL:
                return "CODE_DELETE_TO_SERVER_FAIL";
            case CODE_CONTACT_SYNC_FROM_SERVER_FINISH:
                return "CODE_CONTACT_SYNC_FROM_SERVER_FINISH";
            case CODE_THUMBNAIL_DOWNLOADED:
                return "CODE_THUMBNAIL_DOWNLOADED";
            // Request codes are named here too, because sendMessageToServer logs a failed send
            // using the request's what.
            case REQUEST_INSERT_AVATAR_TO_DB:
                return "REQUEST_INSERT_AVATAR_TO_DB";
            case REQUEST_INSERT_AVATAR_TO_SERVER:
                return "REQUEST_INSERT_AVATAR_TO_SERVER";
            case REQUEST_DELETE_SERVER_AVATAR:
                return "REQUEST_DELETE_SERVER_AVATAR";
            case REQUEST_UPDATE_AVATAR_TO_SERVER:
                return "REQUEST_UPDATE_AVATAR_TO_SERVER";
            case REQUEST_GET_ALL_AVATARS:
                return "REQUEST_GET_ALL_AVATARS";
            case REQUEST_SYNC_ACCOUNT_DATA:
                return "REQUEST_SYNC_ACCOUNT_DATA";
            // Stored as 0xF1, so without this case it would log as "241".
            case REQUEST_CLIENT_ON_DESTROY:
                return "REQUEST_CLIENT_ON_DESTROY";
            default:
                // Covers CODE_THUMBNAIL_RENDERED through CODE_SYNC_ACCOUNT_DATA, which have no
                // case above.
                return action + "";
        }
    }
}
