/*
 * A custom FrameLayout inflates a product-type layout and binds its clicks and undo control.
 * setData makes the whole view open HighLogisticsConfirmActivity with the current product-type
 * code and the model's logistic type. initUndo makes tv_undo send an "undo" UpdateLogisticData
 * request through NetworkClient, and on a Success status it shows a toast and runs
 * undoSucCallBack. updateEnabled restyles tv_undo through the shared bindStyle helper.
 */
package com.solrodor.merchant.ProductType

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.solrodor.merchant.R
import com.solrodor.merchant.ext.showToast
import com.solrodor.merchant.highlogistic.HighLogisticsConfirmActivity
import com.solrodor.merchant.model.AccountInfoModel
import com.solrodor.merchant.network.netservice.LogisticInfoModel
import com.solrodor.merchant.network.netservice.LogisticTypeInfoModel
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.solrodor.merchant.network.rxservices.UpdateLogisticData
import com.solrodor.merchant.network.rxservices.UpdateLogisticTask
import com.evrario.network.NetworkClient
import kotlinx.android.synthetic.main.layout_producttype_content.view.*

@SuppressLint("SetTextI18n")
class ProductTypeView : FrameLayout {


    // Not assigned in the code shown here, so reading it before a caller sets it throws
    // UninitializedPropertyAccessException.
    lateinit var adapter: ProductTypeAdapter

    // Runs only after an undo request returns Success; when null, a successful undo just shows the
    // toast.
    var undoSucCallBack: (() -> Unit)? = null

    var model: LogisticTypeInfoModel? = null

    // Every constructor inflates the same layout into this view first, so the synthetic tv_undo
    // lookup resolves.
    constructor(context: Context) : super(context) {
        View.inflate(context, R.layout.layout_producttype_content, this)
        initView()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        View.inflate(context, R.layout.layout_producttype_content, this)
        initView()
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        View.inflate(context, R.layout.layout_producttype_content, this)
        initView()
    }

    private fun initView() {
    }

    // Any code outside the five AccountInfoModel constants maps to an empty label.
    fun getTypeLabel(targetProductType: String) :String {
        return when(targetProductType) {
            AccountInfoModel.JINGJI  -> "经济"
            AccountInfoModel.SHIXIAO -> "时效"
            AccountInfoModel.PINPAI  -> "品牌"
            AccountInfoModel.TEHUI   -> "特惠"
            AccountInfoModel.ZUNXIANG -> "尊享"
            else -> ""
        }
    }
    // Each call replaces the previous click listener; if model.model.logisticType is null, a click
    // does nothing.
    fun setData(model: LogisticInfoModel, curUseProductType: ProductTypeCode) {


        this.setOnClickListener {
            model.model.logisticType?.let {
                HighLogisticsConfirmActivity.start(context, curUseProductType.code, it)
            }
        }

    }

    // The from and to values travel with the fixed action "undo"; any non-Success status is
    // silently ignored, with no toast or callback.
    fun initUndo(from: String, to: String, text: String) {
        tv_undo.setOnClickListener {
            val request = UpdateLogisticData("undo", from, to)
            NetworkClient.with(context).request(request, UpdateLogisticTask::class.java) { task ->
                when(task.resultStatus) {
                    is SealedResponseResultStatus.Success -> {
                        showToast("撤销成功")
                        undoSucCallBack?.invoke()
                    }
                    else -> {}
                }
            }

        }
    }

    private fun isCurrentType(type: String): Boolean {
        return type == tv_undo.tag.toString()
    }

    // Delegates to bindStyle so this view and other TextViews share the same enabled and disabled
    // styling.
    fun updateEnabled(enabled: Boolean, label: String) {
        bindStyle(tv_undo, enabled, label)
    }

    companion object {

        /**
         * The enabled flag selects either the gradient drawable or its disabled variant as the
         * background.
         */
        fun bindStyle(view: TextView, enabled: Boolean, label: String)  {
            val background =  if (enabled) {
                R.drawable.shape_gradient_running_price_title_text
            } else {
                R.drawable.shape_gradient_running_price_title_text_disable
            }
            view.setBackgroundResource(background)

            val textColor = if (enabled) Color.WHITE else Color.WHITE
            view.setTextColor(textColor)
        }
    }

}
