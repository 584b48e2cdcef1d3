package com.privivik.app.photo

/**
 * A colour swatch: colorStr is what Color.parseColor reads ("#RRGGBB"), isSelect marks the chosen one.
 */
data class ColorItem(var isSelect: Boolean?, var colorStr: String)
