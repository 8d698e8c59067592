/*
 * Extends EditText with a clear icon at the right edge that shows while the field has focus and
 * holds text. Releasing a touch over the icon empties the field. A text watcher and a focus
 * listener, both set in initView, call setQuickDelDrawable and then pass each event on to the
 * optional mOnTextWatcher and mOnFocusListener. The quickDelEnabled flag, which setEnabled also
 * sets, turns the icon off entirely.
 */
package com.evrario.lib_ui_view_quickdel_edittext

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView

/**
 *  描述：内容自定义的输入框，点击灰色的“X"，内容一键清空
 *  使用：直接添加至xml中
 *  替换说明：ui_quick_del_edit_selector.xml为灰色的"X"点击选择器
 */
class QuickDelEditView : EditText {
    /**
     * 清除用的按钮
     */
    private var clearDrawable: Drawable? = null

    private var context: Context? = null

    /**
     * 是否开启删除键
     *
     * @param quickDelEnabled 默认开启
     */
    private var quickDelEnabled: Boolean = true//默认开启

    var mOnFocusListener:OnFocusListener?=null
    var mOnTextWatcher: OnTextWatcherListener? = null

    constructor(context: Context) : super(context) {
        this.context = context
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.context = context
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        this.context = context
        initView()
    }

    private fun initView() {
        // Every constructor sets context before it calls initView, so the !! does not meet null
        // here.
        clearDrawable = context?.resources!!.getDrawable(R.drawable.ui_quick_del_edit_selector)
        //设置文本监听
        addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                //内容变化监听
                mOnTextWatcher?.onTextChanged3(s,start,before,count)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                //内容前变化监听
                mOnTextWatcher?.beforeTextChanged3(s,start,count,after)
            }

            override fun afterTextChanged(s: Editable) {
                //内容后监听
                setQuickDelDrawable(true)
                //内容变化监听
                mOnTextWatcher?.afterTextChanged3(s)
            }
        })
        //焦点监听
        onFocusChangeListener = object :OnFocusChangeListener{
            // Assigning another OnFocusChangeListener from outside would replace this one, which
            // stops the icon updates and the forwarding; setOnFocusListener adds a listener
            // without that loss.
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                //焦点改变
                setQuickDelDrawable(hasFocus)
                mOnFocusListener?.onFocusChange2(v,hasFocus)
            }
        }
    }

    /**
     * 设置输入框是否可编辑
     *
     * @param enabled
     */
    override fun setEnabled(enabled: Boolean) {
        // Disabling also turns off the clear icon and enabling turns it back on, which overrides
        // any earlier setQuickDelEnable call.
        quickDelEnabled = enabled
        super.setEnabled(enabled)
    }

    fun setQuickDelEnable(enabled: Boolean) {
        // Only stores the flag; the icon changes on the next text or focus change.
        quickDelEnabled = enabled
    }

    /**
     * 处理文本内容长度为0的状态
     */
    fun setQuickDelDrawable(hasFocus: Boolean) {
        if (quickDelEnabled) {
            if (length() > 0 && hasFocus) {
                // The padding and bounds are raw pixels (20, and 40 by 40). The call replaces all
                // four compound drawables, so any left, top or bottom drawable is removed.
                compoundDrawablePadding = 20 //默认图标和输入内容间隔
                clearDrawable?.setBounds(0, 0, 40, 40) //设置删除的宽高
                setCompoundDrawables(null, null, clearDrawable, null) //设置删除的drawable
            } else {
                clearDrawables(true)
            }
        } else {
            setCompoundDrawables(null, null, null, null)
        }
    }

    /**
     * 是否清除
     *
     * @param isClear
     */
    fun clearDrawables(isClear: Boolean) {
        if (isClear) {
            setCompoundDrawables(null, null, null, null) //隐藏
        }
    }

    /**
     * 设置文本后刷新删除图标
     */
    override fun setText(text: CharSequence, type: BufferType) {
        super.setText(text, type)
        // super.setText runs afterTextChanged, which may show the icon; this call then hides it,
        // so text set from code leaves no icon. That includes the clear done in onTouchEvent.
        setQuickDelDrawable(false)
    }


    /**
     * 根据位置处理点击事件
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val drawable = compoundDrawables[2]
        // The hit area runs from width - totalPaddingRight to width - paddingRight, which covers
        // the right drawable plus compoundDrawablePadding; super still gets the event.
        if (event.action == MotionEvent.ACTION_UP && drawable != null && event.x > width - totalPaddingRight && event.x < width - paddingRight) {
            setText("")
        }
        return super.onTouchEvent(event)
    }

    fun setOnFocusListener(l: OnFocusListener) {
        mOnFocusListener = l
    }

    fun setOnTextWatcher(l: OnTextWatcherListener) {
        mOnTextWatcher = l
    }

    /**
     * 修改光标
     * 新版本使用系统方法，旧版本依靠反射实现
     *
     * @param drawableRID
     */
    override fun setTextCursorDrawable(drawableRID: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            super.setTextCursorDrawable(drawableRID)
            return
        }
        try {
            // Below API 29 the private TextView field is written by reflection; any failure is
            // ignored and the cursor stays as it was.
            val f = TextView::class.java.getDeclaredField("mCursorDrawableRes")
            f.isAccessible = true
            f[this] = drawableRID
        } catch (ignored: Exception) {
        }
    }

    ////////////////////////////////////焦点和内容监听//////////////////////////////////////////////
    //焦点
    interface OnFocusListener{
        fun onFocusChange2(v:View,hasFocus:Boolean)
    }
    //内容
    interface OnTextWatcherListener{
        //内容变化监听
        fun onTextChanged3(s: CharSequence, start: Int, before: Int, count: Int)
        //内容前变化监听
        fun beforeTextChanged3(s: CharSequence, start: Int, count: Int, after: Int)
        //内容后监听
        fun afterTextChanged3(s: Editable)
    }
}
