/*
 * Loads account info over the network each time the page resumes, caches it in CacheManager and
 * renders the developer binding state from that cache. requestAccountInfo hides the error view and
 * fills the cache on success, or shows a toast and the error view on failure. showDeveloperInfo
 * reads only the cache, so it runs after the cache is filled.
 */
package com.solrodor.merchant.individual

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity2
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.ext.hide
import com.solrodor.merchant.network.netservice.AccountInfoTask
import com.solrodor.merchant.network.netservice.AccountInfoTaskParams
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.evrario.network.NetworkClient
import kotlinx.android.synthetic.main.activity_developer_tip.*

class DeveloperTipActivity : BaseActivity2() {
    init {
        setTitleText("授权开发者")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout(R.layout.activity_developer_tip)
        // Retry goes through the same request path as onResume, so a failed load can be repeated
        // without leaving the page.
        view_developertip_errorblank.setOnRetryListener {
            requestAccountInfo()
        }
    }

    // Requesting here rather than in onCreate reloads the data every time the page comes back to
    // the foreground, including when it first opens.
    override fun onResume() {
        super.onResume()
        requestAccountInfo()
    }

    private fun requestAccountInfo() {
        showLoading()
        NetworkClient.with(this)
            .request(AccountInfoTaskParams(), AccountInfoTask::class.java) {
                hideLoading()
                when (val status = it.resultStatus) {
                    is SealedResponseResultStatus.Success -> {
                        val errorBlankView = view_developertip_errorblank
                        errorBlankView.hide()
                        val result = status.guardResponse.result
                        // A success with a null result hides the error view but leaves the cache
                        // and the displayed fields unchanged.
                        result?.let { data ->
                            CacheManager.setAccountInfoModel(data)
                            showDeveloperInfo()
                        }
                    }
                    is SealedResponseResultStatus.ResultError -> {
                        showCenterToast(status.errMsg)
                        view_developertip_errorblank.showError()
                    }
                }
            }
    }

    private fun showDeveloperInfo() {
        // Null developer_info, or any value other than 0 or 1, matches no branch, so the views
        // keep the state they already had.
        when (CacheManager.getAccountInfoModel().developer_info?.has_binding) {
            0 -> {
                val mLayoutDeveloperContent = layout_developer_content
                // GONE takes the content block out of the layout, so the ID and name rows leave no
                // blank space.
                mLayoutDeveloperContent.visibility = View.GONE
                val mTvDeveloperTitle = tv_developer_title
                mTvDeveloperTitle.text = "不授权开发者"
            }
            1 -> {
                val mLayoutDeveloperContent = layout_developer_content
                mLayoutDeveloperContent.visibility = View.VISIBLE
                val mTvDeveloperTitle = tv_developer_title
                mTvDeveloperTitle.text = "授权开发者"
                val mTvDeveloperIdValue = tv_developer_id_value
                mTvDeveloperIdValue.text = CacheManager.getAccountInfoModel().developer_info?.developer_id
                val mTvDeveloperNameValue = tv_developer_name_value
                mTvDeveloperNameValue.text = CacheManager.getAccountInfoModel().developer_info?.developer_name
            }
        }
        val mLayoutIndividualDeveloperInfo = layout_individual_developer_info
        mLayoutIndividualDeveloperInfo.setOnClickListener {
            startActivity(Intent(this, DeveloperListActivity::class.java))
        }
    }
}
