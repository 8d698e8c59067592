/*
 * One shared stateless instance serves as the callback for every such button.
 */
package com.solrodor.merchant.settings

import androidx.fragment.app.DialogFragment

// Button action that closes the dialog it belongs to
object DismissDialogAction: ((DialogFragment) -> Unit) {
    override fun invoke(dialog: DialogFragment) {
        dialog.dismiss()
    }

}
