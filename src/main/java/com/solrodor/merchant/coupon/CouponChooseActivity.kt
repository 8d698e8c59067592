/*
 * Shows a panel of coupons or red packets that the caller passes in as JSON extras, lets the user
 * pick one, and returns the choice as JSON before closing with no animation. onCreate parses the
 * extras, puts a synthetic row at the top and marks the earlier choice, then builds the adapter.
 * onResume sizes the panel and pushes the list into the adapter. The adapter calls back into
 * CouponSelectHandler, which writes the result and finishes. couponList is shared between these
 * steps and must already hold the synthetic first row when onResume reads its size.
 */
package com.solrodor.merchant.coupon

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.StatusBarHelper
import com.solrodor.merchant.common.getScreenHeight
import com.solrodor.merchant.ext.showToast
import com.solrodor.merchant.model.CouponListItemModel
import com.solrodor.merchant.model.LogOrderInfoModel
import com.tencent.bugly.crashreport.CrashReport
import kotlinx.android.synthetic.main.activity_coupon_choose.*

public class CouponChooseActivity : BaseActivity() {

  private var page = 1
  private var couponList: MutableList<CouponListItemModel> = ArrayList()

  // Row the caller had chosen before opening; stays null when the selection extra is empty, and is
  // replaced by whatever row the user taps.
  private var selectedCoupon: CouponListItemModel? = null

  // True when at least one passed coupon carries a non-empty tip_msg; it decides the kind of first
  // row and the adapter type.
  private var smartMode: Boolean = false
  private var isRedPacket: Boolean = false
  private val selectListener = CouponSelectHandler()
  private var payType: String = ""
  private var couponId: String = ""
  private var cityName: String = ""

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    window.setBackgroundDrawableResource(R.color.transparent)
    setContentView(R.layout.activity_coupon_choose)
    StatusBarHelper.setWindowStatusBarColor(this, R.color.transparent)

    payType = intent.getStringExtra("intent_pay_type") ?: ""

    couponId = intent.getStringExtra("intent_coupon_id") ?: ""

    if (CacheManager.isCustomer() || CacheManager.isCustomerSuperC()) {
      cityName = intent.getStringExtra("intent_city_name") ?: ""
    }

    val gson = Gson()
    val tmpCouponCache = intent.getStringExtra("intent_select_coupon")

    // Any parse failure is reported together with the list built so far, shows an error toast and
    // finishes the screen.
    try {
      if (!tmpCouponCache.isNullOrEmpty()) {
        selectedCoupon = gson.fromJson<CouponListItemModel>(tmpCouponCache, CouponListItemModel::class.java)
      }

      val tmpCouponListCache = intent.getStringExtra("intent_coupon_listmodel")
      if (!tmpCouponListCache.isNullOrEmpty()) {
        couponList = gson.fromJson(tmpCouponListCache, object : TypeToken<List<CouponListItemModel>>() {}.type);
      }
    } catch (e: Exception) {
      CrashReport.postCatchedException(Exception("${e.message}\n${couponList}"))
      showToast("数据错误")
      finish()
    }

    isRedPacket = intent.getBooleanExtra("intent_redpacket_type", false)
    smartMode = couponList.any { it.tip_msg.isNullOrEmpty() == false }

    // The first item is either the "nothing available" tip or the "use no coupon" header
    if (!smartMode) {
      val unableTip = CouponListItemModel()
      unableTip.isUnableTip = true
      if (isRedPacket) {
        unableTip.unableTipStr = "抱歉，暂无可用的红包"
      } else {
        unableTip.unableTipStr = "抱歉，暂无可用的优惠券"
      }
      couponList.add(0, unableTip)
    } else {
      val header = CouponListItemModel()
      header.isUnuseHeader = true
      couponList.add(0, header)
    }

    // A saved coupon with an empty couponID stands for no coupon and selects row 0. Otherwise the
    // row with the same unique_id is marked, and if none matches, no row is selected. A null
    // couponID also takes the unique_id branch. With no saved coupon at all, row 0 is selected.
    selectedCoupon?.also {
      if (it.couponID?.isEmpty() == true) {
        couponList[0].isSelected = true
      } else {
        couponList.firstOrNull {item -> item.unique_id == it.unique_id }?.also { item->
          item.isSelected = true
        }
      }
    } ?: run {
      couponList[0].isSelected = true
    }

    setupAdapter()
    bindClickListeners()
    // For customers, appends the current time in whole seconds to the click_coupon action log,
    // creating the holder on first use.
    if (CacheManager.isCustomer()) {
      if (LogOrderInfoModel.get().attr.actions.click_coupon == null) {
        LogOrderInfoModel.get().attr.actions.click_coupon = LogOrderInfoModel.ActionTimeModel()
      }
      LogOrderInfoModel.get().attr.actions.click_coupon?.time?.add((System.currentTimeMillis() / 1000).toInt())
    }
  }

  @SuppressLint("InflateParams")
  private fun setupAdapter() {
    if (isRedPacket) {
      tvCouponListTitle.text = "选择红包"
    } else {
      tvCouponListTitle.text = "选择优惠券"
    }

    // Red packets get REDPACKAGE only in smart mode. Without tips both kinds use SMARTNO, so
    // smartMode false with isRedPacket true still gives SMARTNO.
    adapter = if (smartMode) {
      if (isRedPacket) {
        CouponAdapter(this@CouponChooseActivity, CouponAdapterType.REDPACKAGE)
      } else {
        CouponAdapter(this@CouponChooseActivity, CouponAdapterType.SMARTHAS)
      }
    } else {
      CouponAdapter(this@CouponChooseActivity, CouponAdapterType.SMARTNO)
    }

    adapter!!.setSelectListener(selectListener)

    prv_coupon_list.adapter = adapter
    // Paging and pull-to-refresh are off because the whole list arrives in the intent.
    prv_coupon_list.setAllowLoad(false)
    prv_coupon_list.setAllowRefresh(false)
    val emptyView = LayoutInflater.from(this@CouponChooseActivity)
        .inflate(R.layout.view_empty_coupon_choose, null)
    val tvEmptyListTip = emptyView.findViewById(R.id.tvEmptyListTip) as TextView
    if (isRedPacket) {
      tvEmptyListTip.text = "抱歉，您没有可用的红包"
    } else {
      tvEmptyListTip.text = "抱歉，您没有可用的优惠券"
    }
    val errorView = LayoutInflater.from(this@CouponChooseActivity).inflate(R.layout
        .layout_net_error_with_btn_white_top, null)
    prv_coupon_list.setEmptyView(emptyView)
    prv_coupon_list.setErrorView(errorView)
  }

  lateinit var adapter: CouponAdapter;

  private fun bindClickListeners() {
    // A tap on the root view outside the panel closes the screen the same way as the back icon,
    // and neither sets a result.
    rl_coupon_rootview.setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View?) {
        finishWithoutAnimation()
      }
    })

    iv_coupon_back.setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View?) {
        finishWithoutAnimation()
      }
    })
  }

  override fun onResume() {
    super.onResume()

    // Panel height is reset to 70% of the screen on every resume; a 2000 px screen gives 1400 px.
    chooseCouponContentView.layoutParams.height = (getScreenHeight(this) * 0.7).toInt()

    // couponList always holds the inserted first row, so a size of 1 means the caller sent no
    // coupons.
    if (couponList.size <= 1) {
      prv_coupon_list.pullableRecyclerView.setState(0)
    } else {
      prv_coupon_list.pullableRecyclerView.setState(1)
    }

    adapter!!.refreshData(couponList)
  }

  inner class CouponSelectHandler : CouponSelectListener {
    override fun onCouponSelected(data: CouponListItemModel) {
      val mIntent = Intent()
      // The "use no coupon" header returns an empty string so the caller can clear its choice; any
      // other row returns its full JSON.
      if (data.isUnuseHeader) {
        selectedCoupon = null
        mIntent.putExtra("result_select_coupon", "")
      } else {
        selectedCoupon = data
        mIntent.putExtra("result_select_coupon", Gson().toJson(selectedCoupon))
      }

      // The caller receives result code 200 together with the result_select_coupon extra.
      setResult(200, mIntent)
      finishWithoutAnimation()
    }
  }

  // overridePendingTransition(0, 0) after finish drops the exit animation. The outside tap, the
  // back icon and a selection all close through this method.
  private fun finishWithoutAnimation() {
    finish()
    overridePendingTransition(0, 0)
  }

  companion object
}
