package com.solrodor.merchant.mainpage

import android.content.Context
import android.util.AttributeSet
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.solrodor.commonui.pager.PageItem

/**
 * Pager of the legacy home and of the filter screen: one fragment a page, in the pages' order.
 */
class MainPageViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    fun setPages(pages: ArrayList<PageItem>, fragmentManager: FragmentManager) {
        val sorted = pages.sortedBy { it.index }
        offscreenPageLimit = maxOf(1, sorted.size - 1)
        adapter = object : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int = sorted.size

            override fun getItem(position: Int): Fragment = sorted[position].fragment

            override fun getPageTitle(position: Int): CharSequence = sorted[position].title
        }
    }
}
