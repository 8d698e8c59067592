/*
 * A function object that OneClickPublishActivity can use as a dismiss callback; whenever invoked,
 * it simply dismisses the given DialogFragment.
 */
package com.solrodor.merchant.oneclickpublishorder

import androidx.fragment.app.DialogFragment

/**
 * 物流异常 dialog DismissCallback
 * pkgname:com.solrodor.merchant.oneclickpublishorder
 */
object LogisticAbnormalDismissCallback: (DialogFragment) -> Unit {

    override fun invoke(dialogFragment: DialogFragment) {
        dismissDialog(dialogFragment)
    }

    private fun dismissDialog(dialogFragment: DialogFragment) {
        dialogFragment.dismiss()
    }

}
