/*
 * Shows a help-note screen whose header text and background image both depend on a title string.
 * Callers go through actionStartHelpNotesDetails, which stores the title in the companion's
 * titleString and also puts it in the Intent under "title". initJkView then overwrites titleString
 * from that extra when it is present, and initJkData maps the same value to an image. Because
 * titleString lives in the companion, every instance of this screen shares it.
 */
package com.app.main.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.app.main.base.BaseActivity
import com.lf.camera.drawingdreams.R
import com.common.utils.LayoutHelper
import kotlinx.android.synthetic.main.activity_help_notes_detail.*
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.startActivity

class HelpNotesDetailActivity : BaseActivity() {

    companion object {
        // Title of the selected help note, set before the activity is launched
        private var titleString: String = ""
        /**
         * The title also goes into the Intent, so a screen restored after the process was killed
         * reads its own title.
         */
        fun actionStartHelpNotesDetails(activity: Activity, title: String) {
            titleString = title
            activity.startActivity(Intent(activity, HelpNotesDetailActivity::class.java).putExtra("title", title))
        }
    }

    override fun setJkLayoutId(): Int {
        return R.layout.activity_help_notes_detail
    }


    override fun initJkData() {
        // Matches the exact strings that the list screen passes in. Any other title, including the
        // empty default, takes no branch and leaves noteImageView's background as the layout
        // defines it.
        when(titleString) {
            "vivo" -> {
                noteImageView.backgroundResource = R.mipmap.help_note_vivo
            }
            "oppo" -> {
                noteImageView.backgroundResource = R.mipmap.help_note_oppo
            }

            "小米" -> {
                noteImageView.backgroundResource = R.mipmap.help_note_xiaomi
            }

            "华为" -> {
                noteImageView.backgroundResource = R.mipmap.help_note_huawei
            }
            "360手机卫士" -> {
                noteImageView.backgroundResource = R.mipmap.help_note_360
            }
            "百度手机卫士" -> {
                noteImageView.backgroundResource = R.mipmap.help_note_baidu
            }
            "猎豹清理大师" -> {
                noteImageView.backgroundResource = R.mipmap.help_note_cheetah
            }
            "腾讯手机管家" -> {
                noteImageView.backgroundResource = R.mipmap.help_note_tencent
            }

        }
    }

    override fun initJkView(savedInstanceState: Bundle?) {
        // Keeps the stored value when the extra is absent, so a launch without "title" shows
        // whatever title the last actionStartHelpNotesDetails call set.
        titleString = intent.getStringExtra("title") ?: titleString
        LayoutHelper.setPaddingSmart(this, topView)
        LayoutHelper.darkMode(this, true)

        // For example, the title "vivo" produces the header "帮助须知-vivo".
        centerTv.text = "帮助须知-${titleString}"
        rightTv.backgroundResource = R.mipmap.ic_help_feedback
        back.setOnClickListener {
            finish()
        }
        rightTv.setOnClickListener {
            startActivity<HelpNotesFeedbackActivity>()
        }

        confirmTv.setOnClickListener {
            finish()
        }
    }


}
