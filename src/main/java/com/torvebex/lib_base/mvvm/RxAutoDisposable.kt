package com.torvebex.lib_base.mvvm

import io.reactivex.disposables.Disposable

/**
 * @desc: rx本地自动取消.
 */
interface RxAutoDisposable {

    /**
     * Called as addToDisposable(d) from the implementing class.
     */
    fun addToDisposable(disposable: Disposable)

    fun removeDisposable(disposable: Disposable)

    fun clearAllDisposable()

}
