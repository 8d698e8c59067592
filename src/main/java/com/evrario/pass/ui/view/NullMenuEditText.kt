/*
 * An EditText that blocks copy, paste and other text actions. Long press and text selection are
 * turned off, the selection action mode is refused, and every context menu item is swallowed.
 */
package com.evrario.pass.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText

class NullMenuEditText constructor(context: Context, attrs: AttributeSet) : EditText(context, attrs) {

    init {
        isLongClickable = false
        setTextIsSelectable(false)
        customSelectionActionModeCallback = object : ActionMode.Callback {
            override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
                return false
            }

            override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
                // Returning false stops the selection action mode from being created, so no menu
                // appears.
                return false
            }

            override fun onDestroyActionMode(mode: ActionMode) {
            }

            override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
                return false
            }
        }
    }

    override fun onTextContextMenuItem(id: Int): Boolean {
        // Returning true reports every item as handled without calling super, so cut, copy and
        // paste do nothing.
        return true
    }
}
