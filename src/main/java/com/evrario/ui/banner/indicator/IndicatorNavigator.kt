package com.evrario.ui.banner.indicator

import com.evrario.ui.banner.BannerAdapter

/**
 * An indicator that follows a BannerView's pages.
 */
interface IndicatorNavigator {
    fun onPageSelected(position: Int)
    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int)
    fun onPageScrollStateChanged(state: Int)
    fun setCount(count: Int)
    fun setAdapter(adapter: BannerAdapter<*>?)
    fun notifyDataSetChanged()
    fun onAttachToMagicIndicator()
    fun onDetachFromMagicIndicator()
}
