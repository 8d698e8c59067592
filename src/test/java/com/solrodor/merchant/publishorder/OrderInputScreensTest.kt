package com.solrodor.merchant.publishorder

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solrodor.commonui.widget.NoScrollGridView
import com.solrodor.commonui.widget.QuickDelEditView
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.model.ProductTypeModel
import com.solrodor.merchant.model.ProductValueModel
import com.solrodor.merchant.model.PublishInfoModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.solrodor.merchant.publishordernew.RemarkInputActivity as NewRemarkInputActivity

/**
 * The order-entry input screens the publish page opens: each is built from the intent its caller
 * builds, filled as the user does, and returns its result (code 200) to the caller.
 */
@RunWith(RobolectricTestRunner::class)
class OrderInputScreensTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun publishInfo() = PublishInfoModel().apply {
        product_type_info = listOf(
            ProductTypeModel().apply { product_type = 1; product_name = "餐饮"; weight_upper = 20.0 },
            ProductTypeModel().apply { product_type = 6; product_name = "蛋糕"; weight_upper = 10.0 })
        product_value_list = arrayListOf(ProductValueModel("100元以下"), ProductValueModel("100-500元"))
        remark_tag = listOf("放门口")
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun goodsTypeWeightAndValueArePickedAndReturned() {
        CacheManager.setPublishInfoModel(publishInfo())
        // As MainPageOrderInfoView.startGoodsChoose builds it (request 4116).
        val intent = Intent(app, GoodsChooseActivity::class.java)
            .putExtra("goodModel", null as ProductTypeModel?)
            .putExtra("goodWeight", "")
            .putExtra("isAutoChoose", false)
        val goods = Robolectric.buildActivity(GoodsChooseActivity::class.java, intent).setup().get()
        idle()
        val types = goods.findViewById<RecyclerView>(R.id.rvGoodsType)
        types.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.layoutGoodsRoot).performClick()
        assertEquals("10公斤", goods.findViewById<TextView>(R.id.tvGoodsMaxWeight).text.toString())
        goods.findViewById<SeekBar>(R.id.goodsWeightSeekBar).progress = 4
        idle()
        goods.findViewById<RecyclerView>(R.id.rvPrice).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        goods.findViewById<View>(R.id.llGoodsTypeSelConfirm).performClick()

        assertTrue(goods.isFinishing)
        assertEquals(200, shadowOf(goods).resultCode)
        val result = shadowOf(goods).resultIntent
        assertEquals(6, (result.getSerializableExtra("good_choose_model") as ProductTypeModel).product_type)
        assertEquals("5", result.getStringExtra("good_choose_weight"))
        assertEquals("100-500元", (result.getSerializableExtra("goods_choose_value") as ProductValueModel).key)
    }

    @Test
    fun weightIsEnteredAndAnOverweightOneRefused() {
        WeightInputActivity.maxWeight = 50f
        val weight = Robolectric.buildActivity(WeightInputActivity::class.java,
            Intent(app, WeightInputActivity::class.java)).setup().get()
        val input = weight.findViewById<QuickDelEditView>(R.id.et_weight_input)
        input.setText("60")
        weight.findViewById<View>(R.id.tv_weight_confirm).performClick()
        assertFalse(weight.isFinishing)
        input.setText("12.5")
        weight.findViewById<View>(R.id.tv_weight_confirm).performClick()
        assertTrue(weight.isFinishing)
        assertEquals(200, shadowOf(weight).resultCode)
        assertEquals("12.5", shadowOf(weight).resultIntent.getStringExtra(WeightInputActivity.resultKey))
        WeightInputActivity.maxWeight = -1f
    }

    @Test
    fun declaredValueIsEnteredUnderTheCap() {
        // As the order info's insurance row starts it (request 4101).
        MoneyInputActivity.inputType = MoneyInputActivity.MoneyInputType.BAOJIA
        val money = Robolectric.buildActivity(MoneyInputActivity::class.java,
            Intent(app, MoneyInputActivity::class.java)).setup().get()
        assertEquals("声明价值（元）", money.findViewById<TextView>(R.id.tv_weight_title).text.toString())
        val input = money.findViewById<QuickDelEditView>(R.id.et_weight_input)
        input.setText("2000000")
        money.findViewById<View>(R.id.tv_weight_confirm).performClick()
        assertFalse(money.isFinishing)
        input.setText("88.5")
        money.findViewById<View>(R.id.tv_weight_confirm).performClick()
        assertTrue(money.isFinishing)
        assertEquals(200, shadowOf(money).resultCode)
        assertEquals("88.5", shadowOf(money).resultIntent.getStringExtra("money_input_result"))
    }

    @Test
    fun remarkKeepsTheTextAndAppendsAQuickTag() {
        CacheManager.setPublishInfoModel(publishInfo())
        // As the order info's remark row starts it (request 4099).
        val remark = Robolectric.buildActivity(NewRemarkInputActivity::class.java,
            Intent(app, NewRemarkInputActivity::class.java).putExtra("remark", "轻放")).setup().get()
        assertEquals("78", remark.findViewById<TextView>(R.id.tv_remark_count).text.toString())
        idle()
        val tags = remark.findViewById<View>(R.id.quickMarkView).findViewById<RecyclerView>(R.id.contentRv)
        tags.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.text).performClick()
        remark.findViewById<View>(R.id.tv_remark_confirm).performClick()
        assertEquals(200, shadowOf(remark).resultCode)
        assertEquals("轻放，放门口", shadowOf(remark).resultIntent.getStringExtra(NewRemarkInputActivity.resultKey))
    }

    @Test
    fun productTypeIsPickedFromTheCachedTypes() {
        CacheManager.setPublishInfoModel(publishInfo())
        val types = Robolectric.buildActivity(ProductTypeActivity::class.java,
            Intent(app, ProductTypeActivity::class.java)).setup().get()
        val grid = types.findViewById<NoScrollGridView>(R.id.gv_type_choose)
        assertEquals(2, grid.adapter.count)
        grid.performItemClick(null, 1, 1L)
        assertEquals(200, shadowOf(types).resultCode)
        assertEquals(6, shadowOf(types).resultIntent.getIntExtra("product_type_result_id", -1))
    }
}
