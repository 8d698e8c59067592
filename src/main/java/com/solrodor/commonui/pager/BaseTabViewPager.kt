package com.solrodor.commonui.pager

import android.content.Context
import android.util.AttributeSet
import com.solrodor.commonui.TabViewPager

/**
 * The tab pager whose tabs may carry a second line (PagerTab.subtitle); subclasses style it.
 */
open class BaseTabViewPager(context: Context?, attrs: AttributeSet?) : TabViewPager(context, attrs)
