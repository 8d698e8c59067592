/*
 * Declares a coupon list screen whose lifecycle methods only call through to the base activity. It
 * also holds a companion open flag with a setter and a getter, and a public selectedPosition
 * counter that starts at 0.
 */
package com.solrodor.merchant.coupon

import android.content.Context
import android.os.Bundle
import android.view.View
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.model.CouponListItemModel

public class CouponListActivity : BaseActivity() {


  private var page = 1

  private var couponList: MutableList<CouponListItemModel> = ArrayList<CouponListItemModel>()

  private val couponListController = CouponListController()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
  }

  override fun onResume() {
    super.onResume()
  }

  private fun initViews() {
  }

  private class RetryClickListener(private val activity: CouponListActivity) : View.OnClickListener {

    override fun onClick(p0: View?) {
    }
  }

  private class EmptyClickListener(private val activity: CouponListActivity) : View.OnClickListener {
    override fun onClick(p0: View?) {

    }
  }

  private fun releaseViews() {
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

    fun start(context: Context, couponList: Boolean) {
    }
  }

  override fun onDestroy() {
    super.onDestroy()
  }

}
