/*
 * Shows a confirmation screen for switching a merchant from one product type code to another. It
 * is launched through start with the two codes, which initViews reads into fromCode and toCode.
 * Both network calls use those fields, so onCreate must run initViews before requestPageData.
 * requestPageData fetches the details of the change and bindPageData fills the time, price, rights
 * list and notice views. The confirm button sends an open or cancel update, and the screen
 * finishes when the server reports success.
 */
package com.solrodor.merchant.highlogistic

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.solrodor.merchant.R
import com.solrodor.merchant.ProductType.ProductOpenActivity
import com.solrodor.merchant.ProductType.ProductTypeAdapter
import com.solrodor.merchant.ProductType.ProductTypeView
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.decimalFormat
import com.solrodor.merchant.common.setNoDoubleClickListener
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.model.HighLogisticsPageModel
import com.solrodor.merchant.network.netservice.OpenLogisticDetailTask
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.solrodor.merchant.network.rxservices.UpdateLogisticData
import com.solrodor.merchant.network.rxservices.UpdateLogisticTask
import com.evrario.network.NetworkClient
import kotlinx.android.synthetic.main.activity_high_logistics_confirm.*
import com.solrodor.merchant.ext.show

@SuppressLint("SetTextI18n")
class HighLogisticsConfirmActivity : BaseActivity() {

    companion object HighLogisticsConfirmCompanion {
        const val REQUEST_CODE = 0x331
        /**
         * The codes travel under the "from" and "to" keys that initViews reads back; an activity
         * starts it for REQUEST_CODE, and a confirmed switch returns result 200.
         */
        fun start(context: Context, from: String, to: String) {
            val intent = Intent(context, HighLogisticsConfirmActivity::class.java)
            intent.putExtra("from", from)
            intent.putExtra("to", to)
            (context as? Activity)?.startActivityForResult(intent, REQUEST_CODE) ?: context.startActivity(intent)
        }
    }

    // Both codes stay empty until initViews copies the extras in, and every request sends whatever
    // these fields hold at that moment.
    private var fromCode = ""
    private var toCode = ""
    // Assigned in initViews; bindPageData calls refreshData on it, so the page request must not
    // return before initViews has run.
    lateinit var adapter: ProductTypeAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_high_logistics_confirm)
        initViews()
        initActions()
        requestPageData()
    }

    private fun initViews() {
        initTitleView()
        // A missing extra becomes "", which getProductTypeRes maps to the common product and
        // isFromLessThanTo treats as false.
        fromCode = intent.getStringExtra("from") ?: ""
        toCode = intent.getStringExtra("to") ?: ""

        val from = fromCode.getProductTypeRes()
        iv_from.setImageResource(from.first)
        tv_from.text = getString(from.second)


        val to = toCode.getProductTypeRes()
        iv_to.setImageResource(to.first)
        tv_to.text = getString(to.second)

        tv_title_price_change.text =
            getString(to.second) + getString(R.string.change_of_aging_price)
        tv_details.text =
            getString(to.second) + getString(R.string.aging_price_details)


        // The label on the confirm button depends on the direction of the switch and on the target
        // code.
        ProductTypeView.bindStyle(tv_confirm, isFromLessThanTo(), toCode)
        adapter = ProductTypeAdapter(this)
        adapter.setPlaceholder(R.drawable.image_card_new)
        adapter.setItemBackground(R.drawable.shape_rect_ffffff_stroke_195979797)
        adapter.attachTo(rv_rights)


    }

    // Compares the codes as numbers, so "1" to "4" gives true and "4" to "1" gives false; an empty
    // or non-numeric code throws NumberFormatException, which is caught and yields false.
    private fun isFromLessThanTo(): Boolean {
        return try {
            fromCode.toInt() < toCode.toInt()
        } catch (e: Exception) {
            false
        }
    }

    private fun initActions() {
        tv_confirm.setNoDoubleClickListener { requestConfirmData() }
    }

    private fun initTitleView() {
        iv_base_title_left_img.setOnClickListener { onBackPressed() }
        tv_base_title_center_text.text = getString(R.string.change_product_type)
        // Retrying from the error view reruns the same request with the current codes.
        view_highlogistic_errorblank.setOnRetryListener { requestPageData() }
    }

    private fun requestPageData() {
        showLoading()
        val parameters =
            OpenLogisticDetailTask.Parameters(fromCode, toCode)
        parameters.let {
            NetworkClient.with(this).request(
                it, OpenLogisticDetailTask::class.java
            ) {
                hideLoading()
                val dataResult = it.resultStatus
                // Only Success and ResultError are handled; every ResultError shows a toast, and
                // error number 7002 also writes its message onto the error view.
                when(dataResult){
                    is SealedResponseResultStatus.Success -> {
                        view_highlogistic_errorblank.hide()
                        bindPageData(dataResult.guardResponse.result)
                    }
                    is SealedResponseResultStatus.ResultError -> {
                        showCenterToast(dataResult.errMsg)
                        when(dataResult.errNo){
                            7002 -> {
                                var errMsg = dataResult.errMsg
                                view_highlogistic_errorblank.errorText = errMsg
                            }
                        }
                    }
                }

            }
        }
    }


    // A null model shows the empty state with a button instead of binding anything.
    private fun bindPageData(model: HighLogisticsPageModel?) {
        model?.let {
            tv_details.setOnClickListener { }
            try {
                // A missing or unparseable value becomes 0, which leaves the matching text empty.
                val deliveryTimeChange = model.deliveryTimeChange?.toIntOrNull() ?: 0
                val deliveryPriceChange: Double = model.deliveryPriceChange?.toDoubleOrNull() ?: 0.0
                // A negative change is negated before display, so -15 reads as a shortening of 15
                // minutes.
                tv_delivery_time_change.text = when {
                    deliveryTimeChange > 0 -> "增加约${deliveryTimeChange}分钟"
                    deliveryTimeChange == 0 -> ""
                    else -> "缩短约${-deliveryTimeChange}分钟"
                }
                // A price of 2.5 is shown as an increase formatted with decimalFormat, and -3 is
                // negated and shown as a reduction of 3.
                tv_delivery_price_change.text = when {
                    deliveryPriceChange > 0 -> "加价${deliveryPriceChange.formatPrice()}元起"
                    deliveryPriceChange == 0.0 -> ""
                    else -> "减少${(-deliveryPriceChange).formatPrice()}元"
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The catch ends before this line, so the rights list refreshes even when the text
            // conversion fails.
            adapter.refreshData(model.list)
            if (model.logisticAttention==null||model.logisticAttention.size==0){
            }else{
                // Every notice line is followed by a newline, so the text ends with one; a null or
                // empty list leaves tv_message unchanged.
                val stringBuilder = StringBuilder()
                for (i in model.logisticAttention) {
                    stringBuilder.append(i).append("\n")
                }
                tv_message.text = stringBuilder.toString()
            }

        } ?: run {
            view_highlogistic_errorblank.showEmptyWithButton()
        }
    }

    fun Double.formatPrice(): String {
        return decimalFormat.format(this)
    }

    private fun requestConfirmData() {

        showLoading()
        // The action is "open" when the source code is numerically smaller, so 1 to 2 opens, 2 to
        // 1 cancels, and non-numeric codes always cancel.
        val data = UpdateLogisticData(
            if (isFromLessThanTo()) "open"
            else "cancel", fromCode, toCode
        )

        data.let {
            NetworkClient.with(this).request(
                it, UpdateLogisticTask::class.java
            ) {
                hideLoading()
                val dataResult = it.resultStatus
                when (dataResult) {
                    is SealedResponseResultStatus.Success -> {
                        // A result of "0" shows the failure reason, or an empty toast when that is
                        // null; "1" turns off scrolling and closes the screen with result 200; any
                        // other value, including null, leaves the screen open.
                        when (dataResult.guardResponse.result?.switch_result) {
                            "0" -> showCenterToast(dataResult.guardResponse.result?.fail_reason ?: "")
                            "1" -> {
                                ProductOpenActivity.setInitialLoad(false)
                                setResult(200)
                                finish()
                            }
                        }
                    }
                    is SealedResponseResultStatus.ResultError -> {
                        hideLoading()
                        showCenterToast(dataResult.errMsg)
                    }
                }
            }
        }
    }

    // Maps a product type code to its icon and name resources; unknown codes fall back to the common product.
    private fun String?.getProductTypeRes(): Pair<Int, Int> {
        // Codes "8" and "2097152" give the same pair, as do "16" and "4194304", and a null
        // receiver falls to the else branch.
        return when (this) {
            "1" -> Pair(R.drawable.product_jingji, R.string.common_product)
            "2" -> Pair(R.drawable.product_shixiao, R.string.quality_product)
            "4" -> Pair(R.drawable.product_pinpai, R.string.brand_product)
            "8", "2097152" -> Pair(R.drawable.product_pinpai, R.string.te_hui)
            "16", "4194304" -> Pair(R.drawable.product_pinpai, R.string.zun_xiang)
            else -> Pair(R.drawable.product_jingji, R.string.common_product)
        }
    }


}
