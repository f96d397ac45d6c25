/*
 * Same list screen with type fixed at 2, regardless of the arguments.
 */
package com.torvebex.module_gold.ui.ui

import com.alibaba.android.arouter.facade.annotation.Route

/**
 * 我发出的金豆
 */
@Route(path = "/gold/send_out")
class GoldSendOutFragment : GoldReceiveFragment() {
    override val type = 2
}
