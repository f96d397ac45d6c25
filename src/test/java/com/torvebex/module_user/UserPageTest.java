package com.torvebex.module_user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.google.gson.JsonObject;
import com.torvebex.jindou.LauncherTestBase;
import com.torvebex.jindou.main.MainActivity;
import com.torvebex.lib_base.manager.LoginManager;
import com.torvebex.module_user.ui.login.LoginActivity;
import com.torvebex.module_user.ui.main.UserFragment;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UserPageTest extends LauncherTestBase {
    private MainActivity main;

    /** Logged in, launches the app and waits for the user page's data. */
    private void open() {
        main = launchPastSplash();
        waitFor(() -> LoginManager.INSTANCE.isHaveUserInfo() && text(R.id.tv_user_name).length() > 0);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static void press(int id) {
        click(ShadowDialog.getLatestDialog().findViewById(id));
    }

    @Test
    public void logoutClearsSessionAndShowsLogin() {
        registerAndLogin("13700000001", "pw123456");
        open();
        click(main.findViewById(R.id.btn_logout));
        assertEquals(getString(R.string.logout), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint_content)).getText());
        press(R.id.tv_hint_right);
        assertFalse(LoginManager.INSTANCE.isLogin());
        assertEquals("", LoginManager.INSTANCE.getUserId());
        assertFalse(LoginManager.INSTANCE.isHaveUserInfo());
        opened(LoginActivity.class);
    }

    @Test
    public void scoreSwitchLocksAndReleasesScore() {
        JsonObject login = merchant("13700000002", 2);
        LoginManager.INSTANCE.saveLoginInfo(login.get("user_id").getAsString(), login.get("token").getAsString());
        open();
        Switch lock = main.findViewById(R.id.s_switch);
        assertEquals("锁定积分：0", text(R.id.tv_integral_hint));
        click(lock);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_edit_content)).setText("3");
        press(R.id.tv_edit_right);
        waitFor(() -> text(R.id.tv_integral_hint).equals("锁定积分：3"));
        assertEquals("释放积分1分 ", text(R.id.tv_score_tips));
        assertTrue(lock.isChecked());
        click(lock);
        waitFor(() -> text(R.id.tv_integral_hint).equals("锁定积分：0"));
        assertFalse(lock.isChecked());
        // more than the user has: the server's message, and the switch follows the stored value again
        click(lock);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_edit_content)).setText("5");
        press(R.id.tv_edit_right);
        waitFor(() -> "锁定积分不能超过总积分".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> !lock.isChecked());
        // cancelling the amount sends nothing and turns the switch off
        click(lock);
        press(R.id.tv_edit_left);
        assertFalse(lock.isChecked());
    }

    @Test
    public void avatarPickedThroughBoxingIsUploaded() throws Exception {
        registerAndLogin("13700000003", "pw123456");
        open();
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(main.findViewById(R.id.iv_user_avatar));
        ShadowActivity.IntentForResult toBoxing = shadowOf(main).getNextStartedActivityForResult();
        BoxingActivity boxing = Robolectric.buildActivity(BoxingActivity.class, toBoxing.intent).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(boxing).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(boxing).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertTrue(boxing.isFinishing());
        shadowOf(main).receiveResult(toBoxing.intent, shadowOf(boxing).getResultCode(), shadowOf(boxing).getResultIntent());
        waitFor(() -> LoginManager.INSTANCE.getUserInfo().getAvatarUrl().contains("/uploads/"));
        try (java.io.InputStream in = new URL(LoginManager.INSTANCE.getUserInfo().getAvatarUrl()).openStream()) {
            assertArrayEquals(Files.readAllBytes(png.toPath()), readAll(in));
        }
    }

    @Test
    public void scoreTipsShowTheHelpText() {
        registerAndLogin("13700000004", "pw123456");
        open();
        String help = post("app/help", "id", "10011").getAsJsonObject().get("content").getAsString();
        click(main.findViewById(R.id.tv_score_tips));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(help, ((TextView) dialog.findViewById(R.id.tv_hint_content)).getText().toString());
        press(R.id.tv_hint_right);
        click(main.findViewById(R.id.tv_score_tips));
        assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void customerServiceDialsTheServersNumber() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        registerAndLogin("13700000005", "pw123456");
        open();
        String phone = post("index/getPhone").getAsJsonObject().get("phone").getAsString();
        UserFragment page = (UserFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof UserFragment).findFirst().get();
        waitFor(() -> phone.equals(page.getCustomerPhone()));
        click(main.findViewById(R.id.ll_service_zxkf));
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + phone, dial.getData().toString());
    }

    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
