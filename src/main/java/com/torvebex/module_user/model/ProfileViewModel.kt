/*
 * Sends the user's new introduction to the server and exposes the reply as LiveData. updateProfile
 * builds the request from the stored login and passes an UpdateProfileCallback whose builder posts
 * the JSON object into profileBean on success.
 */
package com.torvebex.module_user.model

import androidx.lifecycle.MutableLiveData
import com.torvebex.lib_base.http.EasyHttpHelper
import com.torvebex.lib_base.http.callabck.CallbackBuilder
import com.torvebex.lib_base.manager.LoginManager
import com.torvebex.lib_base.mvvm.RxBaseViewModel
import com.torvebex.lib_base.mvvm.state.Resource
import org.json.JSONObject

class ProfileViewModel :RxBaseViewModel(){

    val profileBean = MutableLiveData<Resource<JSONObject>>()

    fun updateProfile(introduce:String){
        val params = HashMap<String, Any?>()
        params["uid"] = LoginManager.getUserId()
        params["token"] = LoginManager.getToken()
        params["intro"] = introduce
        // Registered with addToDisposable, so the request is tied to this view model.
        addToDisposable(
            EasyHttpHelper.postJson("/index.php/api/user/updateIntro", params, UpdateProfileCallback(
                CallbackBuilder<JSONObject>().apply {
                    onSuccess {
                        profileBean.value = Resource.success(it)
                    }
                    onFailure {

                    }
                }
                , this)))

    }
}
