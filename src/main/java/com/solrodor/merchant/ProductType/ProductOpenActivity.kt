/*
 * Loads the logistic product types offered for the merchant's city and shows them as a horizontal
 * strip of name tabs over a ViewPager with one page per type, keeping both in step. Every onResume
 * sends a request. A successful reply is mapped to ProductTypeCode values, the entry flagged
 * isCurState "1" is found, and the tabs and pages are rebuilt. Swiping a page moves the tab
 * highlight through PageChangeListener, and tapping a tab moves the pager. initialLoad, scrollPos,
 * selectedPos, selectedIndex and needScroll decide whether a rebuild jumps to the flagged entry or
 * keeps the user's current page.
 */
package com.solrodor.merchant.ProductType

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.solrodor.merchant.R
import com.solrodor.merchant.ProductType.ProductTypeCode.DefaultProductType
import com.solrodor.merchant.ProductType.ProductTypeCode.FifthProductType
import com.solrodor.merchant.ProductType.ProductTypeCode.FourthProductType
import com.solrodor.merchant.ProductType.ProductTypeCode.SecondProductType
import com.solrodor.merchant.ProductType.ProductTypeCode.ThirdProductType
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.StatusBarHelper
import com.solrodor.merchant.common.getScreenWidth
import com.solrodor.merchant.ext.show
import com.solrodor.merchant.model.AccountInfoModel
import com.solrodor.merchant.network.netservice.LogisticDetailInfoTask
import com.solrodor.merchant.network.netservice.LogisticInfoModel
import com.solrodor.merchant.network.netservice.LogisticTypeInfoModel
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.evrario.network.NetworkClient
import kotlinx.android.synthetic.main.activity_product_open.*

class ProductOpenActivity : BaseActivity() {

    // Created in initView, which onCreate runs before onResume starts the first request, so the
    // rebuild path can rely on it.
    private lateinit var pagerAdapter: ProductPagerAdapter

    // Index i in nameViews, pageViews and logisticModels always refers to the same entry, because
    // all three are filled from one list in the same order.
    private val nameViews: MutableList<ProductNameView> = ArrayList()
    private val pageViews: MutableList<ProductTypeView> = ArrayList()

    private var selectedModel: LogisticInfoModel? = null
    // Type of the last entry flagged isCurState "1". If no entry is flagged it keeps its previous
    // value, and every page receives it.
    private var selectedType: ProductTypeCode = DefaultProductType
    // Index of the flagged entry in the latest rebuild. It is not reset when nothing is flagged.
    var selectedPos: Int = 0
        private set

    // Type whose tab is drawn as current. Page swipes update it, but a rebuild resets it to the
    // flagged entry only while initialLoad is true.
    var curType: ProductTypeCode = DefaultProductType
    // True while a programmatic jump to selectedPos is moving away from a different page. It tells
    // onPageSelected to leave the tab highlight alone, and the pager going idle clears it.
    var needScroll: Boolean = false
    // Tab position the strip last scrolled to, used as the starting point of the next scrollTo.
    var selectedIndex: Int = 1

    val logisticModels: MutableList<LogisticInfoModel> = ArrayList()

    // Pager item saved in onPause, so the next jump can tell whether the page will change.
    private var scrollPos: Int = 1

    // Set once the first reply has rebuilt the tabs and pages.
    private var hasRendered: Boolean = false

    companion object {
        /**
         * Kept in the companion, so it is shared by all instances. It stays true until the first
         * pause after a rebuild or an undo callback, and onDestroy sets it back to true.
         */
        private var initialLoad: Boolean = true

        fun setInitialLoad(initialLoad: Boolean) {
            Companion.initialLoad = initialLoad
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_product_open)

        StatusBarHelper.translucent(this)

        initView()
        initClickListeners()
    }

    override fun onResume() {
        super.onResume()
        requestData()
    }

    // Once paused after the first rebuild, later rebuilds leave curType and the pager where the
    // user left them instead of jumping to the flagged entry.
    override fun onPause() {
        super.onPause()
        if (hasRendered) {
            initialLoad = false
        }
        scrollPos = productContentVp.currentItem
        Log.e("onPause open", "$initialLoad=-$scrollPos")
    }

    private fun initClickListeners() {
        productOpenBackIv.setOnClickListener {
            finish()
        }
        // The help icon is made visible only when CacheManager.isKA() returns true; otherwise it
        // keeps the visibility the layout gives it.
        if (CacheManager.isKA()) {
            productHelpIv.show()
        }
        productHelpIv.setOnClickListener {
        }
    }

    // City name comes from modifyInfoBasic, else from accountInfoModel, else an empty string. A
    // success with a null result shows the empty view, and a ResultError shows the error view.
    private fun requestData() {
        showLoading()
        val cityName = CacheManager.getModifyInfoBasic()?.city_name ?: CacheManager.getAccountInfoModel().city_name
        NetworkClient.with(this).request(
            LogisticDetailInfoTask.Parameters(
                cityName ?: "",
                CacheManager.getModifyInfoBasic()?.longitude,
                CacheManager.getModifyInfoBasic()?.latitude,
                CacheManager.getModifyInfoBasic()?.product_type
            ),
            LogisticDetailInfoTask::class.java
        ) {
            hideLoading()
            it.resultStatus.let { result ->
                when (result) {
                    is SealedResponseResultStatus.Success -> {
                        productErrorView.hide()
                        result.guardResponse.result?.run {
                            updateLogisticList(this)
                        } ?: productErrorView.showEmpty()
                    }
                    is SealedResponseResultStatus.ResultError -> {
                        productErrorView.showError()
                    }
                }
            }
        }
    }

    // Codes matching none of the five constants fall back to DefaultProductType, the same as
    // JINGJI. For example, [JINGJI, SHIXIAO flagged "1", TEHUI] becomes [Default, Second, Third],
    // and selectedType becomes SecondProductType.
    fun updateLogisticList(list: List<LogisticTypeInfoModel>) {
        logisticModels.clear()
        list.forEach { item ->
            var logisticType: ProductTypeCode = DefaultProductType

            item.logisticType.run {
                if (this == AccountInfoModel.JINGJI) {
                    logisticType = DefaultProductType
                } else if (this == AccountInfoModel.SHIXIAO) {
                    logisticType = SecondProductType
                } else if (this == AccountInfoModel.PINPAI) {
                    logisticType = FourthProductType
                } else if (this == AccountInfoModel.TEHUI) {
                    logisticType = ThirdProductType
                } else if (this == AccountInfoModel.ZUNXIANG) {
                    logisticType = FifthProductType
                }
            }
            logisticModels.add(LogisticInfoModel(logisticType, item))
        }
        logisticModels.forEach { logisticItem ->
            if (logisticItem.model.isCurState == "1") {
                selectedType = logisticItem.type
            }
        }
        renderProductNames(logisticModels)
    }

    // Old tabs and pages are cleared first, so repeated requests do not add duplicates. Each tab
    // is a third of the screen wide, so three tabs fill the strip and any more must be scrolled
    // to.
    private fun renderProductNames(list: List<LogisticInfoModel>) {
        productNameLl.removeAllViews()
        nameViews.clear()
        pageViews.clear()
        list.forEachIndexed { index, item ->
            Log.e("init list", item.model.toString())
            val pageView = ProductTypeView(this)
            val nameView = ProductNameView(this)
            nameView.layoutParams = LinearLayout.LayoutParams(getScreenWidth() / 3, LinearLayout.LayoutParams.MATCH_PARENT)
            nameView.productType = item.type
            nameView.viewPos = index
            nameView.sel = item.model.isCurState == "1"
            nameView.refreshSelected(item.model.isCurState == "1")
            if (item.model.isCurState == "1") {
                selectedModel = item
                selectedPos = index
                if (initialLoad) {
                    curType = item.type
                }
            }
            // Setting currentItem fires onPageSelected, which is what moves the highlight for a
            // tap.
            nameView.setClickListener {
                productContentVp.currentItem = nameView.viewPos
            }
            productNameLl.addView(nameView)
            nameViews.add(nameView)
            // initialLoad is cleared before reloading, so the rebuild after an undo keeps the
            // current tab and page.
            pageView.undoSucCallBack = {
                setInitialLoad(false)
                requestData()
            }
            pageView.setData(item, selectedType)
            pageViews.add(pageView)
        }
        pagerAdapter.setViews(pageViews)
        pagerAdapter.notifyDataSetChanged()
        refreshItems("initPrduct")
        Log.e("initProductName", initialLoad.toString())
        // Only on initial load is the strip scrolled from scrollPos to selectedPos and the pager
        // moved. The callback records where the strip ended up.
        if (initialLoad) {
            productNameLl.scrollTo(scrollPos, selectedPos, {
                selectedIndex = selectedPos
            }, null, "initProduct")
            scrollPagerToSelected()
        }
        hasRendered = true
    }

    // needScroll is set before currentItem changes, so the onPageSelected raised by this change
    // sees it. For example, scrollPos 1 and selectedPos 3 give needScroll true, and
    // onPageSelected(3) then only stores scrollPos = 3. At selectedPos 0, needScroll is forced
    // back to false.
    fun scrollPagerToSelected() {
        needScroll = scrollPos != selectedPos
        Log.e("vpScrolltoPos", "$needScroll--$scrollPos--$selectedPos")
        productContentVp.currentItem = selectedPos
        if (selectedPos == 0) {
            needScroll = false
        }
    }

    // The first tab gets setFirst, the last gets setLast, and a single tab gets both. Every tab
    // whose type equals curType is marked current, so two entries mapped to the same type are both
    // highlighted.
    fun refreshItems(from: String) {
        Log.e("refreshItem", from)
        nameViews.forEachIndexed { index, item ->
            if (index == 0 && (nameViews.size - 1 == 0)) {
                item.setFirst()
                item.setLast()
            } else if (index == 0) {
                item.setFirst()
            } else if (index == nameViews.size - 1) {
                item.setLast()
            }
            item.setCurrentType(curType)
            Log.e("refreItemUI", "$initialLoad-$curType")
            item.setCurrent(item.productType == curType)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initView() {
        productErrorView.emptyText = "暂无数据"
        productErrorView.errorText = "未获取到数据，请稍后再试"
        productErrorView.setOnRetryListener {
            requestData()
        }

        // The adapter starts empty and receives its page views after each load.
        pagerAdapter = ProductPagerAdapter(this@ProductOpenActivity)

        productContentVp.adapter = pagerAdapter
        productContentVp.addOnPageChangeListener(PageChangeListener(this))
        scrollView.setOnTouchListener(ScrollTouchListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        initialLoad = true
    }

    internal object ScrollTouchListener : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            // Returning false never consumes the touch, so the scroll view still handles it
            // normally.
            return false
        }
    }

    private class PageChangeListener(private val activity: ProductOpenActivity) : ViewPager.OnPageChangeListener {

        private var selectedPage: Int = 0

        override fun onPageScrollStateChanged(state: Int) {
            when (state) {
                // Going idle ends any programmatic jump, so later swipes update the highlight
                // again.
                ViewPager.SCROLL_STATE_IDLE -> {
                    activity.needScroll = false
                    Log.e("vp PageScrollState 空闲", state.toString())
                }
                ViewPager.SCROLL_STATE_DRAGGING -> Log.e("vp PageScrollState 滑动中", state.toString())
                ViewPager.SCROLL_STATE_SETTLING -> Log.e("vp PageScrollState 自然沉降", state.toString())
            }
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            Log.e("vp pageScrolled", position.toString())
        }

        /**
         * The position indexes logisticModels, which lines up with the pages because both come
         * from the same list.
         */
        override fun onPageSelected(position: Int) {
            Log.e("vp pageSelected", "$position - ${activity.needScroll}")
            selectedPage = position
            if (!activity.needScroll) {
                activity.productNameLl.scrollTo(activity.selectedIndex, selectedPage, {
                    activity.selectedIndex = position
                }, null, "pageSelected")
                activity.curType = activity.logisticModels[position].type
                activity.refreshItems("onPageSelected")
            } else {
                // During a jump, only the landing page is remembered; curType and the tabs are
                // left as they are.
                activity.scrollPos = position
            }
        }

    }
}
