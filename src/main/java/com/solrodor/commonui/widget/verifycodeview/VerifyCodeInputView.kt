/*
 * Builds a row of code-digit cells from XML attributes and mirrors the text of one edit field into
 * them. In init, the attributes are read once, the layout is inflated, cells and spacers are
 * built, and a TextWatcher is attached. After that, every text change either trims over-long input
 * or redraws the cells through setTextCells. Each TextWatcher callback is then passed on to the
 * optional listener from setInputListener. Sizes and colours are fixed when the view is
 * constructed, so later attribute changes do not affect cells that already exist.
 */
package com.solrodor.commonui.widget.verifycodeview

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.solrodor.commonui.R
import kotlinx.android.synthetic.main.view_verifycode_input.view.*

/**
 * @description: 验证码输入视图
 */
class VerifyCodeInputView(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {
    // Null until setInputListener is called, and the safe calls below skip forwarding while it is
    // null.
    private var inputListener: TextWatcher? = null

    // 验证码位数
    private var codeLength = 0
    // codeSpacing and lineHeight come from getDimension in pixels, and their fallbacks of 29 and 6
    // are used as raw pixels, while codeTextSize's fallback is converted from 20dp.
    private var codeSpacing = 0f
    private var lineHeight = 0f
    private var codeTextSize = 0f

    // 码字符颜色
    private var codeTextColor = 0

    // 获取焦点的下划线颜色
    private var currentLineColor = 0

    // 空的下划线颜色
    private var emptyLineColor = 0

    // 已填入数字的下划线颜色
    private var filledLineColor = 0
    // The list is ordered by digit position, so cells[i] shows character i of the text; spacers
    // are not stored here.
    private val cells: MutableList<RelativeLayout> = ArrayList()

    // 是否需要自动打开输入法
    private var needAutoKeyboard = false
    // Runs 100 ms later on the main thread, after init has returned, and looks the edit field up
    // through rootView.
    private fun showKeyboard() {
        Handler(Looper.getMainLooper()).postDelayed({
            val et_edit = rootView.et_verifycode_input
            val inputMethodManager = et_edit.context.getSystemService(
                Context.INPUT_METHOD_SERVICE
            ) as InputMethodManager
            inputMethodManager.showSoftInput(
                rootView.et_verifycode_input,
                0
            )
        }, 100)
    }

    init {
        val load = View.inflate(context, R.layout.view_verifycode_input, null)
        this.addView(load)

        //获得这个控件对应的属性。
        val a = context.obtainStyledAttributes(attrs, R.styleable.VerifyCodeInputView)
        // With no attribute set, 10 cells are built.
        codeLength = a.getInt(R.styleable.VerifyCodeInputView_codeLength, 10)
        codeSpacing = a.getDimension(R.styleable.VerifyCodeInputView_codeSpacing, 29.toFloat())
        lineHeight = a.getDimension(R.styleable.VerifyCodeInputView_lineHeight, 6.toFloat())
        codeTextSize = a.getDimension(
            R.styleable.VerifyCodeInputView_codeTextSize,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.toFloat(), resources.displayMetrics)
        )
        codeTextColor = a.getColor(
            R.styleable.VerifyCodeInputView_codeTextColor,
            resources.getColor(R.color.color_333333)
        )
        currentLineColor = a.getColor(
            R.styleable.VerifyCodeInputView_currentLineColor,
            resources.getColor(R.color.color_fc4747)
        )
        emptyLineColor = a.getColor(
            R.styleable.VerifyCodeInputView_emptyLineColor,
            resources.getColor(R.color.color_f7f8f9)
        )
        filledLineColor = a.getColor(
            R.styleable.VerifyCodeInputView_filledLineColor,
            resources.getColor(R.color.color_f7f8f9)
        )
        needAutoKeyboard = a.getBoolean(R.styleable.VerifyCodeInputView_needAutoKeyboard, true)
        a.recycle()
        // For codeLength n this adds n cells and n-1 spacers, so 4 gives 7 children; cells have
        // width 0 and weight 1, so they split the width left after the fixed spacers equally.
        for (i in 0 until codeLength) {
            if (i != 0) {
                val space = View(context)
                load.ll_verifycode_input.addView(space)
                // The size is set after addView because the parent assigns the layout params when
                // the view is added; before that, layoutParams would be null here.
                space.layoutParams.width = codeSpacing.toInt()
                space.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            val textCell = getTextCell()
            load.ll_verifycode_input.addView(textCell)
            textCell.layoutParams.width = 0
            textCell.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            (textCell.layoutParams as LinearLayout.LayoutParams).weight = 1f
            // The first cell starts with the current-line colour because that is where the first
            // digit will go.
            if (i == 0) {
                textCell.findViewById<View>(R.id.view_verifycode_line).setBackgroundColor(currentLineColor)
            }
            cells.add(textCell)
        }

        // 点击Edittext使光标在末尾
        load.et_verifycode_input.setOnClickListener {
            load.et_verifycode_input.setSelection(
                load.et_verifycode_input.text.length
            )
        }
        load.et_verifycode_input.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
                inputListener?.beforeTextChanged(s, start, count, after)
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                val content = s.toString()
                // 处理粘贴超长字符串的问题
                if (content.length > codeLength) {
                    val newContent = content.substring(0, codeLength)
                    load.et_verifycode_input.setText(newContent)
                    load.et_verifycode_input.setSelection(newContent.length)
                } else {
                    setTextCells(content)
                }
                // The text is forwarded after the internal handling, even when it was too long and
                // has been replaced.
                inputListener?.onTextChanged(s, start, before, count)
            }

            override fun afterTextChanged(s: Editable) {
                inputListener?.afterTextChanged(s)
            }
        })
        if (needAutoKeyboard) {
            showKeyboard()
        }
    }


    /**
     * 获取单个验证码单元视图，含有一个TextView文字显示，底下有一个长线
     */
    private fun getTextCell(): RelativeLayout {
        val cell = inflate(context, R.layout.view_verifycode_cell, null) as RelativeLayout
        cell.findViewById<TextView>(R.id.tv_verifycode_cell).setTextSize(TypedValue.COMPLEX_UNIT_PX, codeTextSize)
        cell.findViewById<TextView>(R.id.tv_verifycode_cell).setTextColor(codeTextColor)
        cell.findViewById<View>(R.id.view_verifycode_line).setBackgroundColor(emptyLineColor)
        val line = cell.findViewById<View>(R.id.view_verifycode_line)
        line.layoutParams.height = lineHeight.toInt()
        return cell
    }

    /**
     * 设置验证码单元视图里边的验证码内容
     */
    private fun setTextCells(content: String) {
        val chars = content.toCharArray()
        val size = content.length
        // Cells before size get their character and the filled colour, the cell at index size gets
        // the current colour, and later cells are cleared. For example, codeLength 4 and "12" give
        // "1", "2", current, empty; a full code leaves no cell with the current colour.
        for (i in 0 until codeLength) {
            if (i < size) {
                val textView = cells[i].findViewById<TextView>(R.id.tv_verifycode_cell)
                textView.text = chars[i].toString()
                cells[i].findViewById<View>(R.id.view_verifycode_line).setBackgroundColor(filledLineColor)
            } else {
                //针对删除的情况，将当前的子一项设置为获得焦点的
                if (i == size && i < codeLength) {
                    val textView = cells[i].findViewById<TextView>(R.id.tv_verifycode_cell)
                    textView.text = ""
                    cells[i].findViewById<View>(R.id.view_verifycode_line).setBackgroundColor(currentLineColor)
                } else {
                    val textView = cells[i].findViewById<TextView>(R.id.tv_verifycode_cell)
                    textView.text = ""
                    cells[i].findViewById<View>(R.id.view_verifycode_line).setBackgroundColor(emptyLineColor)
                }
            }
        }
    }

    // Setting a listener replaces the previous one, so only one external watcher receives
    // callbacks.
    fun setInputListener(inputListener: TextWatcher) {
        this.inputListener = inputListener
    }
}
