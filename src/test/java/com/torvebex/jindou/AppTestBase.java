/*
 * Base for Robolectric tests that drive the app's screens against a fresh StubServer for each
 * test. Before each test it starts the server, points ARouter's context at this test's
 * application, routes RxJava's computation scheduler to the test clock and sets a device position.
 * After each test it stops the server, resets RxJava and destroys every screen still held in
 * screens. Screens enter that map through show, opened and rotate and leave it through close, so
 * their EventBus subscriptions end with the test. Answers from OkHttp threads are awaited by
 * polling the main looper in waitFor, and set-up data goes straight to the server through post.
 */
package com.torvebex.jindou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torvebex.jindou.main.MainActivity;
import com.torvebex.lib_base.manager.LoginManager;
import com.torvebex.lib_base.mvvm.state.Resource;
import com.torvebex.lib_base.mvvm.state.Status;
import com.torvebex.module_user.bean.LoginBean;
import com.torvebex.module_user.bean.PostRegisterBean;
import com.torvebex.module_user.model.LoginViewModel;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

/**
 * Starts a fresh stand-in server for each test, runs RxJava's timers (splash countdown, gold list polling) on a
 * test clock, and offers the steps job tests share: screens opened as the system opens them, clicks, set-up calls.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** A 1×1 PNG. */
    public static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";
    /**
     * One client shared by every post call in the JVM.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();
    /** The screens a test opened; they stay on the app's event bus until destroyed. */
    protected static final Map<Activity, ActivityController<?>> screens = new HashMap<>();
    /**
     * Installed as the computation scheduler in startServer; its time moves only through tick or
     * triggerActions.
     */
    protected final TestScheduler clock = new TestScheduler();
    /**
     * A new server for each test, stopped in stopServer.
     */
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // A fixed port, the same one post builds its URLs with.
        server = StubServer.start(StubServer.DEFAULT_PORT);
        // ARouter initialises once per JVM: point it at this test's application.
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        // The field is private and static, so it must be made accessible and then set with a null
        // target.
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
        // Every request for a computation scheduler gets clock until the reset in stopServer.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        // Every test starts at this position; a test can move it with setLocation.
        setLocation(30.5, 114.3);
    }

    @After
    public void stopServer() {
        server.stop();
        // Removes the scheduler handler installed in startServer.
        RxJavaPlugins.reset();
        // The keys are copied first, because close removes entries from screens while the loop
        // runs.
        for (Activity a : new ArrayList<>(screens.keySet())) close(a);
    }

    /** Runs the main looper until the condition holds: answers come from OkHttp's threads. */
    public static void waitFor(BooleanSupplier condition) {
        // A ten-second deadline measured in wall-clock time.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idles first, so work posted to the main looper runs before the condition is checked.
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            try {
                // A short pause between polls lets OkHttp's threads deliver.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for a view model's answer (success or error) and returns it. */
    public static <T> Resource<T> answer(LiveData<Resource<T>> data) {
        // LOADING counts as no answer yet; both SUCCESS and error statuses end the wait.
        waitFor(() -> data.getValue() != null && data.getValue().getStatus() != Status.LOADING);
        return data.getValue();
    }

    /** Registers the phone (password 123456), then logs in through LoginViewModel and keeps the session as the login screen does. */
    public static LoginBean registerAndLogin(String phone) {
        LoginViewModel vm = new LoginViewModel();
        // Uses the app's own register request on a fresh view model, with no screen involved.
        vm.register(new PostRegisterBean("123456", phone, "", "", "0", "0", ""));
        assertEquals(Status.SUCCESS, answer(vm.getLoginBean()).getStatus());
        // Clears the register answer; otherwise answer would return it at once instead of waiting
        // for the login.
        vm.getLoginBean().setValue(null);
        vm.login(phone, "123456");
        return login(answer(vm.getLoginBean()).getData());
    }

    public static LoginBean login(LoginBean bean) {
        // The same LoginManager call LoginActivity makes after a login that has a token.
        LoginManager.INSTANCE.saveLoginInfo(bean.getUser_id(), bean.getToken());
        return bean;
    }

    /** Gives the device a last known position, which the location stand-in reports. */
    public static void setLocation(double latitude, double longitude) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The fix is stamped with the current time, and the GPS provider is enabled before the fix
        // is simulated.
        location.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(location);
    }

    public static void idle() {
        // Runs the tasks queued on the main looper that are due now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the test clock run: RxJava's timers fire, their work reaches the main looper. */
    public void tick(int seconds) {
        // Fires every RxJava action due within the given seconds: tick(6) runs actions due up to
        // six seconds ahead. idle then runs whatever they posted.
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS);
        idle();
    }

    /** Clicks as a user would, a second after the last click (clickWithTrigger drops faster ones). */
    public static void click(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // performClick runs the listener at once; idle then runs anything it posted, such as
        // navigation.
        view.performClick();
        idle();
    }

    /**
     * Sets the text directly, with no key events; the view must be a TextView, such as an
     * EditText.
     */
    public static void type(View view, String text) {
        ((TextView) view).setText(text);
    }

    /**
     * Throws if the id is missing or the view is not a TextView.
     */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        // Searches the whole window, including views outside the content layout.
        return text(a.getWindow().getDecorView(), id);
    }

    /** Waits for this toast (answers come from OkHttp's threads). */
    public static void toast(String expected) {
        // Only the latest toast is compared, so a later toast that replaces the expected one makes
        // the wait time out.
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Answers the permission prompt the screen opened last as the user would; the system hands the answer back. */
    public static void answerPermission(Activity a, boolean allow) {
        // The prompt appears as a started activity with the permission request action; any other
        // next intent fails the test.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next().getAction());
        // The same prompt, read from the for-result queue, provides the intent that the answer is
        // matched against.
        ShadowActivity.IntentForResult prompt = shadowOf(a).getNextStartedActivityForResult();
        String[] asked = prompt.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // Granting on the application makes later permission checks pass, as a real grant would; a
        // denial grants nothing.
        if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        int[] results = new int[asked.length];
        // One result for each permission asked, all the same: two permissions asked with allow
        // false give two PERMISSION_DENIED entries.
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // The answer carries the names and results under the platform's permission extras, just as
        // the system prompt returns them.
        shadowOf(a).receiveResult(prompt.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        idle();
    }

    /** The latest dialog's views. */
    public static View dialog() {
        // Throws if no dialog has been shown yet.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The launcher with the location permission granted, once its splash is up (or the splash request has failed). */
    public MainActivity launch() {
        // Granted before the screen is built, so the launcher starts with the permission already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = show(Robolectric.buildActivity(MainActivity.class));
        // Any splash answer counts, success or failure; the wait only needs the value to be set.
        waitFor(() -> main.getMViewModel().getSplashBean().getValue() != null);
        // Runs the actions already due on the test clock without moving it, so zero-delay work
        // starts.
        clock.triggerActions();
        idle();
        return main;
    }

    /** Launches and lets the splash count down to its end (and the gold list poll once). */
    public MainActivity launchPastSplash() {
        MainActivity main = launch();
        // Six seconds on the test clock.
        tick(6);
        return main;
    }

    /** Starts a built screen as the system would. */
    public static <T extends Activity> T show(ActivityController<T> screen) {
        // Recorded so that stopServer closes the screen if the test does not.
        screens.put(screen.get(), screen);
        // setup takes the activity through create, start, resume and visible.
        return screen.setup().get();
    }

    /** The screen as the system builds it again on rotation, its view models kept. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T rotate(T a) {
        // The old instance's entry is dropped, and the rebuilt instance is stored under the same
        // controller.
        ActivityController<?> screen = screens.remove(a);
        T again = (T) screen.recreate().get();
        screens.put(again, screen);
        return again;
    }

    /** Pulls a list's SwipeRefreshLayout down as a user would. */
    public static SwipeRefreshLayout pullToRefresh(View list) throws ReflectiveOperationException {
        // The list must sit directly inside the SwipeRefreshLayout; otherwise the cast throws.
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) list.getParent();
        // The listener is private, so it is read by reflection.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Set first, so the spinner is on when the listener runs, as after a real pull; a test can
        // then check that the screen turns it off.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        return refresh;
    }

    /** Leaves a screen for good, as the back key would. */
    public static void close(Activity a) {
        // remove returns the controller; an activity not in screens gives null, and the call
        // throws.
        screens.remove(a).pause().stop().destroy();
    }

    /** The intent the app started next (ARouter starts from the application or the calling screen), or null. */
    public static Intent next() {
        // Idles first, so navigation posted to the looper has already started its activity.
        idle();
        // The intent is consumed, so each started activity is returned only once.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The screen the app started next (maybe once an answer arrived), which must be of this class, opened from its intent. */
    public static <T extends Activity> T opened(Class<T> cls) {
        // peek does not consume, so the intent is still there for next.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = next();
        // A different next screen fails the test instead of being built.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Built from the real intent, so extras such as user_id reach the screen.
        return show(Robolectric.buildActivity(cls, intent));
    }

    /** The fragment of this class (and data_type/dataType argument, if given) anywhere in the screen, once there. */
    public static <F extends Fragment> F fragment(FragmentActivity a, Class<F> cls, Object arg) {
        // Fragments may be added after the screen is up, so this waits for one to appear.
        waitFor(() -> find(a.getSupportFragmentManager(), cls, arg) != null);
        return find(a.getSupportFragmentManager(), cls, arg);
    }

    private static <F extends Fragment> F find(FragmentManager fm, Class<F> cls, Object arg) {
        for (Fragment f : fm.getFragments()) {
            // The key depends on the argument's type: an Integer is looked up under data_type,
            // anything else under dataType. Passing 3 matches an IntegralListFragment whose
            // data_type is 3.
            Object a = f.getArguments() == null ? null : f.getArguments().get(arg instanceof Integer ? "data_type" : "dataType");
            // Without arg the first fragment of the class matches; with arg the stored value must
            // be equal, so a Long 3 never matches an int 3.
            if (cls.isInstance(f) && (arg == null || arg.equals(a))) return cls.cast(f);
            // Searches inside added fragments only, depth first.
            F in = f.isAdded() ? find(f.getChildFragmentManager(), cls, arg) : null;
            if (in != null) return in;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> rows(RecyclerView rv) {
        // The adapter must be a BaseQuickAdapter; its data list is returned.
        return ((BaseQuickAdapter<T, ?>) rv.getAdapter()).getData();
    }

    /** The row view at a position, once there, scrolled into view and laid out. */
    public static View row(RecyclerView rv, int position) {
        // Waits until the adapter holds more items than position; position 2 needs three items.
        waitFor(() -> rv.getAdapter().getItemCount() > position);
        rv.scrollToPosition(position);
        // Measured and laid out at a fixed 1080×6000 so the holder exists; without a layout,
        // findViewHolderForAdapterPosition can return null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    public static <V extends View> List<V> views(View root, Class<V> cls) {
        List<V> out = new ArrayList<>();
        // Collects the root first, then each child in order, depth first.
        if (cls.isInstance(root)) out.add(cls.cast(root));
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(views(((ViewGroup) root).getChildAt(i), cls));
        return out;
    }

    /** Picks a PNG through the image picker (Boxing's stand-in asks the platform's content picker); returns the file. */
    public static File pick(Activity host, View trigger) throws IOException {
        // A temporary file in the app's cache directory, with the PNG bytes written into it.
        File png = File.createTempFile("pick", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        Files.write(png.toPath(), Base64.getDecoder().decode(PNG));
        click(trigger);
        // The host started the picker for a result; that intent is used to build the
        // BoxingActivity.
        ShadowActivity.IntentForResult box = shadowOf(host).getNextStartedActivityForResult();
        BoxingActivity boxing = Robolectric.buildActivity(BoxingActivity.class, box.intent).setup().get();
        ShadowActivity picker = shadowOf(boxing);
        Intent get = picker.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        // Returns the file's URI as the content pick.
        picker.receiveResult(get, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertTrue(boxing.isFinishing());
        // The picker's result code and intent are handed to the host, just as the system returns a
        // finished activity's result.
        shadowOf(host).receiveResult(box.intent, picker.getResultCode(), picker.getResultIntent());
        idle();
        return png;
    }

    /** Chooses province, city and county by position in the region picker and confirms. */
    public static void pickRegion(View trigger, int... at) {
        // The picker must open as a dialog; the latest dialog is used.
        click(trigger);
        Dialog d = ShadowDialog.getLatestDialog();
        List<ListView> lists = views(d.getWindow().getDecorView(), ListView.class);
        // The first list fills later, so the clicks wait for it.
        waitFor(() -> !lists.get(0).getAdapter().isEmpty());
        // at needs at least three positions, one for each list; any further ones are unused.
        for (int i = 0; i < 3; i++) lists.get(i).performItemClick(null, at[i], at[i]);
        // Confirms by clicking every TextView labelled 确定.
        for (TextView t : views(d.getWindow().getDecorView(), TextView.class)) if (t.getText().toString().equals("确定")) click(t);
    }

    /** Calls the server as another client would (set-up that is not the job under test); its data, or the whole answer if data is no object. */
    public static JsonObject post(String path, Object... kv) {
        JsonObject body = new JsonObject();
        // kv alternates keys and values, and each value becomes a JSON string, so 100 is sent as
        // "100"; an odd count throws.
        for (int i = 0; i < kv.length; i += 2) body.addProperty((String) kv[i], String.valueOf(kv[i + 1]));
        // Every call uses the same path prefix on the server's default port.
        Request req = new Request.Builder().url("http://127.0.0.1:" + StubServer.DEFAULT_PORT + "/index.php/api/" + path)
                .post(RequestBody.create(body.toString(), MediaType.get("application/json"))).build();
        try (Response r = HTTP.newCall(req).execute()) {
            JsonObject answer = JsonParser.parseString(r.body().string()).getAsJsonObject();
            // Accepts code 0 or 1: 1 & ~1 is 0, while 2 & ~1 is 2 and fails with the path and the
            // answer in the message.
            assertEquals(path + " " + answer, 0, answer.get("code").getAsInt() & ~1);
            // Returns data when it is a JSON object; otherwise returns the whole answer, code
            // included.
            return answer.get("data") instanceof JsonObject ? answer.getAsJsonObject("data") : answer;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static Object[] join(Object[]... parts) {
        // Concatenates the arrays in order: [a, b] and [c] give [a, b, c].
        return Stream.of(parts).flatMap(Arrays::stream).toArray();
    }

    /** A request's fields as this user sends them. */
    public static Object[] as(Object uid, String token, Object... kv) {
        // uid and token go first; a repeated key later in kv replaces them in post, because
        // addProperty overwrites.
        return join(new Object[]{"uid", uid, "token", token}, kv);
    }

    /** A request's fields as the logged-in user sends them. */
    public static Object[] me(Object... kv) {
        // Takes the uid and token from LoginManager's saved session.
        return as(LoginManager.INSTANCE.getUserId(), LoginManager.INSTANCE.getToken(), kv);
    }

    /** Registers a phone over HTTP (password 123456; kv adds fields, e.g. a position); its login. */
    public static LoginBean register(String phone, Object... kv) {
        // Gson maps the data object onto LoginBean by field name, so user_id and token come from
        // the answer.
        return new Gson().fromJson(post("user/app_reg", join(new Object[]{"phone", phone, "password", "123456"}, kv)), LoginBean.class);
    }

    /** A registered merchant: a store the server approves at once (kv: its place or other fields), then money from a paid recharge. */
    public static LoginBean merchant(String phone, int money, Object... kv) {
        LoginBean m = register(phone);
        Object[] who = as(m.getUser_id(), m.getToken());
        // kv is added after the defaults, so a key in kv such as city_id replaces the default
        // value.
        post("store/apply", join(who, new Object[]{"store_name", "金豆小店", "real_name", "张三", "phone", phone, "address", "科技南路1号",
                "province_id", "440000", "city_id", "440300", "region_id", "440305", "img", PNG}, kv));
        // Zero or a negative amount skips the recharge.
        if (money > 0) recharge(who, money);
        return m;
    }

    /** Balance as a paid recharge brings it: the order, then the payment provider's notice. */
    public static void recharge(Object[] who, Object price) {
        // payMoney returns an order_id, which is sent to pay/notify as out_trade_no with R in
        // front; both calls must pass post's code check.
        post("pay/notify", "out_trade_no", "R" + post("pay/payMoney", join(who, new Object[]{"price", price, "type", 2})).get("order_id").getAsString());
    }
}
