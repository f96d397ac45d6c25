package com.torvebex.lib_base.mvvm

import io.reactivex.disposables.Disposable

/**
 * @desc: rx本地自动取消.
 */
interface RxAutoDisposable {

    /**
     * Extension members let a Disposable register itself from inside an implementing class.
     */
    fun Disposable.addToDisposable()

    fun Disposable.removeDisposable()

    fun clearAllDisposable()

}
