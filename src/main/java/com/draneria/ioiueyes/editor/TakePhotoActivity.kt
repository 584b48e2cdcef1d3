/*
 * Reserves a MediaStore row, lets the system camera app write into it, then reports the file path
 * back to the caller. The row's uri is kept in photoUri across recreation through the saved state,
 * because the camera app may be in front long enough for this activity to be destroyed. Every
 * failure path goes through cancel, which deletes the row, so no empty entry is left behind.
 */
package com.draneria.ioiueyes.editor

import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import androidx.appcompat.app.AppCompatActivity
import java.io.File

/**
 * Takes one photo with the camera app into a new MediaStore row under Pictures/, so the picker's
 * reload lists it as the newest photo, and returns its path as "imageUri" with RESULT_OK;
 * RESULT_CANCELED (and the row removed) when there is no camera app, it fails, or no photo was written.
 */
class TakePhotoActivity : AppCompatActivity() {

    /**
     * Request code matched in onActivityResult; results for other codes are ignored.
     */
    private val TAKE = 1

    /**
     * The reserved MediaStore row; null until insert succeeds.
     */
    private var photoUri: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated while the camera app was in front: only the result is still to come.
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable("photoUri")
            return
        }

        try {
            val values = ContentValues()
            // The timestamp keeps each new row's display name distinct.
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "take_" + System.currentTimeMillis() + ".jpg")
            // RELATIVE_PATH places the file under the shared Pictures folder.
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/")
            val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            // Stored before the checks below, so cancel can delete the row even when no camera app
            // is found.
            photoUri = uri
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
            // Grants the camera app write access to the EXTRA_OUTPUT uri.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            // insert returns null when the row cannot be made, and resolveActivity is null when no
            // app handles ACTION_IMAGE_CAPTURE.
            if (uri == null || intent.resolveActivity(packageManager) == null) {
                cancel()
                return
            }
            startActivityForResult(intent, TAKE)
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception from insert or startActivityForResult ends in a cancel result rather
            // than a crash.
            cancel()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Without this, a recreated activity would lose the uri and could neither return the path
        // nor delete the row.
        outState.putParcelable("photoUri", photoUri)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != TAKE) return
        // Reads the file path from the row's DATA column; the result is null if there is no uri,
        // the query fails or the row is gone.
        val path = photoUri?.let { uri ->
            contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)
                ?.use { if (it.moveToFirst()) it.getString(0) else null }
        }
        // A zero-length file means the camera app wrote nothing, and this is treated like a cancel
        // even when it reported RESULT_OK.
        if (resultCode == RESULT_OK && path != null && File(path).length() > 0) {
            setResult(RESULT_OK, Intent().putExtra("imageUri", path))
            finish()
        } else {
            cancel()
        }
    }

    private fun cancel() {
        // Deleting the reserved row keeps an unused entry out of the gallery.
        photoUri?.let { contentResolver.delete(it, null, null) }
        setResult(RESULT_CANCELED)
        finish()
    }
}
