/*
 * Checks the gold pool screen for a user who has just taken a 5.00 share of a merchant's packet.
 * It covers the pool's figures, its rules dialog, and the cash-out screen that moves gold into the
 * user's balance. Every figure starts at 5.00 because packetTakenByANewUser sets up that one
 * share.
 */
package com.torvebex.module_gold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.arouter.launcher.ARouter;
import com.torvebex.jindou.R;
import com.torvebex.module_gold.ui.ui.pool.GoldOutActivity;
import com.torvebex.module_gold.ui.ui.pool.GoldPoolActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class GoldPoolTest extends GoldTestBase {

    @Test
    public void poolShowsFiguresAndCashesGoldOutIntoBalance() {
        packetTakenByANewUser();

        ARouter.getInstance().build("/gold/pool").navigation();
        GoldPoolActivity pool = opened(GoldPoolActivity.class);
        // The figures arrive after the screen opens, so the test waits on the user's own gold
        // before it reads the other two.
        waitFor(() -> text(pool, R.id.tv_my_gold).equals("￥5.00"));
        assertEquals("￥5.00", text(pool, R.id.tv_gold_pool_today_count));
        assertEquals("￥5.00", text(pool, R.id.tv_gold_pool_all_count));
        click(pool.findViewById(R.id.tv_bar_right));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(text(dialog(), R.id.tv_hint_content).startsWith("金币池规则"));

        click(pool.findViewById(R.id.btn_out));
        GoldOutActivity out = opened(GoldOutActivity.class);
        assertEquals("5.00", text(out, R.id.tv_my_gold));
        // 8 is more than the 5.00 available, so the transfer is refused with a toast and the
        // figure stays. 3 then leaves 5 − 3 = 2.00 on screen and 3.00 in the balance that info()
        // fetches.
        type(out.findViewById(R.id.et_price), "8");
        click(out.findViewById(R.id.btn_out));
        toast("金币不足");
        type(out.findViewById(R.id.et_price), "3");
        click(out.findViewById(R.id.btn_out));
        waitFor(() -> text(out, R.id.tv_my_gold).equals("2.00"));
        assertEquals("转出成功", ShadowToast.getTextOfLatestToast());
        assertEquals("3.00", info().getMoney());
    }
}
