/*
 * Binds each shipping-address row and turns its button taps into actions. Delete, set-default and
 * choose each post a fresh ShippingEvent on the default EventBus, carrying a distinct flag and the
 * bound item. Edit instead opens the /user/add_shipping route with the item. The only state the
 * adapter keeps is isSelect, which controls the choose button's visibility.
 */
package com.torvebex.module_user.adapter

import android.content.Context
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvebex.lib_base.bean.AddressItemBean
import com.torvebex.lib_base.event.ShippingEvent
import com.torvebex.module_user.R

import org.greenrobot.eventbus.EventBus

class AddressAdapter(private val mContext: Context, data: MutableList<AddressItemBean>, val isSelect: Boolean) :
    BaseQuickAdapter<AddressItemBean, BaseViewHolder>(R.layout.item_receive_list, data) {

    override fun convert(helper: BaseViewHolder, item: AddressItemBean) {
        // Address parts are joined with no separator, so province, city, region and detail run
        // together as one string; name and phone are separated by a single space.
        helper.setText(R.id.item_receive_address, item.province + item.city + item.region + item.detail)
            ?.setText(R.id.item_receive_name, item.name + " " + item.phone)
        // Only default == 1 checks the box and any other value unchecks it, so a recycled row is
        // reset on every bind.
        helper.setChecked(R.id.item_receive_setting, item.default == 1)
        helper.setGone(R.id.item_receive_chose, isSelect)
        //删除地址
        helper.setOnClickListener(R.id.item_receive_delete, object : View.OnClickListener{
            override fun onClick(view: View) {
                var event = ShippingEvent()
                // A receiver can tell these events apart only by flag (2 here, 4 and 5 below), so
                // the values must stay distinct.
                event.flag = 2
                event.content = item
                EventBus.getDefault().post(event)
            }
        })
        //编辑地址
        helper.setOnClickListener(R.id.item_receive_edit, object : View.OnClickListener{
            override fun onClick(view: View) {
                // Editing posts no event; the bound item is handed to the target screen as the
                // parcelable extra "address".
                ARouter.getInstance().build("/user/add_shipping")
                    .withParcelable("address", item).navigation()
            }
        })

        //设置默认地址
        helper.setOnClickListener(R.id.item_receive_setting, object : View.OnClickListener{
            override fun onClick(view: View) {
                var event = ShippingEvent()
                event.flag = 4
                event.content = item
                EventBus.getDefault().post(event)
            }
        })
        //选择地址
        helper.setOnClickListener(R.id.item_receive_chose, object : View.OnClickListener{
            override fun onClick(view: View) {
                var event = ShippingEvent()
                event.flag = 5
                event.content = item
                EventBus.getDefault().post(event)
            }
        })
    }

}
