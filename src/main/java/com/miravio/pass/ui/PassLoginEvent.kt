package com.miravio.pass.ui

/**
 * What the passport pages are asked to show: a login of a type, the forgotten-password page, or a
 * switch of the login type on the open page.
 */
sealed class PassLoginEvent {
    data class Login(val loginType: EnumLoginType) : PassLoginEvent()
    object ForgetPassword : PassLoginEvent()
    data class SwitchLoginType(val type: EnumLoginType) : PassLoginEvent()
}
