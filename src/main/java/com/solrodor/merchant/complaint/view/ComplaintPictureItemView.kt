package com.solrodor.merchant.complaint.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.solrodor.image.loader.ImageLoader
import com.solrodor.merchant.common.dp2px
import com.solrodor.merchant.ext.showToast
import com.solrodor.merchant.model.UploadPicModel
import com.solrodor.merchant.network.NetworkAPIs
import com.solrodor.merchant.network.cookie.PassCookieJar
import okhttp3.Call
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.util.concurrent.Executors

/**
 * One picture slot of a complaint (or a collection code): "+" picks a picture from the gallery,
 * which is uploaded; the slot then shows it with a remove mark.
 */
class ComplaintPictureItemView(context: Context, private val type: String) : FrameLayout(context) {

    class PicUpModel(var url: String? = "")

    var picUpModel: PicUpModel? = PicUpModel()

    private val image = ImageView(context)
    private val remove = TextView(context)

    private var onPictureChanged: ((String) -> Unit)? = null
    private var onPictureChosen: ((String) -> Unit)? = null
    private var onRemove: (() -> Unit)? = null
    private var onAddClick: (() -> Unit)? = null
    private var uploadCall: Call? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    init {
        val size = dp2px(72f)
        layoutParams = LayoutParams(size, size).apply { rightMargin = dp2px(8f) }
        addView(image, LayoutParams(size, size))
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        image.setBackgroundColor(Color.parseColor("#F5F5F5"))
        addView(TextView(context).apply {
            text = "+"
            textSize = 28f
            gravity = Gravity.CENTER
            tag = ADD_TAG
        }, LayoutParams(size, size))
        remove.text = "×"
        remove.gravity = Gravity.CENTER
        remove.visibility = GONE
        addView(remove, LayoutParams(dp2px(20f), dp2px(20f), Gravity.END or Gravity.TOP))
        remove.setOnClickListener {
            reset()
            showPicture("")
            onPictureChanged?.invoke("")
            onRemove?.invoke()
        }
        setOnClickListener {
            if (picUpModel?.url.isNullOrEmpty()) {
                onAddClick?.invoke()
                pickPicture()
            }
        }
    }

    fun setOnPictureChanged(listener: (String) -> Unit) {
        onPictureChanged = listener
    }

    fun setOnPictureChosen(listener: (String) -> Unit) {
        onPictureChosen = listener
    }

    fun setOnRemove(listener: () -> Unit) {
        onRemove = listener
    }

    fun setOnAddClick(listener: () -> Unit) {
        onAddClick = listener
    }

    fun setPictureUrl(url: String) {
        picUpModel?.url = url
        showPicture(url)
    }

    private fun showPicture(url: String) {
        picUpModel?.url = url
        findViewWithTag<TextView>(ADD_TAG)?.visibility = if (url.isEmpty()) VISIBLE else GONE
        remove.visibility = if (url.isEmpty()) GONE else VISIBLE
        if (url.isEmpty()) {
            image.setImageDrawable(null)
        } else {
            ImageLoader().with(context).load(image, url)
        }
    }

    private fun pickPicture() {
        val activity = context as? Activity ?: return
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        activity.startActivityForResult(intent, REQUEST_PICK)
    }

    /**
     * The picked picture of this slot's request is uploaded; other results are not this slot's.
     */
    fun onActivityResult(requestCode: Int, data: Intent?) {
        if (requestCode != REQUEST_PICK) return
        val uri = data?.data ?: return
        upload(uri)
    }

    private fun upload(uri: Uri) {
        val bytes = try {
            context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
        } catch (e: Exception) {
            null
        } ?: return
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("type", type)
                .addFormDataPart("file", "complaint.jpg", RequestBody.create(MediaType.parse("image/jpeg"), bytes))
                .build()
        val request = Request.Builder().url(NetworkAPIs.BASE_HTTP_URL + "/crm/common/uploadfile").post(body).build()
        val call = client.newCall(request)
        uploadCall = call
        executor.execute {
            val url = try {
                call.execute().use { reply ->
                    Gson().fromJson(reply.body()?.string() ?: "", UploadPicModel::class.java)?.result?.file_url
                }
            } catch (e: Exception) {
                null
            }
            mainHandler.post {
                if (url.isNullOrEmpty()) {
                    showToast("图片上传失败")
                } else {
                    showPicture(url)
                    onPictureChanged?.invoke(url)
                    onPictureChosen?.invoke(url)
                }
            }
        }
    }

    /**
     * Stops an upload still running.
     */
    fun reset() {
        uploadCall?.cancel()
        uploadCall = null
    }

    companion object {
        private const val REQUEST_PICK = 0x1301
        private const val ADD_TAG = "add"
        private val executor = Executors.newSingleThreadExecutor()
        private val client = OkHttpClient.Builder().cookieJar(PassCookieJar()).build()
    }
}
