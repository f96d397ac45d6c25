package com.torvebex.module_shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torvebex.jindou.AppTestBase;
import com.torvebex.jindou.main.MainActivity;
import com.torvebex.module_shop.ui.ShopBackStageActivity;
import com.torvebex.module_user.bean.LoginBean;
import com.torvebex.module_user.ui.main.UserFragment;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

/** Steps the shop tests share: clicks, started screens, list rows, the image picker, setup calls. */
public abstract class ShopTestBase extends AppTestBase {
    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    /** A tap a second after any earlier one (clickWithTrigger drops taps within 500 ms); runs what it posted. */
    static void click(View v) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        v.performClick();
        waitFor(() -> true);
    }

    /** Waits for this toast (answers come from OkHttp's threads). */
    static void toast(String expected) {
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    static void type(View v, String s) {
        ((TextView) v).setText(s);
    }

    static final Map<Activity, ActivityController<?>> screens = new HashMap<>();

    /** The started screen of this class (once started: answers may be on their way), built as the system would. */
    static <T extends Activity> T open(Class<T> cls) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) found[0] = i;
            return found[0] != null;
        });
        ActivityController<T> c = Robolectric.buildActivity(cls, found[0]).setup();
        screens.put(c.get(), c);
        return c.get();
    }

    /** Leaves a screen for good, as the back key would. */
    static void close(Activity a) {
        screens.remove(a).pause().stop().destroy();
    }

    /** No screen of one test may hear the next test's events. */
    @After
    public void closeScreens() {
        for (Activity a : new ArrayList<>(screens.keySet())) close(a);
    }

    /** The row at pos, after a layout pass. */
    static View row(RecyclerView rv, int pos) {
        waitFor(() -> rv.getAdapter().getItemCount() > pos);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    static <V extends View> List<V> views(View root, Class<V> cls) {
        List<V> out = new ArrayList<>();
        if (cls.isInstance(root)) out.add(cls.cast(root));
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(views(((ViewGroup) root).getChildAt(i), cls));
        return out;
    }

    static View dialogView(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** The fragment of this class (and data_type/dataType argument, if given) anywhere under fm. */
    static <F extends Fragment> F fragment(FragmentManager fm, Class<F> cls, Object arg) {
        for (Fragment f : fm.getFragments()) {
            Object a = f.getArguments() == null ? null : f.getArguments().get(arg instanceof Integer ? "data_type" : "dataType");
            if (cls.isInstance(f) && (arg == null || arg.equals(a))) return cls.cast(f);
            F in = f.isAdded() ? fragment(f.getChildFragmentManager(), cls, arg) : null;
            if (in != null) return in;
        }
        return null;
    }

    static <F extends Fragment> F fragment(FragmentActivity a, Class<F> cls, Object arg) {
        waitFor(() -> fragment(a.getSupportFragmentManager(), cls, arg) != null);
        return fragment(a.getSupportFragmentManager(), cls, arg);
    }

    /** The launcher, with the location permission granted. */
    static MainActivity launch() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        screens.put(c.get(), c);
        return c.get();
    }

    /** Taps the user page's merchant entry once the user's info has arrived. */
    static void merchantEntry() {
        MainActivity main = launch();
        UserFragment user = fragment(main, UserFragment.class, null);
        waitFor(() -> user.getUserInfo() != null);
        click(user.getView().findViewById(R.id.ll_user_service_zsrz));
        close(main);
    }

    /** Picks the test's PNG through the Boxing replacement, answering its content request. */
    static void pick(Activity host, View trigger) throws IOException {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            out.write(Base64.getDecoder().decode(PNG));
        }
        click(trigger);
        ShadowActivity.IntentForResult box = shadowOf(host).getNextStartedActivityForResult();
        ShadowActivity picker = shadowOf(Robolectric.buildActivity(BoxingActivity.class, box.intent).setup().get());
        Intent get = picker.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        picker.receiveResult(get, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        shadowOf(host).receiveResult(box.intent, picker.getResultCode(), picker.getResultIntent());
        waitFor(() -> true);
    }

    /** Chooses province, city and county by position in the region picker and confirms. */
    static void pickRegion(View trigger, int... at) {
        click(trigger);
        Dialog d = ShadowDialog.getLatestDialog();
        List<ListView> lists = views(d.getWindow().getDecorView(), ListView.class);
        waitFor(() -> !lists.get(0).getAdapter().isEmpty());
        for (int i = 0; i < 3; i++) lists.get(i).performItemClick(null, at[i], at[i]);
        for (TextView t : views(d.getWindow().getDecorView(), TextView.class)) if (text(t).equals("确定")) click(t);
    }

    /** A user whose store the server approved (at 深圳科技园, 南山区); the session is theirs. */
    static LoginBean approvedStore(String phone) {
        LoginBean me = registerAndLogin(phone, "123456");
        api("store/apply", "uid", me.getUser_id(), "token", me.getToken(), "store_name", "好味小店", "real_name", "李四",
                "phone", phone, "address", "深圳市南山区科技南路", "province_id", "440000", "city_id", "440300", "region_id", "440305",
                "latitude", "22.5405", "longitude", "113.953", "image", PNG);
        return me;
    }

    /** The back stage, opened from the user page's merchant entry. */
    static ShopBackStageActivity backStage() {
        merchantEntry();
        return open(ShopBackStageActivity.class);
    }

    /** A direct call to the stand-in server (setting up data that is not the job under test); returns data. */
    static JsonObject api(String path, Object... kv) {
        Map<String, Object> body = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) body.put((String) kv[i], kv[i + 1]);
        Request req = new Request.Builder().url("http://127.0.0.1:" + StubServer.DEFAULT_PORT + "/index.php/api/" + path)
                .post(RequestBody.create(new Gson().toJson(body), MediaType.get("application/json"))).build();
        try (Response r = new OkHttpClient().newCall(req).execute()) {
            JsonObject o = JsonParser.parseString(r.body().string()).getAsJsonObject();
            assertEquals(o.toString(), 0, o.get("code").getAsInt());
            return o.get("data").isJsonObject() ? o.getAsJsonObject("data") : o;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
