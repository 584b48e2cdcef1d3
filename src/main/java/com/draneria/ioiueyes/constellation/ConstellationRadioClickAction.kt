/*
 * Maps a checked radio id to one of five fragment actions and hands that action, with the
 * fragment's host activity, to loadInter rather than running it directly.
 */
package com.draneria.ioiueyes.constellation

import com.common.ext.loadInter
import com.lf.camera.drawingdreams.R

internal class ConstellationRadioClickAction(
    private val checkedId: Int,
    private val fragment: ConstellationFragment
) : () -> Unit {
    override fun invoke() {
        // An id matching none of the five branches is ignored, so no action is created or passed
        // on.
        when (checkedId) {
            // requireActivity throws if the fragment is detached at this point.
            R.id.aics -> loadInter(
                fragment.requireActivity(),
                ConstellationRadioOneAction(fragment)
            )
            R.id.dual -> loadInter(
                fragment.requireActivity(),
                ConstellationRadioTwoAction(fragment)
            )
            R.id.tuesda -> loadInter(
                fragment.requireActivity(),
                ConstellationRadioThreeAction(fragment)
            )
            R.id.thursda -> loadInter(
                fragment.requireActivity(),
                ConstellationRadioFourAction(fragment)
            )
            R.id.constellation_radio_five -> loadInter(
                fragment.requireActivity(),
                ConstellationRadioFiveAction(fragment)
            )

        }
    }
}
