package com.solrodor.merchant.upgrade

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.solrodor.merchant.R
import com.solrodor.merchant.model.AccountInfoModel
import com.solrodor.merchant.upgrade.c2b.UpdateMerchantActivity
import com.solrodor.merchant.upgrade.c2e.CityErrandRegActivity

/**
 * True once the account has a city-errand (verify_type 2) application past the draft stage:
 * status 0 / null means nothing submitted and 4 a draft still being filled in, as the user centre
 * reads the merchant application.
 */
fun isCityErrandReg(selfRegInfo: AccountInfoModel.SelfRegBDModel?): Boolean {
    if (selfRegInfo == null || selfRegInfo.verify_type != 2) return false
    val status = selfRegInfo.verify_status
    return status != null && status != 0 && status != 4
}

/** The user centre's name for [isCityErrandReg]. */
object SelfRegChecker {
    fun hasSubmittedCityErrandInfo(selfRegInfo: AccountInfoModel.SelfRegBDModel?): Boolean =
        isCityErrandReg(selfRegInfo)
}

/** The user centre's other name for [isCityErrandReg]. */
object UpgradeStatus {
    fun isSelfRegCompleted(selfRegInfo: AccountInfoModel.SelfRegBDModel?): Boolean =
        isCityErrandReg(selfRegInfo)
}

/**
 * Self-registration page, hosted in ContainerActivity: opens the city-errand registration or the
 * merchant-edition upgrade.
 */
open class SelfRegPage : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_self_reg, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_base_title_center_text).setText(R.string.self_reg_title)
        view.findViewById<View>(R.id.iv_base_title_left_img).setOnClickListener { activity?.finish() }
        view.findViewById<View>(R.id.llSelfRegCityErrand).setOnClickListener {
            startActivity(Intent(requireContext(), CityErrandRegActivity::class.java))
        }
        view.findViewById<View>(R.id.llSelfRegMerchant).setOnClickListener {
            startActivity(Intent(requireContext(), UpdateMerchantActivity::class.java))
        }
    }
}

/** The same page under the name one user-centre view uses. */
class UpgradeFragment : SelfRegPage()
