/*
 * Tests the shipping-address screens with Robolectric and checks the results against the test
 * server's address list. fill types the form, picks a region only when three picker indexes are
 * given, and saves. Because of this, an edit keeps its stored region and a form with no region
 * reaches the server without one. The tests cover add, edit, making an address the default, and
 * delete from the user page; fields refused before any request or by the server; and choosing an
 * address for an order from its confirmation screen.
 */
package com.torvebex.module_user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.torvebex.lib_base.bean.AddressItemBean;
import com.torvebex.module_shop.ui.OrderConfirmActivity;
import com.torvebex.module_user.ui.setting.AddShippingActivity;
import com.torvebex.module_user.ui.setting.ShippingListActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AddressTest extends UserTestBase {

    /** Fills the form, picks province/city/region by index in the picker and saves through the toolbar. */
    static void fill(Activity form, String name, String phone, String detail, int... area) {
        // The fields are typed before the region is picked and before saving, so the toolbar save
        // reads every field at once.
        type(form.findViewById(R.id.et_consignee), name);
        type(form.findViewById(R.id.et_phone), phone);
        type(form.findViewById(R.id.et_image_live_introduction), detail);
        // Only exactly three indexes open the picker; any other count leaves the region as it was,
        // which is what the edit and the no-region case use.
        if (area.length == 3) pickRegion(form.findViewById(R.id.ll_user_cash_amount), area);
        click(form.findViewById(R.id.tv_bar_right));
    }

    @Test
    public void addEditDefaultAndDeleteFromTheUserPage() {
        registerAndLogin("13800000001");
        click(userPage().requireView().findViewById(R.id.ll_service_shdz));
        ShippingListActivity list = opened(ShippingListActivity.class);
        RecyclerView rv = list.findViewById(R.id.rv_content);
        // Waits for the list request so the zero-row check sees the server's answer and not an
        // empty adapter before loading.
        answer(list.getMViewModel().getAddressListBean());
        assertEquals(0, rows(rv).size());

        click(list.findViewById(R.id.btn_add));
        Activity form = opened(AddShippingActivity.class);
        // Picker indexes 1, 1, 1 pick the province, city and region that the label below then
        // shows.
        fill(form, "张三", "13811112222", "科技南路2号", 1, 1, 1);
        assertEquals("浙江省宁波市江北区", text(form, R.id.tv_user_cash_amount));
        // Saving is asynchronous, so the test waits for the form to finish before checking the
        // toast and the list.
        waitFor(form::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        waitFor(() -> rows(rv).size() == 1);
        assertEquals("张三 13811112222", text(row(rv, 0), R.id.item_receive_name));
        assertEquals("浙江省宁波市江北区科技南路2号", text(row(rv, 0), R.id.item_receive_address));
        // settings and the user page list addresses without the choose action
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.item_receive_chose).getVisibility());

        // edit: the row opens the form with the address, the name changes, the rest is kept
        click(row(rv, 0).findViewById(R.id.item_receive_edit));
        AddShippingActivity edit = opened(AddShippingActivity.class);
        assertEquals("张三", text(edit, R.id.et_consignee));
        assertEquals("浙江省宁波市江北区", text(edit, R.id.tv_user_cash_amount));
        fill(edit, "张小三", "13811112222", "科技南路2号");
        // The edit passes no indexes, so the region stays; the wait matches both the row count and
        // the new name, since the list reloads after the save.
        waitFor(() -> rows(rv).size() == 1 && ((AddressItemBean) rows(rv).get(0)).getName().equals("张小三"));
        assertEquals("浙江省宁波市江北区科技南路2号", text(row(rv, 0), R.id.item_receive_address));

        click(list.findViewById(R.id.btn_add));
        Activity second = opened(AddShippingActivity.class);
        // checking 男 unchecks 女; unchecking 男 again checks 女, which is saved
        CheckBox female = second.findViewById(R.id.cb_female), male = second.findViewById(R.id.cb_male);
        click(female);
        click(male);
        assertFalse(female.isChecked());
        click(male);
        assertTrue(female.isChecked());
        // Indexes 0, 0, 2 give the second address a different region from the first.
        fill(second, "李四", "13833334444", "天河路3号", 0, 0, 2);
        waitFor(() -> rows(rv).size() == 2);
        // The first address saved is the default even though the second was added after it.
        assertEquals("the first address is the default", 1, ((AddressItemBean) rows(rv).get(0)).getDefault());
        assertTrue(((android.widget.CheckBox) row(rv, 0).findViewById(R.id.item_receive_setting)).isChecked());

        // Making the second row the default moves it to the top, clears the flag on the other, and
        // shows the alias value 2 saved from the checkbox step.
        click(row(rv, 1).findViewById(R.id.item_receive_setting));
        waitFor(() -> ((AddressItemBean) rows(rv).get(0)).getName().equals("李四"));
        assertEquals(1, ((AddressItemBean) rows(rv).get(0)).getDefault());
        assertEquals(2, ((AddressItemBean) rows(rv).get(0)).getAlias());
        assertEquals(0, ((AddressItemBean) rows(rv).get(1)).getDefault());

        // delete asks first: cancelling keeps the address, confirming removes it
        click(row(rv, 1).findViewById(R.id.item_receive_delete));
        // The left button cancels, so the delete is asked again and the right button confirms it.
        click(dialog().findViewById(R.id.tv_hint_left));
        click(row(rv, 1).findViewById(R.id.item_receive_delete));
        assertEquals("是否删除该地址", text(dialog(), R.id.tv_hint_content));
        click(dialog().findViewById(R.id.tv_hint_right));
        waitFor(() -> rows(rv).size() == 1);
        assertEquals("李四", ((AddressItemBean) rows(rv).get(0)).getName());
        // The server holds one address after the delete, not only the on-screen list.
        assertEquals(1, post("address/lists", me()).getAsJsonArray("data").size());
    }

    @Test
    public void formWithAnEmptyFieldIsRefused() {
        registerAndLogin("13800000002");
        ARouter.getInstance().build("/user/add_shipping").navigation();
        AddShippingActivity form = opened(AddShippingActivity.class);
        // A phone of a single space is refused like an empty one, and an empty detail gets its own
        // toast; no request is made, so the server list stays empty.
        fill(form, "张三", " ", "科技南路2号", 0, 0, 0);
        assertEquals("请输入收货人手机号", ShadowToast.getTextOfLatestToast());
        fill(form, "张三", "13811112222", "", 0, 0, 0);
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertEquals(0, post("address/lists", me()).getAsJsonArray("data").size());
        // without a region the server refuses it and the form says so
        ARouter.getInstance().build("/user/add_shipping").navigation();
        AddShippingActivity noRegion = opened(AddShippingActivity.class);
        // No indexes are given, so the form has no region; it passes local checks, but the server
        // refuses it and the page stays open.
        fill(noRegion, "张三", "13811112222", "科技南路2号");
        toast("请填写完整的收货地址");
        assertFalse(noRegion.isFinishing());
    }

    @Test
    public void chooseAnAddressForAnOrder() {
        // Element 2 of shopWithItem's result is the item id used for the order.
        String item = shopWithItem("13900000003")[2];
        registerAndLogin("13800000003");
        post("address/add", me("name", "张三", "phone", "13811112222", "detail", "一号", "province_id", "440000", "city_id", "440300", "region_id", "440305"));
        post("address/add", me("name", "李四", "phone", "13833334444", "detail", "二号", "province_id", "330000", "city_id", "330100", "region_id", "330106"));
        // The order is submitted through the server; the confirm screen is then opened by route
        // with its order id.
        JsonObject order = post("order/submitOrder", me("item_id", item, "item_num", "1"));

        ARouter.getInstance().build("/shop/confirm_order").withString("orderId", order.get("order_id").getAsString()).navigation();
        OrderConfirmActivity confirm = opened(OrderConfirmActivity.class);
        click(confirm.findViewById(R.id.ll_address));
        ShippingListActivity list = opened(ShippingListActivity.class);
        RecyclerView rv = list.findViewById(R.id.rv_content);
        waitFor(() -> rows(rv).size() == 2);
        View li = row(rv, 1);
        // Opened from the confirm screen, rows show the choose action, which the settings list
        // hides.
        assertEquals(View.VISIBLE, li.findViewById(R.id.item_receive_chose).getVisibility());
        click(li.findViewById(R.id.item_receive_chose));
        assertTrue(list.isFinishing());
        // Choosing a row closes the list and fills the confirm label with province, city, region
        // and name; next() is null because no other screen is started.
        assertEquals("浙江省杭州市西湖区李四", text(confirm, R.id.tv_address));
        assertNull(next());
    }
}
