/*
 * Shows toasts through the application context, so callers need no context of their own and the
 * toast still shows after their screen finishes.
 */
package com.common.utils

import android.widget.Toast
import com.app.main.App

object ToastUtils {

    fun showShort(text: String) = Toast.makeText(App.instance, text, Toast.LENGTH_SHORT).show()

    fun showLong(text: String) = Toast.makeText(App.instance, text, Toast.LENGTH_LONG).show()
}
