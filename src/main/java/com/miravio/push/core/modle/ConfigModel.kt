/*
 * Carries the resolved push settings from SFPushManager to the service as a Parcelable intent
 * extra. writeToParcel and the Parcel constructor must keep the same field order and types, or
 * every later field reads shifted data. The constructor turns each null string into an empty one.
 */
package com.miravio.push.core.modle

import android.app.Notification
import android.os.Parcel
import android.os.Parcelable

/**
 * description: 配置参数
 */
data class ConfigModel(
    /**  appId   **/
    val appId: String,
    /**  appKey   **/
    val appKey: String,
    /**  uid唯一id   **/
    val cuid: String,
    /**  版本号   **/
    val version: String,
    /**  推送地址   **/
    val pushUrl: String,
    /**  是否是debug   **/
    val isDebug: Boolean = false,
    // 常驻通知样式
    val notification: Notification?,
    // 通知栏样式通知id
    val notificationId: Int

) : Parcelable {

    /**
     * Reads in the exact order writeToParcel writes: five strings, then a byte for isDebug (any
     * non-zero byte is true), then the Notification, then the id.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readByte() != 0.toByte(),
        parcel.readParcelable(Notification::class.java.classLoader),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(appId)
        parcel.writeString(appKey)
        parcel.writeString(cuid)
        parcel.writeString(version)
        parcel.writeString(pushUrl)
        parcel.writeByte(if (isDebug) 1 else 0)
        parcel.writeParcelable(notification, flags)
        parcel.writeInt(notificationId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion object is named CREATOR so that Parcelable unmarshalling finds it as the
     * static CREATOR field.
     */
    companion object CREATOR : Parcelable.Creator<ConfigModel> {
        override fun createFromParcel(parcel: Parcel): ConfigModel {
            return ConfigModel(parcel)
        }

        override fun newArray(size: Int): Array<ConfigModel?> {
            return arrayOfNulls(size)
        }
    }
}
