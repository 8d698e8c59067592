/*
 * Displays the coupons handed over in the intent, with a header row in front, as a fixed list with
 * paging and refresh turned off; the back icon and the confirm button both just close the screen.
 */
package com.solrodor.merchant.coupon

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.model.CouponListItemModel
import kotlinx.android.synthetic.main.activity_coupon_result.*
import java.io.Serializable

class CouponResultActivity : BaseActivity()
{
	lateinit var adapter: CouponAdapter

	companion object
	{
		fun start(context: Context, list: List<CouponListItemModel>)
		{
			val intent = Intent(context, CouponResultActivity::class.java)
			// The list travels as a Serializable extra under "lists", so its runtime type must be
			// serializable; initViews reads it back under the same key.
			intent.putExtra("lists", list as Serializable)
			context.startActivity(intent)
		}
	}

	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_coupon_result)
		initViews()
		bindClickListeners()
	}

	private fun bindClickListeners()
	{
		iv_base_title_left_img.setOnClickListener { finish() }
		tv_exchange_coupon_result_confirm.setOnClickListener {
			finish()
		}
	}

	private fun initViews()
	{
		var list = intent.getSerializableExtra("lists") as MutableList<CouponListItemModel>
		Log.e("lv","lists:${list.size}--${list.toString()}")

		if (list.isNotEmpty())
		{
			val couponModel = CouponListItemModel()
			couponModel.isExChangeHeader = true
			// A blank model flagged exChangeHeader goes first so the adapter shows a header row;
			// an empty list gets no header.
			list.add(0, couponModel)
		}

		tv_base_title_center_text.text = "兑换优惠"
		adapter = CouponAdapter(this, CouponAdapterType.LIST)
		prv_fragment_exchange_coupon.setAllowLoad(false)
		prv_fragment_exchange_coupon.setAllowRefresh(false)
		prv_fragment_exchange_coupon.setAdapter(adapter)

		adapter.refreshData(list)
	}
}
