/*
 * Builds the flat string parameter maps sent for the account gateway calls. Most builders start
 * from AlitaRequest.addAlitaParams with an operation name. They then add call-specific fields to
 * the JSON object from addCommonParams and store that JSON, serialised, under biz_content.
 * requestOauthParams does not follow this pattern and builds a plain client-credentials map from
 * OPAccountConfigProxy.
 */
package com.ixlalor.accountsdk.https.request

import com.google.gson.JsonObject
import com.ixlalor.accountsdk.config.OPAccountConfigProxy
import java.util.HashMap

object RequestParamsUtil {

    /**
     * 组装alita参数
     */
    fun getAccountBeanParams(token: String): MutableMap<String, String> {
        // For example, getAccountBeanParams("abc") gives the base parameters for
        // "user.get.internal", with biz_content holding the common fields plus "token":"abc".
        val params = AlitaRequest.addAlitaParams("user.get.internal")

        //biz_content
        val jsonObject = AlitaRequest.addCommonParams().apply {
            addProperty("token", token)
        }
        // The JSON is stored as one string value, so the nested fields travel as text inside the
        // flat map.
        params["biz_content"] = jsonObject.toString()

        return params
    }

    /**
     * 换token 拼参数
     */
    fun exchangeNewTokenParams(oldToken: String): MutableMap<String, String> {
        val params = AlitaRequest.addAlitaParams("account.mob.token.exchange")

        //biz_content
        val jsonObject = AlitaRequest.addCommonParams().apply {
            addProperty("token", oldToken)
        }
        params["biz_content"] = jsonObject.toString()

        return params
    }

    /**
     * 组装domain 参数
     */
    fun requestAlitaDomainParams(region: String?): MutableMap<String, String> {
        val params = AlitaRequest.addAlitaParams("router.mapping.gateway")

        //biz_content
        val jsonObject = AlitaRequest.addCommonParams().apply {
            // If region is null, Gson's addProperty writes "countryCode":null instead of leaving
            // the key out.
            addProperty("countryCode", region)
        }
        params["biz_content"] = jsonObject.toString()

        return params
    }

    /**
     * 组装 oauth 参数
     */
    fun requestOauthParams(): MutableMap<String, String> {
        // Built without addAlitaParams, so there is no operation name and no biz_content entry.
        val params: MutableMap<String, String> = HashMap()
        params["grant_type"] = "client_credentials"
        params["client_id"] = OPAccountConfigProxy.clientId()
        params["client_secret"] = OPAccountConfigProxy.clientSecret()
        return params
    }

    fun requestCheckHepAuth(token: String?): MutableMap<String, String> {
        val params = AlitaRequest.addAlitaParams("account.mob.token.auth")

        //biz_content
        val jsonObject = AlitaRequest.addCommonParams().apply {
            addProperty("token", token)
        }
        params["biz_content"] = jsonObject.toString()

        return params
    }


    /**
     * If hepAuthData is null, all four keys are still written, each as a JSON null, including
     * login.
     */
    fun requestHepAuth(hepAuthData: HepAuthData?): MutableMap<String, String> {
        val params = AlitaRequest.addAlitaParams("sdk.heytap.authlogin")

        //biz_content
        val jsonObject = AlitaRequest.addCommonParams().apply {
            addProperty("packageName", hepAuthData?.packageName)
            addProperty("token", hepAuthData?.token)
            addProperty("login", hepAuthData?.login)
            addProperty("countryCode", hepAuthData?.countryCode)
        }
        params["biz_content"] = jsonObject.toString()
        return params
    }

    /**
     * Each field maps to the biz_content key of the same name in requestHepAuth.
     */
    data class HepAuthData(
        val packageName: String,
        val token: String,
        val login: Boolean,
        val countryCode: String
    )

}
