/*
 * Lets the user pick orders or stored-value cards to invoice on two swipeable list pages, with a
 * select-all toggle for the visible page, and passes the chosen items and their summed amount on
 * to the invoice info screen. The pages and tabs lists are built in the same order, so a pager
 * position indexes both. currentPage is the shared state every handler reads to choose which
 * adapter to act on. A page change clears the selection and refreshes the new page.
 */
package com.solrodor.merchant.invoice

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.viewpager.widget.ViewPager
import com.solrodor.commonui.pager.PagerTab
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity2
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.ext.hide
import com.solrodor.merchant.ext.show
import com.solrodor.merchant.mybill.OpenStubActivity

class InvoiceChooseListActivity : BaseActivity2() {

    /**
     * Pager position of the visible page: 0 for the order list and 1 for the card list.
     */
    private var currentPage = 0
    var selectedIndex = 0
    /**
     * Mirrors the select-all icon. It is true only while the selected icon is shown.
     */
    private var allSelected = false
    private val tabs = mutableListOf<PagerTab>()
    /**
     * Kept in tab order so that pages[p] is the page at pager position p.
     */
    private val pages = mutableListOf<InvoiceListPage>()

    init { setTitleText("开具发票") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout(R.layout.activity_invoice_choose_list)
        setupTabs()
        setupListeners()
    }

    private fun setupTabs() {
        // The boolean separates the order list (true, position 0) from the card list (false,
        // position 1).
        val orderPage = InvoiceListPage(this, true)
        val cardPage = InvoiceListPage(this, false)
        pages.add(orderPage); pages.add(cardPage)
        tabs.add(PagerTab(orderPage, "订单", 0))
        tabs.add(PagerTab(cardPage, "储值卡", 1))
        findViewById<InvoiceListViewPager>(R.id.vp_invoice_choose_list).setList(tabs)

        // Only the initial page loads here. The other page loads when it is selected, through
        // onPageSelected.
        pages[currentPage].refresh()
        findViewById<TextView>(R.id.tv_invoice_choose_count).text = pages[currentPage].adapter.selectedCount().toString()
        findViewById<TextView>(R.id.tv_invoice_choose_money).text = pages[currentPage].adapter.totalMoney()
    }

    private fun setupListeners() {
        findViewById<InvoiceListViewPager>(R.id.vp_invoice_choose_list)
            .setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(p: Int, o: Float, x: Int) {}
                override fun onPageScrollStateChanged(p: Int) {}
                override fun onPageSelected(p: Int) {
                    // Set before resetSelection so the reset clears the newly selected page's
                    // adapter and totals, not the previous page's.
                    currentPage = p
                    // The stub that opens card creation appears only on the order page and only
                    // for customer accounts.
                    if (currentPage == 0 && CacheManager.isCustomer()) {
                        findViewById<RelativeLayout>(R.id.activity_invoice_layout_stub).show()
                    } else {
                        findViewById<RelativeLayout>(R.id.activity_invoice_layout_stub).hide()
                    }
                    resetSelection()
                    pages[p].refresh()
                }
            })

        findViewById<LinearLayout>(R.id.ll_invoice_choose_all).setOnClickListener { toggleSelectAll() }
        findViewById<TextView>(R.id.tv_invoice_choose_confirm).setOnClickListener {
            val selected = pages[currentPage].getSelectedList()
            if (selected.isNotEmpty()) {
                // Null amounts count as 0.0, so items of 10.5, null and 4.5 give 15.0.
                val total = selected.sumOf { it.amount?.toDoubleOrNull() ?: 0.0 }
                InvoiceInfoListActivity.start(this, true, selected.joinToString(",") { it.detail_id ?: "" }, if (currentPage == 0) "1" else "2")
            } else {
                Toast.makeText(this, "请选择发票项目", Toast.LENGTH_SHORT).show()
            }
        }
        findViewById<RelativeLayout>(R.id.activity_invoice_layout_stub).setOnClickListener {
            openActivity(OpenStubActivity::class.java)
        }
    }

    fun updateBottomBar(show: Boolean) {
        if (currentPage == 0) {
            // On the order page the stub follows the bar but stays hidden for non-customers. On
            // the card page it is always hidden.
            findViewById<RelativeLayout>(R.id.rl_invoice_choose_bar).isVisible = show
            findViewById<RelativeLayout>(R.id.activity_invoice_layout_stub).isVisible =
                show && CacheManager.isCustomer()
        } else {
            findViewById<RelativeLayout>(R.id.rl_invoice_choose_bar).isVisible = show
            findViewById<RelativeLayout>(R.id.activity_invoice_layout_stub).isVisible = false
        }
    }

    /**
     * Flips allSelected, applies it to every item of the current adapter, then shows that
     * adapter's new count and total.
     */
    private fun toggleSelectAll() {
        if (allSelected) {
            allSelected = false
            pages[currentPage].adapter.selectAll(false)
            findViewById<ImageView>(R.id.iv_invoice_choose_all).setImageResource(R.drawable.icon_round_unselected)
        } else {
            allSelected = true
            findViewById<ImageView>(R.id.iv_invoice_choose_all).setImageResource(R.drawable.icon_round_selected)
            pages[currentPage].adapter.selectAll(true)
        }
        findViewById<TextView>(R.id.tv_invoice_choose_count).text = pages[currentPage].adapter.selectedCount().toString()
        findViewById<TextView>(R.id.tv_invoice_choose_money).text = pages[currentPage].adapter.totalMoney()
    }

    /**
     * Clears all selection on the current page and resets the icon, flag, count and total. It runs
     * on every page change.
     */
    fun resetSelection() {
        allSelected = false
        findViewById<ImageView>(R.id.iv_invoice_choose_all).setImageResource(R.drawable.icon_round_unselected)
        pages[currentPage].adapter.selectAll(false)
        findViewById<TextView>(R.id.tv_invoice_choose_count).text = pages[currentPage].adapter.selectedCount().toString()
        findViewById<TextView>(R.id.tv_invoice_choose_money).text = pages[currentPage].adapter.totalMoney()
    }

    /**
     * Takes the flag from the adapter instead of toggling it. Selecting the last unselected item
     * by hand therefore turns select-all on, and deselecting any item turns it off.
     */
    fun syncSelectAllState() {
        if (pages[currentPage].adapter.isAllSelected()) {
            allSelected = true
            findViewById<ImageView>(R.id.iv_invoice_choose_all).setImageResource(R.drawable.icon_round_selected)
        } else {
            allSelected = false
            findViewById<ImageView>(R.id.iv_invoice_choose_all).setImageResource(R.drawable.icon_round_unselected)
        }
        findViewById<TextView>(R.id.tv_invoice_choose_count).text = pages[currentPage].adapter.selectedCount().toString()
        findViewById<TextView>(R.id.tv_invoice_choose_money).text = pages[currentPage].adapter.totalMoney()
    }

    /**
     * Resets only the flag and icon. The adapter's selection and the shown count and total stay as
     * they are.
     */
    fun resetSelectAllIcon() {
        allSelected = false
        findViewById<ImageView>(R.id.iv_invoice_choose_all).setImageResource(R.drawable.icon_round_unselected)
    }
}
