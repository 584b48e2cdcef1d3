/*
 * When invoked, calls constellationRadioThree on the fragment it was constructed with.
 */
package com.draneria.ioiueyes.constellation

internal class ConstellationRadioThreeAction(private val fragment: ConstellationFragment) :
    () -> Unit {
    override fun invoke() {
        fragment.constellationRadioThree()
    }

}
