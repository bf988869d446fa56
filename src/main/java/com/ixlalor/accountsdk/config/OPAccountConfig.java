/*
 * Holds the SDK settings for the account client: callers fill a Builder through chained setters,
 * then build() copies each builder field into a new OPAccountConfig. Changes made to the builder
 * after build() do not reach an already built config, but the config's own fields stay public and
 * writable. Unset values keep the builder defaults: TEST environment, DEFAULT login mode, suffix
 * "gtest14", network requests allowed and logging off.
 */
package com.ixlalor.accountsdk.config;

import android.content.Context;

/**
 * @Description 描述：用于设置 App SDK 配置
 */
public class OPAccountConfig {
    public String clientId;
    public String clientSecret;
    public Context context;
    public EnvironmentMode environment;
    public String fullBaseUrl;
    public String fullWebUrl;
    public LoginMode loginMode;
    public String privateKey;
    public String suffix;
    public boolean openLog;
    public boolean allowRequestNetwork;

    /**
     * Only reachable through Builder.build(); each field is copied by reference.
     */
    private OPAccountConfig(Builder builder) {
        this.context = builder.context;
        this.clientId = builder.clientId;
        this.clientSecret = builder.clientSecret;
        this.privateKey = builder.privateKey;
        this.suffix = builder.suffix;
        this.environment = builder.environment;
        this.loginMode = builder.loginMode;
        this.openLog = builder.openLog;
        this.fullBaseUrl = builder.fullBaseUrl;
        this.fullWebUrl = builder.fullWebUrl;
        this.allowRequestNetwork = builder.allowRequestNetwork;
    }

    public static final class Builder {
        /**
         * The builder's fields are public as well, so they can be set directly, bypassing the
         * chained setters.
         */
        public String clientId;
        public String clientSecret;
        public Context context;
        public EnvironmentMode environment = EnvironmentMode.TEST;
        public String fullBaseUrl;
        public String fullWebUrl;
        public LoginMode loginMode = LoginMode.DEFAULT;
        public String privateKey;
        /**
         * Used when suffixEnvironment is never called.
         */
        public String suffix = "gtest14";
        public boolean openLog;
        /**
         * Network requests stay allowed unless allowRequestNetwork(false) is called.
         */
        public boolean allowRequestNetwork = true;

        /**
         * Keeps the application context rather than the one passed in, so the builder never holds
         * on to an Activity; a null context throws NullPointerException.
         */
        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder allowRequestNetwork(boolean allowRequestNetwork) {
            this.allowRequestNetwork = allowRequestNetwork;
            return this;
        }

        /**
         * Each call returns a new config, so one builder can produce several configs with
         * different settings in between.
         */
        public OPAccountConfig build() {
            return new OPAccountConfig(this);
        }

        public Builder clientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder clientSecret(String clientSecret) {
            this.clientSecret = clientSecret;
            return this;
        }

        public Builder environment(EnvironmentMode environment) {
            this.environment = environment;
            return this;
        }

        public Builder fullBaseUrl(String fullBaseUrl) {
            this.fullBaseUrl = fullBaseUrl;
            return this;
        }

        public Builder fullWebUrl(String fullWebUrl) {
            this.fullWebUrl = fullWebUrl;
            return this;
        }

        public Builder loginMode(LoginMode loginMode) {
            this.loginMode = loginMode;
            return this;
        }

        public Builder openLog(boolean openLog) {
            this.openLog = openLog;
            return this;
        }

        public Builder privateKey(String privateKey) {
            this.privateKey = privateKey;
            return this;
        }

        /**
         * Sets the suffix field; this is the only setter whose name differs from its field.
         */
        public Builder suffixEnvironment(String suffix) {
            this.suffix = suffix;
            return this;
        }
    }

    public String getClientId() {
        return this.clientId;
    }

    public String getClientSecret() {
        return this.clientSecret;
    }

    public Context getContext() {
        return this.context;
    }

    public EnvironmentMode getEnvironment() {
        return this.environment;
    }

    public String getFullBaseUrl() {
        return this.fullBaseUrl;
    }

    public String getFullWebUrl() {
        return this.fullWebUrl;
    }

    public LoginMode getLoginMode() {
        return this.loginMode;
    }

    public String getPrivateKey() {
        return this.privateKey;
    }

    public String getSuffix() {
        return this.suffix;
    }

    public boolean isAllowRequestNetwork() {
        return this.allowRequestNetwork;
    }

    /**
     * Getter for openLog, named without the is or get prefix the other getters use.
     */
    public boolean openLog() {
        return this.openLog;
    }
}
