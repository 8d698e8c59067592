/*
 * Shows a list of related-search results under a keyword input and fetches them from the network
 * once typing pauses. `setup` must run first, because it sets the activity and adapter that every
 * later call uses. `scheduleSearch` posts the keyword to a handler with a 300 ms delay and
 * replaces any pending post. The handler passes it to `requestData`, which drops short keywords,
 * keeps one request in flight and then either fills and shows the list or clears and hides it.
 * `lastKeyword` is shared with the adapter and sets how many leading phone digits each row
 * highlights.
 */
package com.solrodor.merchant.mainpagenew.refactor.pre

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solrodor.commonui.widget.recyclerview.RecyclerViewHolder
import com.solrodor.commonui.widget.recyclerview.adapter.BaseRecyclerAdapter
import com.solrodor.commonui.widget.recyclerview.adapter.ViewTypeHelper
import com.solrodor.merchant.R
import com.solrodor.merchant.model.RelateSearchListModel
import com.solrodor.merchant.model.RelateSearchModel
import com.solrodor.merchant.network.netservice.BaseResponse
import com.solrodor.merchant.network.netservice.RelateSearchTask
import com.solrodor.merchant.network.netservice.RelateSearchTaskParams
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.evrario.network.NetworkClient

class RelatedSearchListView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerView(context, attributeSet, defStyleAttr) {
    /**
     * Set only in `setup`; because it is lateinit, any request or retry before `setup` throws.
     */
    private lateinit var activity: Activity
    private lateinit var mAdapter: RelatedSearchAdapter
    /**
     * True from sending a request until its callback runs, so a second request cannot start
     * meanwhile.
     */
    private var requesting: Boolean = false
    /**
     * Keyword of the latest request sent, not the latest typed; rows bound later use its length
     * for highlighting.
     */
    private var lastKeyword = ""

    // Debounces keyword input before a search request is sent
    @SuppressLint("HandlerLeak")
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            // A message whose obj is not a String yields null, which `requestData` treats as empty
            // and clears the list.
            requestData(msg?.obj as? String)
        }
    }

    /**
     * The callback receives the model of whichever row is tapped.
     */
    fun setup(activity: Activity, callback: (RelateSearchModel) -> Unit) {
        this.activity = activity
        mAdapter = RelatedSearchAdapter(activity, callback)
        layoutManager = LinearLayoutManager(activity)
        adapter = mAdapter
    }

    fun scheduleSearch(keyword: String?) {
        // Dropping the pending message means only the last keyword within the delay is searched:
        // typing "1234" then "12345" quickly sends one request, for "12345".
        handler.removeMessages(1)
        val msg = Message()
        msg.what = 1
        msg.obj = keyword
        handler.sendMessageDelayed(msg, DELAY_MILLIS)
    }

    private fun requestData(keyword: String?) {
        // A keyword that arrives while a request is in flight is scheduled again, so it is sent
        // once the current request has completed; a finished activity gets no callback, so it
        // stops retrying.
        if (requesting) {
            // Each retry waits a further `DELAY_MILLIS`, so a blocked keyword is rechecked every
            // 300 ms until the request finishes.
            if (!activity.isFinishing && !activity.isDestroyed) scheduleSearch(keyword)
            return
        }
        // A keyword such as "123", shorter than `KEY_WORD_MIN_LENGTH`, hides the list instead of
        // searching.
        if (keyword.isNullOrEmpty() || keyword.length < KEY_WORD_MIN_LENGTH) {
            clearResults()
            return
        }
        lastKeyword = keyword
        requesting = true
        val params = RelateSearchTaskParams(keyword, 1, 30)
        NetworkClient.with(activity).request(params, RelateSearchTask::class.java) {
            // Cleared before the status is examined, so the next keyword can be sent whatever the
            // outcome.
            requesting = false
            val response = it.response as? BaseResponse<RelateSearchListModel>
            val result = response?.result
            when (it.resultStatus) {
                is SealedResponseResultStatus.Success -> {
                    // A success with a null result or an empty list is shown the same way as an
                    // error.
                    if (result?.address_list.isNullOrEmpty()) {
                        clearResults()
                    } else {
                        this.visibility = View.VISIBLE
                        mAdapter.refreshData(result?.address_list)
                    }
                }
                is SealedResponseResultStatus.ResultError -> {
                    clearResults()
                }
            }
        }
    }

    /**
     * Empties the adapter as well as hiding the view, so stale rows never reappear when results
     * are next shown.
     */
    fun clearResults() {
        mAdapter.clearAll()
        this.visibility = View.GONE
    }

    private inner class RelatedSearchAdapter(context: Context, val callback: (RelateSearchModel) -> Unit) : BaseRecyclerAdapter<RelateSearchModel>(context) {
        init {
            viewTypeHelper = object : ViewTypeHelper {
                override fun getLayoutId(viewType: Int): Int {
                    return R.layout.item_related_search_list
                }
            }
        }

        override fun convert(viewHolderKt: RecyclerViewHolder, data: RelateSearchModel, position: Int, viewType: Int) {
            (viewHolderKt.getView(R.id.tvAddress) as TextView).text = data.user_address
            (viewHolderKt.getView(R.id.tvName) as TextView).text = data.user_name
            // With a branch, it is appended after the phone number following a space and a
            // separator character.
            val showPhone = if (data.user_branch.isNullOrEmpty()) {
                data.user_phone
            } else {
                "${data.user_phone} ${"\u8F6C"}${data.user_branch}"
            }
            val spanString = SpannableString(showPhone)
            // Highlights the leading part of the phone number that the keyword covers
            val highlightLength = if (lastKeyword.length > data.user_phone?.length ?: 0) data.user_phone?.length else lastKeyword.length
            // Caps the span at the phone length: keyword "138001" on phone "13800" spans 5
            // characters, and a null phone gives 0 through the elvis.
            spanString.setSpan(ForegroundColorSpan(Color.parseColor("#E70000")), 0, highlightLength
                    ?: 0, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            (viewHolderKt.getView(R.id.tvPhone) as TextView).text = spanString
            // The listener is reset on each bind, so a recycled row always reports its current
            // model.
            viewHolderKt.itemView.setOnClickListener {
                callback(data)
            }
        }
    }

    companion object {
        private const val KEY_WORD_MIN_LENGTH = 4
        private const val DELAY_MILLIS = 300L
    }
}
