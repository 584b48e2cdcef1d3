package com.zaldevik.nskleuesk

import android.app.Dialog
import android.content.Context
import com.lf.camera.drawingdreams.R

/**
 * The home tab keeps a field of this type; nothing opens it yet.
 */
class SpecialEffectDialog(context: Context) : Dialog(context, R.style.rzkxvrt)
