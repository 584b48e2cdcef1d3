/*
 * Shows a centered name-entry dialog that only its buttons can close. The passed name is shown as
 * the field's hint, and a watcher keeps a character counter in step with the field. Confirm hands
 * the field's text to OnSelectButtonListener.sure and then dismisses.
 */
package com.zaldevik.nskleuesk

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.lf.camera.drawingdreams.R

/**
 * 设置名称的对话框
 */
class NameEditDialog(context: Context?, val name: String?) :
    Dialog(context!!, R.style.dialog_style) {

    private var etName: EditText? = null

    private var tvSize: TextView? = null

    var listener: OnSelectButtonListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_name_edit)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        val window = window!!
        val lp = window.attributes
        //设置居中显示
        lp.gravity = Gravity.CENTER
        initView()
    }

    private fun initView() {
        etName = findViewById(R.id.et_name)
        tvSize = findViewById(R.id.tv_size)
        findViewById<View>(R.id.tv_cancel).setOnClickListener(mClickListener())
        findViewById<View>(R.id.tv_sure).setOnClickListener(mClickListener())
        // The name goes in as a hint, not as text, so the field starts empty. Confirming without
        // typing passes an empty string, not name.
        etName!!.hint = name
        initWatch()
    }

    private fun initWatch() {
        etName!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // The counter only updates on edits, so until the first change tvSize shows whatever
            // the layout gives it. Typing "abc" shows 3/10. This watcher shows the count against
            // 10 but does not trim longer input itself.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                tvSize!!.text = "${etName!!.text.length}/10"
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
    }

    private inner class mClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.tv_cancel -> dismiss()
                R.id.tv_sure -> {
                    if (listener != null) {
                        // The text is passed exactly as typed, with no trimming.
                        listener!!.sure(etName!!.text.toString())
                    }
                    dismiss()
                }
            }
        }
    }

    fun setOnSelectButtonListener(listener: OnSelectButtonListener?) {
        this.listener = listener
    }

    interface OnSelectButtonListener {
        fun sure(name: String)
    }
}
