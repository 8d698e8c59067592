package com.solrodor.merchant.wallet

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseFragment
import com.solrodor.merchant.ext.setVisible
import com.solrodor.merchant.model.WalletInfoModel
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.solrodor.merchant.network.netservice.WalletInfoData
import com.solrodor.merchant.network.netservice.WalletInfoTask
import com.evrario.network.NetworkClient

/**
 * The wallet page's content: balance, status prompt, top-up and balance details. The wallet info
 * is fetched on every resume; the password settings of WalletInfoActivity open with it.
 */
class WalletInfoPresenter : BaseFragment() {

    private var walletInfo: WalletInfoModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_wallet_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.tvWalletCharge).setOnClickListener {
            WalletChargeCardActivity.start(requireContext())
        }
        view.findViewById<View>(R.id.layoutWalletDetail).setOnClickListener {
            startActivity(Intent(requireContext(), WalletDetailListActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        requestWalletInfo()
    }

    /**
     * Loads the wallet again (the older main page's wallet tab, when it is entered).
     */
    fun refresh() {
        requestWalletInfo()
    }

    private fun requestWalletInfo() {
        NetworkClient.with(this).request(WalletInfoData(), WalletInfoTask::class.java) { task ->
            val status = task.resultStatus
            if (status is SealedResponseResultStatus.Success) {
                status.guardResponse.result?.let { bindWalletInfo(it) }
            }
        }
    }

    private fun bindWalletInfo(model: WalletInfoModel) {
        walletInfo = model
        val root = view ?: return
        root.findViewById<TextView>(R.id.tvWalletBalance).text = model.wallet_balance ?: ""
        root.findViewById<TextView>(R.id.tvWalletPrompt).apply {
            text = model.prompt_text
            setVisible(!model.prompt_text.isNullOrEmpty())
        }
        // Top-up shows while the account may recharge or a gift activity runs.
        root.findViewById<View>(R.id.tvWalletCharge).setVisible(model.is_recharge == 1 || model.hasActivity == true)
        // Password settings only make sense for an opened wallet.
        (activity as? WalletInfoActivity)?.setSettingsVisible(model.hasCard == true)
    }

    /**
     * Opens the payment settings (password, password-free payment) for the last loaded wallet.
     */
    fun openPasswordSettings() {
        context?.let { PaySetActivity.start(it, walletInfo) }
    }
}
