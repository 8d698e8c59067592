/*
 * A card view that shows an address line, a contact or tip line below it and an optional history
 * suggestion row. Child views are looked up through findCachedView and kept in viewCache.
 * Assigning model runs bindData, which picks the gray empty style or the dark active style;
 * setDefaultAddressInfo and showLoading only rewrite the address text. showTip schedules a shake
 * of the info line through tipHandler after 2 s, while showInfo and setExpanded cancel that
 * pending message. setHistoryData reveals the history row only while historyViewClicked is false.
 */
package com.solrodor.merchant.mainpagenew.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.OvershootInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.solrodor.merchant.R
import com.solrodor.merchant.common.dp2px
import com.solrodor.merchant.common.getColorFromRID
import com.solrodor.merchant.common.getScreenWidth
import com.solrodor.merchant.ext.hide
import com.solrodor.merchant.ext.invisible
import com.solrodor.merchant.ext.show
import com.solrodor.merchant.model.CommonlyAddressModel
import com.solrodor.merchant.ext.onSingleClick
import com.solrodor.merchant.ext.setVisible

class AddressInfoItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Runs on the looper of the thread that creates the view; any message, whatever its what,
     * starts the shake on the info line.
     */
    private inner class TipHandler : Handler() {
        override fun handleMessage(msg: Message) {
            findCachedView<TextView>(R.id.tvAddressInfo).startAnimation(tipAnimation)
        }
    }

    data class AddressInfoModel(
        // 图标
        @DrawableRes val iconResId: Int?,
        // 地址
        val address: String,
        // 门牌号
        val addressDetail: String,
        // 纬度
        val lat: Double,
        // 经度
        val lng: Double,
        // 姓名
        val name: String,
        // 电话
        val phone: String,
        val type: CustomerAddressInfoView.TypeEnum?,
        // 点击事件
        val clickBack: ((CustomerAddressInfoView.TypeEnum) -> Unit)?
    )

    private val viewCache: HashMap<Int, View> = hashMapOf()

    /**
     * Built on first access. It moves from +5 to -5 px at 75 ms per pass; repeatCount 4 with
     * REVERSE gives 5 passes, about 375 ms in all.
     */
    private val tipAnimationLazy = lazy {
        TranslateAnimation(5f, -5f, 0f, 0f).apply {
            interpolator = OvershootInterpolator()
            duration = 75
            repeatCount = 4
            repeatMode = Animation.REVERSE
        }
    }
    private val tipAnimation: TranslateAnimation by tipAnimationLazy

    @SuppressLint("HandlerLeak")
    private val tipHandler = TipHandler()

    /**
     * Every assignment goes through bindData; assigning null leaves the current views unchanged.
     */
    var model: AddressInfoModel? = null
        set(value) {
            field = value

            bindData()
        }

    init {
        View.inflate(context, R.layout.layout_address_info_item_view, this)

        // Caps the address width at screen width minus 115 dp, e.g. 1080 px at 3x density leaves
        // 1080 - 345 = 735 px.
        findCachedView<TextView>(R.id.tvAddress).maxWidth = getScreenWidth() - dp2px(115F)

        // Tapping the history row hides it before the callback runs, so the callback sees it
        // already hidden.
        findCachedView<RelativeLayout>(R.id.historyAddressView).onSingleClick {
            findCachedView<RelativeLayout>(R.id.historyAddressView).hide()

            historyClickBack?.invoke()

        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindData() {
        val model = model ?: return

        // A null icon keeps whatever image the view already had.
        model.iconResId?.let {
            findCachedView<ImageView>(R.id.ivAddressTip).setImageResource(it)
        }

        // The click listener is replaced on each bind so it uses the latest model; without a type,
        // a tap does nothing.
        this.onSingleClick {
            model.type?.let { type ->
                model.clickBack?.invoke(type)
            }

        }

        // Only address, name and phone are checked: a model with just addressDetail still counts
        // as empty, and the address text is left as it was.
        if (isEmptyAddress(model)) {
            // 显示空状态
            val tvAddress = findCachedView<TextView>(R.id.tvAddress)
            val ivAddressArrow = findCachedView<ImageView>(R.id.ivAddressArrow)
            setInactiveStyle(tvAddress, ivAddressArrow)

            return
        }

        // Two spaces join address and detail, e.g. "Main St" and "5F" give "Main St  5F".
        findCachedView<TextView>(R.id.tvAddress).text =
            "${model.address}  ${model.addressDetail}"

        // Blank name and phone give "  ", which trims to empty and skips this block; showInfo also
        // resets the line to gray and cancels any pending shake.
        if((model.name+"  "+model.phone).trim().isNotEmpty()) {
            showInfo()
            findCachedView<TextView>(R.id.tvAddressInfo).text = "${model.name}  ${model.phone}"
        }


        val tvAddress = findCachedView<TextView>(R.id.tvAddress)
        val ivAddressArrow = findCachedView<ImageView>(R.id.ivAddressArrow)
        // The info line is made visible here even when the name and phone block was skipped.
        setActiveStyle(tvAddress, ivAddressArrow)

        findCachedView<TextView>(R.id.tvAddress).post {
        }

    }
    private fun setActiveStyle(
        tvAddress: TextView,
        ivAddressArrow: ImageView
    ) {
        tvAddress.setTextColor(getColorFromRID(R.color.color_222222))
        ivAddressArrow.setImageResource(R.drawable.icon_address_right_arrow_black)
        findCachedView<TextView>(R.id.tvAddressInfo).show()
    }

    var historyClickBack: (() -> Unit)? = null
    /**
     * Set by setExpanded and setHistoryData; while true, setHistoryData no longer reveals the
     * history row.
     */
    var historyViewClicked = false
    fun setAddressInfoVisibilityEx(flag: Boolean) {
        findCachedView<TextView>(R.id.tvAddressInfo).setVisible(flag)
    }

    fun setInfoStr(str: String) {
        findCachedView<TextView>(R.id.tvAddressInfo).text = str
    }
    private fun setInactiveStyle(
        tvAddress: TextView,
        ivAddressArrow: ImageView
    ) {
        tvAddress.setTextColor(getColorFromRID(R.color.color_888888))
        ivAddressArrow.setImageResource(R.drawable.icon_address_right_arrow_gray)
    }
    /**
     * Does nothing when no model is set or the model has an address, name or phone.
     */
    fun setDefaultAddressInfo(addressStr: String) {
        model?.let {
            if (isEmptyAddress(it)) {
                // 显示空状态
                val tvAddress = findCachedView<TextView>(R.id.tvAddress)
                val ivAddressArrow = findCachedView<ImageView>(R.id.ivAddressArrow)
                setInactiveStyle(tvAddress, ivAddressArrow)
                findCachedView<TextView>(R.id.tvAddress).text = addressStr
            }
        }

    }

    fun showLoading() {
        findCachedView<TextView>(R.id.tvAddress).text = "正在获取地址"
    }

    /**
     * 显示背景
     */
    fun showBackground(withAnimation: Boolean?) {
        findCachedView<ImageView>(R.id.iv_bg).show()
        if (withAnimation == true) {
            setAnimation(findCachedView<ImageView>(R.id.iv_bg))
        }
    }

    /**
     * 隐藏背景
     */
    fun hideBackground() {
        findCachedView<ImageView>(R.id.iv_bg).invisible()
    }

    /**
     * 设置显隐时的动画
     */
    fun setAnimation(view:View) {
        val animation = if(view.visibility == View.VISIBLE) {
            AlphaAnimation(0f,1f)
        } else{
            null
        }
        animation?.duration = 100
        view.startAnimation(animation)
    }
    /**
     * Calling again cancels the earlier pending message, so only one shake runs, 2000 ms after the
     * latest call.
     */
    fun showTip(tipInfo: String, @ColorRes colorRes: Int = R.color.color_e70000) {
        val tvAddress = findCachedView<TextView>(R.id.tvAddress)
        val ivAddressArrow = findCachedView<ImageView>(R.id.ivAddressArrow)
        setActiveStyle(tvAddress, ivAddressArrow)
        findCachedView<TextView>(R.id.tvAddressInfo).setTextColor(getColorFromRID(colorRes))
        findCachedView<TextView>(R.id.tvAddressInfo).text = tipInfo
        tipHandler.apply {
            removeCallbacksAndMessages(null)
            sendEmptyMessageDelayed(0,2000)
        }
    }
    //字体颜色不传默认灰色
    fun showInfo(tipInfo: String="",  @ColorRes colorRes: Int=R.color.color_888888) {
        findCachedView<TextView>(R.id.tvAddressInfo).show()
        findCachedView<TextView>(R.id.tvAddressInfo).setTextColor(getColorFromRID(colorRes))
        findCachedView<TextView>(R.id.tvAddressInfo).text = tipInfo
        findCachedView<TextView>(R.id.tvAddressInfo).clearAnimation()
        tipHandler.removeCallbacksAndMessages(null)
    }

    private fun isEmptyAddress(model: AddressInfoModel): Boolean {
        return model.address.isEmpty() && model.name.isEmpty() && model.phone.isEmpty()
    }

    /**
     * Also cancels a pending shake, but a shake already running keeps going.
     */
    fun setExpanded(expanded: Boolean = false) {
        historyViewClicked = expanded
        setAddressInfoVisibilityEx(expanded)
        // Reads lineCount from the last layout. Two lines gives 100dp; anything else, including
        // before the first layout, gives 80dp. The new height is written into layoutParams and a
        // layout is requested.
        if (findCachedView<TextView>(R.id.tvAddress).lineCount == 2) {
            findCachedView<ConstraintLayout>(R.id.parentView)?.layoutParams?.height = dp2px(100F)
        } else {
            findCachedView<ConstraintLayout>(R.id.parentView)?.layoutParams?.height = dp2px(80F)
        }
        findCachedView<ConstraintLayout>(R.id.parentView)?.requestLayout()
    
        tipHandler.removeCallbacksAndMessages(null)
    }

    fun hideHistory() {
        findCachedView<RelativeLayout>(R.id.historyAddressView)?.hide()
    }

    @SuppressLint("SetTextI18n")
    fun setHistoryData(addressModel: CommonlyAddressModel) {
        // Only the first entry of data is shown.
        val addressItem = addressModel.data?.firstOrNull()
        // Only a call made while the flag is false reveals the row; later calls just refresh its
        // text.
        if(!historyViewClicked){
            findCachedView<RelativeLayout>(R.id.historyAddressView)?.show()
            historyViewClicked = true
        }
        // With a null item or null fields, the missing parts are shown as empty text.
        findCachedView<TextView>(R.id.historyAddress)?.text = (addressItem?.building ?: "") + (addressItem?.number ?: "")
        findCachedView<TextView>(R.id.historyAddressName)?.text = addressItem?.name
        findCachedView<TextView>(R.id.historyAddressPhone)?.text = addressItem?.phone
    }

    /**
     * Returns the cached view cast to whatever V the caller names, so each id must always be
     * requested with a compatible type; entries are never removed.
     */
    @Suppress("UNCHECKED_CAST")
    fun <V : View> findCachedView(viewId: Int): V {
        return viewCache[viewId] as? V
            ?: (findViewById(viewId) as V).also {
                viewCache[viewId] = it
            }
    }

}
