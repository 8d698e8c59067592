package com.solrodor.merchant.base

import androidx.fragment.app.Fragment

/**
 * Base of the app's fragments; loading is shown by the hosting page.
 */
open class BaseFragment : Fragment(), LoadingHost {

    override fun showLoading() {
        (activity as? LoadingHost)?.showLoading()
    }

    override fun hideLoading() {
        (activity as? LoadingHost)?.hideLoading()
    }
}
