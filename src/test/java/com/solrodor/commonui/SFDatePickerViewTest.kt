package com.solrodor.commonui

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.solrodor.commonui.calender.CalendarConstants
import com.solrodor.commonui.calender.SFCalendarCell
import com.solrodor.commonui.calender.SFCalendarView
import com.solrodor.commonui.calender.datepicker.SFDatePickerView
import com.solrodor.commonui.calender.rangeselect.SFCalendarRangeCell
import com.solrodor.commonui.calender.rangeselect.SFCalendarRangeView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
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

    /** The day cell of the shown month in the range calendar's pages. */
    private fun dayCell(view: SFCalendarRangeView, day: Int): View {
        shadowOf(Looper.getMainLooper()).idle()
        val pager = view.findViewById<ViewGroup>(R.id.pager)
        val now = Calendar.getInstance()
        return (0 until pager.childCount).map { pager.getChildAt(it) as GridView }
            .flatMap { grid -> (0 until grid.childCount).map { grid.getChildAt(it).findViewById<View>(R.id.ll_item_calendar) } }
            .first {
                val cell = it.tag as SFCalendarRangeCell
                cell.witchMonth == CalendarConstants.CURRENT_MONTH && cell.day == day &&
                    cell.month == now.get(Calendar.MONTH) + 1 && cell.year == now.get(Calendar.YEAR)
            }
    }

    @Test
    fun rangeCalendarReportsTheTappedRangeWithinItsMaxLength() {
        val activity = TestHostActivity.start()
        val view = SFCalendarRangeView(activity, null)
        activity.setContentView(view)
        view.setMaxRange(3)
        val picked = mutableListOf<List<Any>>()
        view.setOnCalendarRangeSelectListener { single, sy, sm, sd, ey, em, ed -> picked.add(listOf(single, sy, sm, sd, ey, em, ed)) }
        val now = Calendar.getInstance()
        val year = now.get(Calendar.YEAR)
        val month = now.get(Calendar.MONTH) + 1
        assertEquals("${year}年 ${month}月", view.findViewById<TextView>(R.id.calendar_title_mid).text.toString())

        // the 1st starts a range (it is not after today's preselected start), the 3rd ends it: 3 days
        dayCell(view, 1).performClick()
        dayCell(view, 3).performClick()
        view.findViewById<View>(R.id.tv_calendar_range_ok).performClick()
        assertEquals(listOf(false, year, month, 1, year, month, 3), picked.last())
        assertEquals(SFCalendarRangeCell.InRangeType.IN, (dayCell(view, 2).tag as SFCalendarRangeCell).inRangeType)

        // after a full range the next tap starts anew; the 9th is 5 days from the 5th, more than 3: a new start
        dayCell(view, 5).performClick()
        dayCell(view, 9).performClick()
        view.findViewById<View>(R.id.tv_calendar_range_ok).performClick()
        assertEquals(listOf(true, year, month, 9, 0, 0, 0), picked.last())
    }

    @Test
    fun theClearTextOfTheMonthCalendarClearsTheSelectedDay() {
        val activity = TestHostActivity.start()
        val view = SFCalendarView(activity)
        activity.setContentView(view)
        view.setClearEnable(true)
        val pager = view.findViewById<ViewPager>(R.id.pager)
        fun selectedDays(): Int {
            shadowOf(Looper.getMainLooper()).idle()
            return (0 until pager.childCount).map { (pager.getChildAt(it) as GridView).adapter }
                .sumOf { cells -> (0 until cells.count).count { (cells.getItem(it) as SFCalendarCell).isSelected } }
        }
        assertTrue(selectedDays() > 0)

        view.findViewById<View>(R.id.calendar_title_clear).performClick()
        assertEquals(0, selectedDays())
        // paging away and back binds the month again: the cleared day stays unselected
        pager.currentItem = pager.currentItem - 1
        pager.currentItem = pager.currentItem + 1
        assertEquals(0, selectedDays())
    }
}
