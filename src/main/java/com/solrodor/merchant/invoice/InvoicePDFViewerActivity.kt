/*
 * Full-screen viewer for invoice PDFs with one pager page per URL. Callers use openPdfViewer,
 * which stores the file-name prefix and the URL list in companion fields and then starts the
 * activity with an intent that has no extras. initPages reads those fields. Every page view is
 * built at the start, but a PDF is loaded only for the first page and then for each page when it
 * is selected.
 */
package com.solrodor.merchant.invoice

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.viewpager.widget.ViewPager

import com.solrodor.commonui.tabpager.PagerItem
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity2
import com.solrodor.merchant.common.showCenterToast
import kotlinx.android.synthetic.main.activity_invoice_pdf.*

class InvoicePDFViewerActivity : BaseActivity2() {
    // One PagerItem per URL, in the same order, so a pager position indexes this list directly.
    private val pageItems = mutableListOf<PagerItem>()

    init {
        setTitleText("发票预览")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout(R.layout.activity_invoice_pdf)
        initPages()
        iv_pdfview_close.setOnClickListener {
            finish()
        }
    }


    private fun initPages() {
        if (pdfUrls.isEmpty()) {
            showCenterToast("发票信息有误，请稍后重试")
            finish()
        }
        // Each page gets its own file name from the prefix and its index; the prefix inv gives
        // inv-0.pdf, inv-1.pdf and so on.
        pdfUrls.forEachIndexed { index, url ->
            pageItems.add(
                PagerItem(
                    InvoicePDFView(
                        this,
                        url,
                        "$fileNamePrefix-$index.pdf"
                    ),
                    "title",
                    index
                )
            )
        }
        vp_invoice_pdf.setList(pageItems)
        // Guards the [0] access below when there are no URLs.
        if (pageItems.isEmpty()) return
        (pageItems[0].getView() as InvoicePDFView).loadPdf()
        vp_invoice_pdf.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // The position matches the pageItems index because this same list was passed to
            // setList.
            override fun onPageSelected(position: Int) {
                (pageItems[position].getView() as InvoicePDFView).loadPdf()
            }
        })
    }

    companion object {
        /**
         * These companion fields outlive the activity and keep their values until the next
         * openPdfViewer call replaces them.
         */
        private var fileNamePrefix = ""
        private var pdfUrls = listOf<String>()

        fun setFileNamePrefix(name: String) {
            fileNamePrefix = name
        }

        fun setUrlList(list: List<String>) {
            pdfUrls = list
        }

        /**
         * Both fields are set before startActivity so that onCreate of the new activity reads this
         * call's values.
         */
        fun openPdfViewer(activity: Activity, pdfFileName: String, pdfUrlList: List<String>) {
            setFileNamePrefix(pdfFileName)
            setUrlList(pdfUrlList)
            val intent = Intent(activity, InvoicePDFViewerActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
