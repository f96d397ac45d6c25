/*
 * Drives the user login screens: each public method fills a CallbackBuilder whose success and
 * failure lambdas write a Resource into one of three LiveData fields, then posts a JSON request
 * through EasyHttpHelper with a typed LoadingCallBack that forwards to those lambdas. Every
 * request handle is passed to addToDisposable. WeChat login runs in two steps: the Umeng share API
 * first fetches the user's platform profile, and its onComplete then calls realLogin to send that
 * profile to the server. Authorization cancel or error is reported through errorState, not
 * loginBean.
 */
package com.torvebex.module_user.model

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import com.torvebex.lib_base.bean.HelpInfoBean
import com.torvebex.lib_base.bean.UserInfoBean
import com.torvebex.lib_base.http.EasyHttpHelper
import com.torvebex.lib_base.http.ErrorBean
import com.torvebex.lib_base.http.callabck.CallbackBuilder
import com.torvebex.lib_base.manager.LoginManager
import com.torvebex.lib_base.mvvm.RxBaseViewModel
import com.torvebex.lib_base.mvvm.state.Resource
import com.torvebex.lib_base.utils.AppLogUtil
import com.torvebex.module_user.bean.LoginBean
import com.torvebex.module_user.bean.PostRegisterBean
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

open class LoginViewModel : RxBaseViewModel() {

    /**
     * Shared by login, register and realLogin, so an observer cannot tell which request produced a
     * value; each new reply overwrites the last one.
     */
    val loginBean = MutableLiveData<Resource<LoginBean>>()

    val userInfoBean = MutableLiveData<Resource<UserInfoBean>>()

    val helpBean = MutableLiveData<Resource<HelpInfoBean>>()

    fun getHelpInfo(id: String) {
        val builder = CallbackBuilder<HelpInfoBean?>()
        builder.onSuccess {
            // A null result still arrives as a success, with null data.
            helpBean.value = Resource.success(it)
        }
        builder.onFailure {
            // Keeps the server message and turns the numeric code into text, e.g. code 401 becomes
            // "401".
            helpBean.value = Resource.error(it.displayMessage, it.code.toString())
        }
        // The request handle goes to addToDisposable, and the callback gets this view model as its
        // base.
        addToDisposable(
            EasyHttpHelper.postJson(
                "/index.php/api/app/help",
                hashMapOf(
                    Pair("id", id)
                ),
                HelpInfoLoadingCallBack(builder, this)
            )
        )
    }

    fun login(phone: String, password: String ) {
        val builder = CallbackBuilder<LoginBean?>()
        builder.onSuccess {
            loginBean.value = Resource.success(it)
        }
        builder.onFailure {
            loginBean.value = Resource.error(it.displayMessage, it.code.toString())
        }
        addToDisposable(
            EasyHttpHelper.postJson(
                "/index.php/api/user/app_login",
                hashMapOf(
                    Pair("phone", phone),
                    Pair("password", password)
                ),
                LoginLoadingCallBack(builder, this)
            )
        )
    }

    /**
     * Sends all seven PostRegisterBean fields as they are; the reply has the same LoginBean shape
     * as a login, so it lands in loginBean.
     */
    fun register(bean: PostRegisterBean) {
        val builder = CallbackBuilder<LoginBean?>()
        builder.onSuccess {
            loginBean.value = Resource.success(it)
        }
        builder.onFailure {
            loginBean.value = Resource.error(it.displayMessage, it.code.toString())
        }
        addToDisposable(
            EasyHttpHelper.postJson(
                "/index.php/api/user/app_reg",
                hashMapOf(
                    Pair("password", bean.password),
                    Pair("phone", bean.phone),
                    Pair("refer", bean.refer),
                    Pair("pre_code", bean.pre_code),
                    Pair("latitude", bean.latitude),
                    Pair("longitude", bean.longitude),
                    Pair("code", bean.code)
                ),
                RegisterLoadingCallBack(builder, this)
            )
        )
    }


    //第三方登录
    private var mUmShareAPI: UMShareAPI? = null

    fun login2Wechat(context: Activity) {
        val media = SHARE_MEDIA.WEIXIN
        // Fetched again on every call with the given Activity, replacing any earlier instance.
        mUmShareAPI = UMShareAPI.get(context)
        // getPlatformInfo authorizes with WeChat and delivers the user's profile as a string map
        // in onComplete.
        mUmShareAPI?.getPlatformInfo(context, media, object : UMAuthListener {
            override fun onStart(share_media: SHARE_MEDIA) {
                AppLogUtil.e("第三方登录====》onStart")
            }

            // A missing key becomes the text "null" through toString, so realLogin always gets
            // four non-null strings.
            override fun onComplete(share_media: SHARE_MEDIA, i: Int, map: MutableMap<String, String>) {
                val gender = map["gender"]
                val openid = map["openid"]
                val imgUrl = map["iconurl"]
                val userName = map["name"]
                realLogin(openid.toString(), userName.toString(), imgUrl.toString(), gender.toString())

            }

            override fun onCancel(share_media: SHARE_MEDIA, i: Int) {
                // Cancel and error both use code -1 and go to errorState rather than loginBean, so
                // loginBean observers see nothing for them.
                errorState.postValue(ErrorBean("授权取消", -1))
            }

            override fun onError(share_media: SHARE_MEDIA, i: Int, throwable: Throwable) {
                errorState.postValue(ErrorBean(throwable.message.toString(), -1))
            }

        })

    }

    /**
     * Second step of the WeChat path: posts the profile fields to the server and stores the reply
     * in loginBean just like a password login.
     */
    private fun realLogin(openid: String, userName: String, avatar: String, gender: String) {
        val builder = CallbackBuilder<LoginBean?>()
        builder.onSuccess {
            loginBean.value = Resource.success(it)
        }
        builder.onFailure {
            loginBean.value = Resource.error(it.displayMessage, it.code.toString())
        }
        addToDisposable(
            EasyHttpHelper.postJson(
                "/index.php/api/user/wxLogin",
                hashMapOf(
                    Pair("openid", openid),
                    Pair("userName", userName),
                    Pair("avatar", avatar),
                    Pair("gender", gender),
                ),
                RealLoginLoadingCallBack(builder, this)
            )
        )
    }


    /**
     * Reads the user id and token from LoginManager at call time, so the request uses whatever
     * session is stored at that moment.
     */
    fun getUserInfo() {
        val builder = CallbackBuilder<UserInfoBean?>()
        builder.onSuccess {
            userInfoBean.value = Resource.success(it)
        }
        builder.onFailure {
            userInfoBean.value = Resource.error(it.displayMessage, it.code.toString())
        }
        addToDisposable(
            EasyHttpHelper.postJson(
                "/index.php/api/user/getInfo",
                hashMapOf(
                    Pair("uid", LoginManager.getUserId()),
                    Pair("token", LoginManager.getToken())
                ),
                UserInfoLoadingCallBack(builder, this)
            )
        )
    }
}
