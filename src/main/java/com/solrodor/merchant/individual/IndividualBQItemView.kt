/*
 * Shows one item row with an icon, a label, an optional description and, when enabled, a
 * single-slot photo picker whose chosen picture is uploaded. bindItem fills the views and stores
 * the item type and the host callbacks. Tapping the empty slot runs the host click action, then a
 * permission request, then a camera-or-gallery popup. The host activity must pass results to
 * onPicResult. Each picked file is posted by an UploadTask on a pool shared by all instances, and
 * a returned file_url is stored in picUpModel and reported to the host.
 */
package com.solrodor.merchant.individual

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.gson.Gson
import com.solrodor.commonui.dialog.CommonDialog
import com.solrodor.merchant.R
import com.solrodor.merchant.common.getScreenWidth
import com.solrodor.merchant.common.getWindowHeight
import com.solrodor.merchant.common.loadImage
import com.solrodor.merchant.ext.hide
import com.solrodor.merchant.ext.setVisible
import com.solrodor.merchant.ext.show
import com.solrodor.merchant.ext.showPermissionRequest
import com.solrodor.merchant.model.UploadPicModel
import com.solrodor.merchant.network.NetworkAPIs
import com.solrodor.merchant.upgrade.c2sc.UploadCallback
import com.solrodor.merchant.upgrade.c2sc.UploadTask
import com.solrodor.merchant.utils.PermissionUtils
import com.evrario.uploadimg.PicController
import com.solrodor.merchant.upgrade.c2sc.PicSelectPopup
import com.evrario.uploadimg.PicView
import java.io.File
import java.util.concurrent.Executors
import com.solrodor.merchant.ext.showToast

class IndividualBQItemView(context: Context, attributeSet: AttributeSet) :
    ConstraintLayout(context, attributeSet) {

    /**
     * The cast runs at construction, so inflating this view under any context that is not an
     * AppCompatActivity throws ClassCastException.
     */
    val mActivity : AppCompatActivity = context as AppCompatActivity
    private val bqItemExamImage: ImageView
    private val examImage: ImageView
    private val bqItemImage: ImageView
    private val bqItemText: TextView
    private val photoLayout: RelativeLayout

    private lateinit var type: BqType

    private lateinit var picController: PicController
    private lateinit var picSelectPopwindow: PicSelectPopup
    private var onClickAction: (() -> Unit)? = null
    private var typeCallback : ((BqType) -> Unit)? = null
    private var picUrlCallback : ((String) -> Unit)? = null
    /**
     * Starts with the DEFAULT type and an empty URL. bindItem sets the type, and a successful
     * upload or a delete sets the URL.
     */
    var picUpModel : PicUpModel? = PicUpModel(BqType.DEFAULT, "")

    init {
        // Passing this as the root attaches the inflated children to this layout, so the lookups
        // below search them.
        val view = View.inflate(context, R.layout.layout_individual_bq_item_view, this)
        bqItemExamImage = view.findViewById(R.id.ivBQItemExam)
        examImage = view.findViewById(R.id.ivExam)
        bqItemImage = view.findViewById(R.id.ivBQItem)
        bqItemText = view.findViewById(R.id.tvBQItem)
        photoLayout = view.findViewById(R.id.rlBQItemPhoto)
        // Must run after photoLayout is assigned, because the controller uses it as its container.
        // bindItem and the upload code assume picController is set here.
        initPhotoLayout()
    }

    public fun setOnClickAction(action: (() -> Unit)?) {
        onClickAction = action
    }

    private fun initPhotoLayout() {
        // maxCount 1 limits the slot to one picture. A tap on the empty slot starts the permission
        // flow, a tap on a picture opens the preview, a picked file starts an upload, and a delete
        // clears the URL.
        picController = PicController(
            activity = mActivity,
            viewContainer = photoLayout,
            itemClickListener = { pv ->
                showPermissionDialog(pv)
            },
            urls = null,
            funcOnPicClick = { pv, _, _, _ ->
                showPreview(pv)
            },
            funcStartUpload = { pv, uri ->
                uploadPicFile(pv, uri)
            },
            funcOnDelClick = {
                clearPicUrl()
            },
            maxCount = 1,
            emptyLayoutId = R.layout.layout_pic_upload,
            appendToEnd = true
        )
    }

    /**
     * Clears both the model and the host's copy, so the host sees the picture as removed.
     */
    private fun clearPicUrl() {
        picUpModel?.setPicUrl("")
        picUrlCallback?.invoke("")
    }

    private var uploadTask: UploadTask? = null

    /**
     * cancel(true) is asked to interrupt the running task. Dropping the reference makes a second
     * call do nothing.
     */
    fun cancelUpload() {
        uploadTask?.cancel(true)
        uploadTask = null
    }

    /**
     * Only the newest task is kept in uploadTask, so cancelUpload can reach only the latest
     * upload.
     */
    private fun uploadPicFile(bottomPhotoView: PicView, uri: File) {
        val uploadCallback = object : UploadCallback {
            override fun onSuccess(data: String) {
                // A body that cannot be parsed becomes an empty UploadPicModel. Its null result
                // then takes the error branch below instead of throwing.
                val uploadResult = try {
                    Gson().fromJson<UploadPicModel>(data, UploadPicModel::class.java)
                } catch (ex: Exception) {
                    UploadPicModel()
                }
                val result = uploadResult.result
                // A result with a non-empty file_url is treated as success; a missing result, or a
                // null or empty file_url, falls through to onError, which clears the picture's
                // uploaded state.
                if (result != null && !result.file_url.isNullOrEmpty()) {
                    picController.setUploadedUrl(bottomPhotoView, result?.file_url ?: "")
                    picUpModel?.setPicUrl(result?.file_url ?: "")
                    picUrlCallback?.invoke(result?.file_url ?: "")
                } else {
                    onError(Exception("upload data is empty"))
                }
            }

            override fun onProgress(progress: Int) {
                picController.setProgress(bottomPhotoView, progress)
            }

            override fun onError(e: Exception) {
                // A failure only resets the slot. picUpModel and the host keep whatever URL they
                // held before.
                picController.clearUploadedUrl(bottomPhotoView)
            }

            override fun onCancel() {
            }
        }

        //do upload
        uploadTask = UploadTask(uploadCallback).apply {
            val targetUrl = NetworkAPIs.BASE_HTTP_URL + "/crm/common/uploadfile"
            // The file path and the target URL are the task's two arguments. Running on
            // uploadExecutor ties the upload to the pool shared by every row.
            executeOnExecutor(uploadExecutor, uri.absolutePath, targetUrl)
        }
    }

    private fun showPreview(bottomPhotoView: PicView) {
        // The preview opens only when the slot already shows a drawable; otherwise the tap does
        // nothing.
        bottomPhotoView.getImageDrawable()?.let {
            // image loaded
            CommonDialog.create(mActivity, it)
                .show()
        }
    }

    private fun showPermissionDialog(bottomPhotoView: PicView) {
        // The host action runs before the permission request, whether or not permission is later
        // granted.
        if (onClickAction != null) {
            onClickAction?.invoke()
        }
        // On failure only a toast appears. The picker popup opens only from onSuccess.
        mActivity.showPermissionRequest(
            PermissionUtils.permissions(),
            onSuccess = {
                showPicSelectPopup(bottomPhotoView)
            },
            onFail = {
                showToast("请前往应用设置，授予应用拍照、文件读写权限")
            },
            msg = "资质信息采集需要【拍照权限】、【文件读写权限】，请开启！"
        )
    }

    private fun showPicSelectPopup(bottomPhotoView: PicView) {
        // Reports this item's type to the host every time the popup opens. The type is assigned
        // only in bindItem's picker branch.
        typeCallback?.invoke(type)
        // A new popup is built on every open, sized to the screen width and the window height.
        picSelectPopwindow = PicSelectPopup(mActivity, { index, view ->
            pickPicAt(index, view)
        }, getScreenWidth(), getWindowHeight(mActivity))

        picSelectPopwindow.show(bottomPhotoView)
    }

    private fun pickPicAt(index: Int, bottomPhotoView: PicView) {
        // Index 0 opens the camera and index 1 the gallery. Any other index does nothing.
        when (index) {
            0 -> {
                picController.launchCamera(bottomPhotoView)
            }
            1 -> {
                picController.launchGallery(bottomPhotoView)
            }
        }
    }

    /**
     * The controller handles the result and, for a picked file, calls back into uploadPicFile.
     */
    fun onPicResult(requestCode: Int, data: Intent?) {
        picController.onActivityResult(requestCode, data)
    }

    /**
     * An empty desc hides the description. With showPhotoPicker false, a non-empty picUrl is
     * loaded into the example image with a default placeholder, and neither the type nor the
     * callbacks are stored.
     */
    fun bindItem(@DrawableRes
                 srcRes: Int,
                 text: CharSequence,
                 desc: CharSequence = "",
                 @DrawableRes
                 examSrcRes: Int,
                 type: BqType,
                 showPhotoPicker: Boolean = true,
                 picUrl: String,
                 onTypeChanged : ((BqType) -> Unit)? = null,
                 onPicUrlChanged : ((String) -> Unit)? = null,) {
        this.show()

        val viewsDesc = findViewById<TextView>(R.id.tvDesc)
        viewsDesc.setVisible(desc.isNotEmpty())
        viewsDesc.text = desc
        bqItemImage.setImageResource(srcRes)
        bqItemText.text = text
        if (showPhotoPicker) {
            bqItemExamImage.setImageResource(examSrcRes)
            examImage.show()
            photoLayout.show()
            this.type = type
            picUpModel?.setType(this.type)
            if(picUrl.isNotEmpty()){
                // A stored URL pre-fills the single slot. An empty picUrl leaves the controller as
                // it was, so rebinding with "" does not clear an earlier picture.
                picController.setUrls(listOf(picUrl))
            }
            this.typeCallback = onTypeChanged
            this.picUrlCallback = onPicUrlChanged
        } else {
            examImage.hide()
            photoLayout.hide()
            if(picUrl.isNotEmpty()){
                bqItemExamImage.loadImage(picUrl, R.drawable.icon_product_rights_def)
            }
        }
    }

    companion object {

        /**
         * Being in the companion, the pool is shared by every instance. At most 10 uploads run at
         * once, and further tasks wait in its queue.
         */
        private val uploadExecutor = Executors.newFixedThreadPool(10)
    }
}
