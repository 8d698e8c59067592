/*
 * Callable of arity 2 bound to an SFLoginActivity that passes each passport result on through
 * SFLoginActivity.handleResult. It describes itself by name, owner and JVM signature as
 * resultCallback(Int, SealedPassResult) returning Unit. Kotlin reflection and reference equality
 * use these values.
 */
package com.solrodor.merchant.passport

import com.miravio.pass.ui.SealedPassResult
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class SFLoginActivityOnCreate1(receiver: SFLoginActivity) :
    FunctionReference(2, receiver), (Int, SealedPassResult) -> Unit {

    override fun invoke(code: Int, result: SealedPassResult) {
        SFLoginActivity.handleResult(this.receiver as SFLoginActivity, code, result)
    }

    override fun getName(): String {
        return "resultCallback"
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(SFLoginActivity::class.java)
    }

    override fun getSignature(): String {
        return "resultCallback(ILcom/miravio/pass/ui/SealedPassResult;)V"
    }
}
