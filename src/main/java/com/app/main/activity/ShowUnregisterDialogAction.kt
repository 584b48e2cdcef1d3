/*
 * Shows the first-step unregister dialog, built with argument 0 on first use and cached on the
 * activity. Each call attaches a new OnUnregisterAgreeListener, which leads to the second step.
 */
package com.app.main.activity

import com.zaldevik.nskleuesk.UnregisterDialog

internal class ShowUnregisterDialogAction(private val activity: AccountActivity) : () -> Unit {
    override fun invoke() {
        if (activity.unregisterAccountDialog == null) {
            activity.unregisterAccountDialog = UnregisterDialog(
                activity,
                0
            )
        }
        activity.unregisterAccountDialog!!.setSureListen(OnUnregisterAgreeListener(activity))
        activity.unregisterAccountDialog!!.show()

    }
}
