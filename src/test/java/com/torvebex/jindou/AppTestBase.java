package com.torvebex.jindou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import androidx.lifecycle.LiveData;
import org.robolectric.RuntimeEnvironment;
import com.torvebex.lib_base.manager.LoginManager;
import com.torvebex.lib_base.mvvm.state.Resource;
import com.torvebex.lib_base.mvvm.state.Status;
import com.torvebex.module_user.bean.LoginBean;
import com.torvebex.module_user.bean.PostRegisterBean;
import com.torvebex.module_user.model.LoginViewModel;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;

/** Starts a fresh stand-in server for each test and offers the steps most job tests begin with. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
        // ARouter initialises once per JVM: point it at this test's application.
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds: answers come from OkHttp's threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for a view model's answer (success or error) and returns it. */
    public static <T> Resource<T> answer(LiveData<Resource<T>> data) {
        waitFor(() -> data.getValue() != null && data.getValue().getStatus() != Status.LOADING);
        return data.getValue();
    }

    /** Registers the phone, then logs in through LoginViewModel and keeps the session as the login screen does. */
    public static LoginBean registerAndLogin(String phone, String password) {
        LoginViewModel vm = new LoginViewModel();
        vm.register(new PostRegisterBean(password, phone, "", "", "0", "0", ""));
        assertEquals(Status.SUCCESS, answer(vm.getLoginBean()).getStatus());
        vm.getLoginBean().setValue(null);
        vm.login(phone, password);
        LoginBean bean = answer(vm.getLoginBean()).getData();
        LoginManager.INSTANCE.saveLoginInfo(bean.getUser_id(), bean.getToken());
        return bean;
    }

    /** Gives the device a last known position, which the location stand-in reports. */
    public static void setLocation(double latitude, double longitude) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(location);
    }
}
