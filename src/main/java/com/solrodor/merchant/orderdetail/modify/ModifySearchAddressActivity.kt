package com.solrodor.merchant.orderdetail.modify

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.solrodor.merchant.base.BaseActivity2
import com.solrodor.merchant.model.ModifyMsgModel
import com.solrodor.merchant.publishordernew.address.AddressSearchAdapter
import org.greenrobot.eventbus.Subscribe

class ModifySearchAddressActivity : BaseActivity2() {
    internal var city = ""
    internal var searchText: String = ""
    /**
     * The adapter captures searchText on first access only, so later keyword changes must go
     * through setKeyword.
     */
    internal val adapter by lazy { AddressSearchAdapter(this, searchText) }
    internal var located = false


    companion object {
        /**
         * searchStr is passed as the "search_data" extra.
         */
        fun start(context: Context, searchStr: String) {
            val intent = Intent(context, ModifySearchAddressActivity::class.java)
            intent.putExtra("search_data", searchStr)
            //解决context有可能是application的情况
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        return
    }

    internal fun search(keyword: String, cityName: String) {

    }

    /**
     * Only a successful POI modification closes this screen; a failed callback leaves it open so
     * the user can pick again.
     */
    @Subscribe
    fun onModifyCallback(data: ModifyMsgModel) {
        if (!data.poiSuccess) return
        else {
            finish()
        }
    }

    override fun bindData() {}

    private fun initViews() {

    }

    private fun initLocation() {

    }

}
