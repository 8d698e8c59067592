/*
 * Button action for the gift rule dialog; it dismisses the dialog it receives.
 */
package com.solrodor.merchant.wallet

import androidx.fragment.app.DialogFragment

internal object DismissDialogAction : Function1<DialogFragment, Unit> {
    override fun invoke(dialog: DialogFragment) {
        dialog.dismiss()
    }
}
