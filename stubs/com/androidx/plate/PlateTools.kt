// Stand-in for an ad/marketing platform SDK's switch and activation calls. A local stand-in with
// plain settings: every switch is off by default (so no ads); a test or a run may set them.
package com.androidx.plate

object PlateTools {

    @JvmStatic var totalOnoff = false
    @JvmStatic var insideOnoff = false
    @JvmStatic var existMarker = false

    /** Every value sent to [uoloadActivateMeth], in order. */
    @JvmStatic val activations: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf<String>())

    @JvmStatic fun isTotalOnoff(): Boolean = totalOnoff

    @JvmStatic fun isInsideOnoff(): Boolean = insideOnoff

    @JvmStatic fun isExistMarker(): Boolean = existMarker

    @JvmStatic fun uoloadActivateMeth(value: String) {
        activations.add(value)
    }
}
