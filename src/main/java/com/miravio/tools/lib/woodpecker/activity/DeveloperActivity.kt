/*
 * Lists the UrlModel entries received in the intent extra "data" and collects each row's edited
 * value into `params`, keyed by type. Tapping submit turns Woodpecker's config on, stores the
 * params in it and shows a toast. Two seconds later it kills the process, so the new settings take
 * effect on the next launch. loadUrls must run before setupRecycler because the adapter is filled
 * from `urls`.
 */
package com.miravio.tools.lib.woodpecker.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView
import com.miravio.tools.lib.woodpecker.R
import com.miravio.tools.lib.woodpecker.Woodpecker
import com.miravio.tools.lib.woodpecker.adapter.UrlAdapter
import com.miravio.tools.lib.woodpecker.util.TextColorUtils
import com.miravio.tools.lib.woodpecker.model.UrlModel

class DeveloperActivity : AppCompatActivity() {

    companion object {
    }

    private lateinit var adapter: UrlAdapter
    private lateinit var urls: MutableList<UrlModel>
    /**
     * Holds one value per type; a later edit or set for the same type overwrites the earlier one.
     */
    private val params = mutableMapOf<String, String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_developer)
        findViewById<ImageView?>(R.id.ivBack)?.setOnClickListener {
            finish()
        }
        loadUrls()
        setupRecycler()
        findViewById<TextView>(R.id.submitTv).setOnClickListener {
            Woodpecker.config.enabled = true
            Woodpecker.config.setParams(params)
            TextColorUtils.showToast("2s后退出应用程序，下次启动生效配置", this@DeveloperActivity)
            // The exit is posted on the button's view so the toast can show before the process
            // dies.
            it.postDelayed(ExitRunnable, 2000)
        }
    }

    private fun loadUrls() {
        // Expects a serializable list of UrlModel stored under the key "data".
        urls = intent.getSerializableExtra("data") as MutableList<UrlModel>
    }

    private fun setupRecycler() {
        findViewById<RecyclerView>(R.id.rvUrl).layoutManager = LinearLayoutManager(this)
        adapter = UrlAdapter(this@DeveloperActivity)
        adapter.setData(urls)
        adapter.setOnValueChanged { type, value ->
            params[type] = value
        }
        adapter.setOnValueSet { type, value ->
            params[type] = value
        }
        findViewById<RecyclerView>(R.id.rvUrl).adapter = adapter
    }
}
