package com.solrodor.merchant.usercenter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.solrodor.merchant.model.AdModelDetail

/**
 * 个人中心广告轮播的页面: 每页一张广告图 (圆角 radius 像素, 加载前后显示 defImg)。
 * 多于一张时页数取 Int.MAX_VALUE 以便无限轮播, 位置按张数取模。
 * 点击可点的广告 (is_click == 1) 时把它的 link_url 和序号交给 action。
 */
class AdPagerAdapter(
    private val context: Context,
    private val datas: List<AdModelDetail>,
    private val defImg: Int,
    private val radius: Int
) : PagerAdapter() {

    private var action: ((String, Int) -> Unit)? = null

    fun setAction(action: ((String, Int) -> Unit)?) {
        this.action = action
    }

    override fun getCount(): Int = if (datas.size > 1) Int.MAX_VALUE else datas.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val index = position % datas.size
        val detail = datas[index]
        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        var request = Glide.with(context).load(detail.img_url).placeholder(defImg).error(defImg)
        if (radius > 0) {
            request = request.transform(CenterCrop(), RoundedCorners(radius))
        }
        request.into(imageView)
        imageView.setOnClickListener {
            if (detail.is_click == 1) {
                action?.invoke(detail.link_url, index)
            }
        }
        container.addView(imageView)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
