/*
 * Relays WeChat Pay results: on creation or a new intent, the activity hands its intent to an
 * IWXAPI, which calls back onReq or onResp here. onResp logs the result, posts its error code on
 * the default EventBus, then finishes the activity.
 */
package com.torvebex.jindou.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.torvebex.lib_base.event.WechatPayResultEvent
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

/**
 * @description: 微信支付后返回结果的Activity
 */
class WXPayEntryActivity :Activity(), IWXAPIEventHandler{
    private var api: IWXAPI? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this,"WECHAT_APP_ID")
        api?.handleIntent(intent,this)//这里的this必须是实现了IWXAPIEventHandler接口的类
    }
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // Replaces the stored intent so later getIntent calls see this one, not the launch intent.
        setIntent(intent)
        api?.handleIntent(intent,this)
    }

    override fun onReq(req: BaseReq) {
        Log.e(TAG, "onReq: ${req.type}", )
    }

    override fun onResp(resp: BaseResp) {
        Log.e(TAG, "onResp: ${resp.errCode}${resp.errStr}", )
        // Subscribers get only errCode; errStr is logged but not forwarded.
        EventBus.getDefault().post(WechatPayResultEvent(resp.errCode))
        finish()
    }

    companion object {
        private var TAG = "WXPayEntryActivity"
    }




    override fun onDestroy() {
        super.onDestroy()
    }
}
