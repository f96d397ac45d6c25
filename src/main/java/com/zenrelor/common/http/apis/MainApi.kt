package com.zenrelor.common.http.apis

/**
 * 首页模块Api
 */
object MainApi {
    //获取行政区域列表
    const val GET_AREA_LIST = "/index.php/api/index/getArea"

    //获取取客服电话
    const val GET_CUSTOMER_SERVICE_PHONE = "/index.php/api/index/getPhone"

    //启动图
    const val MAIN_SPLASH = "/index.php/api/index/getFlash"
    //帮助信息
    const val GET_HELP="/index.php/api/app/help"
}
