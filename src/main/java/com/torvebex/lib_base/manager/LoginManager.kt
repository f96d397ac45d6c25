/*
 * Keeps the logged-in user's id, token, store id and Gson-serialized profile in SPUtil storage
 * under fixed keys. Login state is derived from the stored token: isLogin re-reads it on every
 * call, so hasLogin only mirrors the last check. saveLoginInfo writes the id and token, and
 * saveUserInfo writes the profile JSON plus its store_id. logout removes the id, token and profile
 * and then posts LogoutEvent on the default EventBus.
 */
package com.torvebex.lib_base.manager

import android.text.TextUtils

import com.google.gson.Gson
import com.torvebex.lib_base.bean.UserInfoBean
import com.torvebex.lib_base.event.LogoutEvent
import com.torvebex.lib_base.utils.finishActivityFromRange
import com.torvebex.lib_base.utils.SPUtil

import org.greenrobot.eventbus.EventBus

/**
 * @desc: 用户管理类.
 */
object LoginManager {
    private const val KEY_USER_ID = "KEY_USER_ID"
    private const val KEY_TOKEN = "KEY_TOKEN"
    private const val KEY_USER_INFO_BEAN = "KEY_USER_INFO_BEAN"
    private const val KEY_STORE_ID = "KEY_STORE_ID" //store_id

    private var hasLogin: Boolean? = null

    fun getUserId(): String {
        return SPUtil.newInstance().get(KEY_USER_ID, "").toString()
    }

    fun getToken(): String {
        return SPUtil.newInstance().get(KEY_TOKEN, "").toString()
    }

    fun getStoreId(): String {
        return SPUtil.newInstance().get(KEY_STORE_ID, "").toString()
    }

    fun saveLoginInfo(user_id: String, token: String) {
        hasLogin = true
        SPUtil.newInstance().putAndApply(KEY_USER_ID, user_id)
        SPUtil.newInstance().putAndApply(KEY_TOKEN, token)
    }

    fun saveUserInfo(userInfoBean: UserInfoBean) {
        SPUtil.newInstance().putAndApply(
            KEY_USER_INFO_BEAN,
            Gson().toJson(userInfoBean)
        )

        SPUtil.newInstance().putAndApply(KEY_STORE_ID, userInfoBean.store_id)
    }

    fun getUserInfo(): UserInfoBean {
        var userInfoBean =
            SPUtil.newInstance().getObject(
                KEY_USER_INFO_BEAN,
                UserInfoBean::class.java
            )

        // When no profile is stored, a placeholder with blank strings and -1 numbers is returned
        // instead of null, so isHaveUserInfo is the way to test whether a profile exists.
        if (userInfoBean == null) {
            userInfoBean = UserInfoBean(
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "", -1, "",
                -1, "", "", "", "", "", "", "", -1, ""
            )
        }
        return userInfoBean
    }

    fun isLogin(): Boolean {
        hasLogin = !TextUtils.isEmpty(getToken())
        return hasLogin ?: false
    }

    fun isHaveUserInfo(): Boolean {
        return SPUtil.newInstance().getObject(KEY_USER_INFO_BEAN, UserInfoBean::class.java) != null
    }

    fun reLogin() {
        // The stored session is cleared and LogoutEvent is posted before the activity range is
        // finished.
        logout()
        finishActivityFromRange("/user/register", "/app/main")
    }

    fun logout() {
        hasLogin = false
        SPUtil.newInstance().remove(KEY_USER_ID)
        SPUtil.newInstance().remove(KEY_TOKEN)
        // KEY_STORE_ID is not removed here, so getStoreId keeps returning the last stored value
        // after logout.
        SPUtil.newInstance().remove(KEY_USER_INFO_BEAN)
        EventBus.getDefault().post(LogoutEvent())
    }
}
