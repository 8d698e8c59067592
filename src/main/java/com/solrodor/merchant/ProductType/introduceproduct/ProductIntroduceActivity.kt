/*
 * Shows one page per product type for a city and keeps a row of tappable product names in step
 * with the pager. Every resume fetches the type list, maps each entry to a ProductTypeCode, then
 * rebuilds the name tabs in productNameLl and the ProductUndoItem pages in productContentVp. A tab
 * click moves the pager, and onPageSelected scrolls the name row and recolours the tabs through
 * refreshItemStates. The scrolling flag, the index fields and the shared isFirstLoad flag decide
 * where the pager lands after a reload.
 */
package com.solrodor.merchant.ProductType.introduceproduct

import android.os.Bundle
import android.util.Log
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.solrodor.merchant.R
import com.solrodor.merchant.ProductType.LinearScrollLayout
import com.solrodor.merchant.ProductType.ProductNameItem
import com.solrodor.merchant.ProductType.ProductPagerAdapter
import com.solrodor.merchant.ProductType.ProductTypeCode
import com.solrodor.merchant.ProductType.ProductUndoItem
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.StatusBarHelper
import com.solrodor.merchant.common.getScreenWidth
import com.solrodor.merchant.network.netservice.LogisticDetailInfoTask
import com.solrodor.merchant.network.netservice.LogisticInfoModel
import com.solrodor.merchant.network.netservice.LogisticTypeInfoModel
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.solrodor.merchant.widget.ErrorBlankView
import com.evrario.network.NetworkClient
import kotlinx.android.synthetic.main.activity_product_introduce.*

/**
 * 产品介绍
 */

class ProductIntroduceActivity : BaseActivity() {

    //标记页面是否正在滚动
    private var scrolling = false
        private set
    //立即滑动到的Item index
    private var currentIndex = 0

    //上次滑动到的ViewPager index
    private var lastPageIndex = 1
    //当前在View中显示的产品名ViewPager index
    private var selectedIndex = 1

    // Type whose tab is highlighted; reset to the first entry on every load, then follows page
    // selection.
    private var currentType: ProductTypeCode = ProductTypeCode.DefaultProductType
    //一级产品ProductType
    private var defaultType: ProductTypeCode = ProductTypeCode.DefaultProductType

    // Position i here, in undoItems and in logisticInfos all describe the same product.
    private val productNameViews = mutableListOf<ProductNameItem>()

    private val undoItems = mutableListOf<ProductUndoItem>()

    // Assigned in initView, which onCreate runs before onResume can start a load.
    private lateinit var vpAdapter: ProductPagerAdapter

    // Refilled only by bindLogisticTypes, so page position i always reads entry i.
    private val logisticInfos = mutableListOf<LogisticInfoModel>()

    // Returns the live list itself, so callers see each reload's contents.
    public fun getLogisticInfos(): MutableList<LogisticInfoModel> = logisticInfos

    public fun getSelectedIndex(): Int = selectedIndex

    public fun setSelectedIndex(index: Int) {
        selectedIndex = index
    }

    // While true, onPageSelected only records lastPageIndex and leaves the name row alone; it is
    // set by scrollToCurrentPage and cleared when the pager goes idle.
    public fun isScrolling(): Boolean = scrolling

    public fun setScrolling(scroll: Boolean) {
        scrolling = scroll
    }

    public fun setCurrentType(type: ProductTypeCode) {
        currentType = type
    }

    public fun getCurrentIndex(): Int = currentIndex

    companion object {
        /**
         * Companion state, so it is shared by every instance; cleared on the first pause or a
         * successful undo, and set again in onDestroy.
         */
        private var isFirstLoad = true

        public fun setFirstLoad(firstLoad: Boolean) {
            isFirstLoad = firstLoad
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView, because initView reaches its views through
        // synthetic properties.
        setContentView(R.layout.activity_product_introduce)
        StatusBarHelper.translucent(this@ProductIntroduceActivity)
        initView()
        initBackButton()
    }

    override fun onResume() {
        super.onResume()
        // Loads on every resume, so coming back to the screen always refetches the list.
        loadLogisticDetail()
    }

    override fun onPause() {
        super.onPause()
        // The page shown now becomes the start point of the next load's scroll, and later reloads
        // no longer jump to currentIndex.
        isFirstLoad = false
        lastPageIndex = productContentVp.currentItem
    }

    private fun initBackButton() {
        productOpenBackIv.setOnClickListener {
            finish()
        }
    }

    private fun loadLogisticDetail() {
        showLoading()

        // Precedence: account city, then a non-empty intent extra, then a non-null modify-info
        // city. Example: account "A", extra "B", no modify info gives "B".
        var cityName = CacheManager.getAccountInfoModel().city_name
        //上个界面传递的cityName
        val cityNameIntent = intent.getStringExtra("cityName") ?: ""
        if (cityNameIntent.isNotEmpty()) {
            cityName = cityNameIntent
        }
        //从接口得到的cityName
        val cityNameInterface = CacheManager.getModifyInfoBasic()?.city_name
        if (cityNameInterface != null) {
            cityName = cityNameInterface
        }

        // Coordinates and product type are null whenever no modify info is cached.
        val parameters = LogisticDetailInfoTask.Parameters(
            city_name = cityName ?: "",
            longitude = CacheManager.getModifyInfoBasic()?.longitude,
            latitude = CacheManager.getModifyInfoBasic()?.latitude,
            product_type = CacheManager.getModifyInfoBasic()?.product_type
        )

        NetworkClient.with(this@ProductIntroduceActivity).request(
            parameters,
            LogisticDetailInfoTask::class.java
        ) { task ->
            hideLoading()

            when (val result = task.resultStatus) {
                is SealedResponseResultStatus.Success -> {
                    productErrorView.hide()
                    val logisticTypeList = result.guardResponse.result
                    // A success with a null or empty list shows the empty text instead of building
                    // pages.
                    if (logisticTypeList != null && logisticTypeList.isNotEmpty()) {
                        bindLogisticTypes(logisticTypeList)
                    } else {
                        productErrorView.showEmpty()
                    }
                }
                is SealedResponseResultStatus.ResultError -> {
                    productErrorView.showError()
                }
            }
        }
    }

    private fun bindLogisticTypes(list: List<LogisticTypeInfoModel>) {
        logisticInfos.clear()
        list.forEach { model ->
            val type = when (model.logisticType) {
                "1" -> ProductTypeCode.DefaultProductType
                "2" -> ProductTypeCode.SecondProductType
                "4" -> ProductTypeCode.FourthProductType
                "2097152" -> ProductTypeCode.ThirdProductType
                "4194304" -> ProductTypeCode.FifthProductType
                else -> ProductTypeCode.DefaultProductType
            }

            logisticInfos.add(
                LogisticInfoModel(type = type, model = model)
            )
        }

        // After each load the highlight returns to the first tab.
        currentType = logisticInfos[0].type
        // The last entry whose isCurState is "1" wins; if none has it, defaultType keeps its
        // earlier value.
        logisticInfos.forEach { info ->
            if (info.model.isCurState == "1") {
                defaultType = info.type
            }
        }
        buildProductNameViews(logisticInfos)

    }

    private fun buildProductNameViews(list: List<LogisticInfoModel>) {
        // Clearing all three first stops repeated loads from stacking duplicate tabs and pages.
        productNameLl.removeAllViews()
        productNameViews.clear()
        undoItems.clear()
        list.forEachIndexed { i, model ->
            Log.e("init list", "${model.model}")

            val undoView = ProductUndoItem(this@ProductIntroduceActivity)
            val productItem = ProductNameItem(this@ProductIntroduceActivity)
            // One third of the screen width per tab keeps three names visible; -1 is MATCH_PARENT
            // height.
            productItem.layoutParams = LinearLayout.LayoutParams(getScreenWidth() / 3, -1)
            productItem.productType = model.type
            productItem.viewPos = i
            productItem.setup()
            // Setting the pager item triggers onPageSelected, which then moves the name row and
            // recolours the tabs.
            productItem.clickListener = {
                productContentVp.currentItem = productItem.viewPos
            }
            productNameLl.addView(productItem)
            productNameViews.add(productItem)

            // isFirstLoad is cleared before reloading, so the rebuilt view does not jump back to
            // currentIndex.
            undoView.undoSucCallBack = {
                setFirstLoad(false)
                loadLogisticDetail()//申请提交成功，立即重新请求接口
            }
            undoView.bind(model, defaultType)
            undoItems.add(undoView)

        }
        // The adapter gets the pages only after all of them are built, then is told to redraw.
        vpAdapter.setItems(undoItems)
        vpAdapter.notifyDataSetChanged()

        refreshItemStates("initPrduct")

        // currentIndex is never reassigned in this class, so on the first load the row scrolls
        // from lastPageIndex to index 0.
        if (isFirstLoad) {
            productNameLl.scrollTo(lastPageIndex, currentIndex, {
                selectedIndex = currentIndex
            }, null, "initProduct")

            scrollToCurrentPage()
        }
    }

    private fun scrollToCurrentPage() {
        // Example: lastPageIndex 1 and currentIndex 0 give true, but the zero check below resets
        // it to false.
        scrolling = lastPageIndex != currentIndex
        Log.e("vpScrolltoPos", "$scrolling--$lastPageIndex--$currentIndex")
        productContentVp.currentItem = currentIndex
        if (currentIndex == 0) {
            scrolling = false
        }
    }

    fun refreshItemStates(from: String) {
        Log.e("refreshItem", from)
        // One tab hides both arrows, the first hides left and the last hides right; middle tabs
        // keep both arrows here.
        productNameViews.forEachIndexed { i, v ->
            if (i == 0 && productNameViews.size - 1 == 0) {
                v.hideLeftArrow()
                v.hideRightArrow()
            } else if (i == 0) {
                v.hideLeftArrow()
            } else if (i == productNameViews.size - 1) {
                v.hideRightArrow()
            }

            v.applyType(currentType)
            v.applyArrow(currentType)
            // Highlight is matched by type, so two entries that map to the same code are both
            // highlighted.
            v.updateSelected(v.productType == currentType)
        }
    }

    private fun initView() {
        productErrorView.emptyText = "暂无数据"
        productErrorView.errorText = "未获取到数据，请稍后再试"
        // Retry runs the same load path as onResume.
        productErrorView.setOnRetryListener {
            loadLogisticDetail()
        }
        vpAdapter = ProductPagerAdapter(this@ProductIntroduceActivity)

        productContentVp.adapter = vpAdapter

        var ref = 0

        productContentVp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                // Clearing the flag on idle lets later page selections move the name row again.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    scrolling = false
                }
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {

                // 在该回调中处理页面选择事件
                ref = position
                // Normal selection: the row scrolls from selectedIndex to the new page,
                // selectedIndex updates in the callback, and the page's type becomes currentType.
                if (!isScrolling()) {
                    productNameLl.scrollTo(selectedIndex, ref, {
                        selectedIndex = position
                    }, null, "pageSelected")

                    currentType = logisticInfos[position].type

                    refreshItemStates("onPageSelected")
                } else {
                    // During a programmatic scroll only the landing page is remembered.
                    lastPageIndex = position
                }
            }
        })

        // Returning false leaves each touch unconsumed, so the scroll view still handles it.
        scrollView.setOnTouchListener { v, event ->

            return@setOnTouchListener false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The next instance starts as a first load again.
        isFirstLoad = true
    }
}
