/*
 * Lets the user pick a complaint category for an order and then opens ComplaintAddActivity with
 * that choice. onCreate registers for bus messages, reads the order extras and starts one
 * order-detail request chosen by account role, builds the matching order block, then loads the
 * category menu and outer materials. The adapter's selection callback stores the category id and
 * view type and enables the confirm button, which passes them on with the order id, city name and
 * materials. A successful ModifyMsgModel received on the bus closes the screen. Every request runs
 * in GlobalScope on the main dispatcher, so its result is applied on the UI thread.
 */
package com.solrodor.merchant.complaint

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ExpandableListView
import android.widget.LinearLayout
import android.widget.TextView
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.MessageManager
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.StatEvent
import com.solrodor.merchant.common.onStatEvent
import com.solrodor.merchant.complaint.adapter.ComplaintSelectAdapter
import com.solrodor.merchant.complaint.view.ComplaintDetailView
import com.solrodor.merchant.complaint.view.CommonConfirmButtonView
import com.solrodor.merchant.complaint.view.CustomerComplaintView
import com.solrodor.merchant.complaint.view.SuperExpandableListView
import com.solrodor.merchant.ext.hide
import com.solrodor.merchant.ext.show
import com.solrodor.merchant.model.ComplaintMenuModel
import com.solrodor.merchant.model.ModifyMsgModel
import com.solrodor.merchant.network.netservice.ComplaintSelectTask
import com.solrodor.merchant.network.netservice.ComplaintSelectTaskParms
import com.solrodor.merchant.network.netservice.OrderDetailCParams
import com.solrodor.merchant.network.netservice.OrderDetailParams
import com.solrodor.merchant.network.netservice.OrderDetailTaskC
import com.solrodor.merchant.network.netservice.OrderDetailTaskKA
import com.solrodor.merchant.network.netservice.OrderDetailTaskXB
import com.solrodor.merchant.network.netservice.OrderDetailTaskXBParams
import com.evrario.network.NetworkClient
import java.io.Serializable
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import com.solrodor.merchant.base.isActivityDestroyed

class ComplaintsSelectActivity : BaseActivity() {
    private var customerView: CustomerComplaintView? = null
    private var complaintView: ComplaintDetailView? = null
    private var adapter: ComplaintSelectAdapter? = null
    /**
     * Full category list from the menu response; the adapter may hold only its first five, and
     * "more" swaps this whole list in.
     */
    private var complaintMenus: List<ComplaintMenuModel.ComplaintMenuDetailModel> = ArrayList()
    /**
     * One entry per category, in complaintMenus order and filled in getData, so the adapter can
     * find a group's children by its position.
     */
    private var childrenLists: MutableList<List<ComplaintMenuModel.ComplaintChildrenModel>> = ArrayList()
    /**
     * Outer material strings from the menu response, sent to the next screen as a Serializable
     * extra.
     */
    private var materials: MutableList<String> = ArrayList()


    private var orderId = ""
    private var orderKind = ""
    private var customerId = ""
    /**
     * Set by the adapter's selection callback; while empty, the confirm button stays disabled and
     * SecondClickListener does nothing.
     */
    private var categoryId = ""
    private var viewType = ""
    /**
     * Filled by whichever detail request succeeds; stays empty if that request fails or has not
     * returned before Next is pressed.
     */
    private var cityName = ""

    /**
     * Delivered because onCreate registers this activity with MessageManager; a failed
     * modification leaves the screen open.
     */
    @Subscribe
    fun onModifyCallback(data: ModifyMsgModel) {
        if (data.isSuccess) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_complaint_select)
        // Paired with unRegisterObserver in onDestroy, so the bus stops calling onModifyCallback
        // once the activity is gone.
        MessageManager.registerObserver(this)
        // initData launches the detail request before initView creates the views; the coroutine is
        // dispatched through Dispatchers.Main, so its body runs after onCreate returns.
        initData()
        initView()
        getData()
    }

    /**
     * Reads the order from the extras and asks for its detail in the form of the account's role.
     */
    private fun initData() {
        orderId = intent.getStringExtra("order_id") ?: ""
        orderKind = intent.getStringExtra("user_order_id") ?: ""
        // A missing "info_type" extra becomes the string "0".
        customerId = intent.getIntExtra("info_type", 0).toString()
        when {
            // The customer check comes first, so an account matching both roles gets the customer
            // request.
            CacheManager.isCustomer() -> requestCustomerDetail()
            CacheManager.isNewSBBusiness() -> requestNewSBDetail()
            else -> requestNormalDetail()
        }
    }

    /**
     * The order block by role above the category list; "more" shows every category, confirm goes on.
     */
    private fun initView() {
        findViewById<TextView>(R.id.tv_complaint_select_title)?.text = "选择投诉类型"
        findViewById<View>(R.id.iv_complaint_select_back)?.setOnClickListener { finish() }
        val container = findViewById<LinearLayout>(R.id.ll_complaint_order)
        // Uses the same role check as initData, so the view created here is the one the chosen
        // request fills; the other stays null.
        if (CacheManager.isCustomer()) {
            customerView = CustomerComplaintView(this).also {
                it.setEditable(false)
                container.addView(it)
            }
        } else {
            complaintView = ComplaintDetailView(this).also {
                it.setEditable(false)
                container.addView(it)
            }
        }
        findViewById<CommonConfirmButtonView>(R.id.confirmTv).apply {
            // Stays disabled until a selection with a non-empty category id arrives.
            setButtonEnabled(false)
            clickListenerAction = { SecondClickListener(this@ComplaintsSelectActivity).onClick(this) }
        }
        findViewById<TextView>(R.id.moreSelect)?.setOnClickListener(FirstClickListener(this))
        findViewById<SuperExpandableListView>(R.id.selectionList)?.setOnGroupExpandListener(GroupExpandListener(this))
    }

    override fun onDestroy() {
        MessageManager.unRegisterObserver(this)
        super.onDestroy()
    }

    private fun getData() {
        GlobalScope.launch(Dispatchers.Main) {
            val params = ComplaintSelectTaskParms()
            val task = NetworkClient.with(this@ComplaintsSelectActivity)
                .awaitRequest(params, ComplaintSelectTask::class.java)
            // A null response or result leaves list null, so the method returns with no adapter
            // set and materials empty.
            val model = task.response?.result
            var list = model?.complaint_menu?.filterNotNull()
            materials.clear()
            materials = model?.outer_material?.toMutableList() ?: ArrayList()
            if (list == null) {
                return@launch
            }
            complaintMenus = list
            // Only the first five categories are listed; the rest sit behind "more"
            if (list.size > 5) {
                findViewById<TextView>(R.id.moreSelect)?.show()
                list = list.subList(0, 5)
            } else {
                findViewById<TextView>(R.id.moreSelect)?.hide()
            }
            // Children are gathered from all categories, not only the five shown. Categories whose
            // children are null add an empty entry, so the entries stay in step with the categories.
            for (menu in complaintMenus) {
                childrenLists.add(menu.children?.filterNotNull() ?: ArrayList())
            }
            // The first five groups are a prefix of complaintMenus, so group i still lines up with
            // childrenLists entry i.
            adapter = ComplaintSelectAdapter(this@ComplaintsSelectActivity, list, childrenLists)
            findViewById<SuperExpandableListView>(R.id.selectionList)?.setAdapter(adapter)
            adapter?.setOnItemSelectedListener { categoryId, viewType ->
                this@ComplaintsSelectActivity.categoryId = categoryId
                this@ComplaintsSelectActivity.viewType = viewType
                // A selection with an empty id is stored but leaves the button as it was.
                if (this@ComplaintsSelectActivity.categoryId.isNotEmpty()) {
                    findViewById<CommonConfirmButtonView>(R.id.confirmTv).setButtonEnabled(true)
                }
            }
        }
    }

    private fun requestCustomerDetail() {
        GlobalScope.launch(Dispatchers.Main) {
            val params = OrderDetailCParams(orderId, orderKind, customerId)
            val task = NetworkClient.with(this@ComplaintsSelectActivity)
                .awaitRequest(params, OrderDetailTaskC::class.java)
            val model = task.response?.result
            // Checked after the await, so a response that arrives once the activity is destroyed
            // touches no views.
            if (this@ComplaintsSelectActivity.isActivityDestroyed()) {
                return@launch
            }
            if (model != null) {
                // A null city name is stored as an empty string.
                cityName = model.city_name ?: ""
                customerView?.setDataFromSpeed(model)
            }
        }
    }

    private fun requestNewSBDetail() {
        GlobalScope.launch(Dispatchers.Main) {
            val params = OrderDetailTaskXBParams(orderId, orderKind)
            val task = NetworkClient.with(this@ComplaintsSelectActivity)
                .awaitRequest(params, OrderDetailTaskXB::class.java)
            val model = task.response?.result
            if (this@ComplaintsSelectActivity.isActivityDestroyed()) {
                return@launch
            }
            if (model != null) {
                cityName = model.city_name ?: ""
                complaintView?.setSBDataFromSpeed(model)
            }
        }
    }

    private fun requestNormalDetail() {
        GlobalScope.launch(Dispatchers.Main) {
            val params = OrderDetailParams(orderId, orderKind)
            val task = NetworkClient.with(this@ComplaintsSelectActivity)
                .awaitRequest(params, OrderDetailTaskKA::class.java)
            val model = task.response?.result
            if (this@ComplaintsSelectActivity.isActivityDestroyed()) {
                return@launch
            }
            if (model != null) {
                cityName = model.city_name ?: ""
                complaintView?.setKADataFromSpeed(model)
            }
        }
    }

    private fun onNextClick() {
        // The stat event is logged before the next screen opens.
        onStatEvent(this, StatEvent.order_complaint_next)
        val context: Context = this
        val intent = Intent(this, ComplaintAddActivity::class.java)
        intent.putExtra("view_type", viewType)
        intent.putExtra("order_id", orderId)
        // These extra keys are the ones ComplaintAddActivity must read.
        intent.putExtra("CategoryId", categoryId)
        intent.putExtra("result_city_name", cityName)
        intent.putExtra("Material", materials as Serializable)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    /**
     * "More": lists every category and hides itself.
     */
    private class FirstClickListener(private val activity: ComplaintsSelectActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            // The button hides even when the menu has not loaded yet; the adapter is then null and
            // nothing else changes.
            v?.hide()
            val adapter = activity.adapter ?: return
            adapter.setGroups(activity.complaintMenus)
        }
    }

    /**
     * "Next": on to the add screen with the chosen category.
     */
    private class SecondClickListener(private val activity: ComplaintsSelectActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Guards against a click that arrives before any category is chosen.
            if (activity.categoryId.isEmpty()) {
                return
            }
            activity.onNextClick()
        }
    }

    /**
     * One category open at a time: the others fold.
     */
    private class GroupExpandListener(private val activity: ComplaintsSelectActivity) : ExpandableListView.OnGroupExpandListener {
        override fun onGroupExpand(groupPosition: Int) {
            val list = activity.findViewById<SuperExpandableListView>(R.id.selectionList) ?: return
            // The count is five or fewer before "more" is pressed and every category after it;
            // expanding group 2 of 5 collapses groups 0, 1, 3 and 4.
            val count = activity.adapter?.groupCount ?: 0
            for (i in 0 until count) {
                if (i != groupPosition) {
                    list.collapseGroup(i)
                }
            }
        }
    }
}
