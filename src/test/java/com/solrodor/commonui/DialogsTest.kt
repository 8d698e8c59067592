package com.solrodor.commonui

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.evrario.lib.nxdesign.dialog.ButtonStyle
import com.evrario.lib.nxdesign.dialog.DialogBuilder
import com.evrario.lib.nxdesign.dialog.DialogButton
import com.solrodor.commonui.dialog.CommonDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DialogsTest {
    @After
    fun finishHosts() = TestHostActivity.finishAll()

    private val activity = TestHostActivity.start()

    @Test
    fun commonDialogOkButtonClosesAndCallsItsListener() {
        val clicks = mutableListOf<Int>()
        val dialog = CommonDialog.create(activity, "拨打电话", "10086", "确定", R.color.color_333333, "取消",
            DialogInterface.OnClickListener { _, which -> clicks.add(which) },
            DialogInterface.OnClickListener { _, which -> clicks.add(which) })
        dialog.show()
        assertEquals("拨打电话", dialog.findViewById<TextView>(R.id.common_dialog_title)!!.text.toString())

        dialog.findViewById<View>(R.id.common_dialog_ok)!!.performClick()
        assertEquals(listOf(DialogInterface.BUTTON_POSITIVE), clicks)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun singleButtonCommonDialogHasNoCancelAndRendersHtmlMessage() {
        val dialog = CommonDialog.create(activity, "上限<font color='#fc4747'>30</font><br>请清理", "我知道了", 0, null)
        dialog.show()
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.common_dialog_cancel)!!.visibility)
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.common_dialog_title)!!.visibility)
        assertEquals("上限30\n请清理", dialog.findViewById<TextView>(R.id.common_dialog_message)!!.text.toString())
        dialog.findViewById<View>(R.id.common_dialog_ok)!!.performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun builderDialogButtonsHandTheDialogToTheirCallbacks() {
        var pressed: DialogFragment? = null
        val dialog = DialogBuilder.create(activity)
            .setTitle("识别失败")
            .setMessage("请重新拍照")
            .addButton(DialogButton("取消", ButtonStyle.Normal))
            .addButton(DialogButton("重新拍照", ButtonStyle.Primary) { pressed = it })
            .build()
            .show()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(dialog.isAdded)

        val buttons = dialog.requireView().findViewById<LinearLayout>(R.id.nx_dialog_buttons)!!
        assertEquals(2, buttons.childCount)
        assertEquals("请重新拍照", dialog.requireView().findViewById<TextView>(R.id.nx_dialog_message)!!.text.toString())
        buttons.getChildAt(1).performClick()
        assertSame(dialog, pressed)
        assertTrue(dialog.isAdded)

        // a button without a callback just closes the dialog
        buttons.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isAdded)
    }
}
