package com.ixlalor.accountsdk.config;

/**
 * Server environment of the account SDK.
 */
public enum EnvironmentMode {
    TEST,
    RELEASE
}
