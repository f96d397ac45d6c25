/*
 * Sets up the Umeng SDK through one shared helper. initUmeng enables encryption, sets logging and
 * calls UMConfigure.init before the push and share setup. The companion keeps the PushAgent and
 * the device token from a successful push registration. The token stays null until the
 * registration callback reports success.
 */
package com.torvebex.lib_base.umeng

import android.content.Context
import com.torvebex.lib_base.utils.AppLogUtil
import com.torvebex.lib_base.utils.AppUtil
import com.umeng.commonsdk.UMConfigure
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig

class UMengHelper private constructor() {
    /**
     * 初始化UM应用
     * @param context Context
     */
    fun initUmeng(context: Context) {
        /**
         * 开启加密，并设置组件化的Log开关
         */
        UMConfigure.setEncryptEnabled(true)
        // Umeng logging follows AppUtil.isDebug(), so logs appear only when that returns true.
        UMConfigure.setLogEnabled(AppUtil.isDebug())
        // Passes the app key, the channel from AppUtil.getChannel(), the phone device type and the
        // message secret in one call.
        UMConfigure.init(context, APP_KEY, AppUtil.getChannel(), UMConfigure.DEVICE_TYPE_PHONE, APP_MESSAGE_SECRET)
        initPush(context)
        initPlatform(context)
    }

    /**
     * 推送
     * @param context Context
     */
    private fun initPush(context: Context) {
        AppLogUtil.d(TAG, "初始化友盟 ")
        if (sPushAgent == null) {
            sPushAgent = PushAgent.getInstance(context)
        }
        sPushAgent = PushAgent.getInstance(context)
        // The registration result arrives through the callback, so pushToken may still be null
        // right after initUmeng returns.
        sPushAgent!!.apply {
            register(object : IUmengRegisterCallback {
                override fun onSuccess(deviceToken: String) {
                    //注册成功会返回deviceToken deviceToken是推送消息的唯一标志
                    AppLogUtil.d(TAG, "deviceToken: $deviceToken")
                    // A later successful registration overwrites the stored token. The setter is
                    // private, so only this class changes it.
                    pushToken = deviceToken
                }

                // On failure the token keeps its previous value, which is null if no registration
                // has succeeded.
                override fun onFailure(s: String, s1: String) {
                    //注册失败
                    AppLogUtil.d(TAG, """${s}注册失败:$s1""")
                }
            })
        }
    }

    /**
     * 分享
     * @param context Context
     */
    private fun initPlatform(context: Context) {
        val api = UMShareAPI.get(context)
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        val config = UMShareConfig()
        // Turns off authorization when fetching user info and turns off the share edit screen. The
        // finished config goes to the share API below.
        config.isNeedAuthOnGetUserInfo(false)
        config.isOpenShareEditActivity(false)
        config.setSinaAuthType(1)
        config.setFacebookAuthType(1)
        config.setShareToLinkedInFriendScope(1)
        api.setShareConfig(config)
    }

    /**
     * Returns null until initUmeng has run.
     */
    fun getPushAgent(): PushAgent? {
        return sPushAgent
    }

    companion object {
        val APP_KEY = "YOUR_UMENG_APP_KEY"
        val APP_MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET"
        private val TAG = "PushHelper"
        /**
         * sInstance and sPushAgent live in the companion, so every UMengHelper reference sees the
         * same values.
         */
        private var sInstance: UMengHelper? = null
        private var sPushAgent: PushAgent? = null
        //推送 appToken
        var pushToken: String? = null
            private set

        /**
         * 单例
         */
        fun newInstance(): UMengHelper? {
            // The outer check skips the lock once an instance exists. The inner check stops a
            // thread that waited on the lock from creating a second one.
            if (sInstance == null) {
                synchronized(UMengHelper::class.java) {
                    if (sInstance == null) {
                        sInstance = UMengHelper()
                    }
                }
            }
            return sInstance
        }
    }
}
