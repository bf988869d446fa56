/*
 * Relays account events to registered ILoginListener callbacks from two sources: broadcasts
 * arriving in onReceive, and direct handle*Action calls that post work to the main thread through
 * GlobalScope. Both paths end in notify* helpers that walk the shared copy-on-write listener list.
 * One process-wide instance comes from the Singleton holder. register must be called with a
 * Context before broadcasts can arrive. Login and logout both clear the token in AppRepository
 * before listeners hear of them.
 */
package com.ixlalor.accountsdk.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.ixlalor.accountsdk.ILoginListener
import com.ixlalor.accountsdk.OPAuthAccount
import com.ixlalor.accountsdk.config.OPAccountConfigProxy
import com.ixlalor.accountsdk.data.bean.AccountBean
import com.ixlalor.accountsdk.data.repository.app.AppRepository
import com.ixlalor.accountsdk.utils.OPUtils
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

class AccountSDKReceiver : BroadcastReceiver() {

    /**
     * The JVM initializes this object the first time it is referenced, so holder is built once
     * even if several threads reach it together.
     */
    object Singleton {
        val holder = AccountSDKReceiver()
    }

    companion object {
        const val ANDROID_ACTION_CHANGED = "android.accounts.LOGIN_ACCOUNTS_CHANGED"

        const val ACCOUNT_ACTION_LOGIN = "com.onplus.account.login.broadcast"
        const val ACCOUNT_ACTION_LOGOUT = "com.onplus.account.logout.broadcast"
        const val ACCOUNT_ACTION_CANCEL = "com.onplus.account.cancel.broadcast"

        @JvmField
        val instance = Singleton.holder

        @JvmStatic
        fun getInstance(): AccountSDKReceiver {
            return instance
        }
    }

    /**
     * Read from OPAccountConfigProxy on every access, so the notify helpers pass this context
     * rather than the one handed to onReceive.
     */
    private val context: Context
        get() {
            return OPAccountConfigProxy.context()
        }

    /**
     * Non-null means the receiver is registered; unregister relies on this to decide whether to
     * call unregisterReceiver.
     */
    var mIntentFilter: IntentFilter? = null
    private var mListeners = CopyOnWriteArrayList<ILoginListener>()

    override fun onReceive(context: Context?, intent: Intent?) {
        // While the account app is not in use, every broadcast is dropped here, including logout,
        // so no token is cleared on this path.
        if (!OPUtils.useAccountApp()) {
            return
        }
        val action = intent?.action
        when (action) {
            ANDROID_ACTION_CHANGED -> {
                notifyChangedEvent()
            }
            ACCOUNT_ACTION_LOGIN -> {
                // A login broadcast notifies listeners only when isLogin confirms a logged-in
                // account for the received context.
                if (OPAuthAccount.getInstance().isLogin(context)) {
                    handleOPLoginAction()
                }
            }
            ACCOUNT_ACTION_CANCEL -> {
            }
            ACCOUNT_ACTION_LOGOUT -> {
                AppRepository.getInstance().clearToken()
                notifyLogoutEvent()
            }
        }
    }

    fun addListener(listener: ILoginListener?) {
        if (listener == null) return
        // addListener and removeListener lock on the same class object, so the contains-then-add
        // check keeps one entry per listener.
        synchronized(AccountSDKReceiver::class.java) {
            if (mListeners.contains(listener)) {
                return
            }
            mListeners.add(listener)
        }
    }

    private fun handleOPLoginAction() {
        // The token is cleared first, so listeners run only after the stored token is gone.
        AppRepository.getInstance().clearToken()
        notifyLoginEvent()
    }

    private fun notifyChangedEvent() {
        val context = this.context
        // Iterating a CopyOnWriteArrayList walks a snapshot, so listeners added or removed during
        // the loop take effect on the next notification.
        for (item in mListeners) {
            item?.onChanged(context)
        }
    }

    private fun notifyHeyAuthCancelEvent() {
        val context = this.context
        for (item in mListeners) {
            item?.onHeyAuthCancel(context)
        }
    }

    private fun notifyHeyAuthSuccessEvent() {
        val context = this.context
        for (item in mListeners) {
            item?.onHeyAuthSuccess(context)
        }
    }

    private fun notifyLoginCancelEvent() {
        val context = this.context
        for (item in mListeners) {
            item?.onLoginCancel(context)
        }
    }

    private fun notifyLoginEvent() {
        val context = this.context
        for (item in mListeners) {
            item?.onLogin(context)
        }
    }

    private fun notifyLogoutEvent() {
        val context = this.context
        for (item in mListeners) {
            item?.onLogout(context)
        }
    }

    fun register(context: Context?) {
        if (context == null) return
        // Registering twice leaves a single registration, because the earlier one is dropped
        // first.
        unregister(context)
        mIntentFilter = IntentFilter()
        mIntentFilter?.apply {
            addAction(ANDROID_ACTION_CHANGED) //其他App Account改变

            addAction(ACCOUNT_ACTION_LOGIN) //登录成功
            addAction(ACCOUNT_ACTION_LOGOUT) //注销成功
            addAction(ACCOUNT_ACTION_CANCEL) //登录取消
        }
        // The account app's broadcasts come from another app, so senders must hold the
        // component-safe permission, as for the app's other exported receivers.
        context.registerReceiver(this, mIntentFilter, "oplus.permission.OPLUS_COMPONENT_SAFE", null, Context.RECEIVER_EXPORTED)
    }

    fun unregister(context: Context?) {
        if (context == null) return
        if (mIntentFilter != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that was never
            // registered, so the call is skipped when no filter is set.
            context.unregisterReceiver(this)
        }
        mIntentFilter = null
    }

    /**
     * 选择登录帐号
     */
    fun handleLoginAction(bean: AccountBean) {
        // The coroutine is posted to the main thread, so this returns before listeners run; they
        // receive onChanged before onLogin.
        GlobalScope.launch(Dispatchers.Main) {
            notifyChangedEvent()
            notifyLoginEvent()
        }
    }

    /**
     * 注销帐号
     */
    fun handleLogoutAction() {
        GlobalScope.launch(Dispatchers.Main) {
            // Logout keeps the same order as the broadcast path: clear the token, then onChanged,
            // then onLogout.
            AppRepository.getInstance().clearToken()
            notifyChangedEvent()
            notifyLogoutEvent()
        }
    }

    /**
     * 取消选择登录帐号
     */
    fun handleLoginCancelAction() {
        GlobalScope.launch(Dispatchers.Main) {
            notifyLoginCancelEvent()
        }
    }

    /**
     * Hey验证取消
     */
    fun handleHeyAuthCancelAction() {
        GlobalScope.launch(Dispatchers.Main) {
            notifyHeyAuthCancelEvent()
        }
    }

    /**
     * Hey验证成功
     */
    fun handleHeyAuthSuccessAction() {
        GlobalScope.launch(Dispatchers.Main) {
            notifyHeyAuthSuccessEvent()
        }
    }

    /**
     *Onplus 登录成功
     */
    fun handleOPAuthSuccessAction() {
        GlobalScope.launch(Dispatchers.Main) {
            handleOPLoginAction()
        }
    }

    fun removeAllListener() {
        mListeners.clear()
    }

    fun removeListener(listener: ILoginListener?) {
        if (listener == null) return
        synchronized(AccountSDKReceiver::class.java) {
            // The contains check runs under the same lock as addListener, so a concurrent add
            // cannot interleave with this removal.
            if (mListeners.contains(listener)) {
                mListeners.remove(listener)
            }
        }
    }
}
