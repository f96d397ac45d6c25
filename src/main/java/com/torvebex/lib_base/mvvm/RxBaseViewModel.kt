/*
 * Base ViewModel that delegates disposable tracking to RxAutoDisposableImpl and clears it in
 * onCleared; loadingState and errorState are LiveData that subclasses can publish to.
 */
package com.torvebex.lib_base.mvvm

import androidx.lifecycle.MutableLiveData

import com.torvebex.lib_base.http.ErrorBean

import luyao.util.ktx.base.BaseViewModel

/**
 * @desc: 支持Rx本地自动取消基类.
 */
open class RxBaseViewModel : BaseViewModel(),RxAutoDisposable by RxAutoDisposableImpl() {

    var loadingState = MutableLiveData<Boolean>()

    var errorState = MutableLiveData<ErrorBean>()

    override fun onCleared() {
        clearAllDisposable()
        super.onCleared()
    }
}
