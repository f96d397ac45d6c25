/*
 * Relative endpoint paths for coin logs, red packets, treasure-box slots and the coin pool, kept
 * as compile-time constants so request code can pass them to the HTTP client.
 */
package com.torvebex.lib_base.http.apis

/**
 * @ Description   :  金币相关API
 */

object GoldApi {

    //金币详情
    const val GOLD_DETAIL = "/index.php/api/score/jinbiLog"

    const val GOLD_SEND = "/index.php/api/packet/sendPacket" //发送红包
    const val PICK_GOLD = "index.php/api/packet/gain"   //抢红包

    const val HOME_GOLD_LIST = "/index.php/api/packet/lists" //首页红包列表

    const val BOX_LIST = "/index.php/api/lattice/index"  //宝箱首页
    /**
     * Belongs to the same lattice route group as the box list and occupy calls.
     */
    const val BOX_DETAIL = "/index.php/api/lattice/latticeAd"
    const val BOX_OCCUPY = "/index.php/api/lattice/add"  //占座

    const val GOLD_POOL = "/index.php/api/user/goldPool" // 操作金池
    const val GOLD_POOL_OUT = "/index.php/api/user/outPrice" // 价格领取

}
