/*
 * Event pairing an int flag, default 0, with an optional AddressItemBean.
 */
package com.torvebex.lib_base.event

import com.torvebex.lib_base.bean.AddressItemBean

class ShippingEvent {
    var flag = 0
    var content: AddressItemBean? = null
}
