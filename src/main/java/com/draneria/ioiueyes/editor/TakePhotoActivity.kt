package com.draneria.ioiueyes.editor

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.provider.MediaStore
import androidx.appcompat.app.AppCompatActivity
import java.io.File

/**
 * Takes one photo with the camera app into a new file and returns its path as "imageUri" with
 * RESULT_OK; RESULT_CANCELED when there is no camera app, it fails, or no photo was written.
 */
class TakePhotoActivity : AppCompatActivity() {

    private val TAKE = 1

    private var photoFile: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated while the camera app was in front: only the result is still to come.
        if (savedInstanceState != null) {
            photoFile = savedInstanceState.getString("photoFile")?.let { File(it) }
            return
        }

        val dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: filesDir
        dir.mkdirs()
        val file = File(dir, "take_" + System.currentTimeMillis() + ".jpg")
        photoFile = file
        try {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file))
            if (intent.resolveActivity(packageManager) == null) {
                cancel()
                return
            }
            // A file:// uri is refused on launch unless the VM policy allows it, just for this call.
            val policy = StrictMode.getVmPolicy()
            StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
            try {
                startActivityForResult(intent, TAKE)
            } finally {
                StrictMode.setVmPolicy(policy)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            cancel()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("photoFile", photoFile?.absolutePath)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != TAKE) return
        val file = photoFile
        if (resultCode == RESULT_OK && file != null && file.length() > 0) {
            setResult(RESULT_OK, Intent().putExtra("imageUri", file.absolutePath))
        } else {
            setResult(RESULT_CANCELED)
        }
        finish()
    }

    private fun cancel() {
        setResult(RESULT_CANCELED)
        finish()
    }
}
