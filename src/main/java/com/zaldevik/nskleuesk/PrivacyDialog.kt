/*
 * Builds a confirmation dialog for revoking consent to the privacy policy and user agreement. It
 * fills an ad container and builds the warning text around the app name. Confirm calls
 * OnClickListen.onClickSure and then dismisses, while cancel only dismisses.
 */
package com.zaldevik.nskleuesk

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import com.lf.camera.drawingdreams.R
import com.common.ext.click
import com.common.ext.loadGGNative
import com.widget.span.SpanBuilder

class PrivacyDialog(context: Context) : BaseDialog(context) {

    var onClickListen: OnClickListen? = null

    override fun getContentViewId(): Int {
        return R.layout.dialog_privacy
    }

    /**
     * These override BaseDialog hooks: no enter or exit animator, and a width scale of 0.8.
     */
    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    fun setSureListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

    interface OnClickListen {
        fun onClickSure()
    }

    override fun init() {
        // mcontext must be an Activity here, or the cast throws ClassCastException.
        loadGGNative(mcontext as Activity, findViewById<FrameLayout>(R.id.fl_ad_container), 1)
        findViewById<TextView>(R.id.tv_sure_revoke).click {
            // If setSureListen was never called, confirm just closes the dialog.
            onClickListen?.onClickSure()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel_revoke).click {
            dismiss()
        }
        // The message joins fixed text with the app_name string inserted three times.
        SpanBuilder.with(findViewById(R.id.tv_content))
            .append("撤销同意隐私政策及用户协议后，将清空当前所有信息并退出应用。如果您撤回对")
            .append(context.getString(com.qq.e.R.string.app_name))
            .append("隐私政策的同意，我们将会停止收集您的个人信息，并按照法律规定删除应用所收集的个人信息，但其他法律法规对于个人信息保存期限有明确规定的除外。因为")
            .append(context.getString(com.qq.e.R.string.app_name))
            .append("服务的提供依赖于必要的个人信息收集，如您撤销同意，则视为您不同意我们继续向您提供")
            .append(context.getString(com.qq.e.R.string.app_name))
            .append("的服务。确定撤销?")
            .create()
    }


}
