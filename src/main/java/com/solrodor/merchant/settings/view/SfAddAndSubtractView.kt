/*
 * Provides a counter widget: a minus button, an editable number and a plus button. A single
 * current value lives in a local inside init and is shared by the two button handlers and the text
 * handler; the buttons step it within minSize and maxSize, and typed text is capped at maxSize.
 * After each change updateButtonState swaps both icons to grey out whichever end is reached.
 * setNumberChangeListener reports the trimmed text and last direction on each change, and
 * setNumber can suppress one report through needBack.
 */
package com.solrodor.merchant.settings.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.EditText
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.solrodor.merchant.R
import com.solrodor.merchant.common.dp2px
import com.solrodor.merchant.common.getColorFromRID
import com.solrodor.merchant.ext.afterTextChanged
import com.solrodor.merchant.ext.onSingleClick
class SfAddAndSubtractView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(
    context, attributeSet, defStyle
) {
    /**
     * Bounds read on every tap and typed value; typed text is capped only at maxSize.
     */
    var maxSize = 10
    var minSize = 1


    //是否需要返回，针对第一次进入页面或手动输入数字保存时
    var needBack = true


    //标识当前是否为增加还是减少（true为增加）
    private var increasing = true

    init {
        inflate(context, R.layout.layout_add_subtract_view, this)

        //预期最大值设置为10，最小设置为1
        //添加一个基本的操作，最小数不允许点击减号，而最大数点击加号时出现不可点击类似置灰
        val selectNumber = findViewById<EditText>(R.id.numberStr).text.toString().trim().toLong()
        var currentNum = selectNumber

        //1、点击增加数字，最大设置为10,达到最大数时，置灰；
        //2、大于1而小于10时，按钮变为可点击状态
        //3、小于10且大于1时，加减按钮均恢复到可以操作状态
        //4、最小设置为1，达到最小数时，减号按钮置灰；
        val addView = findViewById<ImageView>(R.id.ivAddView)
        // Steps up only while below maxSize; with maxSize 10, a tap at 9 gives 10 and greys the
        // plus icon, and later taps do nothing.
        addView.onSingleClick(200) {
            if (currentNum < maxSize) {
                currentNum++
                increasing = true
                // setText also fires the text handler below, which re-reads the same value, so
                // increasing is set first for the listener to see.
                findViewById<EditText>(R.id.numberStr)?.setText(currentNum.toString())
                updateButtonState(currentNum.toInt())
            }
        }

        val reduceView = findViewById<ImageView>(R.id.ivSubtractView)
        reduceView.onSingleClick(200) {
            if (currentNum > minSize) {
                currentNum--
                increasing = false
                findViewById<EditText>(R.id.numberStr)?.setText(currentNum.toString())
                updateButtonState(currentNum.toInt())
            }
        }
        val editText = findViewById<EditText>(R.id.numberStr)
        editText.afterTextChanged {
            // Empty text counts as minSize without being written back, so the field stays empty.
            currentNum = if (it.isNullOrEmpty()) {
                minSize.toLong()
            } else {
                it.toString().trim().toLong()
            }
            // With maxSize 10, typing 25 sets the value to 10 and rewrites the text, which fires
            // this handler again with 10 and stops.
            if (currentNum > maxSize) {
                currentNum = maxSize.toLong()
                findViewById<EditText>(R.id.numberStr)?.setText(currentNum.toString())
            }

            //设置光标位置在结尾
            editText.setSelection(editText.text.length)
            updateButtonState(currentNum.toInt())
        }
    }

    /**
     * 更新两个按钮的图标（可编辑，不可编辑）
     */
    private fun updateButtonState(i: Int) {
        // minSize is matched first, so when minSize equals maxSize only the minus icon is greyed.
        when (i) {
            //达到最小值,减号按钮置灰
            minSize -> {
                findViewById<ImageView>(R.id.ivSubtractView)?.setImageResource(
                    R.drawable.icon_unable_subtract
                )
                findViewById<ImageView>(R.id.ivAddView)?.setImageResource(R.drawable.icon_able_add)
            }
            //达到最大值，加号按钮置灰
            maxSize -> {
                findViewById<ImageView>(R.id.ivSubtractView)?.setImageResource(R.drawable.icon_able_subtract)
                findViewById<ImageView>(R.id.ivAddView)?.setImageResource(R.drawable.icon_unable_add)
            }
            //加减按钮均恢复到可操作状态
            else -> {
                findViewById<ImageView>(R.id.ivSubtractView)?.setImageResource(R.drawable.icon_able_subtract)
                findViewById<ImageView>(R.id.ivAddView)?.setImageResource(R.drawable.icon_able_add)
            }
        }
    }

    /**
     * 最大数量
     */
    fun setMaxNumberSize(max: Int) {
        maxSize = max
    }

    /**
     * 最小数量
     */
    fun setMinNumberSize(min: Int) {
        minSize = min
    }

    /**
     * 设置输入框的大小
     */
    fun setNumberTextSize(textSize: Float) {
        // The value passes through dp2px and is applied in pixel units.
        findViewById<EditText>(R.id.numberStr)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(textSize).toFloat())
    }

    /**
     * 设置输入框的颜色
     */
    fun setNumberTextColor(id: Int) {
        findViewById<EditText>(R.id.numberStr)?.setTextColor(getColorFromRID(id))
    }

    /**
     * 改变个数监听，返回--（1）个数；（2）是加还是减
     */
    fun setNumberChangeListener(callback: ((String, Boolean) -> Unit)?) {
        // Registers another after-change handler next to the one from init.
        findViewById<EditText>(R.id.numberStr)?.apply {
            afterTextChanged {
                if (needBack) {
                    callback?.invoke(it.toString().trim(), increasing)
                } else {
                    needBack = true
                }
            }
        }
    }

    /**
     * 设置输入框是否可输入
     */
    fun setNumberEnabled(enabled: Boolean) {
        // Blocks typing only; the plus and minus buttons still change the value.
        findViewById<EditText>(R.id.numberStr).isEnabled = enabled
    }

    /**
     * 直接通过设置个数，该过程不需要返回值
     */
    fun setNumber(text: String, needBack: Boolean?) {
        //如果为false则监听时返回暂时为空，仅首次使用，后不需。
        this.needBack = needBack ?: true
        // With needBack false, the change from this setText is not reported and the flag resets; a
        // null argument counts as true.
        findViewById<EditText>(R.id.numberStr)?.setText(text)
    }

}
