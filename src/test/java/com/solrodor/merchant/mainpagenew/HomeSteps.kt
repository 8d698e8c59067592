package com.solrodor.merchant.mainpagenew

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import com.google.gson.Gson
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.model.AccountInfoModel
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
