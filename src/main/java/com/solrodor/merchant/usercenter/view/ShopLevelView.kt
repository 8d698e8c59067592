/*
 * Shows a shop's membership level card. setData hides the whole view when the level is missing,
 * non-positive or not a known Level. Otherwise it fills the level title, points, optional message
 * and progress, then tints the background, progress drawable and texts for that level. Points flow
 * through the exp property, whose setter formats both numbers with formatPoints and works out the
 * bar percentage, so assigning exp refreshes those views in one step.
 */
package com.solrodor.merchant.usercenter.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.solrodor.merchant.R
import com.solrodor.merchant.common.getColorFromRID
import com.solrodor.merchant.common.getDrawableFromRID
import com.solrodor.merchant.common.toFloatEx
import com.solrodor.merchant.common.toPx
import com.solrodor.merchant.ext.hide
import com.solrodor.merchant.ext.setMargins
import com.solrodor.merchant.ext.show
import com.solrodor.merchant.hybrid.MerchantHybridActivity
import com.solrodor.merchant.model.AccountInfoModel
import com.solrodor.merchant.model.AccountInfoModel.Level
import kotlinx.android.synthetic.main.layout_shop_level_view.view.*
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class ShopLevelView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyle: Int = 0) : ConstraintLayout(context, attr, defStyle) {
    /**
     * Inflation comes first because the synthetic view references below resolve against this
     * inflated layout; the bundled font is then applied to both point labels.
     */
    init {
        View.inflate(context, R.layout.layout_shop_level_view, this)
        val typeFace = Typeface.createFromAsset(context.assets, "bebas.ttf")
        tvCurrentPoints.typeface = typeFace
        tvTotalPoints.typeface = typeFace
    }

    /**
     * The setter writes the title straight into tvShopLevel; the initial value is stored without
     * running the setter.
     */
    private var shopLevelText: String = ""
        set(value) {
            tvShopLevel?.text = value
            field = value
        }

    /**
     * Holds current and next-level points; the setter shows them as "current" and "/total" and
     * sets progress as a whole percentage, e.g. 30 to 120 gives 25, while reaching the total or a
     * total of 0 pins it at 100.
     */
    private var exp: Pair<Float, Float> = 0f to 0f
        set(value) {
            tvCurrentPoints?.text = formatPoints(value.first)
            tvTotalPoints?.text = "/${formatPoints(value.second)}"
            progressBar?.progress = if (value.first >= value.second || value.second == 0f) {
                100
            } else {
                ((value.first / value.second) * 100).toInt()
            }
            field = value
        }

    /**
     * Each call resets visibility, message, margins and colors, so it can be called again with new
     * data.
     */
    fun setData(b: AccountInfoModel.LevelInfo?) {
        // Null info, or a level that is null, 0 or less, hides the card and stops here.
        b?.takeIf { it.level ?: 0 > 0 } ?: run {
            this.visibility = View.GONE
            return
        }

        // Levels are matched by their numeric value; a level with no match also hides the card.
        val curLevel = Level.values().find { it.value == b.level }
        val nextLevel = Level.values().find { it.value == b.next_level }
        if (curLevel == null) {
            this.visibility = View.GONE
            return
        }

        this.visibility = View.VISIBLE

        /*      会员计算规则     */
        tvDetails.setOnClickListener {
            // The details link opens the hybrid page only for a non-empty info_url; otherwise the
            // tap does nothing.
            b.info_url?.takeIf { url -> url.isNotEmpty() }?.also { url ->
                MerchantHybridActivity.start(context, url, true)
            }
        }

        shopLevelText = "${curLevel.levelStr}会员"
        // Assigning exp refreshes both point labels and the bar through its setter.
        exp = b.points.toFloatEx() to b.next_level_points.toFloatEx()

        if (b.text.isNullOrEmpty()) {
            tvMsg?.hide()
        } else {
            tvMsg?.show()
            tvMsg?.text = b.text
        }

        // Once points reach the next-level threshold, the total and bar are hidden and the text
        // block gets a larger top margin; the else branch restores them on a later call.
        if (b.points.toFloatEx() >= b.next_level_points.toFloatEx()) {
            linearLayout5.setMargins(top = 10f.toPx())
            tvTotalPoints.hide()
            progressBar.hide()
        } else {
            linearLayout5.setMargins(top = 7f.toPx())
            tvTotalPoints.show()
            progressBar.show()
        }

        // Each level picks its own background, progress drawable and one color shared by the
        // points and message texts.
        when (curLevel) {
            Level.BRONZE -> {
                this.setBackgroundResource(R.drawable.bg_shop_level_bronze)
                progressBar.progressDrawable = getDrawableFromRID(R.drawable.progress_bar_shop_level_1)
                val color = getColorFromRID(R.color.color_bronze)
                tvCurrentPoints.setTextColor(color)
                tvTotalPoints.setTextColor(color)
                tvMsg.setTextColor(color)
            }
            Level.SILVER -> {
                this.setBackgroundResource(R.drawable.bg_shop_level_silver)
                progressBar.progressDrawable = getDrawableFromRID(R.drawable.progress_bar_shop_level_2)
                val color = getColorFromRID(R.color.color_silver)
                tvCurrentPoints.setTextColor(color)
                tvTotalPoints.setTextColor(color)
                tvMsg.setTextColor(color)
            }
            Level.GOLD -> {
                this.setBackgroundResource(R.drawable.bg_shop_level_gold)
                progressBar.progressDrawable = getDrawableFromRID(R.drawable.progress_bar_shop_level_3)
                val color = getColorFromRID(R.color.color_gold)

                tvCurrentPoints.setTextColor(color)
                tvTotalPoints.setTextColor(color)
                tvMsg.setTextColor(color)
            }
            Level.PLATINUM -> {
                this.setBackgroundResource(R.drawable.bg_shop_level_platinum)
                progressBar.progressDrawable = getDrawableFromRID(R.drawable.progress_bar_shop_level_4)
                val color = getColorFromRID(R.color.color_platinum)
                tvCurrentPoints.setTextColor(color)
                tvTotalPoints.setTextColor(color)
                tvMsg.setTextColor(color)
            }
            Level.DIAMOND -> {
                this.setBackgroundResource(R.drawable.bg_shop_level_diamond)
                progressBar.progressDrawable = getDrawableFromRID(R.drawable.progress_bar_shop_level_5)
                val color = getColorFromRID(R.color.color_diamond)
                tvCurrentPoints.setTextColor(color)
                tvTotalPoints.setTextColor(color)
                tvMsg.setTextColor(color)
            }
        }
    }

    private val oneDecimalFormat = DecimalFormat("0.0")
    private val twoDecimalFormat = DecimalFormat("0.00", DecimalFormatSymbols(Locale.US))

    /**
     * Rounds to two decimals with US symbols, so the text uses a dot separator before toFloatEx
     * turns it back into a number, then trims: 12.0 gives "12", 2.5 gives "2.5" via
     * oneDecimalFormat, and 3.456 becomes "3.46"; null gives an empty string.
     */
    private fun formatPoints(p: Float?): String {
        p ?: return ""
        val f  = twoDecimalFormat.format(p).toFloatEx()

        return when {
            f %1 == 0.toFloat() -> f.toInt().toString()
            (f * 10) % 1 == 0.toFloat() -> oneDecimalFormat.format(f).toString()
            else -> f.toString()
        }
    }
}
