/*
 * Adds three requests to LoginViewModel: the customer service phone, the score lock switch and the
 * avatar upload. Each one posts to its own endpoint and publishes a Resource (success, or error
 * with message and code) into its own LiveData, so a screen observes the field for the action it
 * triggered. The switch and avatar calls send the uid and token that LoginManager holds at call
 * time.
 */
package com.torvebex.module_user.model

import android.util.Base64

import androidx.lifecycle.MutableLiveData

import com.torvebex.lib_base.http.EasyHttpHelper
import com.torvebex.lib_base.http.callabck.loadingCallback
import com.torvebex.lib_base.manager.LoginManager
import com.torvebex.lib_base.mvvm.state.Resource
import com.torvebex.module_user.bean.PhoneBean

import java.io.File

/**
 * 我的页面。用户信息（userInfoBean）和帮助说明（helpBean）沿用 LoginViewModel，
 * 这里加客服电话、积分释放开关和头像上传
 */
class UserViewModel : LoginViewModel() {

    val phoneBean = MutableLiveData<Resource<PhoneBean>>()

    val switchBean = MutableLiveData<Resource<Any>>()

    val updateAvatarBean = MutableLiveData<Resource<Any>>()

    fun getCustomerServicePhone() {
        addToDisposable(
            EasyHttpHelper.postJson("/index.php/api/index/getPhone", loadingCallback<PhoneBean?>(this) {
                onSuccess { phoneBean.value = Resource.success(it) }
                onFailure { phoneBean.value = Resource.error(it.displayMessage, it.code.toString()) }
            })
        )
    }

    /**
     * mode 1 锁定 amount 积分，mode 0 关闭（amount "0"）
     */
    fun switchScore(mode: Int, amount: String) {
        addToDisposable(
            EasyHttpHelper.postJson(
                "/index.php/api/user/lockScore",
                hashMapOf(
                    Pair("uid", LoginManager.getUserId()),
                    Pair("token", LoginManager.getToken()),
                    Pair("mode", mode.toString()),
                    Pair("amount", amount)
                ),
                loadingCallback<Any?>(this) {
                    onSuccess { switchBean.value = Resource.success(it) }
                    // The numeric error code is passed on as text.
                    onFailure { switchBean.value = Resource.error(it.displayMessage, it.code.toString()) }
                })
        )
    }

    /**
     * 上传头像，图片以 base64 文本放在 image 字段
     */
    fun updateAvatar(file: File) {
        // The file is read and encoded on the caller's thread before the request is built, so its
        // whole content is held in memory; NO_WRAP keeps the base64 on one line.
        addToDisposable(
            EasyHttpHelper.postJson(
                "/index.php/api/user/updatePhoto",
                hashMapOf(
                    Pair("uid", LoginManager.getUserId()),
                    Pair("token", LoginManager.getToken()),
                    Pair("image", Base64.encodeToString(file.readBytes(), Base64.NO_WRAP))
                ),
                loadingCallback<Any?>(this) {
                    onSuccess { updateAvatarBean.value = Resource.success(it) }
                    onFailure { updateAvatarBean.value = Resource.error(it.displayMessage, it.code.toString()) }
                })
        )
    }
}
