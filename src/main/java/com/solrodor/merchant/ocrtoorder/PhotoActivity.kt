/*
 * Runs a camera screen that photographs a receipt, crops the shot to the on-screen preview frame,
 * uploads it for recognition and passes the recognised recipient back to the caller. A shutter tap
 * goes through CameraHelper.takePicture, then onPictureTaken, which decodes, rotates, compresses,
 * crops and compresses again. handleCapturedPhoto then saves the image and calls uploadImage,
 * whose callback opens OCRImgResultActivity. That screen's answer, or the manual-entry screen's,
 * arrives in onActivityResult, and returnResult turns it into this activity's result. canTakePhoto
 * and scanAnimator hold the idle-or-recognising state, and resetUi returns every view to idle. The
 * launch methods must set both the companion isFromAddress flag and CacheManager.isFromAddress(),
 * because different methods read each one.
 */
package com.solrodor.merchant.ocrtoorder

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.SurfaceView
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.solrodor.utils.ScreenUtils
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.base.WebViewActivity
import com.solrodor.merchant.common.BitmapUtils
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.deviceDpi
import com.solrodor.merchant.common.dp2px
import com.solrodor.merchant.model.OCRPhotoResultModel
import com.solrodor.merchant.network.MotherModel
import com.solrodor.merchant.network.NetworkAPIs
import com.solrodor.merchant.network.rxservices.UploadFileCallback
import com.solrodor.merchant.network.rxservices.UploadOcrImgTask
import com.solrodor.merchant.publishordernew.address.ReceiverAddressInfoActivity
import com.evrario.lib.nxdesign.dialog.ButtonStyle
import com.evrario.lib.nxdesign.dialog.DialogButton
import com.evrario.lib.nxdesign.dialog.DialogBuilder
import com.evrario.uploadimg.FileUtils
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class PhotoActivity : BaseActivity() {
    /**
     * Torch state as last toggled by the flash button; each tap requests the opposite value, and
     * onPause and resetUi set it back to false.
     */
    private var flashOn: Boolean = false
    /**
     * Infinite scan-line animator; it is null until the first recognition starts, so every stop
     * path checks it before zeroing the line and cancelling.
     */
    private var scanAnimator: ObjectAnimator? = null

    /**
     * Holds the most recent upload so that the back button or a shutter tap during recognition can
     * cancel it.
     */
    private var uploadTask: UploadOcrImgTask? = null

    /**
     * These hold the stages of onPictureTaken in pipeline order: raw, rotated, compressed,
     * cropped, final. Only finalBitmap is displayed and uploaded.
     */
    private var rawBitmap: Bitmap? = null
    private var compressedBitmap: Bitmap? = null
    private var rotatedBitmap: Bitmap? = null
    private var croppedBitmap: Bitmap? = null
    private var finalBitmap: Bitmap? = null
    /**
     * True while idle. A shutter tap sets it to false and takes a picture; while it is false, the
     * same button cancels recognition instead. Every failed step of the pipeline and resetUi set
     * it back to true.
     */
    private var canTakePhoto = true
    /**
     * Upload tasks run on this pool of ten threads through executeOnExecutor.
     */
    private val uploadExecutor: ExecutorService = Executors.newFixedThreadPool(10)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window feature is requested before setContentView, because Android rejects feature
        // requests once content has been added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_photo)
        // This runs after setContentView, since it looks up the edit icon in the layout, and
        // before initCamera needs the SurfaceView.
        updateEditInfoVisibility()
        initCamera()

        setupListeners()
    }

    private fun setupListeners() {
        // The back button stops any upload and animation, clears the shared address flag and
        // finishes without setting a result.
        findViewById<ImageView>(R.id.leftBackIv).setOnClickListener {
            cancelUploadTask()
            if (scanAnimator != null) {
                resetUi()
                scanAnimator?.cancel()
            }
            CacheManager.setFromAddress(false)
            finish()
        }
        findViewById<ImageView>(R.id.flashLampIv).setOnClickListener {
            cameraHelper?.setFlashLight(!flashOn)
            flashOn = !flashOn
            if (flashOn) {
                findViewById<ImageView>(R.id.flashLampIv).setImageResource(R.drawable.icon_camera_flashlight_open)
            } else {
                findViewById<ImageView>(R.id.flashLampIv).setImageResource(R.drawable.icon_flashlight)
            }
        }
        // Opens manual entry; its answer comes back through onActivityResult under
        // ReceiverAddressInfoActivity.requestCode.
        findViewById<ImageView>(R.id.editInfoIv).setOnClickListener {
            ReceiverAddressInfoActivity.launchFromAppCompat(this)
        }
        // The same button takes a photo when idle and, while recognising, cancels the upload and
        // restores the idle views.
        findViewById<ImageView>(R.id.takePhotoIv).setOnClickListener {
            if (canTakePhoto) {
                canTakePhoto = false
                cameraHelper?.takePicture()
            } else {
                cancelUploadTask()
                if (scanAnimator != null) {
                    findViewById<ImageView>(R.id.scanIngIv).setTranslationY(0f)
                    scanAnimator?.cancel()
                }
                resetUi()
            }
        }
        // Opens the explanation page in a web view.
        findViewById<ImageView>(R.id.titleRuleIv).setOnClickListener {
            WebViewActivity.start(this@PhotoActivity, "", "https://help.example/crm/common/nologincheckrender/product/crm/page/explain#/takepicturesforsendorder")
        }
    }

    /**
     * Created in initCamera; the private setter keeps replacement inside this class, and calls
     * through the nullable reference do nothing before it exists.
     */
    var cameraHelper: CameraHelper? = null
        private set

    override fun onPause() {
        super.onPause()
        // Only the flag and the icon are reset here, so the next flash tap requests the torch on.
        flashOn = false
        findViewById<ImageView>(R.id.flashLampIv).setImageResource(R.drawable.icon_flashlight)
    }

    /**
     * Does nothing when no upload has started, and skips a task that is already cancelled.
     */
    private fun cancelUploadTask() {
        uploadTask?.let {
            if (!it.isCancelled) {
                it.cancelTask(true)
            }
        }
    }

    /**
     * Shown from onSuccess when the response envelope is missing or reports a non-zero errno; the
     * message is empty when there is no errmsg. The single button returns the screen to idle.
     */
    fun showErrorDialog(msg: String) {
        DialogBuilder.create(this)
            .setTitle("识别失败")
            .setMessage(msg)
            .withButtons()
            .addButton(DialogButton("重新拍照", ButtonStyle.Primary) {
                it.dismiss()
                resetScanAnimation()
            })
            .build()
            .show()
    }

    /**
     * Does the same as the shutter's busy branch, except that it leaves the upload task alone.
     */
    private fun resetScanAnimation() {
        if (scanAnimator != null) {
            findViewById<ImageView>(R.id.scanIngIv).setTranslationY(0f)
            scanAnimator?.cancel()
        }
        resetUi()
    }

    /**
     * Reads the companion flag, while resetUi reads CacheManager.isFromAddress(); the launch methods
     * keep the two equal.
     */
    private fun updateEditInfoVisibility() {
        if (isFromAddress) {
            findViewById<ImageView>(R.id.editInfoIv).setVisibility(View.INVISIBLE)
        } else {
            findViewById<ImageView>(R.id.editInfoIv).setVisibility(View.VISIBLE)
        }
    }

    override fun onResume() {
        super.onResume()
        // The guide page opens on every resume for as long as CacheManager.isShowPhotoGuide()
        // returns 1.
        if (CacheManager.isShowPhotoGuide() == 1){
            WebViewActivity.start(this@PhotoActivity, "", "https://help.example/crm/common/nologincheckrender/product/crm/page/explain#/takepicturesforsendorder")
        }
    }

    private fun initCamera() {
        cameraHelper = CameraHelper(this@PhotoActivity, findViewById<SurfaceView>(R.id.photoSufaceView))
        cameraHelper?.setPictureCallback(object : CameraHelper.PictureCallback{
            override fun onShutter() {
            }

            override fun onRawPicture(bs: ByteArray?) {
            }

            // Any failed step before handleCapturedPhoto only restores canTakePhoto, because the
            // views have not yet left the idle state.
            override fun onPictureTaken(bs: ByteArray?) {
                if (bs != null) {
                    rawBitmap = BitmapFactory.decodeByteArray(bs, 0, bs.size)
                    // The decoded image is turned 90 degrees before any measuring, so the crop
                    // below uses the rotated width.
                    rotatedBitmap = rawBitmap?.let { BitmapUtils.rotateToDegrees(it, 90f) }
                    compressedBitmap = rotatedBitmap?.let { BitmapUtils.compressAll(it, 50) }
                    // Preview scale for the screen width, or 1.0 without a helper. Dividing view
                    // pixels by it gives bitmap pixels.
                    val imageScale =
                        cameraHelper?.getPreviewScale(ScreenUtils.getScreenWidth(this@PhotoActivity)) ?: 1.0f
                    val rect = Rect()
                    val bitmapWidth: Int = compressedBitmap!!.getWidth()

                    // centre the preview frame horizontally in the captured image
                    rect.left =
                        (bitmapWidth - (findViewById<RelativeLayout>(R.id.photoPreViewLayout).getMeasuredWidth() / imageScale).toInt()) / 2
                    rect.right =
                        (rect.left + findViewById<RelativeLayout>(R.id.photoPreViewLayout).getMeasuredWidth() / imageScale).toInt()
                    // The layout's top edge within its parent, in view pixels, before it is
                    // converted by the scale.
                    val top: Int = findViewById<RelativeLayout>(R.id.photoPreViewLayout).getTop()
                    // vertical offset is tuned per screen density
                    rect.top = if (deviceDpi(this@PhotoActivity) < 480) if (deviceDpi(this@PhotoActivity) < 420) if (deviceDpi(this@PhotoActivity) < 320) (top / imageScale).toInt() else ((top / imageScale).toInt() - 5) else (top / imageScale).toInt() - dp2px(
                        1.0f
                    ) - 18 else (top / imageScale).toInt() + dp2px(2.0f)
                    // The bottom is the top plus the preview height in bitmap pixels, so the crop
                    // matches the frame's aspect.
                    rect.bottom =
                        (rect.top + findViewById<RelativeLayout>(R.id.photoPreViewLayout).getMeasuredHeight() / imageScale).toInt()
                    croppedBitmap = BitmapUtils.cropBitmap(compressedBitmap!!, rect)
                    if (croppedBitmap != null) {
                        // A second compression at 50 is applied to the cropped image before
                        // display and upload.
                        finalBitmap = BitmapUtils.compress(croppedBitmap!!, 50)
                        if (finalBitmap != null) {
                            handleCapturedPhoto(finalBitmap)
                        } else {
                            canTakePhoto = true
                        }
                    } else {
                        canTakePhoto = true
                    }
                } else {
                    canTakePhoto = true
                }
            }
        })
    }

    override fun onDestroy() {
        cancelUploadTask()
        uploadExecutor.shutdownNow()
        super.onDestroy()
    }

    /**
     * Ignores a null or recycled bitmap. The file name carries the current milliseconds, and the
     * upload starts only when the save reports success.
     */
    private fun handleCapturedPhoto(bitmap: Bitmap?) {
        if (bitmap != null && !bitmap.isRecycled()) {
            findViewById<ImageView>(R.id.photoPreViewIv).setImageBitmap(bitmap)
            showRecognizingState()
            val fileName = "ocrphoto_" + System.currentTimeMillis() + ".jpeg"
            if (FileUtils.saveBitmap(FileUtils.getImageDir(this@PhotoActivity), fileName, bitmap)) {
                uploadImage(FileUtils.getImageFile(this@PhotoActivity, fileName), bitmap)
            } else {
                resetScanAnimation()
            }
        }
    }

    private fun showRecognizingState() {
        startScanAnimation()
        findViewById<ImageView>(R.id.flashLampIv).setVisibility(View.INVISIBLE) // 隐藏闪光灯图标
        findViewById<ImageView>(R.id.takePhotoIv).setImageResource(R.drawable.icon_camerabig_orangerephotograph)
        findViewById<ImageView>(R.id.editInfoIv).setVisibility(View.INVISIBLE) // 隐藏立即填写图标
        findViewById<TextView>(R.id.photoTipTv).setText("识别中...")
        findViewById<ImageView>(R.id.titleRuleIv).setVisibility(View.INVISIBLE) // 隐藏规则图标
    }

    /**
     * Restores the idle state, including canTakePhoto, the shutter icon, the tip text and the
     * cleared preview image; the edit icon follows CacheManager.isFromAddress().
     */
    fun resetUi() {
        flashOn = false
        canTakePhoto = true
        findViewById<ImageView>(R.id.scanIngIv).setTranslationY(0f) // 重置扫描动画位置
        findViewById<ImageView>(R.id.flashLampIv).setVisibility(View.VISIBLE) // 显示闪光灯图标
        findViewById<ImageView>(R.id.flashLampIv).setImageResource(R.drawable.icon_flashlight)
        findViewById<ImageView>(R.id.takePhotoIv).setImageResource(R.drawable.icon_camerabig_orange) // 重置拍摄按钮图片
        if (CacheManager.isFromAddress()) {
            findViewById<ImageView>(R.id.editInfoIv).setVisibility(View.INVISIBLE) // 隐藏立即填写图标
        } else {
            findViewById<ImageView>(R.id.editInfoIv).setVisibility(View.VISIBLE) // 显示立即填写图标
        }
        findViewById<TextView>(R.id.photoTipTv).setText("请对准小票上的收件人地址和电话") // 重置提示文本
        findViewById<ImageView>(R.id.titleRuleIv).setVisibility(View.VISIBLE) // 显示规则图标
        findViewById<ImageView>(R.id.photoPreViewIv).setImageBitmap(null)
    }

    /**
     * Builds a callback that parses the response, then starts a new task, which replaces
     * uploadTask.
     */
    fun uploadImage (file: File, bitmap: Bitmap) {
        val callback = object: UploadFileCallback {
            override fun onFinish() {
            }

            override fun onProgress(step: Int) {
                // The upload step is passed to the activity's own progress indicator.
                setProgress(step)
            }

            // The response is parsed in two stages: first the envelope, then its generic result is
            // re-serialised and read as OCRPhotoResultModel. Malformed JSON at either stage leaves
            // the model null.
            override fun onSuccess(result: String) {
                var backModel: OCRPhotoResultModel? = null
                var motherModel: MotherModel<*>? = null
                try {
                    motherModel = Gson().fromJson(result, MotherModel::class.java)
                } catch (e: JsonSyntaxException) {
                }
                if (motherModel != null && motherModel!!.errno == 0) {
                    try {
                        backModel = Gson().fromJson(
                            Gson().toJson(motherModel!!.result),
                            OCRPhotoResultModel::class.java
                        )
                    } catch (e: JsonSyntaxException) {
                    }
                } else {
                    // After this dialog, backModel is still null, so execution also reaches onFail
                    // below.
                    val errorMsg: String = motherModel?.errmsg ?: ""
                    showErrorDialog(errorMsg)
                }
                if (backModel != null) {
                    // An all-empty recognition counts as a failure rather than opening the result
                    // screen.
                    if (isResultEmpty(backModel!!)) {
                        onFail(Exception("data is empty"))
                    } else {
                        openResult(bitmap, backModel !!)
                    }
                } else {
                    onFail(Exception("data is empty"))
                }
            }

            override fun onFail(e: Exception) {
                Log.e("fail", e.message)
                runOnUiThread { resetScanAnimation() }
            }

        }
        // Arguments are read in order: the file path, then the endpoint URL.
        uploadTask = UploadOcrImgTask(callback)
        val url = NetworkAPIs.BASE_HTTP_URL + "/crm/mobile/individual/orderphotograph"
        uploadTask?.executeOnExecutor(uploadExecutor, file.absolutePath, url)
    }

    /**
     * Returns true only when all four fields are present and empty. A null field makes it false;
     * for example, addr "", phone "", name null and extPhone "" still open the result screen.
     */
    fun isResultEmpty(model: OCRPhotoResultModel): Boolean {
        return model.addr?.isEmpty() == true &&
                model.phone?.isEmpty() == true &&
                model.name?.isEmpty() == true &&
                model.extPhone?.isEmpty() == true
    }

    /**
     * The animation is stopped before the result screen opens, and the views are reset so that
     * returning shows the idle camera.
     */
    private fun openResult(bitmap: Bitmap, model: OCRPhotoResultModel) {
        if (scanAnimator != null) {
            findViewById<ImageView>(R.id.scanIngIv).setTranslationY(0f) // 重置扫描动画位置
            scanAnimator?.cancel()
        }
        OCRImgResultActivity.launch(this, bitmap, model)
        resetUi()
    }

    fun startScanAnimation() {
        // Cancelling the old animator first keeps a single animator running. The line moves from 0
        // to the preview height plus 10 dp over 1.5 s, restarting from the top each time with
        // accelerate-decelerate timing.
        scanAnimator?.cancel()
        scanAnimator = ObjectAnimator.ofFloat(
            findViewById<ImageView>(R.id.scanIngIv),
            "translationY",
            0f,
            findViewById<RelativeLayout>(R.id.photoPreViewLayout).measuredHeight.toFloat() + dp2px(10f)
        ).apply {
            duration = 1500
            repeatMode = ValueAnimator.RESTART
            repeatCount = ValueAnimator.INFINITE
            interpolator = AccelerateDecelerateInterpolator()
            start()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only result code 200 is handled; any other code returns here without reaching super.
        if (resultCode != 200) {
            return
        }
        when (requestCode) {
            // Manual entry: missing text extras become "" and a missing latitude or longitude
            // becomes -1.0.
            ReceiverAddressInfoActivity.requestCode -> {
                val model = ReceiveBackModel()
                model.addr = data?.getStringExtra("result_addr") ?: ""
                model.addrDetail = data?.getStringExtra("result_addr_detail") ?: ""
                model.lat = data?.getDoubleExtra("result_lat", -1.0) ?: -1.0
                model.lng = data?.getDoubleExtra("result_lng", -1.0) ?: -1.0
                model.name = data?.getStringExtra("result_name") ?: ""
                model.phone = data?.getStringExtra("result_phone") ?: ""
                model.ext = data?.getStringExtra("result_ext") ?: ""
                returnResult(model)
            }
            // The OCR result screen returns a serialised ReceiveBackModel, which is marked as
            // coming from OCR before being passed on.
            OCRImgResultActivity.flagValue -> {
                val model = data?.getSerializableExtra("backModel") as ReceiveBackModel
                model.isOrderFromOcr = true
                returnResult(model)
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * Flattens the model into the same extra keys the manual-entry screen uses, plus
     * isOrderFromOcr, then finishes with result code 200.
     */
    private fun returnResult(model: ReceiveBackModel) {
        val intent = Intent()
        intent.putExtra("result_addr", model.addr)
        intent.putExtra("result_addr_detail", model.addrDetail)
        intent.putExtra("result_lat", model.lat)
        intent.putExtra("result_lng", model.lng)
        intent.putExtra("result_name", model.name)
        intent.putExtra("result_phone", model.phone)
        intent.putExtra("result_ext", model.ext)
        intent.putExtra("isOrderFromOcr", model.isOrderFromOcr)
        setResult(200, intent)
        finish()
    }

    companion object {
        /**
         * 是从地址簿进入
         */
        private var isFromAddress: Boolean = false
        private const val windowFlags: Int = 1048577

        /**
         * Sets only the companion flag; the launch methods also set CacheManager.isFromAddress().
         */
        fun setFromAddress(z: Boolean) {
            isFromAddress = z
        }

        /**
         * Entry from the address book: both flags are set to true, which hides the edit icon.
         */
        fun launchFromActivity(activity: Activity) {
            setFromAddress(true)
            CacheManager.setFromAddress(true)
            activity.startActivityForResult(Intent(activity, PhotoActivity::class.java), 0x1002)
        }

        /**
         * Started through the fragment, so the result is delivered to the fragment's
         * onActivityResult.
         */
        fun launchFromFragment(fragment: Fragment) {
            setFromAddress(false)
            CacheManager.setFromAddress(false)
            fragment.startActivityForResult(Intent(fragment.activity, PhotoActivity::class.java), 0x1002)
        }

        /**
         * Same as the fragment entry, but the result goes to the given activity.
         */
        fun launch(activity: Activity) {
            setFromAddress(false)
            CacheManager.setFromAddress(false)
            activity.startActivityForResult(Intent(activity, PhotoActivity::class.java), 0x1002)
        }
    }
}
