/*
 * Declares a coupon list screen whose lifecycle methods only call through to the base activity. It
 * also holds a companion open flag with a setter and a getter, and a public selectedPosition
 * counter that starts at 0.
 */
package com.solrodor.merchant.coupon

import android.content.Context
import android.os.Bundle
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solrodor.merchant.R
import com.solrodor.merchant.widget.ErrorBlankView
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.model.CouponListItemModel

public class CouponListActivity : BaseActivity() {


  private var page = 1

  private var couponList: MutableList<CouponListItemModel> = ArrayList<CouponListItemModel>()

  private val couponListController = CouponListController()

  private var isRedPacket = false

  private val adapter by lazy { CouponAdapter(this, CouponAdapterType.LIST, isRedPacket = isRedPacket) }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_coupon_list)
    isRedPacket = intent.getBooleanExtra(EXTRA_RED_PACKET, false)
    initViews()
  }

  override fun onResume() {
    super.onResume()
    page = 1
    load()
  }

  private fun initViews() {
    findViewById<TextView>(R.id.tv_coupon_list_title).text = if (isRedPacket) "我的红包" else "我的优惠券"
    findViewById<View>(R.id.iv_coupon_list_back).setOnClickListener { finish() }
    // 已失效的优惠券或红包
    findViewById<View>(R.id.tv_coupon_list_outdate).setOnClickListener {
      CouponOutdateListActivity.start(this, isRedPacket)
    }
    findViewById<View>(R.id.tv_coupon_list_exchange).setOnClickListener(EmptyClickListener(this))
    findViewById<TextView>(R.id.tv_coupon_list_more).setOnClickListener {
      page++
      couponListController.loadMore(this, isRedPacket) { show(it) }
    }
    findViewById<ErrorBlankView>(R.id.ebv_coupon_list).setOnRetryListener { RetryClickListener(this).onClick(null) }
    findViewById<RecyclerView>(R.id.rv_coupon_list).apply {
      layoutManager = LinearLayoutManager(this@CouponListActivity)
      adapter = this@CouponListActivity.adapter
    }
  }

  private fun load() {
    showLoading()
    couponListController.refresh(this, isRedPacket) { show(it) }
  }

  private fun show(list: List<CouponListItemModel>?) {
    hideLoading()
    val blank = findViewById<ErrorBlankView>(R.id.ebv_coupon_list)
    if (list == null) {
      blank.showError()
      return
    }
    couponList = list.toMutableList()
    if (couponList.isEmpty()) blank.showEmpty() else blank.hide()
    adapter.refreshData(couponList)
    findViewById<View>(R.id.tv_coupon_list_more).visibility = if (couponListController.hasMore()) View.VISIBLE else View.GONE
  }

  private class RetryClickListener(private val activity: CouponListActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
      activity.load()
    }
  }

  /**
   * 兑换优惠券
   */
  private class EmptyClickListener(private val activity: CouponListActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
      activity.startActivity(Intent(activity, ExchangeCouponActivity::class.java))
    }
  }

  private fun releaseViews() {
    findViewById<RecyclerView>(R.id.rv_coupon_list)?.adapter = null
  }

  companion object {
    var selectedPosition = 0
    /**
     * Starts true and changes only through setOpenStatus. isOpened reads it back. As companion
     * state it is shared by all instances and lasts as long as the process.
     */
    private var enabled = true

    fun setOpenStatus(isOpened: Boolean) {
      this.enabled = isOpened
    }

    fun isOpened(): Boolean {
      return enabled
    }

    private const val EXTRA_RED_PACKET = "is_red_packet"

    /**
     * couponList: true for coupons, false for red packets
     */
    fun start(context: Context, couponList: Boolean) {
      val intent = Intent(context, CouponListActivity::class.java).putExtra(EXTRA_RED_PACKET, !couponList)
      if (context !is android.app.Activity) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      }
      context.startActivity(intent)
    }
  }

  override fun onDestroy() {
    releaseViews()
    super.onDestroy()
  }

}
