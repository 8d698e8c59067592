package com.solrodor.merchant.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * A bottom sheet built from one layout; the page behind it is dimmed by getDimAmount.
 */
abstract class BaseBottomSheetFragment : BottomSheetDialogFragment(), LoadingHost {

    @LayoutRes
    abstract fun getLayoutId(): Int

    open fun getDimAmount(): Float = 0f

    /**
     * Called once the layout is inflated, with its root view.
     */
    open fun onViewCreated(view: View) {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewCreated(view)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setDimAmount(getDimAmount())
    }

    override fun showLoading() {
        (activity as? LoadingHost)?.showLoading()
    }

    override fun hideLoading() {
        (activity as? LoadingHost)?.hideLoading()
    }
}
