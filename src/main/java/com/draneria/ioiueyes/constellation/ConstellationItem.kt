package com.draneria.ioiueyes.constellation

/**
 * Every field defaults to null, but the adapter requires iconId, name and dateRange to be set.
 */
class ConstellationItem(
    var iconId: Int? = null,
    var name: String? = null,
    var time: String? = null,
    var dateRange: String? = null,
    var sunLevel: Float? = null,
    var moneyLevel: Float? = null,
    var loveLevel: Float? = null,
    var workLevel: Float? = null,
    var content: String? = null
)
