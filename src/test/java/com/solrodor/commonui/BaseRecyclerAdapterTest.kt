package com.solrodor.commonui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solrodor.commonui.widget.recyclerview.RecyclerViewHolder
import com.solrodor.commonui.widget.recyclerview.adapter.BaseRecyclerAdapter
import com.solrodor.commonui.widget.recyclerview.adapter.ViewTypeHelper
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BaseRecyclerAdapterTest {
    @After
    fun finishHosts() = TestHostActivity.finishAll()


    @Test
    fun adapterBindsEachRowThroughItsViewTypeHelper() {
        val activity = TestHostActivity.start()
        val adapter = object : BaseRecyclerAdapter<String>(activity) {
            override fun convert(holder: RecyclerViewHolder, data: String, viewType: Int, position: Int) {
                (holder.getView(R.id.common_dialog_message) as TextView).text = "$position:$viewType:$data"
            }
        }
        // headers ("#...") and plain rows get different types; both inflate the dialog layout, which has a message text
        adapter.viewTypeHelper = object : ViewTypeHelper {
            override fun getViewType(data: Any) = if ((data as String).startsWith("#")) 1 else 0
            override fun getLayoutId(viewType: Int) = R.layout.common_dialog
        }
        val recyclerView = RecyclerView(activity)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
        activity.setContentView(recyclerView)

        adapter.refreshData(listOf("#A", "apple"))
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY))
        recyclerView.layout(0, 0, 720, 2400)

        assertEquals(2, recyclerView.childCount)
        assertEquals("0:1:#A", recyclerView.getChildAt(0).findViewById<TextView>(R.id.common_dialog_message)!!.text.toString())
        assertEquals("1:0:apple", recyclerView.getChildAt(1).findViewById<TextView>(R.id.common_dialog_message)!!.text.toString())

        adapter.refreshData(null)
        assertEquals(0, adapter.itemCount)
    }
}
