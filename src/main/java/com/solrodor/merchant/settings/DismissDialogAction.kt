/*
 * One shared stateless instance serves as the callback for every such button.
 */
package com.solrodor.merchant.settings

import androidx.fragment.app.c

// Button action that closes the dialog it belongs to
object DismissDialogAction: ((c) -> Unit) {
    override fun invoke(dialog: c) {
        dialog.a()
    }

}
