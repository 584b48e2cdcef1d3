package com.draneria.ioiueyes.editor

import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.main.base.BaseActivity
import com.chad.library.adapter.base.listener.GridSpanSizeLookup
import com.common.ext.checkManagePermisssionOnActivitResult
import com.common.ext.checkPermisssion
import com.common.ext.manageExternalStorageRequestCode
import com.common.ext.permissionCarme
import com.common.ext.permissionExternal
import com.common.utils.ClickUtils
import com.common.utils.LayoutHelper
import com.common.utils.ToastUtils
import com.lf.camera.drawingdreams.R
import com.model.bean.PhotoBean
import com.photo.app.editor.adapter.PicChooseAdapter
import java.io.File

/**
 * Picks one picture for the effect screen (PictureHcTTBaseActivity, "type" 10). A photo taken
 * from the camera cell goes there at once.
 */
class ChoosePictureTTBaseActivity : BaseActivity() {

    private val TAKEPICTURE = 1

    private val dataList = mutableListOf<PhotoBean>()

    private var choosePicAdapter: PicChooseAdapter? = null

    /** The chosen adapter position, -1 for none. */
    private var choosePosition = -1

    private var choosePath: String? = null

    override fun setJkLayoutId(): Int {
        return R.layout.edt_choose_picture
    }

    override fun initJkView(savedInstanceState: Bundle?) {
        LayoutHelper.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.edt_choose_bar))
        LayoutHelper.darkMode(this)

        val recyclerView = findViewById<RecyclerView>(R.id.edt_choose_list)
        recyclerView.layoutManager = GridLayoutManager(this, 4)
        recyclerView.itemAnimator = null
        choosePicAdapter = PicChooseAdapter(this, dataList, 10)
        recyclerView.adapter = choosePicAdapter

        // The camera cell (view type 2) spans the full row
        choosePicAdapter!!.setGridSpanSizeLookup(object : GridSpanSizeLookup {
            override fun getSpanSize(gridLayoutManager: GridLayoutManager, viewType: Int, position: Int): Int {
                return if (viewType == 2) 4 else 1
            }
        })

        // Single choice: tapping the chosen photo clears the choice, tapping another replaces it.
        choosePicAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            val imageBean = adapter.data[position] as PhotoBean
            when (view.id) {
                R.id.hwozbtg_txigw -> checkPermisssion(this, permissionCarme, 1) {
                    val takeIntent = Intent(this, TakePhotoActivity::class.java)
                    takeIntent.putExtra("isTake", true)
                    startActivityForResult(takeIntent, TAKEPICTURE)
                }

                R.id.mrctk_amsef -> {
                    choosePicAdapter!!.deleteAllChoosePicture()
                    if (choosePosition == position) {
                        choosePosition = -1
                        choosePath = null
                    } else {
                        choosePosition = position
                        choosePath = imageBean.url
                        choosePicAdapter!!.setChooseOnePicture(position, true)
                    }
                    adapter.notifyDataSetChanged()
                }
            }
        }

        checkPermisssion(this, permissionExternal, 2) {
            loadPhotos()
        }
    }

    override fun initJkData() {
        findViewById<ImageView>(R.id.edt_choose_back).setOnClickListener { finish() }

        ClickUtils.doubleClick(findViewById<TextView>(R.id.edt_choose_next), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                val path = choosePath
                if (path == null) {
                    ToastUtils.showLong("未选择照片")
                } else {
                    toEffect(path)
                }
            }
        })
    }

    private fun toEffect(path: String) {
        val effectIntent = Intent(this, PictureHcTTBaseActivity::class.java)
        effectIntent.putExtra("type", 10)
        effectIntent.putExtra("imageUri", path)
        startActivity(effectIntent)
        finish()
    }

    /**
     * Fills the grid from MediaStore, newest row first, with the jpg, png, jpeg and bmp files
     * (any case) that exist. The choice is cleared, since positions change.
     */
    private fun loadPhotos() {
        val paths = mutableListOf<String>()
        contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Images.Media.DATA), null, null, null
        )?.use { cursor ->
            val column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            while (cursor.moveToNext()) {
                val path = cursor.getString(column) ?: continue
                val type = path.substringAfterLast('.', "").lowercase()
                if ((type == "jpg" || type == "png" || type == "jpeg" || type == "bmp") && File(path).exists()) {
                    paths.add(path)
                }
            }
        }
        dataList.clear()
        for (url in paths.reversed()) {
            dataList.add(PhotoBean(url, 1))
        }
        choosePosition = -1
        choosePath = null
        choosePicAdapter?.deleteAllChoosePicture()
        choosePicAdapter?.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == TAKEPICTURE && resultCode == RESULT_OK) {
            val imageUri = data?.getStringExtra("imageUri")
            if (imageUri != null) {
                toEffect(imageUri)
            }
        }

        if (requestCode == manageExternalStorageRequestCode) {
            checkManagePermisssionOnActivitResult {
                loadPhotos()
            }
        }
    }
}
