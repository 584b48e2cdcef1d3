/*
 * Click listener that passes a non-null view to onLazyClick only when that view's clickEnable()
 * check returns true.
 */
package com.common.ext

import android.view.View

interface OnLazyClickListener : View.OnClickListener {

    fun onLazyClick(v: View)

    override fun onClick(v: View?) {
        v?.let {
            if (it.clickEnable()) {
                onLazyClick(it)
            }
        }
    }
}
