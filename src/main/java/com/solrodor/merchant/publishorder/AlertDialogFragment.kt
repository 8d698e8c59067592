package com.solrodor.merchant.publishorder

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import com.evrario.network.NetworkClient
import com.solrodor.image.loader.ImageLoader
import com.solrodor.merchant.R
import com.solrodor.merchant.base.WebViewActivity
import com.solrodor.merchant.common.MainPageManager
import com.solrodor.merchant.hybrid.MerchantHybridActivity
import com.solrodor.merchant.model.AdsPopupWindowModel
import com.solrodor.merchant.model.CouponListModel
import com.solrodor.merchant.model.ProtocolInfoModel
import com.solrodor.merchant.model.SkyWelfafreModel
import com.solrodor.merchant.network.netservice.ProtocolAgreeTask
import com.solrodor.merchant.network.netservice.ProtocolAgreeTaskParams
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus

/**
 * The home page's pop-up: shows one alert at a time (coupon, partner invitation, protocol change,
 * advertisement, welfare). Its button or close mark runs the clear listener, which drops the shown
 * alert and shows the next one (see MainPageManager). The protocols, the ads and the welfare text
 * are lines that open their pages; the protocol pop-up's button signs the protocols, the partner pop-up's
 * sends the partner answer.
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
        show(title = "优惠券到账", content = "您有${model?.total ?: 0}张优惠券可以使用", button = "我知道了")
    }

    fun setPartnerApplyDialog(model: ProtocolInfoModel?) = setProtocolDialog(model, ProtocolType.PARTENR)

    fun setProtocolDialog(model: ProtocolInfoModel?, type: ProtocolType = ProtocolType.COMPANY) {
        val protocols = model?.protocols.orEmpty().map { Item(it.protocol_name, null) { a -> WebViewActivity.start(a, it.protocol_name ?: "", it.protocol_url ?: "") } }
        // 按钮即同意变更后的协议，签署结果交给 MainPageManager.protocolCallBack；合作意向弹窗的按钮发送 partner_answer
        show(title = model?.title, content = model?.content, button = model?.button_title, items = protocols) {
            NetworkClient.with(requireActivity()).request(ProtocolAgreeTaskParams(type), ProtocolAgreeTask::class.java) {
                if (type == ProtocolType.COMPANY) MainPageManager.protocolCallBack?.invoke(it.resultStatus is SealedResponseResultStatus.Success)
            }
        }
    }

    fun setHomepageAdvertisementDialog(list: List<AdsPopupWindowModel>) {
        show(title = null, content = null, button = null, items = list.map { Item(null, it.img_url) { a -> MerchantHybridActivity.start(a, it.link_url ?: "") } })
    }

    fun setSkyNetDialog(model: SkyWelfafreModel?) {
        show(title = "福利到账", content = null, button = "我知道了",
            items = listOfNotNull(model?.let { Item(it.sky_text, null) { a -> MerchantHybridActivity.start(a, it.sky_url) } }))
    }

    /** A line of the pop-up: a text, or a picture when imageUrl is given, that opens its page. */
    private class Item(val text: String?, val imageUrl: String?, val open: (Activity) -> Unit)

    private fun show(title: String?, content: String?, button: String?, items: List<Item> = emptyList(), onConfirm: (() -> Unit)? = null) {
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
                visibility = if (items.any { it.imageUrl != null } && button == null) View.GONE else View.VISIBLE
                setOnClickListener { onConfirm?.invoke(); clearListener?.invoke() }
            }
            view.findViewById<LinearLayout>(R.id.ll_alert_items)?.apply {
                removeAllViews()
                items.forEach { item ->
                    val line = if (item.imageUrl == null) TextView(context).apply { text = item.text }
                    else ImageView(context).apply { adjustViewBounds = true; ImageLoader().with(context).load(this, item.imageUrl) }
                    line.setOnClickListener { item.open(requireActivity()) }
                    addView(line, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                }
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
