package com.miravio.pass.ui

/**
 * What a passport page reports back to PassManager.
 */
sealed class PassPageEvent {
    object LoginSuccess : PassPageEvent()
    object LoginFailure : PassPageEvent()
    object Back : PassPageEvent()
}
