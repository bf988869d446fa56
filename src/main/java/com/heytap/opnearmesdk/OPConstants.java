/*
 * Holds shared keys and identifiers for the opnearmesdk helpers. These are extra keys sent to the
 * account provider and screens, keys read back from provider Bundles, and two values decoded with
 * key 8 from XOR-encoded constants when the class is initialised.
 */
package com.heytap.opnearmesdk;

import com.ixlalor.accountsdk.utils.XORUtils;

public class OPConstants {


    public static final String OP_ACCOUNT_PACKAGE_NAME_XOR8 = "";

    /**
     * Computed once, during class initialisation, from the constant above.
     */
    public static final String OP_ACCOUNT_PACKAGE_NAME = XORUtils.encrypt(OP_ACCOUNT_PACKAGE_NAME_XOR8, 8);
    /**
     * token
     */
    public static final String USER_DATA_OP_TOKEN = "token";
    /**
     * oplustoken
     */
    public static final String USER_DATA_OPLUS_TOKEN = "oplustoken";
    /**
     * username
     */
    public static final String USER_DATA_USERNAME = "username";
    /**
     * Extra key : PackageName
     */
    public static final String EXTRA_PACKAGE_NAME = "extra_package_name";
    /**
     * Extra key : 请求来源
     */
    public static final String EXTRA_REQUEST_FROM = "extra_request_from";
    public static final String MANAGER_CALLBACK_ACTIVITY_ACTION = "extra_activity_action";
    public static final String EXTRA_BROADCAST_ACTION_USERENTITY_KEY = "extra_user_entity";

    /*** AccountType ****/
    public static final String OP_ACCOUNT_TYPE = XORUtils.encrypt("", 8);

    public static final String VISIBILITY_CHANGE = "visibility";

}
