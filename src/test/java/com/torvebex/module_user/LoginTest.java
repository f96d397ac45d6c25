package com.torvebex.module_user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import com.torvebex.jindou.LauncherTestBase;
import com.torvebex.jindou.main.MainActivity;
import com.torvebex.lib_base.manager.LoginManager;
import com.torvebex.module_user.ui.login.ForgotPwdActivity;
import com.torvebex.module_user.ui.login.LoginActivity;
import com.torvebex.module_user.ui.login.RegisterActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends LauncherTestBase {

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private MainActivity main;

    /** Logged out, the launcher's splash opens the login screen; a phone and password are typed and sent. */
    private LoginActivity loginAs(String phone, String password) {
        main = launchPastSplash();
        LoginActivity login = opened(LoginActivity.class);
        type(login, R.id.et_login_phone, phone);
        type(login, R.id.et_login_password, password);
        click(login.findViewById(R.id.btn_login));
        return login;
    }

    @Test
    public void registerThroughTheScreensLogsIn() {
        main = launchPastSplash();
        LoginActivity login = opened(LoginActivity.class);
        click(login.findViewById(R.id.tv_login_register));
        RegisterActivity register = opened(RegisterActivity.class);
        type(register, R.id.et_register_phone, "13900000001");
        type(register, R.id.et_register_code, "1234");
        type(register, R.id.et_register_password, "pw123456");
        click(register.findViewById(R.id.btn_register));
        waitFor(register::isFinishing);
        assertTrue(login.isFinishing());
        assertTrue(LoginManager.INSTANCE.isLogin());
        waitFor(() -> text(main, R.id.tv_user_name).equals("用户0001"));
    }

    @Test
    public void loginLoadsThatUsersUserAndHomePages() {
        merchant("13900000009", 2);
        JsonObject me = post("user/app_reg", "phone", "13900000002", "password", "pw123456", "latitude", "30.5", "longitude", "114.3").getAsJsonObject();
        String uid = me.get("user_id").getAsString(), token = me.get("token").getAsString();
        String first = post("packet/lists", "uid", uid, "token", token).getAsJsonObject().getAsJsonArray("lists").get(0).getAsJsonObject().get("id").getAsString();
        post("packet/gain", "uid", uid, "token", token, "id", first);

        LoginActivity login = loginAs("13900000002", "pw123456");
        waitFor(login::isFinishing);
        assertEquals(uid, LoginManager.INSTANCE.getUserId());
        JsonObject info = post("user/getInfo", "uid", uid, "token", token).getAsJsonObject();
        waitFor(() -> text(main, R.id.tv_user_name).equals(info.get("username").getAsString()));
        assertEquals("邀请码：" + info.get("invita_code").getAsString(), text(main, R.id.tv_user_Invitation_code));
        assertEquals("￥0.00", text(main, R.id.tv_user_balance));
        assertEquals("￥1.00", text(main, R.id.tv_user_money));
        tick(5);
        RecyclerView beans = main.findViewById(R.id.rv_home_land_jindou);
        waitFor(() -> beans.getAdapter().getItemCount() == 1);
        assertEquals("￥1.00", text(main, R.id.tv_total_gold));
    }

    @Test
    public void wrongPasswordShowsServersMessage() {
        post("user/app_reg", "phone", "13900000003", "password", "pw123456");
        LoginActivity login = loginAs("13900000003", "wrong");
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(LoginManager.INSTANCE.isLogin());
    }

    @Test
    public void emptyFieldIsRefusedBeforeAnyRequest() {
        post("user/app_reg", "phone", "13900000004", "password", "pw123456");
        LoginActivity login = loginAs("13900000004", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertNull(login.getMViewModel().getLoginBean().getValue());
    }

    @Test
    public void resetPasswordLetsTheNewOneLogIn() {
        post("user/app_reg", "phone", "13900000005", "password", "old12345");
        LoginActivity login = loginAs("13900000005", "new12345");
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        click(login.findViewById(R.id.tv_login_forget));
        ForgotPwdActivity forgot = opened(ForgotPwdActivity.class);
        type(forgot, R.id.et_forget_phone, "13900000005");
        type(forgot, R.id.et_forget_code, "1234");
        type(forgot, R.id.et_forget_password, "new12345");
        click(forgot.findViewById(R.id.btn_forget));
        waitFor(forgot::isFinishing);
        assertEquals("密码已重置，请重新登录", ShadowToast.getTextOfLatestToast());
        click(login.findViewById(R.id.btn_login));
        waitFor(login::isFinishing);
        assertTrue(LoginManager.INSTANCE.isLogin());
    }

    @Test
    public void wechatLoginEndsInCancel() {
        launchPastSplash();
        LoginActivity login = opened(LoginActivity.class);
        click(login.findViewById(R.id.btn_login_wechat));
        assertEquals("授权取消", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(LoginManager.INSTANCE.isLogin());
    }
}
