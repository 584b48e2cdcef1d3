/*
 * Lets the user edit one image in a single mode chosen by the launching intent: adding text,
 * placing stickers, or freehand drawing. initJkView reads the image reference and mode from the
 * intent. It shows only that mode's editor view and control panel, then wires a colour, sticker or
 * brush-width picker into that editor. Each editor receives the image through a posted call, after
 * it is attached. Saving asks the active editor for its cropped bitmap, writes it through
 * BitmapSaver, requests a media scan, frees the bitmap and editor, and shows a success dialog.
 */
package com.privivik.app.photo

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.main.base.BaseActivity
import com.privivik.app.editor.dialog.SaveSuccessDialog
import com.lf.camera.drawingdreams.R
import com.common.ext.loadFull
import com.common.ext.loadInter
import com.toolkit.utils.BitmapSaver
import com.common.utils.ClickUtils
import com.common.utils.LayoutHelper
import com.common.utils.PrefUtils
import com.common.utils.ToastUtils
import org.jetbrains.anko.sdk27.coroutines.onSeekBarChangeListener

/**
 * Both initJkView and save branch on editType, so they must stay in step if a mode is added. A
 * value outside 1..3 leaves every mode view as the layout defines it, and save then does nothing.
 */
class PhotoEditActivity : BaseActivity() {


    /**
     * 1：文字，2：贴图  3：涂鸦
     */
    var editType = 1
    /**
     * Set from the "imageUri" extra and passed as a string, unchanged, to whichever editor view is
     * active.
     */
    private var imageUri = ""
    /**
     * Shared palette for mode 1 (text colour) and mode 3 (DrawEditView.setTextColor). Only one
     * mode runs per activity, so the shared selection flags never collide. Exactly one item starts
     * selected: the first.
     */
    private val colorDatas = mutableListOf<ColorItem>()
    /**
     * Drawable resource ids in the order the sticker strip shows them. A sticker tracked in the
     * tap handler can only be reached while its id is in this list.
     */
    private val stickerDatas = mutableListOf<Int>()

    /**
     * Created on the first successful save and reused for later saves.
     */
    private var successfullySavedDialog: SaveSuccessDialog? = null


    /**
     * Fills both lists when the activity object is constructed, before initJkView runs, so the
     * adapters are always handed populated lists.
     */
    init {


        colorDatas.add(ColorItem(true, "#ffffff"))
        colorDatas.add(ColorItem(false, "#FF9C8D"))
        colorDatas.add(ColorItem(false, "#FF7C4A"))
        colorDatas.add(ColorItem(false, "#71C297"))
        colorDatas.add(ColorItem(false, "#5FCAF9"))
        colorDatas.add(ColorItem(false, "#BF87A7"))
        colorDatas.add(ColorItem(false, "#C3528C"))
        colorDatas.add(ColorItem(false, "#008EC7"))
        colorDatas.add(ColorItem(false, "#7BB7D2"))
        colorDatas.add(ColorItem(false, "#FF9E6B"))
        colorDatas.add(ColorItem(false, "#6CC5BD"))
        colorDatas.add(ColorItem(false, "#DFB9CB"))
        colorDatas.add(ColorItem(false, "#FFC7A6"))
        colorDatas.add(ColorItem(false, "#D2A351"))
        colorDatas.add(ColorItem(false, "#ABE5E5"))
        colorDatas.add(ColorItem(false, "#F0E8D6"))
        colorDatas.add(ColorItem(false, "#007E81"))
        colorDatas.add(ColorItem(false, "#7B83D2"))


        stickerDatas.add(R.mipmap.mqmppn_hxxnbge_tolp)
        stickerDatas.add(R.mipmap.ltpmgq_tsrzz_jpdtcy)
        stickerDatas.add(R.mipmap.zpev_orsmpmv_zuhmmy)
        stickerDatas.add(R.mipmap.xrgdg_hebj)
        stickerDatas.add(R.mipmap.twrrn_otun_ojtso)
        stickerDatas.add(R.mipmap.lglak_fziqj)

        stickerDatas.add(R.mipmap.eogexhi_rryw)
        stickerDatas.add(R.mipmap.ibfjp_sncwzw_hrkg)
        stickerDatas.add(R.mipmap.gomoza_tkrgqlv_jfnwt)
        stickerDatas.add(R.mipmap.gvushoa_qjjhxq_tqvtjst)


        stickerDatas.add(R.mipmap.scctkat_atbb_wsay)
        stickerDatas.add(R.mipmap.udzdejo_vzlq)

        stickerDatas.add(R.mipmap.nwcd_vsyrjue)
        stickerDatas.add(R.mipmap.bdhwg_fdkh)
        stickerDatas.add(R.mipmap.buuoky_sdkv)
        stickerDatas.add(R.mipmap.bgjy_jwtci)
        stickerDatas.add(R.mipmap.itsjln_bgrpesx_mkyumig)


        stickerDatas.add(R.mipmap.jcwcyr_pswmqv_xsbgec)
        stickerDatas.add(R.mipmap.gzfug_rcjjukw_acrci)
        stickerDatas.add(R.mipmap.zkjilw_uksdga_uqwienm)
        stickerDatas.add(R.mipmap.qifuiuy_ppfbbt_sdzf)
        stickerDatas.add(R.mipmap.qrqg_skpfy)
        stickerDatas.add(R.mipmap.ecbxcu_gaml_eazxnt)
        stickerDatas.add(R.mipmap.jjkx_dqztgb)
        stickerDatas.add(R.mipmap.vbyb_lywo)
        stickerDatas.add(R.mipmap.fgehb_iilvyoh)
        stickerDatas.add(R.mipmap.vgemjt_vmlbbc)
        stickerDatas.add(R.mipmap.tplb_fljqm)
        stickerDatas.add(R.mipmap.njon_raus_tugtf)
        stickerDatas.add(R.mipmap.gvevxbu_rkxl)

    }


    /**
     * Reads the mode and image from the intent and hooks up the buttons shared by all modes. It
     * then configures only the panel for the chosen mode.
     */
    override fun initJkView(savedInstanceState: Bundle?) {

        LayoutHelper.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.vouqnsh))
        LayoutHelper.darkMode(this)

        // A missing extra falls back to 1, the text mode.
        editType = intent.getIntExtra("edit_type", 1)
        // The !! makes a launch without "imageUri" throw here, before any view is configured.
        imageUri = intent.getStringExtra("imageUri")!!

        // The confirm button does not call save directly; save runs only when loadFull invokes the
        // lambda passed to it.
        ClickUtils.doubleClick(findViewById<TextView>(R.id.lrnc), object : ClickUtils.OnEvent {
            override fun onEventClick() {

                loadFull({
                    save()
                })

            }

        })


        //键盘发送
        ClickUtils.doubleClick(findViewById<ImageView>(R.id.btxcn_rdcicw), object : ClickUtils.OnEvent {
            override fun onEventClick() {

                loadInter({
                    // Only text mode reacts to this button; in sticker or brush mode it does
                    // nothing.
                    if (editType == 1) {
                        val text = findViewById<EditText>(R.id.jjfol_cnwrcku).text.toString()
                        // An empty input box leaves the text already on the editor unchanged.
                        if (text.isNotEmpty()) {
                            findViewById<TextEditView>(R.id.yyylur_plznfdo).setText(text)
                        }
                    }
                })


            }

        })
        //清除按键
        ClickUtils.doubleClick(findViewById<ImageView>(R.id.lostzn_ejzohik), object : ClickUtils.OnEvent {
            override fun onEventClick() {

                loadInter({
                    if (editType == 1) {
                        val text = findViewById<EditText>(R.id.jjfol_cnwrcku).text.toString()
                        // clearAll is reached only while the input box still holds text. With an
                        // empty box, the editor keeps what it shows.
                        if (text.isNotEmpty()) {
                            findViewById<TextEditView>(R.id.yyylur_plznfdo).clearAll()
                        }
                    }
                })


            }

        })


        // Leaves the screen without calling save.
        findViewById<ImageView>(R.id.bvfpela_vfbrjz).setOnClickListener {
            finish()
        }



        when (editType) {
            1 -> {


                // Each mode shows its own editor and control panel and hides the other two pairs,
                // so only one editor ever receives the image.
                findViewById<RelativeLayout>(R.id.dunbb).visibility = View.VISIBLE
                findViewById<TextEditView>(R.id.yyylur_plznfdo).visibility = View.VISIBLE
                findViewById<StickerEditView>(R.id.nozpbv_wfrgw).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.kwllvq_lezm).visibility = View.GONE
                findViewById<DrawEditView>(R.id.remw_gqsu).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.bitsqgs).visibility = View.GONE

                findViewById<TextView>(R.id.xmcfud).setText("文字")


                // Queued with post so the editor gets its mode and image on a later UI-thread
                // pass, once it is attached. setEditType is called before setImgUris.
                findViewById<TextEditView>(R.id.yyylur_plznfdo).post {
                    findViewById<TextEditView>(R.id.yyylur_plznfdo).setEditType(editType)
                    findViewById<TextEditView>(R.id.yyylur_plznfdo).setImgUris(imageUri)
                }


                // Horizontal orientation keeps the palette in one row that scrolls sideways.
                val linearLayoutManager = LinearLayoutManager(this)
                linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL


                findViewById<RecyclerView>(R.id.uequwf).layoutManager = linearLayoutManager
                val adapter = TextColorAdapter()
                findViewById<RecyclerView>(R.id.uequwf).adapter = adapter
                // Single-select: clears every flag, marks the tapped item, pushes its colour to
                // the editor and redraws the list. A tap on the colour already selected is
                // ignored, so neither the colour call nor the redraw happens.
                adapter.setOnItemClickListener { adapter, view, position ->
                    val bean = adapter.data[position] as ColorItem
                    // isSelect is nullable, and the !! throws if an item was built with a null
                    // flag.
                    if (!bean.isSelect!!) {
                        for (data in adapter.data) {
                            val item = data as ColorItem
                            item.isSelect = false

                        }
                        bean.isSelect = true
                        findViewById<TextEditView>(R.id.yyylur_plznfdo).setTextColor(bean.colorStr)
                        adapter.notifyDataSetChanged()
                    }
                }

                // The data is set after the click listener is attached.
                adapter.setNewInstance(colorDatas)

            }
            2 -> {
                findViewById<RelativeLayout>(R.id.dunbb).visibility = View.GONE
                findViewById<TextEditView>(R.id.yyylur_plznfdo).visibility = View.GONE
                findViewById<StickerEditView>(R.id.nozpbv_wfrgw).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.kwllvq_lezm).visibility = View.VISIBLE
                findViewById<DrawEditView>(R.id.remw_gqsu).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.bitsqgs).visibility = View.GONE

                findViewById<TextView>(R.id.xmcfud).setText("贴纸")

                // Sticker mode only hands over the image; unlike text mode, it makes no
                // setEditType call.
                findViewById<StickerEditView>(R.id.nozpbv_wfrgw).post {
                    findViewById<StickerEditView>(R.id.nozpbv_wfrgw).setImgUris(imageUri)
                }


                val linearLayoutManager = LinearLayoutManager(this)
                linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL


                findViewById<RecyclerView>(R.id.tnyr).layoutManager = linearLayoutManager
                val adapter = StickerAdapter()
                findViewById<RecyclerView>(R.id.tnyr).adapter = adapter
                // For six sticker ids, reads a "sticker_N" flag from PrefUtils, writes it as true,
                // and sets firstUse to the negation of the value read. Every other sticker gives
                // false. Example: a tap on eogexhi_rryw while getBoolean("sticker_7") returns
                // false yields true and stores true, so later taps yield false.
                adapter.setOnItemClickListener { adapter, view, position ->
                    val bean = adapter.data[position] as Int

                    // Marks these stickers as used and notes whether this is the first use
                    val firstUse = when (bean) {
                        // The flag is written on every tap, not only the first, so it stays true
                        // once set.
                        R.mipmap.eogexhi_rryw -> {
                            val unused = !PrefUtils.getBoolean("sticker_7")
                            PrefUtils.set("sticker_7", true)
                            unused
                        }
                        R.mipmap.ibfjp_sncwzw_hrkg -> {
                            val unused = !PrefUtils.getBoolean("sticker_8")
                            PrefUtils.set("sticker_8", true)
                            unused
                        }
                        R.mipmap.gomoza_tkrgqlv_jfnwt -> {
                            val unused = !PrefUtils.getBoolean("sticker_9")
                            PrefUtils.set("sticker_9", true)
                            unused
                        }
                        R.mipmap.gvushoa_qjjhxq_tqvtjst -> {
                            val unused = !PrefUtils.getBoolean("sticker_10")
                            PrefUtils.set("sticker_10", true)
                            unused
                        }
                        R.mipmap.scctkat_atbb_wsay -> {
                            val unused = !PrefUtils.getBoolean("sticker_11")
                            PrefUtils.set("sticker_11", true)
                            unused
                        }
                        R.mipmap.udzdejo_vzlq -> {
                            val unused = !PrefUtils.getBoolean("sticker_12")
                            PrefUtils.set("sticker_12", true)
                            unused
                        }
                        else -> false
                    }
                    if (firstUse) {
                        addSticker(bean)
                    } else {
                        addSticker(bean)
                    }
                }

                adapter.setNewInstance(stickerDatas)


            }
            // Brush mode shows DrawEditView with its panel of width slider, eraser toggle and
            // colour grid.
            3 -> {


                findViewById<RelativeLayout>(R.id.dunbb).visibility = View.GONE
                findViewById<TextEditView>(R.id.yyylur_plznfdo).visibility = View.GONE
                findViewById<StickerEditView>(R.id.nozpbv_wfrgw).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.kwllvq_lezm).visibility = View.GONE
                findViewById<DrawEditView>(R.id.remw_gqsu).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.bitsqgs).visibility = View.VISIBLE


                findViewById<TextView>(R.id.xmcfud).setText("画笔")

                findViewById<DrawEditView>(R.id.remw_gqsu).post {
                    findViewById<DrawEditView>(R.id.remw_gqsu).setImgUris(imageUri)
                }
                // Progress goes straight to setStrokeWidth as an int on every change, including
                // changes not made by the user, since the fromUser argument is ignored. A progress
                // of 0 is passed through unchanged.
                findViewById<SeekBar>(R.id.bhrrqui).onSeekBarChangeListener {
                    onProgressChanged { _, i, _ ->
                        findViewById<DrawEditView>(R.id.remw_gqsu).setStrokeWidth(i)

                    }
                }

                // The toggle is driven by the button's current label. "擦除" switches the editor to
                // the eraser and relabels the button "退出擦除"; that label switches back. Any other
                // label does nothing, so the toggle works only if the layout starts the button on
                // one of the two.
                findViewById<TextView>(R.id.fcvr_utgwty).setOnClickListener {
                    loadInter({
                        if (findViewById<TextView>(R.id.fcvr_utgwty).text == "擦除") {
                            findViewById<DrawEditView>(R.id.remw_gqsu).setEraser()
                            findViewById<TextView>(R.id.fcvr_utgwty).setText("退出擦除")
                        } else if (findViewById<TextView>(R.id.fcvr_utgwty).text == "退出擦除") {
                            findViewById<DrawEditView>(R.id.remw_gqsu).setUnEraser()
                            findViewById<TextView>(R.id.fcvr_utgwty).setText("擦除")
                        }
                    })

                }

                // Two spans with horizontal orientation give two rows that scroll sideways. For
                // example, the 18 colours lay out as 9 columns.
                val gridLayoutManager = GridLayoutManager(this, 2)
                gridLayoutManager.orientation = LinearLayoutManager.HORIZONTAL


                findViewById<RecyclerView>(R.id.axttv_qksq).layoutManager = gridLayoutManager
                val adapter = ColorAdapter()
                findViewById<RecyclerView>(R.id.axttv_qksq).adapter = adapter
                // Uses the same single-select logic as the text palette, but sends the colour to
                // DrawEditView.setTextColor.
                adapter.setOnItemClickListener { adapter, view, position ->
                    val bean = adapter.data[position] as ColorItem
                    if (!bean.isSelect!!) {
                        for (data in adapter.data) {
                            val item = data as ColorItem
                            item.isSelect = false

                        }
                        bean.isSelect = true
                        findViewById<DrawEditView>(R.id.remw_gqsu).setTextColor(bean.colorStr)
                        adapter.notifyDataSetChanged()
                    }
                }

                adapter.setNewInstance(colorDatas)
            }
        }


    }


    /**
     * The layout must contain every view id looked up in initJkView and save, for all three modes.
     * Each typed findViewById result is used without a null check.
     */
    override fun setJkLayoutId(): Int {
        return R.layout.kerj_fxueq_kzdku
    }

    /**
     * Left empty; all setup happens in initJkView.
     */
    override fun initJkData() {

    }

    /**
     * A false return from addResourceId means the sticker was not added, and the limit toast is
     * shown instead.
     */
    private fun addSticker(bean: Int) {

        // The add runs only when loadFull invokes this lambda.
        loadFull({
            if (!findViewById<StickerEditView>(R.id.nozpbv_wfrgw).addResourceId(bean)) {
                ToastUtils.showLong("最多添加10张贴图")
            }
        })


    }


    /**
     * Picks the editor that matches editType, so a hidden editor of another mode, which never got
     * the image, is never read.
     */
    fun save() {


        when (editType) {
            1 -> {
                // A null crop saves nothing and only shows the failure toast. The editor is left
                // as it was.
                val bitmap = findViewById<TextEditView>(R.id.yyylur_plznfdo).cropBitmap
                if (bitmap != null) {
                    saveBitmapAlbum(bitmap)
                    // The bitmap is recycled only after saveBitmapAlbum, because a recycled bitmap
                    // can no longer be written. The editor's own recycle follows next.
                    bitmap.recycle()
                    findViewById<TextEditView>(R.id.yyylur_plznfdo).recycle()
                    successfullySaved()
                } else {
                    ToastUtils.showLong("保存失败了")
                }
            }
            2 -> {
                val bitmap = findViewById<StickerEditView>(R.id.nozpbv_wfrgw).cropBitmap
                if (bitmap != null) {
                    saveBitmapAlbum(bitmap)
                    bitmap.recycle()
                    findViewById<StickerEditView>(R.id.nozpbv_wfrgw).recycle()
                    successfullySaved()
                } else {
                    ToastUtils.showLong("保存失败了")
                }
            }
            3 -> {
                val bitmap = findViewById<DrawEditView>(R.id.remw_gqsu).cropBitmap
                if (bitmap != null) {
                    saveBitmapAlbum(bitmap)
                    bitmap.recycle()
                    findViewById<DrawEditView>(R.id.remw_gqsu).recycle()
                    successfullySaved()
                } else {
                    ToastUtils.showLong("保存失败了")
                }
            }

        }


    }


    private fun saveBitmapAlbum(bitmap: Bitmap) {
        val s = BitmapSaver.saveBitmap(bitmap, this)
        //通知图库更新
        try {
            sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://$s")
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the dialog lazily on the first call and shows that same instance on every later save.
     */
    private fun successfullySaved() {
        if (successfullySavedDialog == null) {
            successfullySavedDialog = SaveSuccessDialog(this)
        }
        successfullySavedDialog!!.show()
    }


}
