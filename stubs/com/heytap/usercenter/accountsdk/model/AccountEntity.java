package com.heytap.usercenter.accountsdk.model;

/** Stand-in for the account SDK's account entity (only named as a return type). */
public class AccountEntity {
}
