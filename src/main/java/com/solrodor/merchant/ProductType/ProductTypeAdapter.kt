package com.solrodor.merchant.ProductType

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.solrodor.commonui.widget.recyclerview.RecyclerViewHolder
import com.solrodor.commonui.widget.recyclerview.adapter.BaseRecyclerAdapter
import com.solrodor.commonui.widget.recyclerview.adapter.ViewTypeHelper
import com.solrodor.merchant.R
import com.solrodor.merchant.network.netservice.PrivilegeInfoModel

/**
 * The rights of a product type, three a row: icon (placeholder until it loads) and text.
 */
class ProductTypeAdapter(private val activity: Activity) : BaseRecyclerAdapter<PrivilegeInfoModel>(activity) {

    @DrawableRes
    private var placeholder = 0

    @DrawableRes
    private var itemBackground = 0

    init {
        viewTypeHelper = object : ViewTypeHelper {
            override fun getLayoutId(viewType: Int): Int = R.layout.item_product_privilege
        }
    }

    fun setPlaceholder(@DrawableRes res: Int) {
        placeholder = res
    }

    fun setItemBackground(@DrawableRes res: Int) {
        itemBackground = res
    }

    fun attachTo(recyclerView: RecyclerView) {
        recyclerView.layoutManager = GridLayoutManager(activity, 3)
        recyclerView.adapter = this
    }

    override fun convert(holder: RecyclerViewHolder, data: PrivilegeInfoModel, viewType: Int, position: Int) {
        if (itemBackground != 0) {
            holder.itemView.setBackgroundResource(itemBackground)
        }
        val iconView = holder.getView(R.id.iv_privilege_icon) as ImageView
        if (placeholder != 0) {
            iconView.setImageResource(placeholder)
        }
        if (!data.icon.isNullOrEmpty()) {
            Glide.with(activity).load(data.icon).into(iconView)
        }
        (holder.getView(R.id.tv_privilege_msg) as TextView).text = data.msg ?: ""
    }
}
