/*
 * Turns an account result code into a short message by matching the code string against three
 * known values.
 */
package com.ixlalor.accountsdk.auth;

/**
 * Messages of the account result codes.
 */
public class OPStatusCodeUtil {

    public static String matchResultMsg(String code) {
        if (code == null) {
            return "unknown error";
        }
        switch (code) {
            case "1001":
                return "no account signed in";
            case "1002":
                return "sign-in did not complete";
            case "3040":
                return "token invalid, sign in again";
            default:
                // Unknown codes keep the code in the message, so "42" gives "unknown error: 42".
                return "unknown error: " + code;
        }
    }
}
