/*
 * Checks shared helpers of the base library directly: number formatting, the location cache,
 * delayed keyboard showing, the pinyin trie and formatter, map navigation and the login session.
 * The test subscribes itself to the default EventBus only around reLogin and counts logouts in a
 * field. The activities started beforehand show which screens reLogin closes.
 */
package com.torvebex.lib_base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.EditText;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import com.torvebex.jindou.AppTestBase;
import com.torvebex.jindou.main.MainActivity;
import com.torvebex.lib_base.bean.UserInfoBean;
import com.torvebex.lib_base.event.LogoutEvent;
import com.torvebex.lib_base.manager.LocationManager;
import com.torvebex.lib_base.manager.LoginManager;
import com.torvebex.lib_base.utils.ActivityExtKt;
import com.torvebex.lib_base.utils.MapUtils;
import com.torvebex.lib_base.utils.MathUtils;
import com.torvebex.lib_base.utils.chinese.Trie;
import com.torvebex.lib_base.utils.chinese.pinyin.*;
import com.torvebex.module_user.ui.login.LoginActivity;
import com.torvebex.module_user.ui.login.RegisterActivity;
import com.tencent.map.geolocation.TencentLocation;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class UtilsTest extends AppTestBase {
    /**
     * Counts LogoutEvents while registered; EventBus delivers on the posting thread by default, so
     * the count is final when reLogin returns.
     */
    private int logouts;

    @Subscribe
    public void onLogout(LogoutEvent e) {
        logouts++;
    }

    @Test
    public void mathAsTheShopCallsIt() {
        // 3 × 19.9 comes back as a float and then formats to two decimals, keeping the trailing
        // zero.
        float total = MathUtils.doubleMultiply(3, MathUtils.parseDouble("19.9"));
        assertEquals("59.70", MathUtils.roundOneReturnString(total, 2));
        // 0.101 gives 0.11, so any remainder past the second decimal rounds up.
        assertEquals("0.11", MathUtils.roundOneReturnString(0.101f, 2));
        // Unparseable text yields 0 instead of throwing.
        assertEquals(0, MathUtils.parseDouble("abc"), 0);
        assertEquals(7, MathUtils.parseInt(" 7", 7));
        // Rounds half up on the decimal digits: 2.675 becomes 2.68, although the nearest double to
        // 2.675 lies just below it.
        assertEquals("2.68", MathUtils.getFormat("2.675", 2));
        // 3 × 0.335 = 1.005 rounds to 1.01, and 3 × 0.1 shows as 0.30 rather than a long binary
        // remainder.
        assertEquals("1.01", MathUtils.doubleMultiplyRoundTwo(3, 0.335));
        assertEquals("0.30", MathUtils.doubleMultiplyRoundTwo(3, 0.1));
        assertEquals(0.1f, MathUtils.roundReturnFloatCeiling(0.1f, 1), 0);
        assertEquals(0.33333334f, MathUtils.doubleChu(1, 3), 0);
        // 1/3 prints with full double precision, but 1/4 prints without padding zeros.
        assertEquals("0.3333333333333333", MathUtils.floatChu("1", "3"));
        assertEquals("0.25", MathUtils.floatChu("1", "4"));
        Set<Integer> drawn = new HashSet<>();
        // 200 draws from 0 to 1 must hit both ends, so the upper bound is inclusive; the chance of
        // missing one is 2 in 2^200.
        for (int i = 0; i < 200; i++) drawn.add(MathUtils.getRandom(0, 1));
        assertEquals(new HashSet<>(Arrays.asList(0, 1)), drawn);
    }

    /** A failed fix (error code, null location) keeps the last good position. */
    @Test
    public void failedFixKeepsTheLastLocation() {
        TencentLocation fix = at(30.5, "430000");
        // Error code 0 marks a good fix, which becomes the cached location.
        LocationManager.INSTANCE.onLocationChanged(fix, 0, "ok");
        // Both failures, a null location and a non-null one with code 404, leave the latitude, the
        // city code and the location object unchanged.
        LocationManager.INSTANCE.onLocationChanged(null, 404, "no location");
        LocationManager.INSTANCE.onLocationChanged(at(0, ""), 404, "no location");
        assertEquals(30.5, LocationManager.INSTANCE.getLAT(), 0);
        assertEquals("430000", LocationManager.INSTANCE.getCODE());
        assertSame(fix, LocationManager.INSTANCE.getMLocation());
    }

    /** A fragment that leaves within the keyboard's 100 ms delay. */
    @Test
    public void fragmentShowInputAfterTheFragmentLeft() {
        AppCompatActivity a = show(Robolectric.buildActivity(AppCompatActivity.class));
        Fragment f = new Fragment();
        a.getSupportFragmentManager().beginTransaction().add(f, null).commitNow();
        EditText field = new EditText(a);
        a.setContentView(field);
        // Asks for the keyboard, which comes after a 100 ms delay; the fragment is removed before
        // then.
        ActivityExtKt.showInput(f, field);
        a.getSupportFragmentManager().beginTransaction().remove(f).commitNow();
        // Exactly 100 ms runs the delayed step; the field must still end up focused, and nothing
        // may throw for the detached fragment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(field.isFocused());
    }

    private static TencentLocation at(double latitude, String cityCode) {
        // Latitude is reused as longitude, and city and district are empty, since only latitude
        // and city code are checked.
        return new TencentLocation() {
            public double getLatitude() { return latitude; }
            public double getLongitude() { return latitude; }
            public String getCity() { return ""; }
            public String getDistrict() { return ""; }
            public String getCityCode() { return cityCode; }
        };
    }

    @Test
    public void trieFindsLongestPrefix() {
        Trie<Integer> trie = new Trie<>();
        trie.add("zhong", 1);
        trie.add("zhongguo", 2);
        trie.add("", 3);
        // The longest stored key wins: zhongguo (2) over zhong (1).
        assertEquals(2, (int) trie.bestMatch("zhongguoren".toCharArray(), 0).getValue());
        // Matching starts at the offset, skipping the leading x.
        assertEquals(1, (int) trie.bestMatch("xzhongxin".toCharArray(), 1).getValue());
        // No whole key fits within zhon, and the entry stored under "" is not returned as a match.
        assertNull(trie.bestMatch("zhon".toCharArray(), 0));
        // match returns the node for a stored prefix; zhon is only a prefix of zhong, so its node
        // is not a leaf.
        assertFalse(trie.match("zhon".toCharArray(), 0, 4).isLeaf());
        // Returns null once the path leaves the trie.
        assertNull(trie.match("zha".toCharArray(), 0, 3));
    }

    @Test
    public void pinyinByCaseToneAndYu() {
        // The input uses a trailing tone digit and u: for ü; uppercase keeps the digit.
        assertEquals("ZHONG1", fmt("zhong1", ToneType.WITH_TONE_NUMBER, YuCharType.WITH_U_AND_COLON, CaseType.UPPERCASE));
        assertEquals("Zhong", fmt("zhong1", ToneType.WITHOUT_TONE, YuCharType.WITH_V, CaseType.CAPITALIZE));
        // Abbreviation keeps only the first letter.
        assertEquals("z", fmt("zhong1", ToneType.WITH_ABBR, YuCharType.WITH_V, CaseType.LOWERCASE));
        assertEquals("dōu", fmt("dou1", ToneType.WITH_TONE_MARK, YuCharType.WITH_U_UNICODE, CaseType.LOWERCASE));
        assertEquals("hǎo", fmt("hao3", ToneType.WITH_TONE_MARK, YuCharType.WITH_U_UNICODE, CaseType.LOWERCASE));
        // With a tone mark, ü is written as ǜ even when WITH_V is asked for; without a tone, the
        // yu type decides between v, ü and u:.
        assertEquals("lǜ", fmt("lu:4", ToneType.WITH_TONE_MARK, YuCharType.WITH_V, CaseType.LOWERCASE));
        assertEquals("lv", fmt("lu:4", ToneType.WITHOUT_TONE, YuCharType.WITH_V, CaseType.LOWERCASE));
        assertEquals("lü", fmt("lu:4", ToneType.WITHOUT_TONE, YuCharType.WITH_U_UNICODE, CaseType.LOWERCASE));
        assertEquals("lu:", fmt("lu:4", ToneType.WITHOUT_TONE, YuCharType.WITH_U_AND_COLON, CaseType.LOWERCASE));
    }

    private static String fmt(String py, ToneType t, YuCharType y, CaseType c) {
        return PinyinFormatter.formatPinyin(py, new PinyinFormat(t, y, c));
    }

    @Test
    public void navigationPrefersAmapElseOpensStore() {
        Activity activity = show(Robolectric.buildActivity(AppCompatActivity.class));
        // With no map app installed, a toast appears and then the store page for com.tencent.map
        // opens.
        MapUtils.startNavigation(activity, 30.5, 114.3, "光谷店");
        assertEquals("您尚未安装地图", ShadowToast.getTextOfLatestToast());
        assertEquals("market://details?id=com.tencent.map", shadowOf(activity).getNextStartedActivity().getDataString());

        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        amap.applicationInfo = new ApplicationInfo();
        amap.applicationInfo.packageName = amap.packageName;
        // Installing a package named com.autonavi.minimap is enough for it to be preferred.
        shadowOf(activity.getPackageManager()).installPackage(amap);
        MapUtils.startNavigation(activity, 30.5, 114.3, "光谷店");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", intent.getPackage());
        // The coordinates go in unchanged, and the name is percent-encoded UTF-8.
        assertEquals("androidamap://route?sourceApplication=amap&dlat=30.5&dlon=114.3&dname=%E5%85%89%E8%B0%B7%E5%BA%97&dev=0&t=0", intent.getDataString());
    }

    @Test
    public void loginSessionAndReLoginFinishesRange() {
        // Stores user id and token only; user info stays empty until saveUserInfo is called.
        LoginManager.INSTANCE.saveLoginInfo("7", "tok");
        // getUserInfo still returns a bean to fill, even with no saved info.
        UserInfoBean info = LoginManager.INSTANCE.getUserInfo();
        assertFalse(LoginManager.INSTANCE.isHaveUserInfo());
        info.setStore_id("9");
        info.setUsername("张三");
        LoginManager.INSTANCE.saveUserInfo(info);
        assertEquals("7", LoginManager.INSTANCE.getUserId());
        assertTrue(LoginManager.INSTANCE.isLogin());
        assertEquals("9", LoginManager.INSTANCE.getStoreId());
        assertEquals("张三", LoginManager.INSTANCE.getUserInfo().getUsername());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity main = show(Robolectric.buildActivity(MainActivity.class));
        Activity login = show(Robolectric.buildActivity(LoginActivity.class));
        Activity register = show(Robolectric.buildActivity(RegisterActivity.class));
        // Registered only around reLogin; the finally keeps a failure from leaving the test
        // registered on the shared default bus.
        EventBus.getDefault().register(this);
        try {
            LoginManager.INSTANCE.reLogin();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // One LogoutEvent, the session cleared to an empty id, and the login and register screens
        // finishing while the main screen stays.
        assertEquals(1, logouts);
        assertFalse(LoginManager.INSTANCE.isLogin());
        assertEquals("", LoginManager.INSTANCE.getUserId());
        assertFalse(LoginManager.INSTANCE.isHaveUserInfo());
        assertTrue(register.isFinishing());
        assertTrue(login.isFinishing());
        assertFalse(main.isFinishing());
    }
}
