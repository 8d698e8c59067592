/*
 * Manages a row of image slots (PicView) inside a ViewGroup. Each slot can show a remote URL, take
 * a photo or pick one from the gallery, compress it to a JPEG file and pass that file to a
 * caller-supplied upload callback. picLinkedList holds the same views in the same order as
 * picViewContainer's children, and index-based removal and request codes depend on that match. A
 * slot launches the camera or gallery with a request code of its list index plus 20 or 40. The
 * host must forward the result to onActivityResult, which finds the slot, compresses the image,
 * fills the slot, adds a new empty slot while under maxCount and calls funcStartUpload; progress
 * and final URLs come back through setProgress, setUploadedUrl and clearUploadedUrl.
 */
package com.evrario.uploadimg

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment

import com.evrario.uploadimg.bitmap.BitmapDecoder

import java.io.File
import java.util.LinkedList

/**
 * viewContainer 是 ViewGroup
 */
class PicController {
    /**
     * Upper bound on slots; an empty slot is added only while picLinkedList.size is below it.
     */
    var maxCount: Int = 1
        private set
    /**
     * Kept in the same order as picViewContainer's children, because addPicView inserts into both
     * at the same end and onDelete removes the same index from both.
     */
    val picLinkedList = LinkedList<PicView>()
    /**
     * Chooses the feedback style: 0 shows the compressing state when an upload starts, and 1 lets
     * setProgress forward percentages to the view.
     */
    var mode: Int = 0
        private set
    private var activity: Activity? = null
    private var fragment: Fragment? = null
    lateinit var picViewContainer: ViewGroup
    lateinit var funcStartUpload: (PicView, File) -> Unit
    lateinit var funcOnDelClick: () -> Unit
    lateinit var funcOnPicClick: (PicView, String, Int, Int) -> Unit
    lateinit var context: Context
    var itemClickListener: ((PicView) -> Unit)? = null
        private set
    private var urls: List<String>? = null
    private var emptyLayoutId: Int? = null
    /**
     * When false, new slots go to the front of both the container and the list, which shifts every
     * existing index by one.
     */
    var appendToEnd = true
        private set
    private var compact = false
    /**
     * Compared against TypeEnum values in createPicView to pick a slot size; an empty string
     * selects the default full-size layout.
     */
    private var picType = ""

    /**
     * @param viewContainer        图片容器
     * @param itemClickListener    每项点击事件拦截-----传递此参数，则自身点击事件不起作用
     * @param funcStartUpload      压缩结束
     * @param maxCount             最大数量
     * @param emptyLayoutId        默认的empty样式
     * @param compact              是否紧凑
     */
    constructor(
            activity: Activity,
            viewContainer: ViewGroup,
            itemClickListener: ((PicView) -> Unit)? = null,
            urls: List<String>? = null,
            funcOnPicClick: ((PicView, String?, Int, Int) -> Unit),
            funcStartUpload: ((PicView, File) -> Unit),
            funcOnDelClick: () -> Unit,
            maxCount: Int = 1,
            emptyLayoutId: Int? = null,
            appendToEnd: Boolean = true,
            compact: Boolean? = false,
            picType: String? = null
    ) {
        this.activity = activity
        this.picViewContainer = viewContainer
        this.itemClickListener = itemClickListener
        this.funcOnPicClick = funcOnPicClick
        this.funcOnDelClick = funcOnDelClick
        this.funcStartUpload = funcStartUpload
        this.maxCount = maxCount
        this.context = activity
        this.urls = urls
        this.emptyLayoutId = emptyLayoutId
        this.appendToEnd = appendToEnd
        // A null compact or picType falls back to the default layout.
        this.compact = compact ?: false
        this.picType = picType ?: ""
        initPics()
    }

    /**
     * Unlike the Activity constructor, this one leaves compact false and picType empty, so every
     * slot gets the default layout, and results are delivered to the fragment.
     */
    constructor(
            frag: Fragment,
            viewContainer: ViewGroup,
            itemClickListener: ((PicView) -> Unit)?,
            urls: List<String>?,
            funcOnPicClick: ((PicView, String?, Int, Int) -> Unit),
            funcStartUpload: ((PicView, File) -> Unit),
            funcOnDelClick: () -> Unit,
            maxCount: Int,
            emptyLayoutId: Int?,
            appendToEnd: Boolean

    ) {
        this.fragment = frag
        this.picViewContainer = viewContainer
        this.itemClickListener = itemClickListener
        this.funcOnPicClick = funcOnPicClick
        this.funcStartUpload = funcStartUpload
        this.funcOnDelClick = funcOnDelClick
        this.maxCount = maxCount
        // Throws if the fragment is not attached, because its context is null then.
        this.context = frag.context!!
        this.urls = urls
        this.emptyLayoutId = emptyLayoutId
        this.appendToEnd = appendToEnd
        initPics()
    }

    /**
     * Example: maxCount 3 with two urls gives two bound slots plus one empty slot, while three
     * urls add no empty slot; urls beyond maxCount are still all bound.
     */
    private fun initPics() {
        if (urls != null && urls!!.isNotEmpty()) {
            for (url in urls!!) {
                bindUrl(url, addPicView())
            }
        }
        if (picLinkedList.size < maxCount) {
            addPicView()
        }
    }

    /**
     * 设置URL
     */
    fun setUrls(urls: List<String>?) {
        // A null or empty list leaves the current slots untouched, and unlike initPics no empty
        // slot is added after binding.
        this.urls = urls
        if (this.urls != null && this.urls!!.isNotEmpty()) {
            // Existing views are removed from both picViewContainer and picLinkedList before the
            // new urls are bound.
            if (picLinkedList.size > 0) {
                for (pv in picLinkedList) {
                    picViewContainer.removeView(pv)
                }
                picLinkedList.clear()
            }
            for (url in this.urls!!) {
                bindUrl(url, addPicView())
            }
        }
    }

    fun launchCamera(pv: PicView) {
        // The name is stored on the view so that compressFromUri can rebuild the capture path
        // under FileUtils.getDir when the result arrives.
        val filename = "pv_${System.currentTimeMillis()}.jpeg"
        pv.setTag(R.id.TAG_FILENAME, filename)
        // From Android N a file Uri cannot be shared with another app, so a content Uri from the
        // FileProvider registered under the package name plus ".fileprovider" is used instead.
        val outputUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(context, context.applicationContext.packageName + ".fileprovider", FileUtils.getFile(context, filename))
        } else {
            Uri.fromFile(FileUtils.getFile(context, filename))
        }
        Log.e("camera", outputUri.toString())
        val intent = Intent("android.media.action.IMAGE_CAPTURE")
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri)
        if (fragment != null) {
            // The request code is the slot's list index plus 20; onActivityResult subtracts 20
            // again to find the slot.
            fragment?.startActivityForResult(intent, picLinkedList.indexOf(pv) + 20)
        } else {
            activity?.startActivityForResult(intent, picLinkedList.indexOf(pv) + 20)
        }
    }

    fun launchGallery(pv: PicView) {
        val filename = "pv_${System.currentTimeMillis()}.jpeg"
        // Setting this tag makes the filename non-empty, which onPreview requires before it calls
        // funcOnPicClick.
        pv.setTag(R.id.TAG_FILENAME, filename)
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        if (fragment != null) {
            // Gallery request codes are the index plus 40.
            fragment?.startActivityForResult(intent, picLinkedList.indexOf(pv) + 40)
        } else {
            activity?.startActivityForResult(intent, picLinkedList.indexOf(pv) + 40)
        }
    }

    fun onActivityResult(requestCode: Int, data: Intent?) {
        // Example: code 22 gives 22-20 = 2 and goes to the camera branch, while code 43 gives
        // 43-40 = 3 and goes to the gallery branch; codes below 40 are all treated as camera
        // results, so the scheme holds only for slot indices 0 to 19.
        val index = if (requestCode - 20 < 20) requestCode - 20 else requestCode - 40
        if (requestCode >= 40) {  // 从相册选取
            handleGalleryResult(requestCode, index, data)
        } else {  // 拍摄照片
            handleCameraResult(requestCode, index, data)
        }
    }

    /**
     * 处理拍照结果
     */
    private fun handleCameraResult(requestCode: Int, pvIdx: Int, data: Intent?) {
        val v = picLinkedList[pvIdx]
        val filename = v.getTag(R.id.TAG_COMPRESS_FILENAME) as? String ?: ""
        // Uri.fromFile always yields a file scheme, so compressFromUri takes its non-content
        // branch and rebuilds the path from the TAG_FILENAME tag.
        val fileUri = Uri.fromFile(FileUtils.getFile(context, filename))
        val compressed = compressFromUri(fileUri, v)
        if (compressed != null) {
            // applyCompressed must run before startUpload, which reads the compressed name back
            // from the TAG_COMPRESS_FILENAME tag.
            applyCompressed(compressed.first, compressed.second, v)
            // When appendToEnd is false the new empty slot goes in front, but v is held by
            // reference, so the upload still targets the right slot.
            if (picLinkedList.size < maxCount) {
                addPicView()
            }
            startUpload(v, v.getTag(R.id.TAG_COMPRESS_FILENAME) as? String ?: "")
        } else {
            Toast.makeText(context, "图片处理失败，请重新选择", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 处理相册选取结果
     */
    private fun handleGalleryResult(requestCode: Int, pvIdx: Int, data: Intent?) {
        // A result with no data Uri is ignored without any message.
        if (data?.data != null) {
            val fileUri = UriResolver.getPath(context, data.data)
            val v = picLinkedList[pvIdx]
            val compressed = compressFromPath(fileUri!!, v)
            if (compressed != null) {
                applyCompressed(compressed.first, compressed.second, v)
                if (picLinkedList.size < maxCount) {
                    addPicView()
                }
                startUpload(v, v.getTag(R.id.TAG_COMPRESS_FILENAME) as? String ?: "")
            } else {
                Toast.makeText(context, "图片处理失败，请重新选择", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * 添加一个View
     */
    private fun addPicView(): PicView {
        val v = createPicView()
        if (appendToEnd) {
            picViewContainer.addView(v)
            picLinkedList.addLast(v)
        } else {
            picViewContainer.addView(v, 0)
            picLinkedList.addFirst(v)
        }
        return v
    }

    private fun createPicView(): PicView {
        var params: ViewGroup.LayoutParams
        val v = PicView(context)
        // Compact or complaint slots are square, and four of them share the screen width.
        if (compact || picType == TypeEnum.Complaint.value) {
            params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            val sceenWidth = getScreenWidth(context)
            // Example: on a 1080-pixel-wide screen where dp2px(79) returns 237, the width is
            // (1080-237)/4 = 210 by integer division, and the height matches it.
            params.width = (sceenWidth - FileUtils.dp2px(context, 79f)) / 4
            params.height = params.width
            v.setCompactLayout()
        } else if (picType == TypeEnum.Collection.value
                || picType == TypeEnum.CollectionWX.value
                || picType == TypeEnum.CollectionAlpay.value) {
            params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            val sceenWidth = getScreenWidth(context)
            // Example: with 1080 pixels and dp2px(34) returning 102, the width is (1080-102)/2 =
            // 489 and the height is 489*1.406 = 687.5, truncated to 687.
            params.width = (sceenWidth - FileUtils.dp2px(context, 34f)) / 2
            params.height = (params.width * 1.406).toInt()
            if (picType == TypeEnum.Collection.value) {
                v.setCollectionLayout()
            } else {
                v.setWideLayout()
            }
        } else {
            params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        v.layoutParams = params
        v.setListener(listener)
        // A fresh copy is inflated for each slot because an Android View can have only one parent.
        emptyLayoutId?.let { v.setEmptyView(View.inflate(context, it, null)) }
        return v
    }

    private fun bindUrl(url: String, v: PicView) {
        // The url fills both tags: TAG_FILENAME lets onPreview accept the slot, and TAG_URL holds
        // the same kind of remote address that setUploadedUrl stores after an upload.
        v.setTag(R.id.TAG_FILENAME, url)
        v.setTag(R.id.TAG_URL, url)
        v.setImg(url)
    }

    /**
     * 从URI压缩
     * @return Pair：first = 压缩后图片  second = 压缩后的文件名
     */
    private fun compressFromUri(uri: Uri, v: PicView): Pair<Bitmap, String>? {
        // Content Uris are resolved through FileUtils.getPath; any other scheme uses the capture
        // file named by the view's TAG_FILENAME tag inside FileUtils.getDir.
        val path = if (uri.scheme == "content") {
            FileUtils.getPath(context, uri)
        } else {
            "${FileUtils.getDir(context)}/${v.getTag(R.id.TAG_FILENAME)}"
        }
        Log.e("setImage:Path", path)
        var pair: Pair<Bitmap, String>? = null
        val bmp: Bitmap
        try {
            // Any decoding failure, including a null path reaching !!, returns null, so the caller
            // shows the failure toast.
            val bmpOption = BitmapDecoder("UploadIdCardFrag")
            bmp = bmpOption.decode(path!!, null)
        } catch (e: Exception) {
            return pair
        }
        // Output names use the current millisecond, so each compression writes a new file, and the
        // pair is returned only if saveBitmap reports success.
        val name = "compress_${System.currentTimeMillis()}.jpeg"
        if (FileUtils.saveBitmap(FileUtils.getDir(context), name, bmp)) {
            pair = Pair(bmp, name)
        }
        return pair
    }

    /**
     * 从路径压缩
     */
    private fun compressFromPath(fileUri: String, v: PicView): Pair<Bitmap, String>? {
        // Follows the same decode-and-save steps as compressFromUri, but starts from an already
        // resolved file path.
        Log.e("setImage:Path", fileUri)
        var pair: Pair<Bitmap, String>? = null
        val bmp: Bitmap
        try {
            val bmpOption = BitmapDecoder("UploadIdCardFrag")
            bmp = bmpOption.decode(fileUri, null)
        } catch (e: Exception) {
            return pair
        }
        val name = "compress_${System.currentTimeMillis()}.jpeg"
        if (FileUtils.saveBitmap(FileUtils.getDir(context), name, bmp)) {
            pair = Pair(bmp, name)
        }
        return pair
    }

    /**
     * Stores the compressed name that startUpload and onCompress later read to locate the file.
     */
    private fun applyCompressed(bmp: Bitmap, name: String, v: PicView) {
        // 赋值图片
        v.setImg(bmp)
        // 保存压缩后的名字
        v.setTag(R.id.TAG_COMPRESS_FILENAME, name)
    }

    private fun startUpload(v: PicView, filename: String) {
        // The file is found by name through FileUtils.getFile; in mode 0 the view shows its
        // compressing state before the callback runs.
        val file = FileUtils.getFile(context, filename)
        if (mode == 0) {
            v.showCompressing()
        }
        funcStartUpload(v, file)
    }

    /**
     * Kotlin runs property initializers before a secondary constructor's body, so this listener
     * already exists when initPics creates the first slots.
     */
    private val listener = object : PicView.PicViewListener {
        override fun onClick(pv: PicView) {
            // A supplied itemClickListener replaces the default action, which is opening the
            // camera.
            if (itemClickListener != null) {
                itemClickListener?.invoke(pv)
            } else {
                launchCamera(pv)
            }
        }

        override fun onDelete(pv: PicView) {
            // Slots that are still loading cannot be deleted.
            if (pv.isLoading()) return
            // Detaching the listener first keeps the removed view from calling back into this
            // controller.
            pv.setListener(null)
            val index = picLinkedList.indexOf(pv)
            // The same index is valid for both because the list mirrors the container's child
            // order.
            picViewContainer.removeViewAt(index)
            picLinkedList.removeAt(index)
            // Example: with maxCount 3 and three uploaded pictures, deleting one leaves two views
            // that both report isUploaded, so an empty slot is added back; if an empty slot
            // remains it is not uploaded and nothing is added, and an empty list always adds one.
            var en = true
            for (p in picLinkedList) {
                if (!p.isUploaded()) {
                    en = false
                }
            }
            if (en) {
                addPicView()
            }
            funcOnDelClick()
        }

        override fun onPreview(pv: PicView) {
            // With appendToEnd false and the container below maxCount, the first child is taken as
            // the empty slot and one is subtracted; for example, with maxCount 4 and children
            // empty, A, B, picture A gets 1-1 = 0.
            val i = if (appendToEnd) {
                picViewContainer.indexOfChild(pv)
            } else {
                if (picViewContainer.childCount == maxCount) {
                    picViewContainer.indexOfChild(pv)
                } else {
                    picViewContainer.indexOfChild(pv) - 1
                }
            }
            val filename = pv.getTag(R.id.TAG_FILENAME) as? String ?: ""
            // Slots without a filename tag, such as a freshly created slot, are not previewed.
            if (!TextUtils.isEmpty(filename)) {
                funcOnPicClick(pv, filename, i, picViewContainer.childCount)
            }
        }

        override fun onCompress(pv: PicView) {
            // Sends the already compressed file to funcStartUpload again; nothing happens if the
            // slot has no compressed name.
            val filename = pv.getTag(R.id.TAG_COMPRESS_FILENAME) as? String
            filename?.let {
                val file = FileUtils.getFile(context, it)
                if (mode == 0) {
                    pv.showCompressing()
                }
                funcStartUpload(pv, file)
            }
        }
    }

    internal fun setUploadedUrl(pv: PicView, url: String) {
        // clearUploadedUrl undoes both steps here, clearing the same 1L flag and the stored remote
        // url.
        pv.setLoading(1L)
        pv.setTag(R.id.TAG_URL, url)
    }

    internal fun clearUploadedUrl(pv: PicView) {
        pv.clearLoading(1L)
        pv.setTag(R.id.TAG_URL, null)
    }

    internal fun setProgress(pv: PicView, progress: Int) {
        // Progress reaches the view only in mode 1; mode 0 relies on the compressing state shown
        // when the upload starts.
        if (mode == 1) {
            pv.setProgress(progress)
        }
    }

    /**
     * Returns the default display's full pixel width, which createPicView divides among the slots.
     */
    fun getScreenWidth(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(outMetrics)
        return outMetrics.widthPixels
    }

    /**
     * picType strings are compared against these values when sizing slots.
     */
    enum class TypeEnum(val value: String) {
        Complaint("complaint"),
        Collection("collection"),
        CollectionWX("wx"),
        CollectionAlpay("alpay");
    }

}
