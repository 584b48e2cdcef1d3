/*
 * Reacts to a JPush wake-up callback by running the base handler, then calling
 * PlateTools.uoloadActivateMeth with "1".
 */
package com.melvirex.receiver

import cn.jpush.android.service.WakedResultReceiver
import com.androidx.plate.PlateTools

class ActivateReceiver  : WakedResultReceiver() {

    override fun onWake(cont: Int) {
        super.onWake(cont)
        PlateTools.uoloadActivateMeth("1")
    }
}
