/*
 * Fixes the start-up order for every screen, all inside onCreate: the layout from setJkLayoutId is
 * set, then initJkView finds its views, then initJkData fills them. It also keeps one reusable
 * progress dialog and routes permission answers to the shared pending callbacks.
 */
package com.app.main.base

import android.app.ProgressDialog
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import com.common.ext.onPermissionResult

abstract class BaseActivity : AppCompatActivity() {

    private var progressDialog: ProgressDialog? = null

    abstract fun setJkLayoutId(): Int

    abstract fun initJkView(savedInstanceState: Bundle?)

    abstract fun initJkData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(setJkLayoutId())
        initJkView(savedInstanceState)
        initJkData()
    }

    fun showProgressDialog(@StringRes id: Int) {
        // Created once and reused, so repeated calls change the message of the same dialog.
        if (progressDialog == null) progressDialog = ProgressDialog(this)
        progressDialog!!.setMessage(getString(id))
        progressDialog!!.show()
    }

    fun dismissProgressDialog() {
        progressDialog?.dismiss()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onPermissionResult(requestCode, grantResults)
    }
}
