/*
 * Holds shared string constants: agreement type identifiers, keys for stored login state, token,
 * phone, home display type and shortcut creation, a generic type key, a link prefix and an app
 * source tag.
 */
package com.common.ext

object AppConstants {

    const val appNotifa: String = "Notifa"

    const val AGREEMENT_USER = "user_agreement"
    const val AGREEMENT_PRIVACY = "privacy_agreement"
    const val AGREEMENT_SDK_LIST = "sdk_list_agreement"
    const val AGREEMENT_DETAILED_LIST = "detailed_list_agreement"
    const val DISPLAY_TYPE : String = "homeDisplayType"
    const val LOGIN_TOKEN : String = "login_token" //token键
    const val IS_LOGIN : String = "is_login"

    const val LOGIN_PHONE : String = "login_phone"

    const val SHORTCUT_CREATED : String = "isShortcutCreated"

    const val TYPE : String = "type"

    const val USER_RING : String = "https://iring.diyring.cc/friend/YOUR_PARTNER_ID?wno="
    const val APP_SOURCE : String = "hmxj"
}
