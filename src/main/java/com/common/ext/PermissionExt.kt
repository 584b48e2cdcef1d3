/*
 * Keeps one callback per request code in pendingGranted between asking for permissions and the
 * answer. checkPermission runs the callback at once when everything is held; otherwise it stores
 * the callback and asks. The runtime dialog's answer reaches onPermissionResult through
 * BaseActivity. For the storage group on Android 11 and later, the all-files access screen is used
 * instead, and its return goes to onManagePermissionResult. Each answer removes its callback, so a
 * callback runs at most once.
 */
package com.common.ext

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

const val manageExternalStorageRequestCode = 1024

val permissionExternal = arrayOf(
    Manifest.permission.READ_EXTERNAL_STORAGE,
    Manifest.permission.WRITE_EXTERNAL_STORAGE
)

val permissionCamera = arrayOf(Manifest.permission.CAMERA)

@JvmName("permissionExternalList")
fun getPermissionExternal(): Array<String> = permissionExternal

/**
 * Callbacks that wait for a permission answer, by request code.
 */
private val pendingGranted = HashMap<Int, () -> Unit>()

/**
 * Runs granted once all the permissions are held. Missing ones are asked for and granted runs
 * from the answer; storage on Android 11+ needs all-files access, asked on its own screen.
 */
fun checkPermission(activity: Activity, permissions: Array<String>, requestCode: Int, granted: () -> Unit) {
    // contentEquals needs the same permissions in the same order, so only the storage array, or an
    // equal copy, takes this path.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && permissions.contentEquals(permissionExternal)) {
        if (Environment.isExternalStorageManager()) {
            granted()
        } else {
            pendingGranted[manageExternalStorageRequestCode] = granted
            activity.startActivityForResult(
                Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:" + activity.packageName)),
                manageExternalStorageRequestCode
            )
        }
        return
    }
    // Only the missing ones are asked for, e.g. with read already held, asking for read and write
    // asks only for write.
    val missing = permissions.filter {
        ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
    }
    if (missing.isEmpty()) {
        granted()
    } else {
        pendingGranted[requestCode] = granted
        ActivityCompat.requestPermissions(activity, missing.toTypedArray(), requestCode)
    }
}

/**
 * The answer to a permission request: the waiting callback runs when all were granted.
 */
fun onPermissionResult(requestCode: Int, grantResults: IntArray) {
    val granted = pendingGranted.remove(requestCode) ?: return
    // The callback is dropped even on denial, so a retry must go through checkPermission again.
    if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) granted()
}

/**
 * Back from the all-files access screen: runs action when access was given.
 */
fun checkManagePermissionOnActivityResult(action: () -> Unit) {
    // Below Android 11 the action always runs; from 11 on, it runs only when all-files access is
    // held now.
    pendingGranted.remove(manageExternalStorageRequestCode)
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || Environment.isExternalStorageManager()) action()
}

/**
 * For screens that asked through checkPermission without a result handler of their own.
 */
fun onManagePermissionResult() {
    val granted = pendingGranted[manageExternalStorageRequestCode] ?: return
    checkManagePermissionOnActivityResult(granted)
}
