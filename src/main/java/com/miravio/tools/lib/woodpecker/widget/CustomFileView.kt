/*
 * Shows a file tree. Each instance inflates a header ItemFileView for one file and, for a
 * directory, recursively adds one CustomFileView per child into llFileContent, indented by 20dp.
 * The whole subtree is built at once inside bindFile, so a deep directory creates all its views
 * immediately. Clicking a header switches its child container between shown and hidden. Each
 * bindFile call appends children again, so it should be called once per instance.
 */
package com.miravio.tools.lib.woodpecker.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.miravio.tools.lib.woodpecker.R
import com.miravio.tools.lib.woodpecker.util.DensityUtil
import java.io.File

internal class CustomFileView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    init {
        View.inflate(context, R.layout.layout_custom_file_view, this)
    }

    fun bindFile(file: File) {
        findViewById<ItemFileView>(R.id.itemFv).bindFile(file)
        findViewById<ItemFileView>(R.id.itemFv).setOnClickListener {
            toggleContent()
        }
        if (file.isDirectory) {
            addChildFiles(file)
        }
    }

    private fun addChildFiles(file: File) {
        // listFiles returns null when the directory cannot be read, and that case is treated like
        // having no children.
        val list = file.listFiles() ?: return
        if (list.size == 0) {
            return
        }
        list.forEach {
            val file = CustomFileView(context)
            file.bindFile(it)
            // LinearLayout params match the llFileContent container; each nesting level adds
            // another 20dp, so a grandchild sits 40dp in.
            val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            layoutParams.marginStart = DensityUtil.dp2px(context, 20f)
            findViewById<LinearLayout>(R.id.llFileContent).addView(file, layoutParams)
        }
    }

    private fun toggleContent() {
        // Headers that ItemFileView does not report as expandable never toggle.
        if (!findViewById<ItemFileView>(R.id.itemFv).isExpandable()) {
            return
        }
        if (findViewById<LinearLayout>(R.id.llFileContent).childCount <= 0) {
            return
        }
        // Only VISIBLE and GONE are switched; an INVISIBLE container stays as it is.
        if (findViewById<LinearLayout>(R.id.llFileContent).visibility == View.VISIBLE) {
            findViewById<LinearLayout>(R.id.llFileContent).visibility = View.GONE
        } else if (findViewById<LinearLayout>(R.id.llFileContent).visibility == View.GONE) {
            findViewById<LinearLayout>(R.id.llFileContent).visibility = View.VISIBLE
        }
    }
}
