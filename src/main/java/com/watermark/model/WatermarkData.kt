package com.watermark.model

/**
 * A watermark entry of the editor lists; type tells the watermark kind, name is what is shown.
 */
data class WatermarkData(var type: Int, var selected: Boolean, var name: String)
