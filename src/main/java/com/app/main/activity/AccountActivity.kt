/*
 * Shows the account settings screen with a back button, a filing-record link, privacy and user
 * agreement rows, and two rows that wipe the account. Every row is wired through
 * ClickUtils.doubleClick, and the four agreement and account rows pass a helper action object to
 * loadInter. Both wiping paths end the same way: a confirming dialog posts deleteDataTask on
 * deleteHandler with a 3000 ms delay. deleteAllLocalData then resets the stored values, clears
 * history and pops the activity stack. Dialogs are kept in fields so each is built once and
 * reused.
 */
package com.app.main.activity

import com.common.ext.AppConstants
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import com.androidx.utils.PlateInsideActivityUtil
import com.app.main.base.BaseActivity
import com.app.main.web.AgreementUtils
import com.lf.camera.drawingdreams.R
import com.common.ext.loadInter
import com.zaldevik.nskleuesk.PrivacyDialog
import com.zaldevik.nskleuesk.UnregisterDialog
import com.tools.util.HistoryManager
import com.common.utils.LayoutHelper
import com.tools.util.PreferencesHelper
import com.common.utils.ClickUtils
import com.common.utils.PrefUtils
import com.data.config.AgreementStore
import com.umeng.analytics.MobclickAgent

class AccountActivity : BaseActivity() {
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Second-step unregister dialog, built with argument 1 the first time it is needed and reused
     * afterwards.
     */
    private var unregisterAccountDialogTwo: UnregisterDialog? = null
    override fun initJkView(savedInstanceState: Bundle?) {
        // Sets two preference flags to true each time this screen is created; nothing shown here
        // reads them back.
        PrefUtils.set("ismine_native", true)
        PrefUtils.set("isFirst", true)
        MobclickAgent.onEvent(this, "Permission_Set")
        LayoutHelper.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.oipc))
        LayoutHelper.darkMode(this, false)
    }

    override fun setJkLayoutId() = R.layout.wgconao_zlefpw_wqdq


    /**
     * @description: 注销账号第二次
     */
    fun showUnregisterAccountTwo() {
        // Called from OnUnregisterAgreeListener once the first dialog is agreed to; the
        // sure-listener is replaced on every call.
        if (unregisterAccountDialogTwo == null) unregisterAccountDialogTwo = UnregisterDialog(this, 1)
        unregisterAccountDialogTwo!!.setSureListen(object : UnregisterDialog.OnClickListen {
            override fun onClickAgree() {
                Toast.makeText(this@AccountActivity, "已注销，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                // A second agree within the 3 s window posts another copy of the task, and
                // deleteAllLocalData clears the queue first, so the wipe runs once.
                deleteHandler.postDelayed(deleteDataTask, 3000)
            }
        })
        unregisterAccountDialogTwo!!.show()
    }


    /**
     * Public, together with deleteHandler, so OnDeleteSureListener can post the same wipe task
     * from the privacy dialog path.
     */
    val deleteDataTask = Runnable { deleteAllLocalData() }
    var deleteHandler = Handler(Looper.getMainLooper())
    override fun initJkData() {
        ClickUtils.doubleClick(findViewById<ImageView>(R.id.cijjdxf), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                finish()
            }
        })

        findViewById<AppCompatTextView>(R.id.zvnm_ismld).paint.isUnderlineText = true
        ClickUtils.doubleClick(findViewById<AppCompatTextView>(R.id.zvnm_ismld), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                AgreementUtils.showWeb(
                    this@AccountActivity,
                    "https://beian.miit.gov.cn/#/Integrated/recordQuery",
                    "备案", 1
                )
            }
        })
        ClickUtils.doubleClick(findViewById<LinearLayout>(R.id.vcjra), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                // Each row passes its action object to loadInter rather than opening the page or
                // dialog here.
                loadInter(this@AccountActivity, OpenPrivacyPolicyAction(this@AccountActivity))
            }
        })
        ClickUtils.doubleClick(findViewById<LinearLayout>(R.id.atjrqvn_nquq), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@AccountActivity, OpenUserAgreementAction(this@AccountActivity))
            }
        })
        ClickUtils.doubleClick(findViewById<LinearLayout>(R.id.qpdky), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@AccountActivity, ShowUnregisterDialogAction(this@AccountActivity))
            }
        })
        ClickUtils.doubleClick(findViewById<LinearLayout>(R.id.kwmsggr_yhic), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@AccountActivity, ShowDeleteUserDialogAction(this@AccountActivity))
            }
        })
    }

    /**
     * 一处删除所有的缓存
     */
    private fun deleteAllLocalData() {
        // Drops any still-pending duplicate of this task, so a repeated confirm cannot run the
        // wipe again.
        deleteHandler.removeCallbacksAndMessages(null)
        //权限
        PrefUtils.set("permission", 0L)
        //用户协议
        AgreementStore.saveAgreement(false)
        //推送开关
        PreferencesHelper.getInstance().put("push", false)
        //退出清空历史
        HistoryManager().clearHistory()
        //用户信息
        PrefUtils.set(AppConstants.IS_LOGIN, false)
        // Login state is cleared by setting the flag false and overwriting the stored token and
        // phone.
        PrefUtils.set(AppConstants.LOGIN_TOKEN, "")
        PrefUtils.set(AppConstants.LOGIN_PHONE, "")
        // Runs after every value is reset, so the activity stack is popped only once the local
        // data is cleared.
        PlateInsideActivityUtil.getInstance().popAllActivity()
    }

    /**
     * Public so the Show...DialogAction classes can create these on first use and reuse them
     * across taps.
     */
    var deleteUserDialog: PrivacyDialog? = null
    var unregisterAccountDialog: UnregisterDialog? = null

    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
        } catch (e: Exception) {
        }
    }
}
