/*
 * A FrameLayout that inflates a password field with a toggle button and switches the field between
 * masked and plain text. Either constructor runs the same setup: inflate the layout, configure the
 * field through the editor getter, build the method maps, then wire the toggle. The field is
 * looked up by id on every access, so it exists only after inflation.
 */
package com.miravio.pass.ui.view

import android.content.Context
import android.text.Editable
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.method.TransformationMethod
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.miravio.pass.ui.R
import com.solrodor.commonui.widget.QuickDelEditView

/**
 * 密码输入框，支持切换明文/密文显示
 */
@Suppress("unused")
class PasswordEditor : FrameLayout {
    /**
     * Keyed by the shared TransformationMethod singletons, so lookups match those exact instances.
     */
    private lateinit var  availTypeMap:HashMap<TransformationMethod,TransformationMethod>
    private lateinit var btnResMap:HashMap<TransformationMethod,Int>

    constructor(context: Context) : super(context){
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
       initView(context)
    }

    private  fun initView( context:Context){
        // Must come first, because editor and the toggle button are found by id inside this
        // inflated layout.
        inflate(context, R.layout.lib_pass_custom_password_editor,this)
        editor.setQuickDelEnable(false)
        initTypeMaps()
        setupVisibilityToggle()
    }
    /**
     * 初始化类型映射表
     */
    private fun initTypeMaps(){
        //可切换类型配置
        availTypeMap= HashMap()
        availTypeMap[HideReturnsTransformationMethod.getInstance()] = PasswordTransformationMethod.getInstance()
        availTypeMap[PasswordTransformationMethod.getInstance()] = HideReturnsTransformationMethod.getInstance()
        //按钮资源配置
        btnResMap=HashMap()
        btnResMap[HideReturnsTransformationMethod.getInstance()] = R.drawable.lib_pass_icon_input_visible
        btnResMap[PasswordTransformationMethod.getInstance()] = R.drawable.lib_pass_icon_input_invisible
    }
    /** 可见性切换 */
    private fun setupVisibilityToggle(){
        //默认为不可见
        val editor= editor
        // Starts masked, so the first tap on the button reveals the text.
        editor.transformationMethod = PasswordTransformationMethod.getInstance()
        //密码可见性按钮
        val btnSwitchVisible = findViewById<ImageView>(R.id.btnSwitchVisible)!!
        btnSwitchVisible.setOnClickListener {
            //当前状态
            val currentMethod= editor.transformationMethod
            //当前为密文时切换为明文，否则切换回密文
            if (PasswordTransformationMethod.getInstance() == currentMethod) {
                editor.transformationMethod =  HideReturnsTransformationMethod.getInstance()
                btnSwitchVisible.setImageResource(R.drawable.lib_pass_icon_input_invisible)
                //切换可见的时候重新设置选择位置
                editor.setSelection(editor.text.length)
            } else {
                editor.transformationMethod = PasswordTransformationMethod.getInstance()
                btnSwitchVisible.setImageResource(R.drawable.lib_pass_icon_input_visible)
                //切换可见的时候重新设置选择位置
                editor.setSelection(editor.text.length)
                editor.setSelection(editor.text.length)
            }
        }

    }
    //获取输入框
    val editor:  QuickDelEditView
    get() {
        // Resolved by id on every call rather than cached.
        return findViewById(R.id.editPasswordEt)!!
    }

    //获取输入文本  如果文本不存在注意兼容返回可以空文本
    val editableText: Editable
        get() {
            val view: QuickDelEditView? = findViewById(R.id.editPasswordEt)
            val editableText = view?.editableText
            // Falls back to a new empty Editable when the field is not found, so callers never
            // receive null.
            return editableText ?: Editable.Factory.getInstance().newEditable("")
        }
}
