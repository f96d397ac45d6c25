/*
 * Carries an image's id, path and URL, and parcels them as three strings in that order.
 */
package com.torvebex.lib_base.bean

import android.os.Parcel
import android.os.Parcelable

data class ImageBean(
    var id: String,
    var path: String,
    var image_url: String
) : Parcelable {
    /**
     * Gives an ImageBean with all three fields empty.
     */
    constructor() : this("", "", "")

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ImageBean> = Creator()
    }

    class Creator : Parcelable.Creator<ImageBean> {
        /**
         * Reads the strings in the order writeToParcel wrote them; swapping either side would mix
         * up id, path and image_url.
         */
        override fun createFromParcel(source: Parcel): ImageBean {
            return with(source) {
                ImageBean(
                    readString()!!, readString()!!, readString()!!
                )
            }
        }

        override fun newArray(size: Int): Array<ImageBean?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(id)
            writeString(path)
            writeString(image_url)
        }
    }
}
