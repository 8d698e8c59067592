/*
 * Holds one upgrade offer (app, version, text, force flag, full and patch download URLs with
 * sizes, MD5 values) and moves it through Android Parcels. writeToParcel and the Parcel
 * constructor must list fields in the same order, and CREATOR is what the platform uses to rebuild
 * instances.
 */
package com.evrario.upgrade.network.model

import android.os.Parcel
import android.os.Parcelable

data class Upgrade(
    val app: String? = null,
    val version: String? = null,
    val title: String? = null,
    val content: String? = null,
    val type: String? = null,
    val is_force: Int = 0,
    val full_url: String? = null,
    val full_size: Long? = null,
    val patch_url: String? = null,
    val patch_size: Long? = null,
    val new_md5: String? = null,
    val old_md5: String? = null
) : Parcelable {

    /**
     * Only the value 1 counts as forced; the default 0 and any other number do not.
     */
    fun isForce(): Boolean {
        return is_force == 1
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any mismatch shifts values into
     * the wrong fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(app)
        parcel.writeString(version)
        parcel.writeString(title)
        parcel.writeString(content)
        parcel.writeString(type)
        parcel.writeInt(is_force)
        parcel.writeString(full_url)
        // A null size is written as 0, so after a round trip full_size and patch_size come back as
        // 0, not null.
        parcel.writeLong(full_size ?: 0)
        parcel.writeString(patch_url)
        parcel.writeLong(patch_size ?: 0)
        parcel.writeString(new_md5)
        parcel.writeString(old_md5)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Upgrade> {
        override fun createFromParcel(parcel: Parcel): Upgrade {
            return Upgrade(parcel)
        }

        override fun newArray(size: Int): Array<Upgrade?> {
            return arrayOfNulls(size)
        }
    }
}
