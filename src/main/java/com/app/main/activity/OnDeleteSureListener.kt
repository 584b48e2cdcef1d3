/*
 * Confirms the privacy-dialog revocation with a toast and schedules the activity's shared wipe
 * task 3000 ms later.
 */
package com.app.main.activity

import android.widget.Toast
import com.zaldevik.nskleuesk.PrivacyDialog

internal class OnDeleteSureListener(private val activity: AccountActivity) : PrivacyDialog.OnClickListen {
    override fun onClickSure() {
        Toast.makeText(activity, "已撤销协议，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
        activity.deleteHandler.postDelayed(activity.deleteDataTask, 3000)
    }
}
