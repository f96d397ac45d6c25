/*
 * Covers sending gold as a merchant and reading it back. A merchant fills the send form from the
 * home screen; the packet then shows in the send history and in a nearby user's home list. The
 * gold log pages show both sides of one taken packet. Users come from GoldTestBase, so the
 * merchant has 100 to spend and every store and position sits at LAT/LNG. Later steps in a test
 * read the server state that earlier steps left, so their order matters.
 */
package com.torvebex.module_gold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.torvebex.jindou.R;
import com.torvebex.lib_base.bean.UserInfoBean;
import com.torvebex.lib_base.manager.LoginManager;
import com.torvebex.module_gold.ui.ui.GoldDynamicActivity;
import com.torvebex.module_gold.ui.ui.send.GoldSendActivity;
import com.torvebex.module_gold.ui.ui.send.GoldSendDetailActivity;
import com.torvebex.module_home.ui.bean.HomeJindouBean;
import com.torvebex.module_home.ui.vm.HomeViewModel;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class GoldSendTest extends GoldTestBase {

    /** The gold log page of a fragment in the activity: its total line and rows once loaded. */
    private static RecyclerView log(Fragment page) {
        // A non-null adapter is how this helper tells that the page has loaded, so callers read
        // rows and the total line without a wait of their own.
        waitFor(() -> ((RecyclerView) page.getView().findViewById(R.id.rv_content)).getAdapter() != null);
        return page.getView().findViewById(R.id.rv_content);
    }

    @Test
    public void merchantSendsBlessingThroughTheForm() throws Exception {
        UserInfoBean merchant = user("13800000001", 100);
        View home = launch().findViewById(R.id.tv_home_send_jindou);
        assertEquals(View.VISIBLE, home.getVisibility());
        click(home);
        GoldSendActivity send = opened(GoldSendActivity.class);
        Fragment form = send.getSupportFragmentManager().getFragments().get(0);
        View root = form.getView();
        type(root.findViewById(R.id.et_display_content), "祝福语");
        type(root.findViewById(R.id.et_content), "新年快乐");
        // A price of 500 is more than the merchant's 100, so sending is refused with a toast. The
        // same form is sent again below with 10, and the balance drop to 90.00 shows that price is
        // the packet's total.
        type(root.findViewById(R.id.et_num), "2");
        type(root.findViewById(R.id.et_price), "500");
        click(root.findViewById(R.id.btn_send));
        toast("余额不足");

        RecyclerView pics = root.findViewById(R.id.rv_pic);
        // Picking an image into the first slot of the picture grid leaves two rows in it.
        pick(send, row(pics, 0).findViewById(R.id.iv_image));
        assertEquals(2, pics.getAdapter().getItemCount());
        type(root.findViewById(R.id.et_price), "10");
        type(root.findViewById(R.id.et_command), "6666");
        click(root.findViewById(R.id.btn_send));
        // The form's activity finishes on success, and the balance falls by the packet's price:
        // 100 − 10 = 90.00.
        waitFor(send::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertEquals("90.00", info().getMoney());

        // the history link lists it as sent
        ARouter.getInstance().build("/gold/send").navigation();
        GoldSendActivity again = opened(GoldSendActivity.class);
        click(again.findViewById(R.id.tv_bar_right));
        GoldSendDetailActivity detail = opened(GoldSendDetailActivity.class);
        // The detail screen's first page is the sent log, where the packet shows as an outgoing
        // −10.00.
        RecyclerView sent = log(detail.getSupportFragmentManager().getFragments().get(0));
        assertEquals("-10.00", text(row(sent, 0), R.id.tv_num));
        assertEquals("发出的金豆", text(row(sent, 0), R.id.tv_type));

        // a user nearby gets the form's blessing
        user("13800000002", 0);
        // The registration just above also logs the second user in, so this view model reads the
        // gold list as that user, at the same place as the merchant's store.
        HomeViewModel near = new HomeViewModel();
        near.refreshGoldList();
        // The bean carries the form's display text as its title, the command as its password, an
        // uploaded image path and the sending merchant's store id.
        HomeJindouBean bean = answer(near.getListBean()).getData().getLists().get(0);
        assertEquals("祝福语", bean.getTitle());
        assertEquals("3", bean.getType());
        assertEquals("6666", bean.getPassword());
        assertTrue(bean.getImg_url().contains("/uploads/"));
        assertEquals(merchant.getStore_id(), bean.getStore_id());
    }

    @Test
    public void goldLogShowsReceivedAndSent() {
        // The merchant sent 10 split into two shares, and the new user, still logged in, took one.
        // The received page therefore shows +5.00 from one person.
        UserInfoBean merchant = packetTakenByANewUser();

        ARouter.getInstance().build("/gold/dynamic").navigation();
        FragmentActivity dynamic = opened(GoldDynamicActivity.class);
        Fragment received = dynamic.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = log(received);
        assertEquals("+5.00", text(row(list, 0), R.id.tv_num));
        assertEquals("收到的金豆", text(row(list, 0), R.id.tv_type));
        assertEquals("共收到5.00金豆，来自1人", text(received.getView(), R.id.tv_total));

        // Saving the merchant's login again makes the reopened dynamic screen load the merchant's
        // own log. Its second page is the sent one, with the whole 10.00 and one taker.
        LoginManager.INSTANCE.saveLoginInfo("" + merchant.getUser_id(), merchant.getToken());
        ARouter.getInstance().build("/gold/dynamic").navigation();
        dynamic = opened(GoldDynamicActivity.class);
        Fragment sent = dynamic.getSupportFragmentManager().getFragments().get(1);
        assertEquals("-10.00", text(row(log(sent), 0), R.id.tv_num));
        assertEquals("共发出10.00金豆，1人领取", text(sent.getView(), R.id.tv_total));
    }
}
