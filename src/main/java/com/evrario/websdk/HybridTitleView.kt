/*
 * Builds a title bar from an inflated layout with left, middle and right text views and a divider,
 * then sets default colors, text size and a back icon on the left view. Both constructors store
 * the context and call init(), so the four public view fields are set before any other method
 * runs. setTitleBarStyle switches between a light and a dark text-and-icon scheme.
 * setTitleBarColor paints the bar and the activity's status bar with one parsed color.
 */
package com.evrario.websdk

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

class HybridTitleView : RelativeLayout {
    private lateinit var mContext: Context

    lateinit var mLeftView: TextView
    lateinit var mMidView: TextView
    lateinit var mRightView: TextView
    lateinit var mDividerView: View

    constructor(context: Context) : super(context) {
        mContext = context
        init()
    }

    constructor(context: Context,attrs: AttributeSet) : super(context,attrs) {
        mContext = context
        init()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun init() {
        // Inflating with this as the root attaches the layout to this RelativeLayout, so the
        // lookups below search its new children.
        val view = View.inflate(mContext, R.layout.lib_hybrid_title_view, this)
        mLeftView = view.findViewById(R.id.left) as TextView
        mMidView = view.findViewById(R.id.mid) as TextView
        mRightView = view.findViewById(R.id.right) as TextView
        mDividerView = view.findViewById(R.id.divider)
        setBackgroundColor(getColor(mContext, R.color.lib_hybrid_white))
        mMidView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        mMidView.setTextColor(getColor(mContext, R.color.lib_hybrid_black))
        mRightView.setTextColor(getColor(mContext, R.color.lib_hybrid_black))
        mDividerView.visibility = View.GONE

        mMidView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        // If the drawable is null, also still runs and the left view gets no compound drawable.
        // The bounds here are a fixed 72 x 72 pixels, not dp.
        getDrawable(mContext, R.drawable.lib_hybrid_icon_title_left)?.apply {
            setBounds(0, 0, 72, 72)
        }.also {
            mLeftView.setCompoundDrawables(it, null, null, null)
        }
        // Dims the left view to 20% opacity on press and restores it on release or cancel.
        // Returning false leaves the event unconsumed, so the view's own touch and click handling
        // still runs.
        mLeftView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event?.action == MotionEvent.ACTION_DOWN) {
                    mLeftView.alpha = 0.2f
                } else if (event?.action == MotionEvent.ACTION_UP || event?.action == MotionEvent.ACTION_CANCEL) {
                    mLeftView.alpha = 1f
                }
                return false
            }
        })
    }

    /**
     * Style "0" selects white text and the white-variant icon. Any other value, null included,
     * selects black text and the default icon. The icon is sized to 24dp, which is 72 px at
     * density 3.0.
     */
    fun setTitleBarStyle(style: String?) {
        val context = this.context
        val dp2px = context.dp2px(24f)
        when (style) {
            "0" -> {
                mMidView.setTextColor(Color.WHITE)
                getDrawable(mContext, R.drawable.lib_hybrid_icon_title_left_w)?.apply {
                    setBounds(0, 0, dp2px, dp2px)
                }.also {
                    mLeftView.setCompoundDrawables(it, null, null, null)
                }
            }
            else -> {
                mMidView.setTextColor(Color.BLACK)
                getDrawable(mContext, R.drawable.lib_hybrid_icon_title_left)?.apply {
                    setBounds(0, 0, dp2px, dp2px)
                }.also {
                    mLeftView.setCompoundDrawables(it, null, null, null)
                }
            }
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 10dp at density
     * 1.33 gives 13.3 + 0.5 = 13.8, which becomes 13.
     */
    fun Context.dp2px(dpValue: Float): Int {
        val scale = this.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * If parseColor throws, the error is printed and the white resource color is used, so both
     * calls below still receive a color.
     */
    fun setTitleBarColor(activity: Activity, color: String) {
        var rgb: Int = try {
            Color.parseColor(color)
        } catch (e: Exception) {
            e.printStackTrace()
            getColor(mContext, R.color.lib_hybrid_white)
        }
        StatusBarUtil.setColor(activity, rgb)
        setBackgroundColor(rgb)
    }

    private fun getDrawable(context: Context?, resid: Int): Drawable? {
        return context?.resources?.getDrawable(resid)
    }

    private fun getColor(context: Context?, resid: Int): Int {
        // Returns -1 when the context or its resources are null.
        return context?.resources?.getColor(resid) ?: -1
    }

}
