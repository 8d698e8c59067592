package com.solrodor.merchant.common

import com.solrodor.merchant.model.AccountInfoModel
import com.solrodor.merchant.model.ShopSelectListModel
import com.solrodor.preference.SharedPreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowContextImpl
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class CacheManagerTest {

    /**
     * A new reader of the app's preferences file "merchant", as after a restart: the writes still
     * pending go to the file, the stores this process has loaded are dropped, and the reader loads
     * the file again (CacheManager's own reads then go through the reloaded store too).
     */
    private fun freshPreferences(): SharedPreferenceHelper {
        ReflectionHelpers.callStaticMethod<Any>(Class.forName("android.app.QueuedWork"), "waitToFinish")
        ShadowContextImpl.reset()
        return SharedPreferenceHelper(RuntimeEnvironment.getApplication(), "merchant")
    }

    @Test
    fun keptValuesComeBackFromANewInstanceOfThePreferences() {
        CacheManager.setAuthToken("token-1")
        CacheManager.setTipShow(true)
        CacheManager.setNewTipShow(3)
        CacheManager.setShowMonthCardTime(1234L)
        CacheManager.setAccountInfoModel(AccountInfoModel().apply { user_id = "42"; city_name = "北京市" })

        val prefs = freshPreferences()
        assertEquals("token-1", prefs.getString("authToken", ""))
        assertTrue(prefs.getBoolean("tipShow", false))
        assertEquals(3, prefs.getInt("newTipShow", 0))
        assertEquals(1234L, prefs.getLong("showMonthCardTime", 0L))
        assertEquals("token-1", CacheManager.getAuthToken())
        assertTrue(CacheManager.getTipShow())
        assertEquals(3, CacheManager.getNewTipShow())
        assertEquals(1234L, CacheManager.getShowMonthCardTime())
        assertEquals("42", CacheManager.getAccountInfoModel().user_id)
        assertEquals("北京市", CacheManager.accountCity)
    }

    @Test
    fun rolesAreReadFromTheStoredAccount() {
        CacheManager.setAccountInfoModel(AccountInfoModel().apply { role_type = 1; is_cuser = false; is_shop = true; is_wallet = 1 })
        assertTrue(CacheManager.isSB())
        assertFalse(CacheManager.isKA())
        assertTrue(CacheManager.isShop())
        assertFalse(CacheManager.isNewSBBusiness())
        assertTrue(CacheManager.getHasWalletPay())

        CacheManager.setAccountInfoModel(AccountInfoModel().apply { role_type = 1; is_cuser = true })
        assertTrue(CacheManager.isCustomer())
        assertFalse(CacheManager.isSB())
    }

    @Test
    fun clearCacheForgetsTheSignedInAccount() {
        CacheManager.setAuthToken("token-2")
        CacheManager.setAccountInfoModel(AccountInfoModel().apply { user_id = "7" })
        CacheManager.setShopSelectModel(ShopSelectListModel())
        CacheManager.setOrderId("o-1")

        CacheManager.clearCache()

        assertEquals("", CacheManager.getAuthToken())
        assertEquals("", CacheManager.getAccountInfoModel().user_id)
        assertEquals("", CacheManager.getOrderId())
        assertEquals("", freshPreferences().getString("shopSelectModel", ""))
    }

}
