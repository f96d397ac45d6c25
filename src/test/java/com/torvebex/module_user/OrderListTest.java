/*
 * Drives the user module's order screens against the test server. The orders helper builds a
 * merchant store with one item and a buyer with an address who submits n orders. The tests then
 * move those orders through payment, shipping, cancelling and receipt, either by posting to the
 * server directly or by tapping the list and detail screens. Screen results are checked against
 * the server by reading each order's status back through user_order/detail. The shop field is set
 * inside orders and read afterwards, so orders must run before anything that uses shop.
 */
package com.torvebex.module_user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.torvebex.lib_base.bean.OrderItemBean;
import com.torvebex.lib_base.bean.UserOrderDetailBean;
import com.torvebex.lib_base.mvvm.state.Resource;
import com.torvebex.lib_base.mvvm.state.Status;
import com.torvebex.module_user.adapter.OrderCheckInAdapter;
import com.torvebex.module_user.model.UserOrderDetailViewModel;
import com.torvebex.module_user.model.UserOrderListViewModel;
import com.torvebex.module_user.ui.order.OrderListActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class OrderListTest extends UserTestBase {
    private String[] shop;

    /** The shop's item ordered n times by the logged-in user: {order_id, order_no} each. */
    private List<JsonObject> orders(int n) {
        // Runs before the buyer logs in; shop[0] and shop[1] are later passed to as() so that
        // posts go out as the merchant.
        shop = shopWithItem("13900000010");
        registerAndLogin("13800000010");
        post("address/add", me("name", "张三", "phone", "13811112222", "detail", "一号", "province_id", "440000", "city_id", "440300", "region_id", "440305"));
        List<JsonObject> list = new ArrayList<>();
        // Each submit buys one unit of shop[2], so list index i is the i-th order submitted.
        for (int i = 0; i < n; i++) list.add(post("order/submitOrder", me("item_id", shop[2], "item_num", "1")));
        return list;
    }

    private static String id(JsonObject o) { return o.get("order_id").getAsString(); }

    private static int status(String id) { return post("user_order/detail", me("order_id", id)).get("status").getAsInt(); }

    /**
     * Takes the i-th page fragment from the pager's adapter and passes its order-list LiveData
     * through answer, so the tab has its list before its RecyclerView is returned; requireView
     * throws if the fragment has no view yet.
     */
    private static RecyclerView tab(ViewPager vp, int i) {
        Fragment f = ((OrderCheckInAdapter) vp.getAdapter()).getItem(i);
        answer(ViewModelProviders.of(f).get(UserOrderListViewModel.class).getUserOrderListBean());
        return f.requireView().findViewById(R.id.rv_content);
    }

    @Test
    public void tabsPagingCancelPayAndReceipt() throws Exception {
        // Seventeen orders are one more page than the 15 rows the lists load first; the first two
        // are paid by calling buyNow and then pay/notify with each order_no.
        List<JsonObject> o = orders(17);
        // the first two paid through the provider's notice, the first shipped by the merchant
        for (int i = 0; i < 2; i++) {
            post("order/buyNow", me("order_id", id(o.get(i)), "type", "2"));
            post("pay/notify", "out_trade_no", o.get(i).get("order_no").getAsString());
        }
        // Only order 0 gets a logistics record, so order 0 is shipped, order 1 is paid but
        // unshipped, and orders 2 to 16 are unpaid.
        post("user_store/updateStatus", as(shop[0], shop[1], "order_id", id(o.get(0)), "logistics_company", "顺丰", "logistics_order", "SF1"));

        ARouter.getInstance().build("/user/order_list").withInt("pos", 1).navigation();
        OrderListActivity a = opened(OrderListActivity.class);
        ViewPager vp = a.findViewById(R.id.vp_content);
        assertEquals(1, vp.getCurrentItem());
        // Tab 0 shows the first 15 of all 17 orders, tab 1 shows the 15 unpaid ones, tab 2 holds
        // order 1 alone, tab 3 holds order 0 alone, and tab 4 is empty.
        int[] sizes = {15, 15, 1, 1, 0};
        for (int i = 0; i < 5; i++) assertEquals("tab " + i, sizes[i], rows(tab(vp, i)).size());
        assertEquals(id(o.get(1)), ((OrderItemBean) rows(tab(vp, 2)).get(0)).getOrder_id());

        // 全部 pages: reaching the last row loads the rest
        RecyclerView all = tab(vp, 0);
        // Binding row 14, the last row of the first page, is what makes the list load the
        // remaining two.
        row(all, 14);
        waitFor(() -> rows(all).size() == 17);
        // Row 16 is the only shipped order, so it shows the awaiting-receipt status.
        assertEquals("订单状态:待收货", text(row(all, 16), R.id.item_receive_order_status));

        // 待付款: cancel (confirmed) and pay
        RecyclerView unpaid = tab(vp, 1);
        View first = row(unpaid, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.btn_cancel).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.btn_receipt).getVisibility());
        String payId = ((OrderItemBean) rows(unpaid).get(1)).getOrder_id();
        click(row(unpaid, 1).findViewById(R.id.btn_commit));
        Intent pay = next();
        assertEquals("com.torvebex.module_shop.ui.OrderConfirmActivity", pay.getComponent().getClassName());
        assertEquals(payId, pay.getStringExtra("orderId"));

        String cancelId = ((OrderItemBean) rows(unpaid).get(0)).getOrder_id();
        click(row(unpaid, 0).findViewById(R.id.btn_cancel));
        assertEquals("是否取消订单", text(dialog(), R.id.tv_hint_content));
        click(dialog().findViewById(R.id.tv_hint_right));
        toast("取消订单成功");
        // After the cancel, the unpaid tab reloads to 14 rows, and the server reports status 50,
        // which the detail test also reads as cancelled.
        waitFor(() -> rows(unpaid).size() == 14);
        assertEquals(50, status(cancelId));

        // 配送中: confirm receipt; the seller is paid
        vp.setCurrentItem(3);
        RecyclerView sending = tab(vp, 3);
        View shipped = row(sending, 0);
        assertEquals(View.VISIBLE, shipped.findViewById(R.id.btn_receipt).getVisibility());
        assertEquals(View.GONE, shipped.findViewById(R.id.btn_cancel).getVisibility());
        click(shipped.findViewById(R.id.btn_receipt));
        click(dialog().findViewById(R.id.tv_hint_right));
        toast("确认收货成功");
        waitFor(() -> rows(sending).isEmpty());
        // Receipt moves order 0 to status 40 and credits the store with 5.00, the price of the one
        // item set in shopWithItem.
        assertEquals(40, status(id(o.get(0))));
        assertEquals("5.00", post("user/getInfo", as(shop[0], shop[1])).get("money").getAsString());

        // a refresh that fails still ends the spinner
        server.stop();
        SwipeRefreshLayout refresh = pullToRefresh(sending);
        waitFor(() -> !refresh.isRefreshing());
    }

    @Test
    public void detailAndCancelThroughTheViewModel() {
        List<JsonObject> o = orders(2);
        UserOrderDetailViewModel vm = new UserOrderDetailViewModel();
        // The first order is fresh: status 10, pay price 5.0 taken from the item price, and the
        // item's name as title.
        vm.getOrderDetail(id(o.get(0)));
        Resource<UserOrderDetailBean> detail = answer(vm.getUserOrderDetailBean());
        assertEquals(Status.SUCCESS, detail.getStatus());
        assertEquals("苹果", detail.getData().getTitle());
        assertEquals(10, detail.getData().getStatus());
        assertEquals(5.0, detail.getData().getPay_price(), 0.001);

        vm.cancelOrder(id(o.get(0)));
        waitFor(() -> status(id(o.get(0))) == 50);
        // Clearing the LiveData before fetching again keeps answer from returning the detail read
        // before the cancel.
        vm.getUserOrderDetailBean().setValue(null);
        vm.getOrderDetail(id(o.get(0)));
        assertEquals("已取消", answer(vm.getUserOrderDetailBean()).getData().getStatus_name());

        // a cancelled order cannot be cancelled again; an unknown one has no detail
        vm.cancelOrder(id(o.get(0)));
        // A rejected cancel is reported through getErrorState and not through the detail LiveData,
        // hence the wait on it.
        waitFor(() -> vm.getErrorState().getValue() != null);
        assertEquals("只能取消未付款的订单", vm.getErrorState().getValue().getMsg());
        vm.getUserOrderDetailBean().setValue(null);
        vm.getOrderDetail("999999");
        assertEquals("订单不存在", answer(vm.getUserOrderDetailBean()).getMessage());
        // The second order was never touched and stays at 10, so each cancel hit only the order it
        // named.
        assertTrue(status(id(o.get(1))) == 10);
    }
}
