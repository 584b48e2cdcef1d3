/*
 * Opens the photo picker with type 10 and then closes itself, so this screen shows nothing of its
 * own.
 */
package com.draneria.ioiueyes.editor

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Picks one picture for the effect screen: the gallery of PhotoPickActivity, whose "type" 10 goes
 * on to PictureHcTTBaseActivity with that type.
 */
class ChoosePictureTTBaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity(Intent(this, PhotoPickActivity::class.java).putExtra("type", 10))
        // Finishing right after startActivity takes this screen off the back stack, so Back from
        // the picker does not return to it.
        finish()
    }
}
