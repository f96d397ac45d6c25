/*
 * Wraps one image URL and parcels it as a single string; HongbaoInfoBean stores its images list
 * this way.
 */
package com.torvebex.lib_base.bean

import android.os.Parcel
import android.os.Parcelable

data class Image(
    val img_url: String
) : Parcelable {
    /**
     * Gives an Image whose URL is an empty string.
     */
    constructor() : this("")

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Image> = Creator()
    }

    class Creator : Parcelable.Creator<Image> {
        override fun createFromParcel(source: Parcel): Image {
            return Image(source.readString()!!)
        }

        override fun newArray(size: Int): Array<Image?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(img_url)
    }
}
