/*
 * Holds one goods item as five strings and implements Parcelable, so an item can be written into a
 * Parcel and rebuilt from it through the Creator exposed as CREATOR.
 */
package com.torvebex.lib_base.bean

import android.os.Parcel
import android.os.Parcelable

data class GoodsItemBean(
    var image_url: String,
    var item_id: String,
    var name: String,
    var price: String,
    var sales_num: String
) : Parcelable {

    constructor() : this("", "", "", "", "")

    /**
     * Fields are written in the same order createFromParcel reads them, so reordering either side
     * swaps values between fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(image_url)
        dest.writeString(item_id)
        dest.writeString(name)
        dest.writeString(price)
        dest.writeString(sales_num)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<GoodsItemBean> {
        /**
         * Each readString result is asserted non-null, so a Parcel yielding null for any field
         * throws here.
         */
        override fun createFromParcel(parcel: Parcel): GoodsItemBean {
            return GoodsItemBean(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<GoodsItemBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GoodsItemBean> = Creator()
    }
}
