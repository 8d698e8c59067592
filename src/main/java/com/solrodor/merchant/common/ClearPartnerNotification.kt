/*
 * Clear listener for the partner alert: it sets the partner notification to null, clears the
 * current alert and calls showAlerts again so lower-priority alerts can follow.
 */
package com.solrodor.merchant.common

import android.content.Context
import com.solrodor.merchant.model.CommonInformShowModel
import com.solrodor.merchant.publishorder.AlertDialogFragment

internal class ClearPartnerNotification(private val model: CommonInformShowModel, private val dialogFragment: AlertDialogFragment, private val context: Context) : Function0<Unit> {
    override fun invoke() {
        model.partner_notification = null
        dialogFragment.clearCurrentAlert()
        MainPageManager.showAlerts(context, model)
    }
}
