/*
 * Shows a dialog-style screen over a transparent window that lists privileges in a three-column
 * grid and lets the user cancel a logistic service. Callers pass data through the companion's
 * mutable fields outDateText and privileges. These must be set before launch because onCreate
 * reads them, and privileges is cleared in onDestroy. The cancel view posts an UpdateLogisticTask
 * with switch_status "cancel" and closes only when the server reports success; otherwise it shows
 * the failure message. The confirm view just closes.
 */
package com.solrodor.merchant.highlogistic

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solrodor.commonui.widget.recyclerview.adapter.ViewTypeHelper
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.StatusBarHelper
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.individual.PrivilegeAdapter
import com.solrodor.merchant.model.PrivilegeModel
import com.solrodor.merchant.network.netservice.BaseResponse
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.solrodor.merchant.network.rxservices.OperateLogisticModel
import com.solrodor.merchant.network.rxservices.UpdateLogisticData
import com.solrodor.merchant.network.rxservices.UpdateLogisticTask
import com.evrario.network.NetworkClient
import com.solrodor.merchant.ext.setGridLayoutManager

class HighLogisticCanCelDialogActivity : BaseActivity() {

    /**
     * Created in setupPrivilegeList. It is lateinit, so reading it before onCreate runs throws.
     */
    private lateinit var adapter: PrivilegeAdapter

    /**
     * Static fields shared by all instances; callers set them directly rather than passing them
     * with the launch.
     */
    companion object {
        var outDateText: String? = null
        var privileges: List<PrivilegeModel>? = null

        var requestCode: Int = 545

        fun start(context: Context, outDate: String?, privilegeList: List<PrivilegeModel>?) {
            outDateText = outDate
            privileges = privilegeList
            context.startActivity(Intent(context, HighLogisticCanCelDialogActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The transparent window background lets the previous screen show behind the dialog
        // layout.
        window.setBackgroundDrawableResource(R.color.transparent)
        setContentView(R.layout.activity_high_logistic_can_cel_dialog)
        StatusBarHelper.translucent(this)
        setupPrivilegeList()
        setupClickListeners()
    }

    private fun setupClickListeners() {
        // This view sends the cancel request. The screen closes only if the server confirms.
        findViewById<TextView>(R.id.tvCancelDialogCancel).setOnClickListener {
            requestCancelLogistic()
        }

        findViewById<TextView>(R.id.tvCancelDialogConfirm).setOnClickListener {
            /*关闭当前页面*/
            finish()
        }
    }

    private fun requestCancelLogistic() {
        // The factory builds a client bound to this activity, and the lambda receives the finished
        // task.
        NetworkClient.with(this).request(
                params = UpdateLogisticData(
                        operate_type = "cancel"
                ),
                clazz = UpdateLogisticTask::class.java
        ) { task ->
            val resultStatus = task.resultStatus
            when (resultStatus) {
                is SealedResponseResultStatus.Success -> {
                    // Casts to the concrete success type so guardResponse.result can be read as an
                    // OperateLogisticModel. The generic argument is not checked at runtime.
                    val response = resultStatus as SealedResponseResultStatus.Success<BaseResponse<OperateLogisticModel>>
                    // Only the exact string "1" counts as success. Any other value, or a null
                    // result, goes to the toast branch.
                    if (response.guardResponse.result?.switch_result == "1") {
                        finish()
                    } else {
                        // A null fail_reason produces an empty toast text.
                        showCenterToast(response.guardResponse.result?.fail_reason ?: "")
                    }
                }
                is SealedResponseResultStatus.ResultError -> {
                    // Request-level errors show the error message carried by the status.
                    showCenterToast(resultStatus.errMsg)
                }
            }
        }
    }

    private fun setupPrivilegeList() {
        findViewById<TextView>(R.id.tvCancelDialogPrivilegeOutDate).text = outDateText
        // Three columns, so for example five privileges fill one row of three and a second row of
        // two.
        findViewById<RecyclerView>(R.id.rvCancelLogisticDialogPrivilege).setGridLayoutManager(3)
        adapter = PrivilegeAdapter(this)
        adapter.viewTypeHelper = PrivilegeViewTypeHelper()
        findViewById<RecyclerView>(R.id.rvCancelLogisticDialogPrivilege).adapter = adapter
        // Loads whatever the caller stored in the companion field before launch.
        adapter.refreshData(privileges)
    }

    override fun onDestroy() {
        // Reset before the superclass call, so the next instance sees null unless a caller sets it
        // again.
        privileges = null
        super.onDestroy()
    }

    /**
     * Maps every view type to the same item layout, so all privilege cells share one look.
     */
    class PrivilegeViewTypeHelper : ViewTypeHelper {

        /**
         * 获取对应viewType的layoutId
         */
        override fun getLayoutId(viewType: Int): Int {
            return R.layout.layout_privilege_list
        }

    }
}
