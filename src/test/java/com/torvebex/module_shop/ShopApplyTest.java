/*
 * Walks a store application through its form, with its checks in order, the region picker, the map
 * search that fills the address and coordinates, and image picks. An approved application makes
 * the merchant entry open the back stage. A rejected one opens a status screen with the reason and
 * a way to apply again. The first test ends by replacing the server with one that answers an HTML
 * error page, to show the map lookup reports the HTTP status text.
 */
package com.torvebex.module_shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.widget.CheckBox;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.sun.net.httpserver.HttpServer;
import com.torvebex.module_shop.ui.MapAddressActivity;
import com.torvebex.module_shop.ui.ShopApplyActivity;
import com.torvebex.module_shop.ui.ShopApplyStatusActivity;
import com.torvebex.module_shop.ui.ShopBackStageActivity;
import java.net.InetSocketAddress;
import org.junit.Test;
import stubserver.StubServer;

public class ShopApplyTest extends ShopTestBase {

    @Test
    public void completeApplicationIsApprovedAndOpensBackStage() throws Exception {
        registerAndLogin("13800000001");
        merchantEntry();
        ShopApplyActivity a = opened(ShopApplyActivity.class);
        // An empty submit is refused first for the unchecked agreement and then, once it is
        // checked, for the missing store image, so the agreement is checked before the fields.
        click(a.findViewById(R.id.btn_commit));
        toast("请认真阅读以下协议并勾选同意");
        ((CheckBox) a.findViewById(R.id.cb_protocol)).setChecked(true);
        click(a.findViewById(R.id.btn_commit));
        toast("请上传商铺图片");

        type(a.findViewById(R.id.aet_register_shop), "好味小店");
        type(a.findViewById(R.id.aet_register_merchant), "张三");
        type(a.findViewById(R.id.aet_register_phone), "13800000001");
        // The three indexes choose province, city and district in the picker, and the label shows
        // them joined into one string.
        pickRegion(a.findViewById(R.id.ll_user_cash_amount), 0, 1, 2);
        assertEquals("广东省深圳市南山区", text(a, R.id.tv_user_cash_amount));

        // the map search fills the address and its coordinates
        type(a.findViewById(R.id.et_image_live_introduction), "科技");
        // The keyword typed in the address field is carried to the map screen, which answers with
        // one place. Choosing it finishes the map and writes the street plus its latitude and
        // longitude into the request.
        click(a.findViewById(R.id.cl_detail_address));
        MapAddressActivity map = opened(MapAddressActivity.class);
        RecyclerView places = map.findViewById(R.id.rv_content);
        assertEquals("深圳科技园", text(row(places, 0), R.id.tv_title));
        assertEquals(1, places.getAdapter().getItemCount());
        click(row(places, 0));
        assertTrue(map.isFinishing());
        assertEquals("深圳市南山区科技南路", text(a, R.id.et_image_live_introduction));
        assertEquals("22.5405", a.getRequestBean().getLatitude());
        assertEquals("113.953", a.getRequestBean().getLongitude());

        pick(a, a.findViewById(R.id.iv_image));
        // the Base64 copy is the picked 1×1 image, not what the view showed before it loaded
        byte[] jpeg = android.util.Base64.decode(a.getRequestBean().getImage(), 0);
        assertEquals(1, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
        // Picking into the first slot of the shop picture grid leaves two rows.
        RecyclerView pics = a.findViewById(R.id.rv_pic);
        pick(a, row(pics, 0).findViewById(R.id.iv_image));
        assertEquals(2, pics.getAdapter().getItemCount());
        click(a.findViewById(R.id.btn_commit));
        waitFor(a::isFinishing);
        toast("申请成功");

        // After approval, the same entry opens the back stage instead of the form.
        merchantEntry();
        opened(ShopBackStageActivity.class);

        // the lookup answering an error page instead of JSON: its status is shown
        server.stop();
        // This HttpServer binds the port the stopped stub server used and answers 502 with an HTML
        // body, so the lookup gets a page that is not JSON.
        HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", StubServer.DEFAULT_PORT), 0);
        gateway.createContext("/", ex -> {
            ex.sendResponseHeaders(502, 0);
            ex.getResponseBody().write("<html>Bad Gateway</html>".getBytes());
            ex.close();
        });
        gateway.start();
        try {
            ARouter.getInstance().build("/shop/map_address").withString("region", "南山区").withString("keyword", "科技").navigation();
            opened(MapAddressActivity.class);
            toast("Bad Gateway");
        } finally {
            // Stopping in finally frees the port even when the toast check fails.
            gateway.stop(0);
        }
    }

    @Test
    public void rejectedApplicationShowsReasonAndReapplies() throws Exception {
        registerAndLogin("13800000002");
        merchantEntry();
        ShopApplyActivity a = opened(ShopApplyActivity.class);
        ((CheckBox) a.findViewById(R.id.cb_protocol)).setChecked(true);
        // Only the agreement and the store image are given, so the application is rejected for the
        // missing store name, which the status screen shows as its reason.
        pick(a, a.findViewById(R.id.iv_image));
        click(a.findViewById(R.id.btn_commit));
        waitFor(a::isFinishing);

        merchantEntry();
        ShopApplyStatusActivity s = opened(ShopApplyStatusActivity.class);
        assertEquals("驳回理由：资料不完整：缺少门店名称", text(s, R.id.tv_reason));
        assertEquals("重新申请", text(s, R.id.btn_commit));
        // Reapplying finishes the status screen and opens the form again.
        click(s.findViewById(R.id.btn_commit));
        assertTrue(s.isFinishing());
        opened(ShopApplyActivity.class);
    }
}
