/*
 * Launches ConstellationDetailActivity from the given fragment when invoked, so the fragment
 * receives its result under request code 999.
 */
package com.draneria.ioiueyes.constellation

import android.content.Intent

internal class ConstellationFragmentEventClickAction(private val fragment: ConstellationFragment) :
    () -> Unit {
    override fun invoke() {
        val intent = Intent(fragment.requireContext(), ConstellationDetailActivity::class.java)
        fragment.startActivityForResult(intent, 999)
    }

}
