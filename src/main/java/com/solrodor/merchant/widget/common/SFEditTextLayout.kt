/*
 * Builds a form field that shows a large hint over an empty input and, on entering edit mode,
 * animates the hint into a smaller label while moving the side icon. Any EditText declared as a
 * child in XML is caught in addView, kept aside, and placed into the flContainer frame once
 * inflation finishes. toEditMode and toViewMode both rely on measureHintMetrics, which fills the
 * cached scale, shift and icon offset after layout. In click mode the EditText is disabled and a
 * left icon is shown; otherwise tapping the big hint runs clickBlock and enters edit mode. setText
 * and the setTextWithAnim variants fill the input and reach the small-hint state either directly
 * or through the animation.
 */
package com.solrodor.merchant.widget.common

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.InflateException
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.solrodor.merchant.R
import com.solrodor.merchant.common.getColorFromRID
import androidx.core.animation.addListener
import com.solrodor.merchant.ext.hide
import com.solrodor.merchant.ext.show
import com.solrodor.merchant.ext.afterTextChanged
import com.solrodor.merchant.ext.setTextAndMoveCursor

class SFEditTextLayout @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) :
    ConstraintLayout(context, attributeSet, defStyle) {

    /**
     * Pixel size for the large hint, read from attribute index 11 with a 16dp fallback.
     */
    private val hintBigTextSize: Float


    /**
     * Applied to the EditText in initEditText, so it must be set in init before onFinishInflate
     * runs.
     */
    private val editTextColor: Int

    private var hintScale = 0f//Hint文本缩放比例
    private var hintHeightDiff = 0f//Hint大小文本Y轴位移值
    private var iconOffsetY = 0f//Icon Y轴位移值

    /**
     * Saved by addView so the intercepted EditText keeps its XML layout params when it is later
     * added to flContainer.
     */
    private var editLayoutParams: ViewGroup.LayoutParams? = null//记录编辑框参数
    var editText: EditText? = null//内置编辑框
        private set
    private var toEditModeAnimator: AnimatorSet? = null//切换为编辑模式动画
    private var toViewModeAnimator: AnimatorSet? = null//切换为查看模式动画
    /**
     * Checked and then reset to true at the end of each edit-mode animation, so clearing it
     * suppresses the keyboard for one transition only.
     */
    private var showKeyboardOnEdit = true

    var clickBlock: (() -> Unit)? = null//点击回调
    private var focusChangeListener: View.OnFocusChangeListener? = null

    /**
     * Each of these getters calls findViewById on every access rather than caching the view.
     */
    val hintTextViewBig: TextView
        get() = findViewById(R.id.tvHintB)
    val hintTextViewSmall: TextView
        get() = findViewById(R.id.tvHintS)
    val icon: ImageView
        get() = findViewById(R.id.ivIcon)
    val iconMarginView: Space
        get() = findViewById(R.id.space)
    val iconLeft: ImageView
        get() = findViewById(R.id.ivLeftIcon)
    val bottomLineView: View
        get() = findViewById(R.id.bottomLine)

    var hintText: String? = null
        set(value) {
            field = value
            findViewById<TextView>(R.id.tvHintS)?.text = field
            findViewById<TextView>(R.id.tvHintB)?.text = field
        }
    /**
     * Setting true disables the input and shows the left icon; setting false only attaches the
     * hint click handler and does not re-enable the input.
     */
    var enableClickMode = false//是否开启点击模式
        set(value) {
            field = value
            if (value) {
                enterClickMode()
            } else {
                findViewById<TextView>(R.id.tvHintB).setOnClickListener {
                    clickBlock?.invoke()
                    toEditMode()
                }
            }
        }

    /**
     * Inflating first is required because the property setters and getters below look up views
     * from this layout.
     */
    init {
        inflate(context, R.layout.view_layout_sf_edit_text_layout, this)
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.SFEditTextLayout)
        //获取各属性的值
        hintText = typedArray.getString(4) ?: "请设置hint"
        // Indices here are positions in the SFEditTextLayout styleable array; the fallbacks go
        // through dpToPx, so they are already in pixels.
        val hintSmallSize = typedArray.getDimension(3, dpToPx(10f))
        hintBigTextSize = typedArray.getDimension(11, dpToPx(16f))
        val offset = typedArray.getDimension(2, dpToPx(2f))
        val icon = typedArray.getDrawable(7)
        val iconId = typedArray.getDimension(6, dpToPx(10f))
        val editId = typedArray.getDimension(8, 0f)
        val space = typedArray.getDimension(5, 0f)
        val bottomLineColor = typedArray.getColor(9, 0)
        editTextColor = typedArray.getColor(
            10,
            resources.getColor(R.color.color_222222)
        )
        val hintNormalColor =
            typedArray.getColor(1, resources.getColor(R.color.color_999999))//未聚焦hint字体色
        // Assigned after hintText, so the setter runs while the layout is inflated but before any
        // EditText child has been added; the editText?.isEnabled call inside it does nothing at
        // this point, so initEditText disables the child once it is added.
        enableClickMode = typedArray.getBoolean(0, false)

        typedArray.recycle()

        //填充属性值
        hintTextViewSmall.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintSmallSize)
        hintTextViewBig.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintBigTextSize)
        hintTextViewSmall.setTextColor(hintNormalColor)
        hintTextViewBig.setTextColor(hintNormalColor)
        hintTextViewSmall.run {
            (layoutParams as ConstraintLayout.LayoutParams).bottomMargin = offset.toInt()
        }
        // iconId, editId and space are passed positionally as setIcon's offset, editSize and
        // iconSize.
        setIcon(icon, iconId.toInt(), editId.toInt(), space.toInt())
        //分割线颜色值
        if (bottomLineColor != 0) {
            bottomLineView.setBackgroundColor(bottomLineColor)
        }
    }


    /**
     * 初始化编辑框
     */
    private fun initEditText() {
        val editText = this.editText ?: return
        editText.background = null
        editText.gravity = Gravity.CENTER_VERTICAL
        // Reapplying the current size in pixels pins the text size set by the XML attributes.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, editText.textSize)
        editText.setTextColor(editTextColor)
        // The icon is enabled only while the input is empty.
        editText.afterTextChanged { s ->
            icon.isEnabled = s.isNullOrEmpty()
        }
        // Focus changes are forwarded to focusChangeListener first; losing focus with empty text
        // returns the field to the big-hint view.
        editText.setOnFocusChangeListener { v, hasFocus ->
            focusChangeListener?.onFocusChange(v, hasFocus)
            if (!hasFocus && editText?.text.isNullOrEmpty()) {
                toViewMode()
            }
        }
        if (enableClickMode) editText.isEnabled = false
        val container = findViewById<FrameLayout>(R.id.flContainer)
        // This call goes to FrameLayout.addView, so it does not reach this class's addView
        // override.
        container.addView(editText, editLayoutParams)
    }

    /**
     * 切换到查看模式
     */
    fun toViewMode() {
        measureHintMetrics()
        // The animator is built once and then reused, so its start and end values are fixed by the
        // metrics measured on the first call.
        if (toViewModeAnimator == null) {
            // A top-left pivot makes the scaled hint shrink toward its top-left corner and line up
            // with the small hint.
            hintTextViewBig.pivotX = 0f
            hintTextViewBig.pivotY = 0f
            val animTranY =
                ObjectAnimator.ofFloat(
                    hintTextViewBig,
                    View.TRANSLATION_Y,
                    -hintHeightDiff,
                    0f
                )
            val animScaleX =
                ObjectAnimator.ofFloat(
                    hintTextViewBig,
                    View.SCALE_X,
                    hintScale,
                    1f
                )
            val animScaleY =
                ObjectAnimator.ofFloat(
                    hintTextViewBig,
                    View.SCALE_Y,
                    hintScale,
                    1f
                )

            val iconAnimTranY =
                ObjectAnimator.ofFloat(
                    icon,
                    View.TRANSLATION_Y,
                    iconOffsetY,
                    0f
                )

            toViewModeAnimator = AnimatorSet().apply {
                duration = 200
                playTogether(
                    animScaleX,
                    animScaleY,
                    animTranY,
                    iconAnimTranY
                )
                // The input frame is hidden at the start, and the big hint replaces the small one
                // only once the reverse animation ends.
                addListener(
                    onStart = {
                        findViewById<FrameLayout>(R.id.flContainer).visibility = View.INVISIBLE//隐藏编辑框
                    },
                    onEnd = {
                        findViewById<TextView>(R.id.tvHintB).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvHintS).visibility = View.INVISIBLE
                    }
                )
            }
        }
        toViewModeAnimator?.start()
    }

    /**
     * 切换到编辑模式
     */
    fun toEditMode() {
        measureHintMetrics()
        // Unlike toViewMode, this rebuilds whenever the metrics were unusable, for example NaN
        // from dividing 0 by 0 before layout, or a zero height difference.
        if (toEditModeAnimator == null || hintScale.isNaN() || hintHeightDiff == 0f) {
            hintTextViewBig.pivotX = 0f
            hintTextViewBig.pivotY = 0f
            val animTranY =
                ObjectAnimator.ofFloat(
                    hintTextViewBig,
                    View.TRANSLATION_Y,
                    0f,
                    -hintHeightDiff
                )
            val animScaleX =
                ObjectAnimator.ofFloat(
                    hintTextViewBig,
                    View.SCALE_X,
                    1f,
                    hintScale
                )
            val animScaleY =
                ObjectAnimator.ofFloat(
                    hintTextViewBig,
                    View.SCALE_Y,
                    1f,
                    hintScale
                )

            val iconAnimTranY =
                ObjectAnimator.ofFloat(icon, View.TRANSLATION_Y, 0f, iconOffsetY)

            toEditModeAnimator = AnimatorSet().apply {
                duration = 200
                playTogether(
                    animScaleX,
                    animScaleY,
                    animTranY,
                    iconAnimTranY
                )
                // The small hint appears right away, while the input frame and keyboard wait until
                // the 200 ms animation ends.
                addListener(
                    onStart = {
                        findViewById<TextView>(R.id.tvHintB).visibility = View.INVISIBLE
                        findViewById<TextView>(R.id.tvHintS).visibility = View.VISIBLE
                    },
                    onEnd = {
                        findViewById<FrameLayout>(R.id.flContainer).visibility = View.VISIBLE//显示编辑框
                        if (showKeyboardOnEdit) editText?.let { et -> showSoftInput2(et) }//弹出键盘
                        showKeyboardOnEdit = true
                    }
                )
            }
        }
        toEditModeAnimator?.start()
    }

    /**
     * 设置hint点击回调
     */
    fun assignClickBlock(block: (() -> Unit)?) {
        clickBlock = block
    }

    /**
     * Only EditText children are intercepted; a second one throws, so the layout can hold at most
     * one input.
     */
    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        if (child is EditText) {
            if (editText != null) {
                throw InflateException("do not add more than one editText!")
            }
            editText = child
            editLayoutParams = params
        } else {
            super.addView(child, index, params)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        initEditText()
    }

    /**
     * 测量HintBig和HintSmall的大小及X\YScale
     */
    private fun measureHintMetrics() {
        // Metrics are cached once both are nonzero; before layout the measured heights are 0, so
        // the values are computed again on the next call.
        if (hintScale != 0.0f && hintHeightDiff != 0.0f) return
        val labelHeightBig = hintTextViewBig.measuredHeight
        val labelHeightSmall = hintTextViewSmall.measuredHeight

        // Example: a big hint 40px tall and a small hint 20px tall give a 20px upward shift and a
        // scale of 0.5.
        hintHeightDiff = (labelHeightBig - labelHeightSmall).toFloat()
        hintScale = labelHeightSmall.toFloat() / labelHeightBig
        // The offset moves the icon from the view's vertical center to the frame's center. For
        // example, a frame top of 30, a frame height of 40 and a view height of 80 give 30 + 20 -
        // 40 = 10.
        iconOffsetY = findViewById<FrameLayout>(R.id.flContainer).top + findViewById<FrameLayout>(
            R.id.flContainer
        ).height / 2f - height / 2f
    }

    /**
     * 设置默认文本
     */
    fun setText(text: CharSequence?) {
        val editText = editText
        editText?.setTextAndMoveCursor(text?.toString().orEmpty())
        // Null, empty or whitespace-only text still replaces the input's content but leaves the
        // visible mode unchanged.
        if (text?.trim().isNullOrEmpty()) {
            return
        }
        findViewById<FrameLayout>(R.id.flContainer).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvHintB).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.tvHintS).visibility = View.VISIBLE
        // Posted so that measured heights exist once layout has run; the icon then jumps to its
        // edit position without animation.
        post {
            measureHintMetrics()
            icon.translationY = iconOffsetY
        }
    }

    /**
     * 设置图标及其尺寸和左边距
     */
    fun setIcon(icon: Drawable?, offset: Int, editSize: Int, iconSize: Int) {
        if (icon != null) {
            this.icon.setImageDrawable(icon)
            this.icon.isVisible = true
            iconMarginView.isVisible = true
            this.icon.layoutParams?.run {
                // A custom size is applied only when both values are nonzero; otherwise the
                // layout's own icon size is kept.
                if (editSize != 0 && iconSize != 0) {
                    this.width = editSize
                    this.height = iconSize
                }
            }
            (iconMarginView.layoutParams as? ViewGroup.MarginLayoutParams)?.run {
                this.leftMargin = offset
            }
        } else {
            this.icon.isVisible = false
            iconMarginView.isVisible = false
        }
    }

    /**
     * 设置组件点击事件
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        super.setOnClickListener(listener)
        // The overlay click area is shown and wired only in click mode; otherwise the listener
        // sits on the whole view alone.
        if (enableClickMode) {
            findViewById<View>(R.id.viewClickArea).show()
            findViewById<View>(R.id.viewClickArea).setOnClickListener(listener)

        }
    }

    /**
     * 开启点击模式
     */
    private fun enterClickMode() {
        findViewById<ImageView>(R.id.ivLeftIcon).visibility = View.VISIBLE
        this.editText?.isEnabled = false
    }

    /**
     * 设置组件不可编辑
     */
    fun makeReadOnly() {
        this.editText?.isEnabled = false
        this.editText?.isFocusable = false
        this.editText?.isFocusableInTouchMode = false
        // The grey text color also marks the field as read-only, and making the big hint
        // unclickable blocks the switch to edit mode.
        this.editText?.setTextColor(getColorFromRID(R.color.color_888888))
        findViewById<TextView>(R.id.tvHintB).isClickable = false
    }

    /**
     * 默认先切换为编辑模式，再设置默认文本
     */
    fun setTextWithAnim(text: CharSequence?) {
        if (text.isNullOrEmpty()) return
        setTextWithAnimNoCheck(text)
    }

    /**
     * 先切换为编辑模式，再设置默认文本，且不检查默认文本是否为空
     */
    fun setTextWithAnimNoCheck(text: CharSequence?) {
        // The keyboard is suppressed because this is a programmatic fill rather than a user tap.
        showKeyboardOnEdit = false
        toEditMode()
        // Posted so the text is set after the animation starts. The cursor goes to the length of
        // the trimmed text, so "ab  " puts it at index 2, and clearFocus leaves the field without
        // focus.
        editText?.post {
            editText?.setText(text)
            if (text != null) {
                editText?.setSelection(editText?.text.toString().trim().count())
            }
            editText?.clearFocus()
        }

    }

    /**
     * 弹出键盘  方式2
     */
    private fun showSoftInput2(text: EditText) {
        // Focusability is restored first because makeReadOnly may have turned it off, and
        // requestFocus needs it.
        text.isFocusable = true
        text.isFocusableInTouchMode = true
        text.requestFocus()
        (text.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(
            text, 0
        )
    }


    /**
     * dp 转换成像素
     */
    private fun dpToPx(value: Float) =
        value * context.resources.displayMetrics.density + 0.5f


    /**
     * 动态控制底部的分割线和箭头是否存在
     */
    fun setDecorationVisible(visible: Boolean) {
        if (visible) {
            findViewById<View>(R.id.bottomLine).show()
            // The left icon comes back only in click mode, but it is hidden whenever decorations
            // are turned off.
            if(enableClickMode) {
                findViewById<ImageView>(R.id.ivLeftIcon).show()
            }
        } else {
            findViewById<View>(R.id.bottomLine).hide()
            findViewById<ImageView>(R.id.ivLeftIcon).hide()
        }
    }
}
