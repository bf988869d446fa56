package com.heytap.usercenter.accountsdk;

import android.content.Context;

/** Stand-in for the account SDK's start-up configuration: the context and the server environment. */
public class AccountSDKConfig {
    public enum ENV {
        ENV_RELEASE, ENV_OP_RELEASE
    }

    final Context context;
    final ENV env;

    private AccountSDKConfig(Builder builder) {
        this.context = builder.context;
        this.env = builder.env;
    }

    public static class Builder {
        private Context context;
        private ENV env = ENV.ENV_RELEASE;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder env(ENV env) {
            this.env = env;
            return this;
        }

        public AccountSDKConfig create() {
            return new AccountSDKConfig(this);
        }
    }
}
