/*
 * Walks the settings screens reached from the user page: the version check, account deletion, the
 * profile intro, the invite page and the strategy page. Each test registers its own phone number,
 * so it starts from a new account. It opens the screen through the user page's entries and checks
 * the result on screen and, where it applies, on the server through user/getInfo. Started
 * activities are read with next(), and toasts through toast() or Robolectric's record of the
 * latest one.
 */
package com.torvebex.module_user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import androidx.fragment.app.Fragment;
import com.torvebex.jindou.ui.SettingActivity;
import com.torvebex.lib_base.manager.LoginManager;
import com.torvebex.module_user.ui.main.UserFragment;
import com.torvebex.module_user.ui.setting.InviteFriendsActivity;
import com.torvebex.module_user.ui.setting.ProfileEditActivity;
import com.torvebex.module_user.ui.setting.StrategyActivity;
import java.io.ByteArrayOutputStream;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

public class SettingTest extends UserTestBase {

    /**
     * Reaches SettingActivity through the user page's settings entry, so every test that uses it
     * also covers that navigation.
     */
    private SettingActivity settings(String phone) {
        registerAndLogin(phone);
        click(userPage().requireView().findViewById(R.id.ll_service_sz));
        return opened(SettingActivity.class);
    }

    @Test
    public void versionUpToDate() {
        SettingActivity s = settings("13800000040");
        click(s.findViewById(R.id.iul_setting_update));
        toast("已是最新版本");
        // With equal versions nothing is started, so next() has no intent to return.
        assertEquals(null, next());
    }

    @Test
    public void versionDiffersOpensTheDownload() {
        // the installed app is older than the version the server names
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "0.9.0";
        SettingActivity s = settings("13800000041");
        click(s.findViewById(R.id.iul_setting_update));
        // The check answers asynchronously; waiting for a started activity keeps next() from
        // reading too early.
        waitFor(() -> shadowOf(s).peekNextStartedActivity() != null);
        Intent download = next();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://127.0.0.1:18080/download/jindou.apk", download.getDataString());
    }

    @Test
    public void deleteAccountLeadsToLogin() {
        registerAndLogin("13800000042");
        // Here the user fragment is taken from the launched app rather than from userPage, and the
        // wait covers both the cached login info and the shown invite code.
        Fragment user = fragment(launch(), UserFragment.class, null);
        waitFor(() -> LoginManager.INSTANCE.isHaveUserInfo() && text(user.requireView(), R.id.tv_user_Invitation_code).contains("JD"));
        // Drains every activity started so far, so the next() after deletion returns the one that
        // the deletion started.
        while (next() != null) { }
        click(user.requireView().findViewById(R.id.ll_service_sz));
        SettingActivity s = opened(SettingActivity.class);
        click(s.findViewById(R.id.iul_setting_logout));
        click(dialog().findViewById(R.id.tv_hint_right));
        waitFor(s::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Deletion leaves the stored token as the empty string and starts the login screen.
        assertEquals("", LoginManager.INSTANCE.getToken());
        assertEquals("com.torvebex.module_user.ui.login.LoginActivity", next().getComponent().getClassName());
    }

    @Test
    public void profileIntroIsSaved() {
        SettingActivity s = settings("13800000043");
        click(s.findViewById(R.id.iul_setting_profile));
        Activity edit = opened(ProfileEditActivity.class);
        // A new account has no intro; after saving, the server holds it and reopening the editor
        // shows it, so the editor fills from the stored profile.
        assertEquals("", text(edit, R.id.et_intro));
        type(edit.findViewById(R.id.et_intro), "爱生活");
        click(edit.findViewById(R.id.tv_bar_right));
        waitFor(edit::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("爱生活", post("user/getInfo", me()).get("intro").getAsString());
        click(s.findViewById(R.id.iul_setting_profile));
        assertEquals("爱生活", text(opened(ProfileEditActivity.class), R.id.et_intro));
    }

    @Test
    public void inviteShowsTheQrCodeAndTheCode() {
        SettingActivity s = settings("13800000044");
        click(s.findViewById(R.id.iul_setting_share));
        Activity invite = opened(InviteFriendsActivity.class);
        // The code is read from the server, so the check follows whatever code the server
        // generated.
        String code = post("user/getInfo", me()).get("invita_code").getAsString();
        assertEquals("邀请码：" + code, text(invite, R.id.tv_invite_code));
        // The QR image and the tips text arrive after the screen opens, hence the waits.
        waitFor(() -> ((ImageView) invite.findViewById(R.id.iv_code)).getDrawable() != null);
        waitFor(() -> text(invite, R.id.tv_tips).startsWith("邀请好友扫码"));
    }

    @Test
    public void strategyShowsHelpAndQrAndSavesIt() {
        registerAndLogin("13800000045");
        click(userPage().requireView().findViewById(R.id.ll_user_service_sysm));
        StrategyActivity a = opened(StrategyActivity.class);
        ImageView code = a.findViewById(R.id.iv_code);
        // The wait below compares by identity with a.getBitmap(), so any other bitmap counts as
        // the server's image.
        waitFor(() -> text(a, R.id.tv_tips).startsWith("攻略"));
        // the server's QR image replaces the one drawn locally
        waitFor(() -> code.getDrawable() != null && !(code.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) code.getDrawable()).getBitmap() == a.getBitmap()));
        ShadowContentResolver resolver = shadowOf(a.getContentResolver());
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        // With the counter at 0, the save's insert gets the uri ending in /1, whose output stream
        // is registered, so the written bytes land in image.
        resolver.setNextDatabaseIdForInserts(0);
        resolver.registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), image);
        click(a.findViewById(R.id.btn_save));
        assertEquals("保存图片成功", ShadowToast.getTextOfLatestToast());
        ShadowContentResolver.InsertStatement saved = resolver.getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.getUri());
        // The inserted values must mention strategyCode.
        assertEquals(true, saved.getContentValues().toString().contains("strategyCode"));
        // the image saved is the one shown
        Bitmap shown = ((BitmapDrawable) code.getDrawable()).getBitmap();
        Bitmap file = BitmapFactory.decodeByteArray(image.toByteArray(), 0, image.size());
        // Width by height compares the decoded file with the shown bitmap by size, not by pixels.
        assertEquals(shown.getWidth() + "x" + shown.getHeight(), file.getWidth() + "x" + file.getHeight());
    }
}
