/*
 * Action passed to loadInter that opens the privacy policy address through AgreementUtils.showWeb.
 */
package com.app.main.activity

import com.common.ext.AppConstants
import com.app.main.web.AgreementUtils

internal class OpenPrivacyPolicyAction(private val activity: AccountActivity) : () -> Unit {
    override fun invoke() {
        AgreementUtils.showWeb(activity, AppConstants.AGREEMENT_PRIVACY, "隐私政策")
    }
}
