package com.solrodor.commonui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.solrodor.commonui.pager.TabDrawer

/**
 * The tab strip of a tab pager: one TabView per page, the selected one in the selected colour
 * (bold when asked) with an indicator below it, an underline along the bottom and dividers between
 * the tabs. A tap selects the page; sizes are in px.
 */
class PagerTabs @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : HorizontalScrollView(context, attrs) {

    private val container = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var viewPager: ViewPager? = null

    private var selected = 0

    private var indicatorColor = Color.parseColor("#FF6B00")
    private var indicatorHeight = 6
    private var solidIndicatorWidth = 60
    private var solidIndicator = false
    private var underlineColor = Color.TRANSPARENT
    private var underlineHeight = 0
    private var dividerColor = Color.TRANSPARENT
    private var textColorN = Color.parseColor("#999999")
    private var textColorS = Color.parseColor("#333333")
    private var textSize = 42
    private var selectedBold = false
    private var tabPaddingTB = 0
    private var tabPaddingLR = 30
    private var shouldExpand = false
    private var typeface: Typeface? = null
    private var typefaceStyle = Typeface.NORMAL

    /** Text size (sp) and colour of the tabs' second line, and the space above it (px). */
    var exTextSize = 11
    var exTextColorN = Color.parseColor("#999999")
    var exTextPadding = 0

    /** Draws the indicator instead of the plain bar when set. */
    var tabDrawer: TabDrawer? = null

    init {
        isHorizontalScrollBarEnabled = false
        isFillViewport = true
        setWillNotDraw(false)
        addView(container, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setIndicatorColor(color: Int) { indicatorColor = color; invalidate() }
    fun setIndicatorHeight(height: Int) { indicatorHeight = height; invalidate() }
    fun setSolidIndicatorWidth(width: Int) { solidIndicatorWidth = width; invalidate() }
    fun setSolidIndicator(solid: Boolean) { solidIndicator = solid; invalidate() }
    fun setUnderlineColor(color: Int) { underlineColor = color; invalidate() }
    fun setUnderlineHeight(height: Int) { underlineHeight = height; invalidate() }
    fun setDividerColor(color: Int) { dividerColor = color; invalidate() }
    fun setTextColorN(color: Int) { textColorN = color; updateTabStyles() }
    fun setTextColorS(color: Int) { textColorS = color; updateTabStyles() }
    fun setTextSize(size: Int) { textSize = size; updateTabStyles() }
    fun setTabSelectedBold(bold: Boolean) { selectedBold = bold; updateTabStyles() }
    fun setTabPaddingTB(padding: Int) { tabPaddingTB = padding; updateTabStyles() }
    fun setTabPaddingLR(padding: Int) { tabPaddingLR = padding; updateTabStyles() }
    fun setShouldExpand(expand: Boolean) { shouldExpand = expand; updateTabStyles() }

    fun setTypeface(typeface: Typeface?, style: Int) {
        this.typeface = typeface
        typefaceStyle = style
        updateTabStyles()
    }

    /**
     * Follows the pager (null: no pager yet) and selects the page.
     */
    fun setViewPager(pager: ViewPager?, position: Int) {
        viewPager = pager
        selected = position
        pager?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                select(position)
            }
        })
        updateTabStyles()
    }

    /**
     * The tab typeface and style (null, 0: the default face, normal); the pager is attached by
     * setViewPager.
     */
    fun setup(typeface: Typeface?, style: Int) = setTypeface(typeface, style)

    /**
     * Rebuilds the tabs from the titles and second lines (null: none).
     */
    fun setTabs(titles: List<String>, subtitles: List<String?> = emptyList()) {
        container.removeAllViews()
        titles.forEachIndexed { i, title ->
            val tab = TabView(context)
            tab.getmTextView().text = title
            tab.setExText(subtitles.getOrNull(i))
            tab.setOnClickListener {
                viewPager?.currentItem = i
                select(i)
            }
            container.addView(tab)
        }
        if (selected >= titles.size) selected = 0
        updateTabStyles()
    }

    fun getTabCount(): Int = container.childCount

    fun getTab(position: Int): TabView? = container.getChildAt(position) as? TabView

    fun getSelectedPosition(): Int = selected

    private fun select(position: Int) {
        selected = position
        updateTabStyles()
        getTab(position)?.let { smoothScrollTo(it.left - (width - it.width) / 2, 0) }
    }

    private fun updateTabStyles() {
        for (i in 0 until container.childCount) {
            val tab = container.getChildAt(i) as? TabView ?: continue
            tab.layoutParams = if (shouldExpand) {
                LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
            } else {
                LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
            }
            tab.setPadding(tabPaddingLR, tabPaddingTB, tabPaddingLR, tabPaddingTB)
            val isSelected = i == selected
            tab.getmTextView().apply {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, this@PagerTabs.textSize.toFloat())
                setTextColor(if (isSelected) textColorS else textColorN)
                val style = if (isSelected && selectedBold) Typeface.BOLD else typefaceStyle
                setTypeface(this@PagerTabs.typeface, style)
            }
            tab.getmExTextView().apply {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, exTextSize.toFloat())
                setTextColor(if (isSelected) textColorS else exTextColorN)
                setPadding(0, exTextPadding, 0, 0)
            }
            tab.isSelected = isSelected
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (container.childCount == 0) return
        val h = height.toFloat()
        if (underlineHeight > 0) {
            paint.color = underlineColor
            canvas.drawRect(0f, h - underlineHeight, container.width.toFloat(), h, paint)
        }
        if (dividerColor ushr 24 != 0) {
            paint.color = dividerColor
            for (i in 0 until container.childCount - 1) {
                val tab = container.getChildAt(i)
                canvas.drawRect(tab.right.toFloat(), h / 4, tab.right + 1f, h * 3 / 4, paint)
            }
        }
        val tab = getTab(selected) ?: return
        var left = tab.left.toFloat()
        var right = tab.right.toFloat()
        if (solidIndicator) {
            val center = (left + right) / 2
            left = center - solidIndicatorWidth / 2f
            right = center + solidIndicatorWidth / 2f
        }
        paint.color = indicatorColor
        val top = h - indicatorHeight
        val drawer = tabDrawer
        if (drawer != null) {
            drawer.draw(left, top, right, h, tab, paint, canvas)
        } else {
            canvas.drawRect(left, top, right, h, paint)
        }
    }
}
