package com.ixlalor.accountsdk.config;

/**
 * How the SDK signs in; DEFAULT uses the system account app where it is present.
 */
public enum LoginMode {
    DEFAULT
}
