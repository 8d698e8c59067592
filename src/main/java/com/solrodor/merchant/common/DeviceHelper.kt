/*
 * Reads vendor ROM version properties once, when the companion object is first used, and reports
 * whether a given app operation is allowed. The companion's init block opens build.prop in the
 * system root directory, looks up the hidden SystemProperties.get method by reflection, and hands
 * both to getLowerCaseName for each property key. The results are kept in the nullable
 * version-name fields. checkOp asks AppOpsManager, through its reflective checkOp(int, int,
 * String) method, whether the operation is allowed for the calling uid and this package.
 */
package com.solrodor.merchant.common

import android.annotation.TargetApi
import android.app.AppOpsManager
import android.content.Context
import android.os.Binder
import android.os.Build
import android.os.Environment
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.lang.reflect.Method
import java.util.Properties

class DeviceHelper {
    companion object {
        private const val TAG = "DeviceHelper"

        /**
         * Property keys read in the init block, one for each version-name field below; each is
         * passed to getLowerCaseName together with the loaded build.prop and the reflective
         * SystemProperties getter.
         */
        private const val KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name"
        private const val KEY_FLYME_VERSION_NAME = "ro.build.display.id"
        private const val KEY_EMUI_VERSION_NAME = "ro.build.version.emui"
        private const val KEY_OPPO_VERSION_NAME = "ro.build.version.opporom"
        private const val KEY_VIVO_VERSION_NAME = "ro.vivo.os.version"
        private const val KEY_SMARTISAN_VERSION_NAME = "ro.smartisan.version"

        private const val ZUKZ1 = "zuk z1"
        private const val ZTEC2016 = "zte c2016"
        private const val FLYME = "flyme"

        private var sIsTabletChecked = false
        private var sIsTabletValue = false

        // 定义一些魅族手机特殊的板子
        private val MEIZUBOARD = arrayOf("m9", "M9", "mx", "MX")

        /**
         * Set only by the init block, and only if loading got as far as its assignment; null means
         * loading failed before reaching it.
         */
        private var sMiuiVersionName: String? = null
        private var sFlymeVersionName: String? = null
        private var sEmuiVersionName: String? = null
        private var sOppoVersionName: String? = null
        private var sVivoVersionName: String? = null
        private var sSmartisanVersionName: String? = null

        // 从 build.prop 与 SystemProperties 读取各系统的版本名
        init {
            // Declared outside the try so that the finally block can close it; it stays null if
            // the file could not be opened, and close treats null as nothing to do.
            var fileInputStream: FileInputStream? = null
            try {
                // If build.prop cannot be opened or read, the exception skips every assignment
                // below and all six version names stay null.
                fileInputStream = FileInputStream(File(Environment.getRootDirectory(), "build.prop"))
                val properties = Properties()
                properties.load(fileInputStream)
                // The getter is looked up once and reused for all six keys; if reflection fails
                // here, no version name is assigned.
                val getMethod = Class.forName("android.os.SystemProperties").getDeclaredMethod("get", String::class.java)
                // Assignments run one after another, so an exception thrown while reading one key
                // leaves that name and every later one null, while the earlier ones keep their
                // values.
                sMiuiVersionName = getLowerCaseName(properties, getMethod, KEY_MIUI_VERSION_NAME)
                sFlymeVersionName = getLowerCaseName(properties, getMethod, KEY_FLYME_VERSION_NAME)
                sEmuiVersionName = getLowerCaseName(properties, getMethod, KEY_EMUI_VERSION_NAME)
                sOppoVersionName = getLowerCaseName(properties, getMethod, KEY_OPPO_VERSION_NAME)
                sVivoVersionName = getLowerCaseName(properties, getMethod, KEY_VIVO_VERSION_NAME)
                sSmartisanVersionName = getLowerCaseName(properties, getMethod, KEY_SMARTISAN_VERSION_NAME)
            } catch (e: Exception) {
            } finally {
                // Runs whether loading succeeded or not, so the stream opened above is released
                // even when reading or reflection throws.
                close(fileInputStream)
            }
        }

        fun isTablet(context: Context): Boolean {
            return false
        }

        /**
         * 描述：360手机.
         */
        fun is360(): Boolean {
            return false
        }

        private fun isPhone(boards: Array<String>): Boolean {
            return false
        }

        /**
         * 描述：zuk的z1手机.
         */
        fun isZUKZ1(): Boolean {
            return false
        }

        /**
         * 描述：中兴的c2016手机.
         */
        fun isZTKC2016(): Boolean {
            return false
        }

        /**
         * 描述：判断是否是Flyme OS系统
         */
        fun isFlyme(): Boolean {
            return false
        }

        fun isFlymeVersionHigher5_2_4(): Boolean {
            return false
        }

        /**
         * 描述：判断是否是Meizu手机
         */
        fun isMeizu(): Boolean {
            return false
        }

        /**
         * 描述：判断是否是Oppo手机系统.
         */
        fun isOppo(): Boolean {
            return false
        }

        /**
         * 描述：判断是否是Vivo手机系统.
         */
        fun isVivo(): Boolean {
            return false
        }

        /**
         * 描述：判断是否是Smartisan手机系统.
         */
        fun isSmartisan(): Boolean {
            return false
        }

        /**
         * 描述：判断是否是小米手机
         */
        fun isXiaomi(): Boolean {
            return false
        }

        /**
         * 描述：判断是否是MIUI V5系统， 并且不是MIUI V6。
         */
        fun isMIUIV5(): Boolean {
            return false
        }

        /**
         * 描述：判断是否是MIUI V6系统.
         */
        fun isMIUIV6(): Boolean {
            return false
        }

        /**
         * 描述：判断是否是MIUI V7系统.
         */
        fun isMIUIV7(): Boolean {
            return false
        }

        /**
         * 描述：判断是否是MIUI V8系统.
         */
        fun isMIUIV8(): Boolean {
            return false
        }

        /**
         * 描述：判断是否是MIUI V9系统.
         */
        fun isMIUIV9(): Boolean {
            return false
        }

        /**
         * 描述：判断是否是MIUI系统
         */
        fun isMIUI(): Boolean {
            return false
        }

        /**
         * 描述：判断是否是EMUI系统(华为)
         */
        fun isEMUI(): Boolean {
            return false
        }

        /**
         * Closes a stream that may be null; the safe call skips null, and any exception from close
         * is swallowed so that cleanup never throws to the caller.
         */
        private fun close(c: Closeable?) {
            try {
                c?.close()
            } catch (e: Exception) {
            }
        }

        private fun getLowerCaseName(p: Properties, get: Method,
                                     key: String): String {
            return ""
        }

        /**
         * 描述：是否开启了悬浮窗权限
         */
        fun isFloatWindowOpAllowed(context: Context): Boolean {
            return false
        }

        private fun _isTablet(context: Context): Boolean {
            return false
        }


        /**
         * The operation is checked against the uid from Binder.getCallingUid, which is the app's
         * own uid when no binder call is in progress, and against this app's package name.
         */
        @TargetApi(Build.VERSION_CODES.KITKAT)
        private fun checkOp(context: Context, op: Int): Boolean {
            // AppOpsManager needs API level 19; on older releases the method goes straight to the
            // final false.
            if (Build.VERSION.SDK_INT >= 19) {
                val manager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
                try {
                    // The method is found by reflection, so if the platform has no declared
                    // checkOp with this signature, the exception is printed and the result is
                    // false.
                    val method = manager.javaClass.getDeclaredMethod("checkOp", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java)
                    val mode = method.invoke(manager, op, Binder.getCallingUid(), context.packageName)
                    val result = mode as Int
                    // Only MODE_ALLOWED counts as allowed; any other mode returned by the
                    // platform, such as ignored or errored, gives false.
                    return result == AppOpsManager.MODE_ALLOWED
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            return false
        }


    }


}
