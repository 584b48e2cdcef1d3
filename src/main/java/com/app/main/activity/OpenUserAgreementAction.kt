/*
 * Action passed to loadInter that opens the user agreement address through AgreementUtils.showWeb.
 */
package com.app.main.activity

import com.common.ext.AppConstants
import com.app.main.web.AgreementUtils

internal class OpenUserAgreementAction(private val activity: AccountActivity) : () -> Unit {
    override fun invoke() {
        AgreementUtils.showWeb(activity, AppConstants.AGREEMENT_USER, "用户协议")
    }
}
