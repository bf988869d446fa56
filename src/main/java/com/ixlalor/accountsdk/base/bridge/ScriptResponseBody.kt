/*
 * Carries a bridge call's result, defaulting to code 200 and empty error fields, and serialized to
 * JSON through Gson.
 */
package com.ixlalor.accountsdk.base.bridge

import com.google.gson.Gson
import com.ixlalor.accountsdk.base.NoProguard

data class ScriptResponseBody(
    var method: String?,
    var data: String?,
    var code: Int = 200,
    var errCode: String? = "",
    var errMsg: String? = ""
) : NoProguard {
    fun toJson(): String = Gson().toJson(this)
}
