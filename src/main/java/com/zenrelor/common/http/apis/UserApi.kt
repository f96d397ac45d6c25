/*
 * Holds the server paths for user-related requests as string constants. They cover login and
 * registration, profile, points, orders, addresses and store applications. Each path is relative
 * and begins with /index.php/api/. Other code refers to these names, so the name is what callers
 * depend on while the value can be edited here.
 */
package com.zenrelor.common.http.apis

/**
 * Because these are const val members of an object, each value is inlined where it is used, so
 * changing a path requires recompiling the callers.
 */
object UserApi {
    //用户登录
    const val USER_LOGIN = "/index.php/api/user/app_login"

    //用户注册
    const val USER_REGISTER = "/index.php/api/user/app_reg"

    //获取用户信息
    const val USER_GET_INFO = "/index.php/api/user/getInfo"

    //忘记密码
    const val USER_FORGET_PWD = "/index.php/api/user/findPwd"

    //积分列表
    const val INTEGRAL_LIST="/index.php/api/score/index"
    //积分明细
    const val INTEGRAL_DETAIL="/index.php/api/score/scoreLog"
    //积分赠送
    const val  SEND_INTEGRAL="/index.php/api/score/sendScore"
    //订单列表
    const val ORDER_LIST="/index.php/api/user_order/lists"
    //订单详情
    const val ORDER_DETAIL="/index.php/api/user_order/detail"
    //出入明细
    const val IN_OUT_DETAIL="/index.php/api/user/moneyLog"
    //删除账户
    const val USER_DELETE="/index.php/api/user/delUser"
    //公众号
    const val OFFICIAL_ACCOUNTS="/index.php/api/index/getQrCode"
    //新版本
    const val NEW_VERSION="/index.php/api/index/getQrCode"
    //更改个人介绍
    const val UPDATE_INTRODUCE="/index.php/api/user/updateIntro"
    //更改头像
    const val UPDATE_AVATAR="/index.php/api/user/updatePhoto"
    //积分开关
    const val SCORE_SWITCH="/index.php/api/user/lockScore"
    //申请店铺
    const val APPLY_STORE="/index.php/api/store/apply"
    //微信登录
    const val USER_WXLOGIN="/index.php/api/user/wxLogin"
    //微信绑定手机号
    const val USER_BIND_PHONE="/index.php/api/user/bindPhone"
    //获取收货地址列表
    const val ADDRESS_LIST="/index.php/api/address/lists"
    //获取收货地址详情
    const val ADDRESS_DETAIL="/index.php/api/address/detail"
    //添加收货信息
    const val ADD_ADDRESS="/index.php/api/address/add"
    //编辑收货信息
    const val EDIT_ADDRESS="/index.php/api/address/edit"
    //删除收货信息
    const val DELETE_ADDRESS="/index.php/api/address/delete"
    //设置默认地址
    const val SET_DEFAULT_ADDRESS="/index.php/api/address/setDefault"
    //取消订单
    const val CANCEL_ORDER="/index.php/api/user_order/cancel"
    //确认收货
    const val CONFIRM_RECEIPT="/index.php/api/order/receipt"
}
