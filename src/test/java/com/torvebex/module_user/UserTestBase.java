package com.torvebex.module_user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torvebex.jindou.AppTestBase;
import com.torvebex.lib_base.manager.LoginManager;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

/** Steps the user-module tests share: server set-up over HTTP, opening screens as the app does, reading views. */
public abstract class UserTestBase extends AppTestBase {
    private static final OkHttpClient HTTP = new OkHttpClient();
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Screens stay registered on EventBus until destroyed, so each test closes what it opened. */
    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) try { c.pause().stop().destroy(); } catch (RuntimeException ignored) { }
    }

    /** Posts to the stand-in server directly (set-up that is not the job under test) and returns data. */
    static JsonElement post(String path, Object... kv) {
        JsonObject body = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) body.addProperty((String) kv[i], String.valueOf(kv[i + 1]));
        Request req = new Request.Builder().url("http://127.0.0.1:18080/index.php/api/" + path)
                .post(RequestBody.create(MediaType.get("application/json"), body.toString())).build();
        try (Response r = HTTP.newCall(req).execute()) {
            JsonObject env = JsonParser.parseString(r.body().string()).getAsJsonObject();
            assertEquals(path + ": " + env, true, env.get("code").getAsInt() <= 1);
            return env.get("data");
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** uid and token of a session, as the app sends them. */
    static Object[] as(String uid, String token, Object... kv) {
        Object[] all = new Object[kv.length + 4];
        all[0] = "uid"; all[1] = uid; all[2] = "token"; all[3] = token;
        System.arraycopy(kv, 0, all, 4, kv.length);
        return all;
    }

    static Object[] me(Object... kv) { return as(LoginManager.INSTANCE.getUserId(), LoginManager.INSTANCE.getToken(), kv); }

    /** Registers a phone over HTTP: {uid, token}. */
    static String[] account(String phone, Object... kv) {
        Object[] all = new Object[kv.length + 4];
        all[0] = "phone"; all[1] = phone; all[2] = "password"; all[3] = "123456";
        System.arraycopy(kv, 0, all, 4, kv.length);
        JsonObject d = post("user/app_reg", all).getAsJsonObject();
        return new String[]{d.get("user_id").getAsString(), d.get("token").getAsString()};
    }

    /** Makes the session a merchant with an approved store (the store application is the shop module's job). */
    static void openStore(String uid, String token) {
        post("store/apply", as(uid, token, "store_name", "好邻居", "real_name", "王五", "phone", "13900000000", "address", "科技南路1号",
                "province_id", "440000", "city_id", "440300", "region_id", "440305", "img", "http://127.0.0.1:18080/img/shop.png"));
    }

    /** A merchant's store with one item in stock: {uid, token, item_id}. */
    static String[] shopWithItem(String phone) {
        String[] shop = account(phone);
        openStore(shop[0], shop[1]);
        String cate = post("store/addCate", as(shop[0], shop[1], "name", "水果")).getAsJsonObject().get("category_id").getAsString();
        post("item/add", as(shop[0], shop[1], "category_id", cate, "name", "苹果", "price", "5", "stock_num", "100"));
        JsonElement list = post("user_store/lists", as(shop[0], shop[1])).getAsJsonObject().getAsJsonObject("list").get("data");
        return new String[]{shop[0], shop[1], list.getAsJsonArray().get(0).getAsJsonObject().get("item_id").getAsString()};
    }

    /** Balance as a paid recharge gives it: order, then the provider's notice. */
    static void recharge(String uid, String token, String price) {
        String id = post("pay/payMoney", as(uid, token, "price", price, "type", "2")).getAsJsonObject().get("order_id").getAsString();
        post("pay/notify", "out_trade_no", "R" + id);
    }

    /** Opens the activity an intent names, as Android would. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T open(Intent intent) {
        assertNotNull("no screen was started", intent);
        try {
            ActivityController<T> c = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
            opened.add(c);
            return c.setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Opens a route with its extras as a caller passing no context does. */
    <T extends Activity> T route(String path, Object... extras) {
        com.alibaba.android.arouter.facade.Postcard p = ARouter.getInstance().build(path);
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer) p.withInt((String) extras[i], (Integer) extras[i + 1]);
            else p.withString((String) extras[i], (String) extras[i + 1]);
        }
        p.navigation();
        return open(next());
    }

    /** The screen started last (ARouter starts from the application or the calling activity). */
    static Intent next() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Clicks a view and opens the screen that click starts. */
    <T extends Activity> T openBy(View v) {
        click(v);
        return open(next());
    }

    /** The user page (/user/main) hosted in an activity, after it fetched and cached the user info. */
    Fragment userPage() {
        ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class);
        opened.add(c);
        FragmentActivity host = c.setup().get();
        Fragment page = (Fragment) ARouter.getInstance().build("/user/main").navigation();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        waitFor(() -> text(page.requireView(), R.id.tv_user_Invitation_code).contains("JD"));
        return page;
    }

    /** Clicks after moving the clock past clickWithTrigger's 500 ms guard. */
    static void click(View v) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        v.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static String text(View root, int id) { return ((TextView) root.findViewById(id)).getText().toString(); }

    static String text(Activity a, int id) { return text(a.getWindow().getDecorView(), id); }

    @SuppressWarnings("unchecked")
    static <T> List<T> rows(RecyclerView rv) { return ((BaseQuickAdapter<T, ?>) rv.getAdapter()).getData(); }

    /** The row view at a position, scrolled into view and laid out. */
    static View row(RecyclerView rv, int position) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }
}
