/*
 * Inflates the layout from setJkLayoutResId without attaching it, then calls initJkView and
 * initJkData once the view exists, so both can use requireView.
 */
package com.app.main.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {

    abstract fun setJkLayoutResId(): Int

    abstract fun initJkView()

    abstract fun initJkData()

    /**
     * false because the fragment manager adds the returned view to the container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(setJkLayoutResId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initJkView()
        initJkData()
    }
}
