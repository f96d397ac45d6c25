/*
 * Tests the home tab's list of nearby gold. It covers a blessing with a password opened by a
 * nearby user, a packet without a command that opens its message, and how polling and the refresh
 * control bring in new entries. PlaceGeocoder replaces the platform geocoder for every test in the
 * class, so the address line is fixed whatever the position. Polling advances only through
 * tick(...) on the test clock. The pause test shows that a packet sent while paused reaches the
 * grid only on a tick after resuming.
 */
package com.torvebex.module_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import com.torvebex.jindou.R;
import com.torvebex.jindou.main.MainActivity;
import com.torvebex.lib_base.bean.UserInfoBean;
import com.torvebex.lib_base.dialog.HongBaoOpenDialog;
import com.torvebex.lib_base.mvvm.state.Status;
import com.torvebex.module_gold.ui.ui.GoldMsgActivity;
import com.torvebex.module_gold.GoldTestBase;
import com.torvebex.module_home.ui.HomeAdapter;
import com.torvebex.module_home.ui.HomeFragment;
import com.torvebex.module_home.ui.bean.HomeJindouBean;
import com.torvebex.module_home.ui.dialog.HongBaoDialog;
import com.torvebex.module_home.ui.vm.HomeViewModel;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@Config(shadows = HomeFragmentTest.PlaceGeocoder.class)
public class HomeFragmentTest extends GoldTestBase {

    /** The device's geocoder: every position lies in Guangzhou's Tianhe district. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * Ignores the position and the limit and always answers one address, so the home screen's
         * address line reads the same city and district in every test.
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address a = new Address(Locale.CHINA);
            a.setLocality("广州市");
            a.setSubLocality("天河区");
            return Collections.singletonList(a);
        }
    }

    private static View home(MainActivity main) {
        return fragment(main, HomeFragment.class, null).getView();
    }

    private static RecyclerView grid(View home) {
        return home.findViewById(R.id.rv_home_land_jindou);
    }

    @Test
    public void nearbyUserOpensBlessingWithItsPassword() {
        UserInfoBean merchant = user("13800000001", 100);
        sendPacket(merchant, "3", 1, 6, "8888");
        user("13800000002", 0);
        // Moving 0.01 degrees of latitude north shifts the device about 1.1 km from the store, and
        // the packet must still be listed.
        setLocation(LAT + 0.01, LNG);
        View home = home(launch());
        assertEquals("广州市天河区", text(home, R.id.tv_home_user_address));
        // Right after launch the grid is empty, and the packet arrives only once the test clock
        // moves on with tick(5).
        assertEquals(0, grid(home).getAdapter().getItemCount());
        tick(5);
        waitFor(() -> grid(home).getAdapter().getItemCount() == 1);
        HomeJindouBean bean = ((HomeAdapter) grid(home).getAdapter()).getItem(0);
        assertEquals("祝福语", bean.getTitle());
        click(row(grid(home), 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof HongBaoDialog);
        EditText password = dialog.findViewById(R.id.et_type_koulin);
        assertEquals(View.VISIBLE, password.getVisibility());
        // A wrong command keeps the dialog open with a toast. The right one, 8888, takes the only
        // share, and the 600 ms idle lets the opened-packet dialog appear.
        type(password, "1234");
        click(dialog.findViewById(R.id.cl_parent));
        assertEquals("请输入正确的口令", ShadowToast.getTextOfLatestToast());
        type(password, "8888");
        click(dialog.findViewById(R.id.cl_parent));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof HongBaoOpenDialog);
        assertEquals("收到 金豆小店 祝福", text(dialog(), R.id.dialog_tv_open_hongbao_title));
        assertEquals("6.00元", text(dialog(), R.id.dialog_tv_open_hongbao_money));
        // Taking the share removes the bean from the grid and adds its 6.00 to the total. After
        // two more seconds, a screen is started that carries the merchant's store id.
        waitFor(() -> grid(home).getAdapter().getItemCount() == 0);
        assertEquals("￥6.00", text(home, R.id.tv_total_gold));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(merchant.getStore_id(), next().getStringExtra("storeId"));
        // the only share is gone for the next picker
        user("13800000003", 0);
        // A third user no longer sees the packet. Asking for it directly with the same id and
        // command ends in an error status.
        HomeViewModel next = new HomeViewModel();
        next.refreshGoldList();
        assertEquals(0, answer(next.getListBean()).getData().getLists().size());
        next.pickGold(bean.getPl_id(), "3", "", "8888");
        assertEquals(Status.ERROR, answer(next.getPickGoldBean()).getStatus());
    }

    @Test
    public void beanOpensItsMessageAndPollingFollowsVisibility() throws InterruptedException {
        UserInfoBean merchant = user("13800000001", 100);
        sendPacket(merchant, "2", 2, 10, "");
        user("13800000002", 0);
        MainActivity activity = launch();
        ActivityController<?> main = screens.get(activity);
        View home = home(activity);
        click(home.findViewById(R.id.tv_home_slide_refresh));
        waitFor(() -> grid(home).getAdapter().getItemCount() == 1);
        // While the activity is paused, a second packet is sent and the clock ticks. After
        // resuming, the short real sleep and idle() let resume work run, yet the grid still holds
        // one entry until the next tick brings the second.
        main.pause();
        sendPacket(merchant, "2", 1, 1, "");
        tick(5);
        main.resume();
        Thread.sleep(300);
        idle();
        assertEquals(1, grid(home).getAdapter().getItemCount());
        tick(5);
        waitFor(() -> grid(home).getAdapter().getItemCount() == 2);

        // The first entry has no command, so the dialog hides the password field and one tap opens
        // it. Its 5.00 share then shows in the total, and the message screen opens with type 2.
        click(row(grid(home), 0));
        assertEquals(View.GONE, dialog().findViewById(R.id.et_type_koulin).getVisibility());
        assertEquals("金豆小店", text(dialog(), R.id.tv_type_name));
        click(dialog().findViewById(R.id.cl_parent));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitFor(() -> text(home, R.id.tv_total_gold).equals("￥5.00"));
        GoldMsgActivity msg = opened(GoldMsgActivity.class);
        assertEquals("2", msg.getIntent().getStringExtra("type"));
        waitFor(() -> text(msg, R.id.tv_content).equals("新年快乐"));
        assertEquals("金豆小店", text(msg, R.id.tv_name));
        assertEquals("祝福语", text(msg, R.id.tv_title));
        assertEquals(1, ((RecyclerView) msg.findViewById(R.id.rv_gallery)).getAdapter().getItemCount());
    }

    /** Refresh asks at once: the test clock stands still, so no poll can bring the new bean. */
    @Test
    public void refreshShowsANewBeanAtOnce() {
        // The packet is sent only after launch, so the refresh tap is what has to fetch it.
        UserInfoBean merchant = user("13800000001", 100);
        user("13800000002", 0);
        View home = home(launch());
        sendPacket(merchant, "2", 1, 1, "");
        click(home.findViewById(R.id.tv_home_slide_refresh));
        waitFor(() -> grid(home).getAdapter().getItemCount() == 1);
        assertEquals("祝福语", ((HomeAdapter) grid(home).getAdapter()).getItem(0).getTitle());
    }
}
