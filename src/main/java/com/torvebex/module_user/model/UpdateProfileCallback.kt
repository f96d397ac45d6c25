/*
 * Forwards the profile update reply to a CallbackBuilder of non-null JSONObject. Start, failure
 * and completion call the base loading callback and then the builder. Success bypasses super and
 * passes the object straight to the builder's success function.
 */
package com.torvebex.module_user.model

import com.torvebex.lib_base.http.callabck.CallbackBuilder
import com.torvebex.lib_base.http.callabck.LoadingCallBack
import com.torvebex.lib_base.mvvm.RxBaseViewModel
import com.zhouyou.http.exception.ApiException
import org.json.JSONObject

class UpdateProfileCallback(private val builder: CallbackBuilder<JSONObject>,
                            model: RxBaseViewModel
): LoadingCallBack<JSONObject>(model) {

    override fun onSuccess(result: JSONObject) {
        builder.onSuccessFunc(result)
    }
    override fun onFailure(e: ApiException) {
        super.onFailure(e)
        builder.onFailureFunc(e)
    }

    override fun onCompleted() {
        super.onCompleted()
        builder.onCompletedFunc()
    }

    override fun onStart() {
        super.onStart()
        builder.onStartFunc()
    }
}
