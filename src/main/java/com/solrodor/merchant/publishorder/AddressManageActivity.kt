/*
 * Lists the user's saved addresses and lets them be added, edited, deleted or set as default; in
 * select mode it also returns the tapped address to the caller. Callers enter through the
 * companion's start or startForResult, which write the shared title, address type and select flag
 * that onCreate and the click handlers read later. onResume reloads the list each time the screen
 * comes to the front, so changes made in AddressInfoActivity appear without their results being
 * handled. Delete and set-default calls reload through requestData when they finish. The adapter
 * reports row actions back through AddressAdapter.Listener.
 */
package com.solrodor.merchant.publishorder

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import com.solrodor.commonui.dialog.CommonDialog
import com.solrodor.commonui.widget.pullrefresh.PullToRefreshLayout
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity2
import com.solrodor.merchant.common.IS_FAKE_DATA
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.ext.request
import com.solrodor.merchant.model.AddressListItemModel
import com.solrodor.merchant.network.netservice.AddressListTask
import com.solrodor.merchant.network.netservice.AddressListTaskParams
import com.solrodor.merchant.network.rxservices.AddressDeleteTask
import com.solrodor.merchant.network.rxservices.AddressDeleteTaskParams
import com.solrodor.merchant.network.rxservices.AddressSetTask
import com.solrodor.merchant.network.rxservices.AddressSetTaskParams
import com.solrodor.merchant.publishorder.adapter.AddressAdapter
import kotlinx.android.synthetic.main.activity_address_manage.*
import com.solrodor.merchant.base.isActivityDestroyed

/**
 * 地址选择&管理页面
 */
class AddressManageActivity : BaseActivity2(), AddressAdapter.Listener {

    // 页面启动获取 Address 的类型
    enum class AddressType {
        SHOP,// 进入门店编辑页
        USER,// 进入用户地址编辑页
        SETTING,// 设置中进入的编辑页
    }

    // Created in setupList, which must run before any load result or title-button tap touches the
    // adapter.
    private lateinit var addressAdapter: AddressAdapter
    // Only the title button toggles this flag. It is passed to the adapter and decides whether a
    // redrawn button reads "管理" or "完成".
    private var inManageMode = false
    // Replaced on each fresh load. Its size is also what the add button checks against the address
    // cap.
    private var addressList: MutableList<AddressListItemModel> = mutableListOf()
    // Nothing in this class changes it, so every request asks for page 1.
    private var pageIndex = 1
    // Also serves as the address cap: the add button refuses once 30 addresses are loaded,
    // matching the limit in the dialog text.
    private val pageSize = 30


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout(R.layout.activity_address_manage)
        setTitleText(pageTitle)
        // setupList creates the adapter and the empty and error views before setupListeners wires
        // the refresh, retry and title button to them. The first data request comes from onResume,
        // not from here.
        setupList()
        setupListeners()
    }

    @SuppressLint("InflateParams")
    private fun setupList() {
        titleBar()
        // Only pull-to-refresh is enabled; loading more pages is off, which matches the empty
        // onLoadMore below.
        prv_address_list.setAllowLoad(false)
        prv_address_list.setAllowRefresh(true)

        val emptyView = LayoutInflater.from(this).inflate(R.layout.view_empty_address_manage, null)
        val errorView = LayoutInflater.from(this).inflate(R.layout.layout_net_error_with_btn, null)
        prv_address_list.emptyView = emptyView
        prv_address_list.errorView = errorView

        // 状态：0 空页面，1 内容，2 出错
        prv_address_list.pullableRecyclerView.state = 1
        // The activity serves as both the context and the Listener that receives row actions.
        addressAdapter = AddressAdapter(this, this)
        prv_address_list.adapter = addressAdapter
    }

    private fun setupListeners() {
        setupRightButton()

        prv_address_list.setOnRefreshListener(object : PullToRefreshLayout.OnRefreshListener {
            override fun onRefresh(layout: PullToRefreshLayout?) {
                requestData()
            }

            override fun onLoadMore(layout: PullToRefreshLayout?) {
                // 不需要上拉加载
            }
        })
        // Retry on the error view reloads the same first page as a pull-to-refresh does.
        prv_address_list.pullableRecyclerView.setDefaultRetryClickListener(View.OnClickListener {
            requestData()
        })

        tv_add_address.setOnClickListener {
            // With 30 addresses loaded the limit dialog appears; with 29 the add screen opens.
            if (addressList.size >= pageSize) {
                CommonDialog.create(
                    this,
                    "常用地址已达上限数：<font color='#fc4747'>30</font><br>请先清理部分地址",
                    "我知道了", R.color.color_333333_to_222222,
                    DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                    }
                ).show()
            } else {
                // Shop mode launches with request code 1; user and settings modes launch with 2.
                // onActivityResult does nothing for either, because onResume refreshes the list.
                when (addressType) {
                    AddressType.SHOP -> AddressInfoActivity.launch(
                        this,
                        1,
                        AddressInfoActivity.Type.ADDRESS_INFO_ADD_SHOP
                    )
                    AddressType.USER, AddressType.SETTING -> AddressInfoActivity.launch(
                        this,
                        2,
                        AddressInfoActivity.Type.ADDRESS_INFO_ADD_USER
                    )
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        requestData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only result code 200 counts. Any other result, such as a cancel, is dropped here before
        // super sees it.
        if (resultCode != 200) {
            return
        }
        // 添加、编辑返回后列表在 onResume 中刷新
        when (requestCode) {
            // Codes 1 to 3 are consumed with no work; other codes pass to super.
            1, 2, 3 -> {
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    // 获取数据
    private fun requestData(isLoadMore: Boolean = false) {
        // The loading indicator is shown only for a fresh load. The end callback checks the same
        // flag, so it hides only an indicator that was shown here.
        if (!isLoadMore) {
            showLoading()
        }

        request(AddressListTaskParams(pageIndex, pageSize), AddressListTask::class.java) {
            onSuccess {
                // The response can arrive after the screen is closed; returning here keeps it from
                // touching dead views.
                if (this@AddressManageActivity.isActivityDestroyed()) {
                    return@onSuccess
                }
                // A response with no result leaves both the list and the views unchanged.
                val result = it.result ?: return@onSuccess
                // A load-more appends to the current list in place, while a fresh load replaces
                // it. A missing address_list counts as an empty list in both cases.
                addressList = if (isLoadMore) {
                    addressList.also { old ->
                        old.addAll(result.address_list ?: mutableListOf())
                    }
                } else {
                    result.address_list?.toMutableList() ?: mutableListOf()
                }
                // An empty list hides the manage button, switches to a white background and sets
                // state 0 to show the empty view. A non-empty list restores the button, a grey
                // background and state 1.
                if (addressList.isEmpty()) {
                    hideRightButton()
                    prv_address_list.setBackgroundResource(R.color.white)
                    prv_address_list.pullableRecyclerView.state = 0
                    fl_add_address.visibility = View.VISIBLE
                } else {
                    showRightButton()
                    prv_address_list.setBackgroundResource(R.color.color_f5f5f5)
                    prv_address_list.pullableRecyclerView.state = 1
                    fl_add_address.visibility = View.VISIBLE
                }
                addressAdapter.setData(addressList)
            }
            onFailed { _, _ ->
                if (this@AddressManageActivity.isActivityDestroyed()) {
                    return@onFailed
                }
                // On failure, state 2 shows the error view with its retry button, and the add bar
                // is hidden.
                hideRightButton()
                prv_address_list.pullableRecyclerView.state = 2
                fl_add_address.visibility = View.GONE
            }
            onEnd {
                if (!isLoadMore) {
                    hideLoading()
                }
                // Ends the pull-to-refresh animation whatever the outcome.
                prv_address_list.refreshFinish(0)
            }
        }
    }

    // 地址管理
    private fun setupRightButton() {
        titleBar().setRightText("管理")
        // Each tap flips inManageMode and the label together, then redraws every row in the new
        // mode.
        titleBar().setRightClickListener {
            if (this@AddressManageActivity.inManageMode) {
                titleBar().setRightText("管理")
                this@AddressManageActivity.inManageMode = false
            } else {
                titleBar().setRightText("完成")
                this@AddressManageActivity.inManageMode = true
            }
            addressAdapter.setManageMode(this@AddressManageActivity.inManageMode)
            addressAdapter.notifyDataSetChanged()
        }
    }

    // Clearing the text and installing an empty listener disables the button while there is
    // nothing to manage.
    private fun hideRightButton() {
        titleBar().setRightText("")
        titleBar().setRightClickListener {
        }
    }

    private fun showRightButton() {
        // Reinstalls the same toggle as setupRightButton, because hideRightButton replaced it. The
        // label follows the current mode, so a reload does not drop the user out of manage mode.
        titleBar().setRightText(if (this@AddressManageActivity.inManageMode) "完成" else "管理")
        titleBar().setRightClickListener {
            if (this@AddressManageActivity.inManageMode) {
                titleBar().setRightText("管理")
                this@AddressManageActivity.inManageMode = false
            } else {
                titleBar().setRightText("完成")
                this@AddressManageActivity.inManageMode = true
            }
            addressAdapter.setManageMode(this@AddressManageActivity.inManageMode)
            addressAdapter.notifyDataSetChanged()
        }
    }

    // 地址选择事件
    override fun onAddressSelected(addressListItemModel: AddressListItemModel) {
        // Outside select mode a tap does nothing here. In select mode the address fields go back
        // under result_ keys with code 200, the same success code this screen expects from its own
        // children.
        if (selectMode) {
            val intent = Intent().apply {
                putExtra("result_city", addressListItemModel.city_name)
                putExtra("result_addr", addressListItemModel.address)
                putExtra("result_lat", addressListItemModel.latitude)
                putExtra("result_lng", addressListItemModel.longitude)
                putExtra("result_addr_detail", addressListItemModel.house_nu)
                putExtra("result_name", addressListItemModel.contacts_name)
                putExtra("result_phone", addressListItemModel.contacts_phone)
            }
            setResult(200, intent)
            finish()
        }
    }

    // 设置默认地址
    override fun setDefaultAddress(addressId: String) {
        // A blank id sends no request.
        if (addressId.isBlank()) {
            return
        }
        requestSetAddress(addressId)
    }

    private fun requestSetAddress(addressId: String) {
        request(AddressSetTaskParams(addressId), AddressSetTask::class.java) {
            onSuccess {
                // With IS_FAKE_DATA the reload moves to the end callback, so it runs whatever the
                // outcome. With real data only a successful call reloads.
                if (IS_FAKE_DATA) {
                    return@onSuccess
                }
                requestData()
            }
            onEnd {
                if (IS_FAKE_DATA) {
                    requestData()
                }
            }
        }
    }

    // 修改地址
    override fun onEditAddress(addressListItemModel: AddressListItemModel) {
        // Null text fields become empty strings and missing coordinates become -1.0. Any nonzero
        // is_default, such as 1, starts the default box checked.
        val addressInfodataModel = AddressInfoActivity.AddressInfoDataModel().apply {
            addrId = addressListItemModel.address_id ?: ""
            city = addressListItemModel.city_name ?: ""
            addr = addressListItemModel.address ?: ""
            lat = addressListItemModel.latitude ?: -1.0
            lng = addressListItemModel.longitude ?: -1.0
            addrDetail = addressListItemModel.house_nu ?: ""
            name = addressListItemModel.contacts_name ?: ""
            phone = addressListItemModel.contacts_phone ?: ""
            isDefaultChecked = addressListItemModel.is_default != 0
        }
        // Uses the same request codes as adding, so the result is likewise ignored and onResume
        // refreshes the list.
        when (addressType) {
            AddressType.SHOP -> AddressInfoActivity.launch(
                this,
                1,
                AddressInfoActivity.Type.ADDRESS_INFO_EDIT_SHOP,
                addressInfodataModel
            )
            AddressType.USER, AddressType.SETTING -> AddressInfoActivity.launch(
                this,
                2,
                AddressInfoActivity.Type.ADDRESS_INFO_EDIT_USER,
                addressInfodataModel
            )
        }
    }

    // 删除地址
    override fun confirmDelete(addressId: String) {
        CommonDialog.create(
            this,
            "确定要删除该地址吗",
            "确定", R.color.color_main_theme,
            "取消",
            DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
                // The delete request is sent only from the confirm button; cancel just closes the
                // dialog.
                requestDeleteAddress(addressId)
            },
            DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
            }
        ).show()
    }

    private fun requestDeleteAddress(addressId: String) {
        request(AddressDeleteTaskParams(addressId), AddressDeleteTask::class.java) {
            onSuccess {
                // Same split as set-default: real data shows the toast and reloads only on
                // success, while fake data does both in the end callback.
                if (IS_FAKE_DATA) {
                    return@onSuccess
                }
                showCenterToast("删除成功")
                requestData()
            }
            onEnd {
                if (IS_FAKE_DATA) {
                    showCenterToast("删除成功")
                    requestData()
                }
            }
        }
    }

    companion object {
        /**
         * These values are shared by every instance and written before each launch. They keep
         * their last values, so a screen started without these helpers sees whatever the previous
         * entry left, or the defaults false, "" and USER.
         */
        var selectMode = false
        var pageTitle = ""
        var addressType = AddressType.USER
        /**
         * 设置页入口
         */
        fun start(activity: Activity, selectMode: Boolean) {
            // The settings entry sets the settings type and starts without a request code, so a
            // result set in select mode is not routed back to the caller.
            this.pageTitle = "常用地址"
            this.addressType = AddressType.SETTING
            this.selectMode = selectMode
            activity.startActivity(
                    Intent(
                            activity,
                            AddressManageActivity::class.java
                    )
            )
        }

        /**
         * 用户地址入口，需返回结果
         */
        fun startForResult(
                activity: Activity,
                requestCode: Int,
                selectMode: Boolean
        ) {
            // The user entry expects a result: with selectMode true, the chosen address returns to
            // the caller's onActivityResult under this requestCode with code 200.
            this.pageTitle = "常用地址"
            this.addressType = AddressType.USER
            this.selectMode = selectMode
            activity.startActivityForResult(
                Intent(
                    activity,
                    AddressManageActivity::class.java
                ),
                requestCode
            )
        }

        /**
         * 发单页入口（Fragment），选中的地址返回给该 Fragment
         */
        fun startForResult(
                fragment: Fragment,
                requestCode: Int,
                selectMode: Boolean
        ) {
            this.pageTitle = "常用地址"
            this.addressType = AddressType.USER
            this.selectMode = selectMode
            fragment.startActivityForResult(
                Intent(
                    fragment.requireContext(),
                    AddressManageActivity::class.java
                ),
                requestCode
            )
        }
    }

}
