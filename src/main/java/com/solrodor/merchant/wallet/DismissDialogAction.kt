/*
 * Button action for the gift rule dialog; it calls a() on the c it receives.
 */
package com.solrodor.merchant.wallet

import androidx.fragment.app.c

internal object DismissDialogAction : Function1<c, Unit> {
    override fun invoke(dialog: c) {
        dialog.a()
    }
}
