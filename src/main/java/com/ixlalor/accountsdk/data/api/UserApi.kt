/*
 * Declares Retrofit form-encoded POST calls for OAuth tokens, token exchange and account lookup,
 * each posting a string field map to a URL built from baseUrl.
 */
package com.ixlalor.accountsdk.data.api

import com.ixlalor.accountsdk.config.OPAccountConfigProxy
import com.ixlalor.accountsdk.data.bean.AccountBean
import com.ixlalor.accountsdk.data.bean.AlitaOauthBean
import com.ixlalor.accountsdk.data.bean.NewtokenBean
import com.ixlalor.accountsdk.https.response.BaseResponse
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

interface UserApi {


    /**
     * Unlike the other calls, this one is not suspend and returns a Retrofit Call, which the
     * caller must execute or enqueue. It posts to the oauth token path, not to the router.
     */
    @FormUrlEncoded
    @POST
    fun requestOauth(
        @FieldMap params: Map<String, String>,
        @Url url: String = OPAccountConfigProxy.baseUrl() + "v2/oauth/token"
    ): Call<AlitaOauthBean?>

    @FormUrlEncoded
    @POST
    suspend fun exchangeNewToken(
        @FieldMap params: Map<String, String>,
        @Url url: String = OPAccountConfigProxy.baseUrl() + "v2/api/router"
    ): BaseResponse<NewtokenBean>?

    @FormUrlEncoded
    @POST
    suspend fun getAccountBean(
        @FieldMap params: Map<String, String>,
        @Url url: String = OPAccountConfigProxy.baseUrl() + "v2/api/router"
    ): BaseResponse<AccountBean?>?

}
