/*
 * Shows and edits a merchant's stock-up time slots and a separate free-time value, loading them
 * from the server and writing every change back as a complete replacement list. requestData
 * fetches the slots, free time, version tag and any conflict message, then fills the list, the
 * free-time label and the error or sample views. Each edit, whether through the adapter callbacks,
 * the add flow or the free-time dialog, builds a fresh copy of prepareTimes and passes it to
 * requestUpdate. requestUpdate sends the copy with the stored version, then re-runs requestData to
 * redraw. CacheManager.getHasShowStockUpTips() decides whether a sample slot is shown in place of an
 * empty list and whether that list is sent back.
 */
package com.solrodor.merchant.settings.stockup

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.solrodor.commonui.widget.TitleView
import com.solrodor.commonui.widget.pullrefresh.PullToRefreshLayout
import com.solrodor.commonui.widget.pullrefresh.SimpleScrollPullToRefreshLayout
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.croutines.alert
import com.solrodor.merchant.common.croutines.network
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.ext.hide
import com.solrodor.merchant.ext.show
import com.solrodor.merchant.ext.showToast
import com.solrodor.merchant.model.GetPrepareTimeModel
import com.solrodor.merchant.model.PrepareTimeModel
import com.solrodor.merchant.network.netservice.GetPrepareTimeParams
import com.solrodor.merchant.network.netservice.GetPrepareTimeTask
import com.solrodor.merchant.network.netservice.UpdatePrepareTimeParams
import com.solrodor.merchant.network.netservice.UpdatePrepareTimeTask
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.solrodor.merchant.usercenter.CustomerServiceFragment
import com.solrodor.merchant.base.isActivityDestroyed

class StockUpActivity : BaseActivity() {
    fun isLoadFinished() = loadFinished

    /**
     * Lazily built because it needs the activity; the first callback edits a row by position and
     * type, the second deletes a row after the user confirms.
     */
    private val adapter by lazy {
        PrepareTimeAdapter(this,
            { position, type ->
                modifyItem(position, type)
            },
            { position ->
                //delete
                lifecycleScope.launch {
                    val result = alert(this@StockUpActivity,
                        R.string.stock_up_delete_time_msg,
                        confirmText = R.string.str_delete)
                    if (result) {
                        // Deletion sends the whole list minus one row rather than a single delete,
                        // so the server always gets the full set; with no cached slots an empty
                        // list is sent.
                        val list = ArrayList<PrepareTimeModel>()
                        val source = prepareTimes
                        if (!source.isNullOrEmpty()) {
                            list.addAll(source)
                            list.removeAt(position)
                        }
                        requestUpdate(list, freeTime)
                    }
                }
            })
    }

    /**
     * Toggles between the error state and the normal list; errorShown records which state was
     * applied last.
     */
    private fun showErrorView(show: Boolean) {
        errorShown = show
        if (show) {
            findViewById<View>(R.id.errorView).show()
            findViewById<View>(R.id.ivCs).show()
            findViewById<View>(R.id.tvAdd).hide()
            findViewById<View>(R.id.rvList).hide()
            findViewById<View>(R.id.flListTitle).hide()
            findViewById<View>(R.id.tvMaxTips).hide()
            findViewById<View>(R.id.ivDemoTips).hide()
        } else {
            findViewById<View>(R.id.errorView).hide()
            findViewById<View>(R.id.ivCs).hide()
            findViewById<View>(R.id.flListTitle).show()
            findViewById<View>(R.id.tvAdd).show()
            findViewById<View>(R.id.rvList).show()
        }
    }

    private var loadFinished = false
    private var errorShown = false

    private var prepareTimes: List<PrepareTimeModel>? = null
    private var freeTime: Int = 0
    /**
     * Version string from the last fetch, returned unchanged with every update request.
     */
    private var prepareTimeVersion: String = ""

    /**
     * An empty or null list hides the list and its header and returns early, leaving tvAdd and
     * tvMaxTips as they were.
     */
    private fun setPrepareTimes(list: List<PrepareTimeModel>?) {
        prepareTimes = list

        if (list.isNullOrEmpty()) {
            findViewById<View>(R.id.flListTitle).hide()
            findViewById<View>(R.id.rvList).hide()
            return
        }

        adapter.refreshData(list)
        findViewById<View>(R.id.flListTitle).show()
        findViewById<View>(R.id.rvList).show()
        // Five slots is the cap here: at five or more the add button is replaced by the limit tip,
        // so four slots still allow adding.
        if (list.size >= 5) {
            findViewById<View>(R.id.tvMaxTips).show()
            findViewById<View>(R.id.tvAdd).hide()
        } else {
            findViewById<View>(R.id.tvMaxTips).hide()
            findViewById<View>(R.id.tvAdd).show()
        }
    }

    private fun setFreeTime(time: Int) {
        freeTime = time
        // Stores the minutes value that later updates reuse, and shows it with a minutes unit
        // appended.
        findViewById<TextView>(R.id.tvFreeTime).text = "${time}分钟"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stock_up)
        initViews()

        lifecycleScope.launch {
            showLoading()
            requestData(false)
        }
    }

    private fun initViews() {
        findViewById<TitleView>(R.id.titleView).run {
            setLeftClickListener {
                finish()
            }


            setTitle("备货时长")
        }
        // Any CustomerServiceFragment already under the same tag is removed in the same
        // transaction before a new one is added, so repeated taps leave only one instance.
        findViewById<View>(R.id.ivCs).setOnClickListener {
            val fragmentManager = supportFragmentManager
            val transaction = fragmentManager.beginTransaction()
            val old = fragmentManager.findFragmentByTag(CustomerServiceFragment::class.java.simpleName)
            if (old != null) {
                transaction.remove(old)
            }
            val fragment: Fragment = CustomerServiceFragment::class.java.newInstance()
            fragment.arguments = null
            transaction.add(fragment, CustomerServiceFragment::class.java.simpleName)
            transaction.commitAllowingStateLoss()
        }

        findViewById<View>(R.id.tvAdd).setOnClickListener {
            addNew()
        }

        findViewById<View>(R.id.tvRetry).setOnClickListener {
            lifecycleScope.launch {
                showLoading()
                requestData()
            }
        }

        findViewById<View>(R.id.tvFreeTime).setOnClickListener {
            showFreeTimeDialog()
        }

        findViewById<RecyclerView>(R.id.rvList).run {
            layoutManager = LinearLayoutManager(this@StockUpActivity)
            adapter = this@StockUpActivity.adapter
        }

        showErrorView(false)

        initPullRefresh()
    }

    private fun initPullRefresh() {
        findViewById<SimpleScrollPullToRefreshLayout>(R.id.pullRefreshLayout).run {
            // Only pull-to-refresh is enabled, which is why onLoadMore below is empty.
            allowLoad = false
            allowRefresh = true
            setOnRefreshListener(RefreshListener())
        }
    }

    private inner class RefreshListener : PullToRefreshLayout.OnRefreshListener {
        override fun onLoadMore(pullLayout: PullToRefreshLayout?) {
        }

        override fun onRefresh(pullLayout: PullToRefreshLayout?) {
            lifecycleScope.launch {
                requestData()
            }
        }
    }

    /**
     * A type of 2 edits the duration of a row; any other type edits its start time.
     */
    private fun modifyItem(position: Int, type: Int) {
        val source = prepareTimes
        if (source != null) {
            val model: PrepareTimeModel? = source[position]
            if (model != null) {
                if (type == 2) {
                    //修改备货时长
                    TimeEditDialog.show(PrepareTimeModel().apply {
                        start = model.start
                        end = model.end
                    }) {
                        val list = ArrayList<PrepareTimeModel>()
                        // prepareTimes is read again when the dialog returns, so the replacement
                        // goes into whatever list is cached at that point.
                        list.addAll(prepareTimes!!)
                        list.removeAt(position)
                        list.add(position, it)
                        requestUpdate(list, freeTime)
                    }.show(this, TimeEditDialog::class.java.simpleName)
                } else {
                    //修改开始时间
                    val list = ArrayList<PrepareTimeModel>()
                    val source = prepareTimes
                    if (!source.isNullOrEmpty()) {
                        list.addAll(source)
                    }
                    //传入的列表中去掉当前编辑的条目
                    list.remove(model)
                    val m = PrepareTimeModel()
                    m.start = model.start
                    PrepareTimeDialog.show(list, m) {
                        val list = ArrayList<PrepareTimeModel>()
                        list.addAll(prepareTimes!!)
                        list.removeAt(position)
                        // Only the start changes here; the new model takes the old row's time
                        // before it replaces the row at the same index.
                        it.time = model.time
                        list.add(position, it)
                        requestUpdate(list, freeTime)
                    }.show(this, TimeEditDialog::class.java.simpleName)
                }
            }
        }
    }

    private fun addNew() {
        // Two steps: PrepareTimeDialog picks a slot, then TimeEditDialog sets its time, and the
        // result is appended to a copy of the cached list.
        PrepareTimeDialog.show(prepareTimes, null) {
            TimeEditDialog.show(it) { model ->
                val list = ArrayList<PrepareTimeModel>()
                val source = if (CacheManager.getHasShowStockUpTips()) prepareTimes else null
                if (source.isNullOrEmpty()) {
                    list.add(model)
                } else {
                    list.addAll(source)
                    list.add(model)
                }
                requestUpdate(list, freeTime)
            }.show(this, TimeEditDialog::class.java.simpleName)
        }.let {
            // The dialog is built first so that canAddMore can check the current slots; if none
            // can be added, a toast is shown instead of the dialog.
            if (it.canAddMore()) {
                it.show(this, PrepareTimeDialog::class.java.simpleName)
            } else {
                showToast("您已配置全天的备货时长，不可增加")
            }
        }
    }

    private fun showFreeTimeDialog() {
        TimeEditDialog.show {
            val time = it.time ?: 0
            // Until the tips flag is set, prepareTimes may hold only the sample slot from
            // requestData, so a null list, sent as an empty array, keeps the sample off the
            // server.
            if (CacheManager.getHasShowStockUpTips()) {
                requestUpdate(prepareTimes, time)
            } else {
                requestUpdate(null, time)
            }
        }.show(this, TimeEditDialog::class.java.simpleName)
    }

    /**
     * isUpdateData is true only when called after a successful update, and then it shows the
     * success toast.
     */
    private suspend fun requestData(isUpdateData: Boolean = false) {
        val m = network(this, GetPrepareTimeParams(), GetPrepareTimeTask::class.java)
        hideLoading()
        if (isActivityDestroyed()) return
        findViewById<SimpleScrollPullToRefreshLayout>(R.id.pullRefreshLayout).onStateChanged(0)
        // A null response shows the error view but does not return; setPrepareTimes(null) below
        // then hides the list as well.
        if (m == null) {
            showErrorView(true)
        } else {
            showErrorView(false)
        }
        if (isUpdateData) {
            showToast("设置成功")
        }
        setPrepareTimes(m?.prepare_time_list)
        setFreeTime(m?.other_time ?: 0)

        prepareTimeVersion = m?.prepare_time_version ?: ""

        //当存在配置异常的时候，展示之
        if (!m?.conflict_msg.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvErrorTips).text = m?.conflict_msg
            showErrorView(true)
            return
        }

        //空数据时，做特殊处理
        if (!CacheManager.getHasShowStockUpTips() && prepareTimes.isNullOrEmpty()) {
            findViewById<View>(R.id.ivDemoTips).show()
            setPrepareTimes(listOf(PrepareTimeModel(41400, 45000, 20)))
            return
        }
        // Reached only when real slots exist or the sample has already been shown.
        CacheManager.setHasShowStockUpTips(true)
        findViewById<View>(R.id.ivDemoTips).hide()
    }

    private fun requestUpdate(list: List<PrepareTimeModel>?, freeTime: Int) {
        lifecycleScope.launch {
            showLoading()
            // Null and empty lists both become "[]", which clears all slots on the server.
            val prepareTime = if (list.isNullOrEmpty()) "[]" else Gson().toJson(list)
            val result = network(this@StockUpActivity,
                UpdatePrepareTimeParams(prepareTime, freeTime, prepareTimeVersion),
                UpdatePrepareTimeTask::class.java)
            hideLoading()
            if (isActivityDestroyed()) return@launch
            // A failed update leaves the screen unchanged with no reload.
            if (result == null) return@launch
            CacheManager.setHasShowStockUpTips(true)
            // Loading is shown again to cover the 500 ms pause and the refetch, which requestData
            // ends with hideLoading.
            showLoading()
            delay(500)
            requestData(true)
        }
    }
}
