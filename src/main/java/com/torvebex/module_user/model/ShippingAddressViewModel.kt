/*
 * Runs the shipping-address requests for the logged-in user and reports their results. Each public
 * method sends a JSON POST to an address endpoint with the current uid and token. The callback
 * comes from loadingCallback, and the returned subscription is passed to addToDisposable. List,
 * detail, add and edit publish Resource.success or Resource.error to their own LiveData.
 * Set-default and delete instead post a ShippingEvent with flag 3 on success and ignore failures.
 */
package com.torvebex.module_user.model

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.torvebex.lib_base.bean.AddressItemBean
import com.torvebex.lib_base.event.ShippingEvent
import com.torvebex.lib_base.http.EasyHttpHelper
import com.torvebex.lib_base.http.callabck.CallbackBuilder
import com.torvebex.lib_base.http.callabck.LoadingCallBack
import com.torvebex.lib_base.manager.LoginManager
import com.torvebex.lib_base.mvvm.RxBaseViewModel
import com.torvebex.lib_base.mvvm.state.Resource
import com.zhouyou.http.exception.ApiException
import org.greenrobot.eventbus.EventBus

class ShippingAddressViewModel : RxBaseViewModel() {
    val addressListBean = MutableLiveData<Resource<ArrayList<AddressItemBean>>>()
    val addressDetailBean = MutableLiveData<Resource<AddressItemBean>>()
    val editAddressBean = MutableLiveData<Resource<ArrayList<Any>>>()
    val addAddressBean = MutableLiveData<Resource<Any>>()
    /**
     * Serializes the request beans in addAddress and editAddress after their credentials are
     * filled in.
     */
    val  gson= Gson()

    // Builds a LoadingCallBack that forwards every event to the configured CallbackBuilder
    private inline fun <reified T> loadingCallback(
        viewModel: RxBaseViewModel,
        init: CallbackBuilder<T>.() -> Unit
    ): LoadingCallBack<T> {
        // init runs once, here, so the handlers it registers are fixed before the anonymous
        // callback is built.
        val builder = CallbackBuilder<T>()
        builder.init()
        return object : LoadingCallBack<T>(viewModel) {
            override fun onSuccess(result: T) {
                // Success skips any base LoadingCallBack logic and goes straight to the caller's
                // handler.
                builder.onSuccessFunc(result)
            }

            override fun onFailure(e: ApiException) {
                // The failure, completion and start overrides run the base LoadingCallBack
                // behaviour first, then the caller's handler.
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
    }

    fun getAddressList(){
        val params: MutableMap<String, String> =
            HashMap()
        // Credentials are read from LoginManager on every call, so a request always uses the
        // session current at call time.
        params["uid"] = LoginManager.getUserId()
        params["token"] = LoginManager.getToken()
        addToDisposable(EasyHttpHelper.postJson(
            "/index.php/api/address/lists",
            params,
            loadingCallback<ArrayList<AddressItemBean>>(this) {
                onSuccess { dataBean: ArrayList<AddressItemBean> ->
                    addressListBean.value= Resource.success(dataBean)
                }
                // The error Resource carries the display message and the numeric code as text; for
                // example, code 1001 becomes "1001".
                onFailure {e->
                    addressListBean.value= Resource.error(e.displayMessage,e.code.toString())
                }
            }
        ))
    }
    fun addAddress(requestBean: AddressItemBean){
        // Overwrites uid and token on the caller's own bean, so that instance keeps the
        // credentials after the call.
        requestBean.uid=LoginManager.getUserId()
        requestBean.token=LoginManager.getToken()
        // Serialization must follow the two assignments above, or the JSON would go out without
        // uid and token.
        val json=gson.toJson(requestBean)
        addToDisposable(EasyHttpHelper.postJson("/index.php/api/address/add",json,
            loadingCallback<Any>(this) {
                onSuccess {
                    // The response is typed as Any, so observers receive whatever the JSON parser
                    // produced without a fixed shape.
                    addAddressBean.value= Resource.success(it)
                }
                onFailure {e->
                    addAddressBean.value= Resource.error(e.displayMessage,e.code.toString())
                }
            }))
    }
    /**
     * Works like addAddress but posts to the edit endpoint and expects a list in the response.
     */
    fun editAddress(requestBean: AddressItemBean){
        requestBean.uid=LoginManager.getUserId()
        requestBean.token=LoginManager.getToken()
        val json=gson.toJson(requestBean)
        addToDisposable(EasyHttpHelper.postJson("/index.php/api/address/edit", json,
            loadingCallback<ArrayList<Any>>(this) {
                onSuccess { dataBean: ArrayList<Any> ->
                    editAddressBean.value= Resource.success(dataBean)
                }
                onFailure {e->
                    editAddressBean.value= Resource.error(e.displayMessage,e.code.toString())
                }
            }
        ))
    }
    fun setDefaultAddress(addressId:String){
        val params: MutableMap<String, String> =HashMap()
        params["uid"] = LoginManager.getUserId()
        params["token"] = LoginManager.getToken()
        params["address_id"] = addressId
        addToDisposable(EasyHttpHelper.postJson("/index.php/api/address/setDefault", params,
            loadingCallback<String>(this) {
                // The returned string is not used; success only triggers the event below.
                onSuccess { dataBean: String ->
                    val event = ShippingEvent()
                    // Set-default and delete both use flag 3, so a subscriber cannot tell from the
                    // flag alone which action succeeded.
                    event.flag = 3
                    EventBus.getDefault().post(event)
                }
                // Nothing is published on failure, so observers see only what the base
                // LoadingCallBack does with the error.
                onFailure {e->

                }
            }
        ))
    }
    fun deleteAddress(addressId:String){
        val params: MutableMap<String, String> =HashMap()
        params["uid"] = LoginManager.getUserId()
        params["token"] = LoginManager.getToken()
        params["address_id"] = addressId
        addToDisposable(EasyHttpHelper.postJson("/index.php/api/address/delete", params,
            loadingCallback<ArrayList<Any>>(this) {
                onSuccess { dataBean: ArrayList<Any> ->
                    val event = ShippingEvent()
                    event.flag = 3
                    EventBus.getDefault().post(event)
                }
                // As with setDefaultAddress, a failed delete sends neither an event nor a LiveData
                // update.
                onFailure {e->

                }
            }
        ))
    }
    /**
     * Fills addressDetailBean for a single address, using the same uid, token and address_id
     * parameters as delete and set-default.
     */
    fun getAddressDetail(addressId:String){
        val params: MutableMap<String, String> =HashMap()
        params["uid"] = LoginManager.getUserId()
        params["token"] = LoginManager.getToken()
        params["address_id"] = addressId
        addToDisposable(EasyHttpHelper.postJson("/index.php/api/address/detail", params,
            loadingCallback<AddressItemBean>(this) {
                onSuccess { dataBean: AddressItemBean ->
                    addressDetailBean.value= Resource.success(dataBean)
                }
                onFailure {e->
                    addressDetailBean.value= Resource.error(e.displayMessage,e.code.toString())
                }
            }))
    }
}
