/*
 * Base for the app's dialogs: onCreate sets the subclass's layout and a width of its share of the
 * screen, show runs init once after the first showing, and onStart plays the enter animation on
 * the window's decor view each time the dialog starts.
 */
package com.zaldevik.nskleuesk

import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.lf.camera.drawingdreams.R

/**
 * A dialog whose subclass gives its layout, width (a share of the screen's) and animations.
 */
abstract class BaseDialog(context: Context) : Dialog(context, R.style.rzkxvrt) {

    @JvmField
    protected val mcontext: Context = context

    fun getMcontext(): Context = mcontext

    abstract fun init()

    abstract fun setEnterAnim(): AnimatorSet?

    abstract fun setExitAnim(): AnimatorSet?

    abstract fun setWidthScale(): Float

    abstract fun getContentViewId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getContentViewId())
        // With a 1080 px wide screen and a scale of 0.8, the window is 864 px wide; the height
        // wraps the content.
        window?.setLayout(
            (context.resources.displayMetrics.widthPixels * setWidthScale()).toInt(),
            WindowManager.LayoutParams.WRAP_CONTENT
        )
    }

    private var initDone = false

    /**
     * init() runs once the window is showing, so a dialog can close itself from init().
     */
    override fun show() {
        super.show()
        // The flag keeps a dialog shown again from binding its click handlers a second time.
        if (!initDone) {
            initDone = true
            init()
        }
    }

    override fun onStart() {
        super.onStart()
        setEnterAnim()?.apply { setTarget(window?.decorView); start() }
    }
}
