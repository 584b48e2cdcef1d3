/*
 * Collects text parts into one SpannableStringBuilder and hands them to the TextView only when
 * create is called.
 */
package com.widget.span

import android.text.SpannableStringBuilder
import android.widget.TextView

/**
 * Builds a TextView's text from parts: with(view).append(…)….create().
 */
class SpanBuilder private constructor(private val view: TextView) {

    companion object {
        fun with(view: TextView): SpanBuilder = SpanBuilder(view)
    }

    private val text = SpannableStringBuilder()

    fun append(part: CharSequence): SpanBuilder {
        text.append(part)
        return this
    }

    fun create() {
        // Nothing reaches the view before this call; earlier appends are only buffered.
        view.text = text
    }
}
