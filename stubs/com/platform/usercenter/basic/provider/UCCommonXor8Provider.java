package com.platform.usercenter.basic.provider;

import com.ixlalor.accountsdk.utils.XORUtils;

/** Stand-in for the account SDK's provider of XOR-8 hidden strings: applies the tree's own XORUtils. */
public class UCCommonXor8Provider {
    public static String getNormalStrByDecryptXOR8(String str) {
        return XORUtils.encrypt(str, 8);
    }
}
