/*
 * Shows an audit result as an optional refusal reason plus a horizontal chain of verification
 * nodes. showAuditInfo toggles the reason text, then binds the shared VerifyNodeAdapter to the
 * VerifyFlowView and gives it the node list.
 */
package com.solrodor.merchant.upgrade

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.solrodor.merchant.R
import com.solrodor.merchant.ext.hide
import com.solrodor.merchant.ext.show
import com.solrodor.merchant.model.VerifyInfo
import com.solrodor.merchant.model.VerifyNodeModel

class AuditFlowView(context: Context, attributeSet: AttributeSet) :
    FrameLayout(context, attributeSet) {

    private var failInfoView: TextView
    private var verifyFlowView: VerifyFlowView
    /**
     * One adapter instance is reused across calls.
     */
    private var verifyAdapter = VerifyNodeAdapter()

    init {
        val view = View.inflate(context, R.layout.layout_audit_flow_view, this)
        failInfoView = view.findViewById(R.id.tvAuditFLowFailInfo)
        verifyFlowView = view.findViewById(R.id.verifyView)
    }

    fun showAuditInfo(model: VerifyInfo, list: List<VerifyNodeModel>?) {
        // A null or empty reason hides the text view.
        if (!model.verify_refuse_reason.isNullOrEmpty()) {
            failInfoView.show()
            failInfoView.text = model.verify_refuse_reason
        } else {
            failInfoView.hide()
        }

        // 显示流程
        if (list.isNullOrEmpty()) {
            // A null or empty list returns early and leaves any flow shown earlier unchanged.
            return
        }

        // Rebinding, even with the same adapter, clears the container and replaces the observer
        // before the nodes are set.
        verifyFlowView.setAdapter(verifyAdapter)
        verifyAdapter.setNodes(list)
    }
}
