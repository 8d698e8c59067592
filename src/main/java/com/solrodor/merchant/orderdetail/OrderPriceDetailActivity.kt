/*
 * Shows the fee breakdown for one order: base price lines, a collapsible list of tip payments and
 * a collapsible list of tip refunds. The static start() copies those three sections from either
 * order model into companion fields and then opens the screen, and onCreate reads the same fields
 * to fill the views. Because the data travels only through this shared state, start() must run
 * before the activity is created. The two tip lists build their RecyclerView adapters lazily, on
 * the first tap that expands them.
 */
package com.solrodor.merchant.orderdetail

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.solrodor.commonui.widget.recyclerview.RecyclerViewHolder
import com.solrodor.commonui.widget.recyclerview.adapter.BaseRecyclerAdapter
import com.solrodor.commonui.widget.recyclerview.adapter.ViewTypeHelper
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity2
import com.solrodor.merchant.base.WebViewActivity
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.centIntToStrYuan
import com.solrodor.merchant.common.isAllEmpty
import com.solrodor.merchant.ext.formatDate
import com.solrodor.merchant.model.MOrderDetailModel
import com.solrodor.merchant.model.OrderDetailCustomerModel
import com.solrodor.merchant.model.OrderDetailModel
import com.solrodor.merchant.model.PublishPriceItemModel
import com.solrodor.merchant.publishorder.adapter.PriceDetailAdapter
import kotlinx.android.synthetic.main.activity_order_price_detail.*

class OrderPriceDetailActivity : BaseActivity2() {

    // Companion fields outlive any one screen and hold the data for the next one opened; their
    // empty defaults let the bind methods read them without null checks.
    companion object {

        // Filled in by start() before the activity is opened
        var priceModel = OrderDetailCustomerModel.PriceModel()
        var tipPayList = OrderDetailCustomerModel.TipPayList()
        var tipRefundList = OrderDetailCustomerModel.TipRefundList()

        /**
         * Each section overwrites its field and a null section resets it to an empty default.
         * The two branches are written out separately because the smart cast to each
         * model type is what exposes the properties. Any other MOrderDetailModel subtype copies
         * nothing but still opens the screen.
         */
        fun start(context: Context, model: MOrderDetailModel) {

            if (model is OrderDetailModel) {
                priceModel = model.charge_price_list ?: OrderDetailCustomerModel.PriceModel()
                tipPayList = model.tip_pay_list ?: OrderDetailCustomerModel.TipPayList()

                tipRefundList = model.tip_refund_list ?: OrderDetailCustomerModel.TipRefundList()

            } else if (model is OrderDetailCustomerModel) {

                priceModel = model.charge_price_list ?: OrderDetailCustomerModel.PriceModel()
                tipPayList = model.tip_pay_list ?: OrderDetailCustomerModel.TipPayList()

                tipRefundList = model.tip_refund_list ?: OrderDetailCustomerModel.TipRefundList()
            }

            // The Intent carries no extras, so the screen relies entirely on the companion fields
            // set just above.
            val intent = Intent(context, OrderPriceDetailActivity::class.java)
            context.startActivity(intent)
        }
    }

    // The init block runs during construction, before onCreate, so the title is set before any
    // layout work.
    init {
        setTitleText("费用明细")
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content layout must be set before the bind calls, because the synthetic view
        // references resolve against this inflated layout.
        setContentLayout(R.layout.activity_order_price_detail)


        bindPriceDetail()
        bindRuleClick()
    }

    @SuppressLint("SetTextI18n")
    private fun bindPriceDetail() {

        // The hint appears only when both values are non-empty, for example distance "3km" and
        // weight "2kg" give "3km  2kg" with two spaces between them.
        if (!priceModel.distance.isNullOrEmpty()
            && !priceModel.weight.isNullOrEmpty()) {
            tv_publish_price_tip.visibility = View.VISIBLE
            tv_publish_price_tip.text = "${priceModel.distance}  ${priceModel.weight}"
        } else {
            tv_publish_price_tip.visibility = View.GONE
        }

        tv_shop_pay_desc.text = priceModel.shop_pay_desc
        // Unlike the tip totals, shop_pay_price is shown as given and is not passed through
        // centIntToStrYuan.
        tv_order_price_detail_money.text = "${priceModel.shop_pay_price}元"

        // The list is hidden when isAllEmpty reports both discount lists empty; otherwise a new
        // adapter is attached on every call.
        if (isAllEmpty(priceModel.charges_detail?.has_discount ?: emptyList<Any>(), priceModel.charges_detail?.no_discount ?: emptyList<Any>())) {
            lv_order_price_detail.visibility = View.GONE
        } else {
            val adapter = PriceDetailAdapter(this, R.color.color_333333)
            lv_order_price_detail.adapter = adapter

            priceModel.charges_detail?.let {
                adapter.setData(it)
            }
        }

        bindTipPay()

        bindRefund()

        // The divider is shown only for these two account types, when there are no no_discount
        // rows and at least one tip payment or refund exists. This code never sets it to GONE, so
        // in every other case the layout's own visibility applies.
        if (CacheManager.isCustomer() || CacheManager.isNewSBBusiness()) {
            if (priceModel.charges_detail?.no_discount.isEmptyList() &&
                (!tipPayList.tip_list.isNullOrEmpty() || !tipRefundList.tip_refund_list.isNullOrEmpty())) {
                tv_div.visibility = View.VISIBLE
            }
        }
    }

    // A null receiver counts as empty, so a missing charges_detail behaves the same as an empty
    // list.
    private fun List<PublishPriceItemModel>?.isEmptyList(): Boolean {
        return this == null || this.isEmpty()
    }

    var lastView: View? = null

    private fun bindRuleClick() {
        // A tap does nothing when price_regulation_url is null.
        ll_order_price_detail_rule.setOnClickListener {
            priceModel.price_regulation_url?.let {
                WebViewActivity.start(this, "计价规则详情", it)
            }
        }
    }

    private fun bindTipPay() {
        // On an empty list the container is hidden and the method returns before attaching the
        // toggle listener.
        if (tipPayList == null || tipPayList.tip_list.isNullOrEmpty()) {
            ll_total_tip_pay_container.visibility = View.GONE
            return
        }

        ll_total_tip_pay_container.visibility = View.VISIBLE
        tv_total_tip_pay_price.text = tipPayList.tip_total_money?.let { centIntToStrYuan(it) } ?: ""


        // Each tap flips tipPayExpanded, shows or hides the list and swaps the arrow icon.
        // initTipPayAdapter runs on every tap, but it builds the adapter only once.
        rl_total_tip_pay_title.setOnClickListener {
            tipPayExpanded = !tipPayExpanded

            ll_total_tip_pay.visibility = if (tipPayExpanded) View.VISIBLE else View.GONE
            if (tipPayExpanded) {
                tipTotalPayPriceTv.setImageResource(R.drawable.icon_triangle_shang)
            } else {
                tipTotalPayPriceTv.setImageResource(R.drawable.icon_triangle_down)
            }

            initTipPayAdapter()

        }
        lastView = rl_total_tip_pay_title
    }

    // The adapter and its flag belong to this instance, so every new screen starts collapsed.
    private var tipPayAdapter: BaseRecyclerAdapter<OrderDetailCustomerModel.TipPayListItem>? = null
    var tipPayExpanded = false


    // The adapter is created on the first expansion and loads tip_list a single time; the null
    // check makes later taps leave the list's contents untouched.
    private fun initTipPayAdapter() {

        if (tipPayAdapter == null) {
            tipPayAdapter = object : BaseRecyclerAdapter<OrderDetailCustomerModel.TipPayListItem>(this) {
                override fun convert(holder: RecyclerViewHolder, data: OrderDetailCustomerModel.TipPayListItem, viewType: Int, position: Int) {
                    val iv_icon: ImageView = holder.getView(R.id.iv_icon) as ImageView
                    val tv_content : TextView = holder.getView(R.id.tv_content) as TextView
                    val tv_desc : TextView = holder.getView(R.id.tv_desc) as TextView
                    val tv_price : TextView = holder.getView(R.id.tv_price) as TextView

                    iv_icon.setImageResource(R.drawable.icon_tippay_total)
                    // tip_time is in seconds
                    tv_content.text = data.tip_time?.let { (it * 1000).formatDate("yyyy-MM-dd HH:mm:ss") }
                    tv_desc.text = data.pay_source
                    tv_price.text =  data.tip_money?.let { centIntToStrYuan(it) }

                }
            }
            tipPayAdapter?.viewTypeHelper = TipPayViewTypeHelper()
            lv_total_tip_pay_detail.layoutManager = LinearLayoutManager(this)
            lv_total_tip_pay_detail.adapter = tipPayAdapter
            tipPayAdapter?.refreshData(tipPayList.tip_list)
        }

    }

    private var refundAdapter: BaseRecyclerAdapter<OrderDetailCustomerModel.TipRefundListItem>? = null
    var refundExpanded = false


    // This follows the same pattern as bindTipPay: an empty list hides the container, and
    // otherwise a toggle listener builds the refund adapter on first expansion.
    private fun bindRefund() {
        if (tipRefundList == null || tipRefundList.tip_refund_list.isNullOrEmpty()) {
            ll_refund_container.visibility = View.GONE
            return
        }
        ll_refund_container.visibility = View.VISIBLE
        tv_refund_price.text = tipRefundList.tip_refund_total_money?.let { centIntToStrYuan(it) } ?: ""


        rl_refund_title.setOnClickListener {
            refundExpanded = !refundExpanded
            ll_refund.visibility = if (refundExpanded) View.VISIBLE else View.GONE

            if (refundExpanded) {
                refundPriceTv.setImageResource(R.drawable.icon_triangle_shang)
            } else {
                refundPriceTv.setImageResource(R.drawable.icon_triangle_down)
            }

            initRefundAdapter()

        }
        lastView = rl_total_tip_pay_title
    }

    // getItemLayoutId ignores the view type, so every refund row inflates the same item layout
    // that the tip payment rows use.
    private class RefundViewTypeHelper : ViewTypeHelper {
        override fun getLayoutId(viewType: Int): Int {
            return R.layout.item_order_price_tip
        }
    }

    private fun initRefundAdapter() {

        if (refundAdapter == null) {
            refundAdapter = object : BaseRecyclerAdapter<OrderDetailCustomerModel.TipRefundListItem>(this) {
                override fun convert(holder: RecyclerViewHolder, data: OrderDetailCustomerModel.TipRefundListItem, viewType: Int, position: Int) {

                    val iv_icon : ImageView = holder.getView(R.id.iv_icon) as ImageView
                    val tv_content : TextView = holder.getView(R.id.tv_content) as TextView
                    val tv_desc : TextView = holder.getView(R.id.tv_desc) as TextView
                    val tv_price : TextView = holder.getView(R.id.tv_price) as TextView

                    // Only refund_status equal to 1 gets the succeed icon; any other value, null
                    // included, gets the unusual icon.
                    if (data.refund_status != 1) {
                        iv_icon.setImageResource(R.drawable.icon_tippay_unusual)
                    } else {
                        iv_icon.setImageResource(R.drawable.icon_tippay_succeed)
                    }

                    tv_content.text = data.refund_reason
                    tv_desc.text = data.refund_desc
                    tv_price.text =  data.tip_money?.let { centIntToStrYuan(it) }

                }
            }
            refundAdapter?.viewTypeHelper = RefundViewTypeHelper()

            lv_refund_detail.layoutManager = LinearLayoutManager(this)
            lv_refund_detail.adapter = refundAdapter
            // The rows load once from tip_refund_list, when the adapter is first created.
            refundAdapter?.refreshData(tipRefundList.tip_refund_list)
        }
    }

    // This helper also returns one layout for every view type, the same one RefundViewTypeHelper
    // returns.
    private class TipPayViewTypeHelper : ViewTypeHelper {
        override fun getLayoutId(viewType: Int): Int {
            return R.layout.item_order_price_tip
        }
    }
}
