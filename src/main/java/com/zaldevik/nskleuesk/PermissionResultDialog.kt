/*
 * Result dialog that back presses and outside touches cannot close, with an icon and text chosen
 * by status. 0 shows a success icon and "setting succeeded"; any other value shows a failure icon
 * and a note that the needed permission was not granted. Its one button calls the optional
 * Linstener and dismisses.
 */
package com.zaldevik.nskleuesk

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lf.camera.drawingdreams.R

/**
 * status defaults to 0, so omitting it shows the success state.
 */
class PermissionResultDialog(private val activity: Activity, private val status: Int = 0) : Dialog(activity, R.style.rzkxvrt), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.lrmarhr_jxuqs_tpgma)
        this.setCanceledOnTouchOutside(false)
        this.setCancelable(false)
        initView()
    }

    private fun initView() {
        if (status == 0) {
            findViewById<ImageView>(R.id.jiupc_hsean).setImageResource(R.mipmap.peuxcw_wcmh_xghk)
            findViewById<TextView>(R.id.pakfhm).setText("设置成功")
        } else {
            findViewById<ImageView>(R.id.jiupc_hsean).setImageResource(R.mipmap.rrpaiy_xrgga)
            findViewById<TextView>(R.id.pakfhm).setText("未开通相应权限，设置失败")
        }

        findViewById<TextView>(R.id.kwithhthw).setOnClickListener(this)
    }

    /**
     * Only kwithhthw gets this listener, so every click here is that button; the callback runs
     * before dismiss.
     */
    override fun onClick(v: View) {
        if (mLinstener != null) {
            mLinstener!!.onClick()
        }
        dismiss()
    }

    private var mLinstener: Linstener? = null

    fun setSureListener(listener: Linstener?) {
        mLinstener = listener
    }

    interface Linstener {
        fun onClick()
    }
}
