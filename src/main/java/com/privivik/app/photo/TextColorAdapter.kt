package com.privivik.app.photo

/**
 * Text colours: the same swatches as the brush colours.
 */
class TextColorAdapter : ColorAdapter()
