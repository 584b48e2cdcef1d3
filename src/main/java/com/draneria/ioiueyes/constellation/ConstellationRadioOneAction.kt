/*
 * When invoked, calls constellationRadioOne on the fragment it wraps.
 */
package com.draneria.ioiueyes.constellation

internal class ConstellationRadioOneAction(private val fragment: ConstellationFragment) :
    () -> Unit {
    override fun invoke() {
        fragment.constellationRadioOne()
    }

}
