/*
 * Opens the second unregister dialog once the first one is agreed to.
 */
package com.app.main.activity

import com.zaldevik.nskleuesk.UnregisterDialog

internal class OnUnregisterAgreeListener(private val activity: AccountActivity) :
    UnregisterDialog.OnClickListen {
    override fun onClickAgree() {
        activity.showUnregisterAccountTwo()
    }
}
