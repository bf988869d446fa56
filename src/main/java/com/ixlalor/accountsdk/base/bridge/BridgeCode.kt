/*
 * Integer status codes for bridge results, where 200 marks success and matches
 * ScriptResponseBody's default code.
 */
package com.ixlalor.accountsdk.base.bridge

object BridgeCode {
    const val CODE_SERVICE_OK = 200
    const val CODE_SERVICE_COMMON_ERROR = 300
    const val CODE_HTTP_COMMON_ERROR = 400
    const val CODE_SERVICE_NOT_FIND_METHOD = 304
    const val CODE_ONLY_TEST = 500
}
