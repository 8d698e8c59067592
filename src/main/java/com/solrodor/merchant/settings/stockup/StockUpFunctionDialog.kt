/*
 * Shows a confirmation dialog whose image, title, message, message image and two buttons are each
 * shown or hidden from a ConfigModel. The companion show method builds the fragment, stores the
 * model and the two callbacks in plain fields, and passes it to the activity's showFragment.
 * onCreateView reads those fields once to fill the inflated layout and wires both buttons to run
 * their callback and then dismiss. onActivityCreated then sizes the dialog window to fill the
 * screen and sets its fade animation.
 */
package com.solrodor.merchant.settings.stockup

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.solrodor.merchant.R
import com.solrodor.merchant.ext.setVisible
import java.io.Serializable
import com.solrodor.merchant.ext.showFragment

class StockUpFunctionDialog : DialogFragment() {

    /**
     * Read only in onCreateView, so it must be set before the view is created; when null, every
     * view keeps the layout's own state and both buttons still dismiss.
     */
    var config : ConfigModel? = null
    /**
     * Called before dismiss when ok is tapped; when null the tap only dismisses.
     */
    var okCallback : (() -> Unit)? = null
    var cancelCallback : (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // DialogFragment applies setStyle only if it is called before the dialog is created, so it
        // stays in onCreate.
        setStyle(STYLE_NORMAL, R.style.Dialog)
        // Restored after the activity is recreated, it has lost its config and callbacks, so it
        // closes rather than show the layout's defaults with an ok button that does nothing.
        if (savedInstanceState != null) dismiss()
    }

    @SuppressLint("RtlHardcoded")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.layout_dialog_stock_up_function, container, false)
        val topImage = view.findViewById<ImageView>(R.id.functionDialogTopImage)
        val titleView = view.findViewById<TextView>(R.id.functionDialogTitle)
        val msgView = view.findViewById<TextView>(R.id.functionDialogMsg)
        val msgImage = view.findViewById<ImageView>(R.id.functionDialogMsgImage)
        val cancel = view.findViewById<TextView>(R.id.functionDialogCancelButton)
        val ok = view.findViewById<TextView>(R.id.functionDialogOkButton)
        val buttonLineView = view.findViewById<View>(R.id.functionDialogButtonLineView)

        // Both buttons follow the same order: the callback runs first, then the dialog dismisses,
        // whether or not a callback was given.
        cancel.setOnClickListener {
            cancelCallback?.invoke()
            dismiss()
        }

        ok.setOnClickListener {
            okCallback?.invoke()
            dismiss()
        }

        // Each optional part is hidden when its value is null, or null or empty for text, so a
        // model with only msg and okTitle shows just the message and one button.
        config?.apply {
            topImageResourceId?.also {
                topImage.setImageResource(it)
                topImage.setVisible(true)
            } ?: run {
                topImage.setVisible(false)
            }
            if (title.isNullOrEmpty()) {
                titleView.setVisible(false)
            }else {
                titleView.setVisible(true)
                titleView.text = title
            }
            if (msg.isNullOrEmpty()) {
                msgView.setVisible(false)
            }else {
                msgView.setVisible(true)
                msgView.text = msg
                // msgIsAlignmentCenter defaults to true, so the message is centred unless the
                // caller sets it false; the left case uses Gravity.LEFT, hence the RtlHardcoded
                // suppression.
                if (msgIsAlignmentCenter) {
                    msgView.gravity = Gravity.CENTER
                }else {
                    msgView.gravity = Gravity.LEFT
                }
            }


            msgImageResourceId?.also {
                msgImage.setImageResource(it)
                msgImage.setVisible(true)
            }?: run {
                msgImage.setVisible(false)
            }

            // A button is shown only when its title is non-empty, and its text is set even while
            // hidden; okTitle "OK" with cancelTitle null shows only ok.
            cancel.setVisible(cancelTitle.isNullOrEmpty().not())
            ok.setVisible(okTitle.isNullOrEmpty().not())
            cancel.text = cancelTitle
            ok.text = okTitle

            // The divider between the buttons appears only when both are visible.
            buttonLineView.setVisible(cancelTitle.isNullOrEmpty().not() && okTitle.isNullOrEmpty().not())

        }



        return view
    }



    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Runs after the dialog exists so its window can be centred, stretched to match the parent
        // in both directions and given the fade animation.
        dialog?.window?.apply {
            setGravity(Gravity.CENTER)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
            setWindowAnimations(R.style.LibraryAnimFade)
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object {
        fun show(
            activity: FragmentActivity,
            configModel: ConfigModel,
            tag : String?,
            okCallback : (() -> Unit)?,
            cancelCallback : (() -> Unit)?
        ) {
            // Config and callbacks live in plain fields, not fragment arguments, so a recreated
            // instance starts with them null and closes itself in onCreate.
            StockUpFunctionDialog().apply {
                this.config = configModel
                this.okCallback = okCallback
                this.cancelCallback = cancelCallback
            }.run {
                activity.showFragment(this, tag)
            }

        }
    }




    /**
     * Every field is optional, and a null or empty value hides the matching view.
     */
    class ConfigModel : Serializable {
        var topImageResourceId: Int? = null
        var title: String? = null

        /**
         * 是否居中对齐
         */
        var msgIsAlignmentCenter : Boolean = true
        var msg: String? = null
        var msgImageResourceId: Int? = null
        var cancelTitle: String? = null
        var okTitle: String? = null
    }


}
