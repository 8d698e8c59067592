/*
 * Shows the expired coupons or, when the shared red-packet flag is set, the expired red packets,
 * in a pull-to-refresh list that pages through a coupon-list request. start stores the flag in the
 * companion object before launching, and onCreate reads it to pick the titles, the empty-view
 * text, the adapter mode and the request type, so the flag must be set before the activity is
 * created. Refresh and load-more both go through fetchCouponList. Its callback rebuilds or extends
 * couponList, switches the list between its empty, content and error states, and uses the returned
 * page numbers to decide whether more pages may be loaded.
 */
package com.solrodor.merchant.coupon

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.SimpleItemAnimator
import com.solrodor.commonui.widget.pullrefresh.PullToRefreshLayout
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.UIHelper
import com.solrodor.merchant.model.CouponListItemModel
import com.solrodor.merchant.network.netservice.GetCouponListTask
import com.solrodor.merchant.network.netservice.obtainGetCouponListTaskParam
import com.evrario.network.NetworkClient
import kotlinx.android.synthetic.main.activity_coupon_outdate_list.*
import kotlinx.android.synthetic.main.view_empty_coupon_list.view.*

class CouponOutdateListActivity : BaseActivity()
{
	companion object
	{
		// Kept in the companion object rather than in the intent, so every instance reads the
		// value from the most recent start or setRedPacket call.
		private var isRedPacket = false

		fun start(context: Context, isRed: Boolean)
		{
			setRedPacket(isRed)
			val intent = Intent(context, CouponOutdateListActivity::class.java)
			context.startActivity(intent)
		}

		fun setRedPacket(isRed: Boolean)
		{
			isRedPacket = isRed
		}
	}

	private var currentPage = 1

	private var couponList: MutableList<CouponListItemModel> = mutableListOf()
	private lateinit var couponAdapter: CouponAdapter
	// Set by the pull listener; it tells fetchCouponList which page string to send and tells
	// handleCouponResponse whether to append to couponList or replace it.
	private var loadMore = false

	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_coupon_outdate_list)
		initViews()
		fetchCouponList()
	}

	private fun fetchCouponList()
	{
		// Type 2 asks for red packets and 1 for coupons, the same numbers that CouponTab carries.
		val couponType = if (isRedPacket) 2 else 1
		val requestParam = obtainGetCouponListTaskParam("3", if (loadMore) "${currentPage + 1}" else "$currentPage", "$couponType")
		NetworkClient.with(this).request(requestParam, GetCouponListTask::class.java) {
			handleCouponResponse(it)
		}
	}

	private fun handleCouponResponse(task: GetCouponListTask)
	{
		hideLoading()
		// Only a zero errNo with a non-null result counts as success; anything else falls through
		// to the error state at the end.
		if (task.response?.errNo == 0 && task.response?.result != null) {
			val result = task.response?.result
			if (loadMore)
			{
				result?.coupon_list?.let { couponList.addAll(it) }
			}
			else
			{
				couponList.clear()
				// After a refresh, couponList becomes the response's own list object, so later
				// load-more pages are appended into it.
				couponList = result?.coupon_list ?: mutableListOf()
			}
			if (couponList.isEmpty())
			{
				this.ptrvCouponOutdate.pullableRecyclerView.setState(0) //空视图
			}
			else
			{
				this.ptrvCouponOutdate.pullableRecyclerView.setState(1)
			}
			currentPage = result?.cur_page ?: 1
			// Loading more stays enabled until the returned page equals page_count; e.g. cur_page
			// 2 of 3 allows it, 3 of 3 disables it, and a missing page_count leaves it enabled.
			if (currentPage != result?.page_count) ptrvCouponOutdate.setAllowLoad(true) else ptrvCouponOutdate.setAllowLoad(false)
			if (loadMore) ptrvCouponOutdate.loadmoreFinish(0) else ptrvCouponOutdate.refreshFinish(0)
			couponAdapter.refreshData(couponList)
			return
		}
		if (loadMore) ptrvCouponOutdate.loadmoreFinish(0) else ptrvCouponOutdate.refreshFinish(0)
		this.ptrvCouponOutdate.pullableRecyclerView.setState(2)
	}

	private fun initViews()
	{
		//是客户，就显示
		if (CacheManager.isCustomer())
		{
			tv_base_title_right_text.visibility = View.VISIBLE
			tv_base_title_right_text.text = "兑换优惠"
		}

		if (isRedPacket)
		{
			tv_base_title_center_text.text = "已失效红包"
		}
		else
		{
			tv_base_title_center_text.text = "已失效优惠券"
		}
		iv_base_title_left_img.setOnClickListener {//退出
			finish()
		}

		tv_base_title_right_text.setOnClickListener {//兑换优惠
			UIHelper.enterExchangeCouponPageFromDetail(this@CouponOutdateListActivity)
			// Closes this list after opening the exchange page, so going back does not return
			// here.
			finish()
		}

		ptrvCouponOutdate.setAllowRefresh(true)
		ptrvCouponOutdate.setAllowLoad(true)

		ptrvCouponOutdate.pullableRecyclerView.setState(1)

		ptrvCouponOutdate.setOnRefreshListener(object : PullToRefreshLayout.OnRefreshListener
		{
			override fun onRefresh(pullToRefreshLayout: PullToRefreshLayout?)
			{//刷新
				loadMore = false
				// A refresh restarts from page 1, and its response replaces the whole list instead
				// of appending to it.
				currentPage = 1
				fetchCouponList()
			}

			override fun onLoadMore(pullToRefreshLayout: PullToRefreshLayout?)
			{//加载更多
				loadMore = true
				fetchCouponList()
			}
		})

		ptrvCouponOutdate.pullableRecyclerView.run {
			recyclerView.run {
				//关闭条目变更动画
				(itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
			}
		}

		val emptyView = LayoutInflater.from(this).inflate(R.layout.view_empty_coupon_list, null)
		val noNetView = LayoutInflater.from(this).inflate(R.layout.layout_net_error_with_btn_white, null)
		if (!isRedPacket)
		{
			emptyView.tv_coupon_empty.text = "抱歉,您没有历史优惠券"
		}
		else
		{
			emptyView.tv_coupon_empty.text = "抱歉,您没有历史红包"
		}
		ptrvCouponOutdate.setEmptyView(emptyView) //空视图
		ptrvCouponOutdate.setErrorView(noNetView)//网络错误

		// A retry reuses whatever loadMore value the last pull left, so it repeats the same kind
		// of request.
		ptrvCouponOutdate.pullableRecyclerView.setDefaultRetryClickListener { //网络错误，点击重试
			fetchCouponList()
		}

		couponAdapter = CouponAdapter(this, CouponAdapterType.UNABLE, isRedPacket = isRedPacket)
		ptrvCouponOutdate.setAdapter(couponAdapter)
	}
}
