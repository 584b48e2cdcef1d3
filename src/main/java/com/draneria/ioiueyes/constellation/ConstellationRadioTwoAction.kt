/*
 * When invoked, calls constellationRadioTwo on the fragment it wraps.
 */
package com.draneria.ioiueyes.constellation

internal class ConstellationRadioTwoAction(private val fragment: ConstellationFragment) :
    () -> Unit {
    override fun invoke() {
        fragment.constellationRadioTwo()
    }

}
