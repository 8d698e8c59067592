/*
 * Shows a title image, description and remark from a DataModel, and rebinds them whenever model is
 * assigned; the remark is hidden only for one specific description.
 */
package com.solrodor.merchant.uikit

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.solrodor.merchant.R
import kotlinx.android.synthetic.main.view_bind_company_title.view.*
import com.solrodor.merchant.ext.hide

/**
 * 绑定企业信息的标题 view
 */
class BindCompanyTitleView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attributeSet, defStyle) {

    var model: DataModel? = null
        set(value) {
            field = value
            bindData()
        }

    data class DataModel(
        var photo: Int? = null,
        var desc: String? = null,
        var remarks: String? = null
    )

    init {
        inflate(context, R.layout.view_bind_company_title, this)
    }

    private fun bindData() {
        model?.let {
            // A null photo leaves whatever image the view already shows.
            it.photo?.let { photo ->
                ivPhoto?.setImageResource(photo)
            }
            tvTitleDesc.text = it.desc
            tvRemark.text = it.remarks
            // 营业执照标题不显示备注
            if (tvTitleDesc.text == "营业执照") {
                tvRemark.hide()
            } else {
                // Made visible again explicitly so that a view reused after showing that title
                // displays remarks again.
                tvRemark.visibility = View.VISIBLE
            }
        }
    }

}
