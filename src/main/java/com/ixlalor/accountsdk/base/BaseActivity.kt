/*
 * Base activity that sets the layout, creates the presenter and starts it, then passes the intent
 * and saved state to handleIntent before calling init. The presenter is destroyed before the
 * activity's own teardown.
 */
package com.ixlalor.accountsdk.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle

abstract class BaseActivity<T : BasePresenter> : Activity() {

    lateinit var presenter: T

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(contentViewId())
        // This must come before handleIntent and init, because reading the lateinit presenter
        // earlier throws.
        presenter = createPresenter()
        presenter.onCreate()
        handleIntent(intent, savedInstanceState)
        init()
    }

    override fun onDestroy() {
        presenter.onDestroy()
        super.onDestroy()
    }


    abstract fun contentViewId(): Int

    abstract fun init()

    abstract fun createPresenter(): T

    abstract fun handleIntent(intent: Intent?, savedInstanceState: Bundle?)
}
