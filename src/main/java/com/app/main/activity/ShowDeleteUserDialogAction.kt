/*
 * Shows the privacy dialog stored on the activity, creating it on first use and attaching a new
 * OnDeleteSureListener on every invocation.
 */
package com.app.main.activity

import com.zaldevik.nskleuesk.PrivacyDialog

internal class ShowDeleteUserDialogAction(private val activity: AccountActivity) : () -> Unit {
    override fun invoke() {
        if (activity.deleteUserDialog == null) {
            activity.deleteUserDialog = PrivacyDialog(activity)
        }
        activity.deleteUserDialog!!.setSureListen(OnDeleteSureListener(activity))
        activity.deleteUserDialog!!.show()
    }
}
