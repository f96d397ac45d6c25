/*
 * Carries one ordered product line and parcels it as six strings around one int: image, id, name,
 * spec, quantity, unit price and total price. Write and read order must match field for field.
 * pay_num is the only Int, written with writeInt and read with readInt in the fifth position.
 */
package com.torvebex.module_shop.bean

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class OrderGoodsBean(
        var image_url: String,
        var item_id: String,
        var item_name: String,
        var item_spec: String,
        var pay_num: Int,
        var price: String,
        var total_price: String
) : Parcelable {
    constructor() : this("", "", "", "", 0, "", "")

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(image_url)
        parcel.writeString(item_id)
        parcel.writeString(item_name)
        parcel.writeString(item_spec)
        parcel.writeInt(pay_num)
        parcel.writeString(price)
        parcel.writeString(total_price)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OrderGoodsBean> {
        override fun createFromParcel(parcel: Parcel): OrderGoodsBean {
            // Each readString here pairs with a write of a non-null property, so the !! only fails
            // on a parcel that writeToParcel did not produce.
            return OrderGoodsBean(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<OrderGoodsBean?> {
            return arrayOfNulls(size)
        }
    }


}
