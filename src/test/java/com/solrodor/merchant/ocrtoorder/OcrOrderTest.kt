package com.solrodor.merchant.ocrtoorder

import android.Manifest
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.mainpagenew.MainPageMapActivity
import com.solrodor.merchant.mainpagenew.refactor.AddressInfoView
import com.solrodor.merchant.model.AccountInfoModel
import com.solrodor.merchant.network.TestBackend
import com.solrodor.merchant.utils.PermissionUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * A photo of a paper order, taken from the home's address card, is uploaded and its recipient
 * shows on the OCR result page. There is no camera here: the test hands PhotoActivity the picture
 * that its camera callback would (uploadImage, the step after the shot is cropped and saved).
 */
@RunWith(RobolectricTestRunner::class)
class OcrOrderTest {

    @Test
    fun aPhotoOfAnOrderReachesTheResultPage() {
        TestBackend.server
        CacheManager.setAccountInfoModel(Gson().fromJson(Gson().toJson(TestBackend.server.state.account), AccountInfoModel::class.java))
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(*PermissionUtils.getRequiredPermissions().toTypedArray())

        val home = Robolectric.buildActivity(MainPageMapActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        home.findViewById<AddressInfoView>(R.id.view_mainpage_ka_address).findViewById<View>(R.id.layoutCameraOrder).performClick()
        val started = shadowOf(home).nextStartedActivityForResult
        assertEquals(PhotoActivity::class.java.name, started.intent.component!!.className)
        assertEquals(4098, started.requestCode)

        val photo = Robolectric.buildActivity(PhotoActivity::class.java, started.intent).setup().get()
        val picture = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888)
        val file = File(app.cacheDir, "ocrphoto.jpeg").apply { outputStream().use { picture.compress(Bitmap.CompressFormat.JPEG, 50, it) } }
        photo.uploadImage(file, picture)
        TestBackend.awaitMain { shadowOf(photo).peekNextStartedActivityForResult() != null }

        val toResult = shadowOf(photo).nextStartedActivityForResult
        assertEquals(OCRImgResultActivity::class.java.name, toResult.intent.component!!.className)
        assertEquals(TestBackend.server.last("/crm/mobile/individual/orderphotograph")!!.method, "POST")
        val result = Robolectric.buildActivity(OCRImgResultActivity::class.java, toResult.intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("张三", result.findViewById<TextView>(R.id.nameEt).text.toString())
        assertEquals("13900000000", result.findViewById<TextView>(R.id.phoneEt).text.toString())
    }
}
