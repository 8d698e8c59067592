package com.solrodor.merchant.wallet.pass

import android.content.Context

/**
 * The first slice of the reset flow: the SMS verification code, then the new password twice.
 */
@Suppress("FunctionName")
fun PassSliceFactory(context: Context): PassSlice = VerifyCodeSlice(context)
