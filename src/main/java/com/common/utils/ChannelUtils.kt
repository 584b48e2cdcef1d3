/*
 * Reads build-time meta-data from the manifest; a missing bundle or key gives an empty string,
 * which is what config requests then send.
 */
package com.common.utils

import android.content.Context
import android.content.pm.PackageManager

object ChannelUtils {

    /**
     * The channel the build was made for: the manifest's CHANNEL meta-data.
     */
    fun getChannel(context: Context): String =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString("CHANNEL") ?: ""
}
