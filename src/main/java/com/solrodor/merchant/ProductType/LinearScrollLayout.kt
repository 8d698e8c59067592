/*
 * A horizontal LinearLayout that moves itself sideways by animating its own translationX, not by
 * scrolling its children. scrollTo turns a change of position into a pixel offset of
 * smoothScrollPer per step and runs a 500 ms decelerating ObjectAnimator. The animator is kept in
 * anim so the next call can end it first. posX and curPosition are only stored for callers, and
 * scrollTo reads neither.
 */
package com.solrodor.merchant.ProductType

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import com.solrodor.merchant.common.getScreenWidth

/**平滑滚动的LinearLayout
 */
@SuppressLint("WrongConstant")
class LinearScrollLayout(context: Context, attributeSet: AttributeSet) :
    LinearLayout(context, attributeSet) {


    private  var anim:Animator?=null

    init {
        // 0 is LinearLayout.HORIZONTAL, set as a raw int, which is why the class suppresses
        // WrongConstant.
        orientation = 0
    }

    /**
     * Read once while the view is being constructed, before any layout, so it holds the starting x
     * and never follows later movement.
     */
    private var posX = getX()
    private var curPosition = 0

    // 每移动一个位置的平移距离
    private var smoothScrollPer = getScreenWidth() / 3

    fun getAnim(): Animator? {
        return anim
    }

    /**
     * 平滑移动,移动自己本身布局
     * @param fromPos 开始位置
     * @param toPos 将要移动到的位置
     */
    fun scrollTo(fromPos: Int, toPos: Int,startAction:(()->Unit)?=null,endAction:(()->Unit)?=null,from:String="") {

        Log.e("scrollAnim","fromPos: "+fromPos+"-toPos:"+toPos+"-source: "+from)

        if (fromPos == toPos) return
        // end() jumps the running animation to its final value and fires its onAnimationEnd, so
        // the previous endAction runs before the new animation starts from there.
        if (anim?.isRunning == true) anim?.end()

        val curTranslationX = x
        // Example: smoothScrollPer 360, x 0, fromPos 1, toPos 3 gives -720, two steps to the left;
        // a smaller toPos gives a positive target.
        val translationX = -smoothScrollPer * (toPos - fromPos) + curTranslationX
        Log.e("animScroll1","$curTranslationX-$translationX")
        anim = ObjectAnimator.ofFloat(this, "translationX", curTranslationX, translationX)
        val directionDecelerate = DecelerateInterpolator(0.7f)

        anim?.duration=500
        anim?.interpolator=directionDecelerate
        anim?.addListener(ScrollAnimatorListener(endAction,startAction))
        anim?.start()
    }

    fun getCurPosition(): Int = curPosition

    fun getPosX(): Float = posX

    fun getSmoothScrollPer(): Int = smoothScrollPer

    fun setAnim(anim: Animator?) {
        this.anim = anim
    }

    fun setCurPosition(curPosition: Int) {
        this.curPosition = curPosition
    }

    fun setPosX(posX: Float) {
        this.posX = posX
    }

    fun setSmoothScrollPer(smoothScrollPer: Int) {
        this.smoothScrollPer = smoothScrollPer
    }

    /**  动画监听
     *
     */
    class ScrollAnimatorListener internal constructor(private val endAction:(()->Unit)?,private val startAction:(()->Unit)?):Animator.AnimatorListener{

        override fun onAnimationRepeat(animation: Animator?) {}

        /**
         * Android also calls onAnimationEnd after cancel(), so endAction runs on cancel as well.
         */
        override fun onAnimationEnd(animation: Animator?) {
            endAction?.invoke()
        }

        override fun onAnimationCancel(animation: Animator?) {}

        override fun onAnimationStart(animation: Animator?) {
            startAction?.invoke()
        }

    }
}
