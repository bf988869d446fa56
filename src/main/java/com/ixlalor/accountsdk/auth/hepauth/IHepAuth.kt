/*
 * Strategy for starting hep authorization with a non-null account token.
 */
package com.ixlalor.accountsdk.auth.hepauth

import android.content.Context

interface IHepAuth {
     fun startAuthHep(accountToken: String, context: Context)
}
