package com.solrodor.merchant.orderdetail.modify

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.solrodor.merchant.ext.showToast
import com.solrodor.merchant.model.OrderDetailCustomerModel

/**
 * 改电话地址：寄件人或收件人，改前先选改哪一个
 */
object ModifyAddressHelper {

    fun showSenderModify(activity: AppCompatActivity, userOrderId: String, uiId: Int, detail: OrderDetailCustomerModel,
                         totalNum: Int, orderId: String, status: String) {
        val sender = detail.sender
        if (sender == null) {
            showToast("暂无寄件人信息")
            return
        }
        // the sender screen sends its "remark" as the order of the modify request
        ModifySenderInfoActivity.start(activity, orderId.ifEmpty { userOrderId }, uiId, sender, totalNum, detail.pay_type,
                userOrderId, status)
    }

    fun showReceiverModify(activity: AppCompatActivity, userOrderId: String, detail: OrderDetailCustomerModel,
                           orderId: String, status: String) {
        val receiver = detail.receiver
        if (receiver == null) {
            showToast("暂无收件人信息")
            return
        }
        ModifyReceiverInfoActivity.start(activity, orderId.ifEmpty { userOrderId }, detail.ui_id ?: 0, receiver,
                detail.receiver_modifiable ?: 0, detail.pay_type, detail.is_can_modify_receiver_address != 0,
                userOrderId, status)
    }

    /**
     * 选择改寄件人还是收件人
     */
    fun showDialog(activity: AppCompatActivity, detail: OrderDetailCustomerModel) {
        val status = (detail.order_status ?: 0).toString()
        AlertDialog.Builder(activity)
                .setTitle("修改订单信息")
                .setItems(arrayOf("修改寄件人信息", "修改收件人信息")) { dialog, which ->
                    dialog.dismiss()
                    if (which == 0) {
                        if (detail.sender_modifiable == 2) {
                            showToast("抱歉您已超出修改次数")
                        } else {
                            showSenderModify(activity, detail.real_user_order_id ?: "", detail.ui_id ?: 0, detail,
                                    detail.sender_modifiable_total_num ?: 0, detail.real_order_id ?: "", status)
                        }
                    } else {
                        if (detail.receiver_modifiable == 2) {
                            showToast("抱歉您已超出修改次数")
                        } else {
                            showReceiverModify(activity, detail.real_user_order_id ?: "", detail, detail.real_order_id ?: "", status)
                        }
                    }
                }
                .setNegativeButton("取消", null)
                .show()
    }

    fun start(activity: AppCompatActivity, detail: OrderDetailCustomerModel) = showDialog(activity, detail)
}
