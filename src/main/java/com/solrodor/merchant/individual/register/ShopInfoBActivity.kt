/*
 * Shows a merchant's shop info in three sections (basic, business, logistic), lets the user edit
 * each one in SubShopVerifyInfoActivity, and submits the edits for verification. Edits that are
 * not yet submitted are kept in CacheManager.getModifyInfoBasic(), modifyInfoBusiness and
 * modifyInfoLogistic, which onActivityResult fills. They are compared against the server copy in
 * registerInfoModel through the diff functions, and refreshSubtitles turns any difference into a
 * wait-verify subtitle. initData loads the server state, and every path that changes state ends in
 * refreshSubtitles. Network calls run in uiScope coroutines on the main dispatcher, so views
 * are updated directly after each suspending call returns.
 */
package com.solrodor.merchant.individual.register

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.TextView
import com.solrodor.commonui.widget.recyclerview.PullToRefreshLayout
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.getStringFromRID
import com.solrodor.merchant.common.setNoDoubleClickListener
import com.solrodor.merchant.common.showConfirmDialog
import com.solrodor.merchant.common.toIntEx
import com.solrodor.merchant.ext.hide
import com.solrodor.merchant.ext.show
import com.solrodor.merchant.ext.showToast
import com.solrodor.merchant.individual.register.updatemerchant.IndividualRegActivity
import com.solrodor.merchant.model.BasicRegisterInfo
import com.solrodor.merchant.model.BusinessRegisterInfo
import com.solrodor.merchant.model.IndividualRegisterInfoModel
import com.solrodor.merchant.model.LogisticRegisterInfo
import com.solrodor.merchant.network.network
import com.solrodor.merchant.network.netservice.CancelVerifyTask
import com.solrodor.merchant.network.netservice.CancelVerifyTaskParams
import com.solrodor.merchant.network.netservice.GetLogisticInfoTask
import com.solrodor.merchant.network.netservice.GetLogisticInfoTaskParams
import com.solrodor.merchant.network.netservice.GetVerifyInfoTask
import com.solrodor.merchant.network.netservice.GetVerifyInfoTaskParams
import com.solrodor.merchant.network.netservice.SubmitVerifyInfoTask
import com.solrodor.merchant.network.netservice.SubmitVerifyInfoTaskParams
import com.evrario.lib.nxdesign.dialog.DialogButton
import com.evrario.lib.nxdesign.dialog.ButtonStyle
import com.evrario.lib.nxdesign.dialog.DialogBuilder
import java.io.Serializable
import kotlinx.android.synthetic.main.activity_shop_info_b.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class ShopInfoBActivity : BaseActivity() {

    /**
     * Holds the last successful GetVerifyInfoTask result and stays null until one arrives, so
     * every read has a fallback: isCanModify becomes true and the status key becomes 0.
     */
    private var registerInfoModel: IndividualRegisterInfoModel? = null
    /**
     * Set by initData when the status key is 50 and is_had_been_verified is 0. While it is true,
     * all three subtitles show wait-verify whatever the diffs say, and tv_back is kept hidden.
     */
    private var pendingVerify = false
    private val uiScope = MainScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_info_b)
        // bindAccountInfo also wires the clicks and pull-to-refresh, so it needs the synthetic
        // views from setContentView and runs before initData updates them.
        bindAccountInfo()
        // This dialog is dismissed inside initData's coroutine, on every path.
        showLoading()
        initData()
    }

    override fun onDestroy() {
        uiScope.cancel()
        super.onDestroy()
    }

    private fun bindAccountInfo() {
        tvName.text = CacheManager.getAccountInfoModel().account_name_ui
        // An empty phone number hides the view instead of leaving a blank line.
        if (CacheManager.getAccountInfoModel().account_phone.isEmpty()) {
            tvPhone.hide()
        } else {
            tvPhone.text = CacheManager.getAccountInfoModel().account_phone
            tvPhone.show()
        }
        tv_base_title_center_text.setText(R.string.shoo_info)
        tv_base_title_right_text.visibility = View.VISIBLE
        tv_base_title_right_text.text = getString(R.string.business_help)
        initAction()
        initRefresh()
    }

    private fun initAction() {
        iv_base_title_left_img.setOnClickListener {
            finish()
        }
        tv_base_title_right_text.setOnClickListener {
            // BD name and phone fall back to empty strings when individual_info is null.
            IndividualRegActivity.start(
                this,
                CacheManager.getAccountInfoModel().individual_info?.BD_name ?: "",
                CacheManager.getAccountInfoModel().individual_info?.BD_phone ?: ""
            )
        }
        tvCancel.setNoDoubleClickListener {
            // Unlike tv_back's recall, which only drops local edits, confirming here withdraws the
            // submitted verification on the server through requestCancel.
            showConfirmDialog(R.string.clear_modify, R.string.do_not_recall, R.string.recall) {
                it.dismiss()
                requestCancel()
            }
        }
        sibBasic.setOnClickListener {
            val intent = Intent(this, SubShopVerifyInfoActivity::class.java).apply {
                putExtra("INTENT_MODIFY_INFO_TYPE", 1)
                // The locally edited copy wins over the server copy, so the sub-screen reopens
                // with unsubmitted edits. If neither exists, the extra is null.
                putExtra("INTENT_MODIFY_INFO_DATA", CacheManager.getModifyInfoBasic() ?: registerInfoModel?.basic_info as? Serializable)
                // Editing is allowed while no verify info has been loaded.
                putExtra("INTENT_ENABLE_MODIFY", registerInfoModel?.verify_info?.isCanModify ?: true)
            }
            // All three sections use request code 1638. onActivityResult tells them apart by the
            // INTENT_MODIFY_INFO_TYPE in the returned data.
            startActivityForResult(intent, 1638)
        }
        sibBusiness.setOnClickListener {
            val intent = Intent(this, SubShopVerifyInfoActivity::class.java).apply {
                putExtra("INTENT_MODIFY_INFO_TYPE", 2)
                putExtra("INTENT_MODIFY_INFO_DATA", CacheManager.getModifyInfoBusiness() ?: registerInfoModel?.business_info as? Serializable)
                putExtra("INTENT_ENABLE_MODIFY", registerInfoModel?.verify_info?.isCanModify ?: true)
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

    private fun showRecallDialog() {
        DialogBuilder.create(this)
            .setMessage(getStringFromRID(R.string.clear_modify))
            .addButton(
                DialogButton(
                    getString(R.string.do_not_recall),
                    ButtonStyle.Normal,
                    {
                        it.dismiss()
                    })
            )
            .addButton(
                DialogButton(
                    getString(R.string.recall),
                    ButtonStyle.Primary,
                    {
                        // Clears all three cached edits and reloads, so each subtitle falls back
                        // to the server state.
                        clearModifyInfo()
                        refreshState()
                        it.dismiss()
                    })
            )
            .build()
            .show()
    }

    private fun refreshState() {
        // Hides the buttons and the error tip. They come back only if showWaitVerify runs again
        // during the reload's refreshSubtitles.
        tv_back.hide()
        tv_next.hide()
        cl_error_tips.visibility = View.GONE
        sibBasic.subtitle.setTextAndColor()
        sibBusiness.subtitle.setTextAndColor()
        sibLogistic.setLogisticType(CacheManager.getAccountInfoModel().logistic_type)
        showLoading()
        initData()
    }

    private fun initRefresh() {
        val header = findViewById<View>(R.id.recyclerview_header)
        val footer = findViewById<View>(R.id.recyclerview_footer)
        val refreshingIcon = header.findViewById<View>(R.id.refreshing_icon)
        val loadingIcon = footer.findViewById<View>(R.id.loading_icon)
        // The header and footer icons share one rotate animation. The linear interpolator keeps
        // the spin at a constant speed.
        val rotate = AnimationUtils.loadAnimation(this, R.anim.rotating) as RotateAnimation
        val lin = LinearInterpolator()
        rotate.interpolator = lin
        val pullRefreshLayout = pullRefreshLayout
        pullRefreshLayout.setRefreshingAnimation(
            rotate,
            refreshingIcon
        )
        pullRefreshLayout.setLoadingAnimation(rotate, loadingIcon)
        pullRefreshLayout.setOnRefreshListener(object : PullToRefreshLayout.OnRefreshListener {
            // Load-more does nothing; only pull-down refresh reloads the data.
            override fun onLoadMore(layout: PullToRefreshLayout?) {
            }

            override fun onRefresh(layout: PullToRefreshLayout?) {
                // initData ends the refresh with refreshFinish(0) on every path.
                initData()
            }
        })
    }

    private fun go2EditLogisticInfo() {
        uiScope.launch(Dispatchers.Main) {
            // The logistic editor needs basic info, either edited or from the server, because
            // requestAvailableLogisticTypes takes it as input.
            val basicInfo = CacheManager.getModifyInfoBasic() ?: registerInfoModel?.basic_info
            if (basicInfo == null) {
                showToast(R.string.plz_complete_base_verify_info)
                return@launch
            }
            showLoading()
            // Runs two requests one after the other: first the full logistic list, then the types
            // allowed for this basic info.
            val result = network(this@ShopInfoBActivity, GetLogisticInfoTaskParams(), GetLogisticInfoTask::class.java)?.logistic_list
            val logisticTypes = requestAvailableLogisticTypes(this@ShopInfoBActivity, basicInfo, false)
            hideLoading()
            // A failed or empty list stops here without opening the editor. The loading dialog has
            // already been dismissed.
            if (result.isNullOrEmpty()) return@launch
            // Runs before the intent is built, so a cached logistic edit whose type is no longer
            // available is dropped and not sent as INTENT_MODIFY_INFO_DATA.
            updateLogisticBar(logisticTypes)

            val intent = Intent(
                this@ShopInfoBActivity,
                SubShopVerifyInfoActivity::class.java
            ).apply {
                putExtra("INTENT_MODIFY_INFO_TYPE", 3)
                putExtra("INTENT_MODIFY_INFO_DATA", CacheManager.getModifyInfoLogistic())
                putExtra("INTENT_CURRENT_INFO_DATA", registerInfoModel?.logistic_info)
                putExtra("INTENT_ENABLE_MODIFY", registerInfoModel?.verify_info?.isCanModify ?: true)
                putExtra(
                    "INTENT_MODIFY_INFO_IS_VERIFYING",
                    registerInfoModel?.verify_info?.isVerifying ?: false
                )
                // An entry is enabled when its logistic_type string equals one available Int's
                // toString. For example, available [1, 3] enables entries "1" and "3" and disables
                // "2". If logisticTypes is null, isEnable keeps the server's value.
                logisticTypes?.let { availableTypes ->
                    result.forEach { logisticTypeListModel ->
                        logisticTypeListModel.isEnable =
                            availableTypes.any { logisticTypeModel ->
                                logisticTypeModel.toString() == logisticTypeListModel.logistic_type
                            }
                    }
                }
                // The list is added after its isEnable flags are set, so the editor receives the
                // marked entries.
                putExtra("INTENT_MODIFY_INFO_EX_DATA", result)
            }
            startActivityForResult(
                intent,
                1638
            )
        }
    }

    // Drops the pending logistic change unless its type is still among the available ones
    private fun updateLogisticBar(logisticTypes: ArrayList<Int>?) {
        // toIntEx turns the cached string type into an Int for the membership test. A null or
        // empty available list always drops the edit and resets the bar to the server's type.
        if (logisticTypes.isNullOrEmpty() || CacheManager.getModifyInfoLogistic()?.logistic_type.toIntEx() !in logisticTypes) {
            CacheManager.setModifyInfoLogistic(null)
            sibLogistic.setLogisticType(
                registerInfoModel?.logistic_info?.logistic_type
            )
            // The reset above clears the bar's subtitle state, so wait-verify is applied again
            // because pending verification overrides the diff.
            if (pendingVerify) {
                showWaitVerify(sibLogistic.subtitle)
            }
        }
    }

    private fun requestCancel() {
        showLoading()
        uiScope.launch(Dispatchers.Main) {
            val result = network(
                this@ShopInfoBActivity,
                CancelVerifyTaskParams(),
                CancelVerifyTask::class.java
            )
            // On success, initData reloads the data and later dismisses the dialog. On a null
            // result the dialog must be dismissed here instead.
            result?.let {
                showToast(R.string.recalled_verify_data)
                tv_back.hide()
                tv_next.hide()
                cl_error_tips.visibility = View.GONE
                sibBasic.subtitle.setTextAndColor()
                sibBusiness.subtitle.setTextAndColor()
                initData()
            } ?: run {
                hideLoading()
            }
        }
    }

    private fun requestModify() {
        uiScope.launch(Dispatchers.Main) {
            // A record with no verify info counts as status 0.
            val status = registerInfoModel?.verify_info?.verify_status_key ?: 0
            // Any nonzero status sends original as 1. Only status 0 requires all three sections to
            // be edited: for example, with status 0 and only basic edited, the toast shows and
            // nothing is sent.
            val original = if (status != 0) 1 else 0
            if (original == 0 && !isModifyInfoComplete()) {
                showToast(R.string.plz_complete_all_verify_info)
                return@launch
            }
            showLoading()
            // A logistic change is sent only when diffLogisticInfo finds a difference from the
            // server copy. Even then it carries just the old and new type, and the old type comes
            // from the account rather than from the server's logistic_info.
            val logisticInfo = CacheManager.getModifyInfoLogistic()?.run {
                val currentInfo = registerInfoModel?.logistic_info
                diffLogisticInfo(this, currentInfo)?.let {
                    LogisticRegisterInfo(
                        origin_logistic_type = CacheManager.getAccountInfoModel().logistic_type,
                        logistic_type = CacheManager.getModifyInfoLogistic()?.logistic_type
                    )
                }
            }
            // The results of diffBasicInfo and diffBusinessInfo are sent as they are.
            // refreshSubtitles treats a null result from these functions as "no change".
            network(
                this@ShopInfoBActivity,
                SubmitVerifyInfoTaskParams(
                    diffBasicInfo(
                        CacheManager.getModifyInfoBasic(),
                        registerInfoModel?.basic_info
                    ),
                    diffBusinessInfo(
                        CacheManager.getModifyInfoBusiness(),
                        registerInfoModel?.business_info
                    ), logisticInfo, original
                ),
                SubmitVerifyInfoTask::class.java
            )?.let {
                hideLoading()
                showToast(R.string.submit_verify_info_success)
                // Clearing the cache before finish stops the submitted edits from showing up as
                // pending when the screen opens again.
                clearModifyInfo()
                finish()
            } ?: run {
                hideLoading()
            }
        }
    }

    private fun clearModifyInfo() {
        CacheManager.setModifyInfoBasic(null)
        CacheManager.setModifyInfoBusiness(null)
        CacheManager.setModifyInfoLogistic(null)
    }

    private fun initData() {
        uiScope.launch(Dispatchers.Main) {
            // When individual_info exists with new_verity_status 0, nothing is fetched. All
            // sections show wait-complete and registerInfoModel keeps its previous value.
            CacheManager.getAccountInfoModel().individual_info?.let {
                if (it.new_verity_status == 0) {
                    hideLoading()
                    showWaitComplete()
                    refreshSubtitles()
                    pullRefreshLayout.refreshFinish(0)
                    return@launch
                }
            }
            val result = network(
                this@ShopInfoBActivity,
                GetVerifyInfoTaskParams(),
                GetVerifyInfoTask::class.java
            )
            // A null result only dismisses the loading dialog and the refresh spinner.
            result?.let {
                hideLoading()
                pullRefreshLayout.refreshFinish(0)
                registerInfoModel = it
                pendingVerify =
                    it.verify_info?.verify_status_key == 50 && CacheManager.getAccountInfoModel().is_had_been_verified == 0
                if (pendingVerify) {
                    // Under pending verification, each section the user had edited is replaced
                    // with the server copy, so its diff becomes empty and its subtitle shows only
                    // because of pendingVerify. Sections still null stay null.
                    if (CacheManager.getModifyInfoBasic() != null) {
                        CacheManager.setModifyInfoBasic(it.basic_info)
                    }
                    if (CacheManager.getModifyInfoBusiness() != null) {
                        CacheManager.setModifyInfoBusiness(it.business_info)
                    }
                    if (CacheManager.getModifyInfoLogistic() != null) {
                        CacheManager.setModifyInfoLogistic(it.logistic_info)
                    }
                    tv_back.hide()
                }
                if (it.verify_info?.isVerifying == true) {
                    cl_error_tips1.show()
                } else {
                    cl_error_tips1.hide()
                }
                // A record that is verifying or failed shows the audit flow instead of the shop
                // card. showWaitVerify later hides the flow again for a failed record.
                if (it.verify_info?.isVerifying == true || it.verify_info?.isFailed == true) {
                    auditFlowView.show()
                    clShopCard.hide()
                    it.verify_info?.let {
                        auditFlowView.setInitInfo(it)
                    }
                } else {
                    auditFlowView.hide()
                    clShopCard.show()
                }
                // A non-empty logistic_cancel_text is shown as an error tip; otherwise the tip is
                // hidden.
                if (!it.logistic_cancel_text.isNullOrEmpty()) {
                    tvErrorTips.text = it.logistic_cancel_text
                    tvErrorTips.show()
                } else {
                    tvErrorTips.hide()
                }
                // Subtitles are computed last because they read the registerInfoModel and
                // pendingVerify values set above.
                refreshSubtitles()
            } ?: run {
                hideLoading()
                pullRefreshLayout.refreshFinish(0)
            }
        }
    }

    private fun showWaitComplete() {
        // The null type clears the logistic bar before its icons are hidden.
        sibLogistic.setLogisticType(null)
        sibBasic.subtitle.setTextAndColor(R.string.wait_complete)
        sibBusiness.subtitle.setTextAndColor(R.string.wait_complete)
        sibLogistic.iconText.hide()
        sibLogistic.leftIcon.hide()
        sibLogistic.subtitle.setTextAndColor(R.string.wait_complete)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a null data Intent is ignored; resultCode is not checked, so any returned Intent
        // with a known type overwrites that section's cache.
        if (requestCode == 1638 && data != null) {
            val type = data.getIntExtra("INTENT_MODIFY_INFO_TYPE",0)
            val info = data.getSerializableExtra("INTENT_MODIFY_INFO_DATA")
            when(type){
                1 -> {
                    // If the extra is missing or has the wrong class, as? yields null, which
                    // clears that section's edit.
                    CacheManager.setModifyInfoBasic(info as? BasicRegisterInfo)
                }
                2 -> {
                    CacheManager.setModifyInfoBusiness(info as? BusinessRegisterInfo)
                }
                3 ->{
                    CacheManager.setModifyInfoLogistic(info as? LogisticRegisterInfo)
                }
                else -> return
            }
            // For the basic and business subtitles this only adds wait-verify states and never
            // resets an earlier one.
            refreshSubtitles()
        }
    }

    private fun refreshSubtitles() {
        val basicInfo = CacheManager.getModifyInfoBasic()
        // A non-null diff means the edit differs from the server copy.
        if (diffBasicInfo(basicInfo, registerInfoModel?.basic_info) != null || pendingVerify) {
            showWaitVerify(sibBasic.subtitle)
        }
        val businessInfo = CacheManager.getModifyInfoBusiness()
        if (diffBusinessInfo(businessInfo, registerInfoModel?.business_info) != null || pendingVerify) {
            showWaitVerify(sibBusiness.subtitle)
        }
        val logisticInfo = CacheManager.getModifyInfoLogistic()
        if (diffLogisticInfo(logisticInfo, registerInfoModel?.logistic_info) != null || pendingVerify) {
            // While verification is in progress, the bar shows the type already submitted to the
            // server. Otherwise it shows the local edit, then falls back to the account's type.
            val logistic_type = if (registerInfoModel?.verify_info?.isVerifying == true) {
                registerInfoModel?.logistic_info?.logistic_type
            } else {
                CacheManager.getModifyInfoLogistic()?.logistic_type
                    ?: CacheManager.getAccountInfoModel().logistic_type
            }
            sibLogistic.setLogisticType(logistic_type)
            showWaitVerify(sibLogistic.subtitle)
        } else {
            // Without loaded verify info, the bar keeps whatever it was last set to.
            if (registerInfoModel?.verify_info?.verify_status_key != null) {
                val logistic_type = if (registerInfoModel?.verify_info?.isVerifying == true) {
                    registerInfoModel?.logistic_info?.logistic_type
                } else
                    CacheManager.getAccountInfoModel().logistic_type
                sibLogistic.setLogisticType(logistic_type)
            }
        }
    }

    private fun showWaitVerify(subtitleTv: TextView) {
        // Also shows the submit button and the tips block. The recall button stays hidden while
        // pendingVerify is set.
        subtitleTv.setModifiedTextAndColor(R.string.modified_wait_verify)
        tv_next.visibility = View.VISIBLE
        if (!pendingVerify) {
            tv_back.visibility = View.VISIBLE
        }
        cl_error_tips.visibility = View.VISIBLE
        // For a failed record, showing a pending edit hides the audit flow view.
        if (registerInfoModel?.verify_info?.isFailed == true) {
            auditFlowView.hide()
        }
    }

    private fun isModifyInfoComplete(): Boolean {
        // Called only when the status is 0, and then every section needs a local edit, even one
        // equal to the server copy.
        return CacheManager.getModifyInfoBasic() != null && CacheManager.getModifyInfoBusiness() != null && CacheManager.getModifyInfoLogistic() != null
    }

}
