/*
 * When invoked, calls constellationRadioFour on the fragment it wraps.
 */
package com.draneria.ioiueyes.constellation

internal class ConstellationRadioFourAction(private val fragment: ConstellationFragment) :
    () -> Unit {
    override fun invoke() {
        fragment.constellationRadioFour()
    }

}
