package com.torvebex.module_user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import androidx.fragment.app.Fragment;
import com.torvebex.jindou.main.MainActivity;
import com.torvebex.jindou.ui.SettingActivity;
import com.torvebex.lib_base.manager.LoginManager;
import com.torvebex.module_user.ui.main.UserFragment;
import com.torvebex.module_user.ui.setting.StrategyActivity;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingTest extends UserTestBase {

    private SettingActivity settings(String phone) {
        registerAndLogin(phone, "123456");
        return openBy(userPage().requireView().findViewById(R.id.ll_service_sz));
    }

    @Test
    public void versionUpToDate() {
        SettingActivity s = settings("13800000040");
        click(s.findViewById(R.id.iul_setting_update));
        waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, next());
    }

    @Test
    public void versionDiffersOpensTheDownload() {
        // the installed app is older than the version the server names
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "0.9.0";
        SettingActivity s = settings("13800000041");
        click(s.findViewById(R.id.iul_setting_update));
        waitFor(() -> shadowOf(s).peekNextStartedActivity() != null);
        Intent download = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://127.0.0.1:18080/download/jindou.apk", download.getDataString());
    }

    @Test
    public void deleteAccountLeadsToLogin() {
        registerAndLogin("13800000042", "123456");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Fragment page = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof UserFragment) page = f;
        Fragment user = page;
        waitFor(() -> LoginManager.INSTANCE.isHaveUserInfo() && text(user.requireView(), R.id.tv_user_Invitation_code).contains("JD"));
        while (next() != null) { }
        SettingActivity s = openBy(user.requireView().findViewById(R.id.ll_service_sz));
        click(s.findViewById(R.id.iul_setting_logout));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint_right));
        waitFor(s::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", LoginManager.INSTANCE.getToken());
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals("com.torvebex.module_user.ui.login.LoginActivity", login.getComponent().getClassName());
    }

    @Test
    public void profileIntroIsSaved() {
        SettingActivity s = settings("13800000043");
        Activity edit = openBy(s.findViewById(R.id.iul_setting_profile));
        assertEquals("", text(edit, R.id.et_intro));
        ((EditText) edit.findViewById(R.id.et_intro)).setText("爱生活");
        click(edit.findViewById(R.id.tv_bar_right));
        waitFor(edit::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("爱生活", post("user/getInfo", me()).getAsJsonObject().get("intro").getAsString());
        assertEquals("爱生活", text(openBy(s.findViewById(R.id.iul_setting_profile)), R.id.et_intro));
    }

    @Test
    public void inviteShowsTheQrCodeAndTheCode() {
        SettingActivity s = settings("13800000044");
        Activity invite = openBy(s.findViewById(R.id.iul_setting_share));
        String code = post("user/getInfo", me()).getAsJsonObject().get("invita_code").getAsString();
        assertEquals("邀请码：" + code, text(invite, R.id.tv_invite_code));
        waitFor(() -> ((ImageView) invite.findViewById(R.id.iv_code)).getDrawable() != null);
        waitFor(() -> text(invite, R.id.tv_tips).startsWith("邀请好友扫码"));
    }

    @Test
    public void strategyShowsHelpAndQrAndSavesIt() {
        registerAndLogin("13800000045", "123456");
        StrategyActivity a = openBy(userPage().requireView().findViewById(R.id.ll_user_service_sysm));
        ImageView code = a.findViewById(R.id.iv_code);
        waitFor(() -> text(a, R.id.tv_tips).startsWith("攻略"));
        // the server's QR image replaces the one drawn locally
        waitFor(() -> code.getDrawable() != null && !(code.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) code.getDrawable()).getBitmap() == a.getBitmap()));
        click(a.findViewById(R.id.btn_save));
        assertEquals("保存图片成功", ShadowToast.getTextOfLatestToast());
        ShadowContentResolver.InsertStatement saved = shadowOf(a.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.getUri());
        assertEquals(true, saved.getContentValues().toString().contains("strategyCode"));
    }
}
