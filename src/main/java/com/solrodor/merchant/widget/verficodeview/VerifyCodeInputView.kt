/*
 * Renders a fixed number of verification-code cells over one edit text, read from styled
 * attributes. The typed text is mirrored one character per cell, and the underline colour marks
 * each cell as filled, active or empty. Every change is first handled internally, by truncating or
 * redrawing the cells, and then forwarded to an optional external TextWatcher. The cell list built
 * in init is shared with setTextCells, which indexes it by position.
 */
package com.solrodor.merchant.widget.verficodeview

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.miravio.pass.ui.view.NullMenuEditText
import com.solrodor.merchant.R

class VerifyCodeInputView(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {
    private var inputListener: TextWatcher? = null
    private var cellList: MutableList<RelativeLayout> = mutableListOf()
    /**
     * Set once in init. It fixes how many cells and dividers are built and the most characters the
     * input keeps.
     */
    private var cellCount = 0
    private var dividerWidth = 0F
    private var lineHeight = 0F
    private var textSize = 0F
    private var textColor = 0
    private var activeLineColor = 0
    private var lineColor = 0
    private var filledLineColor = 0
    private var autoShowKeyboard = false;

    fun setInputListener(listener: TextWatcher) {
        this.inputListener = listener
    }

    init {
        val rootView = View.inflate(context, R.layout.view_verifycode_input, null)
        addView(rootView)

        val styledAttrs = context.obtainStyledAttributes(attrs,
                R.styleable.VerifyCodeInputView)
        // Attributes are read by index into the styleable array, and each default applies when
        // that attribute is absent, for example 10 cells and a 29-pixel divider width. recycle()
        // must come after the last read.
        cellCount = styledAttrs.getInt(0, 10)
        dividerWidth = styledAttrs.getDimension(1, 29F)
        lineHeight = styledAttrs.getDimension(7, 6F)
        textSize = styledAttrs.getDimension(3, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20F, resources.displayMetrics))
        textColor = styledAttrs.getColor(2, resources.getColor(R.color.color_333333_to_222222))
        activeLineColor = styledAttrs.getColor(4, resources.getColor(R.color.color_main_theme))
        lineColor = styledAttrs.getColor(5, resources.getColor(R.color.color_f7f8f9))
        filledLineColor = styledAttrs.getColor(6, resources.getColor(R.color.color_f7f8f9))
        autoShowKeyboard = styledAttrs.getBoolean(8, true)
        styledAttrs.recycle()

        // Every cell after the first is preceded by a fixed-width divider, so n cells give n - 1
        // dividers.
        repeat(cellCount) {
            if (it != 0) {
                val divider = View(context)
                rootView.findViewById<LinearLayout>(R.id.ll_verifycode_input).addView(divider)
                // Layout params are adjusted after addView because the LinearLayout assigns its
                // own LinearLayout.LayoutParams at that point; this is also why the weight cast
                // below succeeds.
                divider.layoutParams.width = dividerWidth.toInt()
                divider.layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT
            }

            val textCell = getTextCell()
            rootView.findViewById<LinearLayout>(R.id.ll_verifycode_input).addView(textCell)
            // A width of 0 with weight 1 makes all cells share the width left after the dividers
            // equally.
            textCell.layoutParams.width = 0
            textCell.layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT
            (textCell.layoutParams as LinearLayout.LayoutParams).weight = 1F
            // The first cell starts highlighted, which is the same result setTextCells gives for
            // empty text.
            if (it == 0) {
                textCell.findViewById<View>(R.id.view_verifycode_line).setBackgroundColor(activeLineColor)
            }
            cellList.add(textCell)
        }

        // Tapping moves the cursor to the end, so typing always extends the text at its end and
        // the cells fill from left to right.
        rootView.findViewById<NullMenuEditText>(R.id.et_verifycode_input).setOnClickListener { rootView.findViewById<NullMenuEditText>(R.id.et_verifycode_input).setSelection(rootView.findViewById<NullMenuEditText>(R.id.et_verifycode_input).text.length) }
        rootView.findViewById<NullMenuEditText>(R.id.et_verifycode_input).addTextChangedListener(object:TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val text = s.toString()
                if (text.length > cellCount) {
                    // Cut the input back to the number of cells
                    val substring = s.toString().substring(0, cellCount)
                    // setText fires this watcher again with the shortened text, which takes the
                    // else branch and redraws the cells. The outer call then still forwards the
                    // original event to inputListener.
                    rootView.findViewById<NullMenuEditText>(R.id.et_verifycode_input).setText(substring)
                    rootView.findViewById<NullMenuEditText>(R.id.et_verifycode_input).setSelection(substring.length)
                } else {
                    setTextCells(s.toString())
                }
                inputListener?.onTextChanged(s, start, before, count)
            }

            override fun afterTextChanged(s: Editable) {
                inputListener?.afterTextChanged(s)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                inputListener?.beforeTextChanged(s, start, count, after)
            }
        })
        if(autoShowKeyboard) {
            showKeyboard()
        }
    }

    /**
     * The body runs 100 ms later on the main thread. Here rootView is the view's root view, and
     * the edit text is looked up from it at that time, not during init.
     */
    private fun showKeyboard() {
        Handler(Looper.getMainLooper()).postDelayed({
            val inputmanger = rootView.findViewById<NullMenuEditText>(R.id.et_verifycode_input).context
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputmanger.showSoftInput(rootView.findViewById<NullMenuEditText>(R.id.et_verifycode_input), 0)
        }, 100)
    }

    /**
     * Each cell is inflated fresh. Its text size is applied in pixels, and its underline gets
     * the resting colour and the configured thickness.
     */
    private fun getTextCell(): RelativeLayout {
        val retRelativeLayout = View.inflate(context, R.layout.view_verifycode_cell, null) as RelativeLayout
        with(retRelativeLayout) {
            findViewById<TextView>(R.id.tv_verifycode_cell).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            findViewById<TextView>(R.id.tv_verifycode_cell).setTextColor(textColor)
            findViewById<View>(R.id.view_verifycode_line).setBackgroundColor(lineColor)
            findViewById<View>(R.id.view_verifycode_line).layoutParams.height = lineHeight.toInt()

        }
        return retRelativeLayout
    }

    /**
     * Example with cellCount 4 and str "12": cells 0 and 1 show '1' and '2' with the filled
     * colour, cell 2 is empty with the active colour, and cell 3 is empty with the resting colour.
     * When str fills every cell, no cell is active.
     */
    private fun setTextCells(str: String) {
        val charArr = str.toCharArray()
        val currentStrLen = str.length
        repeat(cellCount) {
            if (it < currentStrLen) {
                cellList[it].findViewById<TextView>(R.id.tv_verifycode_cell).setText(charArr[it].toString())
                cellList[it].findViewById<View>(R.id.view_verifycode_line).setBackgroundColor(filledLineColor)
            } else if (it == currentStrLen && it < cellCount) {
                cellList[it].findViewById<TextView>(R.id.tv_verifycode_cell).setText("")
                cellList[it].findViewById<View>(R.id.view_verifycode_line).setBackgroundColor(activeLineColor)
            } else {
                cellList[it].findViewById<TextView>(R.id.tv_verifycode_cell).setText("")
                cellList[it].findViewById<View>(R.id.view_verifycode_line).setBackgroundColor(lineColor)
            }
        }
    }


}
