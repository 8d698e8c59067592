package com.solrodor.merchant.mainpagenew.refactor.base

import com.solrodor.merchant.mainpagenew.refactor.AddressInfoState

/**
 * Base of the refactored publish pages; they share the address state of the order being written.
 */
open class BaseFragment : com.solrodor.merchant.base.BaseFragment() {

    val addressViewModel: AddressInfoState = AddressInfoState()

    companion object {
        /**
         * The page named by data (the fragment's class name); null when there is none.
         */
        fun create(data: String?): BaseFragment? {
            if (data.isNullOrEmpty()) {
                return null
            }
            return try {
                Class.forName(data).newInstance() as? BaseFragment
            } catch (e: Exception) {
                null
            }
        }
    }
}
