/*
 * Keeps the home page's packet list fresh and sends claims for single packets, publishing each
 * server reply as a Resource in LiveData for the UI to observe. getGoldList starts a five-second
 * RxJava timer whose ticks call refreshGoldList only while isVisible is true, so the screen should
 * call setVisible as it is shown or hidden. Both requests go through EasyHttpHelper.postJson, and
 * a CallbackBuilder turns each callback into a success or error Resource.
 */
package com.torvebex.module_home.ui.vm

import androidx.lifecycle.MutableLiveData
import com.torvebex.lib_base.bean.HongbaoInfoBean
import com.torvebex.lib_base.http.EasyHttpHelper
import com.torvebex.lib_base.http.callabck.CallbackBuilder
import com.torvebex.lib_base.http.callabck.LoadingCallBack
import com.torvebex.lib_base.manager.LocationManager
import com.torvebex.lib_base.manager.LoginManager
import com.torvebex.lib_base.mvvm.RxBaseViewModel
import com.torvebex.lib_base.mvvm.state.Resource
import com.torvebex.module_home.ui.bean.HomeJindouListBean
import com.zhouyou.http.exception.ApiException
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class HomeViewModel: RxBaseViewModel() {
    /**
     * Latest list reply: success carries the parsed list, which may be null; error carries the
     * server message and its code as a string.
     */
    val listBean = MutableLiveData<Resource<HomeJindouListBean>>()
    /**
     * Result of the most recent pickGold call; on success the bean also holds the id and store id
     * the caller passed in.
     */
    val pickGoldBean = MutableLiveData<Resource<HongbaoInfoBean>>()
    /**
     * The running polling subscription, kept so getGoldList can dispose it before starting
     * another.
     */
    var mDisposable: Disposable? = null
    /**
     * Polling gate: ticks refresh only when this is exactly true, and null counts as hidden.
     */
    var isVisible: Boolean? = true

    fun setVisible(visibility: Boolean){
        this.isVisible = visibility
    }

    /**
     * The first tick comes five seconds after the call, not at once, so a screen that wants data
     * right away must call refreshGoldList itself.
     */
    fun getGoldList(){
        // Disposing the old subscription first means repeated calls leave one timer running, not
        // several refreshing side by side.
        mDisposable?.dispose()
        // poll the list every 5 seconds while the page is visible
        Observable.interval(5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object: Observer<Long>{
                    // The handle is registered through addToDisposable and also stored in
                    // mDisposable, so the next getGoldList can stop this timer.
                    override fun onSubscribe(d: Disposable) {
                        addToDisposable(d)
                        mDisposable = d
                    }

                    override fun onNext(t: Long) {
                        // Hidden ticks are skipped, not paused: if the page is hidden from 7s to
                        // 12s, the tick at 10s is dropped and the one at 15s refreshes again.
                        if(isVisible == null || isVisible == false) return
                        refreshGoldList()
                    }

                    override fun onError(e: Throwable) {

                    }

                    override fun onComplete() {

                    }
                })
    }

    fun refreshGoldList(){
        // When not logged in the call does nothing, and listBean keeps its previous value.
        if(LoginManager.isLogin()){
            val params = HashMap<String,Any>()
            params["uid"] = LoginManager.getUserId()
            params["token"] = LoginManager.getToken()
            // Coordinates are read from LocationManager at call time and sent as strings.
            params["latitude"] = "${LocationManager.LAT}"
            params["longitude"] = "${LocationManager.LNG}"
            params["code"] = LocationManager.CODE

            // The builder holds the LiveData updates; the anonymous callback below only forwards
            // each event to it.
            val builder = CallbackBuilder<HomeJindouListBean?>().apply {
                onSuccess {
                    listBean.value = Resource.success(it)
                }
                onFailure {
                    listBean.value = Resource.error(it.displayMessage, it.code.toString())
                }
            }
            addToDisposable(
                    EasyHttpHelper.postJson("/index.php/api/packet/lists",params,
                            object : LoadingCallBack<HomeJindouListBean>(this){
                                override fun onSuccess(data: HomeJindouListBean?) {
                                    builder.onSuccessFunc(data)
                                }

                                override fun onFailure(e: ApiException) {
                                    // The super call runs first, so LoadingCallBack's own handling
                                    // comes before the builder's.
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
                            })
            )
        }
    }

    /**
     * Sends a claim for one packet; the password goes to the server under the key command. Unlike
     * refreshGoldList, there is no login check here.
     */
    fun pickGold(id: String,type: String,storeId: String,password: String){
        val params = HashMap<String,Any>()
        params["uid"] = LoginManager.getUserId()
        params["token"] = LoginManager.getToken()
        params["id"] = id
        params["type"] = type
        params["command"] = password
        val builder = CallbackBuilder<HongbaoInfoBean?>().apply {
            onSuccess {
                // id and storeId come from the caller, not the reply, and are written only when
                // the reply is non-null.
                it?.id = id
                it?.store_id = storeId
                pickGoldBean.value = Resource.success(it)
            }
            onFailure {
                pickGoldBean.value = Resource.error(it.displayMessage, it.code.toString())
            }
        }
        addToDisposable(
                EasyHttpHelper.postJson("index.php/api/packet/gain",params,
                        object : LoadingCallBack<HongbaoInfoBean>(this){
                            override fun onSuccess(data: HongbaoInfoBean?) {
                                builder.onSuccessFunc(data)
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
                        })
        )
    }
}
