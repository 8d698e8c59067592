package com.solrodor.merchant.settings

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import backend.AfterOrderEndpoints
import com.google.gson.Gson
import com.solrodor.commonui.widget.pullrefresh.PullToRefreshRecyclerView
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.model.AccountInfoModel
import com.solrodor.merchant.monthcard.MonthCardCompleteActivity
import com.solrodor.merchant.monthcard.MonthCardListActivity
import com.solrodor.merchant.network.TestBackend
import com.solrodor.merchant.orderdetail.OrderDetailSteps
import com.solrodor.merchant.settings.stockup.StockUpActivity
import com.solrodor.merchant.settings.stockup.TimeEditDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A shop's tools against the stand-in: completing a monthly-account card, the stock-up times. */
@RunWith(RobolectricTestRunner::class)
class ShopSettingsTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun signInAsShop() {
        val account = TestBackend.server.state.account
        account["is_cuser"] = false
        account["is_shop"] = true
        CacheManager.setAccountInfoModel(Gson().fromJson(Gson().toJson(HashMap(account)), AccountInfoModel::class.java))
    }

    @Test
    fun completingACardKeepsItsCompanyNameForTheList() {
        signInAsShop()
        AfterOrderEndpoints.MONTH_CARDS.clear()
        AfterOrderEndpoints.MONTH_CARDS["0123456789"] = ""

        val complete = Robolectric.buildActivity(MonthCardCompleteActivity::class.java,
            Intent(app, MonthCardCompleteActivity::class.java).putExtra("cardID", "0123456789")).setup().get()
        complete.findViewById<android.widget.EditText>(R.id.et_monthcard_complete_company_name).setText("示例物流有限公司")
        complete.findViewById<View>(R.id.activity_save_month_card_info).performClick()
        TestBackend.awaitMain { complete.isFinishing }
        assertEquals("示例物流有限公司", AfterOrderEndpoints.MONTH_CARDS["0123456789"])

        val list = Robolectric.buildActivity(MonthCardListActivity::class.java).setup().get()
        val recycler = list.findViewById<PullToRefreshRecyclerView>(R.id.prv_monthcard_list).recyclerView
        TestBackend.awaitMain { (recycler.adapter?.itemCount ?: 0) > 0 }
        OrderDetailSteps.layout(recycler)
        assertEquals("示例物流有限公司", recycler.findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<TextView>(R.id.tv_month_card_company).text.toString())
    }

    @Test
    fun theStockUpFreeTimeIsKeptAndReadBackOnTheNextVisit() {
        signInAsShop()
        TestBackend.server.state.prepareTime["other_time"] = 0
        val page = Robolectric.buildActivity(StockUpActivity::class.java).setup().get()
        // The page has read the times (and their version) from the stand-in.
        TestBackend.awaitMain { page.findViewById<TextView>(R.id.tvFreeTime).text.toString() == "0分钟" }

        page.findViewById<View>(R.id.tvFreeTime).performClick()
        var dialog: TimeEditDialog? = null
        TestBackend.awaitMain {
            dialog = page.supportFragmentManager.fragments.filterIsInstance<TimeEditDialog>().firstOrNull()
            dialog?.view != null
        }
        dialog!!.requireView().findViewById<NumberPicker>(R.id.npMinutes).value = 2
        dialog!!.requireView().findViewById<View>(R.id.tvConfirm).performClick()
        TestBackend.awaitMain { TestBackend.server.state.prepareTime["other_time"] == 15 }
        // The page reads the times again 500 ms after the update's answer, which may reach the main
        // looper after the stand-in has kept the time: the clock moves on while waiting.
        TestBackend.awaitMain {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            page.findViewById<TextView>(R.id.tvFreeTime).text.toString() == "15分钟"
        }

        val again = Robolectric.buildActivity(StockUpActivity::class.java).setup().get()
        TestBackend.awaitMain { again.findViewById<TextView>(R.id.tvFreeTime).text.toString() == "15分钟" }
    }
}
