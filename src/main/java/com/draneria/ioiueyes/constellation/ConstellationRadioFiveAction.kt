/*
 * When invoked, calls constellationRadioFive on the fragment it wraps.
 */
package com.draneria.ioiueyes.constellation

internal class ConstellationRadioFiveAction(private val fragment: ConstellationFragment) :
    () -> Unit {
    override fun invoke() {
        fragment.constellationRadioFive()
    }

}
