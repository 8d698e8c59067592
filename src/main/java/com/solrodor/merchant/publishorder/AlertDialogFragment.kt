package com.solrodor.merchant.publishorder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import com.solrodor.image.loader.ImageLoader
import com.solrodor.merchant.R
import com.solrodor.merchant.model.AdsPopupWindowModel
import com.solrodor.merchant.model.CouponListModel
import com.solrodor.merchant.model.ProtocolInfoModel
import com.solrodor.merchant.model.SkyWelfafreModel

/**
 * The home page's pop-up: shows one alert at a time (coupon, partner invitation, protocol change,
 * advertisement, welfare). Its button or close mark runs the clear listener, which drops the shown
 * alert and shows the next one (see MainPageManager).
 */
class AlertDialogFragment : DialogFragment() {

    private var clearListener: (() -> Unit)? = null

    /** What to show once the view exists (a setter may come before onViewCreated). */
    private var pending: ((View) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layout = arguments?.getInt(KEY_LAYOUT) ?: R.layout.fragment_alert_dialog
        return inflater.inflate(layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.iv_alert_close)?.setOnClickListener { clearListener?.invoke() }
        view.findViewById<View>(R.id.tv_alert_confirm)?.setOnClickListener { clearListener?.invoke() }
        pending?.invoke(view)
        pending = null
    }

    fun setClearListener(listener: () -> Unit) {
        clearListener = listener
    }

    /**
     * Closes the shown alert; a later showAlerts opens a new pop-up for the next one.
     */
    fun clearCurrentAlert() {
        if (isAdded) {
            dismissAllowingStateLoss()
            parentFragmentManager.executePendingTransactions()
        }
    }

    fun dismissCurrentAlert() = clearCurrentAlert()

    fun setCouponDialog(model: CouponListModel?) {
        show(title = "优惠券到账", content = "您有${model?.coupon_num ?: model?.total ?: 0}张优惠券可以使用", button = "我知道了")
    }

    fun setPartnerApplyDialog(model: ProtocolInfoModel?) {
        show(title = model?.title, content = model?.content, button = model?.button_title)
    }

    fun setProtocolDialog(model: ProtocolInfoModel?) {
        show(title = model?.title, content = model?.content, button = model?.button_title)
    }

    fun setHomepageAdvertisementDialog(list: List<AdsPopupWindowModel>) {
        show(title = null, content = null, button = null, imageUrl = list.firstOrNull()?.img_url)
    }

    fun setSkyNetDialog(model: SkyWelfafreModel?) {
        show(title = "福利到账", content = null, button = "我知道了")
    }

    private fun show(title: String?, content: String?, button: String?, imageUrl: String? = null) {
        val fill: (View) -> Unit = { view ->
            view.findViewById<TextView>(R.id.tv_alert_title)?.apply {
                text = title
                visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
            view.findViewById<TextView>(R.id.tv_alert_content)?.apply {
                text = content
                visibility = if (content.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
            view.findViewById<TextView>(R.id.tv_alert_confirm)?.apply {
                text = if (button.isNullOrEmpty()) getString(R.string.string_i_know) else button
                visibility = if (imageUrl != null && button == null) View.GONE else View.VISIBLE
            }
            view.findViewById<ImageView>(R.id.iv_alert_image)?.apply {
                visibility = if (imageUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
                if (!imageUrl.isNullOrEmpty()) ImageLoader().with(context).load(this, imageUrl)
            }
        }
        val view = view
        if (view != null) fill(view) else pending = fill
    }

    companion object {
        private const val KEY_LAYOUT = "layout"

        @JvmStatic
        fun newInstance(@LayoutRes layoutId: Int): AlertDialogFragment = AlertDialogFragment().apply {
            arguments = Bundle().apply { putInt(KEY_LAYOUT, layoutId) }
        }
    }
}
