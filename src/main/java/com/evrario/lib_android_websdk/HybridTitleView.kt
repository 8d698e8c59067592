/*
 * A title bar that inflates lib_hybrid_title_view and keeps handles to its left, middle and right
 * text views and its divider. init() sets the defaults: a white background, black text, a hidden
 * divider and a 24dp back icon on the left that dims while pressed. setTitleBarStyle switches the
 * text and icon between light and dark, and setTitleBarColor tints both the bar and the status
 * bar. The private resource helpers return null or white when a context is missing.
 */
package com.evrario.lib_android_websdk

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

class HybridTitleView : RelativeLayout {
    /**
     * Both constructors set this before init() runs, because init() inflates the layout and reads
     * resources through it.
     */
    private lateinit var mContext: Context
    lateinit var mLeftView: TextView
    lateinit var mMidView: TextView
    lateinit var mRightView: TextView
    lateinit var mDividerView: View

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
        init()
    }

    constructor(context: Context) : super(context) {
        mContext = context
        init()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun init() {
        val view = View.inflate(mContext, R.layout.lib_hybrid_title_view, this)
        mLeftView = view.findViewById(R.id.left)
        mMidView = view.findViewById(R.id.mid)
        mRightView = view.findViewById(R.id.right)
        mDividerView = view.findViewById(R.id.divider)
        setBackgroundColor(getColor(mContext, R.color.lib_hybrid_white))
        mMidView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        mMidView.setTextColor(getColor(mContext, R.color.lib_hybrid_black))
        mRightView.setTextColor(getColor(mContext, R.color.lib_hybrid_black))
        mDividerView.visibility = View.GONE
        // This 17dip call replaces the 16dip size set above, so the middle title starts at 17dip.
        mMidView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
        var drawable = getDrawable(mContext, R.drawable.lib_hybrid_icon_title_left)
        // setCompoundDrawables draws an icon at its bounds, so the bounds are set to a 24dp square
        // first; a null drawable leaves the left slot with no icon.
        drawable?.setBounds(0, 0, dp2px(context, 24f), dp2px(context, 24f))
        mLeftView.setCompoundDrawables(drawable, null, null, null)
        // The left view drops to 20% alpha on press and returns to full on release or cancel;
        // returning false lets the view's own touch and click handling still run.
        mLeftView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    mLeftView.setAlpha(0.2f)
                } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                    mLeftView.setAlpha(1f)

                }
                return false
            }
        })
    }

    public fun setTitleBarStyle(style: String?) {
        val iconSize = dp2px(context, 24f)
        // Style "0" gives white middle text and the white icon; any other value, null included,
        // gives black text and the default icon.
        when (style) {
            "0" -> {
                mMidView.setTextColor(Color.WHITE)
                var drawable = getDrawable(mContext, R.drawable.lib_hybrid_icon_title_left_w)
                drawable?.setBounds(0, 0, iconSize, iconSize)
                mLeftView.setCompoundDrawables(drawable, null, null, null)
            }
            else -> {
                mMidView.setTextColor(Color.BLACK)
                var drawable = getDrawable(mContext, R.drawable.lib_hybrid_icon_title_left)
                drawable?.setBounds(0, 0, iconSize, iconSize)
                mLeftView.setCompoundDrawables(drawable, null, null, null)
            }
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 17dp at density 1.5 gives 25.5
     * + 0.5 = 26px.
     */
    fun dp2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    fun setTitleBarColor(activity: Activity, color: String) {
        // Color.parseColor throws on a string it cannot parse, such as "#12345", and the color
        // then falls back to the lib_hybrid_white resource.
        var colorValue = try {
            Color.parseColor(color)
        } catch (e: Exception) {
            e.printStackTrace()
            getColor(mContext, R.color.lib_hybrid_white)
        }
        StatusBarUtil.setColor(activity, colorValue)
        setBackgroundColor(colorValue)

    }

    /**
     * Returns null when the context or its resources are missing; callers pass the null on through
     * ?. and setCompoundDrawables.
     */
    private fun getDrawable(c: Context?, id: Int): Drawable? {
        if (c != null) {
            var resources: Resources? = c.resources
            if (resources != null) {
                resources.getDrawable(id)?.let {
                    return it
                }
            }
        }
        return null

    }

    private fun getColor(c: Context?, id: Int): Int {
        if (c != null) {
            var resources: Resources? = c.resources
            if (resources != null) {
                return resources.getColor(id)
            }
        }
        return Color.WHITE

    }
}
