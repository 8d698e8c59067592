package com.solrodor.commonui

import com.solrodor.commonui.calender.datepicker.SFDatePickerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class SFDatePickerViewTest {
    @After
    fun finishHosts() = TestHostActivity.finishAll()


    private fun daysFromToday(days: Int): Date =
        Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, days) }.time

    @Test
    fun rangeSelectionStopsAtTheMaxRangeLength() {
        val activity = TestHostActivity.start()
        val picker = SFDatePickerView(activity)
        activity.setContentView(picker)

        picker.setDateRange(daysFromToday(0), daysFromToday(60), daysFromToday(0), 3)
        assertEquals(1, picker.selectedDate.size)

        // 6 days including today is longer than the 3-day limit: refused, the start stays alone
        assertFalse(picker.datePickerView.selectDate(daysFromToday(5)))
        assertEquals(1, picker.selectedDate.size)

        // today .. today+2 is exactly 3 days
        assertTrue(picker.datePickerView.selectDate(daysFromToday(2)))
        assertEquals(3, picker.selectedDate.size)
    }

    @Test
    fun monthsDescribeTheRangeInOrder() {
        val activity = TestHostActivity.start()
        val picker = SFDatePickerView(activity)
        picker.setDateRange(daysFromToday(0), daysFromToday(60), daysFromToday(0), 0)

        val months = picker.datePickerView.months
        assertTrue(months.size >= 2)
        val now = Calendar.getInstance()
        assertEquals(now.get(Calendar.MONTH), months[0].month)
        assertEquals(now.get(Calendar.YEAR), months[0].year)
        assertTrue(months[0].label.contains(now.get(Calendar.YEAR).toString()))
    }
}
