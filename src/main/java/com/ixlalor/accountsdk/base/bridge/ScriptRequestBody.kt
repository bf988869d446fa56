/*
 * Holds one script call: its method name, params string and callback name.
 */
package com.ixlalor.accountsdk.base.bridge

import com.ixlalor.accountsdk.base.NoProguard

data class ScriptRequestBody(
    var method: String?,
    var params: String?,
    var callback: String?
) : NoProguard
