/*
 * Shows the device's image files in a four-column grid, lets the user mark one of them, and sends
 * its path to a crop, edit or other screen picked by the "type" extra. At start it checks storage
 * permission and passes getSystemPhotoList as the block to run, which fills dataList (the list the
 * adapter shows) and refreshes the grid. The camera cell asks for camera permission and opens
 * TakePhotoActivity for a result. The returned path is sent to the media scanner, the list is
 * reloaded a second later, and the new photo is preselected. chooseOnePicUrlList holds the
 * selected path and choosePicture holds its position, so every selection change clears both
 * together.
 */
package com.draneria.ioiueyes.editor

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.GridSpanSizeLookup
import com.app.main.base.BaseActivity
import com.photo.app.crop.PhotoCropActivity
import com.privivik.app.photo.PhotoEditActivity
import com.photo.app.editor.adapter.PicChooseAdapter
import com.lf.camera.drawingdreams.R
import com.common.ext.checkManagePermissionOnActivityResult
import com.common.ext.checkPermission
import com.common.ext.loadGGNative
import com.common.ext.loadInter
import com.common.ext.manageExternalStorageRequestCode
import com.common.ext.permissionCamera
import com.common.ext.permissionExternal
import com.common.utils.ClickUtils
import com.common.utils.LayoutHelper
import com.common.utils.PrefUtils
import com.common.utils.ToastUtils
import com.model.bean.PhotoBean
import org.greenrobot.eventbus.EventBus
import java.io.File

class PhotoPickActivity : BaseActivity() {

    /**
     * Read from the "isCameraToGallery" extra; when true, tapping the camera cell and forwarding
     * through the else branch both post "111" on the default EventBus.
     */
    var isCameraToGallery: Boolean = false

    /**
     * Request code for TakePhotoActivity, matched in onActivityResult.
     */
    val TAKEPICTURE = 1

    /**
     * From the "type" extra, defaulting to 1; handed to the adapter and used to choose the next
     * screen: 11 and 12 go to PhotoCropActivity, 13 to 15 go to PhotoEditActivity, and any other
     * value goes to PictureHcTTBaseActivity along with the value itself.
     */
    var intentType = 1

    private val dataList = mutableListOf<PhotoBean>()

    /**
     * Keyed by adapter position; it holds at most one entry because each new selection clears it
     * first.
     */
    var choosePicture: MutableMap<Int, Boolean> = mutableMapOf()

    val chooseTwoPicUrlList = mutableListOf<String>()

    /**
     * Holds zero or one path; index 0 is what gets forwarded, and when it is empty the next button
     * shows a toast instead.
     */
    val chooseOnePicUrlList = mutableListOf<String>()

    var choosePicAdapter: PicChooseAdapter? = null

    var again: String? = null

    /**
     * The adapter is attached before checkAndRequestPermission so that filling dataList can
     * refresh the grid; the adapter was built over dataList itself, so later changes to that list
     * show after a notify.
     */
    override fun initJkView(savedInstanceState: Bundle?) {
        PrefUtils.set("isedit", true)
        PrefUtils.set("isFirst", true)

        loadGGNative(this, findViewById<FrameLayout>(R.id.lhclsz))
        LayoutHelper.setPaddingSmart(this, findViewById<LinearLayout>(R.id.krtck_ejhxj))
        LayoutHelper.darkMode(this)

        intentType = intent.getIntExtra("type", 1)
        again = intent.getStringExtra("again")
        isCameraToGallery = intent.getBooleanExtra("isCameraToGallery", false)

        // Four columns, which matches the span of 4 given to view type 2 below.
        val gridLayoutManager = GridLayoutManager(this, 4)
        gridLayoutManager.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.sbqfw).layoutManager = gridLayoutManager
        // With no item animator, selection refreshes redraw cells without change animations.
        findViewById<RecyclerView>(R.id.sbqfw).itemAnimator = null

        choosePicAdapter = PicChooseAdapter(this@PhotoPickActivity, dataList, intentType)
        findViewById<RecyclerView>(R.id.sbqfw).adapter = choosePicAdapter

        checkAndRequestPermission()

        // View type 2 spans the full row, every other type takes one cell
        choosePicAdapter!!.setGridSpanSizeLookup(object : GridSpanSizeLookup {
            override fun getSpanSize(
                gridLayoutManager: GridLayoutManager,
                viewType: Int,
                position: Int
            ): Int {
                return when (viewType) {
                    1 -> 1
                    2 -> 4
                    else -> 1
                }
            }
        })

        choosePicAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            val imageBean = adapter.data[position] as PhotoBean
            when (view.id) {
                // Camera cell: it opens the camera only after the permission check passes.
                R.id.hwozbtg_txigw -> {
                    if (isCameraToGallery) {
                        EventBus.getDefault().post("111")
                    }

                    checkCameraPermission()
                }

                // Image cell: tapping the selected position clears the selection, and tapping any
                // other position replaces it. Example: with 3 selected, tapping 5 leaves {5=true}
                // and [url of 5]; tapping 5 again leaves both empty.
                R.id.mrctk_amsef -> {
                    if (choosePicture.containsKey(position)) {
                        choosePicture.clear()
                        choosePicAdapter!!.deleteAllChoosePicture()
                        chooseOnePicUrlList.clear()
                        // Only this cell was marked, so refreshing it alone is enough.
                        adapter.notifyItemChanged(position)
                    } else {
                        choosePicture.clear()
                        choosePicAdapter!!.deleteAllChoosePicture()
                        chooseOnePicUrlList.clear()
                        choosePicture[position] = true
                        val url = imageBean.url
                        chooseOnePicUrlList.add(url)
                        choosePicAdapter!!.setChooseOnePicture(position, true)
                        // The cell that was marked before may be anywhere, so the whole grid is
                        // redrawn.
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * Keeps each path whose text after the last dot is jpg, png, jpeg or bmp in any case, and
     * whose file exists. Example: "/x/a.JPG" gives "JPG", which becomes "jpg" and is kept. A path
     * with no dot is compared as a whole and is dropped. It returns null when the cursor is null
     * or has no rows; dataList is then already cleared but the adapter is not notified.
     */
    private fun getSystemPhotoList(context: Context): List<String>? {
        dataList.clear()
        val result: MutableList<String> = ArrayList()
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val contentResolver = context.contentResolver
        val cursor = contentResolver.query(uri, null, null, null, null)
        if (cursor != null && cursor.count > 0) {
            while (cursor.moveToNext()) {
                // getColumnIndexOrThrow throws if the DATA column is absent.
                val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                val path = cursor.getString(columnIndex)
                val type = path.substring(path.lastIndexOf(".") + 1, path.length)
                val lowerCase = type.lowercase()
                if (lowerCase == "jpg" || lowerCase == "png" || lowerCase == "jpeg" || lowerCase == "bmp") {
                    if (File(path).exists()) {
                        result.add(path)
                    }
                }
            }
            cursor.close()
            // dataList gets the paths in reverse of the query's row order, and each bean has type
            // 1, which takes one cell.
            for (url in result.reversed()) {
                val bean = PhotoBean(url, 1)
                dataList.add(bean)
            }
            choosePicAdapter?.notifyDataSetChanged()
            return result
        }
        cursor?.close()
        return null
    }

    /**
     * The next button runs loadInter first, and the routing happens inside its callback.
     */
    override fun initJkData() {
        findViewById<ImageView>(R.id.mvqw).setOnClickListener { finish() }

        val textView = findViewById<TextView>(R.id.llqx_wnrdgnu)
        ClickUtils.doubleClick(textView, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@PhotoPickActivity) {
                    if (chooseOnePicUrlList.size <= 0) {
                        ToastUtils.showLong("未选择照片")
                    } else {
                        // Every branch passes the single selected path as "imageUri" and finishes
                        // this screen after starting the next one.
                        when (intentType) {
                            11 -> {//裁剪
                                val intent = Intent(this@PhotoPickActivity, PhotoCropActivity::class.java)
                                intent.putExtra("crop_type", 1)
                                intent.putExtra("imageUri", chooseOnePicUrlList[0])
                                startActivity(intent)
                                finish()
                            }

                            12 -> {
                                val intent = Intent(this@PhotoPickActivity, PhotoCropActivity::class.java)
                                intent.putExtra("crop_type", 9)
                                intent.putExtra("imageUri", chooseOnePicUrlList[0])
                                startActivity(intent)
                                finish()
                            }

                            13 -> {
                                val intent = Intent(this@PhotoPickActivity, PhotoEditActivity::class.java)
                                intent.putExtra("edit_type", 1)
                                intent.putExtra("imageUri", chooseOnePicUrlList[0])
                                startActivity(intent)
                                finish()
                            }

                            14 -> {
                                val intent = Intent(this@PhotoPickActivity, PhotoEditActivity::class.java)
                                intent.putExtra("edit_type", 2)
                                intent.putExtra("imageUri", chooseOnePicUrlList[0])
                                startActivity(intent)
                                finish()
                            }

                            15 -> {
                                val intent = Intent(this@PhotoPickActivity, PhotoEditActivity::class.java)
                                intent.putExtra("edit_type", 3)
                                intent.putExtra("imageUri", chooseOnePicUrlList[0])
                                startActivity(intent)
                                finish()
                            }

                            else -> {
                                // Passes intentType on as "type", so the next screen receives the
                                // same mode value this screen got.
                                val intent = Intent(this@PhotoPickActivity, PictureHcTTBaseActivity::class.java)
                                intent.putExtra("type", intentType)
                                intent.putExtra("imageUri", chooseOnePicUrlList[0])
                                startActivity(intent)
                                finish()
                                if (isCameraToGallery) {
                                    EventBus.getDefault().post("111")
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == TAKEPICTURE && resultCode == RESULT_OK) {
            if (data != null) {
                val imageUri = data.getStringExtra("imageUri")
                if (imageUri != null) {
                    sendBroadcast(
                        Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(
                                "file://$imageUri"
                            )
                        )
                    )
                    // Handler() is bound to the looper of the calling thread; the list reload runs
                    // 1000 ms later through the permission check.
                    Handler().postDelayed({
                        checkAndRequestPermission()
                    }, 1000)

                    // The selection is reset in the same way as a tap in the grid, but it is
                    // pinned to position 1. The stored path, not the position, is what the next
                    // button forwards.
                    choosePicAdapter!!.deleteAllChoosePicture()
                    choosePicture.clear()
                    chooseTwoPicUrlList.clear()
                    chooseOnePicUrlList.clear()
                    choosePicture[1] = true
                    chooseOnePicUrlList.add(imageUri)
                    choosePicAdapter!!.setChooseOnePicture(1, true)
                    choosePicAdapter?.notifyItemChanged(1)
                }
            }
        }

        // Back from the manage-storage settings screen, the photo list is loaded through
        // checkManagePermissionOnActivityResult.
        if (requestCode == manageExternalStorageRequestCode) {
            checkManagePermissionOnActivityResult {
                getSystemPhotoList(this)
            }
        }
    }

    /**
     * Uses request code 2; photos load only through the passed block.
     */
    private fun checkAndRequestPermission() {
        checkPermission(this, permissionExternal, 2) {
            getSystemPhotoList(this@PhotoPickActivity)
        }
    }

    /**
     * Uses request code 1; the camera opens only through the passed block.
     */
    private fun checkCameraPermission() {
        checkPermission(this, permissionCamera, 1) {
            toTakePhoto()
        }
    }

    /**
     * The result comes back to onActivityResult under TAKEPICTURE, with the photo path in the
     * "imageUri" extra.
     */
    private fun toTakePhoto() {
        val intent = Intent(this@PhotoPickActivity, TakePhotoActivity::class.java)
        intent.putExtra("isTake", true)
        startActivityForResult(intent, TAKEPICTURE)
    }

    override fun setJkLayoutId(): Int {
        return R.layout.tmaw_zord_ebqps
    }
}
