/*
 * A ScrollView that lets its content be dragged past the top or bottom edge and springs it back on
 * release. While the view is scrolled to the top, or to the bottom of its first child, move events
 * shift the whole view by a third of the finger's travel instead of scrolling. On up or cancel, a
 * SpringAnimation on TRANSLATION_Y returns it to 0.
 */
package com.evrario.upgrade.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import com.evrario.upgrade.R

/**
 * 弹性 ScrollView
 */
class SpringScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ScrollView(context, attrs, defStyleAttr) {

    companion object

    /**
     * 处理回弹效果的 SpringAnimation
     */
    private val springAnim = SpringAnimation(this, DynamicAnimation.TRANSLATION_Y, 0f)
    /**
     * 拖拽的开始位置
     */
    private var dragStartY = 0f
    /**
     * 是否支持上拉回弹,默认true
     */
    var enablePullUp = true
    /**
     * 是否支持下拉回弹，默认true
     */
    var enablePullDown = true
    /**
     * 回弹强度
     */
    var stiffness = 800f
    /**
     * 回弹动力
     */
    var damping = 1f

    /**
     * XML attributes replace the defaults only when the view is inflated with an AttributeSet.
     */
    init {
        attrs?.also {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.SpringScrollView, defStyleAttr, defStyleAttr)
            enablePullUp = ta.getBoolean(R.styleable.SpringScrollView_lib_upgrade_enable_pull_up, true)
            enablePullDown = ta.getBoolean(R.styleable.SpringScrollView_lib_upgrade_enable_pull_down, true)
            stiffness = ta.getFloat(R.styleable.SpringScrollView_lib_upgrade_stiffness, 800f)
            damping = ta.getFloat(R.styleable.SpringScrollView_lib_upgrade_damping, 1f)
            ta.recycle()
        }
        // Values assigned to the properties after construction reach the spring only through the
        // re-application on release.
        springAnim.spring.setStiffness(stiffness)
        springAnim.spring.setDampingRatio(damping)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when(ev.action) {
            MotionEvent.ACTION_MOVE -> {
                // 下拉
                if (scrollY <= 0) {
                    if (enablePullDown) {
                        // A dragStartY of 0f means no start is recorded, so the first move event
                        // at the edge records the start.
                        if (dragStartY == 0f) {
                            dragStartY = ev.rawY
                        }
                        // 下滑
                        if (ev.rawY - dragStartY > 0) {
                            // Example: finger 300px below the start gives a translationY of 100px.
                            translationY = (ev.rawY - dragStartY) / 3
                            // Consuming the event stops the ScrollView from scrolling while the
                            // view is displaced.
                            return true
                        }
                        else {
                            // If the finger moves back past the start, any running spring is
                            // stopped and the offset cleared, and the event falls through so
                            // normal scrolling resumes.
                            springAnim.cancel()
                            translationY = 0f
                        }
                    }
                } else if (scrollY + height >= getChildAt(0).measuredHeight) {
                    // 上拉
                    if (enablePullUp) {
                        if (dragStartY == 0f) {
                            dragStartY = ev.rawY
                        }
                        // 上滑
                        if (ev.rawY - dragStartY < 0) {
                            // A negative delta gives a negative translation, so the view moves up.
                            translationY = (ev.rawY - dragStartY) / 3
                            return true
                        } else {
                            springAnim.cancel()
                            translationY = 0f
                        }
                    }
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // The spring runs only when the view is actually displaced.
                if (translationY != 0f) {
                    springAnim.spring.setStiffness(stiffness)
                    springAnim.spring.setDampingRatio(damping)
                    springAnim.start()
                }
                // Reset so the next gesture records a fresh start point.
                dragStartY = 0f
            }
        }
        return super.onTouchEvent(ev)
    }
}
