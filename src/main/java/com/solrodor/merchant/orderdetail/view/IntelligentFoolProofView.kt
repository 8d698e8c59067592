/*
 * Renders an order's waiting-reward progress: a rider icon travels over a scrolling city and road
 * backdrop toward three reward steps, while a text countdown shows the time left to the next
 * reward. bindData stores the creation time, status and reward model, then routes dispatching
 * orders to a live countdown and all other orders to a static summary. In the live path,
 * startCountdown starts a once-per-second Handler tick and a rider animation whose length equals
 * the remaining wait; on arrival the step image is opened and the rider shrinks onto it. When
 * LotteryImageView invokes a step's completedBlock, showStepCoupon shows the coupon dialog,
 * regrows the rider, advances send_cnt and calls startCountdown again. Rider positions are screen
 * coordinates converted to local ones through screenOffsetX, which computeRiderX sets before the
 * helpers read it.
 */
package com.solrodor.merchant.orderdetail.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.solrodor.merchant.R
import com.solrodor.merchant.common.dp2px
import com.solrodor.merchant.common.toFloatEx
import com.solrodor.merchant.common.toIntEx
import com.solrodor.merchant.ext.setTextStyle
import com.solrodor.merchant.ext.TextStyleMode
import com.solrodor.merchant.mainpage.orderlist.OrderStatus
import com.solrodor.merchant.model.WaitOrderRewardModel
import com.solrodor.merchant.model.WaitOrderRewardRuleItemModel
import com.solrodor.merchant.orderdetail.OrderDetailActivity
import com.solrodor.merchant.reward.RewardCouponDialog
import com.solrodor.merchant.utils.InitChecker
import com.solrodor.merchant.ext.enlargeTouchArea
import com.solrodor.util.DateParser
import com.evrario.lib_cashier_core.core.ServerTimeHelper
import com.miravio.ktx.view.visible
import androidx.core.animation.doOnStart
import com.solrodor.merchant.ext.findActivity
import com.solrodor.merchant.ext.format
import com.solrodor.merchant.ext.hide
import com.solrodor.merchant.ext.onSingleClick
import com.solrodor.merchant.ext.showFragment

class IntelligentFoolProofView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) : ConstraintLayout(context, attributeSet, defStyle) {
    /**
     * Runs before the property initializers below, because Kotlin executes init blocks and
     * initializers in declaration order; the layout must be inflated into this view first or the
     * lookups below would find no views.
     */
    init {
        InitChecker.check()
        View.inflate(context, R.layout.view_intelligent_fool_proof, this)
    }

    private val riderImage = findViewById<ImageView>(R.id.ivRider)
    private val cityImage1 = findViewById<ImageView>(R.id.ivCity1)
    private val cityImage2 = findViewById<ImageView>(R.id.ivCity2)
    private val roadImage1 = findViewById<ImageView>(R.id.ivRoad1)
    private val roadImage2 = findViewById<ImageView>(R.id.ivRoad2)
    private val stepImage1 = findViewById<LotteryImageView>(R.id.ivStep1)
    private val stepImage2 = findViewById<LotteryImageView>(R.id.ivStep2)
    private val stepImage3 = findViewById<LotteryImageView>(R.id.ivStep3)
    private val tipText1 = findViewById<TextView>(R.id.tvTip1)
    private val tipText2 = findViewById<TextView>(R.id.tvTip2)
    private val tipText3 = findViewById<TextView>(R.id.tvTip3)

    private val contentText = findViewById<TextView>(R.id.tvContent)
    private val descText = findViewById<TextView>(R.id.tvDesc)

    /**
     * Each row pairs a step's image (first) with its tip text (last); the code reaches them
     * through firstOrNull and lastOrNull, so that order must be kept.
     */
    private val stepViews = arrayOf(
        arrayOf(stepImage1, tipText1),
        arrayOf(stepImage2, tipText2),
        arrayOf(stepImage3, tipText3)
    )

    init {
        val padding = dp2px(10f)
        stepViews.forEachIndexed { index, views ->
            (views.firstOrNull() as? LotteryImageView)?.apply {
                // The first two steps use the Red style and the third uses the Golden one.
                type = if (index < 2) LotteryImageView.Type.Red else LotteryImageView.Type.Golden
                // Invoked by LotteryImageView; it passes the step index to showStepCoupon, which
                // shows the coupon and moves the rider on to the next stage.
                completedBlock = {
                    showStepCoupon(index)
                }
            }
            // Both the tip text and the image open the reward dialog; showRewardAt ignores steps
            // that have not been reached.
            views.lastOrNull()?.onSingleClick {
                showRewardAt(index)
            }
            views.firstOrNull()?.apply {
                // The image's touch area grows by 10dp, as computed above the loop.
                enlargeTouchArea(padding)
                onSingleClick {
                    showRewardAt(index)
                }
            }
        }
    }

    /**
     * Order creation time in epoch milliseconds; each stage deadline is this plus the rule's
     * wait_time in seconds.
     */
    private var startTime = 0L
    private var orderStatus = 0
    private var rewardModel: WaitOrderRewardModel? = null
    /**
     * Rider height captured before shrinking, so growRiderToStep can undo a matching vertical
     * offset.
     */
    private var riderHeight = 0
    /**
     * This view's on-screen X, refreshed in computeRiderX and subtracted by the rider position
     * helpers to turn screen X into local X.
     */
    private var screenOffsetX = 0
    /**
     * Drives the background scroll: true cancels any running set and starts a fresh one; false
     * cancels it and clears the reference.
     */
    private var canAnim: Boolean = false
        set(value) {
            field = value
            if (field) {
                animatorSet?.cancel()
                startAnimations()
            }
            else {
                animatorSet?.cancel()
                animatorSet = null
            }
        }
    /**
     * Message 1011 is the countdown tick: each pass rewrites the content text and queues the next
     * tick one second later. It stops re-queuing when there is no model, the order is not
     * dispatching, three rewards are sent, no rule exists for the next reward, or its deadline has
     * passed.
     */
    private val handler = object : Handler() {
        @SuppressLint("SetTextI18n")
        override fun handleMessage(msg: Message?) {
            if (msg?.what == 1011) {
                val model = rewardModel ?: return
                val count = model.send_cnt.toIntEx()
                val ruleItem = getRuleItem(count) ?: return
                val canReward = orderStatus == OrderStatus.DISPATCHING.value && count < 3
                if (!canReward) return
                val waitTime = ruleItem.wait_time ?: 0
                // Example: wait_time 120 and a server time 75.5 s after startTime give leftTime
                // 44500 ms, shown as 00:44 for reward number send_cnt + 1.
                val leftTime = startTime + waitTime * 1000L - ServerTimeHelper.instance.getServerTime()
                if (leftTime < 0L) {
                    return
                }
                contentText.text = "继续等待${formatCountdown((leftTime / 1000L).toInt())}后获得第${(model.send_cnt.toIntEx() + 1)}个随机惊喜"
                sendEmptyMessageDelayed(1011, 1000)
            }
        }
    }
    /**
     * Background scroll set; replaced on every start.
     */
    private var animatorSet: AnimatorSet? = null
    /**
     * The rider's current travel animation; null when none is running.
     */
    private var riderAnimator: ObjectAnimator? = null
    /**
     * Set when detaching cancelled a rider travel, so reattaching can restart it.
     */
    private var riderResumePending = false

    /**
     * Clears riderAnimator and strips its listeners before cancelling, because cancel also
     * delivers onAnimationEnd, which would otherwise open the step and start the shrink. Returns
     * whether an animator was still held.
     */
    private fun cancelRiderAnimator(): Boolean {
        val animator = riderAnimator ?: return false
        riderAnimator = null
        animator.removeAllListeners()
        animator.cancel()
        return true
    }

    private fun showRewardAt(index: Int) {
        val model = rewardModel ?: return
        val count: Int = model.send_cnt.toIntEx()
        // Payment is enabled only for finished orders, and the dialog is read-only unless the
        // order is still dispatching.
        val canPay = orderStatus == OrderStatus.FINISH.value && index < count
        // Only steps already reached (index below send_cnt) open a dialog.
        if (index < count) {
            val ruleItem = model.reward_rule?.getOrNull(index) ?: return
            showRewardDialog(ruleItem, canPay, index == 2, orderStatus != OrderStatus.DISPATCHING.value)
        }
    }

    private fun showStepCoupon(index: Int) {
        // Shows the reached step's coupon (never payable here) and reveals its tip text, then
        // waits 500 ms, the length of the shrink animation, before growRiderToStep, whose end
        // advances to the next stage.
        post {
            val model = rewardModel ?: return@post
            val ruleItem = model.reward_rule?.getOrNull(index)
            if (ruleItem != null) {
                // 开彩
                showRewardDialog(ruleItem, false, index == 2, orderStatus != OrderStatus.DISPATCHING.value)
            }

            stepViews.getOrNull(index)?.lastOrNull()?.apply {
                if (this is TextView) {
                    visible()
                    if (ruleItem != null) text = ruleItem.coupon_short_tile
                }
            }
            // 图片恢复大小
            postDelayed({
                growRiderToStep(index)
            }, 500L)
        }
    }

    private fun showRewardDialog(ruleItem: WaitOrderRewardRuleItemModel, canPay: Boolean, isLastStep: Boolean, readOnly: Boolean): Boolean {
        // The amount is coupon_amount divided by 100 before formatting with "#.#", so "250"
        // becomes 2.5.
        val dialog = RewardCouponDialog.newInstance(ruleItem.discount_type.toIntEx(), canPay, (ruleItem.coupon_amount.toFloatEx() / 100).format("#.#"), isLastStep, readOnly)
        // Any dialog the activity holds as current is dismissed first, with failures swallowed by
        // runCatching, so each new dialog replaces the tracked one.
        runCatching {
            (context.findActivity() as? OrderDetailActivity)?.currentDialog()?.dismiss()
        }
        (context.findActivity() as? OrderDetailActivity)?.showFragment(dialog)
        (context.findActivity() as? OrderDetailActivity)?.setCurrentDialog(dialog)
        // Always false; callers ignore the result.
        return false
    }

    fun bindData(createTime: String, status: Int, rewardModel: WaitOrderRewardModel?) {
        // A null model hides the view and leaves earlier state untouched.
        if (rewardModel == null) {
            hide()
            return
        }
        // Posted to the view's queue; it first cancels a running rider travel and clears the
        // resume flag, so a rebind never keeps an old animation or a pending restart.
        post {
            cancelRiderAnimator()
            riderResumePending = false
            this.startTime = DateParser.toMillis(createTime)
            this.orderStatus = status
            this.rewardModel = rewardModel
            when (status) {
                OrderStatus.DISPATCHING.value -> {
                    // Setting canAnim true starts the background scroll before the rider is
                    // positioned.
                    canAnim = true
                    startCountdown()
                }
                OrderStatus.FINISH.value -> {
                    showSettledState()
                }
                else -> {
                    showPendingState()
                }
            }
        }
    }

    /**
     * 启动倒计时状态
     */
    @SuppressLint("SetTextI18n")
    private fun startCountdown() {
        // The stage index is send_cnt; the rule at that index holds the cumulative wait in seconds
        // from order creation. Example: wait_time 60 and a server time 45 s after startTime give
        // diffTime 15, so the rider travels for 15000 ms; at 70 s diffTime is -10 and the stage
        // counts as done.
        val model = rewardModel ?: return
        val count = model.send_cnt.toIntEx()
        val ruleItem = getRuleItem(count)
        Log.e("Intelligent", "count -> $count")
        if (ruleItem != null) {
            riderImage.visible()
            val waitTime = startTime + (ruleItem.wait_time ?: 0) * 1000L
            val currentTime = ServerTimeHelper.instance.getServerTime()
            // Integer division: under one second left truncates to 0, which is treated as elapsed.
            val diffTime = (waitTime - currentTime) / 1000L
            Log.e("Intelligent", "waitTime -> $waitTime , currentTime -> $currentTime diffTime -> $diffTime")
            if (diffTime > 0L) {
                // Clears pending ticks before sending a new one, so only one tick chain runs.
                handler.removeCallbacksAndMessages(null)
                handler.sendEmptyMessage(1011)
                // 从上一阶段位置 -> 当前占比位置
                val endX = computeRiderX(count, model, ruleItem, diffTime)
                moveRiderTo(count, true, endX, diffTime * 1000L)
            } else {
                // 刷新UI
                model.send_cnt = (count + 1).toString()
                // Elapsed stages are skipped by bumping send_cnt and recursing, until a stage with
                // time left or no further rule is reached.
                startCountdown()
            }
        } else {
            // No rule for this count means every reward has been collected.
            canAnim = false
            riderImage.hide()
            contentText.text = "恭喜您获得全部${count}个惊喜，等待越久接单概率越高"
        }
        descText.text = "所获得的奖励将在订单完成后到账"
        // true hides the tip text of steps not yet reached.
        refreshSteps(true)
    }

    /**
     * Null when there is no model, no rule list, or the index is out of range.
     */
    private fun getRuleItem(index: Int): WaitOrderRewardRuleItemModel? {
        val rewardModel = rewardModel ?: return null
        return rewardModel.reward_rule?.getOrNull(index)
    }

    /**
     * Finished orders: a static summary built from user_wait_time seconds and send_cnt; unreached
     * steps get the disabled label.
     */
    @SuppressLint("SetTextI18n")
    private fun showSettledState() {
        canAnim = false
        riderImage.hide()
        val model = rewardModel ?: return
        val waitTime = model.user_wait_time ?: 0
        contentText.text = "您共等待${formatCountdown(waitTime)}，共获得${model.send_cnt}个等待奖励"
        descText.text = "所获得的奖励已发放至账户，如有延迟，稍作等待"
        refreshSteps(false)
    }

    /**
     * Orders neither dispatching nor finished: the same static layout with wording that says
     * rewards arrive after completion.
     */
    @SuppressLint("SetTextI18n")
    private fun showPendingState() {
        canAnim = false
        riderImage.hide()
        val model = rewardModel ?: return
        val waitTime = model.user_wait_time ?: 0
        contentText.text = "您共等待${formatCountdown(waitTime)}，获得${model.send_cnt}个随机惊喜"
        descText.text = "所获得的奖励将在订单完成后到账"
        refreshSteps(false)
    }

    /**
     * Hours appear only when nonzero and then force two-digit minutes; without hours single-digit
     * minutes stay unpadded. Examples: 3725 gives "1:02:05", 65 gives "1:05", 5 gives "00:05", 600
     * gives "10:00".
     */
    private fun formatCountdown(seconds: Int): String {
        val hours = seconds / 3600
        val minutes = (seconds % 3600) / 60
        val remainingSeconds = seconds % 60
        var resultStr = ""
        if (hours > 0)
            resultStr += "$hours:"
        if (minutes in 1..9)
            resultStr += if (hours > 0) "0$minutes:" else "$minutes:"
        else if (minutes > 9)
            resultStr += "$minutes:"
        else if (minutes < 1)
            resultStr += "00:"
        resultStr += if (remainingSeconds in 1..9) "0$remainingSeconds"
        else if (remainingSeconds > 9) "$remainingSeconds"
        else "00"
        return resultStr
    }

    /**
     * Steps with index below send_cnt show as reached with their coupon short title; the rest show
     * closed. With isInPayment, tips of unreached steps are hidden; otherwise they show a fixed
     * disabled label in normal style.
     */
    private fun refreshSteps(isInPayment: Boolean) {
        val model = rewardModel ?: return
        val count: Int = model.send_cnt.toIntEx()
        // At three or more rewards the rider and background scroll stop.
        if (count >= 3) {
            canAnim = false
            riderImage.clearAnimation()
            riderImage.hide()
        }
        stepViews.forEachIndexed { index, views ->
            if (index + 1 <= count) {
                (views.firstOrNull() as? LotteryImageView)?.setOpened(false)
                (views.lastOrNull() as? TextView)?.apply {
                    visible()
                    val ruleItem = model.reward_rule?.getOrNull(index)
                    if (ruleItem != null) text = ruleItem.coupon_short_tile
                }
            } else {
                (views.firstOrNull() as? LotteryImageView)?.showClosed()
                if (isInPayment) {
                    views.lastOrNull()?.hide()
                } else {
                    (views.lastOrNull() as? TextView)?.apply {
                        visible()
                        text = "未获得"
                        setTextStyle(TextStyleMode.Normal)
                        setEnabled(false)
                    }
                }
            }
        }
    }

    /**
     * The tick restarts whatever the state, since the handler itself checks status and deadlines.
     * A rider travel cut off by detaching restarts through a posted startCountdown, which
     * recomputes position and duration from server time.
     */
    @SuppressLint("Recycle")
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        handler.removeCallbacksAndMessages(null)
        handler.sendEmptyMessage(1011)
        if (canAnim) startAnimations()
        if (riderResumePending) {
            riderResumePending = false
            post { startCountdown() }
        }
    }

    /**
     * With anim the rider travels from startX to its stop before step index over totalTime ms;
     * without it the rider is placed at startX on the next message.
     */
    private fun moveRiderTo(index: Int, anim: Boolean, startX: Float, totalTime: Long) {
        if (anim) {
            animateRiderTo(index, startX, totalTime)
        } else {
            post { riderImage.x = startX }
        }
    }

    /**
     * 根据倒计时时长和上一阶段结束时间段所用总时长计算当前X坐标
     */
    private fun computeRiderX(index: Int, model: WaitOrderRewardModel, ruleItem: WaitOrderRewardRuleItemModel, diffTime: Long): Float {
        // The stage spans from the previous step's center to the point where the rider's right
        // edge meets the current step; the rider starts at the part of that span already elapsed.
        // percent is the share of the stage still remaining.
        val preRuleItem = model.reward_rule?.getOrNull(index - 1)
        val waitTime = ruleItem.wait_time
        if (waitTime != null) {
            // Stage length in seconds, e.g. a previous wait of 60 and a current one of 120 give
            // 60; a zero length makes percent infinite, which falls to the 0.99 cap.
            val totalTime = waitTime - (preRuleItem?.wait_time ?: 0)
            val percent = (diffTime * 1.0f) / totalTime
            Log.e("Intelligent", "diffTime -> $diffTime , totalTime -> $totalTime")
            val tempArr = intArrayOf(0, 0)
            getLocationOnScreen(tempArr)
            // Saved for the rider helpers, which use it to convert screen X to local X.
            screenOffsetX = tempArr[0]
            val stepViews = stepViews.getOrNull(index)
            val preStepViews = this.stepViews.getOrNull(index - 1)
            // 未找到当前节点时沿用本控件的屏幕坐标
            stepViews?.firstOrNull()?.getLocationOnScreen(tempArr)
            val stepStartX = tempArr[0] - riderImage.width
            val startX = preStepViews?.firstOrNull()?.let {
                it.getLocationOnScreen(tempArr)
                tempArr[0] + it.width / 2
            } ?: 0
            val endX = stepStartX - startX
            Log.e("Intelligent", "percent -> $percent")
            // percent is capped at 0.99 so the rider starts at least 1% into the span. Example:
            // startX 100, stepStartX 400 and percent 0.75 give 100 + 300 × 0.25 = 175 on screen;
            // with screenOffsetX 20 the local X is 155.
            val finalStartX = startX + (endX * (1 - (if (percent >= 1f) 0.99f else percent)))
            val destX = finalStartX - screenOffsetX
            // Clamped so the rider never starts left of 14dp.
            return if (destX < dp2px(14f)) dp2px(14f)
                .toFloat() else destX
        }
        // Without a wait_time the rider starts at local X 0.
        return 0f
    }

    /**
     * 启动或重启自动动画计划
     */
    @SuppressLint("Recycle")
    private fun startAnimations() {
        // Both city strips move at one speed: cityImage1 first slides from 0 to -width over 16.5
        // s, then loops from +width to -width every 33 s, while cityImage2 loops that path from
        // the start, half a cycle ahead. The road strips loop every 5.5 s, one from 0 to -width
        // and the other from +width to 0. Distances use the width read at call time.
        val cityImage1Anim1 = createTranslationAnimator(cityImage1, 0f, -width.toFloat(), 16500L)
        val cityImage1Anim2 = createTranslationAnimator(cityImage1, width.toFloat(), -width.toFloat(), 33000L)
        cityImage1Anim2.startDelay = 16500L
        cityImage1Anim2.repeatMode = ObjectAnimator.RESTART
        cityImage1Anim2.repeatCount = ObjectAnimator.INFINITE
        val cityImage2Anim1 = createTranslationAnimator(cityImage2, width.toFloat(), -width.toFloat(), 33000L).apply {
            doOnStart {
                cityImage2.visible()
            }
            repeatMode = ObjectAnimator.RESTART
            repeatCount = ObjectAnimator.INFINITE
        }
        // 5.5s一个周期
        val roadImageAnim1 = ObjectAnimator.ofFloat(roadImage1, "translationX", *floatArrayOf(0f, -width.toFloat())).apply {
            repeatMode = ObjectAnimator.RESTART
            repeatCount = ObjectAnimator.INFINITE
            duration = 5500L
        }
        val roadImageAnim2 = ObjectAnimator.ofFloat(roadImage2, "translationX", *floatArrayOf(width.toFloat(), 0f)).apply {
            repeatMode = ObjectAnimator.RESTART
            repeatCount = ObjectAnimator.INFINITE
            duration = 5500L
        }
        animatorSet = AnimatorSet().apply {
            play(roadImageAnim1).with(roadImageAnim2).with(cityImage1Anim1).with(cityImage2Anim1).with(cityImage1Anim2)
        }
        // Sets linear timing on every child, so the loops join without speed changes.
        animatorSet?.interpolator = LinearInterpolator()
        animatorSet?.start() // 启动所有动画

    }

    @SuppressLint("Recycle")
    private fun createTranslationAnimator(target: View, startX: Float, endX: Float, duration: Long): ObjectAnimator {
        return ObjectAnimator.ofFloat(target, "translationX", startX, endX).apply {
            this.duration = duration
            interpolator = LinearInterpolator()
        }
    }

    // 毫秒值
    private fun animateRiderTo(index: Int, startX: Float, duration: Long) {
        // Travels from startX to the stop just before step index, in duration milliseconds. left
        // is set to 0 so translationX equals the position in this view's coordinates, matching the
        // helper values. A normal end opens the step image and starts shrinkRiderToStep;
        // cancelRiderAnimator removes this listener first, so a cancel skips that chain.
        riderImage.clearAnimation()
        cancelRiderAnimator()
        val endX = getRiderStartX(index).toFloat()
        Log.e("Intelligent", "startX -> $startX distance -> $endX duration -> $duration")
        riderImage.left = 0
        val animator = ObjectAnimator.ofFloat(riderImage, "translationX", startX, endX)
        riderAnimator = animator
        animator.interpolator = LinearInterpolator()
        animator.duration = duration
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                riderAnimator = null
                stepViews.getOrNull(index)?.firstOrNull()?.let { it as? LotteryImageView }?.setOpened(true)
                shrinkRiderToStep(index)
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
        animator.start()
    }

    /**
     * 骑手图标缩小到节点图标位置
     *
     * @param index 阶段
     */
    @SuppressLint("Recycle")
    private fun shrinkRiderToStep(index: Int) {
        // Over 500 ms, centers the rider on the step and scales it to 70%. With the default center
        // pivot the scale trims 15% of the height at each edge, so moving down by that amount,
        // e.g. 15 px for a 100 px rider, keeps the bottom edge in place.
        riderImage.clearAnimation()
        riderHeight = riderImage.height
        val stepX = getRiderCenterX(index).toFloat()
        val xAnimator = ObjectAnimator.ofFloat(riderImage, "translationX", stepX).apply {
            interpolator = LinearInterpolator()
        }
        // 减小X轴缩放比例
        val scaleXAnimator = ObjectAnimator.ofFloat(riderImage, "scaleX", 0.7f).apply {
            interpolator = AccelerateInterpolator()
        }
        // 减小Y轴缩放比例
        val scaleYAnimator = ObjectAnimator.ofFloat(riderImage, "scaleY", 0.7f)
        val distance = riderHeight * 0.3f / 2
        val yAnimator = ObjectAnimator.ofFloat(riderImage, "translationY", distance).apply {
            interpolator = AccelerateInterpolator()
        }
        AnimatorSet().apply {
            this.duration = 500
            play(xAnimator).with(scaleXAnimator).with(scaleYAnimator).with(yAnimator)
        }.start()
    }

    /**
     * 骑手图标从节点位置恢复原大小
     *
     * @param index 阶段
     */
    @SuppressLint("Recycle")
    private fun growRiderToStep(index: Int) {
        // Restores full size over 500 ms, moves translationX to the step's center X and lifts
        // translationY to 15% of the height less 5dp, e.g. -5 px for a 100 px rider when 5dp is 10
        // px. Its end sets send_cnt to index + 1 and calls startCountdown, which starts the next
        // stage or shows the final message.
        riderImage.clearAnimation()
        val stepX = getStepCenterX(index).toFloat()
        val xAnimator = ObjectAnimator.ofFloat(riderImage, "translationX", stepX).apply {
            interpolator = LinearInterpolator()
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    rewardModel?.send_cnt = (index + 1).toString()
                    startCountdown()
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationStart(animation: Animator) {

                }
            })
        }
        // 恢复X轴缩放比例
        val scaleXAnimator = ObjectAnimator.ofFloat(riderImage, "scaleX", 1.0f).apply {
            interpolator = AccelerateInterpolator()
        }
        // 恢复Y轴缩放比例
        val scaleYAnimator = ObjectAnimator.ofFloat(riderImage, "scaleY", 1.0f)
        val distance = (riderHeight * 0.3f / 2) - dp2px(5f)
        val yAnimator = ObjectAnimator.ofFloat(riderImage, "translationY", -distance).apply {
            interpolator = AccelerateInterpolator()
        }
        AnimatorSet().apply {
            this.duration = 500
            play(xAnimator).with(scaleXAnimator).with(scaleYAnimator).with(yAnimator)
        }.start()
    }

    /**
     * Local X at which the rider's right edge meets the step's left edge; 0 when the step is
     * missing. Relies on screenOffsetX from computeRiderX.
     */
    private fun getRiderStartX(index: Int): Int {
        val tempArr = intArrayOf(0, 0)
        val stepViews = stepViews.getOrNull(index)
        val firstView = stepViews?.firstOrNull()?.also {
            it.getLocationOnScreen(tempArr)
        }
        if (firstView != null) {
            return tempArr[0] - riderImage.width - screenOffsetX
        }
        return 0
    }

    /**
     * Local X of the step image's center; 0 when the step is missing.
     */
    private fun getStepCenterX(index: Int): Int {
        val tempArr = intArrayOf(0, 0)
        val stepViews = stepViews.getOrNull(index)
        val firstView = stepViews?.firstOrNull()?.also {
            it.getLocationOnScreen(tempArr)
        }
        if (firstView != null) {
            return tempArr[0] + (firstView.width / 2) - screenOffsetX
        }
        return 0
    }

    /**
     * Local X that centers the rider over the step image; 0 when the step is missing.
     */
    private fun getRiderCenterX(index: Int): Int {
        val tempArr = intArrayOf(0, 0)
        val stepViews = stepViews.getOrNull(index)
        val stepFirstView = stepViews?.firstOrNull()?.also {
            it.getLocationOnScreen(tempArr)
        }
        if (stepFirstView != null) {
            val riderFirstView = riderImage
            return tempArr[0] + (stepFirstView.width / 2) - (riderFirstView.width / 2) - screenOffsetX
        }
        return 0
    }

    /**
     * Stops the tick and background scroll; a rider travel still running is cancelled without
     * firing its end chain and flagged for restart on reattach.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        handler.removeCallbacksAndMessages(null)
        if (cancelRiderAnimator()) riderResumePending = true
        animatorSet?.cancel()
        animatorSet = null
    }
}
