/*
 * Drives a home-page panel that scrolls over a map and switches among four MainPageShowType
 * states. bindViews must run first: it looks up the activity's views and stores the three heights
 * that the touch routing and scroll math measure against. onTouchEvent decides per state whether a
 * touch goes to the map or to the scroll. On release, handleTouch snaps the panel by calling the
 * show methods. Each show method sets visibility, scroll position, background and map center for
 * its state and records currentShowType, while scroll changes feed scrollListener, which fades the
 * title bar, map mask and person button in step with scrollY.
 */
package com.solrodor.merchant.mainpagenew

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import com.amap.api.maps.MapView
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.StatEvent
import com.solrodor.merchant.common.dp2px
import com.solrodor.merchant.common.getScreenWidth
import com.solrodor.merchant.common.onStatEvent
import com.solrodor.merchant.ext.hide
import com.solrodor.merchant.ext.show
import com.solrodor.merchant.mainpagenew.view.MainPageOrderInfoView
import com.solrodor.merchant.widget.HomeAdView
import com.solrodor.merchant.widget.ScrollChangeCallback
import com.solrodor.merchant.widget.mainpage.MainPageScrollInfoView

class MainPageScrollView(context: Context, attrs: AttributeSet) : ScrollView(context, attrs) {
    private lateinit var mActivity: Activity
    private lateinit var mapView: MapView
    private lateinit var mapMaskView: View

    private lateinit var bottomView: View

    private lateinit var topViewAddress: View   // 顶部到店自取View
    private lateinit var topViewKAAddress: View // KA模式下的topView
    private lateinit var topViewOrder: View     // 顶部发单View

    private lateinit var titleBarView: View
    private lateinit var titleBarText: TextView

    private lateinit var priceText: TextView
    private lateinit var priceOriginText: TextView
    private lateinit var priceDescText: TextView
    private lateinit var priceTipText: TextView
    private lateinit var publishText: TextView
    private lateinit var priceDetailIcon: ImageView

    private lateinit var addPriceLine: View


    private lateinit var personBtnView: View

    private lateinit var containerView: LinearLayout

    private lateinit var locateAddressView: ImageView

    private lateinit var locateOrderInfoView: ImageView

    private lateinit var addressPinView: View

    private lateinit var orderMapIv: ImageView

    private lateinit var orderTitleIv: ImageView

    /**
     * These three hold -1 until bindViews supplies real values; touch routing and scroll math read
     * them, so they must be set before the first gesture.
     */
    private var addressHeight: Int = -1

    private var orderInfoHeight: Int = -1

    private var orderInfoOffset: Int = -1
    /**
     * Read by onTouchEvent, handleTouch, restoreShowType and scrollListener; each of the four show
     * methods overwrites it, and handleTouch may also set it directly on release.
     */
    var currentShowType: MainPageShowType = MainPageShowType.C_ADDRESS


    /**
     * Margin in pixels of scrollY that handleTouch uses to decide between the map and full-screen
     * order states.
     */
    private val scrollThreshold = 30

    private var fullScreenScrollY = orderInfoHeight - orderInfoOffset

    /**
     * Target scrollY of the full-screen order state, computed on each call so it follows the
     * heights stored by bindViews; with orderInfoHeight 600 and orderInfoOffset 100 it returns
     * 500.
     */
    private fun getScrollYOrderInfoFullScreen(): Int {
        return orderInfoHeight - orderInfoOffset
    }

    private lateinit var ivOneClickImg: ImageView
    private lateinit var tvNewTips: ImageView
    private lateinit var mScrollInfo: MainPageScrollInfoView
    private lateinit var scrollInfoXb: MainPageScrollInfoView
    private lateinit var adHomeView: HomeAdView
    private lateinit var adHomeViewXb: HomeAdView
    private lateinit var orderInfoView: MainPageOrderInfoView

    /**
     * Must be called before any show method, touch or scroll callback, since those read lateinit
     * fields set here and would otherwise throw UninitializedPropertyAccessException. Ids are
     * looked up on the activity, not on this view, so the views may sit anywhere in its layout.
     */
    fun bindViews(mActivity: Activity, addressHeight: Int, orderInfoHeight: Int, orderInfoOffset: Int) {
        this.mActivity = mActivity
        mapView = mActivity.findViewById(R.id.map_mainpage)
        mapMaskView = mActivity.findViewById(R.id.view_map_mask_mainpage)
        bottomView = mActivity.findViewById(R.id.rl_mainpage_bottom)
        topViewAddress = mActivity.findViewById(R.id.view_mainpage_top_addressview)
        topViewKAAddress = mActivity.findViewById(R.id.view_mainpage_top_ka_addressview)
        topViewOrder = mActivity.findViewById(R.id.view_mainpage_top_orderinfoview)

        titleBarView = mActivity.findViewById(R.id.view_mainpage_titlebar)
        titleBarText = mActivity.findViewById(R.id.tv_mainpage_title)

        personBtnView = mActivity.findViewById(R.id.iv_mainpage_person)

        containerView = mActivity.findViewById(R.id.ll_mainpage_scroll_views_container)
        locateAddressView = mActivity.findViewById(R.id.iv_mainpage_locate_address)
        locateOrderInfoView = mActivity.findViewById(R.id.iv_mainpage_locate_orderinfo)
        addressPinView = mActivity.findViewById(R.id.ll_mainpage_pin)
        this.addressHeight = addressHeight
        this.orderInfoHeight = orderInfoHeight
        this.orderInfoOffset = orderInfoOffset

        ivOneClickImg= mActivity.findViewById(R.id.iv_main_oneclick)
        tvNewTips=mActivity.findViewById(R.id.tv_mainpage_new_tips)
        orderMapIv= mActivity.findViewById(R.id.iv_mainpage_orders)
        orderTitleIv= mActivity.findViewById(R.id.iv_mainpage_titlebar_orders)
        mScrollInfo=mActivity.findViewById(R.id.mainpage_scrollinfo_c)
        scrollInfoXb=mActivity.findViewById(R.id.mainpage_scrollinfo_xb)
        adHomeView=mActivity.findViewById(R.id.adView_main)
        adHomeViewXb=mActivity.findViewById(R.id.adView_main_xb)
        orderInfoView = mActivity.findViewById(R.id.view_mainpage_orderinfo)

        publishText = mActivity.findViewById(R.id.tv_mainpage_publish)
        priceText = mActivity.findViewById(R.id.tv_mainpage_price)
        priceOriginText = mActivity.findViewById(R.id.tv_mainpage_price_orgin)
        priceTipText = mActivity.findViewById(R.id.tvMainpagePriceTip)
        priceDescText = mActivity.findViewById(R.id.tv_mainpage_price_desc)
        priceDetailIcon = mActivity.findViewById(R.id.iv_mainpage_price_detail)

        // line
        addPriceLine = mActivity.findViewById(R.id.lineAddPrice)

    }

    // 是否正在手动处理touch
    private var isTouching = false

    /**
     * C_ADDRESS and ORDERINFO_MAP hand touches above a height boundary to the MapView, while
     * KA_ADDRESS and ORDERINFO_FULLSCREEN always go through handleTouch.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // 所有view都处理touch，通过当前的状态来决定是由mapView还是activity处理touch
        return when (currentShowType) {
            MainPageShowType.C_ADDRESS -> {
                // Touches at or below addressHeight in view coordinates, or while isTouching is
                // set, return true without calling handleTouch or super.
                if (isTouching || ev.y >= addressHeight) {
                    // 正在手动处理中
                    true
                } else {
                    mapView.onTouchEvent(ev)
                    // Returning false on ACTION_DOWN tells Android this view does not want the
                    // gesture, so the rest of it does not come back to this onTouchEvent.
                    false
                }
            }
            MainPageShowType.KA_ADDRESS -> {
                handleTouch(ev)
                true
            }
            // Same split as the address mode, but the boundary is orderInfoHeight. Once
            // handleTouch has set isTouching, the rest of the gesture stays with the scroll view
            // even if the finger moves back over the map, until ACTION_UP or ACTION_CANCEL
            // clears it.
            MainPageShowType.ORDERINFO_MAP -> {
                if (isTouching || ev.y >= orderInfoHeight) {
                    handleTouch(ev)
                    true
                } else {
                    mapView.onTouchEvent(ev)
                    false
                }
            }
            MainPageShowType.ORDERINFO_FULLSCREEN -> {
                handleTouch(ev)
                true
            }
        }
    }

    /**
     * Marks a drag as in progress so the later events of the gesture bypass the map test in
     * onTouchEvent. On ACTION_UP or ACTION_CANCEL the scroll view first finishes its own handling,
     * then the panel snaps to a state based on the final scrollY.
     */
    private fun handleTouch(ev: MotionEvent) {
        // Set on every event, not only ACTION_DOWN, and cleared only when the gesture ends.
        isTouching = true
        when (ev.action) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                super.onTouchEvent(ev)
                when (currentShowType) {
                    MainPageShowType.C_ADDRESS -> {

                    }
                    MainPageShowType.KA_ADDRESS -> {

                    }
                    MainPageShowType.ORDERINFO_MAP -> {
                        when {
                            // With a full-screen scrollY of 500 and the threshold of 30, a release
                            // at 520 only changes the state with no scroll, one at 200 snaps to
                            // 500 through showOrderInfoFullScreen, and one at 20 scrolls back to 0
                            // through showOrderInfoMap.
                            scrollY > getScrollYOrderInfoFullScreen() -> {
                                currentShowType = MainPageShowType.ORDERINFO_FULLSCREEN
                            }
                            scrollY > scrollThreshold -> {
                                showOrderInfoFullScreen()
                            }
                            scrollY <= scrollThreshold -> {
                                showOrderInfoMap()
                            }
                        }
                    }
                    MainPageShowType.ORDERINFO_FULLSCREEN -> {
                        when {
                            // Only releases at scrollY up to the full-screen value snap, and past
                            // it nothing changes; with 500 and 30, a release at 480 (20 away)
                            // returns to 500, while one at 400 (100 away) falls back to the map
                            // state.
                            scrollY <= getScrollYOrderInfoFullScreen() -> {
                                if (getScrollYOrderInfoFullScreen() - scrollY > scrollThreshold) {
                                    showOrderInfoMap()
                                } else {
                                    showOrderInfoFullScreen()
                                }
                            }
                        }
                    }
                    else -> {

                    }
                }
                // Reset when the gesture ends, whether by ACTION_UP or ACTION_CANCEL.
                isTouching = false
            }
            else -> {
                // Down and move events go straight to ScrollView, which performs the drag
                // scrolling.
                super.onTouchEvent(ev)
            }
        }
    }


    /**
     * Re-runs the show method that matches currentShowType, resetting views, scroll position and
     * map center to that state.
     */
    fun restoreShowType() {
        when (currentShowType) {
            MainPageShowType.C_ADDRESS -> {
                showAddress()
            }
            MainPageShowType.KA_ADDRESS -> {
                showKaAddress()
            }
            MainPageShowType.ORDERINFO_MAP -> {
                showOrderInfoMap()
            }
            MainPageShowType.ORDERINFO_FULLSCREEN -> {
                showOrderInfoFullScreen()
            }
        }
    }

    /**
     * Address-picking state: the bottom bar is gone, the title bar is transparent and not
     * clickable, the pin and address locate button are shown, and the panel scrolls back to the
     * top.
     */
    fun showAddress() {
        currentShowType = MainPageShowType.C_ADDRESS
        bottomView.visibility = View.GONE
        titleBarView.isClickable = false
        titleBarView.isFocusable = false
        titleBarView.alpha = 0f
        topViewAddress.visibility = View.VISIBLE
        topViewKAAddress.visibility = View.GONE
        topViewOrder.visibility = View.GONE
        addressPinView.visibility = View.VISIBLE
        smoothScrollTo(0, 0)
        containerView.setBackgroundResource(R.color.transparent)
        // Centers the map on the middle of the address area; with a 1080-pixel-wide screen and
        // addressHeight 800 the point is (540, 400).
        mapView.map.setPointToCenter(getScreenWidth() / 2, addressHeight / 2)
        locateAddressView.visibility = View.VISIBLE
        locateOrderInfoView.visibility = View.GONE

        // 5、显示顶部丝带
        if (CacheManager.getNewTipShow() == 1) {
            // The new-tip image fades in only when the cached flag equals 1; otherwise it is made
            // fully transparent.
            playNewTipAnimation()
        } else {
            tvNewTips.alpha = 0f
        }

        // 7、控制两个工具按钮的显示/隐藏
        this.orderMapIv.visibility = View.VISIBLE
        this.orderTitleIv.visibility = View.VISIBLE

        // 8、一键发单的显示/隐藏
        this.ivOneClickImg.visibility = View.INVISIBLE

        //9、公告的显示/隐藏
        if(CacheManager.isNotifyShow()){
            mScrollInfo.show()
        }else{
            mScrollInfo.hide()
        }

        //10、广告栏的显示/隐藏
        if(CacheManager.getPublishInfoModel().order_ads_info!=null
            && CacheManager.getPublishInfoModel().order_ads_info!!.ads_detail!=null
            && CacheManager.getPublishInfoModel().order_ads_info!!.is_show==1){
                // The ad view shows only when order_ads_info exists, has ads_detail, and is_show
                // equals 1; the model is fetched from CacheManager again for each check.
                adHomeView.visibility = View.VISIBLE
        }else{
            adHomeView.visibility = View.GONE
        }

    }

    /**
     * Here the title bar is fully visible and clickable, the bottom bar is shown, and the KA top
     * view replaces the address view; the map centers on half of orderInfoHeight rather than
     * addressHeight.
     */
    fun showKaAddress() {
        currentShowType = MainPageShowType.KA_ADDRESS
        bottomView.visibility = View.VISIBLE
        titleBarView.isClickable = true
        titleBarView.isFocusable = true
        topViewAddress.visibility = View.GONE
        topViewKAAddress.visibility = View.VISIBLE
        topViewOrder.visibility = View.GONE
        addressPinView.visibility = View.GONE
        smoothScrollTo(0, 0)
        titleBarView.alpha = 1f
        titleBarText.text = "发单"
        containerView.setBackgroundResource(R.color.color_f5f5f5)
        mapView.map.setPointToCenter(getScreenWidth() / 2, orderInfoHeight / 2)
        locateAddressView.visibility = View.GONE
        locateOrderInfoView.visibility = View.GONE

        // 5、顶部动画
        if (CacheManager.getNewTipShow() == 1) {
            playNewTipAnimation()
        } else {
            tvNewTips.alpha = 0f
        }

        // 7、一键发单的显示/隐藏
        if(CacheManager.getAccountInfoModel().is_click_order==1 && CacheManager.isOneClickPushOrder()){
            // Needs both the account's is_click_order equal to 1 and isOneClickPushOrder; hiding
            // uses INVISIBLE, so the image keeps its layout space.
            ivOneClickImg.visibility = View.VISIBLE
        }else{
            ivOneClickImg.visibility = View.INVISIBLE
        }

        // 8、控制两个工具按钮的显示/隐藏
        this.orderMapIv.visibility = View.GONE
        this.orderTitleIv.visibility = View.VISIBLE
    }

    private fun playNewTipAnimation(){
        // Fades alpha from 0 to 1 over 2000 ms, starting after a 1000 ms delay.
        val objAnimator = ObjectAnimator.ofFloat(tvNewTips, "alpha", 0f, 1f)
        objAnimator.duration = 2000
        objAnimator.startDelay = 1000
        objAnimator.start()
    }

    fun showOrderInfoMap() {
        // Logs orderedit_show each time this state is entered, including snaps from handleTouch
        // and calls through restoreShowType.
        onStatEvent(mActivity, StatEvent.orderedit_show)
        currentShowType = MainPageShowType.ORDERINFO_MAP
        bottomView.visibility = View.VISIBLE
        titleBarView.isClickable = false
        titleBarView.isFocusable = false
        topViewAddress.visibility = View.GONE
        topViewKAAddress.visibility = View.GONE
        topViewOrder.visibility = View.VISIBLE
        addressPinView.visibility = View.GONE
        smoothScrollTo(0, 0)
        // setTitleFadeState clears the map mask and restores the person button, which
        // scrollListener may have changed while the panel was scrolled up.
        setTitleFadeState()
        titleBarView.alpha = 0f
        titleBarText.text = "确认订单"
        containerView.setBackgroundResource(R.drawable.bg_mainpage_scroll_gradient)
        mapView.map.setPointToCenter(getScreenWidth() / 2, orderInfoHeight / 2)
        locateAddressView.visibility = View.GONE
        locateOrderInfoView.visibility = View.VISIBLE

        ivOneClickImg.visibility = View.INVISIBLE
        this.orderMapIv.visibility = View.GONE
        this.orderTitleIv.visibility = View.GONE

        this.adHomeView.hide()
        this.mScrollInfo.hide()
        this.tvNewTips.alpha=0f
    }

    /**
     * These values match what scrollListener computes at scrollY 0, so the views already agree
     * with the top position that smoothScrollTo is heading for.
     */
    private fun setTitleFadeState() {
        titleBarView.alpha = 0f
        mapMaskView.alpha = 0f
        personBtnView.alpha = 1f
    }

    /**
     * Unlike showOrderInfoMap, this scrolls to the full-screen offset and leaves title bar alpha
     * to scrollListener, which sets it to 1 once scrollY reaches that offset.
     */
    fun showOrderInfoFullScreen() {
        currentShowType = MainPageShowType.ORDERINFO_FULLSCREEN
        bottomView.visibility = View.VISIBLE
        titleBarView.isClickable = true
        titleBarView.isFocusable = true
        topViewAddress.visibility = View.GONE
        topViewKAAddress.visibility = View.GONE
        topViewOrder.visibility = View.VISIBLE
        locateOrderInfoView.visibility = View.GONE
        ivOneClickImg.visibility = View.INVISIBLE
        smoothScrollTo(0, getScrollYOrderInfoFullScreen())
        containerView.setBackgroundResource(R.drawable.bg_mainpage_scroll_gradient)
        mapView.map.setPointToCenter(getScreenWidth() / 2, orderInfoHeight / 2)
        locateAddressView.visibility = View.GONE
        this.tvNewTips.alpha=0f

    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)

        // Every scroll change, including those from smoothScrollTo and fling, reaches
        // scrollListener here.
        scrollListener.onScrollChanged(this, l, t, oldl, oldt)
    }


    /**
     * Dividing by 1000 turns an 8000 px/s fling into 8, so the panel barely coasts after release.
     */
    override fun fling(velocityY: Int) {
        // 简单降低ScrollView的快速滑动速度
        super.fling(velocityY / 1000)
    }


    /**
     * Skipped in KA_ADDRESS, where showKaAddress keeps the title bar at alpha 1.
     */
    private val scrollListener = object : ScrollChangeCallback {
        override fun onScrollChanged(scrollView: ScrollView, l: Int, t: Int, oldl: Int, oldt: Int) {
            if (currentShowType != MainPageShowType.KA_ADDRESS) {
                if (scrollY >= getScrollYOrderInfoFullScreen()) {
                    titleBarView.alpha = 1f
                    personBtnView.alpha = 0f
                } else {
                    // The fraction reaches 1 at 10 dp before the full-screen offset; with an
                    // offset of 500 and 10 dp equal to 30 px, scrollY 235 gives 235 / 470 = 0.5,
                    // so the title and mask are half visible and the person button half faded.
                    val fraction = scrollY.toFloat() / (getScrollYOrderInfoFullScreen() - dp2px(10f))
                    titleBarView.alpha = fraction
                    mapMaskView.alpha = fraction
                    personBtnView.alpha = 1f - fraction
                }
            }
        }
    }
}
