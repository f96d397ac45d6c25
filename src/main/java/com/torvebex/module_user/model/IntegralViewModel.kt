/*
 * Fetches a points ranking list and the current user's profile, and sends points to a phone
 * number, each through one JSON POST whose outcome is published to one of three LiveData fields as
 * a Resource. Each request method starts a parameter map with the logged-in user's id and token.
 * It registers success and failure handlers on a CallbackBuilder that write the matching LiveData,
 * then forwards the anonymous LoadingCallBack's events into that builder. The disposable each
 * postJson call returns is passed to addToDisposable from RxBaseViewModel.
 */
package com.torvebex.module_user.model

import androidx.lifecycle.MutableLiveData

import com.torvebex.lib_base.bean.UserInfoBean
import com.torvebex.lib_base.http.EasyHttpHelper
import com.torvebex.lib_base.http.callabck.CallbackBuilder
import com.torvebex.lib_base.http.callabck.LoadingCallBack
import com.torvebex.lib_base.manager.LocationManager
import com.torvebex.lib_base.manager.LoginManager
import com.torvebex.lib_base.mvvm.RxBaseViewModel
import com.torvebex.lib_base.mvvm.state.Resource
import com.torvebex.module_user.bean.IntegralRankListBean
import com.zhouyou.http.exception.ApiException

class IntegralViewModel : RxBaseViewModel() {

  /**
   * Receives the ranking result from getIntegralList; each later call overwrites the previous
   * value.
   */
  val listBean = MutableLiveData<Resource<IntegralRankListBean>>()
  /**
   * Holds sendIntegral's result; on success it carries the server payload untyped, as Any.
   */
  val sendBean = MutableLiveData<Resource<Any>>()
  val userInfoBean = MutableLiveData<Resource<UserInfoBean>>()

  /**
   * type is forwarded unchanged as the "type" parameter; location values are read from
   * LocationManager at call time, with latitude and longitude sent in their string form.
   */
  fun getIntegralList(type: String) {
    val map = HashMap<String, Any>()
    map["uid"] = LoginManager.getUserId()
    map["token"] = LoginManager.getToken()
    map["latitude"] = LocationManager.LAT.toString()
    map["longitude"] = LocationManager.LNG.toString()
    map["code"] = LocationManager.CODE
    map["type"] = type
    val builder = CallbackBuilder<IntegralRankListBean?>()
    builder.onSuccess {
      // Assigned through value rather than postValue, which LiveData only permits on the main
      // thread.
      listBean.value = Resource.success(it)
    }
    builder.onFailure {
      // The numeric error code is turned into a string to fit Resource.error's second argument.
      listBean.value = Resource.error(it.displayMessage, it.code.toString())
    }
    EasyHttpHelper
        .postJson("/index.php/api/score/index", map, object : LoadingCallBack<IntegralRankListBean>(this) {
          override fun onSuccess(result: IntegralRankListBean?) {
            builder.onSuccessFunc.invoke(result)
          }

          override fun onFailure(e: ApiException) {
            // The base class handling runs before the builder's handler, for failure, completion
            // and start alike.
            super.onFailure(e)
            builder.onFailureFunc.invoke(e)
          }

          override fun onCompleted() {
            super.onCompleted()
            builder.onCompletedFunc.invoke()
          }

          override fun onStart() {
            super.onStart()
            builder.onStartFunc.invoke()
          }
        })
        .let { addToDisposable(it) }
  }

  /**
   * Sends only the user id and token, so the profile is always that of the logged-in user.
   */
  fun getUserInfo() {
    val map = HashMap<String, Any>()
    map["uid"] = LoginManager.getUserId()
    map["token"] = LoginManager.getToken()
    val builder = CallbackBuilder<UserInfoBean?>()
    builder.onSuccess {
      userInfoBean.value = Resource.success(it)
    }
    builder.onFailure {
      userInfoBean.value = Resource.error(it.displayMessage, it.code.toString())
    }
    EasyHttpHelper
        .postJson("/index.php/api/user/getInfo", map, object : LoadingCallBack<UserInfoBean>(this) {
          override fun onSuccess(result: UserInfoBean?) {
            builder.onSuccessFunc.invoke(result)
          }

          override fun onFailure(e: ApiException) {
            super.onFailure(e)
            builder.onFailureFunc.invoke(e)
          }

          override fun onCompleted() {
            super.onCompleted()
            builder.onCompletedFunc.invoke()
          }

          override fun onStart() {
            super.onStart()
            builder.onStartFunc.invoke()
          }
        })
        .let { addToDisposable(it) }
  }

  /**
   * score and phone go into the request exactly as given, with no checks on their format here.
   */
  fun sendIntegral(score: String, phone: String) {
    val map = HashMap<String, Any>()
    map["uid"] = LoginManager.getUserId()
    map["token"] = LoginManager.getToken()
    map["score"] = score
    map["phone"] = phone
    val builder = CallbackBuilder<Any?>()
    builder.onSuccess {
      sendBean.value = Resource.success(it)
    }
    builder.onFailure {
      sendBean.value = Resource.error(it.displayMessage, it.code.toString())
    }
    EasyHttpHelper
        .postJson("/index.php/api/score/sendScore", map, object : LoadingCallBack<Any>(this) {
          // The payload type is Any, so no specific response shape is assumed for a transfer.
          override fun onSuccess(result: Any?) {
            builder.onSuccessFunc.invoke(result)
          }

          override fun onFailure(e: ApiException) {
            super.onFailure(e)
            builder.onFailureFunc.invoke(e)
          }

          override fun onCompleted() {
            super.onCompleted()
            builder.onCompletedFunc.invoke()
          }

          override fun onStart() {
            super.onStart()
            builder.onStartFunc.invoke()
          }
        })
        .let { addToDisposable(it) }
  }

}
