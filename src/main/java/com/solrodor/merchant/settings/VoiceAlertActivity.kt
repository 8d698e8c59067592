/*
 * Settings screen where the merchant turns four kinds of voice alert on or off and sets how loud
 * they play. On create it sizes and fills the volume seek bar from the music stream, then asks the
 * server for the switch states, which are copied into the CacheManager flags and drawn as switch
 * images. Tapping a switch sends the opposite of its cached flag to the server, and only a
 * successful reply writes the new flag back and redraws that one image. The same cached flags
 * decide whether a volume change is applied at all.
 */
package com.solrodor.merchant.settings

import android.content.Context
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.widget.ImageView
import android.widget.SeekBar
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity2
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.adjustDrawable
import com.solrodor.merchant.common.deviceDpi
import com.solrodor.merchant.common.dp2px
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.model.VoiceStatusModel
import com.solrodor.merchant.model.VoiceStatusSwitchModel
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.solrodor.merchant.network.netservice.VoiceStatusTask
import com.solrodor.merchant.network.netservice.VoiceStatusUpdateTask
import com.solrodor.merchant.service.bell.NewsBellService
import com.solrodor.merchant.service.bell.Ring
import com.solrodor.merchant.service.bell.RingType
import com.evrario.lib.nxdesign.dialog.DialogBuilder
import com.evrario.lib.nxdesign.dialog.DialogButton
import com.evrario.lib.nxdesign.dialog.ButtonStyle
import com.evrario.network.NetworkClient
import kotlinx.android.synthetic.main.activity_voice_alert.*

class VoiceAlertActivity : BaseActivity2() {

    // Set in initSeekBar and read by setVolume, so initSeekBar has to run before any drag can
    // change the volume.
    private var audioManager: AudioManager? = null

    // The page title is set at construction, before onCreate runs.
    init {
        setTitleText("语音提醒")
    }

    // The layout must be set first because initSeekBar and bindClickListeners use views from it; a
    // tap made before the status reply arrives reads whatever the cached flags already hold.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout(R.layout.activity_voice_alert)
        initSeekBar()
        requestVoiceStatus()
        bindClickListeners()
    }

    private fun bindClickListeners() {
        getOrderIv.setOnClickListener {
            // Sends the inverse of the cached flag, e.g. a cached true sends "0"; the image stays
            // as it is until saveVoiceStatus runs after success.
            sendVoiceStatusUpdate(RingType.RIDERRECEIVE.type, !CacheManager.isVoiceRiderReceiveOpen())
        }
        orderUnGetIv.setOnClickListener {
            sendVoiceStatusUpdate(RingType.ORDEROUTTIME.type, !CacheManager.isVoiceOrderTimeOutOpen())
        }
        orderCanceledIv.setOnClickListener {
            sendVoiceStatusUpdate(RingType.ORDERCANCEL.type, !CacheManager.isVoiceOrderCancelOpen())
        }
        orderDeliverTimeOutIv.setOnClickListener {
            sendVoiceStatusUpdate(RingType.DELIVERYOUTTIME.type, !CacheManager.isVoiceDeliveryTimeOutOpen())
        }
    }

    private fun initSeekBar() {
        // Smaller thumb on low-density screens
        val thumb = when {
            // For example, a 320 dpi screen gets a 36x44 dp thumb and a 480 dpi screen gets 46x54
            // dp.
            deviceDpi(this) <= 320 -> {
                adjustDrawable(this, R.drawable.seek_sound_icon, dp2px(36f), dp2px(44f))
            }
            else -> {
                adjustDrawable(this, R.drawable.seek_sound_icon, dp2px(46f), dp2px(54f))
            }
        }
        voiceSeekBar.thumb = thumb
        // An offset of zero keeps the thumb from reaching past the ends of the track.
        voiceSeekBar.thumbOffset = 0
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Each progress step maps directly to one stream volume index; 10 is used only when no
        // AudioManager was obtained.
        voiceSeekBar.max = audioManager?.getStreamMaxVolume(AudioManager.STREAM_MUSIC) ?: 10
        voiceSeekBar.progress = audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC) ?: 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // SeekBar.min can only be set from API 26.
            voiceSeekBar.min = 0
        }
        voiceSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // The volume is applied only when the finger lifts; progress changes during the drag
            // do nothing.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // The volume only applies when at least one alert is switched on
                if (CacheManager.isVoiceRiderReceiveOpen()
                        || CacheManager.isVoiceOrderTimeOutOpen()
                        || CacheManager.isVoiceDeliveryTimeOutOpen()
                        || CacheManager.isVoiceOrderCancelOpen()) {
                    // In the else branch the bar keeps its new position while the stream volume
                    // stays unchanged.
                    setVolume(seekBar.progress)
                } else {
                    DialogBuilder.create(this@VoiceAlertActivity)
                            .setMessage("打开任意开关后，音量设置才生效哦")
                            .addButton(DialogButton("好的", ButtonStyle.Normal, DismissDialogAction))
                            .build().show()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }

        })
    }

    private fun setVolume(i: Int) {
        // A flags value of 0 shows no system volume panel, and the ring that follows plays as a
        // preview at the new level.
        audioManager?.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
        NewsBellService.playRing(this, Ring(R.raw.rider_receive, 0, RingType.DEFAULT))
    }

    private fun requestVoiceStatus() {
        // Both result branches hide the progress first, so it is never left on screen.
        showLoading()
        val params = VoiceStatusTask.Params()
        NetworkClient.with(this)
                .request(params, VoiceStatusTask::class.java) {
                    hideLoading()
                    // Any other result status does nothing beyond hiding the progress.
                    when(val cr = it.resultStatus) {
                        is SealedResponseResultStatus.Success -> {
                            val model = cr.guardResponse.result
                            // A null result leaves both the cached flags and the images unchanged.
                            model?.let {
                                CacheManager.setVoiceRiderReceiveOpen(model.riderReceive == VoiceStatusSwitchModel.OPEN.type)
                                CacheManager.setVoiceOrderTimeOutOpen(model.overTimeReceive == VoiceStatusSwitchModel.OPEN.type)
                                CacheManager.setVoiceOrderCancelOpen(model.orderCancel == VoiceStatusSwitchModel.OPEN.type)
                                CacheManager.setVoiceDeliveryTimeOutOpen(model.deliveryOutTime == VoiceStatusSwitchModel.OPEN.type)
                                updateSwitchImages(it = model)
                            }
                        }
                        is SealedResponseResultStatus.ResultError -> {
                            showCenterToast(cr.errMsg)
                        }
                    }
                }
    }

    private fun updateSwitchImages(it: VoiceStatusModel) {
        setSwitchImage(getOrderIv, it.riderReceive == VoiceStatusSwitchModel.OPEN.type)
        setSwitchImage(orderUnGetIv, it.overTimeReceive == VoiceStatusSwitchModel.OPEN.type)
        setSwitchImage(orderCanceledIv, it.orderCancel == VoiceStatusSwitchModel.OPEN.type)
        setSwitchImage(orderDeliverTimeOutIv, it.deliveryOutTime == VoiceStatusSwitchModel.OPEN.type)
    }

    private fun sendVoiceStatusUpdate(ringType: String, voiceStatus: Boolean) {
        showLoading()
        // The server takes the state as the string "1" for on or "0" for off.
        val params = VoiceStatusUpdateTask.Params(ringType, if (voiceStatus) "1" else "0")
        NetworkClient.with(this)
                .request(params, VoiceStatusUpdateTask::class.java) {
                    hideLoading()
                    when(val cr = it.resultStatus) {
                        is SealedResponseResultStatus.Success -> {
                            // Only a success stores the flag, so a failed request leaves the cache
                            // and the image as they were.
                            saveVoiceStatus(ringType, voiceStatus)
                        }
                        is SealedResponseResultStatus.ResultError -> {
                            showCenterToast(cr.errMsg)
                        }
                    }
                }
    }

    private fun saveVoiceStatus(ringType: String, voiceStatus: Boolean) {
        // A ringType that matches none of the four types changes nothing.
        when {
            ringType == RingType.RIDERRECEIVE.type -> {
                CacheManager.setVoiceRiderReceiveOpen(voiceStatus)
                setSwitchImage(getOrderIv, voiceStatus)
            }
            ringType == RingType.ORDEROUTTIME.type -> {
                CacheManager.setVoiceOrderTimeOutOpen(voiceStatus)
                setSwitchImage(orderUnGetIv, voiceStatus)
            }
            ringType == RingType.ORDERCANCEL.type -> {
                CacheManager.setVoiceOrderCancelOpen(voiceStatus)
                setSwitchImage(orderCanceledIv, voiceStatus)
            }
            ringType == RingType.DELIVERYOUTTIME.type -> {
                CacheManager.setVoiceDeliveryTimeOutOpen(voiceStatus)
                setSwitchImage(orderDeliverTimeOutIv, voiceStatus)
            }
        }
    }

    private fun setSwitchImage(view: ImageView?, b: Boolean) {
        // A null view is skipped.
        view?.setImageResource(if (b) R.drawable.switch_open_voice else R.drawable.switch_close_voice)
    }
}
