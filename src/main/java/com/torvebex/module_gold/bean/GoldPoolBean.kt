/*
 * Carries today's splittable gold, the user's own gold and its price as strings, and flattens them
 * into a Parcel and rebuilds them so the object can be passed wherever a Parcelable is expected.
 */
package com.torvebex.module_gold.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 金币池
 */
data class GoldPoolBean(
    /**
     * 今日可瓜分金币
     */
    var dayjinbi: String = "",

    /**
     * 我的金币
     */
    var myjinbi: String = "",

    /**
     * 我的金币 折合人民币
     */
    var myjinbiPrice: String = ""
): Parcelable {

    /**
     * Fields are written in a fixed order, and createFromParcel reads them back by position, so
     * both orders must stay matched.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(dayjinbi)
        parcel.writeString(myjinbi)
        parcel.writeString(myjinbiPrice)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GoldPoolBean> {
        override fun createFromParcel(parcel: Parcel): GoldPoolBean {
            return GoldPoolBean(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<GoldPoolBean?> {
            return arrayOfNulls(size)
        }
    }

}
