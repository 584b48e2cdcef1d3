/*
 * Shows a processed image next to its original and saves the processed one. The intent extras
 * "savePath" and "firstImage" supply the two paths. Two frames act as tabs: they swap the preview
 * image, swap their highlight backgrounds and set type. Saving branches on type. It registers the
 * path for media scanning, prepends it to the "templates" list in DataStore, and 2 seconds later
 * runs saveDoneTask to close the progress dialog and change the bottom controls.
 */
package com.draneria.ioiueyes.editor

import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.app.main.base.BaseActivity
import com.studio.app.editor.dialog.QuitTipDialog
import com.lf.camera.drawingdreams.R
import com.common.utils.ClickUtils
import com.toolkit.utils.DataStore
import com.common.utils.LayoutHelper

class ImgEnhanceTTBaseActivity : BaseActivity() {

    /**
     * Path from the "savePath" extra; shown by default and the path that both save branches
     * broadcast and record.
     */
    var nowImageUri: String? = null
    /**
     * Path from the "firstImage" extra; loaded into the preview only after the first frame is
     * tapped.
     */
    var firstImg: String? = null
    /**
     * Created on the first tap of the back icon and reused on later taps.
     */
    private var quitTipDialog: QuitTipDialog? = null
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, the main
     * thread, so saveDoneTask can touch views.
     */
    private val mHandler = Handler()
    /**
     * Selected tab: 1 at start (result frame highlighted), 0 after tapping the original frame;
     * savePicture chooses its branch from it.
     */
    var type = 1

    override fun setJkLayoutId(): Int {
        return R.layout.izwxf_cwmuzv
    }

    override fun initJkView(savedInstanceState: Bundle?) {
        LayoutHelper.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.krtck_ejhxj))

        nowImageUri = intent.getStringExtra("savePath")
        firstImg = intent.getStringExtra("firstImage")

        // The starting highlight matches type = 1: the result frame gets the selected drawable and
        // the other frame gets the plain colour.
        findViewById<FrameLayout>(R.id.srdrkwr_ndnku).setBackgroundResource(R.color.knyshz_rlajif)
        findViewById<FrameLayout>(R.id.zafc).setBackgroundResource(R.drawable.jcobucu_disg_wfonjkw)

        Glide.with(this).load(nowImageUri).into(findViewById<ImageView>(R.id.umtb))
    }

    override fun initJkData() {
        findViewById<ImageView>(R.id.mvqw).setOnClickListener {
            if (quitTipDialog == null) {
                quitTipDialog = QuitTipDialog(this)
            }
            // The screen closes only when the dialog reports sure(); other dialog outcomes leave
            // it open.
            quitTipDialog!!.setOnSelectButtonListener(object :
                QuitTipDialog.OnSelectQuitListener {
                override fun sure() {
                    finish()
                }
            })
            quitTipDialog!!.show()
        }

        // Unlike the back icon, this text view finishes without asking.
        findViewById<TextView>(R.id.kkkaqb_kkpqmem).setOnClickListener { finish() }

        ClickUtils.doubleClick(findViewById<FrameLayout>(R.id.srdrkwr_ndnku), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                type = 0
                Glide.with(this@ImgEnhanceTTBaseActivity).load(firstImg)
                    .into(findViewById<ImageView>(R.id.umtb))
                findViewById<FrameLayout>(R.id.srdrkwr_ndnku)
                    .setBackgroundResource(R.drawable.jcobucu_disg_wfonjkw)
                findViewById<FrameLayout>(R.id.zafc)
                    .setBackgroundResource(R.color.knyshz_rlajif)
            }
        })

        ClickUtils.doubleClick(findViewById<FrameLayout>(R.id.zafc), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                type = 1
                findViewById<FrameLayout>(R.id.srdrkwr_ndnku)
                    .setBackgroundResource(R.color.knyshz_rlajif)
                findViewById<FrameLayout>(R.id.zafc)
                    .setBackgroundResource(R.drawable.jcobucu_disg_wfonjkw)
                Glide.with(this@ImgEnhanceTTBaseActivity).load(nowImageUri)
                    .into(findViewById<ImageView>(R.id.umtb))
            }
        })

        ClickUtils.doubleClick(findViewById<TextView>(R.id.lrnc), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                savePicture()
            }
        })
    }

    private fun savePicture() {
        if (type == 0) {
            showProgressDialog(R.string.ejuvglu)
            sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(
                        "file://" + nowImageUri
                    )
                )
            )
            // Newest first: a non-empty list gets the path at index 0, e.g. [a, b] becomes [p, a,
            // b], while an empty list is replaced by [p].
            var data: MutableList<String>? =
                DataStore.getInstance().getDataList("templates")
            if (data!!.size > 0) {
                data.add(0, nowImageUri!!)
            } else {
                data = mutableListOf()
                data.add(nowImageUri!!)
            }
            DataStore.getInstance().setDataList("templates", data)
            // Removing any pending run before posting restarts the 2 s timer on repeated saves, so
            // saveDoneTask runs once.
            mHandler.removeCallbacks(saveDoneTask)
            mHandler.postDelayed(saveDoneTask, 2000L)
        } else {
            if (nowImageUri != null) {
                showProgressDialog(R.string.ejuvglu)
                try {
                    val values = ContentValues()
                    // A failure in the insert or the broadcast is only printed; the method still
                    // records the template and posts saveDoneTask.
                    values.put(MediaStore.Images.Media.DATA, nowImageUri)
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                    val uri = contentResolver
                        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
                    sendBroadcast(
                        Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.parse("file://" + nowImageUri)
                        )
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // 存入已保存的模板列表
                var data = DataStore.getInstance().getDataList<String>("templates")
                if (data!!.size > 0) {
                    data.add(0, nowImageUri!!)
                } else {
                    data = mutableListOf()
                    data.add(nowImageUri!!)
                }
                DataStore.getInstance().setDataList("templates", data)

                mHandler.removeCallbacks(saveDoneTask)
                mHandler.postDelayed(saveDoneTask, 2000L)
            } else {
                // With no path, no progress dialog is opened and no template is stored; only an
                // error toast appears.
                Toast.makeText(this, "合成失败，请重试", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Runs on the main thread 2 s after a save: closes the progress dialog, reveals the close text
     * view, hides the tbdnnbj layout and shows a success toast.
     */
    private val saveDoneTask = Runnable {
        dismissProgressDialog()
        findViewById<TextView>(R.id.kkkaqb_kkpqmem).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.tbdnnbj).visibility = View.GONE
        Toast.makeText(this@ImgEnhanceTTBaseActivity, "保存成功", Toast.LENGTH_SHORT).show()
    }
}
