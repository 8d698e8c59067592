package com.miravio.pass.ui

/**
 * The result the app's callback of PassManager.jumpToPage gets.
 */
sealed class SealedPassResult {
    object LoginResult : SealedPassResult()
    object ModifyPasswordResult : SealedPassResult()
    object Cancel : SealedPassResult()
}
