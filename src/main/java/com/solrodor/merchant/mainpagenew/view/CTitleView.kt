/*
 * Inflates a title bar with three icons, a city label and a count badge, and exposes each as a
 * property whose setter writes straight into its child view. XML attributes seed the icons and
 * city name at construction, and taps are forwarded to optional callback properties that callers
 * assign later.
 */
package com.solrodor.merchant.mainpagenew.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.solrodor.merchant.R
import com.solrodor.merchant.ext.hide
import com.miravio.ktx.view.show
import com.solrodor.merchant.ext.onSingleClick

class CTitleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                           defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    var headPhotoClickBlock: ((View) -> Unit)? = null
    var orderClickBlock: ((View) -> Unit)? = null
    var messageClickBlock: ((View) -> Unit)? = null
    var citySelectClickBlock: ((View) -> Unit)? = null
    /**
     * Storing null passes resource id 0 to the ImageView; the other two icon properties use the
     * same fallback.
     */
    var headPhotoIcon: Int? = null
        set(value) {
            field = value
            findViewById<ImageView>(R.id.ivHeadPhoto).setImageResource(value ?: 0)
        }

    var orderPhotoIcon: Int? = null
        set(value) {
            field = value
            findViewById<ImageView>(R.id.ivOrderPhoto).setImageResource(value ?: 0)
        }

    var messageIcon: Int? = null
        set(value) {
            field = value
            findViewById<ImageView>(R.id.ivHomeMessagePhoto).setImageResource(value ?: 0)
        }

    var cityName: String? = null
        set(value) {
            field = value
            findViewById<TextView?>(R.id.tvCityName)?.text = value

        }

    /**
     * Null, empty or "0" hides the badge, so "0" is never shown, while "5" shows it with text 5.
     */
    var count: String? = null
        set(value) {
            field = value
            if (value.isNullOrEmpty() || value == "0") {
                findViewById<TextView?>(R.id.tvNum)?.hide()
            } else {
                findViewById<TextView?>(R.id.tvNum)?.show()
                findViewById<TextView?>(R.id.tvNum)?.text = value
            }
        }

    init {
        // Inflation must come before applyAttributes, because the setters it triggers look up
        // child views that exist only after this.
        View.inflate(context, R.layout.view_c_title, this)
        applyAttributes(context, attrs)
        // Each block is read at tap time, so one assigned after construction still fires; an unset
        // block makes the tap do nothing.
        findViewById<ImageView>(R.id.ivHeadPhoto).onSingleClick {
            this.headPhotoClickBlock?.invoke(this)
        }
        findViewById<ImageView>(R.id.ivOrderPhoto).onSingleClick {
            this.orderClickBlock?.invoke(this)

        }
        findViewById<ImageView>(R.id.ivHomeMessagePhoto).onSingleClick {
            this.messageClickBlock?.invoke(this)
        }
        findViewById<TextView>(R.id.tvCityName).onSingleClick {
            this.citySelectClickBlock?.invoke(this)
        }
    }

    private fun applyAttributes(context: Context, attrs: AttributeSet?) {
        // Values are read by fixed index from the CTitleView styleable array; a missing icon
        // attribute yields 0 and a missing city name yields null.
        val typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.CTitleView)
        headPhotoIcon = typedArray.getResourceId(1,0)
        orderPhotoIcon = typedArray.getResourceId(3,0)
        messageIcon = typedArray.getResourceId(2,0)
        cityName = typedArray.getString(0)
        typedArray.recycle()
    }
}
