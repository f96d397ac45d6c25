/*
 * Pairs an address with an order id and parcels them, the address first as a nested Parcelable,
 * then the id string. createFromParcel reads them back in that same order.
 */
package com.torvebex.module_shop.bean

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.torvebex.lib_base.bean.AddressItemBean

@SuppressLint("ParcelCreator")
data class OrderInfoBean(
        var address: AddressItemBean,
        var order_id: String
) : Parcelable {
    constructor() : this(AddressItemBean(), "")

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(address, flags)
        parcel.writeString(order_id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OrderInfoBean> {
        override fun createFromParcel(parcel: Parcel): OrderInfoBean {
            // The class loader lets readParcelable resolve the address's class from the name
            // writeParcelable stored ahead of its fields.
            return OrderInfoBean(
                    parcel.readParcelable<AddressItemBean>(OrderInfoBean::class.java.classLoader)!!,
                    parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<OrderInfoBean?> {
            return arrayOfNulls(size)
        }
    }
}
