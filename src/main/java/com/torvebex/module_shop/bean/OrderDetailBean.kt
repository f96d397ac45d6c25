/*
 * Holds one order's details as mutable, non-null properties and flattens them into a Parcel so an
 * instance can be passed between Android components. writeToParcel and CREATOR.createFromParcel
 * must keep the same field order: the address first, then eleven strings, then the nested item.
 * The no-argument constructor builds an instance with an empty address, empty strings and an empty
 * Item.
 */
package com.torvebex.module_shop.bean

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.torvebex.lib_base.bean.AddressItemBean

/**
 * 订单详情实体类
 */
@SuppressLint("ParcelCreator")
data class OrderDetailBean(
        var address: AddressItemBean,
        var create_time: String,
        var goods_attr: String,
        var item_id: String,
        var item_img: String,
        var order_id: String,
        var order_no: String,
        var order_status_name: String,
        var pay_num: String,
        var pay_time: String,
        var price: String,
        var title: String,
        var item: Item
) : Parcelable {
    constructor() : this(AddressItemBean(), "", "", "", "", "", "", "", "", "", "", "", Item())

    /**
     * Writes the address through writeParcelable, which stores its class name too. Then each
     * string goes in declaration order. Last, item appends its own fields inline with no class
     * header, so the reader must call Item's creator directly.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(address, flags)
        parcel.writeString(create_time)
        parcel.writeString(goods_attr)
        parcel.writeString(item_id)
        parcel.writeString(item_img)
        parcel.writeString(order_id)
        parcel.writeString(order_no)
        parcel.writeString(order_status_name)
        parcel.writeString(pay_num)
        parcel.writeString(pay_time)
        parcel.writeString(price)
        parcel.writeString(title)
        item.writeToParcel(parcel, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OrderDetailBean> {
        override fun createFromParcel(parcel: Parcel): OrderDetailBean {
            // Reads back in exactly the write order. The address needs this class's loader to
            // resolve its stored class name. The trailing Item is read by its own creator,
            // matching the inline write.
            return OrderDetailBean(
                    parcel.readParcelable<AddressItemBean>(OrderDetailBean::class.java.classLoader)!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    Item.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<OrderDetailBean?> {
            return arrayOfNulls(size)
        }
    }
}
