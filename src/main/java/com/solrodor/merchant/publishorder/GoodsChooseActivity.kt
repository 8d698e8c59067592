/*
 * Runs a picker screen where the user chooses a goods type, a weight, an optional cake size with a
 * heighten option, an optional value band and an optional document seal, then returns them to the
 * caller. The caller opens it through the companion start method, and readIntentExtras seeds the
 * selection from those extras and from the cached publish info. Three adapters render the type,
 * size and value grids, and their click handlers write the shared selection fields. Those handlers
 * then call updateWeightView or notifyDataSetChanged to redraw. The confirm button packs the
 * fields into a result intent with code 200.
 */
package com.solrodor.merchant.publishorder

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solrodor.utils.ScreenUtils
import com.solrodor.image.loader.DisplayOption
import com.solrodor.image.loader.ImageLoader
import com.solrodor.commonui.toast.ToastManager
import com.solrodor.commonui.widget.recyclerview.RecyclerViewHolder
import com.solrodor.commonui.widget.recyclerview.adapter.BaseRecyclerAdapter
import com.solrodor.commonui.widget.recyclerview.adapter.ViewTypeHelper
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.StatusBarHelper
import com.solrodor.merchant.common.adjustDrawable
import com.solrodor.merchant.common.toIntEx
import com.solrodor.merchant.common.log.LogCenter
import com.solrodor.merchant.ext.constructorCache
import com.solrodor.merchant.ext.screenWidth
import com.solrodor.merchant.ext.setGridLayoutManager
import com.solrodor.merchant.ext.setMargins
import com.solrodor.merchant.ext.setVisible
import com.solrodor.merchant.ext.show
import com.solrodor.merchant.ext.showToast
import com.solrodor.merchant.model.CreateOrderGoodsSizeAdpterModel
import com.solrodor.merchant.model.CreateOrderGoodsSizeType
import com.solrodor.merchant.model.LogOrderInfoModel
import com.solrodor.merchant.model.ProductTypeModel
import com.solrodor.merchant.model.ProductValueModel
import com.solrodor.merchant.ext.dp
import com.solrodor.merchant.ext.hide
import com.solrodor.merchant.ext.onSingleClick

class GoodsChooseActivity : AppCompatActivity() {
    /**
     * Product types and values are the cached model objects themselves, so their isSel and
     * isSelect flags are changed in place by this screen.
     */
    private var productTypes: List<ProductTypeModel>? = null
    private var selectedProductType: ProductTypeModel? = null
    /**
     * Weight as a whole-number string, always kept at 1 or more by updateWeightView; the seek bar
     * progress is this value minus one.
     */
    private var selectedWeight: String? = null
    private var isDelivery = true

    private var selectedValue: ProductValueModel? = null

    private var selectedSize: String? = null
    /**
     * Heighten is only meaningful together with selectedSize: clearing the size also clears it,
     * and it cannot be switched on while no size is chosen.
     */
    private var sizeHeighten = false
    private var productValues: ArrayList<ProductValueModel>? = null

    /**
     * Rebuilt by refreshSizeList: one normal item per cake size of the selected type, plus one
     * trailing heighten item.
     */
    private var sizeItems = mutableListOf<CreateOrderGoodsSizeAdpterModel>()
    private lateinit var mAdapter: BaseRecyclerAdapter<ProductTypeModel>
    private lateinit var valueAdapter: BaseRecyclerAdapter<ProductValueModel>
    private lateinit var sizeAdapter: BaseRecyclerAdapter<CreateOrderGoodsSizeAdpterModel>
    /**
     * Forced back to false by updateDocumentSeal whenever the selected type does not need a file
     * bag, so a seal is never returned for such a type.
     */
    private var documentSealed = false
    private var delayFinish = false
    /**
     * Compared with the time of the confirm click, together with delayFinish, to decide whether
     * finish is delayed.
     */
    private var openTime = System.currentTimeMillis()

    /**
     * Delivery or pickup label passed to the tracking calls, set in initRecyclerViews from
     * isDelivery.
     */
    private var serviceText = ""

    /**
     * Kept in a field so that onDestroy can remove the same instance it added.
     */
    private var layoutChangeListener: View.OnLayoutChangeListener? = null

    companion object {
        /**
         * Opens the screen for a result; the extra keys written here must match those read in
         * readIntentExtras, and the caller receives result code 200 from the confirm button.
         */
        fun start(
                activity: Activity?,
                requestCode: Int,
                productType: ProductTypeModel?,
                weight: String?,
                productSize: String?,
                sizeState: Boolean?,
                productValue: ProductValueModel?,
                documentSealStatus: Boolean?,
                isGive: Boolean,

        ) {
            // When the activity is null, nothing is started.
            activity?.run {
                val startIntent = Intent(this, GoodsChooseActivity::class.java)
                startIntent.putExtra("goodModel", productType)
                startIntent.putExtra("goodWeight", weight)
                startIntent.putExtra("goodSize", productSize)
                startIntent.putExtra("goodSizeHeighten", sizeState)
                startIntent.putExtra("goodsValue", productValue)
                startIntent.putExtra("documentSealStatus", documentSealStatus)
                startIntent.putExtra("serviceType", isGive)
                this.startActivityForResult(startIntent, requestCode)
            }
        }
    }

    /**
     * The order below matters: the adapters must exist before readIntentExtras, because it calls
     * updateWeightView, and that refreshes sizeAdapter through refreshSizeList.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A transparent window background lets the layout draw its own panel over the previous
        // screen.
        window.setBackgroundDrawableResource(R.color.transparent)

        setContentView(R.layout.activity_goods_choose)
        StatusBarHelper.setWindowStatusBarColor(this, R.color.transparent)
        // Re-checks the bottom divider each time the scroll content is laid out again, for example
        // after the size or price sections are shown or hidden.
        layoutChangeListener = object : View.OnLayoutChangeListener {
            override fun onLayoutChange(iv: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                updateBottomLine()
            }

        }
        findViewById<LinearLayout>(R.id.good_choice_scroll_content).addOnLayoutChangeListener(layoutChangeListener)

        initAdapters()
        readIntentExtras()
        initRecyclerViews()
        initActions()
    }

    /**
     * Seeds the selection state, then clears and re-marks the selection flags on the cached models
     * so no flag left from an earlier visit shows as selected.
     */
    private fun readIntentExtras() {
        selectedProductType = intent.getSerializableExtra("goodModel") as? ProductTypeModel
        selectedWeight = intent.getStringExtra("goodWeight")
        selectedSize = intent.getStringExtra("goodSize")
        sizeHeighten = intent.getBooleanExtra("goodSizeHeighten", false)
        selectedValue = intent.getSerializableExtra("goodsValue") as? ProductValueModel
        documentSealed = intent.getBooleanExtra("documentSealStatus", false)
        isDelivery = intent.getBooleanExtra("serviceType", true)
        productTypes = CacheManager.getPublishInfoModel().product_type_info
        productValues = CacheManager.getPublishInfoModel().product_value_list

        productTypes?.forEach { model ->
            model.isSel = false
        }
        productValues?.forEach { model ->
            model.isSelect = false
        }

        // A value is matched by key rather than by identity, because the passed model is a
        // deserialized copy and not the cached object.
        if (selectedValue != null) {
            productValues?.forEach { model ->
                model.isSelect = model.key == selectedValue?.key
            }
        }
        // With no incoming type, the first cached type is selected and the weight starts at 1; an
        // incoming type is matched to a cached item by product_type.
        if (selectedProductType == null) {
            if (!productTypes.isNullOrEmpty() == true) {
                productTypes?.forEachIndexed { index, productTypeModel ->
                    if (index == 0) {
                        productTypeModel.isSel = true
                        selectedProductType = productTypeModel
                    }
                }
            }
            selectedWeight = "1"
            updateWeightView()
        } else {
            if (!productTypes.isNullOrEmpty() == true) {
                productTypes?.forEachIndexed { index, productTypeModel ->
                    if (productTypeModel.product_type == selectedProductType?.product_type) {
                        productTypeModel.isSel = true
                    }
                }
            }
            // A missing weight falls back to 1 before updateWeightView clamps it to the type's
            // maximum.
            if (selectedWeight.isNullOrEmpty()) {
                selectedWeight = "1"
            }
            updateWeightView()
        }

    }

    private fun initAdapters() {
        initGoodsTypeAdapter()
        initSizeAdapter()
        initValueAdapter()
    }

    /**
     * Each tile marks its selection with a background and check icon; a tap makes this type the
     * only selected one, then refreshes the weight limits, the size list, the price section and
     * the seal row.
     */
    private fun initGoodsTypeAdapter() {
        mAdapter = object : BaseRecyclerAdapter<ProductTypeModel>(this) {
            override fun convert(
                    holder: RecyclerViewHolder,
                    data: ProductTypeModel,
                    position: Int,
                    count: Int
            ) {
                super.convert(holder, data, position, count)

                val goodsRootView = holder.getView(R.id.layoutGoodsRoot) as FrameLayout
                val productContentView = holder.getView(R.id.productContentView) as RelativeLayout
                val tvGoodsTypeTitle = holder.getView(R.id.tvGoodsTypeTitle) as TextView
                val ivGoodsTypeImage = holder.getView(R.id.ivGoodsTypeImageView) as ImageView
                val itemSelectedImageView = holder.getView(R.id.itemSelectedImageView) as ImageView

                tvGoodsTypeTitle.text = data.product_name
                if (!data.product_type_url.isNullOrEmpty() == true) {
                    ImageLoader().with(this@GoodsChooseActivity).load(
                            ivGoodsTypeImage,
                            data.product_type_url,
                            DisplayOption.defaultOptions()
                    )
                }
                if (data.isSel) {
                    productContentView.setBackgroundResource(R.drawable.bg_shape_goods_selected)
                    itemSelectedImageView.setVisible(true)
                } else {
                    productContentView.setBackgroundResource(R.drawable.bg_shape_goods_unselected)
                    itemSelectedImageView.setVisible(false)
                }
                goodsRootView.setOnClickListener {
                    clearProductTypeSelection()
                    data.isSel = true
                    selectedProductType = data
                    updateWeightView()
                    updateDocumentSeal()
                    notifyDataSetChanged()
                }
                // Tile width is a quarter of the screen width less 30 px; for example, a 1080 px
                // screen gives (1080 - 30) / 4 = 262 px.
                goodsRootView.layoutParams.width =
                        (ScreenUtils.getScreenWidth(this@GoodsChooseActivity) - 30) / 4
            }
        }
        mAdapter.viewTypeHelper = GoodsTypeViewTypeHelper()
    }

    /**
     * A tap on a size selects it, and a tap on the already selected size clears both the size and
     * heighten; the heighten switch refuses with a toast while no size is chosen.
     */
    private fun initSizeAdapter() {
        sizeAdapter = object : BaseRecyclerAdapter<CreateOrderGoodsSizeAdpterModel>(this) {
            override fun convert(
                    holder: RecyclerViewHolder,
                    data: CreateOrderGoodsSizeAdpterModel,
                    position: Int,
                    count: Int
            ) {
                super.convert(holder, data, position, count)
                if (data.type == CreateOrderGoodsSizeType.normal) {
                    val goodsSizeRootView = holder.getView(R.id.layoutGoodsSizeRoot) as FrameLayout
                    val goodsSizeContentView =
                            holder.getView(R.id.goodsSizeContentView) as RelativeLayout
                    val tvGoodsSizeTypeTitle = holder.getView(R.id.tvGoodsSizeTypeTitle) as TextView
                    val itemSelectedSizeImageView =
                            holder.getView(R.id.itemSelectedSizeImageView) as ImageView

                    tvGoodsSizeTypeTitle.text = data.sizeTitle ?: ""
                    if (selectedSize == data.sizeTitle) {
                        goodsSizeContentView.setBackgroundResource(R.drawable.bg_shape_goods_selected)
                        itemSelectedSizeImageView.setVisible(true)
                    } else {
                        goodsSizeContentView.setBackgroundResource(R.drawable.bg_shape_goods_unselected)
                        itemSelectedSizeImageView.setVisible(false)
                    }
                    goodsSizeRootView.setOnClickListener {
                        if (selectedSize == data.sizeTitle) {
                            selectedSize = null
                            sizeHeighten = false
                        } else {
                            selectedSize = data.sizeTitle
                        }
                        notifyDataSetChanged()
                    }
                    goodsSizeRootView.layoutParams.width =
                            (ScreenUtils.getScreenWidth(this@GoodsChooseActivity) - 30) / 4
                } else {
                    val goodSizeHeightenRootView =
                            holder.getView(R.id.layoutGoodsSizeHeightenRoot) as FrameLayout
                    val goodSizeHeightenImageView =
                            holder.getView(R.id.goodSizeHeightenImageView) as ImageView
                    if (sizeHeighten) {
                        goodSizeHeightenImageView.setImageResource(R.drawable.icon_round_selected)
                    } else {
                        goodSizeHeightenImageView.setImageResource(R.drawable.icon_round_unselected)
                    }
                    goodSizeHeightenRootView.setOnClickListener {
                        if (selectedSize.isNullOrEmpty()) {
                            ToastManager.getInstance().show("请先选择蛋糕尺寸")
                        } else {
                            sizeHeighten = !sizeHeighten
                            notifyDataSetChanged()
                        }
                    }
                }
            }
        }
        sizeAdapter.viewTypeHelper = GoodsSizeViewTypeHelper()
    }

    /**
     * Value tiles fill a three-column grid, and each tile sets its own size and right and bottom
     * margins on every bind.
     */
    private fun initValueAdapter() {
        valueAdapter = object : BaseRecyclerAdapter<ProductValueModel>(this) {

            init {
                viewTypeHelper = object : ViewTypeHelper {
                    override fun getLayoutId(viewType: Int) = R.layout.layout_good_value
                }
            }

            override fun convert(
                    holder: RecyclerViewHolder,
                    data: ProductValueModel,
                    position: Int,
                    count: Int
            ) {
                // For example, on a 1080 px screen at density 3, 50 dp is 150 px, so width = (1080
                // - 150) / 3 = 310 px, height = 90 px and the margin = 30 px.
                val width = (this@GoodsChooseActivity.screenWidth() - this@GoodsChooseActivity.dp(50f)) / 3
                val height = this@GoodsChooseActivity.dp(30f)
                val padMargin = this@GoodsChooseActivity.dp(10f)
                val layoutParams = holder.itemView.layoutParams
                // A RecyclerView.LayoutParams with the computed size is created when the item has
                // none or has another kind, so that width, height and margins can be set below.
                if (layoutParams == null || layoutParams !is RecyclerView.LayoutParams) {
                    // Build the RecyclerView.LayoutParams through a cached (int, int) constructor
                    val key = RecyclerView.LayoutParams::class.java.canonicalName ?: ""
                    // The (int, int) constructor is looked up once by reflection, then reused from
                    // constructorCache under the class name.
                    val cacheConstructor = constructorCache()[key] ?: run {
                        val recyclerLayoutParamsClass =
                                holder.itemView.context.classLoader.loadClass(key)
                        (recyclerLayoutParamsClass.getConstructor(
                                Integer.TYPE,
                                Integer.TYPE
                        ).also { it.isAccessible = true }).also {
                            constructorCache()[key] = it
                        }
                    }
                    holder.itemView.layoutParams = cacheConstructor.newInstance(width, height)
                            as RecyclerView.LayoutParams
                }
                holder.itemView.layoutParams.width = width
                holder.itemView.layoutParams.height = height
                holder.itemView.setMargins(right = padMargin, bottom = padMargin)
                val tvGoodsValueTitle = holder.getView(R.id.tvGoodsValueTitle) as TextView
                val ivBottomLine: View = holder.getView(R.id.bottomLine)
                tvGoodsValueTitle.text = data.key
                if (data.isSelect) {
                    ivBottomLine.show()
                    holder.itemView.setBackgroundResource(R.drawable.bg_shape_goods_selected)
                } else {
                    holder.itemView.setBackgroundResource(R.drawable.bg_shape_goods_unselected)
                    ivBottomLine.hide()
                }
                // Selecting a value makes it the only selected one and calls updateWeightView,
                // which also refreshes the size list and price section, before logging the choice.
                holder.itemView.onSingleClick {
                    clearValueSelection()
                    data.isSelect = true
                    selectedValue = data
                    updateWeightView()
                    notifyDataSetChanged()
                    LogCenter.trackPlaceOrderGoodsValueClick(serviceText, selectedValue?.key ?: "")
                }

            }
        }
    }

    /**
     * Posting defers the check until after the current layout pass, so the heights read are final;
     * the divider shows only when the content is taller than the scroll view, that is, when it can
     * scroll.
     */
    private fun updateBottomLine() {
        findViewById<View>(R.id.good_choice_bottom_line).post {
            val scrollView = findViewById<ScrollView>(R.id.good_choice_scroll)
            val scrollHeight = scrollView.height
            val contentView = findViewById<LinearLayout>(R.id.good_choice_scroll_content)
            if (contentView.height > scrollHeight) {
                findViewById<View>(R.id.good_choice_bottom_line).setVisible(true)
            } else {
                findViewById<View>(R.id.good_choice_bottom_line).setVisible(false)
            }
        }
    }

    private fun clearProductTypeSelection() {
        productTypes?.forEach { model ->
            model.isSel = false
        }
    }

    private fun clearValueSelection() {
        productValues?.forEach { model ->
            model.isSelect = false
        }
    }

    /**
     * Attaches the three grids with their initial data, sets the service label, and configures the
     * weight seek bar, whose range was already set by updateWeightView.
     */
    private fun initRecyclerViews() {
        findViewById<RecyclerView>(R.id.rvGoodsType).run {
            layoutManager = GridLayoutManager(this@GoodsChooseActivity, 4)
            adapter = mAdapter
        }
        mAdapter.refreshData(productTypes)

        findViewById<RecyclerView>(R.id.rvGoodsSize).run {
            layoutManager = GridLayoutManager(this@GoodsChooseActivity, 4)
            adapter = sizeAdapter
        }
        // sizeItems was already filled by refreshSizeList during readIntentExtras.
        sizeAdapter.refreshData(sizeItems)

        findViewById<RecyclerView>(R.id.rvPrice).run {
            setGridLayoutManager(3)
            adapter = valueAdapter
        }
        valueAdapter.refreshData(productValues)
        serviceText = if (isDelivery) "帮我送" else "帮我取"

        val width = this@GoodsChooseActivity.dp(80f)
        val height = this@GoodsChooseActivity.dp(80f)
        val sliderImg = adjustDrawable(
                this@GoodsChooseActivity,
                R.drawable.good_slider_icon,
                width,
                height
        )
        findViewById<SeekBar>(R.id.goodsWeightSeekBar).thumb = sliderImg
        findViewById<SeekBar>(R.id.goodsWeightSeekBar).thumbOffset = this@GoodsChooseActivity.dp(5f)
        // Both callbacks map progress to weight as progress + 1, so progress 0 shows 1 and
        // progress 19 shows 20.
        findViewById<SeekBar>(R.id.goodsWeightSeekBar).setOnSeekBarChangeListener(object :
                SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                selectedWeight = (seekBar.progress + 1).toString()
                findViewById<TextView>(R.id.tvGoodsWeight).text = selectedWeight + "公斤"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                selectedWeight = (seekBar.progress + 1).toString()
                findViewById<TextView>(R.id.tvGoodsWeight).text = selectedWeight + "公斤"
            }
        })
        // Applies the seal row for the initial type now that selectedProductType is known.
        updateDocumentSeal()
    }

    /**
     * Shows the seal row only when the selected type's is_need_filebag is "1", with that type's
     * file bag price.
     */
    private fun updateDocumentSeal() {
        findViewById<RelativeLayout>(R.id.documentSealView).setVisible(selectedProductType?.is_need_filebag == "1")
        if (selectedProductType?.is_need_filebag != "1") {
            documentSealed = false
        }
        findViewById<TextView>(R.id.documentSealPrice).text = "¥ " + selectedProductType?.file_bag_price
        if (documentSealed) {
            findViewById<ImageView>(R.id.documentSealStatus).setImageResource(R.drawable.checkbox_icon_selected)
        } else {
            findViewById<ImageView>(R.id.documentSealStatus).setImageResource(R.drawable.checkbox_icon_unselected)
        }
    }

    /**
     * For example, sizes ["6", "8"] give three items: two normal sizes and one heighten item; a
     * type with no sizes hides the section and clears both size and heighten.
     */
    private fun refreshSizeList() {
        sizeItems.clear()
        selectedProductType?.cake_size_list?.let { list ->
            if (!list.isNullOrEmpty()) {
                list.forEach {
                    val model = CreateOrderGoodsSizeAdpterModel()
                    model.type = CreateOrderGoodsSizeType.normal
                    model.sizeTitle = it
                    sizeItems.add(model)
                }
                val model = CreateOrderGoodsSizeAdpterModel()
                model.type = CreateOrderGoodsSizeType.heighten
                model.sizeTitle = ""
                sizeItems.add(model)
            }
        }
        if (sizeItems.size > 0) {
            if (sizeItems.none { it.type == CreateOrderGoodsSizeType.normal && it.sizeTitle == selectedSize }) {
                selectedSize = null
                sizeHeighten = false
            }
            findViewById<LinearLayout>(R.id.goodSizeView).setVisible(true)
            sizeAdapter.refreshData(sizeItems)
        } else {
            findViewById<LinearLayout>(R.id.goodSizeView).setVisible(false)
            selectedSize = null
            sizeHeighten = false
        }
    }

    /**
     * The price section is shown only when the cached value list is non-empty.
     */
    private fun updatePriceView() {
        findViewById<LinearLayout>(R.id.priceView).setVisible(!productValues.isNullOrEmpty())
    }

    /**
     * Acts as the general refresh after the type or value changes: it sets the seek bar range from
     * the type, clamps and shows the weight, then rebuilds the size list and price section.
     */
    @SuppressLint("SetTextI18n")
    private fun updateWeightView() {
        // Runs the block with the selected type as receiver, and only when a type is selected.
        val nullSafeSelectedProductType: (ProductTypeModel.() -> Unit) -> Unit = { block ->
            selectedProductType?.run(block)
        }

        // weight_upper sets the top of the range: 20 gives max 19, so the weights run 1 to 20; a
        // null or zero limit gives max 9, so the weights run 1 to 10.
        nullSafeSelectedProductType {
            findViewById<TextView>(R.id.tvGoodsMaxWeight).text = "${weight_upper?.toInt()?.takeIf { it != 0 } ?: 10}公斤"

            // 限定公斤数最大值
            if (weight_upper != null) {
                if (weight_upper?.toInt() == 0) {
                    findViewById<SeekBar>(R.id.goodsWeightSeekBar).max = 9
                } else {
                    findViewById<SeekBar>(R.id.goodsWeightSeekBar).max = (weight_upper?.toInt() ?: 1) - 1
                }
            } else {
                findViewById<SeekBar>(R.id.goodsWeightSeekBar).max = 9
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // API 26 开始支持 SetMin
            findViewById<SeekBar>(R.id.goodsWeightSeekBar).min = 0
        }

        // Clamping example: a stored "25" with weight_upper 20 becomes 20 with progress 19; a zero
        // result is reset to 1 with progress 0.
        var weight = selectedWeight.toIntEx()

        // With no selected type or a null or zero limit, the clamp uses 10, matching the default
        // seek bar max of 9.
        val maxWeight = selectedProductType?.weight_upper?.toInt()?.takeIf { it != 0 } ?: 10

        if (weight != 0) {
            if (weight >= maxWeight) {
                weight = maxWeight
            }
            selectedWeight = weight.toString()
            findViewById<SeekBar>(R.id.goodsWeightSeekBar).progress = weight - 1
        } else {
            selectedWeight = "1"
            findViewById<SeekBar>(R.id.goodsWeightSeekBar).progress = 0
        }

        findViewById<TextView>(R.id.tvGoodsWeight).text = selectedWeight + "公斤"

        refreshSizeList()
        updatePriceView()
    }

    /**
     * Confirm is blocked with a toast while values exist but none is chosen; otherwise it logs a
     * timestamp in seconds, the type name and the value key, then returns the selection.
     */
    private fun initActions() {
        findViewById<LinearLayout>(R.id.llGoodsTypeSelConfirm).setOnClickListener {
            if (!productValues.isNullOrEmpty() == true
                    && selectedValue == null
            ) {
                showToast("请选择物品价值")
            } else {
                if (LogOrderInfoModel.get().attr.actions?.order_info == null) {
                    LogOrderInfoModel.get().attr.actions?.order_info = LogOrderInfoModel.ActionTimeModel()
                }
                LogOrderInfoModel.get().attr.actions?.order_info?.time?.add((System.currentTimeMillis() / 1000).toInt())
                LogOrderInfoModel.get().attr.order_info?.type = selectedProductType?.product_name ?: ""
                LogOrderInfoModel.get().attr.order_info?.goods_value = selectedValue?.key ?: ""
                // The result keys differ from the start keys, except documentSealStatus; the size
                // extras are added only when a size is chosen, and the value only when one is
                // selected.
                val intent = Intent()
                intent.putExtra("good_choose_model", selectedProductType)
                intent.putExtra("good_choose_weight", selectedWeight)
                if (selectedSize != null) {
                    intent.putExtra("good_choose_size", selectedSize)
                    intent.putExtra("good_choose_size_heighten", sizeHeighten)
                }
                if (selectedValue != null) {
                    intent.putExtra("goods_choose_value", selectedValue)
                }
                LogCenter.trackPlaceOrderGoodsConfirmClick(serviceText)
                intent.putExtra("documentSealStatus", documentSealed)
                setResult(200, intent)
                // When delayFinish is set, a confirm within one second of opening finishes after
                // 1300 ms instead of at once.
                if (delayFinish && System.currentTimeMillis() - openTime < 1000) {
                    Handler().postDelayed({ finish() }, 1300)
                } else {
                    finish()
                }
            }
        }
        // The seal toggle updates only the checkbox icon; the row itself is shown or hidden by
        // updateDocumentSeal.
        findViewById<RelativeLayout>(R.id.documentSealView).onSingleClick {
            documentSealed = !documentSealed
            if (documentSealed) {
                findViewById<ImageView>(R.id.documentSealStatus).setImageResource(R.drawable.checkbox_icon_selected)
            } else {
                findViewById<ImageView>(R.id.documentSealStatus).setImageResource(R.drawable.checkbox_icon_unselected)
            }
        }

    }

    /**
     * Removes the layout listener added in onCreate before the activity is torn down.
     */
    override fun onDestroy() {
        if (layoutChangeListener != null) {
            findViewById<LinearLayout?>(R.id.good_choice_scroll_content)?.removeOnLayoutChangeListener(layoutChangeListener)
        }
        super.onDestroy()
    }
}
