/*
 * Collects the app's shared top-level helpers: converting dates and second timestamps to strings,
 * guarding against repeated clicks, converting between dp and px and measuring screen areas,
 * building dialogs, calling the AMap geocoder, and working with the clipboard, keyboard, toasts
 * and permissions. Most helpers reach resources and system services through the single
 * `SFMerchantApplication.instance`, so that instance must exist before any of them is called. The
 * click guards share one global timestamp, `lastClickTime`. The geocoding helpers come in a
 * callback form and in suspend forms, and each suspend form wraps one asynchronous search in
 * `suspendCancellableCoroutine`.
 */
package com.solrodor.merchant.common

import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Context.WINDOW_SERVICE
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.NinePatchDrawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeQuery
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.baidu.android.common.util.CommonParam
import com.google.gson.Gson
import com.solrodor.preference.SharedPreferenceHelper
import com.solrodor.commonui.CommonUtils
import com.solrodor.utils.ActivityUtils
import com.solrodor.utils.StringUtils
import com.solrodor.commonui.widget.LoadingProgressView
import com.solrodor.commonui.widget.pullrefresh.PullToRefreshRecyclerView
import com.solrodor.merchant.R
import com.solrodor.merchant.SFMerchantApplication
import com.solrodor.merchant.model.AddressListItemModel
import com.solrodor.merchant.model.ThirdOrderInfo
import com.evrario.lib.nxdesign.dialog.DialogBuilder
import com.evrario.lib.nxdesign.dialog.DialogButton
import com.evrario.lib.nxdesign.dialog.ButtonStyle

import com.evrario.lib.nxdesign.imguploader.ImagePagerFragment
import com.evrario.lib.nxdesign.imguploader.ImageUploaderViewAttacher
import com.evrario.lib.nxdesign.imguploader.SealedUri
import com.evrario.lib_cashier_core.core.ServerTimeHelper
import java.io.File
import java.sql.Timestamp
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 是否输出fakeinfo
 */
var IS_FAKE_DATA: Boolean = false

var IS_MONKEY: Boolean = false

var isFullScreenHideNavi = false

private var mHasCheckAllScreen = false
private var mIsAllScreenDevice = false
/**
 * The application's preference store named "merchant", read over the current application on each
 * access (Android keeps one store per name, so every reader sees the same values); the
 * notification-permission helpers near the end of the file keep their last-check time here.
 */
val sharedPreferenceHelper get() = SharedPreferenceHelper(SFMerchantApplication.instance, "merchant")
/**
 * Formats with at most two fraction digits and no grouping, and drops trailing zeros, so 12.5
 * prints as "12.5" and 1.0 prints as "1".
 */
val decimalFormat = DecimalFormat("################.##")

/**
 * The single last-click time in server-clock milliseconds, read and overwritten by
 * `isFastDoubleClick`; every guarded view in the app shares it.
 */
private var lastClickTime: Long = ServerTimeHelper.instance.getServerTime()

/**
 * Accepts a local part of letter/digit runs, each optionally followed by a separator character,
 * ending in a letter or digit; then one or more domain labels, each followed by a dot; then a
 * top-level label of at least two letters.
 */
const val REGEX_EMAIL = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$"
/**
 * Accepts an optional area code, which is a 0 followed by two or three digits and an optional
 * hyphen, and then seven or eight digits.
 */
const val REGEX_PHONE_LOCAL = "^(0\\d{2,3}-?)?\\d{7,8}$"
/**
 * Accepts eleven digits: a 1, then a digit from 3 to 9, then nine more digits.
 */
const val REGEX_PHONE_MOBILE = "^1(3|4|5|6|7|8|9)[0-9]\\d{8}\$"
/**
 * Accepts numbers starting with 400 or 800, split 3-3-4 with optional hyphens.
 */
const val REGEX_PHONE_INTERNATIONAL = "^[48]00-?\\d{3}-?\\d{4}$"

/**
 * Fifteen-digit form: a nonzero digit plus five digits, a two-digit year, month 01–12, a day, and
 * three final digits.
 */
const val REGEX_ID_CARD_15 = "^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{2}$"
/**
 * Eighteen-digit form: a nonzero digit plus five digits, a four-digit year beginning 18, 19, 2 or
 * 3, month 01–12, a day, three digits, and a final check character that is a digit or X/x.
 */
const val REGEX_ID_CARD_18 = "^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$"

/**
 * Delegates to the Baidu `CommonParam` helper with the application context.
 */
fun getCUID(): String {
    return CommonParam.getCUID(SFMerchantApplication.instance)
}

/**
 * Resolves the string against the application's resources, so the result follows the application
 * configuration rather than any activity's.
 */
fun getStringFromRID(resID: Int): String {
    return SFMerchantApplication.instance.getString(resID)
}

fun Int.getString(): String {
    return getStringFromRID(this)
}

fun getDrawableFromRID(resID: Int): Drawable {
    return CommonUtils.getDrawable(SFMerchantApplication.instance, resID)!!
}

const val RESULT_CODE_OK = 200

const val RESULT_CODE_CANCEL = 500

/**
 * 获取指定日期开始的时间戳(秒)
 */

fun getStartTimeFromDate(date:Date): String {
    // Moves the calendar to 00:00:00.000 of the given day in the default time zone and returns
    // epoch seconds as a decimal string.
    val instance = Calendar.getInstance()
    instance.time = date
    instance.set(Calendar.HOUR_OF_DAY, 0);
    instance.set(Calendar.MINUTE, 0);
    instance.set(Calendar.SECOND, 0);
    instance.set(Calendar.MILLISECOND, 0);
    return (instance.timeInMillis / 1000).toString()
}


/**
 * 获取当前日期至指定日期结束的时间
 */
fun getEndTimeFromNow(date:Date, isToday:Boolean): String {
    val instance = Calendar.getInstance()
    instance.time = date
    // When `isToday` is true the exact instant of `date` is kept; otherwise the value is the start
    // of that day, the same as `getStartTimeFromDate`.
    if(!isToday){
        instance.set(Calendar.HOUR_OF_DAY, 0);
        instance.set(Calendar.MINUTE, 0);
        instance.set(Calendar.SECOND, 0);
        instance.set(Calendar.MILLISECOND, 0);
    }
    return (instance.timeInMillis / 1000).toString()
}


/**
 * 获取指定日期结束的时间,
 */
fun getEndTimeFromDate(date:Date): String {
    // The integer division by 1000 drops the millisecond field, so the result is the epoch second
    // of 23:59:59 on the given day.
    val instance = Calendar.getInstance()
    instance.time = date
    instance.set(Calendar.HOUR_OF_DAY, 23);
    instance.set(Calendar.MINUTE, 59);
    instance.set(Calendar.SECOND, 59);
    instance.set(Calendar.MILLISECOND, 59);
    return (instance.timeInMillis / 1000).toString()
}


/**
 * 获取当天的结束时间戳
 */
fun currentDayEndTime(): String {
    // The result is today's 23:59:59 in epoch seconds, because the .999 milliseconds are truncated
    // away.
    val instance = Calendar.getInstance()
    instance.set(Calendar.HOUR_OF_DAY, 23);
    instance.set(Calendar.MINUTE, 59);
    instance.set(Calendar.SECOND, 59);
    instance.set(Calendar.MILLISECOND, 999);
    return (instance.timeInMillis / 1000).toString()
}

/**
 * 获取一个月前的开始时间戳
 */
fun aMonthAgoStartTime(): String {
    val instance = Calendar.getInstance()
    // Goes back exactly 30 calendar days, not one calendar month, and then snaps to midnight of
    // that day.
    instance.add(Calendar.DATE, -30)
    instance.set(Calendar.HOUR_OF_DAY, 0);
    instance.set(Calendar.MINUTE, 0);
    instance.set(Calendar.SECOND, 0);
    instance.set(Calendar.MILLISECOND, 0);
    return (instance.timeInMillis / 1000).toString()
}

/**
 * 将yyyy-MM-dd HH:mm:ss格式的日期字符串格式化为时间戳
 *   @param date_str yyyy-MM-dd HH:mm:ss格式的日期字符串
 */
fun dateToTimeStamp(date_str: String): String {
    // Empty input and unparseable input both return "". The try expression yields either a Long or
    // "", and the final `toString` turns both into the string result.
    if (date_str.isEmpty()) return ""
    return try {
        // The pattern is parsed in the default time zone, so the same text gives different epoch
        // seconds on devices set to different zones.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val date = sdf.parse(date_str)
        date.time / 1000
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }.toString()
}


/**
 * 将yyyy-MM-dd HH:mm:ss格式的日期格式化为: 09:12, 明天 09:00, 后天 09:00, MM-dd HH:mm
 */
fun formatDateTime(time: String): String {
    // Parses first only to classify the time; each branch then slices the original text. An empty
    // or unparseable input returns "".
    if (time.isEmpty()) return ""
    val timeStamp = dateToTimeStamp(time)
    if (timeStamp.isEmpty()) return ""
    return when {
        isTimeToday(timeStamp.toLong()) -> {
            // Takes the time part and drops the trailing ":ss", so "09:12:30" becomes "09:12".
            time.split(" ")[1].run { substring(0, length - 3) }
        }
        isTimeTomorrow(timeStamp.toLong()) -> {
            val clockTime = time.split(" ")[1]
            "明天 ${clockTime.run { substring(0, length - 3) }}"
        }
        isTimeDayAfterTomorrow(timeStamp.toLong()) -> {
            val clockTime = time.split(" ")[1]
            "后天 ${clockTime.run { substring(0, length - 3) }}"
        }
        else -> {
            // Starts just after the first hyphen and drops ":ss", which removes the year and the
            // seconds and leaves "MM-dd HH:mm".
            time.run { substring(indexOf("-") + 1, length - 3) }
        }
    }

}

/**
 * `time` must be epoch seconds in decimal; a null or empty value returns "", and because `toLong`
 * has no guard, non-numeric text throws. Two renderings are prepared: `timeDate12` in 12-hour
 * "yyyy-MM-dd hh:mm:ss" form for the relative-day branches, and `timeDate` in "yyyy年MM月dd日 hh:mm"
 * form for the others.
 */
fun messageDateTime(time: String?): String {
    time ?: return ""
    if (time.isEmpty()) return ""
    //带秒
    val timeDate12 = timestampTo12String(time.toLong())
    //不带秒
    val timeDate = timestampToString(time.toLong())
    // Branches are tried in order, yesterday, day before, today, this year and then everything
    // else, and each one prefixes the 12-hour clock with 上午 or 下午 from `amStr`.
    return when {
        isTimeYesterday(time.toLong()) -> {
            // The second space-separated token is "hh:mm:ss"; `substring(0, length - 3)` then
            // trims it to "hh:mm".
            val timeDate12Split = timeDate12?.split(" ")?.get(1)
            timeDate12Split?.run {
                val am = amStr(time.toLong())
                val substring = substring(0, length - 3)
                "昨天 $am$substring"
            } ?: ""
        }
        isTimeDayBeforeYesterday(time.toLong()) -> {
            val timeDate12Split = timeDate12?.split(" ")?.get(1)
            timeDate12Split?.run {
                val am = amStr(time.toLong())
                val substring = substring(0, length - 3)
                "前天 $am$substring"
            } ?: ""
        }
        isTimeToday(time.toLong()) -> {
            val timeDate12Split = timeDate12?.split(" ")?.get(1)
            timeDate12Split?.run {
                val am = amStr(time.toLong())
                val substring = substring(0, length - 3)
                "$am$substring"
            } ?: ""
        }
        isCurrentYear(time.toLong()) -> {
            val date = timeDate?.split(" ")?.first()
            // The length check guards `substring(5)`, which removes the four-digit year and the 年
            // that follows it, leaving "MM月dd日".
            if (StringUtils.isNotEmpty(date) && (date?.length ?: 0) > 4) {
                val monthDay = date?.substring(5)
                val clockTime = timeDate?.split(" ")?.getOrNull(1)
                "$monthDay ${amStr(time.toLong())}$clockTime"
            }else{
                ""
            }
        }
        else -> {
            // Outside the current year the full date is kept, giving "yyyy年MM月dd日 上午hh:mm" or the
            // same with 下午.
            if (timeDate == null) ""
            else {
                val split = timeDate.split(" ")
                val date = split.first()
                val clockTime = split[1]
                "$date ${amStr(time.toLong())}$clockTime"
            }
        }
    }
}

fun amStr(time: Long): String {
    // Takes epoch seconds; the value is scaled to milliseconds because `Timestamp` expects
    // milliseconds.
    val timestamp = Timestamp(time * 1000)
    var hour = ""
    val sdf = SimpleDateFormat("HH")
    try {
        hour = sdf.format(timestamp)
    } catch (ex: Exception) {
        ex.printStackTrace()
    }
    // Uses the 24-hour "HH" field, so hour 13 gives 下午 and hour 0 gives 上午.
    return if (hour.toInt() >= 12) "下午" else "上午"
}

/**
 * Uses 12-hour "hh", so the AM/PM meaning is lost unless the caller adds `amStr`. Input is epoch
 * seconds.
 */
fun timestampToString(time: Long): String? {
    val timestamp = Timestamp(time * 1000)
    var date: String = ""
    val sdf = SimpleDateFormat("yyyy年MM月dd日 hh:mm")

    try {
        date = sdf.format(timestamp)
    } catch (ex: Exception) {
        ex.printStackTrace()
    }

    return date
}

fun timestampTo12String(time: Long): String? {
    val timestamp = Timestamp(time * 1000)
    var date: String = ""
    // Produces "yyyy-MM-dd hh:mm:ss" with a 12-hour clock, and `messageDateTime` splits it on the
    // space.
    val sdf = SimpleDateFormat("yyyy-MM-dd hh:mm:ss")

    try {
        date = sdf.format(timestamp)
    } catch (ex: Exception) {
        ex.printStackTrace()
    }

    return date
}

/**
 * 打开拨号界面, 有分机号时追加在号码后
 */
fun makeCall(context: Context, phone: String, extNum: String? = null) {
    // A comma in a tel: number is a dialer pause, so the extension is dialed after the main number
    // connects. `ACTION_DIAL` only opens the dialer and does not place the call.
    val number = if (extNum.isNullOrEmpty()) phone else "$phone,$extNum"
    val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number"))
    // Needed when `context` is not an Activity, because starting an activity from a non-activity
    // context requires a new task.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(intent)
}

/**
 * Returns true when fewer than `period` ms have passed since the last call of any guarded click,
 * using the server clock. The timestamp is updated even for suppressed taps, so with period 500,
 * taps at 0, 300 and 900 ms give false, true and false (900 − 300 = 600).
 */
fun isFastDoubleClick(period: Long = 1000): Boolean {
    var bFastClick = false
    val nowTime = ServerTimeHelper.instance.getServerTime()
    if (nowTime - lastClickTime < period) {
        bFastClick = true
    }
    lastClickTime = nowTime
    return bFastClick
}


/**
 * 设置View点击监听,防重复
 */
fun View.setNoDoubleClickListener(period: Long = 500L, onClick: (View) -> Unit) {
    // Because the guard state is global, a tap on another view within `period` also suppresses
    // this one.
    setOnClickListener {
        if (!isFastDoubleClick(period)) {
            onClick(it)
        }
    }
}

/**
 * Never swallows the click; it passes the fast-repeat flag on so the handler decides, and it
 * advances the shared timestamp in the same way.
 */
fun View.setOnDoubleClickListener(period: Long = 500L, onClick: (View, Boolean) -> Unit) {
    setOnClickListener {
        onClick(it, isFastDoubleClick(period))
    }
}


/**
 * Cuts to `maxLength` characters and appends "...", so ("abcdef", 3) gives "abc..." and the result
 * can be three characters longer than `maxLength`.
 */
fun getStringWithDotend(str: String, maxLength: Int): String {
    return if (str.length > maxLength) str.substring(0, maxLength) + "..." else str
}


fun isDateToday(date: Date): Boolean {
    return daysFromToday(date.time / 1000) == 0
}

/**
 * Calendar days from today to the day of [timeSeconds] (epoch seconds, as the callers pass):
 * 0 today, -1 yesterday, 1 tomorrow.
 */
private fun daysFromToday(timeSeconds: Long): Int {
    val day = Calendar.getInstance().apply { timeInMillis = timeSeconds * 1000 }
    val today = Calendar.getInstance()
    if (day.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
        return day.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR)
    }
    listOf(day, today).forEach {
        it.set(Calendar.HOUR_OF_DAY, 12); it.set(Calendar.MINUTE, 0); it.set(Calendar.SECOND, 0); it.set(Calendar.MILLISECOND, 0)
    }
    return Math.round((day.timeInMillis - today.timeInMillis) / 86400000.0).toInt()
}

fun isTimeToday(timeMills: Long): Boolean {
    return daysFromToday(timeMills) == 0
}

fun isTimeYesterday(timeMills: Long): Boolean {
    return daysFromToday(timeMills) == -1
}


fun isTimeDayBeforeYesterday(timeMills: Long): Boolean {
    return daysFromToday(timeMills) == -2
}

fun isTimeTomorrow(timeMills: Long): Boolean {
    return daysFromToday(timeMills) == 1
}

fun isTimeDayAfterTomorrow(timeMills: Long): Boolean {
    return daysFromToday(timeMills) == 2
}

/**
 * 判断是否为当年数据
 */
fun isCurrentYear(timeMills: Long): Boolean {
    return Calendar.getInstance().apply { timeInMillis = timeMills * 1000 }.get(Calendar.YEAR) ==
            Calendar.getInstance().get(Calendar.YEAR)
}


/**
 * 把分转化为string元
 */
fun centIntToStrYuan(amount: Int): String {
    // Divides in Float and formats with `decimalFormat`: 1234 gives "12.34元", 150 gives "1.5元" and
    // 100 gives "1元".
    return decimalFormat.format(amount / 100f) + "元"
}


/**
 * 设置失败点击事件
 */
fun PullToRefreshRecyclerView.setOnRetryClickListener(onClickListener: () -> Unit) {
    // Routes the list's built-in retry action to a parameterless lambda and ignores the view
    // argument.
    val pullableRecyclerView = this.getPullableRecyclerView()
    pullableRecyclerView.setDefaultRetryClickListener {
        onClickListener()
    }
}


fun getAESPwd(str: String): String {
    val encryptKey = String(
        com.solrodor.merchant.common.AESUtils.encryptAES2Base64(
            str.toByteArray(Charsets.UTF_8),
            "YOUR_AES_KEY_16B".toByteArray(Charsets.UTF_8)
        ),
        Charsets.UTF_8
    )
    return encryptKey
}

fun strYuanToCentInt(str: String): Int {
    return Math.round(str.toDoubleEx().times(100)).toInt()
}


/**
 * Adding 0.5 before truncation rounds to the nearest integer for positive values: at density 3,
 * 100 px gives 33.33 + 0.5, which truncates to 33.
 */
fun px2dip(pxValue: Float): Int {
    val scale = SFMerchantApplication.instance.resources.displayMetrics.density
    return (pxValue / scale + 0.5f).toInt()
}

/**
 * At density 3, 10 dp gives 30 + 0.5 = 30.5, which truncates to 30.
 */
fun dp2px(dpValue: Float): Int {
    val scale = SFMerchantApplication.instance.resources.displayMetrics.density
    return (dpValue * scale + 0.5f).toInt()
}

fun Float.toPx(): Int {
    return dp2px(this)
}

fun Int.toPx(): Int {
    return dp2px(this.toFloat())
}

/**
 * 获取屏幕宽度
 */
fun getScreenWidth(): Int {
    // `getMetrics` reports the area available to the app, not the full physical panel; compare
    // `getRealHeight`.
    val wm = SFMerchantApplication.instance
            .getSystemService(WINDOW_SERVICE) as WindowManager
    val outMetrics = DisplayMetrics()
    wm.defaultDisplay.getMetrics(outMetrics)
    return outMetrics.widthPixels
}

/*** 获取屏幕物理高度
 * @return
 */
fun getRealHeight(): Int {
    // `getRealMetrics` includes the system bars, so this is the full physical panel height in
    // pixels.
    val wm = SFMerchantApplication.instance
        .getSystemService(WINDOW_SERVICE) as WindowManager
    val outMetrics = DisplayMetrics()
    wm.defaultDisplay.getRealMetrics(outMetrics)
    return outMetrics.heightPixels
}

/*** 获取navi height
 * @return
 */
fun getNaviHeight(): Int {
    // The value is whatever remains of the real height after subtracting the top activity's
    // display height and `getStatusHeight`.
    return getRealHeight() - getScreenHeight(ActivityUtils.getTopActivity()) - getStatusHeight()
}

/*** 获取状态栏 height
 * @return
 */
fun getStatusHeight(): Int {
    // On API 24 and later the value is the real height minus `getWindowHeight`; below API 24 it is
    // always 0.
    if (Build.VERSION.SDK_INT >= 24) {
        val metrics = DisplayMetrics()
        ActivityUtils.getTopActivity().windowManager.defaultDisplay.getRealMetrics(metrics)
        return metrics.heightPixels - getWindowHeight(ActivityUtils.getTopActivity())
    } else {
        return 0
    }
}

/*** 获取屏幕高度(不含NavigationBar height)
 * @param activity
 * @return
 */
fun getScreenHeight(activity: Activity): Int {
    // Measured through the activity's window manager, so it reflects the current orientation.
    val metrics = DisplayMetrics()
    activity.windowManager.defaultDisplay.getMetrics(metrics)
    return metrics.heightPixels
}

/*** 获取包括NavigationBar的屏幕高度
 * @param activity
 * @return
 */
fun getWindowHeight(activity: Activity): Int {
    // Adds `getNavigationBarHeight`, which is nonzero only when `navigationBarExist` finds the bar
    // view.
    val metrics = DisplayMetrics()
    activity.windowManager.defaultDisplay.getMetrics(metrics)
    return metrics.heightPixels + getNavigationBarHeight(activity)
}

/*** 获取NavigationBar的高度height
 * @param activity
 * @return
 */
private fun getNavigationBarHeight(activity: Activity): Int {
    if (navigationBarExist(activity)) {
        val metrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(metrics)
        val heightPixels = metrics.heightPixels
        val realMetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getRealMetrics(realMetrics)
        val totalHeight = realMetrics.heightPixels
        val freeHeight = totalHeight - heightPixels
        return freeHeight
    }
    return 0
}

/***
 * 判断NavigationBar存不存在
 * @param activity
 * @return
 */
fun navigationBarExist(activity: Activity): Boolean {
    // Scans the direct children of the window's decor view for one whose resource entry name is
    // "navigationBarBackground".
    val vp: ViewGroup? = activity.window.decorView as? ViewGroup
    if (vp != null) {
        for (i in 0 until vp.childCount) {
            // Views with no id are skipped, because `getResourceEntryName` throws for an id that
            // names no resource.
            if (vp.getChildAt(i).id != View.NO_ID && "navigationBarBackground" == activity.resources.getResourceEntryName(vp.getChildAt(i).id)) {
                return true
            }
        }
    }
    return false
}

/**
 * 获取屏幕密度dpi
 */
fun deviceDpi(context: Activity): Int {
    // Returns the display's density bucket in dpi, for example 480 on an xxhdpi screen.
    val metrics = DisplayMetrics()
    context.windowManager.defaultDisplay.getMetrics(metrics)
    return metrics.densityDpi
}

/**
 * 设置View全屏布局
 */
fun fullScreenSet(view: View) {
    // Lets content lay out under the status bar while keeping stable insets; it does not hide any
    // bar.
    view.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
}

/**
 * The dialog cannot be cancelled by the back key or an outside touch, so the caller must dismiss
 * it.
 */
fun createLoadingDialog(context: Context): Dialog {
    try {
        val view: View = View.inflate(context, R.layout.dialog_loading_small, null)
        val layout = view.findViewById<LinearLayout>(R.id.dialog_view)
        val loadingProgressView = view.findViewById<LoadingProgressView>(R.id.loading_view)
        val loadingDialog = Dialog(context, R.style.LoadingDialog)
        loadingDialog.setCancelable(false)
        loadingDialog.setCanceledOnTouchOutside(false)
        // The progress view is made visible only after the dialog is on screen; `post` waits for
        // the next frame, and `isShowing` covers a dismiss that happens before that frame runs.
        loadingDialog.setOnShowListener {
            loadingProgressView.post {
                if (loadingDialog.isShowing) {
                    loadingProgressView.visibility = View.VISIBLE
                }
            }
        }
        // Hides the progress view again, so a reused dialog starts hidden on its next show.
        loadingDialog.setOnDismissListener {
            loadingProgressView.visibility = View.GONE
        }
        // The content is a fixed 140×140 dp square.
        loadingDialog.setContentView(
            layout,
            LinearLayout.LayoutParams(
                CommonUtils.dp2px(context, 140f),
                CommonUtils.dp2px(context, 140f)
            )
        )
        return loadingDialog
    } catch (e: OutOfMemoryError) {
        System.gc()
        return createLoadingDialog(context)
    }

}



/**
 * 高德逆地理编码,回调获取城市名称
 */
fun getCityWithLatLng(
    context: Context,
    latitude: Double,
    longitude: Double,
    callback: (regeocodeResult: RegeocodeResult?, cityName: String) -> Unit
) {
    // Searches within 1000 m of the point, with the coordinates given in AMap's own coordinate
    // system; `extensions = "all"` asks for the full address details.
    val query = RegeocodeQuery(LatLonPoint(latitude, longitude), 1000f, "autonavi")
    query.extensions = "all"
    val geocodeSearch = GeocodeSearch(context)
    geocodeSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
        /**
         * 逆地理编码查询回调函数
         */
        override fun onRegeocodeSearched(regeocodeResult: RegeocodeResult?, rCode: Int) {
            if (regeocodeResult != null && rCode == AMapException.CODE_AMAP_SUCCESS) {
                // Prefers `city` and falls back to `district` when the city is empty, so the
                // callback receives "" only when both are empty.
                val cityName = (if (StringUtils.isNotEmpty(regeocodeResult.regeocodeAddress.city)) {
                    regeocodeResult.regeocodeAddress.city
                } else if (StringUtils.isNotEmpty(regeocodeResult.regeocodeAddress.district)) {
                    regeocodeResult.regeocodeAddress.district
                } else ""
                    )
                callback(regeocodeResult, cityName)
            } else {
                // On any error code or null result the callback gets (null, ""), so callers must
                // handle a null result.
                callback(null, "")
            }
        }

        /**
         * 地理编码查询回调函数
         */
        override fun onGeocodeSearched(geocodeResult: GeocodeResult?, rCode: Int) {

        }
    })

    // The search runs asynchronously and the listener is called later; the function itself returns
    // at once.
    geocodeSearch.getFromLocationAsyn(query)
}

/**
 * 高德逆地理编码,并return数据
 */
suspend fun getCityWithLatLng(
    context: Context,
    latitude: Double,
    longitude: Double
): String? =
    suspendCancellableCoroutine<String?> { continuation ->
        val query = RegeocodeQuery(LatLonPoint(latitude, longitude), 1000f, "autonavi")
        // Same query as the callback form, but it resumes the coroutine with the city name, with
        // "" when city and district are both empty, and with null on failure.
        query.extensions = "all"
        val geocodeSearch = GeocodeSearch(context)
        geocodeSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            /**
             * 逆地理编码查询回调函数
             */
            override fun onRegeocodeSearched(regeocodeResult: RegeocodeResult?, rCode: Int) {
                if (regeocodeResult != null && rCode == AMapException.CODE_AMAP_SUCCESS) {
                    val cityName = (if (StringUtils.isNotEmpty(regeocodeResult.regeocodeAddress.city)) {
                        regeocodeResult.regeocodeAddress.city
                    } else if (StringUtils.isNotEmpty(regeocodeResult.regeocodeAddress.district)) {
                        regeocodeResult.regeocodeAddress.district
                    } else "")
                    // If the coroutine was cancelled earlier, this resume is ignored by
                    // `suspendCancellableCoroutine`; the search itself is not stopped.
                    continuation.resume(cityName)
                } else {
                    continuation.resume(null)
                }
            }

            /**
             * 地理编码查询回调函数
             */
            override fun onGeocodeSearched(geocodeResult: GeocodeResult?, rCode: Int) {

            }
        })

        geocodeSearch.getFromLocationAsyn(query)
    }

/**
 * 高德地理编码,根据城市返回定位
 */
suspend fun getLatLngByCity(context: Context, city: String, detail: String): LatLonPoint? =
    suspendCancellableCoroutine<LatLonPoint?> { continuation ->
        val query = GeocodeQuery(detail, city)
        // `GeocodeQuery(detail, city)` searches for the address text within the named city.
        val geocodeSearch = GeocodeSearch(context)
        geocodeSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
                override fun onRegeocodeSearched(regeocodeResult: RegeocodeResult?, rCode: Int) {

                }

                /**
                 * 地理编码查询回调函数
                 */
                override fun onGeocodeSearched(geocodeResult: GeocodeResult?, rCode: Int) {
                    if (geocodeResult != null && rCode == AMapException.CODE_AMAP_SUCCESS) {
                        // Resumes with only the first candidate's point; an empty or null address
                        // list gives null, as a failed search does.
                        continuation.resume(geocodeResult.geocodeAddressList?.firstOrNull()?.latLonPoint)
                    } else {
                        continuation.resume(null)
                    }

                }
            })

        geocodeSearch.getFromLocationNameAsyn(query)
    }


/**
 * View转BitMap
 */
fun View.makeBitmap(): Bitmap {
    // Measures with UNSPECIFIED specs so the view takes its natural size, then lays it out at that
    // size before it is drawn into the cache.
    isDrawingCacheEnabled = true
    measure(
        View.MeasureSpec.makeMeasureSpec(
            0,
            View.MeasureSpec.UNSPECIFIED
        ), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    )
    layout(0, 0, measuredWidth, measuredHeight)
    buildDrawingCache()
    // The bitmap belongs to the view's drawing cache, so rebuilding or destroying that cache
    // affects the returned object.
    val bitmap = drawingCache
    return bitmap
}

/**
 * String 转 double,转换失败为0
 *
 * @param str
 *            要转换的字符串
 * @return double
 */
fun String.toDoubleEx(): Double {
    // Any parse failure, such as "abc", returns 0.0 instead of throwing.
    try {
        return java.lang.Double.parseDouble(this)
    } catch (e: Exception) {
        return 0.toDouble()
    }

}

/**
 * Returns the Double as text, so "1.5" gives "150.0", with the decimal part kept.
 */
fun moneyToFen(value: String) = (value.toDoubleEx() * 100).toString()


/**
 * 调整图片大小
 * @param context Context
 * @param resId Int
 * @param width Int
 * @param height Int
 * @return BitmapDrawable
 */
fun adjustDrawable(context: Context, resId: Int, width: Int, height: Int): BitmapDrawable {
    val old = BitmapFactory.decodeResource(context.resources, resId)
    // Scales to exactly width×height with filtering on and ignores the aspect ratio.
    val newBitmap = Bitmap.createScaledBitmap(old, width, height, true)
    val d = BitmapDrawable(newBitmap)
    // Only a bitmap without density information gets the display density as its target, so that it
    // is drawn at its pixel size.
    if (d.bitmap.density == Bitmap.DENSITY_NONE) {
        d.setTargetDensity(context.resources.displayMetrics)
    }
    return d
}

/**
 * 从资源获取Bitmap
 * @param resId Int
 * @return Bitmap
 */
fun getBitmapFromResource(resId: Int): Bitmap {
    return BitmapFactory.decodeResource(
        SFMerchantApplication.instance.resources
        , resId
    )
}

/**
 * 获取九宫格drawable
 * @param bitmap Bitmap
 * @return Drawable
 */
fun getNinePatchDrwable(bitmap: Bitmap): Drawable {
    // The bitmap must come from a compiled .9 resource for `ninePatchChunk` to hold stretch data;
    // the empty `Rect` gives zero padding.
    val chunk = bitmap.ninePatchChunk
    val rect = Rect()
    val ninePatchDrawable = NinePatchDrawable(
        SFMerchantApplication.instance.resources,
        bitmap, chunk, rect, null
    )
    return ninePatchDrawable
}

/**
 * 弹窗确认后拨打骑士电话
 */
fun callKnight(mActivity: FragmentActivity, rider_phone: String, extNum: String? = null) {
    // Shows the number and dials only after OK, through `makeCall`, which adds the extension after
    // a comma when one is given.
    AlertDialog.Builder(mActivity)
        .setMessage(rider_phone)
        .setPositiveButton(android.R.string.ok) { _, _ ->
            makeCall(mActivity, rider_phone, extNum)
        }
        .setNegativeButton(android.R.string.cancel) { dialog, _ ->
            if (!mActivity.isFinishing) {
                // Skips the dismiss while the activity is finishing.
                dialog.dismiss()
            }
        }
        .show()
}


fun DialogBuilder.showTwoButton(
    activity: AppCompatActivity,
    title: String = "",
    msg: String,
    leftContent: String,
    leftCallback: (dialogFragment: DialogFragment) -> Unit,
    rightContent: String,
    rightCallBack: (dialogFragment: DialogFragment) -> Unit
) {
    // The left button uses the Normal style and the right one the Highlight style; each callback
    // receives the dialog fragment it came from.
    this.create(activity)
        .setTitle(title)
        .setMessage(msg)
        .withButtons()
        .addButton(
            DialogButton(
                leftContent,
                ButtonStyle.Normal,
                { leftCallback(it) }
            )
        )
        .addButton(
            DialogButton(
                rightContent,
                ButtonStyle.Primary,
                { rightCallBack(it) }
            )
        )
        .build()
        .show()
}

/**
 * 延迟执行
 */
fun doAfterDelay(workCallBack: () -> Unit, delay: Long = 1500) {
    // `Handler()` binds to the calling thread's Looper, so the function must be called on a thread
    // that has one, normally the main thread. No handle is returned, so the delayed work cannot be
    // cancelled.
    val handler = Handler()
    handler.postDelayed({
        workCallBack()
    }, delay)
}

/**
 * 获取剪切板信息
 */
fun getClipBoardInfo(context: Context): String {
    // Any failure while reading the clipboard leaves the result as ""; otherwise the text is
    // trimmed.
    var message = ""
    try {
        val cmb = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        message = cmb.getText().toString().trim()
    } catch (e: Exception) {
    }
    return message
}

/**
 * Returns null for a null receiver; every other value goes through a new `Gson` instance.
 */
fun Any?.toJson(): String? {
    if (this == null) return null
    return Gson().toJson(this)
}

/**
 * 隐藏联系人姓名*
 */
fun replaceNameX(str: String?): String? {
    // Keeps the first character and masks every other one with "*", so "abc" becomes "a**";
    // because "." does not match line terminators, any newline is kept.
    str ?: return null
    val buffer = StringBuffer()
    val pattern = Pattern.compile(".")
    val matcher = pattern.matcher(str)
    var i = 0
    while (matcher.find()) {
        // The pre-increment counts matches, so only the first match is skipped and left as it is.
        if (++i == 1) {
            continue
        }
        matcher.appendReplacement(buffer, "*")
    }
    matcher.appendTail(buffer)
    return buffer.toString()
}

/**
 * 将秒数格式化为 HH:mm, 为空时返回"--"
 */
fun Long?.getFormatTime(): String {
    // Treats the value as seconds since midnight; a null value gives "--".
    if (this != null) {
        val zero = NumFormat(0L)
        return when {
            // Values under one minute show as "00:00", and 125 s shows as "00:02".
            this < 60 -> "$zero:$zero"
            this < 3600 -> "$zero:" + NumFormat(this / 60)
            // 3725 s gives hours 1 and minutes 3725/60 % 60 = 2, which shows as "01:02".
            this < 86400 -> NumFormat(this / 60 / 60) + ":" + NumFormat(this / 60 % 60)
            // Exactly one day shows as "24:00" instead of wrapping to "00:00"; larger values wrap,
            // so 90000 s gives "01:00".
            this == 86400L -> "24:00"
            else -> NumFormat(this / 60 / 60 % 24) + ":" + NumFormat(this / 60 % 60)
        }
    }
    return "--"
}

/**
 * 不足两位时补0
 */
fun NumFormat(sec: Long): String {
    // Pads only one-character results, so 5 gives "05"; -5 is already two characters and stays
    // "-5".
    return if (sec.toString().length < 2) "0$sec" else sec.toString()
}

/**
 * 对集合中的每个元素做转换, 返回新列表
 */
fun <T, R> Iterable<T>.map(transform: (T) -> R): List<R> {
    // Presizes the list from the receiver's size when it is a `Collection`, and otherwise uses 10.
    val collection = ArrayList<R>(collectionSizeOrDefault(10))
    for (item in this) {
        collection.add(transform(item))
    }
    return collection
}

fun <T> Iterable<T>.collectionSizeOrDefault(default: Int): Int {
    return if (this is Collection<*>) this.size else default
}

/**
 * 点击复制文本
 */
fun copyContent(value: String, context: Context) {
    // Returns silently when the clipboard service is unavailable; the clip has no label.
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
    clipboard.setPrimaryClip(ClipData.newPlainText(null, value))
}

/**
 * 清空剪切板内容
 */
fun clearClipBoardInfo(context: Context) {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
    // Replaces the primary clip with empty text rather than removing it.
    clipboard.setPrimaryClip(ClipData.newPlainText(null, ""))
}

/**
 * 判断两个字符串是否相等
 */
fun String.isEqual(target: String): Boolean {
    return this == target
}

/**
 * 显示软键盘
 */
fun showKeyboard(editText: EditText) {
    editText.requestFocus()
    // Posting defers the request until after focus has been applied, because the input method
    // manager shows the keyboard only for a view that can take input.
    editText.post {
        (editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.showSoftInput(editText, 0)
    }
}

/**
 * 关闭键盘事件
 */
fun dismissKeyboard(editText: EditText) {
    (editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
        ?.hideSoftInputFromWindow(editText.windowToken, 0)
}

fun getColorFromRID(resID: Int): Int {
    return ContextCompat.getColor(SFMerchantApplication.instance, resID)
}


/**
 * 判断当前应用是否为debug包
 */
fun Context.isApkInDebug(): Boolean {
    // Reads `FLAG_DEBUGGABLE` from the running app's manifest flags, and any failure counts as not
    // debuggable.
    return try {
        (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    } catch (e: Exception) {
        false
    }
}

/**
 * 系统版本是否高于Android 7
 */
fun isMoreThanAndroid7(): Boolean {
    // The comparison is strictly greater, so Android 7.0 (API 24) gives false and 7.1 (API 25)
    // gives true.
    return Build.VERSION.SDK_INT > Build.VERSION_CODES.N
}

/**
 * 系统版本是否高于Android 9
 */
fun isMoreThanAndroid9(): Boolean {
    // Strictly greater than API 28, so Android 9 itself gives false.
    return Build.VERSION.SDK_INT > Build.VERSION_CODES.P
}

/**
 * 系统版本是否高于Android 8
 */
fun isMoreThanAndroid8(): Boolean {
    // API 26 (Android 8.0) and later.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
}

/**
 * 置灰View并禁用点击
 */
fun View.makeViewGrey() {
    // Only disables the view; any grey look comes from the view's disabled-state resources.
    isEnabled = false
}

/**
 * 判断字符串是否为数字
 */
fun String.isNumber(): Boolean {
    // Empty text gives false, and `isDigit` also accepts non-ASCII Unicode digits.
    return isNotEmpty() && all { it.isDigit() }
}

/**
 * 判断所有输入框是否都不为空
 */
fun isAllNotEmpty(vararg editText: EditText): Boolean {
    // With no arguments, `all` gives true.
    return editText.all { it.text.toString().isNotEmpty() }
}

/**
 * 判断是否全部为true
 */
fun isAllTrue(vararg elements: Boolean): Boolean {
    // With no arguments this also gives true.
    return elements.all { it }
}


/**
 * 保存检查通知权限设置时间
 */
fun setCheckNotifyPermissionShown() {
    // Stores the current wall-clock time in milliseconds under "checkNotify".
    sharedPreferenceHelper.putLong("checkNotify", System.currentTimeMillis())
}

/**
 * 是否需要检查通知权限设置
 */
fun needCheckNotifyPermission(): Boolean {
    // The first call stores the current time and returns true, and later calls return true only
    // after more than seven days (604,800,000 ms).
    val nowTime = System.currentTimeMillis()
    val time = sharedPreferenceHelper.getLong("checkNotify", 0)
    if (time == 0L) {
        setCheckNotifyPermissionShown()
        return true
    }

    // A stored time later than now means the clock moved back, so the marker is reset and the
    // check is skipped this time.
    if (time > nowTime) {
        setCheckNotifyPermissionShown()
        return false
    }

    return nowTime - time > 60 * 60 * 24 * 7 * 1000
}

/**
 * 判断是否仅为数字
 */
fun isPhoneOnlyNum(phone: String): Boolean {
    // The pattern allows zero digits, so an empty string also matches.
    return Pattern.compile("[0-9]*").matcher(phone).matches()
}

/**
 * 是否拥有指定权限
 */
fun isPermissionGranted(permission: String, context: Context): Boolean {
    // Returns true only for `PERMISSION_GRANTED`; denied permissions and permissions that can be
    // requested again both give false.
    return ContextCompat.checkSelfPermission(
        context, permission
    ) == PackageManager.PERMISSION_GRANTED
}

/**
 * 跳转到权限设置界面
 */
fun toPermissionSetting(context: Context) {
    // Opens this app's details page in system settings, where the user can change its permissions.
    val intent = Intent(
        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
        Uri.fromParts("package", context.packageName, null)
    )
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(intent)
}

/**
 * 判断文件是否可执行
 */
fun isCanExecute(filePath: String): Boolean {
    return File(filePath).canExecute()
}

/**
 * 判断设备是否已root
 */
fun isRoot(): Boolean {
    // Checks for an executable su binary in two common system paths.
    return isCanExecute("/system/bin/su") || isCanExecute("/system/xbin/su")
}

/**
 * 加载图片, 地址为空时显示默认图
 */
fun ImageView.loadImage(url: String, defRes: Int) {
    // An empty URL shows the fallback resource; any other text is parsed to a Uri and handed to
    // `setImageURI`.
    if (url.isEmpty()) {
        setImageResource(defRes)
        return
    }
    setImageURI(Uri.parse(url))
}

fun showCenterToast(msg: String) {
    val toast = Toast.makeText(SFMerchantApplication.instance, msg, Toast.LENGTH_SHORT)
    // Centers the toast on the screen instead of the default bottom position.
    toast.setGravity(Gravity.CENTER, 0, 0)
    toast.show()
}

fun showCenterToastLong(msg: String) {
    val toast = Toast.makeText(SFMerchantApplication.instance, msg, Toast.LENGTH_LONG)
    toast.setGravity(Gravity.CENTER, 0, 0)
    toast.show()
}

fun showNormalToast(msg: String) {
    Toast.makeText(SFMerchantApplication.instance, msg, Toast.LENGTH_SHORT).show()
}


fun PullToRefreshRecyclerView.refreshFinishSucceed() {
}


fun PullToRefreshRecyclerView.showErrorView() {
}

fun PullToRefreshRecyclerView.showEmptyView() {
}

fun PullToRefreshRecyclerView.showNormalView() {
}

/**
 * 手机号码验证
 */
fun phoneNumberCheck(phoneNumber: String): Boolean {
    // Tries the mobile, local-landline and 400/800 patterns in turn and compiles a new `Regex` on
    // every call.
    return phoneNumber.matches(Regex(REGEX_PHONE_MOBILE)) ||
        phoneNumber.matches(Regex(REGEX_PHONE_LOCAL)) ||
        phoneNumber.matches(Regex(REGEX_PHONE_INTERNATIONAL))
}

/**
 * True when this was already asked today; the first call of a day stores the day and gives false.
 */
fun isSameDay(): Boolean {
    val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
    if (CacheManager.getCurrentDay() == today) return true
    CacheManager.setCurrentDay(today)
    return false
}

fun PoiItem.toAddressListItemModel(): AddressListItemModel {
    return AddressListItemModel().apply {
        address_city_name = this@toAddressListItemModel.cityName
        address = this@toAddressListItemModel.title
        // `latLonPoint` must be non-null, or reading it throws.
        latitude = this@toAddressListItemModel.latLonPoint.latitude
        longitude = this@toAddressListItemModel.latLonPoint.longitude
    }
}

fun isShowNavBar(context: Context): Boolean {
    // Reads a global setting named "navigationbar_is_min"; when the setting is absent it defaults
    // to 0, which counts as the bar being shown.
    val showNavBar = Settings.Global.getInt(context.contentResolver, "navigationbar_is_min", 0)
    return (showNavBar == 0)

}

fun isAllScreenDevice(): Boolean {
    return false
}

fun preViewPic(mContext: Context, picture_urls: List<String>?, position: Int = 0) {
    // A null or empty list returns without opening anything.
    if (picture_urls.isNullOrEmpty()) {
        return
    }
    val attacher = ImageUploaderViewAttacher.attach(mContext)
    val urlList = mutableListOf<SealedUri.Url>()
    picture_urls.run {
        forEach {
            urlList.add(SealedUri.Url(it))
        }
    }

    // `mContext` must be an AppCompatActivity, because the cast throws otherwise; the pager opens
    // over `android.R.id.content`, starting at `position`.
    ImagePagerFragment.show(
        mContext as AppCompatActivity,
        android.R.id.content,
        position,
        urlList,
        attacher
    )
}


fun buryingPointValue(): String {
    // The checks run in order and the first matching account type wins; when none matches the
    // result is "".
    return when {
        CacheManager.isSB() -> "b"
        CacheManager.isKA() -> "ka"
        CacheManager.isCustomer() -> "c"
        CacheManager.isCE() -> "runErrand"
        CacheManager.isSupplier() -> "merchant"
        else -> ""
    }
}


fun orderServiceType(service_type: Int?): String {
    // Returns "1" only for a customer with service type 7 or a new SB business with service type
    // 11; every other combination, null included, gives "0".
    return if ((CacheManager.isCustomer() && service_type != null && service_type == 7) || (CacheManager.isNewSBBusiness() && service_type != null && service_type == 11)) {
        "1"
    } else {
        "0"
    }
}

fun orderThirdInfo(
    model: ThirdOrderInfo,
    iv_order_from_type: ImageView,
    tv_ordinary: TextView,
    isFromDetail: Boolean = true
) {
}

/**
 * 判断集合中的元素是否互不重复
 */
fun isSameSize(startList: List<String>): Boolean {
    // 集合的长度
    val listLeng = startList.size
    // 去重复
    val set = LinkedHashSet<String>()
    // For example, ["a", "b", "a"] leaves two entries in the set, so the result is false; an empty
    // list gives true.
    for (idx in 0 until listLeng) {
        set.add(startList[idx])
    }
    // 去重后长度不变则没有重复元素
    return set.size == listLeng
}
