/*
 * Shows one of two warning texts chosen by step, plus two buttons: agree calls the stored listener
 * and then closes, cancel only closes. Any step other than 0 gets the final-confirmation texts.
 */
package com.zaldevik.nskleuesk

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.TextView
import com.common.ext.click
import com.lf.camera.drawingdreams.R

/**
 * step 0: the first warning; 1: the final confirmation. Only agree tells the listener.
 */
class UnregisterDialog(activity: Activity, private val step: Int) : BaseDialog(activity) {

    private var listen: OnClickListen? = null

    fun setSureListen(listen: OnClickListen) {
        this.listen = listen
    }

    interface OnClickListen {
        fun onClickAgree()
    }

    override fun init() {
        // Texts are set in init, which runs after the first show, so the layout's views already
        // exist here.
        findViewById<TextView>(R.id.tv_title).text = if (step == 0) "注销账号" else "最终确认"
        findViewById<TextView>(R.id.tv_content).text = if (step == 0)
            "注销账号后，您的登录信息、设置和历史记录将被清空，且无法恢复。"
        else
            "确定要注销账号吗？此操作不可撤销。"
        findViewById<TextView>(R.id.tv_agree).click {
            // With no listener set, agree only closes the dialog.
            listen?.onClickAgree()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).click { dismiss() }
    }

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null

    override fun setWidthScale(): Float = 0.8f

    override fun getContentViewId(): Int = R.layout.dialog_unregister
}
