package com.solrodor.merchant.mainpagenew

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.solrodor.merchant.R
import com.solrodor.merchant.model.InfoModel

/**
 * The damage compensation of an order: the entry's label and its full text.
 */
class DamageDetailFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_compensation_info, container, false)
        view.findViewById<TextView>(R.id.tv_compensation_title).text = arguments?.getString(KEY_TITLE) ?: ""
        view.findViewById<TextView>(R.id.tv_compensation_content).text = arguments?.getString(KEY_CONTENT) ?: ""
        view.findViewById<View>(R.id.iv_compensation_close).setOnClickListener { dismiss() }
        return view
    }

    companion object {
        private const val KEY_ORDER_ID = "orderId"
        private const val KEY_TITLE = "title"
        private const val KEY_CONTENT = "content"

        fun newInstance(orderId: String?, infoModel: InfoModel): DamageDetailFragment =
            DamageDetailFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_ORDER_ID, orderId)
                    putString(KEY_TITLE, infoModel.label ?: "")
                    putString(KEY_CONTENT, infoModel.info ?: infoModel.content ?: "")
                }
            }
    }
}
