/*
 * Shows ad pages, can advance them on a timer, and highlights a matching dot view. The caller sets
 * mIvDatas and dotDatas, then calls scheduleNext. Its first call builds the adapter and starts on
 * a large page index that maps back to the ads by modulo. Each timer message moves one page and
 * reschedules while roll is true. A touch-down clears pending messages, and the touch's up or
 * cancel reschedules.
 */
package com.solrodor.merchant.widget

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.solrodor.merchant.R
import com.solrodor.merchant.model.AdModelDetail
import com.solrodor.merchant.usercenter.AdPagerAdapter

class BannerAdViewPager : ViewPager {
    /**
     * 页面装载数据源
     */
    lateinit var mIvDatas: List<AdModelDetail>

    /**
     * 装载小点视图
     */
    lateinit var dotDatas: List<View>

    /**
     * 是否轮播标识
     */
    private var roll: Boolean = false

    /**
     * Set once the adapter is built, so setupAdapter runs only on the first scheduleNext.
     */
    var flag: Boolean = false

    /**
     * Taken on ACTION_DOWN and compared on ACTION_MOVE to tell horizontal from vertical drags.
     */
    var downX: Float = 0.toFloat()

    var downY: Float = 0.toFloat()
    /**
     * polling当前要显示的位置
     */
    var currentPos: Int = 0
    /**
     * The raw page index last selected; currentPos is this index modulo the ad count.
     */
    var curItem: Int = 0
    /**
     * 前一页面位置
     */
    var oldPos: Int = 0

    /**
     * Passed to AdPagerAdapter along with defImg when the adapter is built.
     */
    var radius: Int = 0

    private var action: ((String, Int) -> Unit)? = null
    /**
     * 是否允许手势滑动
     */
    var canRoll: Boolean = true
    /**
     * 上下文对象
     */
    var mContext: Context = context

    /**
     * 自动轮播间隔时间
     */
    var mDelay: Long = 3000
    var defImg: Int = R.color.transparent
    @SuppressLint("HandlerLeak")
    var mHandler: Handler = object : Handler() {
        // Each message moves one page forward, then scheduleNext posts the next message after
        // mDelay, but only while roll is true.
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            currentItem += 1
            scheduleNext()
        }
    }
    /**
     * 页面监听器
     */
    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {}

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        override fun onPageSelected(position: Int) {
            // Example: with 3 ads, page 1073741823 gives 1073741823 % 3 = 0, the first ad.
            currentPos = position % mIvDatas.size

            curItem = currentItem
            // 切换小点显示样式
            if (dotDatas != null && dotDatas!!.size > 1) {
                dotDatas!![currentPos].setBackgroundResource(R.drawable.icon_round_pic)
                dotDatas!![oldPos].setBackgroundResource(R.drawable.icon_round_unpic)
            }

            // Kept so the next selection knows which dot to reset.
            oldPos = currentPos
        }
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        mContext = context
    }

    fun setRoll(roll: Boolean) {
        this.roll = roll
    }

    fun setAction(action: (String, Int) -> Unit) {
        this.action = action
    }

    /**
     * Used as the tick after each timer message and after each touch ends; it builds the adapter
     * once, then queues one advance if rolling is on.
     */
    fun scheduleNext() {
        if (!flag) {
            flag = true
            setupAdapter()
        }
        if (roll) {
            mHandler.sendEmptyMessageDelayed(100, mDelay)
        }
    }

    /**
     * 轮播开始
     */
    fun startRoll() {
        roll = true
        // The first advance comes after a fixed 3000 ms, and later ones use mDelay through
        // scheduleNext.
        mHandler.sendEmptyMessageDelayed(100, 3000)
    }

    /**
     * 轮播结束
     */
    fun stopRoll() {
        roll = false
        mHandler.removeMessages(100)
    }

    /**
     * 配置适配器和监听器
     */
    private fun setupAdapter() {
        val adScroller = ViewPagerScroller(mContext)
        adScroller.attachTo(this)

        // Added only once, because setupAdapter runs only while flag is false.
        addOnPageChangeListener(pageChangeListener)
        adapter =
                AdPagerAdapter(mContext, mIvDatas, defImg, radius).also { it.setAction(action) }
        // mIvDatas must not be empty, since this line and onPageSelected both take a modulo by its
        // size. Example: with 4 ads, 1073741823 - 1073741823 % 4 = 1073741820, whose remainder is
        // 0, so the first ad lines up with dot 0.
        currentItem = Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % mIvDatas.size
        if (dotDatas != null && dotDatas!!.size > 1)
            dotDatas!![0].setBackgroundResource(R.drawable.icon_round_pic) // 设置小点初始显示
    }


    override fun onDetachedFromWindow() {
        // Drops pending advances so the handler stops paging a detached view.
        mHandler.removeMessages(100)
        super.onDetachedFromWindow()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when(ev!!.action){
            MotionEvent.ACTION_DOWN ->{
                // The pager claims the gesture at touch-down, and ACTION_MOVE may hand it back.
                parent.requestDisallowInterceptTouchEvent(true)
                downX = ev.x
                downY = ev.y
                // A touch cancels auto-scrolling; it is rescheduled on ACTION_UP or ACTION_CANCEL.
                mHandler.removeCallbacksAndMessages(null)
            }
            MotionEvent.ACTION_MOVE ->{
                val moveX = ev.x
                val moveY = ev.y

                // Mostly horizontal drags stay with the pager; mostly vertical ones let the parent
                // intercept.
                if (Math.abs(moveX - downX) > Math.abs(moveY - downY)) {
                    parent.requestDisallowInterceptTouchEvent(true)
                } else {
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->{
                // Restarts the timer, which only posts a message if roll is still true.
                scheduleNext()
            }
        }
        return super.dispatchTouchEvent(ev)
    }
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // With canRoll false, the pager never intercepts touches from its children.
        return if (canRoll) {
            super.onInterceptTouchEvent(ev)
        } else false
    }
}
