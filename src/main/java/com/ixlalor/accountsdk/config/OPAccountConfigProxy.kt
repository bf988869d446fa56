/*
 * Gives static access to the SDK configuration. setConfig stores an OPAccountConfig that every
 * accessor except isOverSea reads, so it must run first or the lateinit field throws. URLs switch
 * on the environment: release uses fixed hosts, with the web host taken from AppRepository.
 * Otherwise a full URL supplied by the config is used, or a host built from config.suffix.
 */
package com.ixlalor.accountsdk.config

import android.content.Context

import com.ixlalor.accountsdk.data.repository.app.AppRepository

object OPAccountConfigProxy {
    private lateinit var config: OPAccountConfig
    @JvmStatic
    fun webUrl(): String {
        // Outside release, a non-null fullWebUrl is used as given; otherwise config.suffix is
        // spliced into the account host name.
        return if (isRelease()) AppRepository.getInstance().alitaDomain
        else config.fullWebUrl ?: "https://account${config.suffix}.vendor.example/"
    }

    @JvmStatic
    fun baseUrl(): String {
        // fullBaseUrl overrides the suffix-built gateway host only when not in release.
        return if (isRelease()) "https://gateway.service.example/"
        else config.fullBaseUrl ?: "https://gateway${config.suffix}.service.example/"
    }

    @JvmStatic
    fun commonUrl(): String {
        return if (isRelease()) "https://router.vendor.example/"
        else "https://router${config.suffix}.vendor.example/"
    }

    @JvmStatic
    fun isRelease(): Boolean {
        return config.environment == EnvironmentMode.RELEASE
    }

    @JvmStatic
    fun clientId(): String {
        return config.clientId
    }

    @JvmStatic
    fun clientSecret(): String {
        return config.clientSecret
    }

    @JvmStatic
    fun context(): Context {
        return config.context
    }

    @JvmStatic
    fun isOverSea(): Boolean {
        return true
    }

    @JvmStatic
    fun loginMode(): LoginMode {
        return config.loginMode
    }

    @JvmStatic
    fun openLog(): Boolean {
        return config.openLog()
    }

    @JvmStatic
    fun privateKey(): String {
        return config.privateKey
    }
    /**
     * H5:Account H5地址拼接，跳转HeyTap登录页地址
     * @param token : String handoff Auth token
     */
    @JvmStatic
    fun accountHeyAuthUrl(token: String): String {
        // A non-null fullWebUrl selects the form with a slash before #auth. This check also
        // applies in release, even though webUrl ignores fullWebUrl there.
        return if (config.fullWebUrl != null) webUrl() + "account/sdk/login/#auth?token=$token"
        else webUrl() + "account/sdk/login#auth?token=$token"
    }
    /**
     * H5:Account H5地址拼接，登录页地址
     */
    @JvmStatic
    fun accountLoginUrl(): String {
        return webUrl() + "account/sdk/login"
    }
    /**
     * H5:Account H5地址拼接，设置页地址
     */
    @JvmStatic
    fun accountSettingUrl(): String {
        return webUrl() + "account/sdk/setting"
    }
    @JvmStatic
    fun setConfig(config: OPAccountConfig) {
        this.config = config
    }
}
