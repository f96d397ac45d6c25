/*
 * Runs process-wide setup once when the application starts, before any activity. In order, it
 * initialises shared utilities, preferences, the HTTP helper and ARouter routing, then UMeng, then
 * the Boxing picker with Glide loading and uCrop cropping, and finally Bugly crash reporting.
 * ARouter must be ready here because SplashFragment navigates by route.
 */
package com.torvebex.jindou

import android.app.Application

import com.alibaba.android.arouter.launcher.ARouter
import com.bilibili.boxing.BoxingCrop
import com.bilibili.boxing.BoxingMediaLoader
import com.torvebex.lib_base.http.EasyHttpHelper
import com.torvebex.lib_base.thriy.boxing.BoxingGlideLoader
import com.torvebex.lib_base.thriy.boxing.BoxingUcrop
import com.torvebex.lib_base.umeng.UMengHelper
import com.torvebex.lib_base.utils.SPUtil
import com.torvebex.lib_base.utils.Utils
import com.zenrelor.core.ApplicationUtils
import com.tencent.bugly.crashreport.CrashReport

class BaseApplication : Application(){

    override fun onCreate() {
        super.onCreate()
        ApplicationUtils.init(this)
        Utils.init(this)
        SPUtil.newInstance().init(this)
        EasyHttpHelper.init(this, true)
        ARouter.init(this)
        // The ?. call skips initUmeng when newInstance returns null.
        UMengHelper.newInstance()?.initUmeng(this)
        BoxingMediaLoader.getInstance().init(BoxingGlideLoader())
        // 裁剪
        BoxingCrop.getInstance().init(BoxingUcrop())
        // 上传bug信息
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", true)
    }




}
