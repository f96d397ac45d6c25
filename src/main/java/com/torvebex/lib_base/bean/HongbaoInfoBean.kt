/*
 * Holds one discount red-packet offer and writes it into a Parcel so it can pass between Android
 * components. writeToParcel writes the image count, each Image, five strings, the preview flag as
 * an int, then id and store_id. Creator.createFromParcel reads that same sequence back, so the two
 * must change together.
 */
package com.torvebex.lib_base.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 优惠利是信息
 */
data class HongbaoInfoBean(
    var images: ArrayList<Image>,
    var img_url: String,
    var intro: String,
    var price: String,
    var type: String,
    var user_name: String,

    var isPreview: Boolean,

    var id: String,
    var store_id: String
) : Parcelable {
    constructor() : this(
        ArrayList<Image>(),
        "", "", "", "", "",
        false,
        "", ""
    )

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HongbaoInfoBean> = Creator()
    }

    class Creator : Parcelable.Creator<HongbaoInfoBean> {
        override fun createFromParcel(source: Parcel): HongbaoInfoBean {
            // The count written first says how many Image entries come before the string fields.
            val imgSize = source.readInt()
            val images = ArrayList<Image>(imgSize)
            for (i in 0 until imgSize) {
                // Each entry went in through writeParcelable, so it is read back with this class's
                // loader to find Image's CREATOR.
                images.add(source.readParcelable<Image?>(HongbaoInfoBean::class.java.classLoader)!!)
            }
            return with(source) {
                HongbaoInfoBean(
                    images,
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readInt() != 0,
                    readString()!!,
                    readString()!!
                )
            }
        }

        override fun newArray(size: Int): Array<HongbaoInfoBean?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(images.size)
            for (image in images) {
                writeParcelable(image, flags)
            }
            writeString(img_url)
            writeString(intro)
            writeString(price)
            writeString(type)
            writeString(user_name)
            // True is stored as 1 and false as 0; the reader treats any nonzero value as true.
            writeInt(if (isPreview) 1 else 0)
            writeString(id)
            writeString(store_id)
        }
    }
}
