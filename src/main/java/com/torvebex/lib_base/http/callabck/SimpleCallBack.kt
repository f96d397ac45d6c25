/*
 * Callback base whose start and completion hooks do nothing and which posts no loading state, so
 * subclasses handle only success and failure.
 */
package com.torvebex.lib_base.http.callabck

import com.torvebex.lib_base.mvvm.RxBaseViewModel

/**
 * @ Description   : Base的让用户去实现就可以了 消除基类的影响=》也可以让用户选择
 */

abstract class SimpleCallBack<T>(
    private val viewModel: RxBaseViewModel
) : BaseCallBack<T>() {


    override fun onCompleted() {

    }

    override fun onStart() {

    }
}
