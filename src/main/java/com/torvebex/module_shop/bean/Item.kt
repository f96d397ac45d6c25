/*
 * Describes one purchased goods line with an image and string fields, made Parcelable so it can be
 * passed between Android components.
 */
package com.torvebex.module_shop.bean

import android.os.Parcel
import android.os.Parcelable
import com.torvebex.lib_base.bean.ImageBean

data class Item(
    var image_url: ImageBean = ImageBean(),
    var item_id: String = "",
    var item_name: String = "",
    var item_spec: String = "",
    var pay_num: String = "",
    var price: String = "",
    var total_price: String = ""
):Parcelable{

    companion object {
        /**
         * Exposed as a static field because Android looks up CREATOR on the class when it rebuilds
         * Parcelables.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<Item> {
            override fun createFromParcel(source: Parcel): Item = Item(source)
            override fun newArray(size: Int): Array<Item?> = arrayOfNulls(size)
        }
    }

    /**
     * Reads values in exactly the order writeToParcel writes them. The !! throws if a null string
     * or image comes back.
     */
    constructor(source: Parcel) : this(
        source.readParcelable<ImageBean>(Item::class.java.classLoader)!!,
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readString()!!
    )

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Image first, then six strings; keep this order in step with the Parcel constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(image_url, flags)
        dest.writeString(item_id)
        dest.writeString(item_name)
        dest.writeString(item_spec)
        dest.writeString(pay_num)
        dest.writeString(price)
        dest.writeString(total_price)
    }
}
