package com.solrodor.merchant.invoice

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import backend.InvoiceEndpoints
import com.google.gson.Gson
import com.solrodor.commonui.widget.QuickDelEditView
import com.solrodor.commonui.widget.pullrefresh.PullToRefreshRecyclerView
import com.solrodor.merchant.R
import com.solrodor.merchant.model.InvoiceInfoListItemModel
import com.solrodor.merchant.network.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The invoice job against the backend stand-in: a title is added, orders are chosen, the invoice
 * is opened, and it shows in the history with its detail and its PDF page.
 */
@RunWith(RobolectricTestRunner::class)
class InvoiceFlowTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun aTitleIsAddedOrdersAreChosenAndTheOpenedInvoiceShowsInTheHistory() {
        TestBackend.server

        // A company title.
        val edit = Robolectric.buildActivity(InvoiceInfoEditActivity::class.java,
            Intent(app, InvoiceInfoEditActivity::class.java)
                .putExtra("isAddMode", true)
                .putExtra("modifyModel", Gson().toJson(InvoiceInfoListItemModel()))).setup().get()
        edit.findViewById<QuickDelEditView>(R.id.et_invoice_title).setText("示例科技有限公司")
        edit.findViewById<QuickDelEditView>(R.id.et_invoice_code).setText("91110108MA00000000")
        edit.findViewById<QuickDelEditView>(R.id.et_invoice_email).setText("finance@example.com")
        edit.findViewById<QuickDelEditView>(R.id.et_invoice_phone).setText("13800000000")
        edit.findViewById<View>(R.id.tv_invoice_edit_save).performClick()
        TestBackend.awaitMain { edit.isFinishing }
        assertTrue(InvoiceEndpoints.TITLES.values.any { it["invoice_name"] == "示例科技有限公司" })

        // All orders of the order page chosen; confirm goes to the title list in choose mode.
        val choose = Robolectric.buildActivity(InvoiceChooseListActivity::class.java).setup().get()
        TestBackend.awaitMain { choose.findViewById<View>(R.id.rl_invoice_choose_bar).visibility == View.VISIBLE }
        choose.findViewById<View>(R.id.ll_invoice_choose_all).performClick()
        val chosen = choose.findViewById<TextView>(R.id.tv_invoice_choose_count).text.toString().toInt()
        assertTrue(chosen > 0)
        choose.findViewById<View>(R.id.tv_invoice_choose_confirm).performClick()
        val toTitles = shadowOf(choose).nextStartedActivity
        assertEquals(InvoiceInfoListActivity::class.java.name, toTitles.component!!.className)
        assertTrue(toTitles.getBooleanExtra("isChooseMode", false))
        val detailIds = toTitles.getStringExtra("detailIDs")!!
        assertEquals(chosen, detailIds.split(",").size)

        // The new title chosen; the confirm screen opens the invoice.
        val titles = Robolectric.buildActivity(InvoiceInfoListActivity::class.java, toTitles).setup().get()
        val list = titles.findViewById<PullToRefreshRecyclerView>(R.id.prv_invoice_info_list)
        TestBackend.awaitMain { (list.adapter?.itemCount ?: 0) > 0 }
        val title = (list.adapter as InvoiceInfoListAdapter).data.first { it.invoice_name == "示例科技有限公司" }
        titles.openConfirm(title)
        val toConfirm = shadowOf(titles).nextStartedActivity
        val confirm = Robolectric.buildActivity(InvoiceInfoConfirmActivity::class.java, toConfirm).setup().get()
        confirm.findViewById<View>(R.id.tv_invoice_confirm).performClick()
        TestBackend.awaitMain { shadowOf(confirm).peekNextStartedActivity() != null }
        assertEquals(InvoiceOpenResultActivity::class.java.name, shadowOf(confirm).nextStartedActivity.component!!.className)
        val opened = InvoiceEndpoints.OPENED.values.last()
        assertEquals(chosen, opened["open_order_num"])

        // The history lists it, and its detail shows it issued.
        val main = Robolectric.buildActivity(InvoiceMainActivity::class.java).setup().get()
        val history = main.findViewById<PullToRefreshRecyclerView>(R.id.prv_invoice_main)
        TestBackend.awaitMain { (history.adapter?.itemCount ?: 0) > 0 }
        InvoiceHistoryDetailActivity.start(main, opened["open_invoice_id"] as String)
        val toDetail = shadowOf(main).nextStartedActivity
        val detail = Robolectric.buildActivity(InvoiceHistoryDetailActivity::class.java, toDetail).setup().get()
        val status = detail.findViewById<TextView>(R.id.tv_invoice_detail_status)
        TestBackend.awaitMain { status.text.isNotEmpty() }
        assertEquals("电子发票已开", status.text.toString())
        assertEquals(opened["open_amount"], detail.findViewById<TextView>(R.id.tv_invoice_detail_money).text.toString())
        assertNotNull(opened["invoice_url_list"])

        // Its PDF page shows the PDF's one page: A4 upright, with the invoice's line drawn on it.
        detail.findViewById<View>(R.id.rl_invoice_detail_status).performClick()
        val viewer = Robolectric.buildActivity(InvoicePDFViewerActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        fun pages(view: View): List<BitmapDrawable> = when (view) {
            is ImageView -> listOfNotNull(view.drawable as? BitmapDrawable)
            is ViewGroup -> (0 until view.childCount).flatMap { pages(view.getChildAt(it)) }
            else -> emptyList()
        }
        val pager = viewer.findViewById<View>(R.id.vp_invoice_pdf)
        TestBackend.awaitMain { pages(pager).isNotEmpty() }
        val page = pages(pager).single().bitmap
        assertEquals(842.0 / 595.0, page.height.toDouble() / page.width, 0.01)
        val pixels = IntArray(page.width * page.height).also { page.getPixels(it, 0, page.width, 0, 0, page.width, page.height) }
        assertTrue(pixels.any { it != Color.WHITE })
    }

    @Test
    fun aTitleWhoseEmailHasAnUnderscoreIsSaved() {
        TestBackend.server
        val edit = Robolectric.buildActivity(InvoiceInfoEditActivity::class.java,
            Intent(app, InvoiceInfoEditActivity::class.java)
                .putExtra("isAddMode", true)
                .putExtra("modifyModel", Gson().toJson(InvoiceInfoListItemModel()))).setup().get()
        edit.findViewById<QuickDelEditView>(R.id.et_invoice_title).setText("下划线科技有限公司")
        edit.findViewById<QuickDelEditView>(R.id.et_invoice_code).setText("91110108MA00000001")
        edit.findViewById<QuickDelEditView>(R.id.et_invoice_email).setText("finance_dept@example.com")
        edit.findViewById<QuickDelEditView>(R.id.et_invoice_phone).setText("13800000000")
        edit.findViewById<View>(R.id.tv_invoice_edit_save).performClick()
        TestBackend.awaitMain { edit.isFinishing }
        assertTrue(InvoiceEndpoints.TITLES.values.any { it["receive_email"] == "finance_dept@example.com" })
    }

    @Test
    fun theTitleListShowsEachTitleOnceWhenItComesBackAfterLoadingMore() {
        TestBackend.server
        // More titles than the page of 20, so a second page can be loaded.
        val ids = (1..25).map { "list-$it" }
        ids.forEach { InvoiceEndpoints.TITLES[it] = mutableMapOf<String, Any>("invoice_id" to it, "invoice_name" to it, "invoice_type" to 1) }
        try {
            val page = Robolectric.buildActivity(InvoiceInfoListActivity::class.java).setup()
            val list = page.get().findViewById<PullToRefreshRecyclerView>(R.id.prv_invoice_info_list)
            fun rows() = (list.adapter as InvoiceInfoListAdapter).data.map { it.invoiceID }
            TestBackend.awaitMain { rows().size == 20 }

            // Pulled up at the end of the list: the second page is added.
            fun layout() {
                list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY))
                list.layout(0, 0, 720, 1200)
            }
            layout()
            list.recyclerView.scrollToPosition(19)
            layout()
            val t = SystemClock.uptimeMillis()
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, 600f, 0))
            for (i in 1..10) {
                list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100f, 600f - 50f * i, 0))
                layout()
            }
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100f, 100f, 0))
            TestBackend.awaitMain { rows().size > 20 }
            val all = rows()

            // Back from another screen, the list is fetched again without repeating a row.
            page.pause().resume()
            TestBackend.awaitMain { rows() != all }
            assertEquals(rows().distinct(), rows())
        } finally {
            ids.forEach { InvoiceEndpoints.TITLES.remove(it) }
        }
    }
}
