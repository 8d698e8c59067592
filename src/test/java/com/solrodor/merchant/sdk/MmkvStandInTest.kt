package com.solrodor.merchant.sdk

import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * MMKV as the app starts it (MMKVInitializer: MMKV.initialize(context)); no app class that writes
 * MMKV compiles yet (CacheManager's accessors are still `external`), so the value is written the
 * way such a wrapper does, through defaultMMKV().
 */
@RunWith(RobolectricTestRunner::class)
class MmkvStandInTest {

    @Test
    fun valueWrittenIsReadBackByANewInstance() {
        MMKV.initialize(RuntimeEnvironment.getApplication())
        MMKV.defaultMMKV().encode("user_id", "u-42")
        MMKV.defaultMMKV().encode("tip_count", 3)

        val again = MMKV.defaultMMKV()
        assertEquals("u-42", again.decodeString("user_id"))
        assertEquals(3, again.decodeInt("tip_count"))
    }
}
