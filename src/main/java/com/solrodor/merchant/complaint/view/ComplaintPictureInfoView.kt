/*
 * Shows a growing row of picture slots, each a ComplaintPictureItemView, inside pictureGroupView,
 * with the title and description shown only for the complaint type. Each slot reports back through
 * callbacks: choosing a picture adds a fresh slot while there are fewer than maxPicNumber, and
 * removing one drops that slot. Either event rebuilds the URL list and passes it to resultAction.
 * setLastTimePicture fills slots from a saved list, and onActivityResult forwards results only to
 * the most recently added slot, which currentItemView tracks.
 */
package com.solrodor.merchant.complaint.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.solrodor.merchant.R
import com.solrodor.merchant.common.dp2px
import kotlinx.android.synthetic.main.layout_complaint_picture_view.view.*
import com.solrodor.merchant.ext.hide
import com.solrodor.merchant.ext.setPaddings
import com.solrodor.merchant.ext.show

@SuppressLint("SetTextI18n")
class ComplaintPictureInfoView @JvmOverloads
/**
 * viewType defaults to the complaint value, and a null is treated the same way throughout; a value
 * outside TypeEnum leaves the layout as inflated.
 */
constructor(context: Context, private val viewType: String? = TypeEnum.Complaint.value, attrs: AttributeSet? = null, defStyleAttr: Int = 0): ConstraintLayout(context, attrs, defStyleAttr) {

    enum class TypeEnum(val value: String) {
        Complaint("complaint"),
        Collection("collection"),
        CollectionWX("wx"),
        CollectionAlpay("alpay")
    }

    private var currentItemView: ComplaintPictureItemView? = null
    private var pictureChosenListener: ((pictureUrl: String) -> Unit)? = null
    private var addClickAction: (()-> Unit)? = null
    var resultAction : ((canSubmit: Boolean, result : List<String>) -> Unit )? = null
    private var pictureUrls : List<String> = mutableListOf()

    // Caps the number of slots. setMaxNumber keeps it at least 1 and refreshes the title, while
    // assigning it directly does neither.
    var maxPicNumber: Int = 5

    init {

        inflate(context, R.layout.layout_complaint_picture_view, this)
        initPictureItem(viewType?:TypeEnum.Complaint.value)
        updateLayoutForType(viewType ?: TypeEnum.Complaint.value)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        currentItemView?.onActivityResult(requestCode, data)
    }

    fun resetPictureItems() {
        currentItemView?.reset()
    }

    private fun hideTitleAndDescribe() {
        titleView.hide()
        describeView.hide()
    }

    private fun showTitleAndDescribe() {
        titleView.show()
        describeView.show()
    }

    private fun updateTitleText() {
        titleView.text = "物品照片（1-${maxPicNumber}张）"
    }

    private fun updateLayoutForType(type: String) {
        when (type) {
            TypeEnum.Collection.value -> {
                hideTitleAndDescribe()
                pictureGroupView.setPaddings(dp2px(4F), 0, dp2px(20F), 0)

            }
            TypeEnum.CollectionWX.value, TypeEnum.CollectionAlpay.value -> {
                hideTitleAndDescribe()
                pictureGroupView.setPaddings(0,0,0,0)
            }
            TypeEnum.Complaint.value -> {
                showTitleAndDescribe()
            }
        }
    }

    fun setMaxNumber(maxNumber: Int) {
        maxPicNumber = if (maxNumber < 1) 1 else maxNumber
        updateTitleText()
    }

    fun setOnPictureChosen(pictureChosenListener: ((String) -> Unit)?) {
        this.pictureChosenListener = pictureChosenListener
    }

    private fun initPictureItem(type: String) {
        val itemView = ComplaintPictureItemView(context, type)
        currentItemView = itemView
        pictureGroupView.addView(itemView)
        // Slot changes are relayed to whatever listener is stored at that moment, so the listener
        // can be set after slots already exist.
        itemView.setOnPictureChanged {
            pictureChosenListener?.invoke(it)
        }
        // An empty value adds no slot. With maxPicNumber 5 and four slots, choosing a picture in
        // the last slot adds a fifth; once there are five, nothing is added.
        itemView.setOnPictureChosen {
            if (it.isNotEmpty()) {
                if (pictureGroupView.childCount < maxPicNumber) {
                    initPictureItem(type)
                } else if (pictureGroupView.childCount == 0) {
                    initPictureItem(type)
                }
            }
            collectPictureUrls()
        }
        // The last remaining slot is never removed. pictureUrls still holds the list from before
        // this removal, so with max 5 and five filled slots, removing one leaves four slots while
        // pictureUrls has 5 entries, and an empty slot is added back.
        itemView.setOnRemove {
            if (pictureGroupView.childCount > 1) {
                pictureGroupView.removeView(itemView)
                if (pictureGroupView.childCount == maxPicNumber - 1) {
                    if (pictureUrls.size == maxPicNumber) {
                        initPictureItem(type)
                    }
                }
            }
            collectPictureUrls()
        }
        itemView.setOnAddClick {
            addClickAction?.invoke()
        }
    }

    fun setLastTimePicture(url: List<String>) {
        // Walks the list and adds a slot for each entry beyond the slots there are, up to the
        // maximum; empty entries leave their slot unchanged.
        for (i in url.indices) {
            if (i == pictureGroupView.childCount && i < maxPicNumber) {
                initPictureItem(viewType ?: TypeEnum.Complaint.value)
            }
            pictureGroupView.getChildAt(i)?.let { it ->
                if (url[i].isNotEmpty()) {
                    (it as ComplaintPictureItemView).setPictureUrl(url[i])
                }
            }
        }
        resultAction?.invoke(url.isNotEmpty(), url as MutableList<String>)
    }

    // Rebuilds the list from every slot in order, skipping slots with no model or with a null or
    // empty URL. It stores the list, reports whether any URL exists, and returns the count.
    private fun collectPictureUrls(): Int {
        val urls = mutableListOf<String>()
        pictureGroupView.childCount.let {
            for (i in 0 until it) {
                (pictureGroupView.getChildAt(i) as ComplaintPictureItemView).picUpModel?.let { pic ->
                    pic.url?.let { url ->
                        if (url.isNotEmpty()) {
                            urls.add(url)
                        }
                    }
                }
            }
        }
        pictureUrls = urls
        resultAction?.invoke(pictureUrls.isNotEmpty(), pictureUrls)
        return pictureUrls.size
    }

    fun setResultCallback(callback:((canSubmit: Boolean, result : List<String>) -> Unit )?) {
        resultAction = callback
    }

    fun setAddClickAction(listener: (() -> Unit)?) {
        addClickAction = listener
    }
}
