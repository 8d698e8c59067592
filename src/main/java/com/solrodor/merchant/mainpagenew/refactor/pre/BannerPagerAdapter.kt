package com.solrodor.merchant.mainpagenew.refactor.pre

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.solrodor.merchant.R

/**
 * Pages of the home banner, and their dots: the dot of the shown page is red, the others grey.
 */
class BannerPagerAdapter(
    private val viewPager: ViewPager,
    private val dotsLayout: LinearLayout,
    private val context: Context
) : PagerAdapter(), ViewPager.OnPageChangeListener {

    private val pages: MutableList<View> = mutableListOf()

    override fun getCount(): Int = pages.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = pages[position]
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun notifyDataSetChanged() {
        super.notifyDataSetChanged()
        dotsLayout.removeAllViews()
        // 只有一页时不显示指示点
        if (pages.size <= 1) {
            return
        }
        for (i in pages.indices) {
            dotsLayout.addView(ImageView(context).apply {
                setPadding(4, 0, 4, 0)
            })
        }
        updateDots(viewPager.currentItem)
    }

    private fun updateDots(selected: Int) {
        for (i in 0 until dotsLayout.childCount) {
            (dotsLayout.getChildAt(i) as ImageView).setImageResource(
                if (i == selected) R.drawable.dot_mainpage_red else R.drawable.dot_mainpage_gray
            )
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        updateDots(position)
    }

    override fun onPageScrollStateChanged(state: Int) {}
}
