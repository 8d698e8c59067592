package com.solrodor.commonui

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solrodor.commonui.widget.pullrefresh.PullToRefreshLayout
import com.solrodor.commonui.widget.pullrefresh.PullToRefreshRecyclerView
import com.solrodor.commonui.widget.pullrefresh.SimpleScrollPullToRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PullToRefreshRecyclerViewTest {
    @After
    fun finishHosts() = TestHostActivity.finishAll()

    private lateinit var list: PullToRefreshRecyclerView
    private val calls = mutableListOf<String>()

    private class RowsAdapter(val rows: List<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(TextView(parent.context).apply { minHeight = 40 }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).text = rows[position]
        }

        override fun getItemCount() = rows.size
    }

    @Before
    fun setUp() {
        val activity = TestHostActivity.start()
        list = PullToRefreshRecyclerView(activity)
        activity.setContentView(list, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1200))
        list.setAdapter(RowsAdapter(listOf("a", "b", "c")))
        list.setOnRefreshListener(object : PullToRefreshLayout.OnRefreshListener {
            override fun onRefresh(pullToRefreshLayout: PullToRefreshLayout?) {
                calls.add("refresh")
            }

            override fun onLoadMore(pullToRefreshLayout: PullToRefreshLayout?) {
                calls.add("loadMore")
            }
        })
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 1200)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun drag(dy: Float, list: ViewGroup = this.list) {
        val t = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, 600f, 0))
        for (i in 1..10) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100f, 600f + dy * i / 10, 0))
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 720, 1200)
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100f, 600f + dy, 0))
    }

    @Test
    fun pullDownRefreshesAndRefreshFinishCloses() {
        drag(500f)
        assertEquals(listOf("refresh"), calls)
        assertEquals(PullToRefreshLayout.REFRESHING, list.state)
        // the adapter bound its rows
        assertEquals(3, list.recyclerView.childCount)
        assertEquals("a", (list.recyclerView.getChildAt(0) as TextView).text)

        list.refreshFinish(PullToRefreshLayout.SUCCEED)
        assertEquals(PullToRefreshLayout.INIT, list.state)
    }

    @Test
    fun pullUpAtListEndLoadsMoreOnlyWhenAllowed() {
        list.setAllowLoad(false)
        drag(-500f)
        assertTrue(calls.isEmpty())

        list.setAllowLoad(true)
        drag(-500f)
        assertEquals(listOf("loadMore"), calls)
        assertEquals(PullToRefreshLayout.LOADING, list.state)
        list.loadmoreFinish(PullToRefreshLayout.SUCCEED)
        assertEquals(PullToRefreshLayout.INIT, list.state)
    }

    @Test
    fun aScrollPageRefreshesAgainAfterItsFirstRefresh() {
        val page = SimpleScrollPullToRefreshLayout(list.context).apply { allowRefresh = true }
        page.setOnRefreshListener(object : PullToRefreshLayout.OnRefreshListener {
            override fun onRefresh(pullToRefreshLayout: PullToRefreshLayout?) {
                calls.add("refresh")
            }

            override fun onLoadMore(pullToRefreshLayout: PullToRefreshLayout?) {
            }
        })
        (list.context as android.app.Activity).setContentView(page, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1200))
        drag(500f, page)
        page.refreshFinish(PullToRefreshLayout.SUCCEED)
        drag(500f, page)
        assertEquals(listOf("refresh", "refresh"), calls)
    }

    @Test
    fun shortPullDoesNotRefreshAndDisallowedRefreshIgnoresPull() {
        drag(40f)
        list.setAllowRefresh(false)
        drag(500f)
        assertTrue(calls.isEmpty())
        assertEquals(PullToRefreshLayout.INIT, list.state)
    }

    @Test
    fun errorStateShowsErrorViewWhoseClickRetries() {
        val activity = list.context
        val errorView = View(activity)
        val emptyView = View(activity)
        list.setErrorView(errorView)
        list.setEmptyView(emptyView)
        var retried = 0
        list.pullableRecyclerView.setDefaultRetryClickListener { retried++ }

        list.pullableRecyclerView.state = 2
        assertEquals(View.VISIBLE, errorView.visibility)
        assertEquals(View.GONE, list.recyclerView.visibility)
        errorView.performClick()
        assertEquals(1, retried)

        list.pullableRecyclerView.state = 0
        assertEquals(View.VISIBLE, emptyView.visibility)
        assertEquals(View.GONE, errorView.visibility)
        list.pullableRecyclerView.state = 1
        assertEquals(View.VISIBLE, list.recyclerView.visibility)
    }
}
