/*
 * Holds the route strings that address app screens, as compile-time constants grouped by their
 * first path segment, such as /app, /common, /user, /shop, /gold and /integral. Each is only a
 * String with no logic behind it, and callers pass it to whatever resolves routes. Because each is
 * a const val, its value is copied into every caller at compile time, so changing a path means
 * rebuilding every module that uses it. Every value shown here is distinct.
 */
package com.torvebex.lib_base.router

/**
 * 常用路由地址匹配
 */
object RouterPath {

    const val APP_MAIN = "/app/main"//主页面
    const val COMMON_SELECT_COUNTRY_CODE = "/common/select_country_code"//选择国家代码
    const val COMMON_WEB = "/common/web"//加载网页信息

    const val HOME_MAIN = "/home/main"//首页主页面
    const val SHOP_DETAIL = "/shop/detail"//制定商户 详情
    const val SHOP_GOODS_DETAIL = "/shop/goods_detail"//商品具体信息
    const val SHOP_ORDER = "/shop/order"//商户订单详情
    const val SHOP_MAP_ADDRESS = "/shop/map_address"//地址搜索

    const val GOLD_POOL = "/gold/pool"//金池主页
    const val GOLD_POOL_OUT = "/gold/out"//金池中奖名单
    const val GOLD_SEND_BLESSING = "/gold/send_blessing"//送贺福
    const val GOLD_SEND_DETAIL = "/gold/send_detail"//送贺福历史详情
    const val GOLD_SEND_GOLD = "/gold/send_gold"//购买
    const val GOLD_SEND_OUT = "/gold/send_out"//送贺福首页
    const val GOLD_DYNAMIC = "/gold/dynamic"//金人动态
    const val GOLD_MSG = "/gold/msg"//金豆消息
    const val GOLD_MERCHANT = "/gold/merchant"//商圈详情
    const val GOLD_MERCHANT_OCCUPY = "/gold/merchant_occupy"//商圈占据情况
    const val GOLD_MERCHANT_LIST = "/gold/merchant_list"//商圈列表

    const val SHOP_BACK_STAGE = "/shop/back_stage"//商圈商铺申请成功后进入商家后台

    const val GOLD_SEND = "/gold/send"//送贺福主页面
    const val GOLD_RECEIVE = "/gold/receive"//送贺福领取
    const val SHOP_EDIT = "/shop/edit"//编辑门面
    const val SHOP_APPLY = "/shop/apply"//申请商家
    const val SHOP_APPLY_STATUS = "/shop/apply_status"//申请状态
    const val USER_LOGIN = "/user/login"//登陆界面
    const val USER_REGISTER = "/user/register"//注册界面
    const val USER_MAIN = "/user/main"//用户主页面
    /**
     * This path has three segments and nests under /user/login, but it is a separate string from
     * USER_LOGIN, so the two name different targets.
     */
    const val USER_LOGIN_FRAGMENT = "/user/login/fragment"//登陆验证码界面
    const val USER_BIND_PHONE = "/user/bind_phone"//绑定手机
    const val USER_FORGET_PASSWORD = "/user/forget_password"//忘记密码
    /**
     * The value ends in order_list. A target is matched by this string, not by the constant's
     * name.
     */
    const val USER_ORDER_CHECK_IN = "/user/order_list"//订单列表
    const val USER_ORDER_CHECK_IN_FGM = "/user/order_fgm"//签入框架
    /**
     * Although the name starts with USER_, the path lies under /shop, so by its string it belongs
     * to the shop group.
     */
    const val USER_ORDER_ENTER = "/shop/confirm_order"//确认打卡入驻
    const val USER_STRATEGY = "/user/strategy"//策略
    const val USER_WALLET_DETAIL = "/user/wallet_detail"//钱包
    const val USER_RECHARGE = "/user/recharge"//充值
    const val USER_INTEGRAL = "/user/integral"//钱包积分
    const val USER_WALLET_WITHDRAW = "/user/wallet_withdraw"//提现
    const val USER_WALLET_WITHDRAW_DETAIL = "/user/wallet_withdraw/detail"//提现详情
    const val USER_WALLET = "/user/wallet"//钱包
    const val USER_INTEGRAL_DETAIL = "/user/integral/details"//积分详情
    /**
     * The path starts with /integral rather than /user, so integral forms its own group despite
     * the USER_ prefix.
     */
    const val USER_INTEGRAL_LIST = "/integral/list"//积分 兑换
    const val USER_SHIPPING_LIST = "/user/shipping_list"//收货地址信息
    const val USER_PROFILE_EDIT = "/user/profile_edit"//编辑个人资料
    /**
     * The value's last segment, invite_friends, differs from the constant name. USER_SHARE and
     * USER_SETTING carry no note.
     */
    const val USER_SHARE = "/user/invite_friends"
    const val USER_SETTING = "/user/setting"
    const val USER_ADD_SHIPPING = "/user/add_shipping"   //收货地址编辑

    /**
     * The merchant back-office routes below are all two-segment /shop paths.
     */
    const val SHOP_MAIN = "/shop/main" //商家后台主页
    const val SHOP_MANAGER = "/shop/manager" //商家管理
    const val SHOP_MANAGER_CATEGORY = "/shop/manager_category" //商家管理商品列表
    const val SHOP_ORDER_DETAIL = "/shop/order_detail" //商家管理订单详情
    const val SHOP_ORDER_LIST = "/shop/order_list" //商家管理订单列表
    const val SHOP_STATISTICS = "/shop/statistics" //商家数据统计
    const val SHOP_MAIN_LIST = "/shop/main_list" //商家公告列表
}
