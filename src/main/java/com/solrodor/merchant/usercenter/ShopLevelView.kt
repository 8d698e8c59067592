/*
 * Shows a merchant's shop level as a styled card. setData reads a LevelInfo and hides the view
 * when the level is missing, not positive or has no Level entry. Otherwise it fills the title,
 * points, progress bar, message and details link, then picks a background, bar drawable and text
 * color for the level. setExp and setShopLevelText write to child views and cache the last values.
 * All lookups use findViewById, so the layout inflated in init must exist before any setter runs.
 */
package com.solrodor.merchant.usercenter

import android.content.Context
import android.graphics.Typeface
import androidx.constraintlayout.widget.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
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
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class ShopLevelView @JvmOverloads constructor(
        context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) : ConstraintLayout(context, attributeSet, defStyle) {

    private var shopLevelText: String = ""
    /**
     * Last (current points, next-level points) pair given to setExp, starting at zero for both.
     */
    private var exp: Pair<Float, Float> = 0f to 0f
    private val oneDecimalFormat: DecimalFormat
    private val twoDecimalFormat: DecimalFormat

    init {
        View.inflate(context, R.layout.layout_shop_level_view, this)
        // The bundled font is loaded once here and shared by the current and total points labels.
        val typeface = Typeface.createFromAsset(context.assets, "bebas.ttf")
        findViewById<TextView>(R.id.tvCurrentPoints).apply {
            this.typeface = typeface
        }
        findViewById<TextView>(R.id.tvTotalPoints).apply {
            this.typeface = typeface
        }
        oneDecimalFormat = DecimalFormat("0.0")
        // US symbols make the separator a dot in every device locale, so formatPoints can parse
        // its own output back into a float.
        twoDecimalFormat = DecimalFormat("0.00", DecimalFormatSymbols(Locale.US))
    }

    /**
     * Writes the label to tvShopLevel and remembers it in shopLevelText; the ?. call skips the
     * text if the layout has no such view.
     */
    private fun setShopLevelText(value: String) {
        findViewById<TextView>(R.id.tvShopLevel)?.text = value
        shopLevelText = value
    }

    /**
     * Shows points as current over total, so 120 and 200 become 120 and /200, and fills the bar
     * before caching the pair.
     */
    private fun setExp(value: Pair<Float, Float>) {
        findViewById<TextView>(R.id.tvCurrentPoints)?.text = formatPoints(value.first)
        findViewById<TextView>(R.id.tvTotalPoints)?.text = "/${formatPoints(value.second)}"
        findViewById<ProgressBar>(R.id.progressBar)?.apply {
            // A zero total, or points at or past the total, gives a full bar, which also avoids
            // dividing by zero; otherwise the share is truncated, so 37 of 150 gives 24.
            progress = if (value.first >= value.second || value.second == 0f) 100 else ((value.first / value.second) * 100).toInt()
        }
        exp = value
    }

    /**
     * Call with the latest level data; null info, a null or non-positive level, or a level value
     * with no matching Level entry all hide the whole view.
     */
    fun setData(info: AccountInfoModel.LevelInfo?) {
        if (info != null && (info.level ?: 0) > 0) {
            val level = AccountInfoModel.Level.values().find { it.value == info.level }
            val nextLevel = AccountInfoModel.Level.values().find { it.value == info.next_level }
            if (level == null) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                // The listener is set again on each call, replacing the previous one, and opens
                // the hybrid page only when info_url is not null or empty.
                findViewById<TextView>(R.id.tvDetails).setOnClickListener {
                    val url = info.info_url
                    if (!url.isNullOrEmpty()) MerchantHybridActivity.start(context, url, true)
                }
                setShopLevelText("${level.levelStr}会员")
                // Both point values go through toFloatEx before setExp formats them and computes
                // the progress.
                val exp = info.points.toFloatEx()
                val nextLevelExp = info.next_level_points.toFloatEx()
                setExp(exp to nextLevelExp)
                if (info.text.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.tvMsg)?.hide()
                } else {
                    findViewById<TextView>(R.id.tvMsg)?.show()
                    findViewById<TextView>(R.id.tvMsg)?.text = info.text
                }
                // Reaching the next-level points, for example 200 of 200, hides the total and the
                // bar and raises the top margin of linearLayout5 from 7 to 10 before px
                // conversion; the other branch shows both again, so the view can be reused.
                if (exp >= nextLevelExp) {
                    findViewById<LinearLayout>(R.id.linearLayout5).setMargins(top = 10f.toPx())
                    findViewById<TextView>(R.id.tvTotalPoints).hide()
                    findViewById<ProgressBar>(R.id.progressBar).hide()
                } else {
                    findViewById<LinearLayout>(R.id.linearLayout5).setMargins(top = 7f.toPx())
                    findViewById<TextView>(R.id.tvTotalPoints).show()
                    findViewById<ProgressBar>(R.id.progressBar).show()
                }
                // Each branch sets the card background, the progress drawable and one color for
                // the current points, total and message; a level with no branch here keeps
                // whatever styling was set before.
                when (level) {
                    AccountInfoModel.Level.BRONZE -> {
                        setBackgroundResource(R.drawable.bg_shop_level_bronze)
                        findViewById<ProgressBar>(R.id.progressBar).apply {
                            progressDrawable = getDrawableFromRID(R.drawable.progress_bar_shop_level_1)
                        }
                        val color = getColorFromRID(R.color.color_bronze)
                        findViewById<TextView>(R.id.tvCurrentPoints).setTextColor(color)
                        findViewById<TextView>(R.id.tvTotalPoints).setTextColor(color)
                        findViewById<TextView>(R.id.tvMsg).setTextColor(color)
                    }
                    AccountInfoModel.Level.SILVER -> {
                        setBackgroundResource(R.drawable.bg_shop_level_silver)
                        findViewById<ProgressBar>(R.id.progressBar).apply {
                            progressDrawable = getDrawableFromRID(R.drawable.progress_bar_shop_level_2)
                        }
                        val color = getColorFromRID(R.color.color_silver)
                        findViewById<TextView>(R.id.tvCurrentPoints).setTextColor(color)
                        findViewById<TextView>(R.id.tvTotalPoints).setTextColor(color)
                        findViewById<TextView>(R.id.tvMsg).setTextColor(color)
                    }
                    AccountInfoModel.Level.GOLD -> {
                        setBackgroundResource(R.drawable.bg_shop_level_gold)
                        findViewById<ProgressBar>(R.id.progressBar).apply {
                            progressDrawable = getDrawableFromRID(R.drawable.progress_bar_shop_level_3)
                        }
                        val color = getColorFromRID(R.color.color_gold)
                        findViewById<TextView>(R.id.tvCurrentPoints).setTextColor(color)
                        findViewById<TextView>(R.id.tvTotalPoints).setTextColor(color)
                        findViewById<TextView>(R.id.tvMsg).setTextColor(color)
                    }
                    AccountInfoModel.Level.PLATINUM -> {
                        setBackgroundResource(R.drawable.bg_shop_level_platinum)
                        findViewById<ProgressBar>(R.id.progressBar).apply {
                            progressDrawable = getDrawableFromRID(R.drawable.progress_bar_shop_level_4)
                        }
                        val color = getColorFromRID(R.color.color_platinum)
                        findViewById<TextView>(R.id.tvCurrentPoints).setTextColor(color)
                        findViewById<TextView>(R.id.tvTotalPoints).setTextColor(color)
                        findViewById<TextView>(R.id.tvMsg).setTextColor(color)
                    }
                    AccountInfoModel.Level.DIAMOND -> {
                        setBackgroundResource(R.drawable.bg_shop_level_diamond)
                        findViewById<ProgressBar>(R.id.progressBar).apply {
                            progressDrawable = getDrawableFromRID(R.drawable.progress_bar_shop_level_5)
                        }
                        val color = getColorFromRID(R.color.color_diamond)
                        findViewById<TextView>(R.id.tvCurrentPoints).setTextColor(color)
                        findViewById<TextView>(R.id.tvTotalPoints).setTextColor(color)
                        findViewById<TextView>(R.id.tvMsg).setTextColor(color)
                    }
                }

            }
        } else {
            visibility = View.GONE
        }
    }

    // Rounds to two decimals, then drops trailing zeros from the shown value.
    private fun formatPoints(f : Float?): String {
        if (f == null) return ""
        // Rounding happens first, so 3.456 becomes 3.46 and 4.999 becomes 5.00, which the next
        // check then prints as 5.
        val rounded = twoDecimalFormat.format(f).toFloatEx()
        return when {
            rounded % 1 == 0f -> rounded.toInt().toString()
            // One-decimal values such as 2.50 print as 2.5 here; other values, such as 3.46, are
            // printed by Float.toString.
            rounded * 10 % 1 == 0f -> oneDecimalFormat.format(rounded)
            else -> rounded.toString()
        }
    }


}
