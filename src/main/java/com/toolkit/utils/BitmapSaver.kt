/*
 * Saves a bitmap to a new JPEG file and then tries to list it in the shared image collection. The
 * folder is the app's external pictures directory, or internal files when that is unavailable, and
 * the name comes from the current time with a counter added on collision.
 */
package com.toolkit.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.io.FileOutputStream

object BitmapSaver {

    /**
     * Writes the bitmap as a JPEG under a new name in the app's picture folder (the files folder
     * when there is no external storage), registers it with MediaStore when it can, and returns
     * the file's absolute path. The bitmap is left as it was; the caller may recycle it afterwards.
     */
    fun saveBitmap(bitmap: Bitmap, context: Context): String {
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.filesDir
        dir.mkdirs()
        val time = System.currentTimeMillis()
        var file = File(dir, "IMG_$time.jpg")
        var index = 1
        // If IMG_1000.jpg exists, IMG_1000_1.jpg and then IMG_1000_2.jpg are tried until a free
        // name is found.
        while (file.exists()) {
            file = File(dir, "IMG_${time}_${index++}.jpg")
        }
        // use closes the stream even if compress throws; quality is 95 of 100.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }

        // The file is saved either way; only the gallery entry depends on this insert.
        try {
            val values = ContentValues()
            values.put(MediaStore.Images.Media.DATA, file.absolutePath)
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            values.put(MediaStore.Images.Media.DISPLAY_NAME, file.name)
            context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return file.absolutePath
    }
}
