package com.solrodor.merchant.smart

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.amap.api.services.core.PoiItem

/**
 * Lists the places that match a recognised address so the user picks one; "搜索更多" refines the
 * search on the suggestion screen and "地图选点" opens the map search.
 */
class SmartSugFragment : DialogFragment() {

    private var address: String? = null
    private var pois: List<PoiItem> = emptyList()
    private var onRefine: (() -> Unit)? = null
    private var onMap: (() -> Unit)? = null
    private var onPick: ((PoiItem) -> Unit)? = null

    fun show(
        address: String?,
        pois: List<PoiItem>,
        activity: Activity,
        fragmentManager: FragmentManager,
        onRefine: () -> Unit,
        onMap: () -> Unit,
        onPick: (PoiItem) -> Unit
    ) {
        this.address = address
        this.pois = pois
        this.onRefine = onRefine
        this.onMap = onMap
        this.onPick = onPick
        if (!activity.isFinishing && !isAdded) {
            show(fragmentManager, SmartSugFragment::class.java.name)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val titles = pois.map { poi ->
            if (poi.snippet.isNullOrEmpty()) poi.title ?: "" else "${poi.title ?: ""}\n${poi.snippet}"
        }.toTypedArray()
        return AlertDialog.Builder(requireContext())
            .setTitle(address ?: "")
            .setItems(titles) { _, which -> pois.getOrNull(which)?.let { onPick?.invoke(it) } }
            .setPositiveButton("地图选点") { _, _ -> onMap?.invoke() }
            .setNegativeButton("搜索更多") { _, _ -> onRefine?.invoke() }
            .create()
    }
}
