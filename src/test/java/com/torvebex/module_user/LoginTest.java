/*
 * Tests sign-in through the app's screens. The launcher's splash leads a logged-out user to the
 * login screen, and from there the tests cover register, password login with good, wrong and empty
 * passwords, password reset, and WeChat sign-in with and without a queued answer. Accounts and
 * data are seeded directly on the server, and each test checks LoginManager's session and what the
 * main activity shows. main keeps the launched activity so its views can be read after the login
 * screens close.
 */
package com.torvebex.module_user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import com.torvebex.jindou.AppTestBase;
import com.torvebex.jindou.main.MainActivity;
import com.torvebex.lib_base.manager.LoginManager;
import com.torvebex.module_user.bean.LoginBean;
import com.torvebex.module_user.ui.login.BindPhoneActivity;
import com.torvebex.module_user.ui.login.ForgotPwdActivity;
import com.torvebex.module_user.ui.login.LoginActivity;
import com.torvebex.module_user.ui.login.RegisterActivity;
import com.umeng.socialize.UMShareAPI;
import java.util.Map;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    /**
     * Set by loginAs and by tests that launch directly; it is read after the login screens have
     * finished.
     */
    private MainActivity main;

    /** Logged out, the launcher's splash opens the login screen; a phone and password are typed and sent. */
    private LoginActivity loginAs(String phone, String password) {
        main = launchPastSplash();
        LoginActivity login = opened(LoginActivity.class);
        type(login.findViewById(R.id.et_login_phone), phone);
        type(login.findViewById(R.id.et_login_password), password);
        click(login.findViewById(R.id.btn_login));
        return login;
    }

    @Test
    public void registerThroughTheScreensLogsIn() {
        main = launchPastSplash();
        LoginActivity login = opened(LoginActivity.class);
        click(login.findViewById(R.id.tv_login_register));
        RegisterActivity register = opened(RegisterActivity.class);
        type(register.findViewById(R.id.et_register_phone), "13900000001");
        type(register.findViewById(R.id.et_register_code), "1234");
        type(register.findViewById(R.id.et_register_password), "pw123456");
        click(register.findViewById(R.id.btn_register));
        // Registering finishes both the register and login screens and leaves a session; the name
        // shown is "用户" plus the phone's last four digits, here 0001.
        waitFor(register::isFinishing);
        assertTrue(login.isFinishing());
        assertTrue(LoginManager.INSTANCE.isLogin());
        waitFor(() -> text(main, R.id.tv_user_name).equals("用户0001"));
    }

    @Test
    public void loginLoadsThatUsersUserAndHomePages() {
        LoginBean m = merchant("13900000009", 20, "latitude", "30.5", "longitude", "114.3");
        // Two packets priced 2 with num 2 are sent by the merchant at the same coordinates as the
        // user, then the user gains the first listed one through the server.
        for (int i = 0; i < 2; i++) post("packet/sendPacket", as(m.getUser_id(), m.getToken(), "price", "2", "num", "2", "range", "1", "type", "1"));
        LoginBean me = register("13900000002", "latitude", "30.5", "longitude", "114.3");
        String uid = me.getUser_id(), token = me.getToken();
        String first = post("packet/lists", as(uid, token)).getAsJsonArray("lists").get(0).getAsJsonObject().get("id").getAsString();
        post("packet/gain", as(uid, token, "id", first));

        // The account made by register answers to "123456" here.
        LoginActivity login = loginAs("13900000002", "123456");
        waitFor(login::isFinishing);
        assertEquals(uid, LoginManager.INSTANCE.getUserId());
        JsonObject info = post("user/getInfo", as(uid, token));
        waitFor(() -> text(main, R.id.tv_user_name).equals(info.get("username").getAsString()));
        assertEquals("邀请码：" + info.get("invita_code").getAsString(), text(main, R.id.tv_user_Invitation_code));
        assertEquals("￥0.00", text(main, R.id.tv_user_balance));
        // The one gained share shows as ￥1.00 in tv_user_money, while the balance stays ￥0.00.
        assertEquals("￥1.00", text(main, R.id.tv_user_money));
        // Five ticks pass before the home packet list is read; it then holds one entry, and the
        // gold total is ￥1.00.
        tick(5);
        RecyclerView beans = main.findViewById(R.id.rv_home_land_jindou);
        waitFor(() -> beans.getAdapter().getItemCount() == 1);
        assertEquals("￥1.00", text(main, R.id.tv_total_gold));
    }

    @Test
    public void wrongPasswordShowsServersMessage() {
        register("13900000003");
        LoginActivity login = loginAs("13900000003", "wrong");
        // The server's message is shown as a toast; the login screen stays open and no session is
        // made.
        toast("密码错误");
        assertFalse(login.isFinishing());
        assertFalse(LoginManager.INSTANCE.isLogin());
    }

    @Test
    public void emptyFieldIsRefusedBeforeAnyRequest() {
        register("13900000004");
        LoginActivity login = loginAs("13900000004", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // Waits half a second of real time, then checks that no login answer arrived, which shows
        // no request was sent.
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertNull(login.getMViewModel().getLoginBean().getValue());
    }

    @Test
    public void resetPasswordLetsTheNewOneLogIn() {
        register("13900000005");
        // The new password fails before the reset, proving the old one is still in force.
        LoginActivity login = loginAs("13900000005", "new12345");
        toast("密码错误");
        click(login.findViewById(R.id.tv_login_forget));
        ForgotPwdActivity forgot = opened(ForgotPwdActivity.class);
        type(forgot.findViewById(R.id.et_forget_phone), "13900000005");
        type(forgot.findViewById(R.id.et_forget_code), "1234");
        type(forgot.findViewById(R.id.et_forget_password), "new12345");
        click(forgot.findViewById(R.id.btn_forget));
        waitFor(forgot::isFinishing);
        assertEquals("密码已重置，请重新登录", ShadowToast.getTextOfLatestToast());
        // The login fields still hold the phone and new password, so one click logs in after the
        // reset.
        click(login.findViewById(R.id.btn_login));
        waitFor(login::isFinishing);
        assertTrue(LoginManager.INSTANCE.isLogin());
    }

    @Test
    public void wechatLoginEndsInCancel() {
        launchPastSplash();
        LoginActivity login = opened(LoginActivity.class);
        // With no queued answer, the sign-in ends at once in a cancel toast and no session.
        click(login.findViewById(R.id.btn_login_wechat));
        assertEquals("授权取消", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(LoginManager.INSTANCE.isLogin());
    }

    /**
     * A WeChat sign-in (answered as the WeChat app would) of a user without a phone gets no token and opens the
     * bind-phone screen; binding gives the token, the screens close as after a login, later sign-ins log in at once.
     */
    @Test
    public void wechatUserWithoutPhoneBindsOneAndLogsIn() {
        main = launchPastSplash();
        LoginActivity login = opened(LoginActivity.class);
        // Queues the answer for the next WeChat sign-in; its openid is reused below to check that
        // a later sign-in gets the same token.
        UMShareAPI.answerNextForTest(Map.of("openid", "wx1", "name", "小金", "gender", "1", "iconurl", ""));
        click(login.findViewById(R.id.btn_login_wechat));
        BindPhoneActivity bind = opened(BindPhoneActivity.class);
        // A user without a phone gets no token, so the bind screen opens while still logged out.
        assertFalse(LoginManager.INSTANCE.isLogin());
        type(bind.findViewById(R.id.et_bind_phone), "13900000006");
        type(bind.findViewById(R.id.et_bind_code), "1234");
        click(bind.findViewById(R.id.btn_bind));
        waitFor(bind::isFinishing);
        assertTrue(login.isFinishing());
        JsonObject info = post("user/getInfo", me());
        assertEquals("13900000006 小金", info.get("phone").getAsString() + " " + info.get("username").getAsString());
        // Signing in again with openid "wx1" returns the token that binding stored, so later
        // sign-ins log in at once.
        assertEquals(LoginManager.INSTANCE.getToken(), post("user/wxLogin", "openid", "wx1").get("token").getAsString());
    }
}
