package com.torvebex.module_gold.model

import com.torvebex.lib_base.mvvm.RxBaseViewModel

/**
 * Holds no state and sends no requests; it only inherits RxBaseViewModel.
 */
class GoldOutViewModel : RxBaseViewModel() {

}
