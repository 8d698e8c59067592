/*
 * Holds the settings for a scan screen: the scan core mode, the laser line style and color, frame
 * rate, offsets, tip and title text, the menu entries and auto-close. Builder creates one default
 * ScannerOptions when it is constructed. Each setter writes into that instance and returns the
 * builder, so calls can be chained. Properties declared val keep their constructor defaults,
 * because Builder cannot set them.
 */
package com.evrario.scan

import android.graphics.Rect
import androidx.annotation.ColorInt
import androidx.annotation.IdRes
import com.evrario.scan.util.DensityUtils

class ScannerOptions(
        var coreMode: ScanCoreMode = ScanCoreMode.SuperScan,
        var laserStyle: LaserStyle = LaserStyle.DefaultResourceStyle(),
        val zoom: Float = 1f,
        var frameRate: Int = 6,
        var offsetX: Float = 0f,
        var offsetY: Float = 0f,
        var laserColor: Int = DensityUtils.ThemeColors.defaultLaserColor(),
        val scanAreaSize: Float = 30f,
        val strokeWidth: Float = 3f,
        var beepEnabled: Boolean = false,
        val titleColor: Int? = null,
        val tipColor: Int? = null,
        var tipTopMargin: Int = DensityUtils.ThemeColors.defaultAccentColor(),
        var tipMargin: Float = 131F,
        var scanRect: Rect? = null,
        var tipText: String = "请自定义文案",
        val cameraIndex: Int = -1,
        var tipGravity: Int = 0,
        val scanHint: String? = "COMMON_MODE",
        val autoFocus: Boolean = false,
        val zoomRatio: Double = 0.0,
        var titleTextSize: Float = 23f,
        var titleText: String = "请自定义文案",
        val inputTitleText: String = "请自定义文案",
        val inputHintText: String = "请自定义文案",
        val menuTypes: ArrayList<MenuTypeEnum> = arrayListOf(MenuTypeEnum.MANUAL_INPUT, MenuTypeEnum.FLASH_LIGHT),
        var autoClose: Boolean = true
) {

    /**
     * A `when` over this sealed type can cover all three subclasses. ColorStyle holds a plain
     * color, and the two resource variants hold a drawable id that defaults to the same drawable.
     */
    sealed class LaserStyle {

        class ColorStyle(val color: Int = DensityUtils.ThemeColors.defaultLaserColor()) : LaserStyle()

        class ResourceStyle(val resId: Int = R.drawable.icon_default_laserline) : LaserStyle()

        class DefaultResourceStyle(val resId: Int = R.drawable.icon_default_laserline) : LaserStyle()
    }

    companion object {
    }

    /**
     * Defaults to SuperScan through the constructor, and setCoreMode can replace it.
     */
    enum class ScanCoreMode {
        Zxing,
        SuperScan,
        Mix,
    }

    class Builder {
        /**
         * Created once per Builder. Every setter mutates this same object, so setters called after
         * build still change the instance that build already returned.
         */
        private val options: ScannerOptions = ScannerOptions()

        fun setLaserStyle(style: LaserStyle) = apply {
            options.laserStyle = style
        }

        fun setFrameRate(frameRate: Int) = apply {
            options.frameRate = frameRate
        }

        fun setOffset(x: Float, y: Float) = apply {
            options.offsetX = x
            options.offsetY = y

        }

        fun setBeepEnabled(beepEnabled: Boolean) = apply {
            options.beepEnabled = beepEnabled
        }

        fun setTipMargin(tipMargin: Float) = apply {
            options.tipMargin = tipMargin
        }

        fun setScanRect(scanRect: Rect) = apply {
            options.scanRect = scanRect
        }

        fun setLaserColor(@ColorInt laserColor: Int) = apply {
            options.laserColor = laserColor
        }

        fun setTipText(tipText: String) = apply {
            options.tipText = tipText
        }

        fun setTipGravity(@IdRes tipGravity: Int) = apply {
            options.tipGravity = tipGravity
        }

        fun setTitleTextSize(titleTextSize: Float) = apply {
            options.titleTextSize = titleTextSize
        }

        // When enabled, the menu shows only the flashlight entry.
        fun setFlashMenuEnabled(enabled: Boolean) = apply {
            // The list is cleared first so the flash entry is not added twice. For example, the
            // default [MANUAL_INPUT, FLASH_LIGHT] becomes [FLASH_LIGHT]. Passing false leaves the
            // list as it is.
            if (enabled) {
                options.menuTypes.clear()
                options.menuTypes.add(MenuTypeEnum.FLASH_LIGHT)
            }
        }


        fun setTitleText(titleText: String) = apply {
            options.titleText = titleText
        }

        fun setAutoClose(autoClose: Boolean) = apply {
            options.autoClose = autoClose
        }

        fun setCoreMode(scanCoreMode: ScanCoreMode) = apply {
            options.coreMode = scanCoreMode
        }

        /**
         * Returns the builder's own instance without copying it, so calling build twice gives the
         * same object.
         */
        fun build(): ScannerOptions {
            return options
        }
    }
}
