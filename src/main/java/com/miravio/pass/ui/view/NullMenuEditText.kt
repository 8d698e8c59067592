/*
 * EditText that suppresses long-press, text selection and the context menu. It blocks cut, copy
 * and paste both through the action-mode callback and through context-menu item handling.
 */
package com.miravio.pass.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText

/**
 * 屏蔽点击空EditText长按粘贴框
 */
class NullMenuEditText(context: Context, attrs: AttributeSet) : EditText(context, attrs) {

    init {
        // 屏蔽无文本长按粘贴
        this.isLongClickable = false
        // 屏蔽选择文字弹框
        this.setTextIsSelectable(false)

        // 彻底屏蔽menu
        this.customSelectionActionModeCallback = object : ActionMode.Callback {
            // Returning false here stops the selection action mode from starting at all.
            override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
                return false
            }

            override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
                return false
            }

            override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
                return false
            }

            override fun onDestroyActionMode(mode: ActionMode) {

            }
        }
    }

    /**
     * Every context-menu item is reported as handled without calling super, so cut, copy, paste
     * and similar actions do nothing.
     */
    override fun onTextContextMenuItem(id: Int): Boolean {
        // 彻底屏蔽menu
        return true
    }

}
