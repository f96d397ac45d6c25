/*
 * Fetches one page of the score log from /index.php/api/score/scoreLog and exposes it through
 * listBean. getList sends the uid and token taken from LoginManager at call time, plus the page
 * number as a string. A CallbackBuilder carries the handlers that set success or error on the
 * LiveData. An anonymous LoadingCallBack bound to this view model runs its base hooks, then
 * forwards each event to the builder. The request is registered with addToDisposable.
 */
package com.torvebex.module_user.model

import androidx.lifecycle.MutableLiveData
import com.torvebex.lib_base.http.EasyHttpHelper
import com.torvebex.lib_base.http.callabck.CallbackBuilder
import com.torvebex.lib_base.http.callabck.LoadingCallBack
import com.torvebex.lib_base.manager.LoginManager
import com.torvebex.lib_base.mvvm.RxBaseViewModel
import com.torvebex.lib_base.mvvm.state.Resource
import com.torvebex.module_user.bean.IntegralListBean
import com.zhouyou.http.exception.ApiException

class IntegralDetailViewModel : RxBaseViewModel(){
    /**
     * Each response overwrites the previous value, so observers see only the most recent page.
     */
    val listBean = MutableLiveData<Resource<IntegralListBean>>()

    fun getList(page:Int) {
        val map = HashMap<String, String>()
        map["uid"] = LoginManager.getUserId()
        map["token"] = LoginManager.getToken()
        // The page is sent as a decimal string, e.g. 3 becomes "3".
        map["page"] = page.toString()
        val builder = CallbackBuilder<IntegralListBean>().apply {
            onSuccess {
                listBean.value = Resource.success(it)
            }
            onFailure {
                // Error carries displayMessage and the code as text, e.g. 1001 becomes "1001".
                listBean.value = Resource.error(it.displayMessage, it.code.toString())
            }
        }
        // Loading callback that forwards every event to the builder's handlers
        addToDisposable(
            EasyHttpHelper.postJson(url = "/index.php/api/score/scoreLog",params = map, callback = object : LoadingCallBack<IntegralListBean>(this@IntegralDetailViewModel) {
                override fun onSuccess(result: IntegralListBean) {
                    builder.onSuccessFunc.invoke(result)
                }

                override fun onFailure(e: ApiException) {
                    // The base failure handling runs before listBean is updated by the builder's
                    // handler.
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
        )
    }
}
