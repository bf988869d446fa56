/*
 * Lists the modes the login page can be opened in, passed by ordinal.
 */
package com.ixlalor.accountsdk.ui.login

enum class LoginCategory {
    LOGIN,
    SETTING,
    HEYAUTH,
    NORMAL
}
