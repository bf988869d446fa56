package com.ixlalor.accountsdk.base;

/**
 * Marks classes whose names and members must survive obfuscation (JSON bodies, bridge handlers
 * called by reflection).
 */
public interface NoProguard {
}
