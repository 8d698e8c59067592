package com.solrodor.merchant.oneclickpublishorder

import androidx.fragment.app.DialogFragment

/**
 * 物流异常 dialog DismissCallback
 * pkgname:com.solrodor.merchant.oneclickpublishorder
 */
object LogisticAbnormalDismissCallback: (DialogFragment) -> Unit {

    /**
     * Used as a plain function value: it only dismisses the dialog it is given.
     */
    override fun invoke(p1: DialogFragment) {
        dismissDialog(p1)
    }

    private fun dismissDialog(dialogFragment: DialogFragment) {
        dialogFragment.dismiss()
    }

}
