/*
 * Lists the help topics as a set of views, each of which opens the detail screen with a fixed
 * title string. Every row is wired through ClickUtils.doubleClick with an OnEvent whose
 * onEventClick calls HelpNotesDetailActivity.actionStartHelpNotesDetails. The title passed here
 * must match a branch in that screen's initJkData, or no image is chosen. The header and feedback
 * button are set up the same way as on the detail screen, and initJkData is empty because the list
 * loads no data.
 */
package com.app.main.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.app.main.base.BaseActivity
import com.lf.camera.drawingdreams.R
import com.common.utils.ClickUtils
import com.common.utils.LayoutHelper
import kotlinx.android.synthetic.main.activity_help_notes_list.*
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.startActivity

class HelpNotesListActivity : BaseActivity() {

    companion object {
        /**
         * Starts the list with a plain Intent that carries no extras.
         */
        fun actionStart(activity: Activity) {
            activity.startActivity(Intent(activity, HelpNotesListActivity::class.java))
        }
    }

    override fun setJkLayoutId(): Int {
        return R.layout.activity_help_notes_list
    }


    override fun initJkData() {
    }

    override fun initJkView(savedInstanceState: Bundle?) {
        LayoutHelper.setPaddingSmart(this, topView)
        LayoutHelper.darkMode(this, true)

        centerTv.text = "帮助须知"
        rightTv.backgroundResource = R.mipmap.ic_help_feedback
        back.setOnClickListener {
            finish()
        }
        // Anko's reified startActivity builds the Intent for HelpNotesFeedbackActivity from the
        // type parameter.
        rightTv.setOnClickListener {
            startActivity<HelpNotesFeedbackActivity>()
        }

        // The detail screen compares each title string below verbatim, so changing a label here
        // without changing the matching when branch leaves that screen without a background image.
        ClickUtils.doubleClick(vivoTv, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                HelpNotesDetailActivity.actionStartHelpNotesDetails(this@HelpNotesListActivity, "vivo")
            }
        })
        ClickUtils.doubleClick(oppoTv, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                HelpNotesDetailActivity.actionStartHelpNotesDetails(this@HelpNotesListActivity, "oppo")
            }
        })

        ClickUtils.doubleClick(xiaomiTv, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                HelpNotesDetailActivity.actionStartHelpNotesDetails(this@HelpNotesListActivity, "小米")
            }
        })

        ClickUtils.doubleClick(huaweiTv, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                HelpNotesDetailActivity.actionStartHelpNotesDetails(this@HelpNotesListActivity, "华为")
            }
        })
        ClickUtils.doubleClick(weishiTv, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                HelpNotesDetailActivity.actionStartHelpNotesDetails(this@HelpNotesListActivity, "360手机卫士")
            }
        })
        ClickUtils.doubleClick(baiduTv, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                HelpNotesDetailActivity.actionStartHelpNotesDetails(this@HelpNotesListActivity, "百度手机卫士")
            }
        })
        // The view named yezhanTv sends the 猎豹清理大师 title, which the detail screen maps to
        // help_note_cheetah.
        ClickUtils.doubleClick(yezhanTv, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                HelpNotesDetailActivity.actionStartHelpNotesDetails(this@HelpNotesListActivity, "猎豹清理大师")
            }
        })
        ClickUtils.doubleClick(tencentTv, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                HelpNotesDetailActivity.actionStartHelpNotesDetails(this@HelpNotesListActivity, "腾讯手机管家")
            }
        })
    }

}
