/*
 * Callable of arity 2 bound to an SFLoginActivity that passes each passport result on through
 * SFLoginActivity.handleResult. It describes itself by name, owner and JVM signature as
 * resultCallback(Int, SealedPassResult) returning Unit.
 */
package com.solrodor.merchant.passport

import com.miravio.pass.ui.SealedPassResult
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class SFLoginResultCallback(private val receiver: SFLoginActivity) :
    (Int, SealedPassResult) -> Unit {

    override fun invoke(code: Int, result: SealedPassResult) {
        SFLoginActivity.handleResult(this.receiver, code, result)
    }

    fun getName(): String {
        return "resultCallback"
    }

    fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(SFLoginActivity::class.java)
    }

    fun getSignature(): String {
        return "resultCallback(ILcom/miravio/pass/ui/SealedPassResult;)V"
    }
}
