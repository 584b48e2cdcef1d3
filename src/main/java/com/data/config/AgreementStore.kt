/*
 * Stores consent under one preference key; when nothing was ever stored it reads as not agreed,
 * which makes MainActivity ask.
 */
package com.data.config

import com.common.utils.PrefUtils

/**
 * The user's consent to the agreements, asked at start.
 */
object AgreementStore {

    private const val KEY = "agreement"

    fun saveAgreement(agreed: Boolean) = PrefUtils.set(KEY, agreed)

    fun isAgreed(): Boolean = PrefUtils.getBoolean(KEY)
}
