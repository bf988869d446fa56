package com.ixlalor.accountsdk.base.bridge;

/**
 * Thrown when a page calls a bridge method that no handler registered.
 */
public class NotFoundMethod extends Exception {
}
