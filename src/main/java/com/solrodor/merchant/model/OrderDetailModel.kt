/*
 * Adapts raw order-detail data for display screens. OrderDetailModel maps the base class's real_*
 * properties onto its own raw fields. The top-level extensions turn order models into scroll-bar
 * tips, status labels, share beans and detail rows (insurance, scan-to-pay, faster packages), and
 * answer yes/no checks about edits, deletion and notifying friends. Most of these functions only
 * read the model. buildFasterPackageData is the exception: through fasterPackgeModelScreen it
 * removes and renames entries in the model's own faster_package list. getSpanStr's bold range
 * depends on the order in which it appends its parts.
 */
package com.solrodor.merchant.model

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import com.google.gson.annotations.SerializedName
import com.solrodor.merchant.mainpage.orderlist.OrderStatus
import com.solrodor.merchant.uikit.CurrencyScrollBarView

class OrderDetailModel() : MOrderDetailModel() {

    /**
     * The getter reads sftc_order_id and turns null into "". The empty setter drops any value, so
     * assigning real_order_id through the base type changes nothing.
     */
    override var real_order_id: String?
        get() = sftc_order_id ?: ""
        set(value) {}

    var sftc_order_id: String? = ""
    var shop_name: String? = ""
    var shop_phone: String? = ""
    var shop_address: String? = ""
    var shop_id: Long? = -1

    /**
     * Same pattern as real_order_id: reads come from out_order_id and writes are ignored.
     */
    override var real_user_order_id: String?
        get() = out_order_id ?: ""
        set(value) {}

    var out_order_id: String? = ""
    /**
     * On an Int, -0 is plain 0, so these defaults equal 0.
     */
    var city_id: Int? = -0
    var city_name: String? = ""
    var rider_name: String? = ""
    var rider_phone: String? = ""

    /**
     * Reads come from expect_time with null shown as "". Writes through this property are
     * discarded.
     */
    override var real_expect_time: String?
        get() = expect_time ?: ""
        set(value) {}

    var expect_time: String? = ""
    var is_timeout: Int? = -0
    var finish_time: String? = ""
    var rider_acceptorder_time: String? = ""
    var rider_arriveshop_time: String? = ""
    var rider_acceptgoods_time: String? = ""
    var source_name: String? = ""
    var remark: String? = ""
    var added_tip_amount: String? = ""
    var is_can_add_tip: String? = ""
    var total_price: Double? = -1.0

    var shop_pay_price: Double? = -1.0
        get
        set

    var weight_gram: Double? = -1.0
    var product_type: String? = ""
    var product_type_name: String? = ""
    var is_exception: Int? = -0
    var is_supplement: Int? = -0
    var process_id: String? = ""
    var order_from: Int? = -1
    var riderlocationurl: String? = ""
    var order_total_price: String? = "" // 订单金额
    var insurance_price: String? = "" // 保价金额
    var collection_price: String? = "" // 代收金额
    var distance: String? = "" // 距离
    var order_third_from: String? = "" //3平台
    var user_name: String? = "" // 收件人信息
    var user_phone: String? = ""
    var user_address: String? = ""
    var user_house_num: String? = ""
    var user_lng: String? = ""
    var user_lat: String? = ""
    var user_ext_num: String? = ""
    var sender_name: String? = "" // 寄件人信息
    var sender_phone: String? = ""
    var sender_address: String? = ""
    var sender_house_num: String? = ""
    var sender_lng: String? = ""
    var sender_lat: String? = ""
    var logistic_type: String? = "" // 订单类型
    var goods_total_price: String? = "" // 商品金额
    var order_status_desc: String? = ""
    var delivery_type: Int? = -1
    var third_order_info: ThirdOrderInfo? = null
    var goods_total_num: Int? = 0
    var sf_bill_id: String = ""
    var charge_price_list: OrderDetailCustomerModel.PriceModel? = null
    var tip_refund_list: OrderDetailCustomerModel.TipRefundList? = null
    var tip_pay_list: OrderDetailCustomerModel.TipPayList? = null

    var goods_detail: List<GoodsDetail>? = null

    var top_feed: OrderDetailTopFeedModel? = null
    /**
     * Gson fills this camelCase field from the JSON key order_feed_list. The other fields only
     * bind when their names match the JSON keys exactly.
     */
    @SerializedName("order_feed_list")
    var orderFeedList: List<OrderFeedItemModel>? = null

    // The getter is derived from order_from; the setter only stores the field
    var payOrderFromTip: String? = ""
        get() = when (order_from) {
            // Only order_from values 1 and 3 produce a tip. Any other value, including null, gives
            // "" no matter what was stored.
            1 -> "抱歉，当前订单请在示例配送小程序完成支付"
            3 -> "抱歉，当前订单请在示例配送web端完成支付"
            else -> ""
        }

}

/**
 * 组装推送消息数据结构
 */
fun MOrderDetailModel.combinationMessageBarData(): List<CurrencyScrollBarView.ScrollTip> {
    // The health tip, when present, comes first as the single big tip. It is followed by each
    // msg_detail entry in list order. With neither present, the list is empty.
    val result = ArrayList<CurrencyScrollBarView.ScrollTip>()
    // String?.isNullOrEmpty is also true when rider_relative_info itself is null, so no health tip
    // is added then.
    if (!this.rider_relative_info?.healthy_info.isNullOrEmpty()) { //健康提示消息(对客户的订单消息)
        result.add(CurrencyScrollBarView.ScrollTip(contentStr = this.rider_relative_info?.healthy_info ?: "", isBigTip = true))
    }

    this.msg_detail?.forEach {
        result.add(CurrencyScrollBarView.ScrollTip(iconTipUrl = it.icon_url, contentStr = it.content ?: "", isBigTip = false))
    }

    return result
}

/**
 * 获取订单状态字符串
 */
fun MOrderDetailModel.orderStatusStr() =
    when (this.ui_id) {
        // ui_id is compared against each status value in turn. Any unmatched value, including
        // null, falls through to the FINISH label.
        OrderStatus.DISPATCHING.value -> OrderStatus.DISPATCHING.label
        OrderStatus.FETCHING.value -> OrderStatus.FETCHING.label
        OrderStatus.SENDING.value -> OrderStatus.SENDING.label
        OrderStatus.REPOST.value -> OrderStatus.REPOST.label
        OrderStatus.CANCEL.value -> OrderStatus.CANCEL.label
        OrderStatus.ABNORMAL.value -> OrderStatus.ABNORMAL.label
        OrderStatus.UNPAID.value -> OrderStatus.UNPAID.label
        OrderStatus.PAYTIMEOUT.value -> OrderStatus.PAYTIMEOUT.label
        OrderStatus.ATSHOP.value -> OrderStatus.ATSHOP.label
        OrderStatus.WAIT.value -> OrderStatus.WAIT.label
        OrderStatus.RETURNED.value -> OrderStatus.RETURNED.label
        else -> OrderStatus.FINISH.label
    }

/**
 * 收件信息是否被修改
 */
fun OrderDetailCustomerModel.isReceiveModified(): Boolean {
    // A modification counts only if the operator is "merchant" or "self"; a modified flag set by
    // any other operator returns false.
    return this.receive_detail.modified && (this.receive_detail.operator == "merchant" ||
        this.receive_detail.operator == "self")
}

/**
 * 寄件信息是否被修改
 */
fun OrderDetailCustomerModel.isSendModified(): Boolean {
    return this.send_detail.modified && (this.send_detail.operator == "merchant" ||
        this.send_detail.operator == "self")
}

/**
 * 是否可以删除订单
 */
fun OrderDetailCustomerModel.isCanDelete(): Boolean {
    // A null abandon_info means the order cannot be abandoned. Deletion also needs CANCEL status,
    // an empty cancel_reason_type and an order_type other than "immediately".
    val can = this.abandon_info?.can_abandon ?: false
    return can && this.order_status == OrderStatus.CANCEL.value && this.cancel_reason_type == "" && this.order_type != "immediately"
}

//不能通知好友的条件
//1. 即时单的部分运力
//2. 混合运力-方圆
fun OrderDetailCustomerModel.isCanNotifyFriend(): Boolean {
    // The first matching branch wins. contains is a substring test, so any delivery_company text
    // that includes a listed name matches. Order types other than "mutable" and "immediately"
    // always return true.
    return when {
        this.order_type == "mutable" && this.delivery_company.contains("方圆配送") -> false
        this.order_type == "immediately" && (this.delivery_company.contains("甲方运力") ||
            this.delivery_company.contains("乙方运力") ||
            this.delivery_company.contains("丙方运力") ||
            this.delivery_company.contains("滴滴") ||
            this.delivery_company.contains("曹操跑腿")) -> false
        else -> true
    }
}

fun RiderInfoModel.isNullOrEmpty(): Boolean {
    // The rider counts as empty only if every listed string is empty and order_finished is 0; a
    // single filled field makes it non-empty.
    return this.age.isEmpty() && this.company.isEmpty() && this.level_name.isEmpty() &&
        this.level_url.isEmpty() && this.name.isEmpty() &&
        this.transport_type.isEmpty() && this.user_pic.isEmpty() &&
        this.rider_tag.isEmpty() && this.good_comment.isEmpty() && this.order_finished == 0
}

/**
 * 小程序分享
 */
val OrderDetailCustomerModel.toShareMinBean: ShareBean
    get() = ShareBean().apply {
        // A null share_order_info yields empty title, image and path. The share token is used as
        // the mini-program path.
        title = this@toShareMinBean.share_order_info?.title ?: ""
        imgurl = this@toShareMinBean.share_order_info?.image ?: ""
        path = this@toShareMinBean.share_order_info?.token ?: ""
        type = "WXMin"
    }

//快递圈站外分享
val OrderDetailCustomerModel.toShareBean: ShareBean
    get() = ShareBean().apply {
        // Title, subtitle and image come from h5_config, while the link comes from server_address.
        // Each falls back to "" when null.
        title = this@toShareBean.h5_config?.mainText ?: ""
        content = this@toShareBean.h5_config?.subText ?: ""
        imgurl = this@toShareBean.h5_config?.imgSrc ?: ""
        shareurl = this@toShareBean.server_address ?: ""
        to = "wx"
    }

/**
 * Only these nine properties are passed, so anything else on the source DetailModel is not carried
 * into the copy.
 */
fun OrderDetailCustomerModel.DetailModel.copy(): OrderDetailCustomerModel.DetailModel {
    return OrderDetailCustomerModel.DetailModel(
        address = address,
        name = name,
        phone = phone,
        ext_num = ext_num,
        lng = lng,
        lat = lat,
        address_address = address_address,
        address_name = address_name,
        address_detail = address_detail)
}

/**
 * 比较两份地址信息是否一致
 */
fun OrderDetailCustomerModel.DetailModel.isSameParams(comp: OrderDetailCustomerModel.DetailModel): Boolean {
    // Only six fields are compared. Two models that differ only in address_address, address_name
    // or address_detail, which copy() does carry, still count as the same.
    return this.address == comp.address && this.name == comp.name && this.phone == comp.phone &&
        this.ext_num == comp.ext_num && this.lng == comp.lng && this.lat == comp.lat
}

/**
 * 将图片内容转换为图片列表
 */
val PicContentModel.toPicComprehensiveModel: MutableList<PicComprehensiveModel>
    get() {
        // Delivered pictures come first with picType 0, then pickup pictures with picType 1. A
        // null list is simply skipped.
        val list = mutableListOf<PicComprehensiveModel>()
        this.delivered_pic?.forEach {
            val index = PicComprehensiveModel()
            index.picUrl = it
            index.picType = 0
            list.add(index)
        }
        this.pickup_pic?.forEach {
            val index = PicComprehensiveModel()
            index.picUrl = it
            index.picType = 1
            list.add(index)
        }
        return list
    }

/**
 * 构建保价信息数据
 */
fun OrderDetailCustomerModel?.buildInsuredData(): OrderDetailItemModel? {
    // A null receiver returns null. is_insured equal to 1 builds the summary. Any other value,
    // including null, goes to the not-insured branch.
    return this?.let { detail ->
        when (detail.insured_info?.is_insured) {
            1 -> {
                val info = StringBuilder()
                detail.insured_info?.insured_detail?.forEach {
                    when (it.type) {
                        "declared_value" -> {
                            // Entries are appended in list order. declared_value 100 followed by
                            // insured_fee 3 gives the value text plus a comma, then the fee text.
                            // If the fee came first, the comma would end the string instead.
                            info.append("物品价值${it.amount}，")
                        }
                        "insured_fee" -> {
                            info.append("保费" + it.amount)
                        }
                    }
                }
                OrderDetailItemModel("保价信息", info.toString())
            }
            else -> {
                // Only insurable orders get the extra description and the "go insure" click text;
                // otherwise just the not-insured value is shown.
                when (detail.isCanInsured()) {
                    true -> OrderDetailItemModel("保价信息", "未保价",
                        descText = "如丢失损坏，最多赔7倍运费",
                        clickText = "去保价")
                    else -> OrderDetailItemModel("保价信息", "未保价")
                }
            }
        }
    }
}

/**
 * 是否可以进行保价操作
 */
fun OrderDetailCustomerModel.isCanInsured(): Boolean {
    // Insurance is blocked while the order is FETCHING or SENDING. A null product_detail compares
    // as not IMPORTANT, so it does not block.
    val notifyMissionOperate = this.order_status != OrderStatus.FETCHING.value && this.order_status != OrderStatus.SENDING.value
    val notifyProduct = this.product_detail?.product_type != ProductType.IMPORTANT
    return notifyMissionOperate && notifyProduct
}


/**
 * 将ProductDetailModel共用字段封装为相同模型
 */
fun OrderDetailCustomerModel.ProductDetailModel.toProductTypeModel(): ProductTypeModel {
    val result = ProductTypeModel()
    result.product_name = this.product_name ?: ""
    // A null product_type becomes 0, while declared_value_max is copied as is.
    result.product_type = this.product_type ?: 0
    result.declared_value_max = this.declared_value_max
    return result
}

/**
 * 构建扫码付款数据
 */
fun OrderDetailCustomerModel?.buildScanPaymentData(): OrderDetailItemModel {
    // The amount gets a 元 suffix, so 12.5 becomes "12.5元". A missing amount shows "". The !!
    // cannot fail because the branch already checked that scan_pay_url is not null.
    return OrderDetailItemModel("扫码付款",
        this?.scan_pay_detail?.scan_pay_money?.let { "${it}元" } ?: "",
        scanPayUrls = if (this == null || this.scan_pay_detail?.scan_pay_url == null) null
        else with(this) { scan_pay_detail?.scan_pay_url!!.toPicUrlS })
}

/**
 * 构建专人直送数据
 */
fun MOrderDetailModel?.buildPioneerRiderData(): OrderDetailItemModel {
    // The receiver is never read, so the result is the same fixed row even when it is null.
    return OrderDetailItemModel("配送服务",
        "专人直送",
        pioneerRider = true)
}

/**
 * 构建加油包显示数据
 */
fun MOrderDetailModel.buildFasterPackageData(): List<OrderDetailItemModel> {
    // The list stays empty when faster_package is null or empty.
    val list = mutableListOf<OrderDetailItemModel>()
    //加油包数据
    this.faster_package?.let {
        if (it.isNotEmpty()) {
            // The helper edits the very list held in faster_package. After this call the model no
            // longer has the removed entries, and the remaining names are already renamed.
            val data = fasterPackgeModelScreen(it)
            data.forEachIndexed { index, fasterPackgeModel ->
                val name = fasterPackgeModel.name ?: ""
                // Only the first row carries the title text; every later row gets an empty title.
                when (index) {
                    0 -> {
                        list.add(OrderDetailItemModel(
                            "加  油  包",
                            getSpanStr(
                                name,
                                fasterPackgeModel.num.toString(),
                                false)))
                    }
                    else -> {
                        list.add(OrderDetailItemModel("", getSpanStr(
                            name,
                            fasterPackgeModel.num.toString(),
                            false)))
                    }
                }
            }
        }
    }
    return list
}

private fun fasterPackgeModelScreen(data: MutableList<FasterPackgeModel>): List<FasterPackgeModel> {
    // Entries named appointment_faster are dropped. accept_faster and expect_faster get display
    // names, and any other name is kept unchanged.
    data.removeAll { it.name == "appointment_faster" }
    data.forEach {
        if (it.name == "accept_faster") {
            it.name = "接单加油包"
        }
        if (it.name == "expect_faster") {
            it.name = "时效加油包"
        }
    }
    return data
}

//名称后拼接数字及单位，数字加粗显示
private fun getSpanStr(name: String, weight: String, isWeight: Boolean = true): SpannableStringBuilder {
    // For name "A", weight "2" and isWeight true, the text is "A2kg". The bold span covers indexes
    // 1 to 2, which is just "2". With isWeight false there is no unit suffix.
    val style = if (isWeight) "kg" else ""
    val span = SpannableStringBuilder()
    span.append(name)
    span.append(weight)
    span.append(style)
    val boldSpan = android.text.style.StyleSpan(Typeface.BOLD)
    // The range is correct only because name, weight and suffix are appended in that order.
    // INCLUSIVE_EXCLUSIVE bolds text inserted at the start of the number but not text inserted at
    // its end.
    span.setSpan(
        boldSpan,
        name.length,
        name.length + weight.length,
        Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    return span
}
