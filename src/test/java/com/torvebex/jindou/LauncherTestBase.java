package com.torvebex.jindou;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torvebex.jindou.main.MainActivity;
import com.torvebex.jindou.splash.SplashFragment;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/** Starts the app as its launcher does; RxJava's timers (splash countdown, gold list polling) run on a test clock. */
public abstract class LauncherTestBase extends AppTestBase {
    protected final TestScheduler clock = new TestScheduler();

    @Before
    public void useTestClock() {
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        setLocation(30.5, 114.3);
    }

    @After
    public void resetClock() {
        RxJavaPlugins.reset();
    }

    /** The launcher activity, once its splash is up (or the splash request has failed). */
    protected MainActivity launch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.getMViewModel().getSplashBean().getValue() != null);
        clock.triggerActions();
        idle();
        return main;
    }

    /** Launches and lets the splash count down to its end (and the gold list poll once). */
    protected MainActivity launchPastSplash() {
        MainActivity main = launch();
        tick(6);
        return main;
    }

    protected void tick(int seconds) {
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS);
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks as a user would, a second after the last click (clickWithTrigger drops faster ones). */
    protected static void click(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
        idle();
    }

    /** The activity the app started last (from the application context), opened from its intent. */
    protected static <T extends Activity> T opened(Class<T> cls) {
        return open(cls, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Calls the server as another client would (for data that is not the job under test); returns its data. */
    protected static JsonElement post(String path, String... kv) {
        try {
            JsonObject body = new JsonObject();
            for (int i = 0; i < kv.length; i += 2) body.addProperty(kv[i], kv[i + 1]);
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/index.php/api/" + path).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            JsonObject answer = JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
            assertEquals(path + " " + answer, true, answer.get("code").getAsInt() <= 1);
            return answer.get("data");
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** A merchant registered where the device is, with a store and `packets` gold beans of 2 yuan in 2 shares each; its login. */
    protected static JsonObject merchant(String phone, int packets) {
        JsonObject login = post("user/app_reg", "phone", phone, "password", "pw123456", "latitude", "30.5", "longitude", "114.3").getAsJsonObject();
        String uid = login.get("user_id").getAsString(), token = login.get("token").getAsString();
        post("store/apply", "uid", uid, "token", token, "store_name", "金豆小店", "real_name", "张三", "phone", phone, "address", "中山路1号",
                "province_id", "420000", "city_id", "420100", "region_id", "420111", "img", "http://127.0.0.1/shop.png");
        String order = post("pay/payMoney", "uid", uid, "token", token, "price", "20", "type", "1").getAsJsonObject().get("order_id").getAsString();
        post("pay/notify", "out_trade_no", "R" + order);
        for (int i = 0; i < packets; i++) post("packet/sendPacket", "uid", uid, "token", token, "price", "2", "num", "2", "range", "1", "type", "1");
        return login;
    }

    protected static SplashFragment splash(MainActivity main) {
        return (SplashFragment) main.getSupportFragmentManager().findFragmentByTag(SplashFragment.Companion.getTAG());
    }
}
