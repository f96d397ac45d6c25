/*
 * Relative paths for recharging, filing withdrawal applications and fetching WeChat Pay or Alipay
 * payment parameters.
 */
package com.torvebex.lib_base.http.apis

/**
 * @ Description   :  支付和提现API
 */

object PayApi {
    const val PAY_RECHARGE = "/index.php/api/pay/payMoney" //充值接口

    const val WITHDRAW = "/index.php/api/user/addApply" //添加提现申请

    const val WXPAY_INFO = "/index.php/api/pay/wxPay" //微信支付信息
    const val ALIPAY_INFO = "/index.php/api/pay/appPay" //支付宝支付信息
}
