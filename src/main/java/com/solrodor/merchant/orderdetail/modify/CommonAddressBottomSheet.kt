package com.solrodor.merchant.orderdetail.modify

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.solrodor.merchant.model.AddressListItemModel
import com.solrodor.merchant.network.HttpApi

/**
 * 常用地址：从店铺的常用地址中选一个，选中后交给 create 的回调并关闭
 */
class CommonAddressBottomSheet : BottomSheetDialogFragment() {

    private var onPick: ((AddressListItemModel) -> Unit)? = null

    companion object {
        fun create(onPick: (AddressListItemModel) -> Unit): CommonAddressBottomSheet {
            return CommonAddressBottomSheet().apply { this.onPick = onPick }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        val title = TextView(inflater.context).apply {
            text = "常用地址"
            setPadding(36, 36, 36, 24)
        }
        list.addView(title)
        HttpApi.getAddressList {
            it.onSuccess { response ->
                val addresses = response.result?.address_list.orEmpty()
                if (addresses.isEmpty()) {
                    title.text = "暂无常用地址"
                }
                addresses.forEach { address ->
                    list.addView(TextView(inflater.context).apply {
                        text = "${address.contacts_name ?: ""} ${address.contacts_phone ?: ""}\n${address.address ?: ""} ${address.house_nu ?: ""}"
                        setPadding(36, 24, 36, 24)
                        setOnClickListener {
                            onPick?.invoke(address)
                            dismiss()
                        }
                    })
                }
            }
        }
        return ScrollView(inflater.context).apply { addView(list) }
    }
}
