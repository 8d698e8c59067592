/*
 * Displays a merchant's verification data in three sections (basic, business and logistic), lets
 * the user edit each one in SubShopVerifyInfoActivity, and then submits or recalls the
 * verification. initData loads the server snapshot into individualInfo and sets modifyMode. Edits
 * returned from the editors are stored in CacheManager. For every section, the cached edit is used
 * first and the server snapshot is the fallback, both when the screen is drawn and when it
 * submits. A successful submit clears the cached edits and closes the screen. A successful recall
 * reloads through refreshShopInfo.
 */
package com.solrodor.merchant.upgrade.info

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.solrodor.commonui.widget.pullrefresh.PullToRefreshLayout
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.StatEvent
import com.solrodor.merchant.common.buryingPointValue
import com.solrodor.merchant.common.croutines.network
import com.solrodor.merchant.common.onStatEvent
import com.solrodor.merchant.common.showConfirmDialog
import com.solrodor.merchant.common.toIntEx
import com.solrodor.merchant.ext.hide
import com.solrodor.merchant.ext.show
import com.solrodor.merchant.ext.showToast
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
import com.solrodor.merchant.upgrade.AuditFlowView
import com.solrodor.merchant.upgrade.ShopInfoBarView
import com.solrodor.merchant.upgrade.c2b.IndividualRegActivity
import com.solrodor.merchant.upgrade.fetchAvailableLogisticTypes
import com.solrodor.merchant.upgrade.pick
import com.solrodor.merchant.upgrade.setLogisticType
import java.io.Serializable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ShopInfoActivity : BaseActivity() {
    /**
     * True only when the last successful load reported verify_status 4 and the account's
     * is_had_been_verified is 0. It also decides whether cached edits are overwritten by server
     * data and whether the logistic subtitle visibility is updated.
     */
    private var modifyMode: Boolean = false
    /**
     * Holds the last successful GetVerifyInfoTask result. It stays null until a load succeeds, and
     * the verify_status 0 path in initData never sets it. Every section falls back to it when
     * CacheManager has no edit.
     */
    private var individualInfo: IndividualRegisterInfoModel? = null
    /**
     * Bound to tvClearModify. The positive button recalls the verification on the server through
     * requestCancel, while tvResetModify only drops the local edits.
     */
    private val ClearModifyClickListener: (View) -> Unit = { _: View ->
        showConfirmDialog(R.string.clear_modify, R.string.do_not_recall, R.string.recall) {
            it.dismiss()
            requestCancel()
        }
    }
    /**
     * Bound to the logistic bar. It records the stat event and then runs the checks and the
     * network lookup in go2EditLogisticInfo before any editor opens.
     */
    private val LogisticClickListener = { _: View ->
        StatEvent.logistic_input_click.eventLabel = buryingPointValue()
        onStatEvent(this, StatEvent.logistic_input_click)
        go2EditLogisticInfo()
    }
    private val SubmitClickListener = { _: View -> requestModify() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_info)
        initView()
        initAction()
        refreshShopInfo()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1638 is the request code shared by the basic, business and logistic editors: the
        // returned section is kept as the local edit, then the logistic bar is redrawn from the
        // cache.
        if (requestCode == 1638) {
            // A null intent makes the subject null, so no branch runs, and any type other than 1–3
            // is ignored. In both cases the logistic bar is still redrawn. A missing or mismatched
            // payload casts to null, which stores null, the same value clearModifyInfo writes.
            when (data?.getIntExtra("INTENT_MODIFY_INFO_TYPE", 0)) {
                1 -> CacheManager.setModifyInfoBasic(data.getSerializableExtra("INTENT_MODIFY_INFO_DATA") as? BasicRegisterInfo)
                2 -> CacheManager.setModifyInfoBusiness(data.getSerializableExtra("INTENT_MODIFY_INFO_DATA") as? BusinessRegisterInfo)
                3 -> CacheManager.setModifyInfoLogistic(data.getSerializableExtra("INTENT_MODIFY_INFO_DATA") as? LogisticRegisterInfo)
            }
            // Only the logistic bar is redrawn here, and the basic and business bars are left as
            // they are.
            showRegisterInfo()
        }
    }

    private fun initView() {
        findViewById<PullToRefreshLayout>(R.id.pullRefreshLayout).setOnRefreshListener(PullRefreshListener(this))
    }

    private fun initAction() {
        findViewById<View>(R.id.cl_error_tips1).setOnClickListener(OpenVerifyingListener(this))
        findViewById<View>(R.id.tv_back).setOnClickListener(FinishClickListener(this))
        findViewById<View>(R.id.cvService).setOnClickListener(BdContactClickListener(this))
        findViewById<View>(R.id.tvClearModify).setOnClickListener(ClearModifyClickListener)
        findViewById<View>(R.id.sibBasic).setOnClickListener(BasicInfoClickListener(this))
        findViewById<View>(R.id.sibBusiness).setOnClickListener(BusinessInfoEditClickListener(this))
        findViewById<View>(R.id.sibLogistic).setOnClickListener(LogisticClickListener)
        findViewById<View>(R.id.tvSubmit).setOnClickListener(SubmitClickListener)
        findViewById<View>(R.id.tvResetModify).setOnClickListener(ClearModifyButtonListener(this))
    }

    /**
     * Asks for confirmation first. Only the confirm action discards the cached edits, and nothing
     * is sent to the server.
     */
    private fun clearModify() {
        showConfirmDialog(R.string.clear_modify, R.string.cancel, R.string.confirm,
                ClearModifyConfirmAction(this))
    }

    private fun clearModifyInfo() {
        CacheManager.setModifyInfoBasic(null)
        CacheManager.setModifyInfoBusiness(null)
        CacheManager.setModifyInfoLogistic(null)
    }

    /**
     * Redraws from individualInfo without a network call, so once the cache is empty the bar shows
     * the server snapshot again.
     */
    private fun refreshShopInfoAfterClear() {
        showRegisterInfo()
    }

    /**
     * initData hides this loading indicator on both of its paths, and requestCancel relies on that
     * after its own showLoading.
     */
    private fun refreshShopInfo() {
        showLoading()
        initData()
    }

    private fun go2EditLogisticInfo() {
        lifecycleScope.launch(Dispatchers.Main) {
            //判断主体信息是否填写
            val basicModel = CacheManager.getModifyInfoBasic() ?: individualInfo?.basic_info

            if (null == basicModel) {
                showToast(R.string.plz_complete_base_verify_info)
                return@launch
            }
            showLoading()

            val basicInfo = CacheManager.getModifyInfoBasic() ?: individualInfo?.basic_info
            var exList = arrayListOf<LogisticRegisterInfo>()
            // The city comes from the basic info if present, otherwise from the account, and an
            // empty string is sent if both are null.
            val params = GetLogisticInfoTaskParams(basicInfo?.city_name
                    ?: CacheManager.getAccountInfoModel().city_name ?: "",
                    basicInfo?.longitude, basicInfo?.latitude, basicInfo?.product_type)
            // A failed request leaves exList empty, so the check below ends the flow without
            // opening the editor.
            val result = network(this@ShopInfoActivity, params, GetLogisticInfoTask::class.java)
            result?.logistic_list?.let {
                exList = it
            }

            val availableLogistics = this@ShopInfoActivity.fetchAvailableLogisticTypes(basicModel)

            hideLoading()
            // When there are no logistic options, the flow stops silently once the loading
            // indicator is hidden.
            if (exList.isEmpty()) {
                return@launch
            }
            // This runs before the extras are read, because it may null out
            // CacheManager.getModifyInfoLogistic() when its type is no longer offered.
            updateLogisticView(availableLogistics)
            val intent = Intent(this@ShopInfoActivity, SubShopVerifyInfoActivity::class.java)
            intent.putExtra("INTENT_MODIFY_INFO_TYPE", 3)
            intent.putExtra("INTENT_MODIFY_INFO_DATA", CacheManager.getModifyInfoLogistic() as Serializable?)
            intent.putExtra("INTENT_CURRENT_INFO_DATA", individualInfo?.logistic_info as Serializable?)
            // When no verify info is loaded yet, editing is allowed and the section is not treated
            // as verifying.
            intent.putExtra("INTENT_ENABLE_MODIFY", individualInfo?.verify_info?.isCanModify()
                    ?: true)
            intent.putExtra("INTENT_MODIFY_INFO_IS_VERIFYING", individualInfo?.verify_info?.isVerifying()
                    ?: false)
            // only the logistic types offered for the basic info stay selectable
            availableLogistics?.let { list ->
                for (registerInfo in exList) {
                    // Types are compared as strings. For example, with available types [1, 3], an
                    // entry whose logistic_type is "3" stays enabled and one with "2" is disabled.
                    // A null list leaves every enable flag unchanged.
                    val exResult = list.find { info -> info.toString() == registerInfo.logistic_type }
                    registerInfo.enable = exResult != null
                }
            }
            intent.putExtra("INTENT_MODIFY_INFO_EX_DATA", exList as Serializable?)
            startActivityForResult(intent, 1638)
        }
    }

    /**
     * Keeps the cached logistic edit only when its type, converted with toIntEx, is in the list.
     * For example, with [1, 2] a cached "2" returns early, while a cached "5", or any value when
     * the list is null or empty, drops the edit and redraws the bar from the server's logistic
     * type.
     */
    private fun updateLogisticView(availableLogistics: ArrayList<Int>?) {
        // the edited logistic type is kept while it is still available
        if (!availableLogistics.isNullOrEmpty()
                && availableLogistics.contains(CacheManager.getModifyInfoLogistic()?.logistic_type.toIntEx())) {
            return
        }
        CacheManager.setModifyInfoLogistic(null)
        findViewById<ShopInfoBarView>(R.id.sibLogistic).setLogisticType(
                individualInfo?.logistic_info?.logistic_type)

        if (modifyMode) updateSubtitle(findViewById<ShopInfoBarView>(R.id.sibLogistic).getSubtitle())
    }

    private fun initData() {
        lifecycleScope.launch(Dispatchers.Main) {
            // The status is read from the cached account model, not from the server, so this check
            // needs no network call.
            val verifyStatus = CacheManager.getAccountInfoModel().individual_info?.verify_status

            // Status 0 shows the plain shop card and stops the refresh without requesting verify
            // info. individualInfo keeps whatever it held before.
            if (verifyStatus != null && verifyStatus == 0) {
                hideLoading()
                showUnverifiedView()
                showRegisterInfo()
                findViewById<PullToRefreshLayout>(R.id.pullRefreshLayout).refreshFinish(0)
                return@launch
            }

            val result = network(this@ShopInfoActivity,
                    GetVerifyInfoTaskParams(3, null), GetVerifyInfoTask::class.java)
            hideLoading()
            // The pull-to-refresh indicator is finished whether or not the request succeeded.
            findViewById<PullToRefreshLayout>(R.id.pullRefreshLayout).refreshFinish(0)
            // On a failed request every view keeps its previous state.
            result ?: return@launch
            individualInfo = result
            // For example, verify_status 4 with is_had_been_verified 0 turns modify mode on, and
            // any other status or flag turns it off.
            modifyMode = result.verify_info?.verify_status == 4
                    && CacheManager.getAccountInfoModel().is_had_been_verified == 0
            if (modifyMode) {
                // pending edits are replaced by the data returned from the server
                if (CacheManager.getModifyInfoBasic() != null) {
                    // The server value may be null, which then clears that edit. Sections with no
                    // pending edit are left empty.
                    CacheManager.setModifyInfoBasic(result.basic_info)
                }
                if (CacheManager.getModifyInfoBusiness() != null) {
                    CacheManager.setModifyInfoBusiness(result.business_info)
                }
                if (CacheManager.getModifyInfoLogistic() != null) {
                    CacheManager.setModifyInfoLogistic(result.logistic_info)
                }
                // The back button is hidden in modify mode, and this code does not show it again
                // on a later load.
                findViewById<TextView>(R.id.tv_back).hide()
            }
            if (result.verify_info?.isVerifying() == true) {
                findViewById<LinearLayout>(R.id.cl_error_tips1).show()
                // tvCurrentInfo is shown only for accounts that have been verified before, while
                // the tips bar shows for any verifying state.
                if (CacheManager.getAccountInfoModel().is_had_been_verified == 1) {
                    findViewById<TextView>(R.id.tvCurrentInfo).show()
                }
            } else {
                findViewById<LinearLayout>(R.id.cl_error_tips1).hide()
                findViewById<TextView>(R.id.tvCurrentInfo).hide()
            }
            // While verifying or after a failure, the audit flow view replaces the shop card and
            // is filled from verify_info and verify_node.
            if (result.verify_info?.isVerifying() == true || result.verify_info?.isFailed() == true) {
                findViewById<AuditFlowView>(R.id.auditFlowView).show()
                findViewById<ConstraintLayout>(R.id.clShopCard).hide()
                if (result.verify_info != null) {
                    findViewById<AuditFlowView>(R.id.auditFlowView).showAuditInfo(result.verify_info!!, result.verify_node)
                }
            } else {
                findViewById<AuditFlowView>(R.id.auditFlowView).hide()
                findViewById<ConstraintLayout>(R.id.clShopCard).show()
            }
            // The cancel text from the server fills the error tips. An empty or null text hides
            // them.
            if (!result.logistic_cancel_text.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tvErrorTips).text = result.logistic_cancel_text
                findViewById<TextView>(R.id.tvErrorTips).show()
            } else {
                findViewById<TextView>(R.id.tvErrorTips).hide()
            }
            showRegisterInfo()
        }
    }

    private fun requestCancel() {
        showLoading()
        lifecycleScope.launch(Dispatchers.Main) {
            val result = network(this@ShopInfoActivity, CancelVerifyTaskParams(), CancelVerifyTask::class.java)
            // On success, refreshShopInfo shows loading again and reloads. On failure, only the
            // indicator is hidden and every view keeps its state.
            if (result != null) {
                showToast(R.string.recalled_verify_data)
                refreshShopInfo()
            } else {
                hideLoading()
            }
        }
    }

    private fun requestModify() {
        lifecycleScope.launch(Dispatchers.Main) {
            // A missing verify_info counts as status 0. For example, status 4 gives true, so the
            // completeness check is skipped and 1 is sent as the last submit parameter, while
            // status 0 requires all three sections and sends 0.
            val ignoreHistory = (individualInfo?.verify_info?.verify_status ?: 0) != 0
            if (!ignoreHistory && !isInfoComplete()) {
                showToast(R.string.plz_complete_all_verify_info)
                return@launch
            }
            showLoading()

            // Without a cached logistic edit, null is sent. Otherwise, if pick returns non-null, a
            // new LogisticRegisterInfo is built from the cached type and the account's
            // logistic_type, with the middle fields null and the flag false.
            val logisticInfo: LogisticRegisterInfo? = if (CacheManager.getModifyInfoLogistic() == null) null else {
                val info = pick(CacheManager.getModifyInfoLogistic(), individualInfo?.logistic_info)
                if (info == null) info else {
                    val logisticType: String? = CacheManager.getAccountInfoModel().logistic_type
                    LogisticRegisterInfo(CacheManager.getModifyInfoLogistic()?.logistic_type, null, null, null, logisticType, false)
                }
            }
            // Basic and business info go through pick with the cached edit and the server value,
            // and are sent whatever pick returns.
            val basicInfo = pick(CacheManager.getModifyInfoBasic(), individualInfo?.basic_info)
            val businessInfo = pick(CacheManager.getModifyInfoBusiness(), individualInfo?.business_info)
            val params = SubmitVerifyInfoTaskParams(basicInfo, businessInfo, logisticInfo, if (ignoreHistory) 1 else 0)
            val result = network(this@ShopInfoActivity, params, SubmitVerifyInfoTask::class.java)
            hideLoading()
            // Only success clears the cached edits and closes the screen. After a failure the
            // edits remain in CacheManager.
            if (result != null) {
                showToast(R.string.submit_verify_info_success)
                clearModifyInfo()
                finish()
            }
        }
    }

    /**
     * A section counts as complete when either the cached edit or the server snapshot for it is
     * non-null.
     */
    private fun isInfoComplete() = (CacheManager.getModifyInfoBasic() ?: individualInfo?.basic_info) != null
            && (CacheManager.getModifyInfoBusiness() ?: individualInfo?.business_info) != null
            && (CacheManager.getModifyInfoLogistic() ?: individualInfo?.logistic_info) != null

    /**
     * Used on the status 0 path, which sets the card and audit flow directly because the
     * verify-info result is never loaded there.
     */
    private fun showUnverifiedView() {
        findViewById<AuditFlowView>(R.id.auditFlowView).hide()
        findViewById<ConstraintLayout>(R.id.clShopCard).show()
    }

    /**
     * The cached logistic edit takes priority over the server's logistic_info. Subtitle visibility
     * is changed only in modify mode, otherwise it stays as the layout left it.
     */
    private fun showRegisterInfo() {
        val logisticView = findViewById<ShopInfoBarView>(R.id.sibLogistic)
        logisticView.setLogisticType((CacheManager.getModifyInfoLogistic() ?: individualInfo?.logistic_info)?.logistic_type)
        if (modifyMode) updateSubtitle(logisticView.getSubtitle())
    }

    /**
     * Hides the subtitle when its text is null or empty and shows it otherwise.
     */
    private fun updateSubtitle(subtitle: TextView) {
        if (subtitle.text.isNullOrEmpty()) subtitle.hide() else subtitle.show()
    }

    /**
     * Opens the editor with type 1 and the cached or server basic info. Unlike the logistic flow,
     * it sends no current-info or verifying extras, and the result comes back to onActivityResult
     * under the shared request code.
     */
    private class BasicInfoClickListener(val activity: ShopInfoActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            StatEvent.shopinfo_input_click.eventLabel = buryingPointValue()
            onStatEvent(activity, StatEvent.shopinfo_input_click)

            val intent = Intent(activity, SubShopVerifyInfoActivity::class.java)
            intent.putExtra("INTENT_MODIFY_INFO_TYPE", 1)
            intent.putExtra("INTENT_MODIFY_INFO_DATA", (CacheManager.getModifyInfoBasic()
                    ?: activity.individualInfo?.basic_info) as Serializable?)
            intent.putExtra("INTENT_ENABLE_MODIFY", activity.individualInfo?.verify_info?.isCanModify()
                    ?: true)
            activity.startActivityForResult(intent, 1638)
        }

    }

    /**
     * Only dismisses the dialog and leaves the cached edits untouched.
     */
    private class ClearModifyCancelAction : (DialogFragment) -> Unit {
        override fun invoke(dialogFragment: DialogFragment) {
            dialogFragment.dismiss()
        }

    }

    /**
     * The edits are cleared before the redraw, so showRegisterInfo falls back to individualInfo,
     * and the dialog closes last.
     */
    private class ClearModifyConfirmAction(private val activity: ShopInfoActivity) : (DialogFragment) -> Unit {
        override fun invoke(dialogFragment: DialogFragment) {
            activity.clearModifyInfo()
            activity.refreshShopInfoAfterClear()
            dialogFragment.dismiss()
        }

    }

    /**
     * Same flow as the basic editor, but with type 2 and the business section's cached or server
     * value.
     */
    private class BusinessInfoEditClickListener(private val activity: ShopInfoActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            StatEvent.business_input_click.eventLabel = buryingPointValue()
            onStatEvent(activity, StatEvent.business_input_click)

            val intent = Intent(activity, SubShopVerifyInfoActivity::class.java)
            intent.putExtra("INTENT_MODIFY_INFO_TYPE", 2)
            intent.putExtra("INTENT_MODIFY_INFO_DATA", (CacheManager.getModifyInfoBusiness() ?: activity.individualInfo?.business_info) as Serializable?)
            intent.putExtra("INTENT_ENABLE_MODIFY", activity.individualInfo?.verify_info?.isCanModify()
                    ?: true)
            activity.startActivityForResult(intent, 1638)
        }

    }

    /**
     * Local reset for tvResetModify, going through the confirmation in clearModify and never
     * calling the server.
     */
    private class ClearModifyButtonListener(private val activity: ShopInfoActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            activity.clearModify()
        }

    }

    /**
     * A pull reruns the loading path, and both branches of initData end the refresh with
     * refreshFinish(0). Load-more does nothing.
     */
    class PullRefreshListener(val activity: ShopInfoActivity) : PullToRefreshLayout.OnRefreshListener {

        override fun onRefresh(pullToRefreshLayout: PullToRefreshLayout?) {
            activity.refreshShopInfo()
        }

        override fun onLoadMore(pullToRefreshLayout: PullToRefreshLayout?) {
        }

    }

    /**
     * Opens ShopInfoVerifyingActivity from the verifying tips bar.
     */
    private class OpenVerifyingListener(private val activity: ShopInfoActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            activity.startActivity(Intent(activity, ShopInfoVerifyingActivity::class.java).apply { if (activity !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) })
        }

    }

    /**
     * Bound to tv_back, which initData hides in modify mode.
     */
    private class FinishClickListener(private val activity: ShopInfoActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            activity.finish()
        }

    }

    private class BdContactClickListener(private val activity: ShopInfoActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Missing contact fields are passed as empty strings to the contact dialog.
            val bdName = CacheManager.getAccountInfoModel().individual_info?.BD_name ?: ""
            val bdPhone = CacheManager.getAccountInfoModel().individual_info?.BD_phone ?: ""
            IndividualRegActivity.showContactDialog(activity, bdName, bdPhone)
        }

    }
}
