package com.miravio.tools.lib.woodpecker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * The toolbox page: one field per switchable host (filled with the value in use), saved with the
 * submit button for the next start, and the H5 door, which opens a typed page address.
 */
class ToolsWoodpeckerFragment : Fragment() {

    private val hostFields = mutableMapOf<String, EditText>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val content = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        Woodpecker.instance.urlModels.forEach { model ->
            content.addView(TextView(context).apply { text = model.key })
            val field = EditText(context).apply {
                setText(Woodpecker.config.get(model.key, model.url))
            }
            hostFields[model.key] = field
            content.addView(field)
        }
        content.addView(Button(context).apply {
            text = "提交"
            setOnClickListener { submitHosts() }
        })
        val urlField = EditText(context).apply { hint = "H5 url" }
        content.addView(urlField)
        content.addView(Button(context).apply {
            text = "打开"
            setOnClickListener {
                val url = urlField.text.toString().trim()
                if (url.isNotEmpty()) Woodpecker.instance.openUrl(url)
            }
        })
        return ScrollView(context).apply { addView(content) }
    }

    private fun submitHosts() {
        val params = hostFields.mapValues { it.value.text.toString().trim() }.filterValues { it.isNotEmpty() }
        Woodpecker.config.enabled = true
        Woodpecker.config.setParams(params)
        Toast.makeText(requireContext(), "下次启动生效配置", Toast.LENGTH_SHORT).show()
    }

    companion object {
        fun attach(activity: FragmentActivity, containerId: Int) {
            activity.supportFragmentManager.beginTransaction()
                .replace(containerId, ToolsWoodpeckerFragment(), ToolsWoodpeckerFragment::class.java.name)
                .commit()
        }

        /**
         * The page has no inner steps, so the back key is left to the host.
         */
        fun handleBack(): Boolean = false
    }
}
