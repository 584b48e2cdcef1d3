/*
 * Shows whether the camera and storage permission groups are fully granted, and asks for either
 * group with request codes 1 and 2. After every answer it refreshes both states by rerunning
 * initJkData and shows PermissionResultDialog with 0 when all were granted, 1 otherwise.
 */
package com.app.main.activity

import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.app.main.base.BaseActivity
import com.common.ext.click
import com.common.ext.permissionCamera
import com.common.ext.permissionExternal
import com.lf.camera.drawingdreams.R
import com.zaldevik.nskleuesk.PermissionResultDialog

/**
 * The app's runtime permissions, each with its state and a button that asks for it.
 */
class PermissionActivity : BaseActivity() {

    override fun setJkLayoutId() = R.layout.activity_permission

    override fun initJkView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_permission_back).click { finish() }
        findViewById<TextView>(R.id.tv_camera_request).click {
            ActivityCompat.requestPermissions(this, permissionCamera, 1)
        }
        findViewById<TextView>(R.id.tv_storage_request).click {
            ActivityCompat.requestPermissions(this, permissionExternal, 2)
        }
    }

    override fun initJkData() {
        showState(R.id.tv_camera_state, permissionCamera)
        showState(R.id.tv_storage_state, permissionExternal)
    }

    private fun showState(id: Int, permissions: Array<String>) {
        // A group reads as on only when every permission in it is granted, so storage needs both
        // read and write.
        val granted = permissions.all { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }
        findViewById<TextView>(id).text = if (granted) "已开启" else "未开启"
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // super hands the answer on to onPermissionResult in BaseActivity, which runs any callback
        // waiting on this code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        initJkData()
        // An empty result, as when the request is interrupted, counts as not granted.
        val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        PermissionResultDialog(this, if (granted) 0 else 1).show()
    }
}
