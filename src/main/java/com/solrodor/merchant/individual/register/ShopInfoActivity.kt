/*
 * The screen shows a merchant's three verification sections (basic, business and logistic), opens
 * SubShopVerifyInfoActivity to edit each one, and submits or withdraws the pending changes. Edits
 * live in CacheManager.getModifyInfoBasic(), modifyInfoBusiness and modifyInfoLogistic, shared state
 * that outlives this activity. onActivityResult writes those slots, and refreshSubtitles reads
 * them together with registerInfo to mark sections as modified. initData loads the server record
 * unless new_verity_status is 0, then sets read-only mode and which audit views are visible.
 * requestModify sends the cached edits and server data through chooseInfo and clears the cache
 * when the submit succeeds.
 */
package com.solrodor.merchant.individual.register

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.TextView
import com.solrodor.commonui.widget.pullrefresh.PullToRefreshLayout
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.getStringFromRID
import com.solrodor.merchant.common.setNoDoubleClickListener
import com.solrodor.merchant.common.showConfirmDialog
import com.solrodor.merchant.common.toIntEx
import com.solrodor.merchant.croutines.ContinuationCallback
import com.solrodor.merchant.ext.hide
import com.solrodor.merchant.ext.show
import com.solrodor.merchant.ext.showToast
import com.solrodor.merchant.individual.register.updatemerchant.IndividualRegActivity
import com.solrodor.merchant.model.BasicRegisterInfo
import com.solrodor.merchant.model.BusinessRegisterInfo
import com.solrodor.merchant.model.GetLogisticInfoModel
import com.solrodor.merchant.model.IndividualRegisterInfoModel
import com.solrodor.merchant.model.LogisticRegisterInfo
import com.solrodor.merchant.network.netservice.CancelVerifyTask
import com.solrodor.merchant.network.netservice.CancelVerifyTaskParams
import com.solrodor.merchant.network.netservice.GetLogisticInfoTask
import com.solrodor.merchant.network.netservice.GetLogisticInfoTaskParams
import com.solrodor.merchant.network.netservice.GetVerifyInfoTask
import com.solrodor.merchant.network.netservice.GetVerifyInfoTaskParams
import com.solrodor.merchant.network.netservice.SubmitVerifyInfoData
import com.solrodor.merchant.network.netservice.SubmitVerifyInfoTask
import com.solrodor.merchant.network.netservice.SubmitVerifyInfoTaskParams
import com.evrario.lib.nxdesign.dialog.ButtonStyle
import com.evrario.lib.nxdesign.dialog.DialogButton
import com.evrario.lib.nxdesign.dialog.DialogBuilder
import com.evrario.network.NetworkClient
import kotlinx.android.synthetic.main.activity_shop_info_b.*
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class ShopInfoActivity : BaseActivity() {

    /**
     * Holds the latest record loaded by initData. It stays null until a load succeeds, and also
     * when the status check skips the request, so every reader goes through ?. or Elvis defaults.
     */
    private var registerInfo: IndividualRegisterInfoModel? = null

    /**
     * This is true only when verify_status_key is 50 and is_had_been_verified is 0. In that mode
     * every section shows as modified and the recall button stays hidden.
     */
    private var isReadOnly = false

    /**
     * showLoading runs after the views exist, and the coroutine started by initData is what hides
     * the loader again.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_info_b)
        initViews()
        showLoading()
        initData()
    }

    private fun initViews() {
        tvName.text = CacheManager.getAccountInfoModel().account_name_ui
        // An empty phone hides the line instead of showing a blank one.
        if (CacheManager.getAccountInfoModel().account_phone.isEmpty()) {
            tvPhone.hide()
        } else {
            tvPhone.text = CacheManager.getAccountInfoModel().account_phone
            tvPhone.show()
        }
        tv_base_title_center_text.setText(R.string.shoo_info)
        tv_base_title_right_text.visibility = View.VISIBLE
        tv_base_title_right_text.text = getString(R.string.business_help)

        initListeners()
        initRefresh()
    }

    private fun initListeners() {
        tvCurrentInfo.setOnClickListener {
            startActivity(Intent(this, ShopInfoVerifyingActivity::class.java))
        }
        iv_base_title_left_img.setOnClickListener { finish() }
        tv_base_title_right_text.setOnClickListener {
            IndividualRegActivity.showCallDialog(
                this,
                CacheManager.getAccountInfoModel().individual_info?.BD_name ?: "",
                CacheManager.getAccountInfoModel().individual_info?.BD_phone ?: ""
            )
        }
        // Withdrawing the pending verification needs a confirmation dialog before requestCancel
        // runs.
        tvCancel.setNoDoubleClickListener {
            showConfirmDialog(this, R.string.clear_modify, R.string.do_not_recall, R.string.recall) {
                it.dismiss()
                requestCancel()
            }
        }
        // The editor gets the cached edit if there is one, otherwise the server's basic info.
        // Editing is allowed unless the server reports isCanModify false, and it defaults to true
        // before any record has loaded. All three editors share request code 1638, and
        // onActivityResult tells them apart by the returned INTENT_MODIFY_INFO_TYPE.
        sibBasic.setOnClickListener {
            val intent = Intent(this, SubShopVerifyInfoActivity::class.java).apply {
                putExtra("INTENT_MODIFY_INFO_TYPE", 1)
                putExtra("INTENT_MODIFY_INFO_DATA", CacheManager.getModifyInfoBasic() ?: registerInfo?.basic_info)
                putExtra("INTENT_ENABLE_MODIFY", registerInfo?.verify_info?.isCanModify ?: true)
            }
            startActivityForResult(intent, 1638)
        }
        sibBusiness.setOnClickListener {
            val intent = Intent(this, SubShopVerifyInfoActivity::class.java).apply {
                putExtra("INTENT_MODIFY_INFO_TYPE", 2)
                putExtra("INTENT_MODIFY_INFO_DATA", CacheManager.getModifyInfoBusiness() ?: registerInfo?.business_info)
                putExtra("INTENT_ENABLE_MODIFY", registerInfo?.verify_info?.isCanModify ?: true)
            }
            startActivityForResult(intent, 1638)
        }
        sibLogistic.setNoDoubleClickListener {
            go2EditLogisticInfo()
        }
        tv_next.setNoDoubleClickListener {
            requestModify()
        }
        tv_back.setOnClickListener {
            showRecallDialog()
        }
    }

    /**
     * "Recall" drops the cached edits before refreshViews, so the reload shows only server state.
     */
    private fun showRecallDialog() {
        DialogBuilder.create(this).setTitle(getStringFromRID(R.string.clear_modify))
            .addButton(
                DialogButton(getString(R.string.do_not_recall), ButtonStyle.Normal) { it.dismiss() }
            )
            .addButton(
                DialogButton(getString(R.string.recall), ButtonStyle.Primary) {
                    clearModifyInfo()
                    refreshViews()
                    it.dismiss()
                }
            )
            .build().show()
    }

    /**
     * 刷新View
     */
    private fun refreshViews() {
        // Hides the submit and recall buttons and the tips, restores the subtitles and puts the
        // logistic bar back to the account's type, then reloads. showLoading must come first
        // because initData is what hides it.
        tv_back.hide()
        tv_next.hide()
        cl_error_tips.visibility = View.GONE
        setSubtitleRes(sibBasic.subtitle)
        setSubtitleRes(sibBusiness.subtitle)
        setBarValue(sibLogistic, CacheManager.getAccountInfoModel().logistic_type)
        showLoading()
        initData()
    }

    /**
     * One rotate animation instance drives both the header and footer icons. Pulling down reruns
     * initData, which ends the refresh with setRefreshState(0), and load-more does nothing.
     */
    private fun initRefresh() {
        val header = findViewById<View>(R.id.recyclerview_header).findViewById<View>(R.id.refreshing_icon)
        val footer = findViewById<View>(R.id.recyclerview_footer).findViewById<View>(R.id.loading_icon)

        val rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotating) as RotateAnimation
        rotateAnimation.interpolator = LinearInterpolator()
        pullRefreshLayout.setHeaderAnimation(rotateAnimation, header)
        pullRefreshLayout.setFooterAnimation(rotateAnimation, footer)
        pullRefreshLayout.setOnRefreshListener(object : PullToRefreshLayout.PullToRefreshListener {
            override fun onRefresh(pullToRefreshLayout: PullToRefreshLayout?) {
                initData()
            }

            override fun onLoadMore(pullToRefreshLayout: PullToRefreshLayout?) {
            }

        })
    }

    /**
     * Basic info, cached or from the server, must exist first because the available logistic list
     * is loaded from it. Both the full list and the available list are fetched, and the loader is
     * hidden before anything is checked. An empty or null full list ends the call silently.
     */
    private fun go2EditLogisticInfo() {
        launch {
            val basicInfo = CacheManager.getModifyInfoBasic() ?: (registerInfo?.basic_info)
            if (basicInfo == null) {
                showToast(R.string.plz_complete_base_verify_info)
                return@launch
            }
            showLoading()
            val logisticList =
                suspendCancellableCoroutine<GetLogisticInfoModel?> { continuation ->
                    NetworkClient.with(this@ShopInfoActivity)
                        .request(GetLogisticInfoTaskParams(), GetLogisticInfoTask::class.java, ContinuationCallback(continuation))
                }?.logistic_list

            val availableLogisticList =
                loadAvailableLogisticList(
                    this@ShopInfoActivity,
                    basicInfo,
                    false
                )

            hideLoading()
            if (logisticList.isNullOrEmpty()) {
                return@launch
            }

            // Runs before the intent is built, so a cached logistic edit that is no longer allowed
            // is already null when it is put into the extras.
            applyLogisticFilter(availableLogisticList)

            val intent = Intent(this@ShopInfoActivity, SubShopVerifyInfoActivity::class.java).apply {
                putExtra("INTENT_MODIFY_INFO_TYPE", 3)
                putExtra("INTENT_MODIFY_INFO_DATA", CacheManager.getModifyInfoLogistic())
                putExtra("INTENT_CURRENT_INFO_DATA", registerInfo?.logistic_info)
                putExtra("INTENT_ENABLE_MODIFY", registerInfo?.verify_info?.isCanModify ?: true)
                putExtra("INTENT_MODIFY_INFO_IS_VERIFYING", registerInfo?.verify_info?.isVerifying ?: false)
                // Only logistic types contained in the available list stay selectable
                if (availableLogisticList != null) {
                    // Each entry is enabled only if some available Int, as text, equals its
                    // logistic_type. For example, available [1, 3] enables types "1" and "3" and
                    // disables "2". When the available list is null, entries keep their existing
                    // state.
                    logisticList.forEach { info ->
                        info.setEnable(availableLogisticList.find { it.toString() == info.logistic_type } != null)
                    }
                }
                putExtra("INTENT_MODIFY_INFO_EX_DATA", logisticList)
            }
            startActivityForResult(intent, 1638)
        }
    }

    /**
     * Drops the cached logistic edit when nothing is available or the cached type is not in the
     * list. For example, a cached "2" with available [1, 3] is cleared, and the bar falls back to
     * the server's logistic_type, or null without a record.
     */
    private fun applyLogisticFilter(availableLogisticList: ArrayList<Int>?) {
        if (availableLogisticList.isNullOrEmpty() || !availableLogisticList.contains(CacheManager.getModifyInfoLogistic()?.logistic_type.toIntEx())) {
            CacheManager.setModifyInfoLogistic(null)
            setBarValue(
                sibLogistic,
                if (registerInfo?.logistic_info?.logistic_type != null) {
                    registerInfo?.logistic_info?.logistic_type
                } else null
            )
            // In read-only mode the logistic section must still read as modified after the cache
            // is cleared.
            if (isReadOnly) {
                showModifiedWaitVerify(sibLogistic.subtitle)
            }
        }
    }

    /**
     * A non-null response means the withdrawal succeeded. The screen then reloads through
     * initData, which hides the loader itself, so hideLoading here runs only on a null result.
     */
    private fun requestCancel() {
        showLoading()
        launch {
            suspendCancellableCoroutine<SubmitVerifyInfoData?> { continuation ->
                NetworkClient.with(this@ShopInfoActivity)
                    .request(CancelVerifyTaskParams(), CancelVerifyTask::class.java, ContinuationCallback(continuation))
            }?.let {
                showToast(R.string.recalled_verify_data)
                initData()
                return@launch
            }
            hideLoading()
        }
    }

    private fun requestModify() {
        launch {
            // This flag comes from verify_status_key being nonzero, not from
            // verify_info.isVerifying. Without a pending verification all three sections must be
            // edited before submitting. While verifying, partial edits are accepted and 1 is sent
            // as the last parameter.
            val isVerifying = (registerInfo?.verify_info?.verify_status_key ?: 0) != 0
            if (!isVerifying && !isAllModifyInfoReady()) {
                showToast(R.string.plz_complete_all_verify_info)
                return@launch
            }
            showLoading()

            // A logistic entry is sent only when a cached edit exists and chooseInfo returns
            // non-null. It carries the new type plus the account's current type as
            // logistic_type_before_submit.
            val logisticRegisterInfo =
                if (CacheManager.getModifyInfoLogistic() != null && chooseInfo(CacheManager.getModifyInfoLogistic(), registerInfo?.logistic_info) != null) {
                    LogisticRegisterInfo(logistic_type = CacheManager.getModifyInfoLogistic()?.logistic_type, logistic_type_before_submit = CacheManager.getAccountInfoModel().logistic_type)
                } else {
                    null
                }

            val params = SubmitVerifyInfoTaskParams(
                chooseInfo(CacheManager.getModifyInfoBasic(), registerInfo?.basic_info),
                chooseInfo(CacheManager.getModifyInfoBusiness(), registerInfo?.business_info),
                logisticRegisterInfo,
                if (isVerifying) 1 else 0
            )
            val data =
                suspendCancellableCoroutine<SubmitVerifyInfoData?> { continuation ->
                    NetworkClient.with(this@ShopInfoActivity)
                        .request(params, SubmitVerifyInfoTask::class.java, ContinuationCallback(continuation))
                }
            // On a null response only the loader is hidden, and the cached edits stay for another
            // try.
            hideLoading()
            data?.let {
                showToast(R.string.submit_verify_info_success)
                clearModifyInfo()
                finish()
            }
        }
    }

    /**
     * CacheManager outlives this activity, so edits that are not cleared here reappear the next
     * time the screen opens.
     */
    private fun clearModifyInfo() {
        CacheManager.setModifyInfoBasic(null)
        CacheManager.setModifyInfoBusiness(null)
        CacheManager.setModifyInfoLogistic(null)
    }

    private fun initData() {
        launch {
            // A status of 0 means there is no record to fetch. The bars are reset to "wait
            // complete", and the subtitles reflect only the cached edits.
            if (CacheManager.getAccountInfoModel().individual_info?.new_verity_status == 0) {
                hideLoading()
                resetBars()
                refreshSubtitles()
                pullRefreshLayout.setRefreshState(0)
                return@launch
            }
            val model = suspendCancellableCoroutine<IndividualRegisterInfoModel?> { continuation ->
                NetworkClient.with(this@ShopInfoActivity)
                    .request(GetVerifyInfoTaskParams(), GetVerifyInfoTask::class.java, ContinuationCallback(continuation))
            }
            hideLoading()
            pullRefreshLayout.setRefreshState(0)
            if (model == null) return@launch
            registerInfo = model
            isReadOnly =
                model.verify_info?.verify_status_key == 50 && CacheManager.getAccountInfoModel().is_had_been_verified == 0
            // In read-only mode each section that has a cached edit is overwritten with the
            // server's version, so the cache mirrors the record under review. Sections without
            // edits stay null.
            if (isReadOnly) {
                if (CacheManager.getModifyInfoBasic() != null) {
                    CacheManager.setModifyInfoBasic(model.basic_info)
                }
                if (CacheManager.getModifyInfoBusiness() != null) {
                    CacheManager.setModifyInfoBusiness(model.business_info)
                }
                if (CacheManager.getModifyInfoLogistic() != null) {
                    CacheManager.setModifyInfoLogistic(model.logistic_info)
                }
                tv_back.hide()
            }

            // The pending tip shows during verification. The link to the current info shows only
            // for accounts verified before.
            if (model.verify_info?.isVerifying == true) {
                cl_error_tips1.show()
                if (CacheManager.getAccountInfoModel().is_had_been_verified == 1) {
                    tvCurrentInfo.show()
                }
            } else {
                cl_error_tips1.hide()
                tvCurrentInfo.hide()
            }

            // The audit flow replaces the shop card while verification is pending or has failed.
            if (model.verify_info?.isVerifying == true || model.verify_info?.isFailed == true) {
                auditFlowView.show()
                clShopCard.hide()
                model.verify_info?.let { auditFlowView.updateStatus(it) }
            } else {
                auditFlowView.hide()
                clShopCard.show()
            }

            if (model.logistic_cancel_text.isNullOrEmpty()) {
                tvErrorTips.hide()
            } else {
                tvErrorTips.text = model.logistic_cancel_text
                tvErrorTips.show()
            }

            refreshSubtitles()
        }
    }

    /**
     * Puts all three bars back to "wait complete" and hides the logistic icons, for accounts with
     * no verification record.
     */
    private fun resetBars() {
        setBarValue(sibLogistic, null)
        setSubtitleRes(sibBasic.subtitle, R.string.wait_complete)

        setSubtitleRes(sibBusiness.subtitle, R.string.wait_complete)

        sibLogistic.iconText.hide()
        sibLogistic.leftIcon.hide()
        setSubtitleRes(sibLogistic.subtitle, R.string.wait_complete)
    }

    /**
     * resultCode is ignored, and only data returned under request 1638 counts. The as? cast yields
     * null on a type mismatch, which clears that slot. An unknown type returns without refreshing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1638 && data != null) {
            val type = data.getIntExtra("INTENT_MODIFY_INFO_TYPE", 0)
            val modifyData = data.getSerializableExtra("INTENT_MODIFY_INFO_DATA")
            when (type) {
                1 -> CacheManager.setModifyInfoBasic(modifyData as? BasicRegisterInfo)
                2 -> CacheManager.setModifyInfoBusiness(modifyData as? BusinessRegisterInfo)
                3 -> CacheManager.setModifyInfoLogistic(modifyData as? LogisticRegisterInfo)
                else -> return
            }
            refreshSubtitles()
        }
    }

    /**
     * A section is marked modified when chooseInfo returns non-null or the screen is read-only.
     * This method never resets a subtitle; only refreshViews and resetBars do.
     */
    private fun refreshSubtitles() {
        if (chooseInfo(CacheManager.getModifyInfoBasic(), registerInfo?.basic_info) != null || isReadOnly) {
            showModifiedWaitVerify(sibBasic.subtitle)
        }
        if (chooseInfo(CacheManager.getModifyInfoBusiness(), registerInfo?.business_info) != null || isReadOnly) {
            showModifiedWaitVerify(sibBusiness.subtitle)
        }
        if (chooseInfo(CacheManager.getModifyInfoLogistic(), registerInfo?.logistic_info) != null || isReadOnly) {
            // While verifying, the bar shows the server's logistic type. Otherwise it shows the
            // cached edit, falling back to the account's type.
            setBarValue(
                sibLogistic,
                if (registerInfo?.verify_info?.isVerifying == true) {
                    registerInfo?.logistic_info?.logistic_type
                } else {
                    CacheManager.getModifyInfoLogistic()?.logistic_type ?: CacheManager.getAccountInfoModel().logistic_type
                }
            )
            showModifiedWaitVerify(sibLogistic.subtitle)
        } else if (registerInfo?.verify_info?.verify_status_key != null) {
            setBarValue(
                sibLogistic,
                when (registerInfo?.verify_info?.isVerifying ?: false) {
                    true -> registerInfo?.logistic_info?.logistic_type
                    else -> CacheManager.getAccountInfoModel().logistic_type
                }
            )
        }
    }

    /**
     * Shows the submit button, and the recall button only outside read-only mode, together with
     * the tip. After a failed verification the audit flow is hidden once an edit exists.
     */
    private fun showModifiedWaitVerify(subtitle: TextView) {
        setModifiedSubtitleRes(subtitle, R.string.modified_wait_verify)
        tv_next.visibility = View.VISIBLE
        if (!isReadOnly) {
            tv_back.visibility = View.VISIBLE
        }
        cl_error_tips.visibility = View.VISIBLE
        if (registerInfo?.verify_info?.isFailed == true) {
            auditFlowView.hide()
        }
    }

    /**
     * Submitting outside a pending verification requires an edit in all three slots.
     */
    private fun isAllModifyInfoReady() =
        CacheManager.getModifyInfoBasic() != null && CacheManager.getModifyInfoBusiness() != null && CacheManager.getModifyInfoLogistic() != null

}
