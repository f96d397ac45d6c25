package com.torvebex.jindou.wxapi

import com.umeng.socialize.weixin.view.WXCallbackActivity

//获取微信授权登录结果
class WXEntryActivity :  WXCallbackActivity()
