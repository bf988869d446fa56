/*
 * Builds a JSON object string from alternating key/value arguments, such as ("lang", "en") giving
 * {"lang":"en"}. An odd argument count throws.
 */
package com.ixlalor.accountsdk.utils

import org.json.JSONObject

object JsonUtils {
    @JvmStatic
    fun buildJsonString(vararg args: Any?): String {
        if (args.size % 2 != 0) {
            throw RuntimeException("JsonUtils: <K,V> isn't one-to-one!")
        }

        val jsonObject = JSONObject()
        for (i in 0 until args.size step 2) {
            // Every key must be a String, or the cast throws.
            jsonObject.put(args[i] as String, args[i + 1])
        }
        return jsonObject.toString()
    }
}
