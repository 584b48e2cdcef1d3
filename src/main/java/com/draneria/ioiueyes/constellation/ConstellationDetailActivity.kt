/*
 * Builds the sign list from three parallel lists in the companion. ConstellationFragment reads the
 * same items to draw its header, so both screens stay in step. The adapter shows the items in one
 * column, and a tap saves the choice and finishes, leaving the caller to reread the preference.
 */
package com.draneria.ioiueyes.constellation

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.main.base.BaseActivity
import com.common.ext.click
import com.common.utils.PrefUtils
import com.lf.camera.drawingdreams.R

/**
 * The twelve signs; a tap stores the 1-based choice in "star_position" and returns RESULT_OK.
 */
class ConstellationDetailActivity : BaseActivity() {

    companion object {
        /**
         * Index i of names, dates and icons is one sign, so the three lists must keep the same
         * order and a length of twelve.
         */
        private val names = listOf("白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
            "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座")
        private val dates = listOf("3.21-4.19", "4.20-5.20", "5.21-6.21", "6.22-7.22", "7.23-8.22", "8.23-9.22",
            "9.23-10.23", "10.24-11.22", "11.23-12.21", "12.22-1.19", "1.20-2.18", "2.19-3.20")
        private val icons = listOf(R.mipmap.ic_constellation_1, R.mipmap.ic_constellation_2, R.mipmap.ic_constellation_3,
            R.mipmap.ic_constellation_4, R.mipmap.ic_constellation_5, R.mipmap.ic_constellation_6,
            R.mipmap.ic_constellation_7, R.mipmap.ic_constellation_8, R.mipmap.ic_constellation_9,
            R.mipmap.ic_constellation_10, R.mipmap.ic_constellation_11, R.mipmap.ic_constellation_12)

        /**
         * For example, items()[0] pairs the first name with the first date range and
         * ic_constellation_1.
         */
        fun items() = names.indices.map { ConstellationItem(iconId = icons[it], name = names[it], dateRange = dates[it]) }
    }

    override fun setJkLayoutId() = R.layout.activity_constellation_detail

    override fun initJkView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_constellation_back).click { finish() }
    }

    override fun initJkData() {
        val adapter = ConstellationAdapter()
        val list = findViewById<RecyclerView>(R.id.rv_constellation)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            PrefUtils.set("star_position", position + 1)
            setResult(RESULT_OK)
            finish()
        }
        adapter.setNewInstance(items().toMutableList())
    }
}
