package com.torvebex.module_gold;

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
import com.torvebex.jindou.AppTestBase;
import com.torvebex.jindou.main.MainActivity;
import com.torvebex.lib_base.bean.UserInfoBean;
import com.torvebex.lib_base.manager.LoginManager;
import com.torvebex.module_user.model.LoginViewModel;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/** Shared steps of the gold tests: RxJava timers on a test clock, users and merchants, the launcher, clicks. */
public abstract class GoldTestBase extends AppTestBase {
    protected static final double LAT = 23.1375, LNG = 113.326;
    protected static final String IMG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";
    protected final TestScheduler clock = new TestScheduler();

    @Before
    public void useTestClock() {
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        setLocation(LAT, LNG);
    }

    /** Also drops the screens this test left subscribed to the app's event bus. */
    @After
    public void resetClockAndBus() throws ReflectiveOperationException {
        RxJavaPlugins.reset();
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Registers and logs in; with money, a merchant: store approved at LAT/LNG and a recharge paid by the provider's notice. */
    protected static UserInfoBean user(String phone, double money) {
        registerAndLogin(phone, "123456");
        UserInfoBean u = info();
        if (money > 0) {
            post("store/apply", u, "store_name", "金豆小店", "real_name", "张三", "phone", phone, "address", "天河路1号",
                    "province_id", "440000", "city_id", "440100", "region_id", "440106", "img", IMG, "latitude", LAT, "longitude", LNG);
            String order = post("pay/payMoney", u, "price", money, "type", 2).get("order_id").getAsString();
            post("pay/notify", null, "out_trade_no", "R" + order);
        }
        u = info();
        LoginManager.INSTANCE.saveUserInfo(u);
        return u;
    }

    /** The logged-in user's info, as the login screen fetches it. */
    protected static UserInfoBean info() {
        LoginViewModel vm = new LoginViewModel();
        vm.getUserInfo();
        return answer(vm.getUserInfoBean()).getData();
    }

    /** Posts to the stand-in server as the user (or as the payment provider when null); returns the answer's data. */
    protected static JsonObject post(String path, UserInfoBean as, Object... kv) {
        JsonObject body = new JsonObject();
        if (as != null) {
            body.addProperty("uid", "" + as.getUser_id());
            body.addProperty("token", as.getToken());
        }
        for (int i = 0; i < kv.length; i += 2) body.addProperty((String) kv[i], String.valueOf(kv[i + 1]));
        Request request = new Request.Builder().url("http://127.0.0.1:18080/index.php/api/" + path)
                .post(RequestBody.create(body.toString(), MediaType.get("application/json"))).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject answer = JsonParser.parseString(response.body().string()).getAsJsonObject();
            assertEquals(answer.toString(), 0, answer.get("code").getAsInt() & ~1);
            JsonElement data = answer.get("data");
            return data.isJsonObject() ? data.getAsJsonObject() : null;
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Sends a packet over HTTP as a merchant at LAT/LNG. */
    protected static void sendPacket(UserInfoBean merchant, String type, int num, double price, String command) {
        post("packet/sendPacket", merchant, "type", type, "num", num, "price", price, "range", 1, "command", command,
                "content", "新年快乐", "displayContent", "祝福语", "images", IMG, "latitude", LAT, "longitude", LNG);
    }

    protected MainActivity launch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** Lets the test clock run: RxJava's timers fire, their answers reach the main looper. */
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

    /** The activity the app started next from the application context, opened from its intent. */
    protected static <T extends Activity> T opened(Class<T> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
