package com.solrodor.merchant.publishordernew.address

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.solrodor.merchant.common.MessageManager
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.model.AddressListItemModel
import com.solrodor.merchant.model.CxAddressDetailModel
import com.solrodor.merchant.model.CxAddressModel
import com.solrodor.merchant.network.netservice.CxAddressListTask
import com.solrodor.merchant.network.netservice.CxAddressListTaskParams
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.evrario.network.NetworkClient

/**
 * The addresses the user keeps with the courier account, for the city: the sender list (incity)
 * or the receiver list (outcity). A pick is posted as an AddressListItemModel, which the open
 * address form receives in its onEvent.
 */
class CxAddressDialogFragment : DialogFragment() {

    private var addresses: List<CxAddressDetailModel> = emptyList()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle("我的地址")
            .setItems(arrayOf("加载中…"), null)
            .setNegativeButton("取消") { d, _ -> d.dismiss() }
            .create()
        requestAddresses(dialog)
        return dialog
    }

    private fun requestAddresses(dialog: AlertDialog) {
        val isSender = arguments?.getBoolean(KEY_IS_SENDER) ?: true
        val city = arguments?.getString(KEY_CITY) ?: ""
        NetworkClient.with(requireContext()).request(CxAddressListTaskParams(city), CxAddressListTask::class.java) {
            if (!isAdded) return@request
            when (val result = it.resultStatus) {
                is SealedResponseResultStatus.Success<*> -> {
                    val model = result.guardResponse.result as? CxAddressModel
                    addresses = (if (isSender) model?.incity else model?.outcity) ?: emptyList()
                    if (addresses.isEmpty()) {
                        showCenterToast("暂无地址")
                        dismissAllowingStateLoss()
                        return@request
                    }
                    val titles = addresses.map { item ->
                        "${item.contactName ?: ""} ${item.contactPhone ?: item.contactTel ?: ""}\n${item.address ?: ""}"
                    }
                    dialog.listView?.adapter = android.widget.ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, titles)
                    dialog.listView?.setOnItemClickListener { _, _, position, _ ->
                        MessageManager.post(toAddressModel(addresses[position]))
                        dismissAllowingStateLoss()
                    }
                }
                is SealedResponseResultStatus.ResultError -> {
                    showCenterToast(result.errMsg)
                    dismissAllowingStateLoss()
                }
                else -> {
                }
            }
        }
    }

    private fun toAddressModel(item: CxAddressDetailModel): AddressListItemModel {
        val model = AddressListItemModel()
        model.city_name = item.cityName ?: ""
        model.districtName = item.countyName ?: ""
        model.contacts_name = item.contactName ?: ""
        model.contacts_phone = item.contactPhone ?: item.contactTel ?: ""
        model.address = item.address ?: ""
        model.latitude = item.latitude?.toDoubleOrNull() ?: -1.0
        model.longitude = item.longitude?.toDoubleOrNull() ?: -1.0
        return model
    }

    companion object {
        private const val KEY_SELF_PICK = "isSelfPick"
        private const val KEY_IS_SENDER = "isSender"
        private const val KEY_CITY = "city"

        fun newInstance(isSelfPick: Boolean, isSender: Boolean, city: String): CxAddressDialogFragment {
            return CxAddressDialogFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(KEY_SELF_PICK, isSelfPick)
                    putBoolean(KEY_IS_SENDER, isSender)
                    putString(KEY_CITY, city)
                }
            }
        }
    }
}
