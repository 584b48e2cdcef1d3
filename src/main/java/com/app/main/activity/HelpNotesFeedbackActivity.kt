/*
 * Reads the typed text, rejects it when blank after trimming, and posts it with an optional report
 * type to the server. A 200 code closes the screen, any other code shows the server's message or a
 * fallback, and a thrown exception shows a network toast.
 */
package com.app.main.activity

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.app.main.base.BaseActivity
import com.common.ext.click
import com.common.utils.ToastUtils
import com.data.bean.FeedbackRequest
import com.lf.camera.drawingdreams.R
import com.net.api.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Feedback, or a report when opened with "jubao_type": the text goes to the app's server.
 */
class HelpNotesFeedbackActivity : BaseActivity() {

    override fun setJkLayoutId() = R.layout.activity_feedback

    override fun initJkView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_feedback_back).click { finish() }
    }

    override fun initJkData() {
        // Null, not 0, when the extra is absent, so plain feedback and a report of type 0 stay
        // distinct in the request.
        val jubaoType = if (intent.hasExtra("jubao_type")) intent.getIntExtra("jubao_type", 0) else null
        findViewById<TextView>(R.id.tv_feedback_submit).click {
            val content = findViewById<EditText>(R.id.et_feedback).text.toString().trim()
            if (content.isEmpty()) {
                ToastUtils.showShort("请输入反馈内容")
                return@click
            }
            // Launched on the main dispatcher, so the toasts and finish after the call run on the
            // UI thread.
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    val response = ApiClient(1).service.feedback(FeedbackRequest(content, jubaoType))
                    if (response.code == 200) {
                        ToastUtils.showShort("提交成功，感谢您的反馈")
                        finish()
                    } else {
                        ToastUtils.showShort(response.msg ?: "提交失败")
                    }
                } catch (e: Exception) {
                    ToastUtils.showShort("提交失败，请检查网络")
                }
            }
        }
    }
}
