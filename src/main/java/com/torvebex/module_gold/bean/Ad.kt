/*
 * A Parcelable with a single field, written by hand.
 */
package com.torvebex.module_gold.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 广告
 */
data class Ad(
    var img_url: String
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // createFromParcel reads in this same order, so any new field must be written and read at
        // the same position.
        dest.writeString(img_url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Ad> = object : Parcelable.Creator<Ad> {
            override fun createFromParcel(source: Parcel): Ad = Ad(source.readString()!!)

            override fun newArray(size: Int): Array<Ad?> = arrayOfNulls(size)
        }
    }
}
