/*
 * Collects Disposables in one CompositeDisposable so they can be released individually or all at
 * once.
 */
package com.torvebex.lib_base.mvvm

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class RxAutoDisposableImpl : RxAutoDisposable {

    private val compositeDisposable = CompositeDisposable()

    override fun addToDisposable(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    override fun removeDisposable(disposable: Disposable) {
        // CompositeDisposable.remove also disposes the Disposable it removes.
        compositeDisposable.remove(disposable)
    }

    override fun clearAllDisposable() {
        // clear disposes everything but leaves the container usable for later adds, unlike
        // dispose.
        compositeDisposable.clear()
    }
}
