/*
 * Checks the user page inside the real main activity: logout, the score lock switch, the avatar
 * upload, the score help dialog, the customer-service call, and a visibility call made before the
 * page has a view. Each test logs in a new account first. open() then launches past the splash and
 * waits until the page has both cached user info and a shown name, so taps land on a loaded page.
 * Results are read from LoginManager, the server and the started intents.
 */
package com.torvebex.module_user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Switch;
import com.torvebex.jindou.AppTestBase;
import com.torvebex.jindou.main.MainActivity;
import com.torvebex.lib_base.manager.LoginManager;
import com.torvebex.module_user.ui.login.LoginActivity;
import com.torvebex.module_user.ui.main.UserFragment;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class UserPageTest extends AppTestBase {
    private MainActivity main;

    /** Logged in, launches the app and waits for the user page's data. */
    private void open() {
        main = launchPastSplash();
        waitFor(() -> LoginManager.INSTANCE.isHaveUserInfo() && text(main, R.id.tv_user_name).length() > 0);
    }

    @Test
    public void logoutClearsSessionAndShowsLogin() {
        registerAndLogin("13700000001");
        open();
        click(main.findViewById(R.id.btn_logout));
        // The dialog shows the app's logout string resource; its right button confirms.
        assertEquals(getString(R.string.logout), text(dialog(), R.id.tv_hint_content));
        click(dialog().findViewById(R.id.tv_hint_right));
        // The asserts follow the click with no wait, so login state, user id and cached info are
        // cleared at once on confirm.
        assertFalse(LoginManager.INSTANCE.isLogin());
        assertEquals("", LoginManager.INSTANCE.getUserId());
        assertFalse(LoginManager.INSTANCE.isHaveUserInfo());
        opened(LoginActivity.class);
    }

    @Test
    public void scoreSwitchLocksAndReleasesScore() {
        // The merchant account sends two packets before the page opens, so the score figures
        // checked below come from that server state.
        login(merchant("13700000002", 20));
        for (int i = 0; i < 2; i++) post("packet/sendPacket", me("price", "2", "num", "2", "range", "1", "type", "1"));
        open();
        Switch lock = main.findViewById(R.id.s_switch);
        assertEquals("锁定积分：0", text(main, R.id.tv_integral_hint));
        // Turning the switch on asks for an amount in a dialog; the switch is still on after the
        // server accepts 3.
        click(lock);
        type(dialog().findViewById(R.id.et_edit_content), "3");
        click(dialog().findViewById(R.id.tv_edit_right));
        waitFor(() -> text(main, R.id.tv_integral_hint).equals("锁定积分：3"));
        // The tip text keeps its trailing space and is matched exactly.
        assertEquals("释放积分1分 ", text(main, R.id.tv_score_tips));
        assertTrue(lock.isChecked());
        // Turning the switch off opens no dialog and sets the locked amount back to 0.
        click(lock);
        waitFor(() -> text(main, R.id.tv_integral_hint).equals("锁定积分：0"));
        assertFalse(lock.isChecked());
        // more than the user has: the server's message, and the switch follows the stored value again
        click(lock);
        type(dialog().findViewById(R.id.et_edit_content), "5");
        click(dialog().findViewById(R.id.tv_edit_right));
        toast("锁定积分不能超过总积分");
        // The switch goes off only after the error answer, hence a wait, unlike the cancel below,
        // which is checked directly.
        waitFor(() -> !lock.isChecked());
        // cancelling the amount sends nothing and turns the switch off
        click(lock);
        click(dialog().findViewById(R.id.tv_edit_left));
        assertFalse(lock.isChecked());
    }

    @Test
    public void avatarPickedThroughBoxingIsUploaded() throws Exception {
        registerAndLogin("13700000003");
        open();
        // The stored avatar URL moves to the server's uploads path once the upload ends, and the
        // bytes served there must equal the picked file exactly.
        File png = pick(main, main.findViewById(R.id.iv_user_avatar));
        waitFor(() -> LoginManager.INSTANCE.getUserInfo().getAvatarUrl().contains("/uploads/"));
        try (java.io.InputStream in = new URL(LoginManager.INSTANCE.getUserInfo().getAvatarUrl()).openStream()) {
            assertArrayEquals(Files.readAllBytes(png.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void scoreTipsShowTheHelpText() {
        registerAndLogin("13700000004");
        open();
        // The expected text is read from the server's help entry, so the check does not depend on
        // its wording.
        String help = post("app/help", "id", "10011").get("content").getAsString();
        click(main.findViewById(R.id.tv_score_tips));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(help, text(dialog(), R.id.tv_hint_content));
        click(dialog().findViewById(R.id.tv_hint_right));
        click(main.findViewById(R.id.tv_score_tips));
        // A second tap after dismissing must show a new dialog, not the earlier instance.
        assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
    }

    /** The phone prompt denied: nothing is dialled and the app goes on; allowed: the dial follows with no second tap. */
    @Test
    public void customerServiceDialsTheServersNumber() {
        registerAndLogin("13700000005");
        open();
        String phone = post("index/getPhone").get("phone").getAsString();
        UserFragment page = fragment(main, UserFragment.class, null);
        // The tap waits until the fragment holds the server's number, so the dial below carries
        // that number.
        waitFor(() -> phone.equals(page.getCustomerPhone()));
        click(main.findViewById(R.id.ll_service_zxkf));
        answerPermission(main, false);
        // Denying the phone permission starts nothing.
        assertNull(next());
        click(main.findViewById(R.id.ll_service_zxkf));
        // Allowing it dials from the same tap; no second click follows.
        answerPermission(main, true);
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + phone, dial.getData().toString());
    }

    /** The pager can mark the page visible before its view (and view model) exist. */
    @Test
    public void visibleBeforeItsViewAsksNothing() {
        registerAndLogin("13700000006");
        // Passes if no exception is thrown, since the fragment was never attached and has no view.
        new UserFragment().setUserVisibleHint(true);
    }

    /**
     * Resolves a string resource through Robolectric's application.
     */
    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
