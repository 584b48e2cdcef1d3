/*
 * Lists the saved picture paths stored under the "templates" key in a three-column grid, with a
 * back button. The list is read once, in initJkData, and handed straight to TemplateAdapter.
 * Either the list or the empty note is visible, never both.
 */
package com.draneria.ioiueyes.editor

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.main.base.BaseActivity
import com.common.utils.LayoutHelper
import com.lf.camera.drawingdreams.R
import com.toolkit.utils.DataStore

/**
 * 我的作品: the pictures saved under "templates", newest first, or a note when there are none.
 */
class TemplateActivity : BaseActivity() {

    /**
     * Created with the activity, so the grid can be given it in initJkView before the data arrives
     * in initJkData.
     */
    private val templateAdapter = TemplateAdapter()

    override fun setJkLayoutId(): Int {
        return R.layout.edt_template
    }

    override fun initJkView(savedInstanceState: Bundle?) {
        LayoutHelper.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.edt_template_bar))
        LayoutHelper.darkMode(this)

        // Three pictures per row.
        findViewById<RecyclerView>(R.id.edt_template_list).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.edt_template_list).adapter = templateAdapter
    }

    override fun initJkData() {
        findViewById<ImageView>(R.id.edt_template_back).setOnClickListener { finish() }

        // Saving puts the newest path first, so the stored order is shown as it is.
        val templates = DataStore.getInstance().getDataList<String>("templates")
        // The adapter takes the list as it is; nothing is copied or sorted here.
        templateAdapter.setNewInstance(templates)
        // An empty list hides the grid and shows the edt_template_empty text; any item shows the
        // grid instead.
        val empty = templates.isEmpty()
        findViewById<TextView>(R.id.edt_template_empty).visibility = if (empty) View.VISIBLE else View.GONE
        findViewById<RecyclerView>(R.id.edt_template_list).visibility = if (empty) View.GONE else View.VISIBLE
    }
}
