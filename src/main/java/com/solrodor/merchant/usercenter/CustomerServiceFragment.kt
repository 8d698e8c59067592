package com.solrodor.merchant.usercenter

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.solrodor.merchant.R

/**
 * The customer-service dialog: offers the service phone, which a tap dials.
 */
class CustomerServiceFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val phone = getString(R.string.customer_service_phone)
        return AlertDialog.Builder(requireContext())
            .setTitle("联系客服")
            .setItems(arrayOf("客服电话 $phone")) { _, _ ->
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                requireContext().startActivity(intent)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }
}
