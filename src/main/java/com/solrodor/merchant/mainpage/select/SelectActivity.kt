/*
 * Shows a two-page pager holding a date fragment and a shop fragment, set up once in onCreate
 * after the layout is inflated. For accounts that are not suppliers, the date tab icon and the
 * shop tab are hidden, but both pages stay in the pager.
 */
package com.solrodor.merchant.mainpage.select

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.solrodor.commonui.pager.PageEntry
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.mainpage.MainPageViewPager

class SelectActivity: BaseActivity() {
    /**
     * Both fragments are created with the activity, and these same instances are the ones wrapped
     * into pages.
     */
    private val dateFragment = DateFragment()
    private val shopFragment = ShopFragment()
    private lateinit var pageList: ArrayList<PageEntry>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mainpage_select)

        // Must follow setContentView, because the findViewById calls below resolve against the
        // inflated layout and would fail on a missing view.
        initPages()
        initClickListeners()
    }

    private fun initPages() {
        // The date page gets 0 and the shop page gets 1, matching the order in which they are
        // added to pageList.
        val pageDate = PageEntry(dateFragment, "", 0)
        val pageShop = PageEntry(shopFragment, "", 1)

        pageList = ArrayList()
        (pageList as ArrayList).add(pageDate)
        (pageList as ArrayList).add(pageShop)

        findViewById<MainPageViewPager>(R.id.vp_mainselect)
            .setPages(pageList, supportFragmentManager)

        // The supplier check runs only at creation, so a later change of role is not reflected
        // until the activity is rebuilt.
        if (!CacheManager.isSupplier()) {
            findViewById<ImageView>(R.id.iv_selecttab_date).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_selecttab_shop).visibility = View.GONE
        }
    }

    private fun initClickListeners() {
        findViewById<ImageView>(R.id.iv_select_back).setOnClickListener { }

        findViewById<RelativeLayout>(R.id.rl_selecttab_date).setOnClickListener { }

        findViewById<RelativeLayout>(R.id.rl_selecttab_shop).setOnClickListener { }

        findViewById<TextView>(R.id.tv_mainselect_confirm).setOnClickListener { }
    }
}
