/*
 * Requests one page of the user's money log from /index.php/api/user/moneyLog and publishes it on
 * listBean. getList reads the uid and token from LoginManager on each call, so the current login
 * state is sent. The success and error handlers live in a CallbackBuilder. An anonymous
 * LoadingCallBack bound to this view model invokes its base hooks and then those handlers. Each
 * call starts an independent request registered through addToDisposable.
 */
package com.torvebex.module_user.model

import androidx.lifecycle.MutableLiveData
import com.torvebex.lib_base.http.EasyHttpHelper
import com.torvebex.lib_base.http.callabck.CallbackBuilder
import com.torvebex.lib_base.http.callabck.LoadingCallBack
import com.torvebex.lib_base.manager.LoginManager
import com.torvebex.lib_base.mvvm.RxBaseViewModel
import com.torvebex.lib_base.mvvm.state.Resource
import com.torvebex.module_user.bean.InOutListBean
import com.zhouyou.http.exception.ApiException

class InOutDetailViewModel : RxBaseViewModel(){
    /**
     * Holds only the latest page result; a later page replaces the previous value rather than
     * appending to it.
     */
    val listBean = MutableLiveData<Resource<InOutListBean>>()

    fun getList(page:Int) {
        val map = HashMap<String, String>()
        map["uid"] = LoginManager.getUserId()
        map["token"] = LoginManager.getToken()
        // The page number is sent as text, e.g. page 2 becomes "2".
        map["page"] = page.toString()
        val builder = CallbackBuilder<InOutListBean>().apply {
            onSuccess {
                listBean.value = Resource.success(it)
            }
            onFailure {
                // Failure stores displayMessage with the code converted to a string, e.g. 404
                // becomes "404".
                listBean.value = Resource.error(it.displayMessage, it.code.toString())
            }
        }
        // Loading callback that forwards every event to the builder's handlers
        addToDisposable(
            EasyHttpHelper.postJson(url = "/index.php/api/user/moneyLog",params = map, callback = object : LoadingCallBack<InOutListBean>(this@InOutDetailViewModel) {
                override fun onSuccess(result: InOutListBean) {
                    builder.onSuccessFunc.invoke(result)
                }

                override fun onFailure(e: ApiException) {
                    // super is called first so the base loading handling completes before
                    // observers are notified.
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
