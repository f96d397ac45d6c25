/*
 * Holds one merchant entry and carries it through Android Parcels: writeToParcel writes the Ad,
 * then eight strings in a fixed order, and the Parcel constructor, reached through CREATOR, reads
 * them back in that same order.
 */
package com.torvebex.module_gold.bean

import android.os.Parcel
import android.os.Parcelable

data class MerchantItemBean(
    var ad: Ad?,
    var app_id: String,
    var create_time: String,
    var id: String,
    var name: String,
    var price: String,
    var sort: String,
    var type: String,
    var rp_id: String
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            // Ad's class loader is passed on read so this nested Parcelable can be rebuilt.
            writeParcelable(ad, 0)
            writeString(app_id)
            writeString(create_time)
            // Qualified so id names this bean's property inside with(dest).
            writeString(this@MerchantItemBean.id)
            writeString(name)
            writeString(price)
            writeString(sort)
            writeString(type)
            writeString(rp_id)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MerchantItemBean> =
            object : Parcelable.Creator<MerchantItemBean> {
                override fun createFromParcel(source: Parcel): MerchantItemBean =
                    MerchantItemBean(source)

                override fun newArray(size: Int): Array<MerchantItemBean?> = arrayOfNulls(size)
            }
    }

    /**
     * Read order must mirror writeToParcel; a null string fails the !! and throws.
     */
    constructor(source: Parcel) : this(
        source.readParcelable<Ad>(Ad::class.java.classLoader),
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readString()!!
    )
}
