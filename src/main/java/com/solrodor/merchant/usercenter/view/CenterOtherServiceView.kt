/*
 * A ConstraintLayout that shows a four-column staggered grid of service shortcuts, built from the
 * account data cached in CacheManager. Callers must call setupAdapter after construction. It sets
 * the view's visibility, builds the entry list through obtainData and attaches a new adapter. Each
 * entry carries an ActionEnum action string and a reference to itemClick, which matches that
 * string back to an entry and opens the matching screen. The list and the click branches each read
 * CacheManager when they run, so a click can act on newer account data than the grid was built
 * from.
 */
package com.solrodor.merchant.usercenter.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.solrodor.commonui.widget.recyclerview.RecyclerViewHolder
import com.solrodor.commonui.widget.recyclerview.adapter.BaseRecyclerAdapter
import com.solrodor.commonui.widget.recyclerview.adapter.ViewTypeHelper
import com.solrodor.merchant.R
import com.solrodor.merchant.base.ContainerActivity
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.log.LogCenter
import com.solrodor.merchant.ext.setVisible
import com.solrodor.merchant.ext.setupStaggeredGrid
import com.solrodor.merchant.ext.startActivity
import com.solrodor.merchant.hybrid.MerchantHybridActivity
import com.solrodor.merchant.invoice.InvoiceMainActivity
import com.solrodor.merchant.model.isCBindCompany
import com.solrodor.merchant.mybill.OpenStubActivity
import com.solrodor.merchant.upgrade.UpgradeFragment
import com.solrodor.merchant.upgrade.UpgradeStatus
import com.solrodor.merchant.upgrade.c2b.IndividualRegActivity
import com.solrodor.merchant.upgrade.c2b.ShopVerifyInfoActivity
import com.solrodor.merchant.upgrade.c2b.UpdateMerchantActivity
import com.solrodor.merchant.upgrade.c2e.CityErrandVerifyInfoActivity
import com.solrodor.merchant.uikit.ServiceItemView
import com.solrodor.merchant.usercenter.company.BindCompanyInformationActivity
import kotlinx.android.synthetic.main.layout_other_service_view.view.*

class CenterOtherServiceView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attributeSet, defStyle) {

    // This is assigned only in setupAdapter, and each call replaces it. Reading it before the
    // first call throws UninitializedPropertyAccessException.
    private lateinit var adapter: BaseRecyclerAdapter<ServiceItemView.Model>

    init {
        // Inflating with this view as the root attaches the layout's children here. The synthetic
        // recyclerView lookup on the next line depends on that.
        View.inflate(context, R.layout.layout_other_service_view, this)
        recyclerView.setupStaggeredGrid(spanCount = 4, fullHorizontal = true)
    }

    // Each call rebuilds both the list and the adapter from the current cache, so it can be called
    // again to refresh the grid. The list is built even when visibility is turned off.
    fun setupAdapter() {
        // The view's visibility follows CacheManager.isCustomer().
        setVisible(CacheManager.isCustomer())
        val list = obtainData()
        adapter = object : BaseRecyclerAdapter<ServiceItemView.Model>(context) {
            init {
                // Every view type maps to a new ServiceItemView, so the viewType argument makes no
                // difference.
                viewTypeHelper = object : ViewTypeHelper {
                    override fun getItemView(viewType: Int, parent: ViewGroup): View {
                        return ServiceItemView(parent.context)
                    }
                }
            }

            override fun convert(
                viewHolderKt: RecyclerViewHolder,
                data: ServiceItemView.Model,
                position: Int,
                viewType: Int
            ) {
                // Existing staggered-grid params are reused. Otherwise the item gets new
                // match-parent-width, wrap-content-height params, so every item view ends up with
                // params the staggered layout manager accepts.
                val lp =
                    (viewHolderKt.itemView.layoutParams as? StaggeredGridLayoutManager.LayoutParams)
                        ?: StaggeredGridLayoutManager.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                viewHolderKt.itemView.layoutParams = lp
                (viewHolderKt.itemView as? ServiceItemView)?.setModel(data)
            }
        }
        adapter.refreshData(list)
        recyclerView.adapter = adapter
    }

    // Entries appear in the order they are added. Invoice and OpenStub are always present, and the
    // rest depend on cached account fields. For example, a customer with show_upgrade 0,
    // show_upgrade_city_errand "1", is_can_self_reg 0, show_business_info "1" and an empty
    // feedback_url gets four entries: Invoice, OpenStub, ServiceUpgrade and MyCompany.
    private fun obtainData(): ArrayList<ServiceItemView.Model> {
        val list = arrayListOf<ServiceItemView.Model>()
        list.add(
            ServiceItemView.Model(
                ActionEnum.Invoice.iconRes,
                ActionEnum.Invoice.title,
                action = ActionEnum.Invoice.action,
                clickAction = ::itemClick
            )
        )

        list.add(
            ServiceItemView.Model(
                ActionEnum.OpenStub.iconRes,
                ActionEnum.OpenStub.title, action =
                ActionEnum.OpenStub.action,
                clickAction = ::itemClick
            )
        )

        val show_upgrade = CacheManager.getAccountInfoModel().show_upgrade
        // The safe call gives a nullable Boolean that is null when the field is null. That is why
        // the check below compares it with true.
        val show_upgrade_city_errand = CacheManager.getAccountInfoModel().show_upgrade_city_errand?.equals("1")
        if (show_upgrade == 1 || show_upgrade_city_errand==true) {
            list.add(
                ServiceItemView.Model(
                    ActionEnum.ServiceUpgrade.iconRes,
                    ActionEnum.ServiceUpgrade.title,
                    action = ActionEnum.ServiceUpgrade.action,
                    clickAction = ::itemClick
                )
            )
        }
        // The self-registration entry, the company entry and the feedback entry are all added only
        // for customers.
        if (CacheManager.isCustomer()) {
            val isSelfReg = CacheManager.getAccountInfoModel().is_can_self_reg
            if (isSelfReg == 1) {
                list.add(
                    ServiceItemView.Model(
                        ActionEnum.OpeningMerchantEdition.iconRes,
                        ActionEnum.OpeningMerchantEdition.title,
                        action = ActionEnum.OpeningMerchantEdition.action,
                        clickAction = ::itemClick
                    )
                )
            }
        }

        // 企业信息
        if (CacheManager.isCustomer() && CacheManager.getAccountInfoModel().show_business_info == "1") {
            // The third argument is the entry's extra label: "未绑定" when no company is bound, and
            // empty otherwise.
            list.add(
                ServiceItemView.Model(
                    ActionEnum.MyCompany.iconRes,
                    ActionEnum.MyCompany.title,
                    if (CacheManager.getAccountInfoModel().isCBindCompany) "" else "未绑定",
                    action = ActionEnum.MyCompany.action,
                    clickAction = ::itemClick
                )
            )
        }

        // 意见反馈
        val feedback_url = CacheManager.getAccountInfoModel().feedback_url
        if (CacheManager.isCustomer() && !feedback_url.isNullOrEmpty()) {
            // The show event is tracked each time obtainData adds this entry, which means once per
            // setupAdapter call, not once per time the view is displayed.
            LogCenter.trackMineFeedBackShow()
            list.add(
                ServiceItemView.Model(
                    ActionEnum.Suggestions.iconRes,
                    ActionEnum.Suggestions.title,
                    action = ActionEnum.Suggestions.action,
                    clickAction = ::itemClick
                )
            )
        }
        return list
    }

    /**
     * 列表点击事件
     */
    private fun itemClick(view: View, action: String) {
        // Branches are checked in order by string equality. An action that matches no entry does
        // nothing.
        when {
            action == ActionEnum.Invoice.action -> {
                context.startActivity<InvoiceMainActivity>()
            }
            action == ActionEnum.OpenStub.action -> {
                context.startActivity<OpenStubActivity>()
            }
            action == ActionEnum.ServiceUpgrade.action -> {
                // If self-registration is complete, this opens the city errand verify screen.
                // Otherwise it opens UpgradeFragment inside ContainerActivity with no arguments.
                if (UpgradeStatus.isSelfRegCompleted(CacheManager.getAccountInfoModel().self_reg_info)) {
                    context.startActivity<CityErrandVerifyInfoActivity>()
                } else {
                    ContainerActivity.start(
                        context,
                        UpgradeFragment::class.java,
                        null
                    )
                }
            }
            action == ActionEnum.OpeningMerchantEdition.action -> {
                // A verify_type other than 1, including the case where self_reg_info is null,
                // opens UpdateMerchantActivity and returns early.
                if (CacheManager.getAccountInfoModel().self_reg_info?.verify_type != 1) {
                    context.startActivity<UpdateMerchantActivity>()
                    return
                }
                // The verify status picks the screen: 0 or null opens UpdateMerchantActivity, 4
                // opens IndividualRegActivity, and any other value opens ShopVerifyInfoActivity.
                // For example, verify_type 1 with status 2 leads to ShopVerifyInfoActivity.
                when (CacheManager.getAccountInfoModel().self_reg_info?.verify_status) {
                    0, null -> {
                        context.startActivity<UpdateMerchantActivity> { }
                    }
                    4 -> {
                        context.startActivity<IndividualRegActivity> { }
                    }
                    else -> {
                        context.startActivity<ShopVerifyInfoActivity> { }
                    }
                }
            }
            action == ActionEnum.MyCompany.action -> {
                // The click event records "1" when a company is bound and "0" when it is not.
                LogCenter.trackMineBusinessClick(if (CacheManager.getAccountInfoModel().isCBindCompany) "1" else "0")
                context.startActivity<BindCompanyInformationActivity>()
            }
            action == ActionEnum.Suggestions.action -> {
                // The URL is read again at click time. If it was cleared after the list was built,
                // the click does nothing.
                val feedback_url = CacheManager.getAccountInfoModel().feedback_url
                if (!feedback_url.isNullOrEmpty()) {
                    LogCenter.trackMineFeedBackClick()
                    MerchantHybridActivity.start(context, feedback_url)
                }
            }
        }
    }

    // The action string is the key that itemClick matches on. Two entries with the same string
    // would both reach the earlier branch. Because title and iconRes use exhaustive when
    // expressions, a new entry does not compile until both are extended.
    enum class ActionEnum(val action: String) {
        /**
         * 开具发票
         */
        Invoice("invoice"),

        OpenStub("OpenStub"),
        ServiceUpgrade("ServiceUpgrade"),
        OpeningMerchantEdition("OpeningMerchantEdition"),
        MyCompany("MyCompany"),
        Suggestions("Suggestions");

        val title: String
            get() = when (this) {
                Invoice -> "开具发票"
                OpenStub -> "开具存根"
                ServiceUpgrade -> "服务升级"
                OpeningMerchantEdition -> "开通商户版"
                MyCompany -> "我的公司"
                Suggestions -> "意见反馈"
            }
        val iconRes: Int
            get() = when (this) {
                Invoice -> R.drawable.icon_my_bill
                OpenStub -> R.drawable.icon_my_stub
                ServiceUpgrade -> R.drawable.icon_my_upgrade_service
                OpeningMerchantEdition -> R.drawable.icon_my_open_shop_service
                MyCompany -> R.drawable.icon_bangdinggongsi
                Suggestions -> R.drawable.icon_yijianfankui_personal
            }
    }
}
