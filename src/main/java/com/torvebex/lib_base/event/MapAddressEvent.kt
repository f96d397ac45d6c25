/*
 * Event pairing an int flag, default 0, with an optional MapItemBean.
 */
package com.torvebex.lib_base.event

import com.torvebex.lib_base.bean.MapItemBean

class MapAddressEvent {
    var flag = 0
    var content: MapItemBean? = null
}
