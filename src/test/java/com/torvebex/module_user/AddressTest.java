package com.torvebex.module_user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import com.torvebex.lib_base.bean.AddressItemBean;
import com.torvebex.module_shop.ui.OrderConfirmActivity;
import com.torvebex.module_user.ui.setting.AddShippingActivity;
import com.torvebex.module_user.ui.setting.ShippingListActivity;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AddressTest extends UserTestBase {

    /** Fills the form, picks province/city/region by index in the picker and saves through the toolbar. */
    static void fill(Activity form, String name, String phone, String detail, int... area) {
        ((EditText) form.findViewById(R.id.et_consignee)).setText(name);
        ((EditText) form.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) form.findViewById(R.id.et_image_live_introduction)).setText(detail);
        if (area.length == 3) {
            click(form.findViewById(R.id.ll_user_cash_amount));
            Dialog picker = ShadowDialog.getLatestDialog();
            List<ListView> lists = new java.util.ArrayList<>();
            collect(picker.getWindow().getDecorView(), lists);
            waitFor(() -> lists.get(0).getCount() > 0);
            for (int i = 0; i < 3; i++) lists.get(i).performItemClick(null, area[i], 0);
            TextView submit = find(picker.getWindow().getDecorView(), "确定");
            submit.performClick();
        }
        click(form.findViewById(R.id.tv_bar_right));
    }

    private static void collect(View v, List<ListView> out) {
        if (v instanceof ListView) out.add((ListView) v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    private static TextView find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    @Test
    public void addEditDefaultAndDeleteFromTheUserPage() {
        registerAndLogin("13800000001", "123456");
        ShippingListActivity list = openBy(userPage().requireView().findViewById(R.id.ll_service_shdz));
        RecyclerView rv = list.findViewById(R.id.rv_content);
        answer(list.getMViewModel().getAddressListBean());
        assertEquals(0, rows(rv).size());

        Activity form = openBy(list.findViewById(R.id.btn_add));
        fill(form, "张三", "13811112222", "科技南路2号", 1, 1, 1);
        assertEquals("浙江省宁波市江北区", text(form, R.id.tv_user_cash_amount));
        waitFor(form::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        waitFor(() -> rows(rv).size() == 1);
        assertEquals("张三 13811112222", text(row(rv, 0), R.id.item_receive_name));
        assertEquals("浙江省宁波市江北区科技南路2号", text(row(rv, 0), R.id.item_receive_address));
        // settings and the user page list addresses without the choose action
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.item_receive_chose).getVisibility());

        // edit: the row opens the form with the address, the name changes, the rest is kept
        AddShippingActivity edit = openBy(row(rv, 0).findViewById(R.id.item_receive_edit));
        assertEquals("张三", text(edit, R.id.et_consignee));
        assertEquals("浙江省宁波市江北区", text(edit, R.id.tv_user_cash_amount));
        fill(edit, "张小三", "13811112222", "科技南路2号");
        waitFor(() -> rows(rv).size() == 1 && ((AddressItemBean) rows(rv).get(0)).getName().equals("张小三"));
        assertEquals("浙江省宁波市江北区科技南路2号", text(row(rv, 0), R.id.item_receive_address));

        Activity second = openBy(list.findViewById(R.id.btn_add));
        fill(second, "李四", "13833334444", "天河路3号", 0, 0, 2);
        waitFor(() -> rows(rv).size() == 2);
        assertEquals("the first address is the default", 1, ((AddressItemBean) rows(rv).get(0)).getDefault());
        assertTrue(((android.widget.CheckBox) row(rv, 0).findViewById(R.id.item_receive_setting)).isChecked());

        click(row(rv, 1).findViewById(R.id.item_receive_setting));
        waitFor(() -> ((AddressItemBean) rows(rv).get(0)).getName().equals("李四"));
        assertEquals(1, ((AddressItemBean) rows(rv).get(0)).getDefault());
        assertEquals(0, ((AddressItemBean) rows(rv).get(1)).getDefault());

        // delete asks first: cancelling keeps the address, confirming removes it
        click(row(rv, 1).findViewById(R.id.item_receive_delete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint_left));
        click(row(rv, 1).findViewById(R.id.item_receive_delete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否删除该地址", ((TextView) confirm.findViewById(R.id.tv_hint_content)).getText().toString());
        click(confirm.findViewById(R.id.tv_hint_right));
        waitFor(() -> rows(rv).size() == 1);
        assertEquals("李四", ((AddressItemBean) rows(rv).get(0)).getName());
        assertEquals(1, post("address/lists", me()).getAsJsonArray().size());
    }

    @Test
    public void formWithAnEmptyFieldIsRefused() {
        registerAndLogin("13800000002", "123456");
        AddShippingActivity form = route("/user/add_shipping");
        fill(form, "张三", " ", "科技南路2号", 0, 0, 0);
        assertEquals("请输入收货人手机号", ShadowToast.getTextOfLatestToast());
        fill(form, "张三", "13811112222", "", 0, 0, 0);
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertEquals(0, post("address/lists", me()).getAsJsonArray().size());
        // without a region the server refuses it and the form says so
        AddShippingActivity noRegion = route("/user/add_shipping");
        fill(noRegion, "张三", "13811112222", "科技南路2号");
        waitFor(() -> "请填写完整的收货地址".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(noRegion.isFinishing());
    }

    @Test
    public void chooseAnAddressForAnOrder() {
        String item = shopWithItem("13900000003")[2];
        registerAndLogin("13800000003", "123456");
        post("address/add", me("name", "张三", "phone", "13811112222", "detail", "一号", "province_id", "440000", "city_id", "440300", "region_id", "440305"));
        post("address/add", me("name", "李四", "phone", "13833334444", "detail", "二号", "province_id", "330000", "city_id", "330100", "region_id", "330106"));
        JsonObject order = post("order/submitOrder", me("item_id", item, "item_num", "1")).getAsJsonObject();

        OrderConfirmActivity confirm = route("/shop/confirm_order", "orderId", order.get("order_id").getAsString());
        ShippingListActivity list = openBy(confirm.findViewById(R.id.ll_address));
        RecyclerView rv = list.findViewById(R.id.rv_content);
        waitFor(() -> rows(rv).size() == 2);
        View li = row(rv, 1);
        assertEquals(View.VISIBLE, li.findViewById(R.id.item_receive_chose).getVisibility());
        click(li.findViewById(R.id.item_receive_chose));
        assertTrue(list.isFinishing());
        assertEquals("浙江省杭州市西湖区李四", text(confirm, R.id.tv_address));
        assertNull(next());
    }
}
