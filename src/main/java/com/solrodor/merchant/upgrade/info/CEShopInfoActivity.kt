/*
 * Shows the merchant's verification profile, lets the user edit its basic and business sections,
 * and then submits or withdraws those edits. Edits made in SubShopVerifyInfoActivity come back
 * through onActivityResult and are kept in the CacheManager modifyInfo fields, which outlive this
 * screen until a submit or a discard clears them. initData loads the server record into
 * individualInfo and sets canModify, and refreshModifyStatus then marks each section that has
 * data. Because refreshModifyStatus reads individualInfo and canModify, it gives a complete
 * picture only after initData has stored them. Every network call runs in a coroutine behind the
 * loading indicator.
 */
package com.solrodor.merchant.upgrade.info

import androidx.lifecycle.lifecycleScope
import android.app.Activity
import android.content.Context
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
import com.solrodor.merchant.common.croutines.network
import com.solrodor.merchant.common.getStringFromRID
import com.solrodor.merchant.common.setNoDoubleClickListener
import com.solrodor.merchant.common.showConfirmDialog
import com.solrodor.merchant.ext.hide
import com.solrodor.merchant.ext.show
import com.solrodor.merchant.ext.showToast
import com.solrodor.merchant.model.BasicRegisterInfo
import com.solrodor.merchant.model.BusinessRegisterInfo
import com.solrodor.merchant.model.IndividualRegisterInfoModel
import com.solrodor.merchant.model.LogisticRegisterInfo
import com.solrodor.merchant.network.netservice.CancelVerifyTask
import com.solrodor.merchant.network.netservice.CancelVerifyTaskParams
import com.solrodor.merchant.network.netservice.GetVerifyInfoTask
import com.solrodor.merchant.network.netservice.GetVerifyInfoTaskParams
import com.solrodor.merchant.network.netservice.SubmitVerifyInfoData
import com.solrodor.merchant.network.netservice.SubmitVerifyInfoTask
import com.solrodor.merchant.network.netservice.SubmitVerifyInfoTaskParams
import com.solrodor.merchant.upgrade.c2b.IndividualRegActivity
import com.solrodor.merchant.upgrade.pick
import com.solrodor.merchant.upgrade.setSubtitle
import com.solrodor.merchant.upgrade.setSubtitleTip
import com.evrario.lib.nxdesign.dialog.DialogBuilder
import com.evrario.lib.nxdesign.dialog.DialogButton
import com.evrario.lib.nxdesign.dialog.ButtonStyle

import kotlinx.android.synthetic.main.activity_shop_info_ce.*
import kotlinx.coroutines.launch

import java.io.Serializable

class CEShopInfoActivity : BaseActivity() {

    /**
     * Set only in initData: true when the server status is 4 and the account has never been
     * verified. It marks every section as modified and keeps the discard button hidden.
     */
    private var canModify: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_info_ce)

        initViews()
        // The indicator is shown before the first load; initData hides it on both of its paths.
        showLoading()
        initData()
    }

    private fun initViews() {

        tvName.text = CacheManager.getAccountInfoModel().account_name_ui

        if (CacheManager.getAccountInfoModel().account_phone?.isEmpty() == true) {
            tvPhone.hide()
        } else {
            tvPhone.text = CacheManager.getAccountInfoModel().account_phone
            tvPhone.show()
        }

        // The title is fixed text, and the right-hand title text opens the contact dialog.
        tv_base_title_center_text.text = "个人资料"
        tv_base_title_right_text.visibility = View.VISIBLE
        tv_base_title_right_text.text = getString(R.string.business_help)

        initActions()
        setupRefresh()
    }

    private fun initActions() {
        tvCurrentInfo.setOnClickListener {
            val context: Context = this
            val intent = Intent(context, ShopInfoVerifyingActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        iv_base_title_left_img.setOnClickListener {
            finish()
        }

        tv_base_title_right_text.setOnClickListener {
            // Missing individual_info or contact fields are passed on as empty strings, so the
            // dialog always gets two non-null values.
            val bdName = CacheManager.getAccountInfoModel().individual_info?.BD_name ?: ""
            val bdPhone = CacheManager.getAccountInfoModel().individual_info?.BD_phone ?: ""
            IndividualRegActivity.showContactDialog(this, bdName, bdPhone)
        }


        // Withdraws the submitted verification on the server. tv_back, by contrast, only throws
        // away local edits.
        tvCancel.setNoDoubleClickListener {
            showConfirmDialog(
                R.string.clear_modify,
                R.string.do_not_recall,
                R.string.recall
            ) {
                it.dismiss()
                requestCancel()
            }
        }

        // Both info bars open the editor and report back through onActivityResult with request code 1638
        sibBasic.setOnClickListener {
            val intent = Intent(this, SubShopVerifyInfoActivity::class.java)
            intent.putExtra("INTENT_MODIFY_INFO_TYPE", 1)
            // A cached local edit wins over the server copy, so reopening the editor shows
            // unsubmitted changes. If nothing has loaded yet, editing defaults to allowed.
            val basicInfo: Serializable? = CacheManager.getModifyInfoBasic() ?: individualInfo?.basic_info
            intent.putExtra("INTENT_MODIFY_INFO_DATA", basicInfo)
            intent.putExtra("INTENT_ENABLE_MODIFY", individualInfo?.verify_info?.isCanModify() ?: true)
            // Only the basic section sends this flag.
            intent.putExtra("INTENT_IS_CE", true)
            startActivityForResult(intent, 1638)
        }

        sibBusiness.setOnClickListener {
            val intent = Intent(this, SubShopVerifyInfoActivity::class.java)
            intent.putExtra("INTENT_MODIFY_INFO_TYPE", 2)
            val businessInfo: Serializable? = CacheManager.getModifyInfoBusiness() ?: individualInfo?.business_info
            intent.putExtra("INTENT_MODIFY_INFO_DATA", businessInfo)
            intent.putExtra("INTENT_ENABLE_MODIFY", individualInfo?.verify_info?.isCanModify() ?: true)
            startActivityForResult(intent, 1638)
        }

        tv_next.setNoDoubleClickListener {
            requestModify()
        }

        tv_back.setOnClickListener {
            showClearModifyDialog()
        }
    }

    private fun showClearModifyDialog() {
        DialogBuilder.create(this)
            .setTitle(getStringFromRID(R.string.clear_modify))
            .addButton(
                DialogButton(
                    getString(R.string.do_not_recall),
                    ButtonStyle.Normal
                ) {
                    it.dismiss()
                }
            )
            .addButton(
                DialogButton(getString(R.string.recall), ButtonStyle.Primary) {
                    // The cache is cleared before resetView so that the reload that follows does
                    // not show the discarded edits as modified.
                    clearModifyCache()
                    resetView()
                    it.dismiss()
                }
            )
            .build()
            .show()

    }

    /**
     * The subtitles are cleared here because refreshModifyStatus can only turn them to modified
     * and never back.
     */
    private fun resetView() {
        tv_back.hide()
        tv_next.hide()
        cl_error_tips.visibility = View.GONE
        sibBasic.getSubtitle().setSubtitle()
        sibBusiness.getSubtitle().setSubtitle()

        showLoading()
        initData()
    }

    private fun setupRefresh() {
        val headerView =
            findViewById<View>(R.id.recyclerview_header)
        val footerView =
            findViewById<View>(R.id.recyclerview_footer)
        val headerImage = headerView.findViewById<View>(R.id.refreshing_icon)
        val footerImage = footerView.findViewById<View>(R.id.loading_icon)
        // One rotation instance drives both the header icon and the footer icon.
        val rotateAnim =
            AnimationUtils.loadAnimation(this, R.anim.rotating) as RotateAnimation
        val linearInterpolator =
            LinearInterpolator()
        rotateAnim.interpolator = linearInterpolator
        pullRefreshLayout.setRefreshingAnimation(rotateAnim, headerImage)
        pullRefreshLayout.setLoadingAnimation(rotateAnim, footerImage)

        // Pulling down reloads through the same initData path used when the screen opens.
        pullRefreshLayout.setOnRefreshListener(object : PullToRefreshLayout.OnRefreshListener {
            override fun onRefresh(pullToRefreshLayout: PullToRefreshLayout?) {
                initData()
            }

            override fun onLoadMore(pullToRefreshLayout: PullToRefreshLayout?) {

            }
        })
    }

    private fun requestCancel() {
        showLoading()
        lifecycleScope.launch {
            val params = CancelVerifyTaskParams()
            val task: SubmitVerifyInfoData? =
                network(this@CEShopInfoActivity, params, CancelVerifyTask::class.java)
            // The indicator is hidden here only when the call returned null. On success, initData
            // takes over the reload and hides it.
            task ?: hideLoading()
            if (task != null) {
                showToast(R.string.recalled_verify_data)
                initData()
            }
        }
    }

    private fun requestModify() {
        lifecycleScope.launch {
            // Only a cancelled verification (status 0) requires every section to be filled in again
            val verifyStatus = individualInfo?.verify_info?.verify_status
            // A missing status counts as nonzero. For example, verify_status null gives isModify
            // 1, so submission skips the completeness check.
            val isModify = if (verifyStatus != 0) 1 else 0

            // The check runs before showLoading, so an incomplete form shows the toast without a
            // spinner.
            if (isModify == 0 && !hasAllModifyInfo()) {
                showToast(R.string.plz_complete_all_verify_info)
                return@launch
            }
            showLoading()
            // A logistic block is sent only when a local logistic edit exists. It is built from
            // the cached edit and the account's logistic_type.
            val logisticInfo =
                if (CacheManager.getModifyInfoLogistic() != null && pick(CacheManager.getModifyInfoLogistic(), individualInfo?.logistic_info) != null) {
                    LogisticRegisterInfo(CacheManager.getModifyInfoLogistic()?.logistic_type,
                        from_logistic_type = CacheManager.getAccountInfoModel().logistic_type)
                }
                else {
                    null
                }

            // Each section is picked from the cached edit and the server copy.
            val params =
                SubmitVerifyInfoTaskParams(
                    pick(CacheManager.getModifyInfoBasic(), individualInfo?.basic_info),
                    pick(CacheManager.getModifyInfoBusiness(), individualInfo?.business_info),
                    logisticInfo, isModify
                )
            val task: SubmitVerifyInfoData? =
                network(this@CEShopInfoActivity, params, SubmitVerifyInfoTask::class.java)
            hideLoading()
            // On success the edits are cleared and the screen closes. On a null result the cached
            // edits stay, so the user can retry.
            task?.let {
                showToast(R.string.submit_verify_info_success)
                clearModifyCache()
                finish()
            }
        }
    }

    /**
     * These fields live in the shared CacheManager, so clearing them also discards edits that
     * another screen had read.
     */
    private fun clearModifyCache() {
        CacheManager.setModifyInfoBasic(null)
        CacheManager.setModifyInfoBusiness(null)
        CacheManager.setModifyInfoLogistic(null)
    }

    /**
     * Null until GetVerifyInfoTask succeeds. On the early-return path of initData it keeps its
     * previous value.
     */
    private var individualInfo: IndividualRegisterInfoModel? = null

    private fun initData() {

        lifecycleScope.launch {

            // This reads the cached account info, not the server record.
            val shopInfo = CacheManager.getAccountInfoModel().individual_info
            // With status 0 the screen skips the network call, marks both sections as waiting to
            // be completed, and ends the refresh.
            if (shopInfo?.verify_status == 0) {
                hideLoading()
                showWaitCompleteSubtitles()
                refreshModifyStatus()
                pullRefreshLayout.refreshFinish(0)
                return@launch
            }

            val params = GetVerifyInfoTaskParams()
            val task: IndividualRegisterInfoModel? =
                network(this@CEShopInfoActivity, params, GetVerifyInfoTask::class.java)

            // The indicator and the refresh animation end whatever the answer; the view state is
            // updated only inside this block.
            hideLoading()
            pullRefreshLayout.refreshFinish(0)
            task?.let { model ->
                individualInfo = model

                canModify =
                        model.verify_info?.verify_status == 4 && CacheManager.getAccountInfoModel().is_had_been_verified == 0

                // Under canModify, any section that already had a local edit is overwritten with
                // the server copy. A section without a local edit stays null. For example,
                // modifyInfoBasic non-null and modifyInfoBusiness null lead to basic being
                // replaced by model.basic_info and business staying null.
                if (canModify) {
                    if (CacheManager.getModifyInfoBasic() != null) {
                        CacheManager.setModifyInfoBasic(model.basic_info)
                    }

                    if (CacheManager.getModifyInfoBusiness() != null) {
                        CacheManager.setModifyInfoBusiness(model.business_info)
                    }

                    if (CacheManager.getModifyInfoLogistic() != null) {
                        CacheManager.setModifyInfoLogistic(model.logistic_info)
                    }

                    // The discard button stays hidden here, and showModifiedWaitVerify will not
                    // show it again while canModify is true.
                    tv_back.hide()
                }

                // The button for viewing the current info appears only when a review is in
                // progress and the account was verified before.
                if (model.verify_info?.isVerifying() == true) {
                    cl_error_tips1.show()
                    if (CacheManager.getAccountInfoModel().is_had_been_verified == 1) {
                        tvCurrentInfo.show()
                    }
                } else {
                    cl_error_tips1.hide()
                    tvCurrentInfo.hide()
                }

                // While a review is in progress or has failed, the audit flow replaces the shop
                // card. showModifiedWaitVerify hides it again for failed reviews.
                if (model.verify_info?.isVerifying() == true || model.verify_info?.isFailed() == true) {
                    auditFlowView.show()
                    clShopCard.hide()
                    model.verify_info?.let {
                        auditFlowView.showAuditInfo(it, model.verify_node)
                    }
                }
                else {
                    auditFlowView.hide()
                    clShopCard.show()
                }

                if (!model.logistic_cancel_text.isNullOrEmpty()) {
                    tvErrorTips.text = model.logistic_cancel_text
                    tvErrorTips.show()
                } else {
                    tvErrorTips.hide()
                }

                // This runs after individualInfo and canModify are set, so the section marks
                // reflect the fresh server state.
                refreshModifyStatus()
            }
        }
    }

    private fun showWaitCompleteSubtitles() {
        sibBasic.getSubtitle().setSubtitle(R.string.wait_complete)
        sibBusiness.getSubtitle().setSubtitle(R.string.wait_complete)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // resultCode is not checked. Any returned intent with a known section type updates the
        // cache.
        if (requestCode == 1638) {
            data ?: return
            // Type 0, meaning the extra is absent, or any unknown type falls through to else and
            // returns without refreshing.
            val type = data.getIntExtra("INTENT_MODIFY_INFO_TYPE", 0)
            val d = data.getSerializableExtra("INTENT_MODIFY_INFO_DATA")

            when (type) {
                // The safe cast turns data of the wrong type into null, which clears that
                // section's edit.
                1 -> CacheManager.setModifyInfoBasic(d as? BasicRegisterInfo)
                2 -> CacheManager.setModifyInfoBusiness(d as? BusinessRegisterInfo)
                3 -> CacheManager.setModifyInfoLogistic(d as? LogisticRegisterInfo)
                else -> return
            }
            refreshModifyStatus()
        }
    }

    private fun refreshModifyStatus() {

        // A section is marked when it has data, either a local edit or the server copy. Under
        // canModify every section is marked whatever its data.
        if (pick(CacheManager.getModifyInfoBasic(), individualInfo?.basic_info) != null || canModify) {
            showModifiedWaitVerify(sibBasic.getSubtitle())
        }

        if (pick(CacheManager.getModifyInfoBusiness(), individualInfo?.business_info) != null || canModify) {
            showModifiedWaitVerify(sibBusiness.getSubtitle())
        }

        // This branch changes no view. It only computes logisticType, preferring the server type
        // during review and otherwise the cached edit or the account default.
        if (pick(CacheManager.getModifyInfoLogistic(), individualInfo?.logistic_info) != null || canModify) {

            // The resolved logistic type is read but not used further
            val logisticType =
                if (individualInfo?.verify_info?.isVerifying() == true) {
                    individualInfo?.logistic_info?.logistic_type
                } else {
                    CacheManager.getModifyInfoLogistic()?.logistic_type ?: CacheManager.getAccountInfoModel().logistic_type
                }
        }
    }

    /**
     * Every marked section shows the submit button and the error tips, so one modified section is
     * enough to allow submission.
     */
    private fun showModifiedWaitVerify(view: TextView) {
        setSubtitleTip(view, R.string.modified_wait_verify)

        tv_next.visibility = View.VISIBLE
        // Under canModify the discard button stays hidden, which matches the tv_back.hide() call
        // in initData.
        if (!canModify) {
            tv_back.visibility = View.VISIBLE
        }

        cl_error_tips.visibility = View.VISIBLE

        if (individualInfo?.verify_info?.isFailed() == true) {
            auditFlowView.hide()
        }
    }

    /**
     * All three sections must have local edits, including logistic. The logistic edit is set only
     * by a type 3 result or by the canModify copy in initData.
     */
    private fun hasAllModifyInfo() =
        CacheManager.getModifyInfoBasic() != null &&
                CacheManager.getModifyInfoBusiness() != null &&
                CacheManager.getModifyInfoLogistic() != null
}
