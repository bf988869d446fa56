/*
 * Connects script calls to the login screen. sync parses the params JSON into a ScriptRequestBody
 * and passes its method name, the handler, the request and the current callBack to handler.invoke,
 * then returns the handler's String reply. async only logs.
 */
package com.ixlalor.accountsdk.ui.login.bridge

import com.google.gson.Gson
import com.ixlalor.accountsdk.base.bridge.BaseBridge
import com.ixlalor.accountsdk.base.bridge.NotFoundMethod
import com.ixlalor.accountsdk.base.bridge.ScriptRequestBody
import com.ixlalor.accountsdk.base.bridge.ScriptResponseBody
import com.ixlalor.accountsdk.utils.Logger

class LoginBridge(handler: LoginBridgeHandler, var callBack: LoginBridgeCallBack?) : BaseBridge(handler) {


    override fun async(params: String?) {
        Logger.d("onAsyncEvent：$params")
    }

    override
    fun sync(params: String?): String {
        return try {
            Logger.d("onSyncEvent：$params")
            var request: ScriptRequestBody = Gson().fromJson(params, ScriptRequestBody::class.java)
            // A non-String result throws ClassCastException, and the 500 branch below answers it.
            handler.invoke<Any>(request.method, handler, request, callBack) as String
        } catch (exception: NotFoundMethod) {
            // An unknown method name gets a 304 response that echoes the raw params, or "" when
            // they are null.
            ScriptResponseBody("", "", 304, params ?: "").toJson()
        } catch (e: Exception) {
            // Any other failure, including null or malformed params, gives a 500 response holding
            // the params and the exception message.
            var string = StringBuilder()
            string.append(params + "\n" + e.message)
            Logger.d("onSyncEvent Exception:$string")
            ScriptResponseBody("", "", 500, string.toString()).toJson()
        }
    }
}
