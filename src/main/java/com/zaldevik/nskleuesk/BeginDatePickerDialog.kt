/*
 * Shows a bottom-anchored dialog that cannot be cancelled by touch or back, where three number
 * pickers choose a start date seeded from the constructor's year, month and day. Every picker
 * change re-checks whether the selection equals the current date and shows or hides a "today"
 * label. Year and month changes also reset the day picker's maximum. The confirm button passes the
 * picked values to the listener only when they are not earlier than today, and either button
 * dismisses the dialog.
 */
package com.zaldevik.nskleuesk

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.lf.camera.drawingdreams.R
import com.common.utils.DateUtils
import com.common.utils.ToastUtils
import com.shawnlin.numberpicker.NumberPicker
import java.util.Calendar

/**
 * The month is 1-based, because the picker holding it is compared with Calendar.MONTH + 1.
 */
class BeginDatePickerDialog(context: Context, private val year: Int, private val month: Int, private val day: Int): Dialog(context, R.style.rzkxvrt) {

    private var listener: OnSelectButtonListener? = null

    /**
     * Captured once when the dialog is built, so "today" stays fixed for the dialog's whole life.
     */
    private val calendar = Calendar.getInstance()

    private var beginDateSelectYear: NumberPicker? = null
    private var beginDateSelectMonth: NumberPicker? = null
    private var beginDateSelectDay: NumberPicker? = null
    private var beginDateSelectToday: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.okpnh_eleh_jrshbk)
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        val window = window!!
        val lp = window.attributes
        lp?.gravity = Gravity.BOTTOM
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT

        initViews()
    }

    private fun initViews() {
        beginDateSelectYear = findViewById(R.id.akqbawp_glwvlf)
        beginDateSelectMonth = findViewById(R.id.bdmp_kxbicdc)
        beginDateSelectDay = findViewById(R.id.jcth)
        beginDateSelectToday = findViewById(R.id.xvemtk)

        findViewById<View>(R.id.sklqml_sxcyzj).setOnClickListener(mClickListener())
        findViewById<View>(R.id.pqet).setOnClickListener(mClickListener())

        // Values are set before the change listeners are attached, so seeding fires no callbacks
        // and the two checks below run once by hand instead.
        beginDateSelectYear?.value = year
        beginDateSelectMonth?.value = month
        beginDateSelectDay?.value = day

        updateTodayState()
        initFebruaryDays()
        beginDateSelectYear?.setOnValueChangedListener { picker, oldVal, newVal ->
            updateTodayState()
            initFebruaryDays()
        }
        beginDateSelectMonth?.setOnValueChangedListener { picker, oldVal, newVal ->
            updateTodayState()
            initFebruaryDays()
        }
        beginDateSelectDay?.setOnValueChangedListener { picker, oldVal, newVal ->
            updateTodayState()
        }
    }

    // Adjusts the day picker's maximum to the length of the selected month
    private fun initFebruaryDays() {
        val year = beginDateSelectYear!!.value
        // Leap years are decided by year % 4 alone, for example 2024 gives 29 and 2023 gives 28.
        if (year % 4 == 0 && beginDateSelectMonth?.value == 2) {
            beginDateSelectDay?.maxValue = 29
        } else if (year % 4 != 0 && beginDateSelectMonth?.value == 2) {
            beginDateSelectDay?.maxValue = 28
        } else {
            // Returns without touching the day picker if the month picker is absent.
            val monthValue = beginDateSelectMonth?.value ?: return
            if (monthValue in listOf(1, 3, 5, 7, 8, 10, 12)) {
                beginDateSelectDay?.maxValue = 31
            } else if (monthValue in listOf(4, 6, 9, 11)) {
                beginDateSelectDay?.maxValue = 30
            }
        }
    }

    private fun updateTodayState() {
        // Calendar.MONTH is zero-based, so March yields 2 and must match a picker value of 3.
        if (beginDateSelectYear?.value == calendar.get(Calendar.YEAR) && beginDateSelectMonth?.value == (calendar.get(Calendar.MONTH) + 1)
            && beginDateSelectDay?.value == calendar.get(Calendar.DAY_OF_MONTH)) {
            beginDateSelectToday?.visibility = View.VISIBLE
        } else {
            beginDateSelectToday?.visibility = View.INVISIBLE
        }
    }

    interface OnSelectButtonListener {
        fun sure(year: Int, month: Int, day: Int)
    }

    fun getListener() = listener

    /**
     * setListener and setOnSelectButtonListener write the same field, so whichever is called last
     * wins.
     */
    fun setListener(listener: OnSelectButtonListener?) {
        this.listener = listener
    }

    fun setOnSelectButtonListener(listener: OnSelectButtonListener?) {
        this.listener = listener
    }

    /**
     * Each button gets its own instance, and the view id decides the action.
     */
    private inner class mClickListener : View.OnClickListener {

        override fun onClick(v: View) {
            when(v.id) {
                R.id.sklqml_sxcyzj -> {
                    dismiss()
                }
                R.id.pqet -> {
                    if (listener != null) {
                        // Both strings use the same unpadded form, such as "2024-3-5 00:00", so
                        // DateUtils receives matching formats.
                        val startTime = "${calendar.get(Calendar.YEAR)}-${(calendar.get(Calendar.MONTH) + 1)}-${calendar.get(Calendar.DAY_OF_MONTH)} 00:00"
                        val endTime = "${beginDateSelectYear?.value}-${beginDateSelectMonth?.value}-${beginDateSelectDay?.value} 00:00"
                        // Equal dates pass, so choosing today is accepted.
                        if (DateUtils.isBeforeAndEqual(startTime, endTime)) {
                            listener!!.sure(beginDateSelectYear!!.value, beginDateSelectMonth!!.value, beginDateSelectDay!!.value)
                        } else {
                            ToastUtils.showShort("起始日期不能早于当前日期")
                        }
                    }
                    // Runs even when the listener is null or the date was rejected, so the dialog
                    // closes alongside the toast.
                    dismiss()
                }
            }
        }

    }

}
