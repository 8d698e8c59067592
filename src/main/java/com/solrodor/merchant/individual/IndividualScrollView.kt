/*
 * Shows a merchant's individual-info page inside a NestedScrollView: it inflates the content
 * layout, fills a non-scrolling RecyclerView from CacheManager.individualModel, and switches
 * between an audit-status panel and a logistics section. initIndividualScrollView must run before
 * refreshData, updateLogisticPrivilege or any click, because it sets the lateinit activity and
 * adapter those use. Each scroll change goes from onScrollChanged to an internal listener, which
 * tells the activity to change its top bar once the content passes the shop info tip. Clicks open
 * a cancel-dialog activity, a marketing page or a phone dialog, or send a logistics update request
 * that refreshes the activity when it succeeds.
 */
package com.solrodor.merchant.individual

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.dp2px
import com.solrodor.merchant.common.getStringFromRID
import com.solrodor.merchant.common.makeCall
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.highlogistic.HighLogisticCanCelDialogActivity
import com.solrodor.merchant.highlogistic.HighLogisticMarketingHibridActivity
import com.solrodor.merchant.model.InfoItemModel
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.solrodor.merchant.network.rxservices.UpdateLogisticData
import com.solrodor.merchant.network.rxservices.UpdateLogisticTask
import com.solrodor.merchant.usercenter.AuditStatus
import com.evrario.network.NetworkClient
import com.evrario.lib.nxdesign.dialog.ButtonStyle
import com.evrario.lib.nxdesign.dialog.DialogButton
import com.evrario.lib.nxdesign.dialog.DialogBuilder
import com.solrodor.merchant.ext.show

class IndividualScrollView(mContext: Context, attrs: AttributeSet): NestedScrollView(mContext,attrs) {
    var isScrolling = false
    var topScrollHeight = 0f
    private lateinit var adapter: IndividualAdapter
    private var switchOn = false
    private var auditStatusShown = false

    init {
        // Inflating with this view as parent attaches the layout as the scroll view's child;
        // NestedScrollView accepts only one direct child, so the layout's root is the single
        // child.
        View.inflate(mContext, R.layout.layout_indicidual_content, this)
    }

    // Notifies the activity when the content scrolls past the shop info tip
    private val scrollListener = object : NestedScrollView.OnScrollChangeListener {
        // Acts only after updateAuditStatus has set auditStatusShown; until then every scroll
        // event is ignored.
        override fun onScrollChange(scrollView: NestedScrollView, l: Int, t: Int, oldl: Int, oldt: Int) {
            val clTip = findViewById<ConstraintLayout>(R.id.clShopInfoTip)
            val clTipY = clTip.y
            Log.e("TAG", "滑动了" + t + "-" + clTipY)
            if (auditStatusShown) {
                // The threshold is the tip's y plus 73dp. With tip y = 200 and 73dp = 146px
                // (density 2), the threshold is 346: scrolling down from 340 to 350 sends state 0,
                // and scrolling back up to 340 sends state 1. Each further move in the same
                // direction past the threshold sends the same state again. When t equals oldt,
                // nothing is sent.
                if (t > oldt && t >= clTipY + 73f.dp2px()) {
                    mActivity.changeTopBarState(0)
                }else if (t < oldt && t <= clTipY + 73f.dp2px()) {
                    mActivity.changeTopBarState(1)
                }
            }
        }
    }
    /**
     * Holds the filtered shop and charge items; rebuildList clears and refills this same list and
     * hands it to the adapter.
     */
    var mDatas:MutableList<InfoItemModel> = arrayListOf()

    /**
     * Set only by initIndividualScrollView; the scroll listener, click handlers and network
     * callbacks all read it.
     */
    private lateinit var mActivity: IndividualInfoActivity
    fun initIndividualScrollView(mActivity: IndividualInfoActivity){
        this.mActivity = mActivity
        // Vertical scrolling is disabled on the list so that the enclosing NestedScrollView alone
        // scrolls the page, with the list laid out in full.
        val linearLayoutManager = object : LinearLayoutManager(mActivity){
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        findViewById<RecyclerView>(R.id.rv_individual_info).layoutManager = linearLayoutManager
        adapter = IndividualAdapter(mActivity)
        findViewById<RecyclerView>(R.id.rv_individual_info).adapter = adapter
        setClickListeners()
    }

    fun updateAuditStatus(){
        // A null verify_info or an unmatched key falls to the else branch, which shows the
        // logistics section. Every branch sets auditStatusShown, so top-bar switching is enabled
        // after the first call.
        when (CacheManager.individualModel.verify_info?.verify_status_key){
            AuditStatus.IN_AUDIT.value -> {
                findViewById<ConstraintLayout>(R.id.layoutHighlogisticsInfo).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.layout_individual_audit_status).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_individual_audit_center).setImageResource(R.drawable.icon_audit_in)
                findViewById<TextView>(R.id.tv_individual_audit_title_center).text = CacheManager.individualModel.verify_info?.verify_status_name
                findViewById<TextView>(R.id.tv_individual_audit_info).visibility = View.GONE
                auditStatusShown = true
            }
            AuditStatus.AUDIT_FAIL.value, AuditStatus.AUDIT_FROZON.value -> {
                findViewById<ConstraintLayout>(R.id.layoutHighlogisticsInfo).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.layout_individual_audit_status).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_individual_audit_center).setImageResource(R.drawable.icon_audit_fail)
                findViewById<TextView>(R.id.tv_individual_audit_title_center).text = CacheManager.individualModel.verify_info?.verify_status_name
                // A null refuse reason counts as empty, so the reason line is shown only when
                // there is text to put in it.
                if ((CacheManager.individualModel.verify_info?.verify_refuse_reason ?: "").isNotEmpty()){
                    findViewById<TextView>(R.id.tv_individual_audit_info).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_individual_audit_info).text = CacheManager.individualModel.verify_info?.verify_refuse_reason
                } else findViewById<TextView>(R.id.tv_individual_audit_info).visibility = View.GONE
                auditStatusShown = true
            }
            else -> {
                auditStatusShown = true
                findViewById<ConstraintLayout>(R.id.layout_individual_audit_status).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.layoutHighlogisticsInfo).show()
            }
        }
    }

    private fun setClickListeners() {
        findViewById<LinearLayout>(R.id.layoutUndoLogistics).setOnClickListener {
            updateLogisticPrivilege(OperateType.UNDO.value)
        }

        findViewById<TextView>(R.id.tvLogisticsSwitch).setOnClickListener {
            // When switchOn is true, the click opens the cancel dialog; when it is false, it opens
            // the marketing page.
            if (switchOn) showCancelLogisticDialog() else {
                HighLogisticMarketingHibridActivity.start(mActivity,"https://portal.example/crm/common/nologincheckrender/product/crm/page/betterlogistics")
            }
        }
        findViewById<TextView>(R.id.tvShopConsult).setOnClickListener {
            showPhoneDialog()
        }
    }

    private fun showCancelLogisticDialog(){
        // Gives an empty string when close_valid_time is null or empty; otherwise the time plus "
        // 0点", so "X" becomes "X 0点".
        val date = when{
            CacheManager.individualModel.logistic_info?.close_valid_time.isNullOrEmpty() -> ""
            else -> CacheManager.individualModel.logistic_info?.close_valid_time + " 0点"
        }
        // Falls back to an empty list when logistic_info or its display list is null.
        val contentList = CacheManager.individualModel.logistic_info?.logistic_privilege_display ?: arrayListOf()
        HighLogisticCanCelDialogActivity.start(mActivity,date, contentList)
    }

    fun updateLogisticPrivilege(updateInfo: String){
        // On Success, a switch_result of "1" only acts for UNDO, showing a toast and calling
        // refreshInfo. Any other switch_result shows fail_reason, or an empty toast when
        // fail_reason is null. ResultError shows its message. Other status types get no handling
        // here.
        NetworkClient.with(mActivity).request(UpdateLogisticData(updateInfo),UpdateLogisticTask::class.java){
            when(val result = it.resultStatus){
                is SealedResponseResultStatus.Success->{
                    if (result.guardResponse.result?.switch_result == "1"){
                        if (updateInfo == OperateType.UNDO.value) {
                            // The toast text is the resolved high_logistics string followed by a
                            // fixed suffix.
                            showCenterToast("${R.string.high_logistics.getStringFromRID()}恢复开通")
                            mActivity.refreshInfo()
                        }
                    }else {
                        showCenterToast(result.guardResponse.result?.fail_reason ?: "")
                    }
                }
                is SealedResponseResultStatus.ResultError->{
                    showCenterToast(result.errMsg)
                }

            }
        }
    }

    fun refreshData(){
        rebuildList()
    }

    /**
     * Keeps shop_info items ahead of charge_info items, and keeps only those with a non-empty url
     * or detail. notifyDataSetChanged redraws the whole list because the adapter gets no finer
     * change information.
     */
    private fun rebuildList(){
        mDatas.clear()
        mDatas.addAll(CacheManager.individualModel.shop_info.filter { !it.url.isNullOrEmpty() || !it.detail.isNullOrEmpty() })
        mDatas.addAll(CacheManager.individualModel.charge_info.filter { !it.url.isNullOrEmpty() || !it.detail.isNullOrEmpty() })
        adapter.setData(mDatas)
        adapter.notifyDataSetChanged()
    }

    private fun showPhoneDialog(){
        // The salesperson dialog needs a non-empty BD_phone; otherwise the dialog offers the
        // customer service number from resources.
        if (CacheManager.individualModel.verify_info != null && CacheManager.individualModel.verify_info?.BD_phone?.isNotEmpty() == true) {
            DialogBuilder.create(mActivity)
                .setTitle("联系业务员 ${CacheManager.individualModel.verify_info?.BD_name}")
                .setMessage(CacheManager.individualModel.verify_info?.BD_phone)
                .buttonBuilder()
                .addButton(DialogButton("取消", ButtonStyle.Normal, onClick = { it.dismiss() }))
                .addButton(DialogButton("呼叫", ButtonStyle.Primary, onClick = {
                    it.dismiss()
                    mActivity.makeCall(CacheManager.individualModel.verify_info?.BD_phone ?: "")
                }))
                .build()
                .show()
        }else {
            DialogBuilder.create(mActivity)
                .setTitle("联系客服")
                .setMessage(mActivity.getString(R.string.customer_service_phone))
                .buttonBuilder()
                .addButton(DialogButton("取消", ButtonStyle.Normal, onClick = { it.dismiss() }))
                .addButton(DialogButton("呼叫", ButtonStyle.Primary, onClick = {
                    it.dismiss()
                    mActivity.makeCall(mActivity.getString(R.string.customer_service_phone))
                }))
                .build()
                .show()
        }
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        // super runs first so the scroll state is updated before the listener compares t with the
        // tip's position.
        super.onScrollChanged(l, t, oldl, oldt)
        scrollListener.onScrollChange(this,l,t,oldl,oldt)
    }


}
