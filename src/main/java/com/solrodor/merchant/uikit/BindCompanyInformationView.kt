/*
 * Builds a company-information form from a Model, and assigning model rebuilds it. The title part
 * goes to the embedded title view, and each list entry becomes one input row inside containerLl.
 * Each row shows the entry's name and hint. Any text edit reports the row's SFEditTextLayout and
 * action through dataChangeBlock. Entries with a clickBlock also get click handlers and an arrow
 * icon.
 */
package com.solrodor.merchant.uikit

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.solrodor.merchant.R
import com.solrodor.merchant.ext.addOnTextChanged
import com.solrodor.merchant.usercenter.view.InputItemView
import com.solrodor.merchant.widget.common.SFEditTextLayout
import kotlinx.android.synthetic.main.view_bind_company_information.view.*

/**
 * 绑定企业基础信息页
 */
class BindCompanyInformationView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attributeSet, defStyle) {

    // Read at the moment each text change happens, so it may be assigned before or after model.
    var dataChangeBlock: ((SFEditTextLayout, String) -> Unit)? = null

    // Each assignment rebuilds the whole form, and assigning null leaves the current rows in
    // place.
    var model: Model? = null
        set(value) {
            field = value
            bindData()
        }

    data class Model(
        val titleModel: BindCompanyTitleView.DataModel? = null,
        val list: ArrayList<InputItemModel>? = null
    )

    data class InputItemModel(
        val hint: String = "",
        val name: String = "",
        val isEnableInput: Boolean = true,//是否允许输入
        val action: String = "",
        val enableClickMode: Boolean = false,
        val clickBlock: ((SFEditTextLayout, String) -> Unit)? = null
    )

    init {
        inflate(context, R.layout.view_bind_company_information, this)
    }

    private fun bindData() {
        model?.let {
            // Clearing first makes a second assignment replace the rows rather than append
            // duplicates after them.
            containerLl?.removeAllViews()
            titleView?.model = it.titleModel
            it.list?.let { list ->
                list.forEach { listModel ->
                    val view = InputItemView(context)
                    val params = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    containerLl.addView(view, params)

                    // The text is set before the change listener is attached below, so filling in
                    // the initial name does not fire dataChangeBlock.
                    view.editLayout.setText(listModel.name)

                    // For example, an entry with isEnableInput false becomes read-only and gets
                    // the color_222222 text color.
                    if (!listModel.isEnableInput) {//不可输入时设为只读
                        view.editLayout.makeReadOnly()
                        view.editLayout.editText?.setTextColor(resources.getColor(R.color.color_222222))
                    }
                    view.editLayout.hintText = listModel.hint
                    view.editLayout.enableClickMode = listModel.enableClickMode
                    view.editLayout.editText?.addOnTextChanged { _, _, _, _ ->
                        dataChangeBlock?.invoke(view.editLayout, listModel.action)
                    }

                    // Entries without a clickBlock get no click handlers and keep their default
                    // icon.
                    if (listModel.clickBlock != null) {
                        view.editLayout.setOnClickListener {
                            listModel.clickBlock.invoke(view.editLayout, listModel.action)
                        }

                        // Both the layout's click listener and assignClickBlock run the same block
                        // with this row's action.
                        view.editLayout.assignClickBlock {
                            listModel.clickBlock.invoke(view.editLayout, listModel.action)
                        }
                        view.editLayout.iconLeft.setImageResource(R.drawable.ic_arrow_right_gray)
                    }
                }
            }
        }
    }

}
