/*
 * Drives the merchant circle screen: its rules dialog, range tabs of ad boxes, occupying a box,
 * and opening the ad a box then shows. It also checks refusals for a box out of range and for a
 * user without a store. The boxes helper waits for a tab's six boxes before any row is read. The
 * first test runs as a merchant with 100 and pays 10 for a box; the second runs as a user without
 * a store.
 */
package com.torvebex.module_gold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;
import com.alibaba.android.arouter.launcher.ARouter;
import com.torvebex.jindou.R;
import com.torvebex.module_gold.ui.ui.GoldMsgActivity;
import com.torvebex.module_gold.ui.ui.merchat.MerchantActivity;
import com.torvebex.module_gold.ui.ui.merchat.MerchantOccupyActivity;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MerchantTest extends GoldTestBase {

    /** The box grid of a range tab, once its boxes have loaded. */
    private static RecyclerView boxes(MerchantActivity circle, int tab) {
        Fragment page = circle.getSupportFragmentManager().getFragments().get(tab);
        RecyclerView grid = page.getView().findViewById(R.id.rv_content);
        // Each tab here shows six boxes. idle() then lets pending main-thread work run, so the
        // grid's rows exist before row(...) reads them.
        waitFor(() -> grid.getAdapter().getItemCount() == 6);
        idle();
        return grid;
    }

    @Test
    public void circleListsBoxesOpensAdsAndOccupiesWithinRange() throws Exception {
        user("13800000001", 100);
        click(launch().findViewById(R.id.cl_merchant));
        MerchantActivity circle = opened(MerchantActivity.class);
        click(circle.findViewById(R.id.tv_bar_right));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("商家圈：入驻商家可在对应范围内占用格子展示广告。", text(dialog(), R.id.tv_hint_content));

        RecyclerView near = boxes(circle, 0);
        assertEquals("￥10.00", text(row(near, 0), R.id.tv_price));
        click(row(near, 0));
        MerchantOccupyActivity occupy = opened(MerchantOccupyActivity.class);
        // The occupy screen gets the box's id through its intent. The 10.00 shown is charged on
        // success, leaving 90.00.
        assertEquals("101", occupy.getIntent().getStringExtra("id"));
        assertEquals("￥10.00", text(occupy, R.id.tv_price));
        type(occupy.findViewById(R.id.et_content), "开业大酬宾");
        click(occupy.findViewById(R.id.btn_occupy));
        waitFor(occupy::isFinishing);
        assertEquals("占位成功", ShadowToast.getTextOfLatestToast());
        assertEquals("90.00", info().getMoney());

        // pull to refresh: the box now shows the ad, which opens its message
        SwipeRefreshLayout refresh = pullToRefresh(near);
        // After the reload the box's picture is visible, and tapping it now opens the ad's message
        // instead of the occupy screen.
        waitFor(() -> !refresh.isRefreshing() && row(near, 0).findViewById(R.id.iv_pic).getVisibility() == View.VISIBLE);
        click(row(near, 0));
        GoldMsgActivity msg = opened(GoldMsgActivity.class);
        assertEquals("1", msg.getIntent().getStringExtra("type"));
        waitFor(() -> text(msg, R.id.tv_content).equals("开业大酬宾"));
        assertEquals("金豆小店", text(msg, R.id.tv_name));
        // a second pick is refused, yet the ad still opens
        click(row(near, 0));
        // The second tap asks for the ad's gold again and is refused with a toast. The same
        // message screen still starts, with the same id.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals("您已领取过该金豆", ShadowToast.getTextOfLatestToast());
        assertEquals(msg.getIntent().getStringExtra("id"), opened(GoldMsgActivity.class).getIntent().getStringExtra("id"));

        // the city tab lies beyond the store's range (2): the range dialog, no occupy screen
        ((ViewPager) circle.findViewById(R.id.vp_content)).setCurrentItem(2);
        // Tab 2 lies beyond the store's range of 2. Tapping a box shows the contact dialog, and
        // next() finds no screen started.
        click(row(boxes(circle, 2), 0));
        assertEquals("解锁更多区域权限，请联系平台客服！", text(dialog(), R.id.tv_hint_content));
        assertNull(next());

        // a refresh that fails still ends the spinner
        server.stop();
        // With the server stopped the reload fails, and the test only checks that the spinner
        // stops anyway.
        SwipeRefreshLayout failed = pullToRefresh(boxes(circle, 2));
        waitFor(() -> !failed.isRefreshing());
    }

    @Test
    public void userWithoutStoreCannotOccupy() {
        user("13800000002", 0);
        ARouter.getInstance().build("/gold/merchant").navigation();
        // A user without a store is refused with a toast, and no screen starts.
        click(row(boxes(opened(MerchantActivity.class), 0), 0));
        assertEquals("请先入驻成为商家", ShadowToast.getTextOfLatestToast());
        assertNull(next());
    }
}
