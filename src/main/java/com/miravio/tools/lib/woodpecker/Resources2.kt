package com.miravio.tools.lib.woodpecker

/**
 * The resources the woodpecker widgets inflate and look up, by group: each entry is the id in the
 * library's R (generated from the app's res folder).
 */
internal object Resources2 {

    object Ids {
        val etInfo = R.id.etInfo
        val etKey = R.id.etKey
        val etValue = R.id.etValue
        val itemFv = R.id.itemFv
        val ivArrowDown = R.id.ivArrowDown
        val ivDelCp = R.id.ivDelCp
        val llFileContent = R.id.llFileContent
        val tvEmpty = R.id.tvEmpty
    }

    object Layouts {
        val item_custom_param_view = R.layout.item_custom_param_view
        val layout_custom_file_view = R.layout.layout_custom_file_view
        val layout_empty_view = R.layout.layout_empty_view
        val layout_et_and_spinner = R.layout.layout_et_and_spinner
    }
}
