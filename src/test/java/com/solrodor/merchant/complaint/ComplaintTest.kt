package com.solrodor.merchant.complaint

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.TextView
import backend.AfterOrderEndpoints
import com.solrodor.commonui.widget.TitleView
import com.solrodor.commonui.widget.pullrefresh.PullToRefreshRecyclerView
import com.solrodor.merchant.R
import com.solrodor.merchant.complaint.view.ComplaintPictureInfoView
import com.solrodor.merchant.complaint.view.ComplaintPictureItemView
import com.solrodor.merchant.network.TestBackend
import com.solrodor.merchant.orderdetail.OrderDetailActivity
import com.solrodor.merchant.orderdetail.OrderDetailSteps
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Shared steps of the complaint tests: filing one from the order detail page's "投诉". */
object ComplaintSteps {
    fun edits(view: View): List<EditText> = when (view) {
        is EditText -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { edits(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** "其他问题" › "骑士服务问题", with its text, contact and an uploaded photo; the form closes on success. */
    fun fileFrom(detail: OrderDetailActivity) {
        with(OrderDetailSteps) {
            detail.operation("投诉")
            TestBackend.awaitMain { shadowOf(detail).peekNextStartedActivity() != null }
            val toSelect = started(detail)
            assertEquals(ComplaintsSelectActivity::class.java.name, toSelect.component!!.className)
            val select = Robolectric.buildActivity(ComplaintsSelectActivity::class.java, toSelect).setup().get()
            val categories = select.findViewById<ExpandableListView>(R.id.selectionList)
            TestBackend.awaitMain { (categories.expandableListAdapter?.groupCount ?: 0) > 0 }
            val adapter = categories.expandableListAdapter
            adapter.getChildView(2, 0, true, null, categories).performClick()
            select.findViewById<View>(R.id.btn_next).performClick()
            val toAdd = started(select)
            assertEquals(ComplaintAddActivity::class.java.name, toAdd.component!!.className)
            assertEquals("0", toAdd.getStringExtra("view_type"))

            val add = Robolectric.buildActivity(ComplaintAddActivity::class.java, toAdd).setup().get()
            val fields = edits(add.findViewById(R.id.contentView))
            fields[0].setText("骑士送达后未通知收件人")
            fields[fields.size - 2].setText("张三")
            fields[fields.size - 1].setText("13900000000")
            // The photo comes from the picker and the upload service, which are outside; it is
            // given as an uploaded one.
            val pictures = (0 until add.findViewById<ViewGroup>(R.id.contentView).childCount)
                .map { add.findViewById<ViewGroup>(R.id.contentView).getChildAt(it) }
                .filterIsInstance<ComplaintPictureInfoView>().single()
            pictures.setLastTimePicture(mutableListOf("https://img.example/complaint.jpg"))
            add.findViewById<View>(R.id.btn_next).performClick()
            TestBackend.awaitMain { add.isFinishing }
            assertEquals(ComplaintSuccessActivity::class.java.name, started(add).component!!.className)
        }
    }
}

/**
 * A complaint about a finished order: the detail page's "投诉" opens the type choice (the order has
 * none yet), the form is filled and filed, and the record list shows it with its progress.
 */
@RunWith(RobolectricTestRunner::class)
class ComplaintTest {

    @Test
    fun aComplaintIsFiledWithAReasonAndShowsInTheRecordsWithItsProgress() {
        OrderDetailSteps.account(customer = true)
        OrderDetailSteps.order("2301", "ui_id" to 4, "order_status" to 4, "order_status_desc" to "已完成", "is_can_complaint" to 1)
        AfterOrderEndpoints.COMPLAINTS.clear()
        val detail = OrderDetailSteps.openFromList()

        ComplaintSteps.fileFrom(detail)
        val filed = AfterOrderEndpoints.COMPLAINTS.single()
        assertEquals("2301", filed["order_id"])

        val records = Robolectric.buildActivity(ComplaintRecordActivity::class.java).setup().get()
        val list = records.findViewById<PullToRefreshRecyclerView>(R.id.order_list).recyclerView
        TestBackend.awaitMain { (list.adapter?.itemCount ?: 0) > 0 }
        OrderDetailSteps.layout(list)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("处理中", row.findViewById<TextView>(R.id.tv_complaint_order_status).text.toString())
        records.findViewById<TitleView>(R.id.view_title).getmLeftView().performClick()
        assertTrue(records.isFinishing)
    }

    @Test
    fun theSubmitButtonTurnsOnWhenTheProblemTextIsWrittenLast() {
        val intent = android.content.Intent(RuntimeEnvironment.getApplication(), ComplaintAddActivity::class.java)
            .putExtra("view_type", "0").putExtra("Material", arrayListOf<String>()).putExtra("order_id", "2301")
        val add = Robolectric.buildActivity(ComplaintAddActivity::class.java, intent).setup().get()
        val content = add.findViewById<ViewGroup>(R.id.contentView)
        val fields = ComplaintSteps.edits(content)
        fields[fields.size - 2].setText("张三")
        fields[fields.size - 1].setText("13900000000")
        (0 until content.childCount).map { content.getChildAt(it) }.filterIsInstance<ComplaintPictureInfoView>().single()
            .setLastTimePicture(mutableListOf("https://img.example/complaint.jpg"))
        fields[0].setText("骑士送达后未通知收件人")
        assertTrue(add.findViewById<View>(R.id.btn_next).isEnabled)
    }

    @Test
    fun aCategoryWithoutSubItemsShowsNoneOfTheNextOnes() {
        OrderDetailSteps.account(customer = true)
        TestBackend.server.route("/basic/complaint/getmenu") { _, _ ->
            mapOf("complaint_menu" to listOf(mapOf("category_id" to "4", "name" to "服务态度"),
                mapOf("category_id" to "3", "name" to "其他问题",
                    "children" to listOf(mapOf("category_id" to "31", "name" to "骑士服务问题", "view_type" to "0")))))
        }
        try {
            val intent = android.content.Intent(RuntimeEnvironment.getApplication(), ComplaintsSelectActivity::class.java)
                .putExtra("order_id", "2301")
            val select = Robolectric.buildActivity(ComplaintsSelectActivity::class.java, intent).setup().get()
            val categories = select.findViewById<ExpandableListView>(R.id.selectionList)
            TestBackend.awaitMain { (categories.expandableListAdapter?.groupCount ?: 0) > 0 }
            assertEquals(listOf(0, 1), (0 until 2).map { categories.expandableListAdapter.getChildrenCount(it) })
        } finally {
            TestBackend.down { }
        }
    }

    @Test
    fun everyEarlierPictureGetsItsOwnSlot() {
        val pictures = ComplaintPictureInfoView(RuntimeEnvironment.getApplication())
        val urls = mutableListOf("https://img.example/a.jpg", "https://img.example/b.jpg")
        pictures.setLastTimePicture(urls)
        val slots = pictures.findViewById<ViewGroup>(R.id.pictureGroupView)
        assertEquals(urls, (0 until slots.childCount).map { (slots.getChildAt(it) as ComplaintPictureItemView).picUpModel?.url })
    }
}
