package com.solrodor.merchant.smart

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.solrodor.merchant.network.netservice.SmartAdrressModel

/**
 * Shows the name, phone and address recognised from the clipboard and asks whether to fill them
 * into the form. "使用" calls sucCallBack (the caller dismisses); "取消" or closing calls
 * disCallBack.
 */
class SmartAddressDialogFragment : DialogFragment() {

    private var sucCallBack: (() -> Unit)? = null
    private var disCallBack: (() -> Unit)? = null
    private var smartAddressData: SmartAdrressModel? = null
    private var type: Int = SmartCaseTypes.SENDER.type

    fun showDialog(
        sucCallBack: () -> Unit,
        disCallBack: (() -> Unit)?,
        smartAddressData: SmartAdrressModel,
        type: Int,
        fragmentManager: FragmentManager
    ) {
        this.sucCallBack = sucCallBack
        this.disCallBack = disCallBack
        this.smartAddressData = smartAddressData
        this.type = type
        if (!isAdded) {
            show(fragmentManager, SmartAddressDialogFragment::class.java.name)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val info = smartAddressData?.identify_info
        val message = listOfNotNull(
            info?.name?.takeIf { it.isNotEmpty() },
            info?.phone?.takeIf { it.isNotEmpty() },
            listOfNotNull(info?.address, info?.house_number).joinToString(" ").takeIf { it.isNotBlank() }
        ).joinToString("\n")
        val title = if (type == SmartCaseTypes.RECEIVER.type) "识别到收件人信息" else "识别到寄件人信息"
        return AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton("使用") { _, _ -> sucCallBack?.invoke() }
            .setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
            .create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        disCallBack?.invoke()
    }
}
