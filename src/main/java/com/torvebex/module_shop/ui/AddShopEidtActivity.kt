/*
 * Shows the activity_add_shop_eidt layout through BaseActivity, with empty view and data setup
 * hooks.
 */
package com.torvebex.module_shop.ui

import com.torvebex.module_shop.R

import luyao.util.ktx.base.BaseActivity

class AddShopEidtActivity : BaseActivity() {

    override fun getLayoutResId(): Int {
        return R.layout.activity_add_shop_eidt
    }

    override fun initView() {

    }

    override fun initData() {

    }
}
