package com.solrodor.merchant.common

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar
import java.util.Date

/** The mended number and date helpers of common/, as their callers read them. */
@RunWith(RobolectricTestRunner::class)
class UtilsTest {

    @Test
    fun numbersAndDayChecksGiveTheirValues() {
        // the goods weight and the logistic types are read from text
        assertEquals(12, " 12 ".toIntEx())
        assertEquals(0, "12kg".toIntEx())
        assertEquals(0, (null as String?).toIntEx())
        assertEquals(1234567890123L, "1234567890123".toLongEx())
        assertEquals(2.5f, "2.5".toFloatEx())
        // a price in yuan goes to the server in fen
        assertEquals(29, strYuanToCentInt("0.29"))
        assertTrue(isAllNotEmpty("张三", "13800000000"))
        assertFalse(isAllNotEmpty("张三", ""))

        // the home page's date filter shows "今天" for a date of today only
        assertTrue(isDateToday(Date()))
        val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) }
        assertFalse(isDateToday(yesterday.time))
        assertTrue(isTimeYesterday(yesterday.timeInMillis / 1000))
        assertTrue(isTimeTomorrow(Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 1) }.timeInMillis / 1000))
    }
}
