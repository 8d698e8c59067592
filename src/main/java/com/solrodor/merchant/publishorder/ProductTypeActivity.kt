/*
 * Shows a grid of product types from the cached publish info and returns the chosen type's
 * product_type to the calling screen. setupGrid binds the adapter and its data, and
 * bindClickListeners wires up closing and picking. onCreate runs both only after setContentView,
 * since each looks up views from that layout.
 */
package com.solrodor.merchant.publishorder

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import com.solrodor.commonui.widget.NoScrollGridView
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.publishorder.adapter.ProductTypeAdapter

class ProductTypeActivity : BaseActivity() {

    private val adapter = ProductTypeAdapter(this)

    private fun closeSelf() {
        finish()
        // Passing 0, 0 turns off the exit animation.
        overridePendingTransition(0, 0)
    }

    private fun setupGrid() {
        val gridview = findViewById<NoScrollGridView>(R.id.gv_type_choose)
        gridview.adapter = adapter
        adapter.setData(CacheManager.getPublishInfoModel().product_type_info)
    }

    private fun bindClickListeners() {
        // Tapping the root layout, like the back icon, closes the screen without setting a result.
        findViewById<RelativeLayout>(R.id.rl_type_rootview).setOnClickListener { closeSelf() }
        findViewById<ImageView>(R.id.iv_type_back).setOnClickListener { closeSelf() }
        findViewById<NoScrollGridView>(R.id.gv_type_choose).setOnItemClickListener { _, _, position, _ ->
            val intent = Intent()
            // The cached list is read again at the tapped position; if the list or that entry is
            // null, -1 is sent.
            intent.putExtra("product_type_result_id", CacheManager.getPublishInfoModel().product_type_info?.get(position)?.product_type ?: -1)
            // The result code is 200, not RESULT_OK, so the caller must test for 200.
            setResult(200, intent)
            closeSelf()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_type_choose)
        setupGrid()
        bindClickListeners()
    }

    companion object {}
}
