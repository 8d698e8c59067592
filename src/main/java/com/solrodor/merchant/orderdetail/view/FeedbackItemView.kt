package com.solrodor.merchant.orderdetail.view

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.solrodor.merchant.ext.showToast
import com.solrodor.merchant.model.EvaluationListModel
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.solrodor.merchant.network.netservice.SubmitEvaluationTask
import com.evrario.network.NetworkClient

/**
 * 评价轮播的一页：标题、副标题和可选的评价；选中一项即提交，提交成功后回调 selectBlock
 */
class FeedbackItemView(context: Context) : LinearLayout(context) {

    var tcOrderId: String = ""

    var selectBlock: (() -> Unit)? = null

    var model: EvaluationListModel? = null
        set(value) {
            field = value
            render()
        }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        setPadding(24, 24, 24, 24)
    }

    private fun render() {
        removeAllViews()
        val data = model ?: return
        addView(TextView(context).apply { text = data.title ?: "" })
        if (!data.subtitle.isNullOrEmpty()) {
            addView(TextView(context).apply { text = data.subtitle })
        }
        val options = LinearLayout(context).apply { orientation = HORIZONTAL }
        data.value?.forEach { value ->
            options.addView(TextView(context).apply {
                text = if (value.isConfirm) "✓${value.title ?: ""}" else value.title ?: ""
                setPadding(24, 12, 24, 12)
                setOnClickListener { submit(data, value.key ?: "") { value.isConfirm = true } }
            })
        }
        addView(options)
    }

    private fun submit(data: EvaluationListModel, key: String, onDone: () -> Unit) {
        val params = SubmitEvaluationTask.Params(data.type ?: "", key, tcOrderId)
        NetworkClient.with(context).request(params, SubmitEvaluationTask::class.java) { task ->
            when (val status = task.resultStatus) {
                is SealedResponseResultStatus.Success -> {
                    onDone()
                    render()
                    selectBlock?.invoke()
                }
                is SealedResponseResultStatus.ResultError -> showToast(status.errMsg)
                else -> {}
            }
        }
    }
}
