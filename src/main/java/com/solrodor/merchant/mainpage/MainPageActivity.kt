/*
 * Runs the merchant home screen: a pager with three pages (order list, publish, wallet) that the
 * user switches from a left drawer menu, under a title bar whose filter summary, dim cover and
 * wallet-settings link change per page. onCreate builds the pages and listeners; onResume checks
 * the cached account, refreshes the drawer header and picks the first page once. Opening the
 * drawer reloads account info into CacheManager. The show*Tab methods set the pager item, update
 * the title bar and record the index in the companion's selectedTab, which onRestoreInstanceState
 * reads back. EventBus messages raise an abnormal-order dialog whose button posts a message that
 * comes back here to jump to the order list.
 */
package com.solrodor.merchant.mainpage

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import androidx.drawerlayout.widget.DrawerLayout
import android.text.Html
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.google.gson.Gson
import com.solrodor.commonui.dialog.CommonDialog
import com.solrodor.commonui.pager.PageItem
import com.solrodor.mapsdk.location.LocationListener
import com.solrodor.mapsdk.location.LocationManager
import com.solrodor.mapsdk.location.SFLocation
import com.solrodor.mapsdk.location.SFLocationErrorEnum
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity2
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.Message
import com.solrodor.merchant.common.MessageManager
import com.solrodor.merchant.common.UpdateManager
import com.solrodor.merchant.common.IS_FAKE_DATA
import com.solrodor.merchant.common.getScreenWidth
import com.solrodor.merchant.common.isDateToday
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.coupon.CouponPopActivity
import com.solrodor.merchant.mainpage.orderlist.OrderListFragment
import com.solrodor.merchant.mainpage.search.SearchActivity
import com.solrodor.merchant.mainpage.select.SelectActivity
import com.solrodor.merchant.model.AccountInfoModel
import com.solrodor.merchant.model.CouponListModel
import com.solrodor.merchant.network.MerchantOnSubscriberListener
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.rxservices.AccountInfoTask
import com.solrodor.merchant.network.rxservices.CouponNewPopListTask
import com.solrodor.merchant.publishorder.PublishOrderFragment
import com.solrodor.merchant.settings.SettingsActivity
import com.solrodor.merchant.wallet.WalletInfoPresenter
import com.solrodor.merchant.widget.ErrorBlankView
import com.solrodor.network.RequestManager
import com.solrodor.passui.AuthUiHelper
import com.evrario.lib_cashier_core.core.ServerTimeHelper
import org.greenrobot.eventbus.Subscribe
import java.util.Date

class MainPageActivity : BaseActivity2() {

    companion object {
        /**
         * Set in onCreate and cleared in onDestroy only while it still points at that instance, so
         * a newer instance created before the old one is destroyed keeps the reference.
         */
        var currentInstance: MainPageActivity? = null
            private set
        /**
         * 0 is orders, 1 is publish, 2 is wallet; held in the companion so the value outlives a
         * recreated activity and onRestoreInstanceState can reapply it.
         */
        var selectedTab = 0
        var previousTab = 0
    }

    /**
     * Becomes true once a page has been chosen, either by initDefaultTab or by state restore; it
     * gates that one-time choice and whether opening the drawer shows a loading indicator.
     */
    private var initialized: Boolean = false
    /**
     * Time of the previous back press as read from ServerTimeHelper; compared against the next
     * press to detect a double press.
     */
    private var lastBackPressTime: Long = 0
    /**
     * Fragments are created with the activity and reused; their positions in pageList are the
     * indices the show*Tab methods select.
     */
    val orderListFragment: OrderListFragment = OrderListFragment()
    private val publishFragment: PublishOrderFragment = PublishOrderFragment()
    private val walletFragment: WalletInfoPresenter = WalletInfoPresenter()
    private lateinit var pageList :ArrayList<PageItem>

    /**
     * Leaves the error/blank view in its blank state until initDefaultTab hides it; the drawer is
     * sized to 78.6% of the screen width, e.g. 1080 px gives 848 after truncation.
     */
    private fun setupPages(){
        findViewById<ErrorBlankView>(R.id.ebv_mainpage).showBlank()
        pageList = arrayListOf()
        pageList.add(PageItem(orderListFragment, "", 0))
        pageList.add(PageItem(publishFragment, "", 1))
        pageList.add(PageItem(walletFragment, "", 2))
        findViewById<MainPageViewPager>(R.id.vp_mainpage).setPages(pageList, supportFragmentManager)
        val drawerMenu = findViewById<LinearLayout>(R.id.ll_menu)
        // If the menu has no layout params yet, the width is left unchanged.
        drawerMenu.layoutParams?.let {
            it.width = (getScreenWidth() * 0.786f).toInt()
        }
    }

    @SuppressLint("RtlHardcoded")
    private fun setupClickListeners(){
        // Retry repeats the account request that feeds the drawer header; hideLoading runs in that
        // request's onFinish.
        findViewById<ErrorBlankView>(R.id.ebv_mainpage).setOnRetryListener {
            showLoading()
            loadAccountInfo()
        }
        findViewById<RelativeLayout>(R.id.rl_menu_order).setOnClickListener {
            showOrderTab()
            findViewById<DrawerLayout>(R.id.dl_main).closeDrawer(Gravity.LEFT)
        }
        findViewById<RelativeLayout>(R.id.rl_menu_publish).setOnClickListener {
            showPublishTab()
            findViewById<DrawerLayout>(R.id.dl_main).closeDrawer(Gravity.LEFT)
        }
        findViewById<RelativeLayout>(R.id.rl_menu_wallet).setOnClickListener {
            showWalletTab()
            findViewById<DrawerLayout>(R.id.dl_main).closeDrawer(Gravity.LEFT)
        }
        // Drawer closing is posted through the activity handler 500 ms after starting
        // SettingsActivity instead of closing right away.
        findViewById<RelativeLayout>(R.id.rl_menu_settting).setOnClickListener {
            openActivity(SettingsActivity::class.java)
            getHandler().postDelayed({findViewById<DrawerLayout>(R.id.dl_main).closeDrawer(Gravity.LEFT)},500)
        }
        findViewById<ImageView>(R.id.iv_icon_menu).setOnClickListener {
            findViewById<DrawerLayout>(R.id.dl_main).openDrawer(Gravity.LEFT)
        }
        findViewById<LinearLayout>(R.id.ll_main_select).setOnClickListener {
            openActivity(SelectActivity::class.java)
        }
        findViewById<TextView>(R.id.tv_mainpage_wallet_settings).setOnClickListener {
            walletFragment.openPasswordSettings()
        }
        findViewById<DrawerLayout>(R.id.dl_main).addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerStateChanged(newState: Int) {
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
            }

            override fun onDrawerClosed(drawerView: View) {
            }

            // Every drawer open refetches account info; the loading indicator is shown only before
            // the first page has been chosen.
            override fun onDrawerOpened(drawerView: View) {
                if (!initialized) {
                    showLoading()
                }
                loadAccountInfo()
            }
        })
    }

    /**
     * Gives the order date filter one entry, the current date, when the shared selection is empty,
     * so the filter summary and list start with a date.
     */
    private fun ensureDateSelected() {
        if (CacheManager.queryOrderDateSelected.isEmpty()) {
            CacheManager.queryOrderDateSelected.add(Date())
        }
    }

    /**
     * Shop accounts get the shop avatar and the wallet row hidden; nothing here makes that row
     * visible again.
     */
    private fun updateMenuUser() {
        findViewById<TextView>(R.id.tv_menu_name).text = CacheManager.getAccountInfoModel().account_name_ui
        if (CacheManager.isCustomer()) {
            findViewById<ImageView>(R.id.iv_menu_headshot).setImageResource(R.drawable.img_personal_customer)
        } else {
            findViewById<ImageView>(R.id.iv_menu_headshot).setImageResource(R.drawable.img_personal_shop)
            findViewById<RelativeLayout>(R.id.rl_menu_wallet).visibility = View.GONE
        }
    }

    /**
     * The first call picks orders for suppliers and publish for everyone else; later resumes keep
     * whatever page is showing. The error/blank view is hidden on every call.
     */
    private fun initDefaultTab() {
        if (!initialized) {
            initialized = true
            if (CacheManager.isSupplier()) {
                showOrderTab()
            } else {
                showPublishTab()
            }
        }
        findViewById<ErrorBlankView>(R.id.ebv_mainpage).hide()
    }

    /**
     * Opens the coupon popup only when the response has a non-empty coupon_list; both failure
     * callbacks do nothing.
     */
    private fun requestNewCoupons() {
        val request = CouponNewPopListTask()
        RequestManager.getInstance().request(request).subscribe(
                object : MerchantOnSubscriberListener<CouponListModel>(this, CouponListModel::class.java) {
                    override fun onResultSuccess(model: CouponListModel) {
                        if (!model.coupon_list.isNullOrEmpty()) {
                            CouponPopActivity.start(this@MainPageActivity, model.coupon_list)
                        }
                    }

                    override fun onExceptionFailure(throwable: Throwable) {
                    }

                    override fun onResultFailure(model: MotherModel<CouponListModel>) {
                    }

                    // When IS_FAKE_DATA is set, a hard-coded JSON coupon list is parsed and shown
                    // on finish, whatever the network outcome was.
                    override fun onFinish() {
                        if (IS_FAKE_DATA) {
                            val fakeCpnLst = Gson().fromJson("{\"coupon_num\":3,\"coupon_list\":[{\"coupon_id\":\"1001\",\"coupon_code\":\"1001\",\"coupon_title\":\"立减劵\",\"coupon_time\":\"2天后过期\",\"coupon_type\":\"2\",\"status\":\"0\",\"is_new\":1,\"is_near_outdate\":1,\"amount\":50,\"start_time\":12345678,\"end_time\":12345678,\"cond_str\":\"全国通用\"},{\"coupon_id\":\"1002\",\"coupon_code\":\"1001\",\"coupon_title\":\"立减劵\",\"coupon_time\":\"2018.4.1-2018.4.10\",\"coupon_type\":\"2\",\"status\":\"0\",\"is_new\":0,\"is_near_outdate\":0,\"amount\":100,\"start_time\":12345678,\"end_time\":12345678,\"cond_str\":\"仅限北京使用\"},{\"coupon_id\":\"1003\",\"coupon_code\":\"1001\",\"coupon_title\":\"立减劵\",\"coupon_time\":\"2018.4.1-2018.4.2\",\"coupon_type\":\"2\",\"status\":\"0\",\"is_new\":0,\"is_near_outdate\":0,\"amount\":990,\"start_time\":12345678,\"end_time\":12345678,\"cond_str\":\"仅限北京使用\"}]}",CouponListModel::class.java)
                            CouponPopActivity.start(this@MainPageActivity, fakeCpnLst.coupon_list)
                        }
                    }
                })
    }

    fun setDimCoverVisible(visible: Boolean) {
        findViewById<View>(R.id.view_main_title_dimcover).visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setWalletSettingsVisible(visible: Boolean) {
        findViewById<TextView>(R.id.tv_mainpage_wallet_settings).visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Rebuilds the date and shop summaries in the title bar from the shared selections in
     * CacheManager.
     */
    @SuppressLint("SetTextI18n")
    fun updateSelectedFilters() {
        // The date shows the bold "today" label when nothing is selected or the only date is
        // today; otherwise the count plus a bold unit, e.g. three dates give "3天".
        if (CacheManager.queryOrderDateSelected.isEmpty()) {
            findViewById<TextView>(R.id.tv_select_date).text = Html.fromHtml("<b>今天</b>")
        } else if (CacheManager.queryOrderDateSelected.size == 1 && isDateToday(CacheManager.queryOrderDateSelected[0])) {
            findViewById<TextView>(R.id.tv_select_date).text = Html.fromHtml("<b>今天</b>")
        } else {
            findViewById<TextView>(R.id.tv_select_date).text = Html.fromHtml("${CacheManager.queryOrderDateSelected.size}<b>天</b>")
        }
        // The shop shows "all" when nothing is selected or the selection count equals the shop
        // list size; if shop_list is null the size comparison is false and the count is shown.
        if (CacheManager.shopSelected.isEmpty()) {
            findViewById<TextView>(R.id.tv_select_shop).text = Html.fromHtml("<b>全部</b>")
        } else if ((CacheManager.shopSelected.size == CacheManager.getShopSelectModel().shop_list?.size)) {
            findViewById<TextView>(R.id.tv_select_shop).text = Html.fromHtml("<b>全部</b>")
        } else {
            findViewById<TextView>(R.id.tv_select_shop).text = Html.fromHtml("${CacheManager.shopSelected.size}<b>店</b>")
        }
        // For non-suppliers the shop summary and its separator are hidden.
        if (!CacheManager.isSupplier()) {
            findViewById<TextView>(R.id.tv_select_shop).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_select_dash).visibility = View.GONE
        }
    }

    fun openSearch() {
        openActivity(SearchActivity::class.java)
    }

    /**
     * A successful response is cached and pushed into the drawer header; onFinish hides loading on
     * every outcome.
     */
    fun loadAccountInfo() {
        val request = AccountInfoTask()
        RequestManager.getInstance().request(request).subscribe(
                object : MerchantOnSubscriberListener<AccountInfoModel>(this, AccountInfoModel::class.java) {
                    override fun onResultSuccess(model: AccountInfoModel) {
                        CacheManager.setAccountInfoModel(model)
                        updateMenuUser()
                    }

                    override fun onFinish() {
                        hideLoading()
                        // With IS_FAKE_DATA set, a fixed JSON account overwrites the cache after
                        // the request, even after a success.
                        if (IS_FAKE_DATA){
                            val scp = Gson().fromJson("{\"account_name\":\"bojack fake\",\"account_name_ui\":\"bojack fake UI\",\"is_supplier\":false,\"is_shop\":false,\"is_singleshop\":false,\"is_cuser\":true,\"is_authed\":false,\"city_id\":111000000,\"city_name\":\"北京市\",\"is_bindpay\":1,\"bind_url\":\"http://www.baiduwaimai.com\"}", AccountInfoModel::class.java)
                            CacheManager.setAccountInfoModel(scp)
                            updateMenuUser()
                            findViewById<TextView>(R.id.tv_menu_name).text = scp.account_name_ui
                        }
                    }

                    override fun onStart() {
                    }
                })
    }

    /**
     * Shows the filter bar, refreshes its labels and reloads the order list on every call, even
     * when page 0 is already showing.
     */
    fun showOrderTab() {
        selectedTab = 0
        findViewById<MainPageViewPager>(R.id.vp_mainpage).currentItem = 0
        findViewById<TextView>(R.id.tv_mainpage_title).text = "订单管理"
        findViewById<LinearLayout>(R.id.ll_main_select).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_mainpage_wallet_settings).visibility = View.INVISIBLE
        updateSelectedFilters()
        orderListFragment.refresh()
        setDimCoverVisible(false)
    }

    fun showPublishTab() {
        // Reloads the publish page only when arriving from another page; because selectedTab
        // starts at 0, the first call always reloads.
        if (selectedTab != 1) {
            publishFragment.reload()
        }
        selectedTab = 1
        findViewById<MainPageViewPager>(R.id.vp_mainpage).currentItem = 1
        findViewById<TextView>(R.id.tv_mainpage_title).text = "发单"
        findViewById<LinearLayout>(R.id.ll_main_select).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.tv_mainpage_wallet_settings).visibility = View.INVISIBLE
        // The dim cover follows the publish fragment's own state, while the other pages always
        // hide it.
        setDimCoverVisible(publishFragment.isDimCoverNeeded())
    }

    fun showWalletTab() {
        selectedTab = 2
        findViewById<MainPageViewPager>(R.id.vp_mainpage).currentItem = 2
        findViewById<TextView>(R.id.tv_mainpage_title).text = "我的钱包"
        findViewById<LinearLayout>(R.id.ll_main_select).visibility = View.INVISIBLE
        // Refreshes wallet data on each switch to this page.
        walletFragment.refresh()
        setDimCoverVisible(false)
    }

    /**
     * Pages must exist before listeners and tab switches touch the pager; the location request
     * only starts a fix, since both callbacks are empty.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mainpage)
        setupPages()
        setupClickListeners()
        ensureDateSelected()
        LocationManager.requestLocation(object : LocationListener {
            override fun onLocationChanged(sfLocation: SFLocation) {}
            override fun onLocationError(sfLocationErrorEnum: SFLocationErrorEnum, s: String) {}
        })
        currentInstance = this
        // New-coupon popups are requested only for customer accounts, once per activity creation.
        if (CacheManager.isCustomer()) {
            requestNewCoupons()
        }
    }

    override fun onResume() {
        super.onResume()
        // An invalid cached account clears the cache, notifies the auth UI and broadcasts CLOSE
        // before this screen finishes.
        if (CacheManager.isAccountInvalid()) {
            showCenterToast("账号信息有误，请稍后重试")
            CacheManager.clearCache()
            AuthUiHelper.notifyEvent(33554435)
            MessageManager.notify(Message.Type.CLOSE)
            finish()
        } else {
            updateMenuUser()
            initDefaultTab()
            // Filter labels are refreshed on resume only while the order page is showing, for
            // example after returning from SelectActivity.
            if (findViewById<MainPageViewPager>(R.id.vp_mainpage).currentItem == 0) {
                updateSelectedFilters()
            }
            UpdateManager.checkUpgrade(this)
        }
    }

    override fun onDestroy() {
        if (currentInstance === this) {
            currentInstance = null
        }
        super.onDestroy()
    }

    /**
     * Marking initialized stops onResume's initDefaultTab from overriding the page restored here;
     * for selectedTab 2 no show method is called.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        if (savedInstanceState != null) {
            initialized = true
            when (MainPageActivity.selectedTab) {
                0 -> showOrderTab()
                1 -> showPublishTab()
            }
        }
    }

    /**
     * Two back presses less than 2000 ms apart by server time finish the activity, e.g. presses at
     * t and t+1500; a press at t+2500 shows the toast again and resets the timestamp. Back is
     * always consumed.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val now = ServerTimeHelper.instance.getServerTime()
            if (now - lastBackPressTime < 2000) {
                finish()
            } else {
                Toast.makeText(this, "再点一次退出应用", Toast.LENGTH_SHORT).show()
                lastBackPressTime = ServerTimeHelper.instance.getServerTime()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    @Subscribe
    override fun onEvent(message: Message) {
        when (message.type) {
            // The abnormal-order dialog is shown only while this activity is in the foreground.
            Message.Type.ABNORMAL_ORDER -> if (isForeground()){
                CommonDialog.create(this, "异常订单，请尽快处理", "我知道了", R.color.color_333333,AbnormalOrderClickListener).show()
            }
            // Clicking the drawer's order row switches to page 0 and closes the drawer, then the
            // order list moves to its tab index 3.
            Message.Type.JUMP_ABNORMAL_ORDER ->{
                findViewById<RelativeLayout>(R.id.rl_menu_order).callOnClick()
                orderListFragment.switchTab(3)
            }
            else -> super.onEvent(message)
        }
    }

    /**
     * A singleton listener that posts JUMP_ABNORMAL_ORDER instead of switching pages itself, so
     * the jump is handled by onEvent on whichever instance receives it.
     */
    private object AbnormalOrderClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            MessageManager.notify(Message.Type.JUMP_ABNORMAL_ORDER)
            dialog.dismiss()
        }
    }
}
