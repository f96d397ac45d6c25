/*
 * Drives the shop purchase flow end to end through the app's screens against the test server.
 * storeWithGoods runs before each test: it builds an approved store with one item in the first of
 * two categories, then switches the session to a fresh buyer placed about 11 km from the store.
 * The first test follows the buyer from the range-filtered store list through goods detail and
 * order confirmation to payment. The second test seeds a paid order directly with server posts. It
 * then switches sessions, so the seller ships the order and the buyer confirms receipt. The order
 * of login calls decides whose session each screen uses.
 */
package com.torvebex.module_shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.torvebex.jindou.main.MainActivity;
import com.torvebex.lib_base.mvvm.state.Status;
import com.torvebex.module_shop.model.ShopDetailViewModel;
import com.torvebex.module_shop.model.ShopViewModel;
import com.torvebex.module_shop.model.ShopOrderViewModel;
import com.torvebex.module_shop.ui.OrderConfirmActivity;
import com.torvebex.module_shop.ui.ShopBackStageActivity;
import com.torvebex.module_shop.ui.ShopDetailActivity;
import com.torvebex.module_shop.ui.ShopGoodsDetailActivity;
import com.torvebex.module_shop.ui.ShopOrderDetailActivity;
import com.torvebex.module_shop.ui.fragmrnt.ShopMainListFragment;
import com.torvebex.module_shop.ui.fragmrnt.ShopOrderFragment;
import com.torvebex.module_shop.ui.fragmrnt.ShopOrderListFragment;
import com.torvebex.module_shop.ui.fragmrnt.ShopStatisticsFragment;
import com.torvebex.module_user.bean.LoginBean;
import com.torvebex.module_user.ui.order.OrderListActivity;
import com.torvebex.module_user.ui.order.OrderListFragment;
import com.torvebex.module_user.ui.setting.ShippingListActivity;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ShopBuyTest extends ShopTestBase {
    /**
     * Both accounts are kept so the second test can switch sessions with login(seller) and
     * login(buyer); after storeWithGoods the active session is the buyer's.
     */
    LoginBean seller, buyer;

    /** A store at 深圳科技园 (南山区) with one goods item; a buyer at 深圳市民中心 (福田区, about 11 km away). */
    @Before
    public void storeWithGoods() {
        seller = approvedStore("13900000001");
        // The first category's id is read from the reply so the item can be filed under it; the
        // second category, added after the item, stays empty.
        String cate = post("store/addCate", me("name", "水果")).get("category_id").getAsString();
        // Every value here is checked later on screen: price 25 becomes "￥25.00", sales_initial 5
        // and stock_num 10 fill the sold line, the two comma-separated specs and colours each
        // become a two-row list, and the single image fills a one-page banner.
        post("item/add", me("category_id", cate, "name", "苹果", "price", "25",
                "stock_num", "10", "sales_initial", "5", "spec", "大,小", "item_color", "红,绿", "images", PNG, "content", PNG));
        post("store/addCate", me("name", "蔬菜"));
        // The buyer is registered last, so it holds the session for the rest of the setup and for
        // the first test.
        buyer = registerAndLogin("13700000001");
        // The buyer's location is set after login, so the store list ranges are measured from this
        // point.
        setLocation(22.543, 114.059);
    }

    /**
     * Posts the buyer's address straight to the server, skipping the form; the first test adds it
     * only after the missing-address refusal has been seen.
     */
    void addAddress() {
        post("address/add", me("name", "王五", "phone", "13700000001",
                "detail", "福中三路1号", "province_id", "440000", "city_id", "440300", "region_id", "440304"));
    }

    /**
     * Picks a pay method in the pay-style dialog, presses buy and confirms the hint dialog; the
     * four clicks must run in this order because each dialog() call reads the dialog the previous
     * click opened.
     */
    void pay(OrderConfirmActivity c, int method) {
        click(c.findViewById(R.id.ll_pay_style));
        click(dialog().findViewById(method));
        click(c.findViewById(R.id.btn_buy));
        click(dialog().findViewById(R.id.tv_hint_right));
    }

    @Test
    public void buyerFindsStoreByRangeBuysAndPaysWithBalance() throws Exception {
        MainActivity main = launch();
        // found[type - 1] holds the store count for list type 1 to 5, so the array reads in range
        // order from narrowest to widest.
        int[] found = new int[5];
        for (int type = 1; type <= 5; type++) {
            ShopMainListFragment list = fragment(main, ShopMainListFragment.class, type);
            // answer waits for the list request of this fragment's own view model before its size
            // is read, so a count of zero means an empty answer rather than one still on its way.
            assertTrue(answer(ViewModelProviders.of(list).get(ShopViewModel.class).getShopListBean()).getData() != null);
            found[type - 1] = list.getShopList().size();
        }
        // 5 km and the same county miss the store; the city, province and country hold it
        assertEquals("[0, 0, 1, 1, 1]", java.util.Arrays.toString(found));
        // Type 3 is the first range that holds the store, so its first row is the store.
        RecyclerView stores = fragment(main, ShopMainListFragment.class, 3).getView().findViewById(R.id.rv_content);
        assertEquals("好味小店", text(row(stores, 0), R.id.tv_shop_list_name));
        click(row(stores, 0).findViewById(R.id.iv_location));
        // No map app is installed under Robolectric, so the tap shows a toast and then starts a
        // store intent for the map app, which next() returns.
        toast("您尚未安装地图");
        assertEquals("market://details?id=com.tencent.map", next().getDataString());

        click(row(stores, 0).findViewById(R.id.btn_store_detail));
        ShopDetailActivity store = opened(ShopDetailActivity.class);
        RecyclerView goods = store.findViewById(R.id.rv_content);
        assertEquals("苹果", text(row(goods, 0), R.id.item_user_shop_name));
        RadioGroup categories = store.findViewById(R.id.rg_category);
        // With the two categories from storeWithGoods the group fills to three buttons; the wait
        // is needed because they arrive with a later request.
        waitFor(() -> categories.getChildCount() == 3);
        click(categories.getChildAt(2));
        // Child 2 is the empty second category, so the list empties; child 1 then brings the apple
        // back.
        waitFor(() -> goods.getAdapter().getItemCount() == 0);
        click(categories.getChildAt(1));
        assertEquals("￥25.00", text(row(goods, 0), R.id.tv_price));
        click(row(goods, 0));

        ShopGoodsDetailActivity first = opened(ShopGoodsDetailActivity.class);
        waitFor(() -> text(first, R.id.tv_goods_name).equals("苹果"));
        // rotated: the kept detail and the new request fill the labels and images once
        ShopDetailViewModel kept = first.getMViewModel();
        // The stale false from the first load is cleared, so the wait below can only pass once a
        // load after the rotation has finished.
        kept.getLoadingState().setValue(null);
        ShopGoodsDetailActivity detail = rotate(first);
        waitFor(() -> Boolean.FALSE.equals(kept.getLoadingState().getValue()));
        // Two specs from "大,小", two colours from "红,绿" and one image show that the kept view model
        // and the new request together filled each list once, not twice.
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.rv_spec)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.rv_color)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.rv_image)).getAdapter().getItemCount());
        assertEquals("￥25.00", text(detail, R.id.tv_goods_price));
        assertEquals("销量:5 库存:10", text(detail, R.id.tv_sold_num));
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.banner_guide_content)).getAdapter().getCount());
        click(detail.findViewById(R.id.ll_customer_service));
        // The dial intent starts only after the call permission is granted, and it dials the
        // seller's registered phone.
        answerPermission(detail, true);
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL + " tel:13900000001", dial.getAction() + " " + dial.getDataString());
        click(detail.findViewById(R.id.tv_bar_right));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertFalse(text(dialog(), R.id.tv_hint_content).isEmpty());

        // quantity, spec and colour are each required
        click(detail.findViewById(R.id.btn_buy));
        // btn_buy checks its fields in a fixed order: quantity, then spec, then colour, each with
        // its own toast; two taps on tv_add make the quantity 2.
        toast("请选择数量");
        click(detail.findViewById(R.id.tv_add));
        click(detail.findViewById(R.id.tv_add));
        assertEquals("2", text(detail, R.id.et_number));
        click(detail.findViewById(R.id.btn_buy));
        toast("请选择规格");
        click(row(detail.findViewById(R.id.rv_spec), 0));
        click(detail.findViewById(R.id.btn_buy));
        toast("请选择颜色");
        click(row(detail.findViewById(R.id.rv_color), 1));
        click(detail.findViewById(R.id.btn_buy));

        OrderConfirmActivity confirm = opened(OrderConfirmActivity.class);
        waitFor(() -> text(confirm, R.id.tv_name).equals("苹果"));
        assertEquals("X2", text(confirm, R.id.tv_num));
        // 2 items at 25 give a total of 50, which this label prints with one decimal place, unlike
        // the "￥25.00" of the price rows.
        assertEquals("共2件商品，合计：￥50.0", text(confirm, R.id.tv_price_info));
        click(confirm.findViewById(R.id.btn_buy));
        click(dialog().findViewById(R.id.tv_hint_right));
        // Confirming with no address is refused only after the hint dialog; the address is added
        // on the server and then chosen from the list opened by ll_address.
        toast("请选择收货地址");
        addAddress();
        click(confirm.findViewById(R.id.ll_address));
        ShippingListActivity addresses = opened(ShippingListActivity.class);
        click(row(addresses.findViewById(R.id.rv_content), 0).findViewById(R.id.item_receive_chose));
        // The label joins province, city and region with the receiver's name, not with the street
        // detail.
        assertEquals("广东省深圳市福田区王五", text(confirm, R.id.tv_address));

        // Alipay and WeChat end unpaid; balance pay is refused while the balance is short
        pay(confirm, R.id.ll_zfb);
        assertEquals("支付宝支付", text(confirm, R.id.tv_pay_type));
        toast("支付失败");
        ShopOrderViewModel vm = confirm.getMViewModel();
        vm.getLoadingState().setValue(null);
        pay(confirm, R.id.ll_wechat);
        waitFor(() -> Boolean.FALSE.equals(vm.getLoadingState().getValue()));
        assertFalse(confirm.isFinishing());
        pay(confirm, R.id.ll_wallet);
        toast("余额不足");
        // The buyer starts with no balance, so 50 is short; after a recharge of 60 the wallet pay
        // succeeds and the page finishes.
        recharge(me(), "60");
        pay(confirm, R.id.ll_wallet);
        toast("支付成功");
        assertTrue(confirm.isFinishing());
        // A separate view model with quantity 1 and spec "大,红" checks that createOrder succeeds
        // when called directly.
        ShopOrderViewModel submit = new ShopOrderViewModel();
        submit.createOrder(detail.getItemId(), 1, "大,红");
        assertEquals(Status.SUCCESS, answer(submit.getOrderInfoBean()).getStatus());

        OrderListActivity orders = opened(OrderListActivity.class);
        // The paid order shows in the list under the "delivery" key with the to-ship status.
        OrderListFragment paid = fragment(orders, OrderListFragment.class, "delivery");
        View order = row(paid.getView().findViewById(R.id.rv_content), 0);
        assertEquals("订单状态:待发货", text(order, R.id.item_receive_order_status));
    }

    @Test
    public void merchantShipsAndBuyerConfirmsReceipt() throws Exception {
        addAddress();
        recharge(me(), "50");
        // The item is looked up on the server by an empty store_id, and the first item in the data
        // array is taken.
        String item = post("item/lists", "store_id", "").getAsJsonObject("list").getAsJsonArray("data").get(0).getAsJsonObject().get("item_id").getAsString();
        // Two items at 25 cost 50, which the recharge of 50 covers exactly, so buyNow with type 1
        // can pay in full.
        JsonObject o = post("order/submitOrder", me("item_id", item, "item_spec", "大,红", "item_num", "2"));
        post("order/buyNow", me("order_id", o.get("order_id").getAsString(), "type", "1"));

        login(seller);
        ShopBackStageActivity back = backStage();
        View stats = fragment(back, ShopStatisticsFragment.class, null).getView();
        // One paid order and 50.00 total appear only after the seller's stats request answers,
        // hence the wait.
        waitFor(() -> text(stats, R.id.tv_total).equals("已付款订单：1  总销售额：￥50.00"));
        ViewPager tabs = fragment(back, ShopOrderFragment.class, null).getView().findViewById(R.id.vp_content);
        assertEquals(6, tabs.getAdapter().getCount());
        // Tab 0 of the six-page adapter is the list of all orders; the same order must appear
        // there and in the "delivery" list before shipping.
        ShopOrderListFragment all = (ShopOrderListFragment) ((FragmentPagerAdapter) tabs.getAdapter()).getItem(0);
        ShopOrderListFragment toShip = fragment(back, ShopOrderListFragment.class, "delivery");
        waitFor(() -> all.getOrderList().size() == 1 && toShip.getOrderList().size() == 1);
        click(row(all.getView().findViewById(R.id.rv_content), 0).findViewById(R.id.btn_delivery));

        ShopOrderDetailActivity detail = opened(ShopOrderDetailActivity.class);
        waitFor(() -> text(detail, R.id.tv_status).equals("状态：待发货"));
        assertEquals("王五 13700000001", text(detail, R.id.tv_receiver));
        ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        click(detail.findViewById(R.id.btn_address_copy));
        // The address copy joins province, city, region and street detail, while the receiver copy
        // joins name and phone with a space.
        assertEquals("广东省深圳市福田区福中三路1号", clip.getPrimaryClip().getItemAt(0).getText().toString());
        click(detail.findViewById(R.id.btn_receiver_copy));
        assertEquals("王五 13700000001", clip.getPrimaryClip().getItemAt(0).getText().toString());
        click(detail.findViewById(R.id.btn_delivery));
        type(dialog().findViewById(R.id.et_edit_content), "顺丰");
        // Only the first field is filled, so the dialog is refused; the second try fills both
        // fields and ships.
        click(dialog().findViewById(R.id.tv_edit_right));
        toast("请输入完整的物流信息");
        click(detail.findViewById(R.id.btn_delivery));
        type(dialog().findViewById(R.id.et_edit_content), "顺丰");
        type(dialog().findViewById(R.id.et_edit_content2), "SF123");
        click(dialog().findViewById(R.id.tv_edit_right));
        toast("发货成功");
        assertTrue(detail.isFinishing());
        // Shipping removes the order from the to-ship list and turns its row in the all list to
        // the to-receive status.
        waitFor(() -> toShip.getOrderList().isEmpty());
        waitFor(() -> text(row(all.getView().findViewById(R.id.rv_content), 0), R.id.item_receive_order_status).equals("订单状态:待收货"));

        login(buyer);
        // The buyer opens the order list by route with pos 3, and the "received" fragment there
        // holds the shipped order.
        ARouter.getInstance().build("/user/order_list").withInt("pos", 3).navigation();
        OrderListFragment received = fragment(opened(OrderListActivity.class), OrderListFragment.class, "received");
        click(row(received.getView().findViewById(R.id.rv_content), 0).findViewById(R.id.btn_receipt));
        // Receipt is confirmed in a hint dialog, and the confirmed order leaves the received list.
        click(dialog().findViewById(R.id.tv_hint_right));
        toast("确认收货成功");
        waitFor(() -> received.getOrderList().isEmpty());
    }
}
