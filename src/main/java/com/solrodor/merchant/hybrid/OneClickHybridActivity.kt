/*
 * Shows a web page in a fragment under a three-tab header and reloads that page each time the
 * screen comes back to the foreground after its first appearance. The start helper passes the url
 * and an initial tab index. readIntentExtras must run before initViews so the fragment loads the
 * right url and the right tab is highlighted. Tab clicks only restyle the header labels and
 * indicators through selectTab; they do not change what the web fragment shows.
 */
package com.solrodor.merchant.hybrid

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.getColorFromRID

class OneClickHybridActivity : BaseActivity() {

    private var url: String = ""
    /**
     * Stays true until the first onResume, which follows onCreate; it keeps that initial resume
     * from refreshing a page that was just loaded.
     */
    private var firstResume = true
    private var webFragment = OneClickWebFragment.newInstance("bridge.js", "sficmc")

    /**
     * Index of the highlighted tab (0, 1 or 2), read from the launch extras; selectTab itself
     * never updates it.
     */
    private var selectedPosition: Int = 0

    companion object {
        fun start(
            context: Context,
            url: String,
            defaultSelectPos: Int
        ) {
            val intent = Intent(context, OneClickHybridActivity::class.java).apply {
                putExtra("url", url)
                putExtra("defaultSelectPos", defaultSelectPos)
            }
            context.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_one_click_hybrid)

        readIntentExtras()
        initViews()
    }

    private fun initViews() {
        // 添加webview碎片
        val restoredFragment =
            supportFragmentManager.findFragmentByTag("webFragment") as? OneClickWebFragment
        if (restoredFragment != null) {
            webFragment = restoredFragment
        } else {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.fl_hybrid_container, webFragment, "webFragment")
            transaction.commit()
        }

        findViewById<ImageView>(R.id.iv_hybrid_title_left_img).setOnClickListener {
            finish()
        }
        // Applies the tab chosen at launch before any click. An index outside 0 to 2 matches no
        // branch, so the header keeps its layout styling.
        selectTab(selectedPosition)
        // Each container maps to a fixed index that matches a branch of selectTab.
        findViewById<ConstraintLayout>(R.id.cl_selecttab_ele).setOnClickListener {
            selectTab(0)
        }
        findViewById<ConstraintLayout>(R.id.cl_selecttab_ebai).setOnClickListener {
            selectTab(1)
        }
        findViewById<ConstraintLayout>(R.id.cl_selecttab_mt).setOnClickListener {
            selectTab(2)
        }

        webFragment.loadUrl(url)

    }

    override fun onResume() {
        super.onResume()
        // The first resume only clears the flag; every later resume, for example after coming back
        // from another screen, asks the fragment to refresh.
        if (firstResume) {
            firstResume = false
        } else {
            webFragment.refresh()
        }
    }

    /**
     * Each branch gives the chosen tab the darker colour, bold type and a visible indicator, and
     * resets the other two to the lighter colour, normal type and an invisible indicator.
     */
    private fun selectTab(index: Int) {
        when (index) {
            0 -> {
                //饿了么
                findViewById<TextView>(R.id.tv_selecttab_ele).apply {
                    setTextColor(getColorFromRID(R.color.color_333333_to_222222))
                    setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                }
                findViewById<ImageView>(R.id.iv_selecttab_ele).apply { isVisible = true }
                //饿百
                findViewById<TextView>(R.id.tv_selecttab_ebai).apply {
                    setTextColor(getColorFromRID(R.color.color_999999_to_888888))
                    setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                }
                // isInvisible keeps the hidden indicator's layout space rather than removing it,
                // so the header does not shift between tabs.
                findViewById<ImageView>(R.id.iv_selecttab_ebai).apply { isInvisible = true }
                //美团
                findViewById<TextView>(R.id.tv_selecttab_mt).apply {
                    setTextColor(getColorFromRID(R.color.color_999999_to_888888))
                    setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                }
                findViewById<ImageView>(R.id.iv_selecttab_mt).apply { isInvisible = true }

            }
            // Same pattern as tab 0, with the second tab highlighted.
            1 -> {
                //饿了么
                findViewById<TextView>(R.id.tv_selecttab_ele).apply {
                    setTextColor(getColorFromRID(R.color.color_999999_to_888888))
                    setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                }
                findViewById<ImageView>(R.id.iv_selecttab_ele).apply { isInvisible = true }
                //饿百
                findViewById<TextView>(R.id.tv_selecttab_ebai).apply {
                    setTextColor(getColorFromRID(R.color.color_333333_to_222222))
                    setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                }
                findViewById<ImageView>(R.id.iv_selecttab_ebai).apply { isVisible = true }
                //美团
                findViewById<TextView>(R.id.tv_selecttab_mt).apply {
                    setTextColor(getColorFromRID(R.color.color_999999_to_888888))
                    setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                }
                findViewById<ImageView>(R.id.iv_selecttab_mt).apply { isInvisible = true }

            }
            // Same pattern again, with the third tab highlighted.
            2 -> {
                //饿了么
                findViewById<TextView>(R.id.tv_selecttab_ele).apply {
                    setTextColor(getColorFromRID(R.color.color_999999_to_888888))
                    setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                }
                findViewById<ImageView>(R.id.iv_selecttab_ele).apply { isInvisible = true }
                //饿百
                findViewById<TextView>(R.id.tv_selecttab_ebai).apply {
                    setTextColor(getColorFromRID(R.color.color_999999_to_888888))
                    setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                }
                findViewById<ImageView>(R.id.iv_selecttab_ebai).apply { isInvisible = true }
                //美团
                findViewById<TextView>(R.id.tv_selecttab_mt).apply {
                    setTextColor(getColorFromRID(R.color.color_333333_to_222222))
                    setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                }
                findViewById<ImageView>(R.id.iv_selecttab_mt).apply { isVisible = true }

            }
        }
    }

    private fun readIntentExtras() {
        // Missing extras fall back to tab 0 and an empty url.
        selectedPosition = intent.getIntExtra("defaultSelectPos", 0)
        url = intent.getStringExtra("url") ?: ""
    }


}
