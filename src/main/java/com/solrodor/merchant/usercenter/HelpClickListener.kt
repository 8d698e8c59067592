package com.solrodor.merchant.usercenter

import android.view.View
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.hybrid.MerchantHybridActivity

class HelpClickListener(val activity: UserCenterNewActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Customers get the FAQ page; a null faq_url opens an empty URL.
        if (CacheManager.isCustomer()){
            MerchantHybridActivity.start(activity, CacheManager.getAccountInfoModel().faq_url?:"",true)
        } else {
            // Other roles get a CustomerServiceFragment; any earlier one with the same tag is removed first
            // in the same transaction, so only one is attached.
            val transaction = activity.supportFragmentManager.beginTransaction()
            val oldFragment =
                activity.supportFragmentManager.findFragmentByTag(
                    CustomerServiceFragment::class.java.simpleName
                )
            if (oldFragment != null) {
                transaction.remove(oldFragment)
            }
            // Fragment has no arguments; it must build its content from shared state.
            CustomerServiceFragment::class.java.newInstance().apply {
                arguments = null
            }.also {
                transaction.add(
                    it,
                    CustomerServiceFragment::class.java.simpleName
                )
            }
            transaction.commit()
        }

    }
}
