/*
 * Routes each account call to one of three delegate wrappers. Every routed call first asks the
 * PackageManager whether any activity answers a specific action. When one does, mHeyTapWrapper is
 * preferred; otherwise the call goes to mOPNearMeAccountAgentWrapper or mOPOwnWrapper, depending
 * on the flag set in the constructor. For login state, tokens and getSignInAccount, the preferred
 * wrapper is tried first and the fallback is used when it reports no login or no token. The check
 * is repeated on every call, so routing follows whatever is installed at that moment.
 */
package com.heytap;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.text.TextUtils;

import com.heytap.opnearmesdk.OPNearMeAccountAgentWrapper;
import com.heytap.opsdk.OPOwnAccountAgentWrapper;
import com.heytap.service.accountsdk.IStatistics;
import com.heytap.usercenter.accountsdk.AccountAgentInterface;
import com.heytap.usercenter.accountsdk.AccountResult;
import com.heytap.usercenter.accountsdk.http.AccountNameTask;
import com.heytap.usercenter.accountsdk.model.AccountEntity;
import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.nearme.aidl.UserEntity;
import com.platform.usercenter.BaseApp;
import com.platform.usercenter.basic.provider.UCCommonXor8Provider;
import com.platform.usercenter.tools.env.IEnvConstant;

import java.util.List;

public class OPAccountAgentWrapper implements AccountAgentInterface {

    private static final String TAG = "";
    private static final String PROVIDER_INTF_USERCENTER_HT_CONTAINER_ACTIVITY_XOR8 = "";
    private HeyTapAccountAgentWrapper mHeyTapWrapper;
    private OPNearMeAccountAgentWrapper mOPNearMeAccountAgentWrapper;
    private OPOwnAccountAgentWrapper mOPOwnWrapper;
    /**
     * True selects mOPNearMeAccountAgentWrapper as the fallback; false selects mOPOwnWrapper.
     */
    private boolean mFromHeyTap;

    public OPAccountAgentWrapper() {
        // Uses isPhoton false, so the fallback is mOPNearMeAccountAgentWrapper.
        this(false);
    }

    public OPAccountAgentWrapper(boolean isPhoton) {
        mFromHeyTap = !isPhoton;
        mHeyTapWrapper = new HeyTapAccountAgentWrapper();
        mOPNearMeAccountAgentWrapper = new OPNearMeAccountAgentWrapper();
        mOPOwnWrapper = new OPOwnAccountAgentWrapper();
    }

    /**
     * Does nothing, and no delegate receives these arguments.
     */
    @Override
    public void init(Context context, IStatistics iStatistics, IEnvConstant iEnvConstant) {

    }

    @Override
    public boolean isLogin(Context context, String openId) {
        // 优先判断 mHeyTapWrapper 是否已登录，已登录就直接使用
        boolean isSupport = isSupportHeyTapApp(context);
        if (isSupport) {
            if (mHeyTapWrapper.isLogin(context, openId)) {
                return true;
            }
            // Not logged in through mHeyTapWrapper: falls back to the wrapper chosen by
            // mFromHeyTap, exactly as when the action does not resolve.
            if (mFromHeyTap) {
                return mOPNearMeAccountAgentWrapper.isLogin(context, openId);
            } else {
                return mOPOwnWrapper.isLogin(context, openId);
            }
        } else {
            if (mFromHeyTap) {
                return mOPNearMeAccountAgentWrapper.isLogin(context, openId);
            } else {
                return mOPOwnWrapper.isLogin(context, openId);
            }
        }
    }

    @Override
    public String getToken(Context context, String openId) {
        boolean isSupport = isSupportHeyTapApp(context);
        if (isSupport) {
            String token = mHeyTapWrapper.getToken(context, openId);
            // A null or empty token counts as none and triggers the fallback.
            if (!TextUtils.isEmpty(token)) {
                return token;
            }
            if (mFromHeyTap) {
                return mOPNearMeAccountAgentWrapper.getToken(context, openId);
            } else {
                return mOPOwnWrapper.getToken(context, openId);
            }
        } else {
            if (mFromHeyTap) {
                return mOPNearMeAccountAgentWrapper.getToken(context, openId);
            } else {
                return mOPOwnWrapper.getToken(context, openId);
            }
        }

    }

    /**
     * Returns null without consulting any delegate, as getAccountName, getUserName and
     * getAccountResult also do.
     */
    @Override
    public AccountEntity getAccountEntity(Context context, String param) {
        return null;
    }

    @Override
    public String getAccountName(Context context, String browserTag) {
        return null;
    }

    @Override
    public void reqToken(Context context, Handler handler, String openId) {
        boolean isSupport = isSupportHeyTapApp(context);
        // Unlike getToken there is no fallback here: when the action resolves, mHeyTapWrapper gets
        // the request even if it holds no token.
        if (isSupport) {
            mHeyTapWrapper.reqToken(context, handler, openId);
        } else {
            if (mFromHeyTap) {
                mOPNearMeAccountAgentWrapper.reqToken(context, handler, openId);
            } else {
                mOPOwnWrapper.reqToken(context, handler, openId);
            }
        }
    }

    @Override
    public void sendSingleReqMessage(UserEntity userEntity) {
        // This method has no Context parameter, so the check uses the application-wide
        // BaseApp.mContext.
        boolean isSupport = isSupportHeyTapApp(BaseApp.mContext);
        if (isSupport) {
            mHeyTapWrapper.sendSingleReqMessage(userEntity);
        } else {
            if (mFromHeyTap) {
                mOPNearMeAccountAgentWrapper.sendSingleReqMessage(userEntity);
            } else {
                mOPOwnWrapper.sendSingleReqMessage(userEntity);
            }
        }
    }

    @Override
    public void reqReSignin(Context context, Handler handler, String openId) {
        boolean isSupport = isSupportHeyTapApp(context);
        if (isSupport) {
            mHeyTapWrapper.reqReSignin(context, handler, openId);
        } else {
            if (mFromHeyTap) {
                mOPNearMeAccountAgentWrapper.reqReSignin(context, handler, openId);
            } else {
                mOPOwnWrapper.reqReSignin(context, handler, openId);
            }
        }

    }

    @Override
    public void reqLogout(Context context, String packageName) {
        boolean isSupport = isSupportHeyTapApp(context);
        if (isSupport) {
            mHeyTapWrapper.reqLogout(context, packageName);
        } else {
            if (mFromHeyTap) {
                mOPNearMeAccountAgentWrapper.reqLogout(context, packageName);
            } else {
                mOPOwnWrapper.reqLogout(context, packageName);
            }
        }

    }

    /**
     * Fixed answers that do not depend on installed apps.
     */
    @Override
    public boolean hasUserCenterApp(Context context) {
        return false;
    }

    @Override
    public boolean isVersionUpV320(Context context) {
        return false;
    }

    @Override
    public String getUserName(Context context, String clientId) {
        return null;
    }

    @Override
    public void startAccountSettingActivity(Context context, String withSafe) {
        boolean isSupport = isSupportHeyTapApp(context);
        if (isSupport) {
            mHeyTapWrapper.startAccountSettingActivity(context, withSafe);
        } else {
            if (mFromHeyTap) {
                mOPNearMeAccountAgentWrapper.startAccountSettingActivity(context, withSafe);
            } else {
                mOPOwnWrapper.startAccountSettingActivity(context, withSafe);
            }
        }

    }

    @Override
    public void getSignInAccount(Context context, String clientID,
            AccountNameTask.onReqAccountCallback<SignInAccount> callback) {
        boolean isSupport = isSupportHeyTapApp(context);
        if (isSupport) {
            // Probes for a token first, so mHeyTapWrapper serves the account only when it already
            // holds one. For example, if the action resolves but the token is empty, the call goes
            // to mOPOwnWrapper when the instance was built with isPhoton true.
            String token = mHeyTapWrapper.getToken(context, clientID);
            if (!TextUtils.isEmpty(token)) {
                mHeyTapWrapper.getSignInAccount(context, clientID, callback);
            } else {
                if (mFromHeyTap) {
                    mOPNearMeAccountAgentWrapper.getSignInAccount(context, clientID, callback);
                } else {
                    mOPOwnWrapper.getSignInAccount(context, clientID, callback);
                }
            }
        } else {
            if (mFromHeyTap) {
                mOPNearMeAccountAgentWrapper.getSignInAccount(context, clientID, callback);
            } else {
                mOPOwnWrapper.getSignInAccount(context, clientID, callback);
            }
        }

    }

    @Override
    public void reqSignInAccount(Context context, String clientID,
            AccountNameTask.onReqAccountCallback<SignInAccount> callback) {
        boolean isSupport = isSupportHeyTapApp(context);
        if (isSupport) {
            // Unlike getSignInAccount, this goes to mHeyTapWrapper with no token check.
            mHeyTapWrapper.reqSignInAccount(context, clientID, callback);
        } else {
            if (mFromHeyTap) {
                mOPNearMeAccountAgentWrapper.reqSignInAccount(context, clientID, callback);
            } else {
                mOPOwnWrapper.reqSignInAccount(context, clientID, callback);
            }
        }

    }

    /**
     * 判断是否有应用能响应该 Activity action
     */
    private static boolean isSupportHeyTapApp(Context context) {
        // Queries activities for the action decoded from the XOR8 constant, limited to those
        // accepting the default category; an empty result list means false.
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(
                UCCommonXor8Provider.getNormalStrByDecryptXOR8(PROVIDER_INTF_USERCENTER_HT_CONTAINER_ACTIVITY_XOR8));
        List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        int size = list.size();
        return size > 0;
    }

    @Override
    public boolean isSupportAccountCountry(Context context) {
        boolean isSupport = isSupportHeyTapApp(context);
        // The fallback wrappers are not consulted: with no matching app this returns false, and
        // reqAccountCountry returns null.
        if (isSupport) {
            return mHeyTapWrapper.isSupportAccountCountry(context);
        }
        return false;
    }

    @Override
    public String reqAccountCountry(Context context) {
        boolean isSupport = isSupportHeyTapApp(context);
        if (isSupport) {
            return mHeyTapWrapper.reqAccountCountry(context);
        }
        return null;
    }

    @Override
    public AccountResult getAccountResult(Context context, String openId) {
        return null;
    }
}
