package com.solrodor.merchant.mainpagenew

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.mainpagenew.view.CustomerAddressInfoView
import com.solrodor.merchant.model.AccountInfoModel
import com.solrodor.merchant.model.PublishInfoModel
import com.solrodor.merchant.network.TestBackend
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The cached login state the app reads: the stand-in's account (a shop), or a customer. */
internal fun signIn(customer: Boolean) {
    val account = HashMap(TestBackend.server.state.account)
    if (customer) {
        account["is_cuser"] = true
        account["is_shop"] = false
    }
    CacheManager.setAccountInfoModel(Gson().fromJson(Gson().toJson(account), AccountInfoModel::class.java))
}

/** The home page after login. */
internal fun openHome(): MainPageMapActivity {
    val home = Robolectric.buildActivity(MainPageMapActivity::class.java).setup().get()
    shadowOf(Looper.getMainLooper()).idle()
    return home
}

internal fun price(home: Activity) = home.findViewById<TextView>(R.id.tvPrice).text.toString()

/** An address as the address pages (and the photo page) hand it back. */
internal fun addressResult(address: String, lat: Double, lng: Double, name: String = "张三", phone: String = "13900000000",
                           detail: String = "2层") = Intent().putExtra("result_addr", address).putExtra("result_addr_detail", detail)
    .putExtra("result_lat", lat).putExtra("result_lng", lng).putExtra("result_name", name).putExtra("result_phone", phone)
    .putExtra("result_ext", "")

/** A customer's home with its sender and receiver filled through their rows, priced at 15元. */
internal fun customerHomeWithAddresses(): MainPageMapActivity {
    signIn(customer = true)
    CacheManager.setServiceType(CustomerAddressInfoView.TypeEnum.Give)
    CacheManager.setPublishInfoModel(PublishInfoModel())
    val home = openHome()
    TestBackend.awaitMain { CacheManager.getPublishInfoModel().pick_time_reserve == 45 }
    val card = home.findViewById<CustomerAddressInfoView>(R.id.view_mainpage_c_address)
    card.findViewById<View>(R.id.sendView).performClick()
    shadowOf(home).receiveResult(shadowOf(home).nextStartedActivityForResult.intent, 200,
        addressResult("中关村大街1号", 39.98, 116.31, "李四", "13800000000"))
    card.findViewById<View>(R.id.receiverView).performClick()
    shadowOf(home).receiveResult(shadowOf(home).nextStartedActivityForResult.intent, 200, addressResult("知春路2号", 39.97, 116.33))
    TestBackend.awaitMain { price(home) == "15元" }
    return home
}
