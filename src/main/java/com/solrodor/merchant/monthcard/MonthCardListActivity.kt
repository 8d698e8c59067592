/*
 * Shows the user's monthly-account cards in a pull-to-refresh list, checks a tapped card against
 * the order details passed in, and hands the approved card back to the caller. Callers start it
 * through the companion helpers, which pack a mode flag, a preselected id and a MonthCheckModel
 * into the intent; onCreate reads them back before the adapter is built. The list reloads on every
 * onResume, on pull-to-refresh and on error retry. A tap goes through checkMonthCardBind to the
 * server check, which either finishes at once, opens a password dialog whose confirm callback
 * finishes, or clears the selection. finishWithResult is the one exit that returns data.
 */
package com.solrodor.merchant.monthcard

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import com.google.gson.annotations.SerializedName
import com.solrodor.commonui.widget.pullrefresh.PullToRefreshLayout
import com.solrodor.commonui.widget.pullrefresh.PullToRefreshRecyclerView
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity2
import com.solrodor.merchant.base.BaseFragment
import com.solrodor.merchant.ext.hide
import com.solrodor.merchant.ext.request
import com.solrodor.merchant.ext.showToast
import com.solrodor.merchant.hybrid.MerchantHybridActivity
import com.solrodor.merchant.model.NewMonthCardCheckModel
import com.solrodor.merchant.model.NewMonthCardItemModel
import com.solrodor.merchant.network.netservice.CheckUseMonthCardTask
import com.solrodor.merchant.network.netservice.GetMonthCardList
import com.miravio.ktx.view.show
import java.io.Serializable
import com.solrodor.merchant.ext.onSingleClick
import com.solrodor.merchant.ext.showFragment

/**
 * 月结卡列表
 */
class MonthCardListActivity : BaseActivity2() {

    companion object {
        /**
         * Both starters write the same three extra keys that onCreate reads, so a renamed key must
         * change in all three places; the model travels as a Serializable extra.
         */
        fun startForResultFromFragment(fragment: BaseFragment, isChooseMode: Boolean, choosedId: String? = "", model: MonthCheckModel? = null, requestCode: Int = -1) {
            val intent = Intent(fragment.context, MonthCardListActivity::class.java).apply {
                putExtra("intent_is_choose_mode", isChooseMode)
                putExtra("intent_choosed_id", choosedId)
                putExtra("intent_data", model)
            }
            fragment.startActivityForResult(intent, requestCode)
        }

        /**
         * Same as the fragment variant, but every argument must be given explicitly.
         */
        fun startForResultFromActivity(activity: Activity, isChooseMode: Boolean, choosedId: String?, model: MonthCheckModel?, requestCode: Int) {
            val intent = Intent(activity, MonthCardListActivity::class.java).apply {
                putExtra("intent_is_choose_mode", isChooseMode)
                putExtra("intent_choosed_id", choosedId)
                putExtra("intent_data", model)
            }
            activity.startActivityForResult(intent, requestCode)
        }
    }

    /** 传入参数，是否进入选择模式 */
    private var isChooseMode = false
    /**
     * Assigned in initView during onCreate; request callbacks only start from onResume, so they
     * always find it set.
     */
    private lateinit var adapter: MonthCardAdapter
    /**
     * Null when no model was passed; every order field sent by checkMonthCardBind then falls back
     * to an empty string or null.
     */
    private var monthCheckModel: MonthCheckModel? = null
    private var refreshing = false
    /**
     * Never null: a missing extra becomes an empty string before it reaches the adapter.
     */
    private var choosedId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout(R.layout.activity_monthcard_list)
        isChooseMode = intent.getBooleanExtra("intent_is_choose_mode", false)
        choosedId = intent.getStringExtra("intent_choosed_id") ?: ""
        // The safe cast yields null both when the extra is absent and when it holds another type.
        monthCheckModel = intent.getSerializableExtra("intent_data") as? MonthCheckModel

        setTitleText(if (isChooseMode) "选择月结账号" else "月结账号")

        // initView must run before any request, because the success callback refreshes the adapter
        // it creates.
        initView()
        initAction()
    }

    @SuppressLint("InflateParams")
    private fun initView() {
        /** 初始化列表的适配器 */
        adapter = MonthCardAdapter(this)
        // Mode and preselected id are set before any data arrives, so the first rows are drawn
        // with them.
        adapter.setChooseMode(isChooseMode)
        // A tap does not finish directly; it first runs the server check for that card.
        adapter.setOnItemClickListener { _, item ->
            checkMonthCardBind(item)
        }
        adapter.setChoosedId(choosedId)
        findViewById<PullToRefreshRecyclerView>(R.id.prv_monthcard_list).setAdapter(adapter)
        // Load-more is off because the whole list comes in one request; onLoadMore is left empty
        // to match.
        findViewById<PullToRefreshRecyclerView>(R.id.prv_monthcard_list).setAllowLoad(false)
        findViewById<PullToRefreshRecyclerView>(R.id.prv_monthcard_list).setAllowRefresh(true)

        /** 请求失败时展示的错误页，点击重试重新请求列表 */
        val errorView = LayoutInflater.from(this).inflate(R.layout.layout_net_error_with_btn_white, null)
        // This view appears when onFailed sets the inner list state to 2; retry reloads without
        // the blocking dialog because the error page is already on screen.
        findViewById<PullToRefreshRecyclerView>(R.id.prv_monthcard_list).pullableRecyclerView.setErrorView(errorView)
        findViewById<PullToRefreshRecyclerView>(R.id.prv_monthcard_list).pullableRecyclerView.setDefaultRetryClickListener {
            requestMonthCardList(false)
        }
        /**
         * 不需要加载更多，只需要实现刷新即可
         */
        findViewById<PullToRefreshRecyclerView>(R.id.prv_monthcard_list).setOnRefreshListener(object : PullToRefreshLayout.OnRefreshListener {
            override fun onRefresh(pullToRefreshLayout: PullToRefreshLayout?) {
                refreshing = false
                // Pull-to-refresh reloads without the loading dialog, since the pull indicator
                // already shows progress.
                requestMonthCardList(false)
            }

            override fun onLoadMore(pullToRefreshLayout: PullToRefreshLayout?) {
            }
        })
    }

    private fun initAction() {
        // Both help links open the same hybrid page; the safe call tolerates a layout that lacks
        // the view.
        findViewById<TextView>(R.id.ruleTv)?.onSingleClick {
            MerchantHybridActivity.start(
                this@MonthCardListActivity,
                "https://static.merchant.example/crm/common/nologincheckrender/product/crm/page/bannerimg?id=89/3c/e061ae7a183501657605ff6a407f120b/2021831-15012.png&t=%E5%A6%82%E4%BD%95%E7%BB%91%E5%AE%9A%E6%9C%88%E7%BB%93%E8%B4%A6%E6%88%B7"
            )
        }
        // This link sits in the empty layout, so the same help stays reachable when there are no
        // cards.
        findViewById<TextView>(R.id.emptyRuleTv)?.onSingleClick {
            MerchantHybridActivity.start(
                this@MonthCardListActivity,
                "https://static.merchant.example/crm/common/nologincheckrender/product/crm/page/bannerimg?id=89/3c/e061ae7a183501657605ff6a407f120b/2021831-15012.png&t=%E5%A6%82%E4%BD%95%E7%BB%91%E5%AE%9A%E6%9C%88%E7%BB%93%E8%B4%A6%E6%88%B7"
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume, with the loading dialog, refreshes the list after the user
        // returns from the help page or any other screen.
        requestMonthCardList(true)
    }

    private fun requestMonthCardList(showLoading: Boolean) {
        if (showLoading) showLoading()

        request(GetMonthCardList.Params(), GetMonthCardList::class.java) {
            // The empty layout is hidden here at the end of every request and shown again only by
            // the empty-list branch of onSuccess.
            onRequestEnd { hideLoading(); findViewById<ConstraintLayout>(R.id.emptyLayout)?.hide() }

            onSuccess {
                findViewById<PullToRefreshRecyclerView>(R.id.prv_monthcard_list)?.setAllowLoad(false)
                // Success resets the outer view to state 0 and the inner list to state 1, the
                // counterpart of the state 2 set in onFailed.
                findViewById<PullToRefreshRecyclerView>(R.id.prv_monthcard_list)?.setState(0)
                findViewById<PullToRefreshRecyclerView>(R.id.prv_monthcard_list)?.pullableRecyclerView?.setState(1)

                val monthCardList = it.data?.monthCardList
                // A null list and an empty list both show the empty layout; either is also passed
                // to the adapter so earlier cards are cleared.
                if (monthCardList == null || monthCardList.isEmpty()) {
                    adapter.refreshData(monthCardList)
                    findViewById<ConstraintLayout>(R.id.emptyLayout)?.show()
                } else {
                    adapter.refreshData(monthCardList)
                }
            }

            onFailed { _, _ ->
                findViewById<PullToRefreshRecyclerView>(R.id.prv_monthcard_list)?.pullableRecyclerView?.setState(2)
            }
        }
    }

    private fun checkMonthCardBind(item: NewMonthCardItemModel) {
        // The blocking dialog stays up until onRequestEnd hides it, whatever the outcome.
        showLoading()

        // Arguments are positional and must follow the Params constructor order. With no model,
        // address and all four coordinates go as empty strings, while city and phone fields go as
        // null.
        val params = CheckUseMonthCardTask.Params(
            monthCheckModel?.address ?: "",
            monthCheckModel?.cityId,
            monthCheckModel?.cityName,
            item.monthCard ?: "",
            monthCheckModel?.senderPhone,
            monthCheckModel?.arriverPhone,
            monthCheckModel?.lng ?: "",
            monthCheckModel?.lat ?: "",
            monthCheckModel?.receiverLng ?: "",
            monthCheckModel?.receiverLat ?: ""
        )
        request(params, CheckUseMonthCardTask::class.java) {
            onRequestEnd { hideLoading() }

            onSuccess {
                val checkModel = it.data
                // Without data the selection is kept and the user can tap again.
                if (checkModel == null) {
                    showToast("月结卡校验失败，请重试")
                    return@onSuccess
                }

                // Only explicit true and false flags pick a path. For example, isEnabled true with
                // needPassword null matches neither test and falls to the deselect branch, as does
                // any isEnabled that is not true.
                if (checkModel.isEnabled == true && checkModel.needPassword == false) {
                    finishWithResult(item, checkModel.token ?: "")
                } else if (checkModel.isEnabled == true && checkModel.needPassword == true) {
                    showPasswordDialog(item, checkModel)
                } else {
                    /** 取消选中，并从请求结果中获取reason字段显示在toast上 */
                    adapter.setChoosedId(null)
                    // With no reason the card is deselected silently.
                    checkModel.reason?.let { reason ->
                        showToast(reason)
                    }
                }
            }
        }
    }

    private fun showPasswordDialog(item: NewMonthCardItemModel, checkModel: NewMonthCardCheckModel) {
        // The dialog gets the check token and the card number; its confirm callback returns the
        // token from the check response, not anything entered in the dialog.
        val passwordDialog = MonthCardDialogs.create(checkModel.token ?: "", item.monthCard ?: ""
        ) { finishWithResult(item, checkModel.token ?: "") }

        // The tag names the dialog within the fragment manager.
        this.showFragment(passwordDialog as DialogFragment, "MonthCardCheckPwdDialog")
    }

    /**
     * The card number and customer name go back as the id and remark; a missing token is sent as
     * an empty string.
     */
    private fun finishWithResult(item: NewMonthCardItemModel, token: String) {
        val data = Intent()
        data.putExtra("result_monthcard_id", item.monthCard)
        data.putExtra("result_month_card_remark", item.customerName)
        data.putExtra("result_token", token)
        // Callers must compare the result code against 200, not Activity.RESULT_OK.
        setResult(200, data)
        finish()
    }

    /**
     * Order context sent with the card check. It is Serializable so it can ride in intent extras,
     * and the Gson keys equal the property names. Every field is nullable and defaults to an empty
     * string.
     */
    class MonthCheckModel (
        @SerializedName(value = "address")
        @Keep
        val address: String? = "",
        @SerializedName(value = "cityId")
        @Keep
        val cityId: String? = "",
        @SerializedName(value = "cityName")
        @Keep
        val cityName: String? = "",
        @SerializedName(value = "senderPhone")
        @Keep
        val senderPhone: String? = "",
        @SerializedName(value = "arriverPhone")
        @Keep
        val arriverPhone: String? = "",
        @SerializedName(value = "lng")
        @Keep
        val lng: String? = "",
        @SerializedName(value = "lat")
        @Keep
        val lat: String? = "",
        @SerializedName(value = "receiverLng")
        @Keep
        val receiverLng: String? = "",
        @SerializedName(value = "receiverLat")
        @Keep
        val receiverLat: String? = ""
    ) : Serializable {
        /**
         * Value equality over all nine fields, with references compared first as a shortcut.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is MonthCheckModel) return false

            if (address != other.address) return false
            if (cityId != other.cityId) return false
            if (cityName != other.cityName) return false
            if (senderPhone != other.senderPhone) return false
            if (arriverPhone != other.arriverPhone) return false
            if (lng != other.lng) return false
            if (lat != other.lat) return false
            if (receiverLng != other.receiverLng) return false
            if (receiverLat != other.receiverLat) return false

            return true
        }

        override fun hashCode(): Int {
            // Combines the same nine fields as equals with the usual multiplier of 31, counting
            // null as 0, so equal models always hash alike.
            var result = address?.hashCode() ?: 0
            result = 31 * result + (cityId?.hashCode() ?: 0)
            result = 31 * result + (cityName?.hashCode() ?: 0)
            result = 31 * result + (senderPhone?.hashCode() ?: 0)
            result = 31 * result + (arriverPhone?.hashCode() ?: 0)
            result = 31 * result + (lng?.hashCode() ?: 0)
            result = 31 * result + (lat?.hashCode() ?: 0)
            result = 31 * result + (receiverLng?.hashCode() ?: 0)
            result = 31 * result + (receiverLat?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            // Prints every field, phone numbers and coordinates included.
            return "MonthCheckModel(address=$address, cityId=$cityId, cityName=$cityName, senderPhone=$senderPhone, arriverPhone=$arriverPhone, lng=$lng, lat=$lat, receiverLng=$receiverLng, receiverLat=$receiverLat)"
        }
    }
}
