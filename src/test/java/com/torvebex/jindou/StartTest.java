/*
 * Drives the launch screen end to end: the splash countdown with and without a login, skipping it,
 * the location prompt before the pages appear, the gold total link to the user page, and every
 * ARouter path the app builds. The tests rest on helpers inherited from AppTestBase for launching,
 * advancing the clock in ticks, reading the next started activity and stopping the server. The
 * countdown label is read right after launch, so nothing may run between launch and that first
 * assertion.
 */
package com.torvebex.jindou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import com.alibaba.android.arouter.launcher.ARouter;
import com.torvebex.jindou.main.MainActivity;
import com.torvebex.jindou.splash.SplashFragment;
import com.torvebex.lib_base.bean.AddressItemBean;
import com.torvebex.module_user.ui.login.LoginActivity;
import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestBase {

    @Test
    public void splashShowsServersCoverCountsDownAndHides() {
        // Logged in, so the end of the countdown must open nothing, unlike
        // loggedOutOpensLoginAfterSplash.
        registerAndLogin("13800000001");
        MainActivity main = launch();
        View splash = splash(main).requireView();
        TextView time = splash.findViewById(R.id.iv_splash_time);
        // Read right after launch: logged in, the label already shows 4, while a logged-out launch
        // shows 5.
        assertEquals("跳过 4", time.getText().toString());
        // The ticks below start only once the cover image has a drawable, so they run against the
        // loaded cover.
        waitFor(() -> ((ImageView) splash.findViewById(R.id.iv_splash_pic)).getDrawable() != null);
        // Three ticks take the label from 4 to 1; the cover stays visible until one more tick
        // hides it.
        tick(3);
        assertEquals("跳过 1", time.getText().toString());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.cl_splash_bg).getVisibility());
        tick(1);
        assertEquals(View.GONE, splash.findViewById(R.id.cl_splash_bg).getVisibility());
        // Null means no activity was started when the splash closed; a logged-in user stays on the
        // main screen.
        assertNull(next());
    }

    @Test
    public void loggedOutOpensLoginAfterSplash() {
        MainActivity main = launch();
        assertEquals("跳过 5", text(splash(main).requireView(), R.id.iv_splash_time));
        // Four ticks bring the label to 1 without opening anything; login opens only on the fifth,
        // when the cover hides.
        tick(4);
        assertNull(next());
        tick(1);
        assertEquals(View.GONE, splash(main).requireView().findViewById(R.id.cl_splash_bg).getVisibility());
        opened(LoginActivity.class);
    }

    @Test
    public void loggedOutSkipOpensLogin() {
        MainActivity main = launch();
        // Clicking the countdown label skips: the cover hides and login opens without any tick.
        click(splash(main).requireView().findViewById(R.id.iv_splash_time));
        assertEquals(View.GONE, splash(main).requireView().findViewById(R.id.cl_splash_bg).getVisibility());
        opened(LoginActivity.class);
        // Six more ticks outlast the skipped countdown and start no second login, so skipping
        // cancels it.
        tick(6);
        assertNull(next());
    }

    /** The launcher's own location prompt, denied or allowed, is followed by the pages. */
    @Test
    public void pagesFollowTheLocationPrompt() {
        // Denied first, then allowed, each on a fresh activity that is closed before the next
        // pass.
        for (boolean allow : new boolean[]{false, true}) {
            MainActivity main = show(Robolectric.buildActivity(MainActivity.class));
            // No adapter exists until the permission answer arrives, so the pages are never set up
            // behind the prompt.
            assertNull(((ViewPager) main.findViewById(R.id.vp_main)).getAdapter());
            answerPermission(main, allow);
            // Either answer ends with the same three pages.
            assertEquals(3, ((ViewPager) main.findViewById(R.id.vp_main)).getAdapter().getCount());
            close(main);
        }
    }

    @Test
    public void withoutSplashLoggedOutOpensLoginAtOnce() {
        // With the server down the splash is never added, so splash() returns null and login opens
        // without a countdown.
        server.stop();
        MainActivity main = launch();
        assertNull(splash(main));
        opened(LoginActivity.class);
    }

    @Test
    public void goldTotalShowsUserPage() {
        registerAndLogin("13800000002");
        // Starts past the splash so the pager can be reached; the first page is index 0.
        MainActivity main = launchPastSplash();
        assertEquals(0, ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.vp_main)).getCurrentItem());
        // The gold total jumps straight to page 2, passing over page 1.
        click(main.findViewById(R.id.tv_total_gold));
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.vp_main)).getCurrentItem());
    }

    /** Every path the code navigates to whose class exists opens that class, with the caller's extras. */
    @Test
    public void routesOpenTheirClassesWithExtras() throws Exception {
        // The address row passes a Parcelable bean, so extras beyond strings and ints are checked
        // too.
        Bundle address = new Bundle();
        address.putParcelable("address", new AddressItemBean());
        // Each row holds a path, the class name after "com.torvebex.", and the extras to send, or
        // null for none.
        Object[][] routes = {
            {"/app/main", "jindou.main.MainActivity", null},
            {"/user/setting", "jindou.ui.SettingActivity", null},
            {"/gold/dynamic", "module_gold.ui.ui.GoldDynamicActivity", null},
            {"/gold/pool", "module_gold.ui.ui.pool.GoldPoolActivity", null},
            {"/gold/send", "module_gold.ui.ui.send.GoldSendActivity", null},
            {"/shop/apply", "module_shop.ui.ShopApplyActivity", null},
            {"/shop/apply_status", "module_shop.ui.ShopApplyStatusActivity", bundle("reason", "缺少门店照片")},
            {"/shop/back_stage", "module_shop.ui.ShopBackStageActivity", null},
            {"/shop/confirm_order", "module_shop.ui.OrderConfirmActivity", bundle("orderId", "7")},
            {"/shop/goods_detail", "module_shop.ui.ShopGoodsDetailActivity", bundle("itemId", "8")},
            {"/shop/edit", "module_shop.ui.ShopEditActivity", null},
            {"/shop/order_detail", "module_shop.ui.ShopOrderDetailActivity", null},
            {"/user/add_shipping", "module_user.ui.setting.AddShippingActivity", address},
            {"/user/integral", "module_user.ui.account.IntegralActivity", null},
            {"/user/order_list", "module_user.ui.order.OrderListActivity", bundle("pos", 2)},
            {"/user/strategy", "module_user.ui.setting.StrategyActivity", null},
            {"/user/recharge", "module_user.ui.account.RechargeActivity", null},
            {"/user/login", "module_user.ui.login.LoginActivity", null},
            {"/user/register", "module_user.ui.login.RegisterActivity", null},
            {"/user/forget_password", "module_user.ui.login.ForgotPwdActivity", null},
            {"/user/bind_phone", "module_user.ui.login.BindPhoneActivity", bundle("user_id", "3")},
            {"/home/main", "module_home.ui.HomeFragment", null},
            {"/shop/main", "module_shop.ui.fragmrnt.ShopListFragment", null},
            {"/user/main", "module_user.ui.main.UserFragment", null},
            {"/gold/merchant_list", "module_gold.ui.ui.merchat.MerchantListFragment", bundle("data_type", 3)},
            {"/shop/manager_category", "module_shop.ui.fragmrnt.ShopCategoryManagerFragment", null},
            {"/shop/order", "module_shop.ui.fragmrnt.ShopOrderFragment", null},
            {"/user/order_fgm", "module_user.ui.order.OrderListFragment", bundle("dataType", "payment")},
        };
        for (Object[] route : routes) {
            // A row whose class no longer exists fails here with ClassNotFoundException, before
            // any navigation.
            Class<?> cls = Class.forName("com.torvebex." + route[1]);
            // Null becomes an empty Bundle, so with() always gets one and the key check below has
            // nothing to compare.
            Bundle extras = route[2] == null ? new Bundle() : (Bundle) route[2];
            // For a fragment path navigation() returns the new instance; for an activity path the
            // started Intent is read back with next().
            Object result = ARouter.getInstance().build((String) route[0]).with(extras).navigation();
            Bundle got;
            if (Fragment.class.isAssignableFrom(cls)) {
                // The exact class is required, so a subclass of the fragment fails; the path is
                // the failure message.
                assertEquals(route[0].toString(), cls, result.getClass());
                got = ((Fragment) result).getArguments();
            } else {
                Intent intent = next();
                assertNotNull(route[0].toString(), intent);
                assertEquals(route[0].toString(), cls.getName(), intent.getComponent().getClassName());
                got = intent.getExtras();
            }
            // Only the keys the test sent are compared, using equals on the stored values, so
            // "pos" sent as int 2 must come back as Integer 2, not the String "2"; extra keys the
            // router adds are ignored.
            for (String key : extras.keySet()) assertEquals(route[0] + " " + key, extras.get(key), got.get(key));
        }
    }

    private static SplashFragment splash(MainActivity main) {
        // Returns null when no fragment holds the TAG, which the serverless test relies on;
        // casting null does not throw.
        return (SplashFragment) main.getSupportFragmentManager().findFragmentByTag(SplashFragment.Companion.getTAG());
    }

    private static Bundle bundle(String key, Object value) {
        Bundle b = new Bundle();
        // Integers go in as int and every other value is cast to String, so only these two value
        // types may appear in the table.
        if (value instanceof Integer) b.putInt(key, (Integer) value);
        else b.putString(key, (String) value);
        return b;
    }
}
