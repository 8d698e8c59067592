package com.solrodor.merchant.orderdetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.solrodor.merchant.R
import com.solrodor.merchant.ext.showToast
import com.solrodor.merchant.model.RiderBlockModel
import com.solrodor.merchant.model.RiderInfoModel
import com.solrodor.merchant.network.netservice.BlockRiderParams
import com.solrodor.merchant.network.netservice.BlockRiderTask
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.evrario.network.NetworkClient

/**
 * 屏蔽骑士：选择原因（可多选）后提交；结果交给 setOnBlockListener
 */
class BlockRiderBottomSheet : BottomSheetDialogFragment() {

    private var blockList: List<RiderBlockModel> = ArrayList()
    private var riderInfo: RiderInfoModel? = null
    private var orderId: String = ""
    private var onBlock: ((Boolean) -> Unit)? = null

    companion object {
        fun newInstance(blockList: List<RiderBlockModel>, riderInfo: RiderInfoModel, orderId: String): BlockRiderBottomSheet {
            return BlockRiderBottomSheet().apply {
                this.blockList = blockList
                this.riderInfo = riderInfo
                this.orderId = orderId
            }
        }
    }

    fun setOnBlockListener(listener: (Boolean) -> Unit) {
        onBlock = listener
    }

    fun show(activity: FragmentActivity, tag: String) {
        show(activity.supportFragmentManager, tag)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.layout_block_rider_sheet, container, false)
        val reasons = view.findViewById<LinearLayout>(R.id.ll_block_reasons)
        val boxes = blockList.map { model ->
            CheckBox(inflater.context).apply {
                text = model.block_reason ?: ""
                reasons.addView(this)
            }
        }
        view.findViewById<TextView>(R.id.tv_block_title).text = "屏蔽骑士 ${riderInfo?.riderName ?: ""}"
        view.findViewById<TextView>(R.id.tv_block_cancel).setOnClickListener { dismiss() }
        view.findViewById<TextView>(R.id.tv_block_confirm).setOnClickListener {
            val chosen = blockList.filterIndexed { index, _ -> boxes[index].isChecked }
            if (chosen.isEmpty()) {
                showToast("请选择屏蔽原因")
                return@setOnClickListener
            }
            block(chosen)
        }
        return view
    }

    private fun block(chosen: List<RiderBlockModel>) {
        val rider = riderInfo ?: return
        val params = BlockRiderParams(rider.riderId ?: "", rider.riderName ?: "", orderId,
                chosen.joinToString(",") { it.block_id ?: "" },
                chosen.joinToString(",") { it.block_reason ?: "" })
        NetworkClient.with(requireContext()).request(params, BlockRiderTask::class.java) { task ->
            when (val status = task.resultStatus) {
                is SealedResponseResultStatus.Success -> {
                    onBlock?.invoke(true)
                    dismissAllowingStateLoss()
                }
                is SealedResponseResultStatus.ResultError -> {
                    showToast(status.errMsg)
                    onBlock?.invoke(false)
                }
                else -> {}
            }
        }
    }
}
