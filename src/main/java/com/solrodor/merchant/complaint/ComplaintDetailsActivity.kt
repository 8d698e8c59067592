/*
 * Builds a read-only complaint detail screen from a ComplaintDetailMOdel passed as the "model"
 * serializable extra, stacking sections vertically into contentView. Sections are added in a fixed
 * order: goods info, other info, complaint text, photos and complainant info, and each is skipped
 * when its data is null or empty. List-shaped sections go through addDetailSection, which adds a
 * header followed by one DetailItemView per entry. If the extra is absent, the cast yields null
 * and the screen shows only its title bar.
 */
package com.solrodor.merchant.complaint

import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.StatusBarHelper
import com.solrodor.merchant.complaint.view.DetailItemView
import com.solrodor.merchant.complaint.view.PicturesView
import com.solrodor.merchant.complaint.view.SectionHeaderView
import com.solrodor.merchant.model.ComplaintSpeedModel
import kotlinx.android.synthetic.main.activity_complaint_details.*

class ComplaintDetailsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarHelper.translucent(this)
        setContentView(R.layout.activity_complaint_details)
        initViews()
    }

    private fun initViews() {
        view_title.setTitle("投诉详情")
        view_title.setLeftClickListener { this@ComplaintDetailsActivity.finish() }

        (intent.getSerializableExtra("model") as ComplaintSpeedModel.ComplaintDetailMOdel?)?.let { model ->
            model.goods_info?.let {
                addDetailSection(
                    it,
                    "物品信息",
                    R.drawable.icon_goods_info
                )
            }

            model.goods_other?.let {
                addDetailSection(
                    it,
                    "其他信息",
                    R.drawable.icon_other
                )
            }

            // Complaint text is shown as a plain TextView under its own header, and only when it
            // is non-empty.
            if (model.complaint_content?.isNotEmpty() == true) {
                // 投诉内容
                contentView.addView(SectionHeaderView(this).apply {
                    setData(
                        R.drawable.icon_goods_info,
                        "投诉内容"
                    )
                })

                val contentLabel = TextView(this).apply {
                    text = model.complaint_content
                    setTextColor(Color.parseColor("#555555"))
                    post {
                    }
                }
                contentView.addView(contentLabel)
            }



            // Photos get a header plus a PicturesView holding the URL list; an empty or null list
            // adds neither.
            if (model.pic_urls?.isNotEmpty()==true) {
                // 图片
                contentView.addView(SectionHeaderView(this).apply {
                    setData(
                        R.drawable.icon_complaint_picture,
                        "物品照片"
                    )
                })

                contentView.addView(PicturesView(this).apply {
                    model.pic_urls?.let { setData(it) }
                })
            }

            // Complainant info is added last, so it sits at the bottom of the screen.
            model.contact_info?.let {
                addDetailSection(
                    it,
                    "投诉人信息",
                    R.drawable.icon_complaint_person
                )
            }
        }
    }

    // Adds nothing for an empty list, so a header never appears without items; a null title or
    // content is shown as an empty string. For example, a two-entry list yields one header and two
    // item rows.
    private fun addDetailSection(
        list: List<ComplaintSpeedModel.DetailInfoModel?>,
        sectionTitle: String,
        iconRes: Int
    ) {
        if (list.isNullOrEmpty().not()) {
            contentView.addView(SectionHeaderView(this).apply {
                setData(iconRes, sectionTitle)
            })

            list.forEach { model->
                contentView.addView(DetailItemView(this).apply {
                    setData(model?.title.orEmpty(), model?.content.orEmpty())
                })
            }
        }
    }

}
