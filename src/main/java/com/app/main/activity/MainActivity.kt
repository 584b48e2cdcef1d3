/*
 * Adds all four tab fragments to one container at start, keeps the first visible, and switches by
 * hiding every other one, so each tab keeps its state. Until consent is stored, a dialog asks for
 * it: its confirm listener stores consent, and its dismiss listener closes the activity when none
 * is stored. Results from the all-files access screen are passed on to the shared permission
 * helpers.
 */
package com.app.main.activity

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.app.main.base.BaseActivity
import com.common.ext.manageExternalStorageRequestCode
import com.common.ext.onManagePermissionResult
import com.data.config.AgreementStore
import com.draneria.ioiueyes.constellation.ConstellationFragment
import com.draneria.ioiueyes.editor.StickerWatermarkFragment
import com.draneria.ioiueyes.nvyetesjjs.HomeFragment
import com.lf.camera.drawingdreams.R
import com.zaldevik.nskleuesk.ContentDialog

/**
 * The start: four tabs, shown and hidden. Without the user's consent it is asked for first, and
 * declining closes the app.
 */
class MainActivity : BaseActivity() {

    /**
     * Same order as fragments: index i of each list is one tab, and showTab relies on that
     * pairing.
     */
    private val tabs = listOf(R.id.tab_home, R.id.tab_editor, R.id.tab_constellation, R.id.tab_mine)
    private val fragments: List<Fragment> = listOf(HomeFragment(), StickerWatermarkFragment(), ConstellationFragment(), MineFragment())

    override fun setJkLayoutId() = R.layout.activity_main

    override fun initJkView(savedInstanceState: Bundle?) {
        val transaction = supportFragmentManager.beginTransaction()
        fragments.forEachIndexed { i, fragment ->
            transaction.add(R.id.fl_main_container, fragment, "tab$i")
            // Only the first tab, index 0, stays visible after the initial commit.
            if (i > 0) transaction.hide(fragment)
        }
        // commitNow so the fragments are attached before any tab tap can run showTab.
        transaction.commitNow()
        tabs.forEachIndexed { i, id -> findViewById<TextView>(id).setOnClickListener { showTab(i) } }
        findViewById<TextView>(tabs[0]).isSelected = true
    }

    override fun initJkData() {
        if (AgreementStore.isAgreed()) return
        val dialog = ContentDialog(this, "欢迎使用" + getString(R.string.app_name) +
                "！请阅读并同意《用户协议》和《隐私政策》：我们仅在您使用相应功能时访问相册和相机，登录时保存您的手机号。")
        dialog.setSuListen(object : ContentDialog.Linsten {
            override fun onClick() {
                AgreementStore.saveAgreement(true)
            }
        })
        // Any dismissal without stored consent, such as pressing back, closes the activity.
        dialog.setOnDismissListener { if (!AgreementStore.isAgreed()) finish() }
        dialog.show()
    }

    fun showTab(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        fragments.forEachIndexed { i, fragment ->
            if (i == index) transaction.show(fragment) else transaction.hide(fragment)
            // The selected state follows the shown fragment, e.g. showTab(2) selects only
            // tab_constellation.
            findViewById<TextView>(tabs[i]).isSelected = i == index
        }
        transaction.commitNow()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == manageExternalStorageRequestCode) onManagePermissionResult()
    }
}
