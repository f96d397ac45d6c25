/*
 * Tests the wallet screens reached from the user page: withdrawal and its input checks, the income
 * and expense log with paging, and recharge through the Alipay and WeChat choices. wallet() gives
 * every test a new account credited with 100 through recharge() before the wallet opens, so every
 * amount starts from 100.00. Outcomes are checked on screen and against the balance the server
 * reports through money().
 */
package com.torvebex.module_user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import androidx.recyclerview.widget.RecyclerView;
import com.alipay.sdk.app.PayTask;
import com.torvebex.module_user.bean.InOutItemBean;
import com.torvebex.module_user.model.RechargeViewModel;
import com.torvebex.module_user.ui.account.InOutDetailActivity;
import com.torvebex.module_user.ui.account.RechargeActivity;
import com.torvebex.module_user.ui.account.WalletActivity;
import com.torvebex.module_user.ui.account.WithdrawActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class WalletTest extends UserTestBase {

    private WalletActivity wallet(String phone) {
        registerAndLogin(phone);
        // Credited before the wallet opens, so its first load shows 100.00.
        recharge(me(), "100");
        click(userPage().requireView().findViewById(R.id.ll_user_balance));
        WalletActivity w = opened(WalletActivity.class);
        waitFor(() -> text(w, R.id.tv_wallet_money).equals("100.00"));
        return w;
    }

    private static String money() { return post("user/getInfo", me()).get("money").getAsString(); }

    @Test
    public void balanceLogAndWithdrawal() {
        WalletActivity w = wallet("13800000020");
        assertEquals("总资产：100.00", text(w, R.id.tv_wallet_total));

        click(w.findViewById(R.id.btn_withdraw));
        WithdrawActivity out = opened(WithdrawActivity.class);
        click(out.findViewById(R.id.btn_withdraw));
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        type(out.findViewById(R.id.et_price), "30");
        type(out.findViewById(R.id.et_name), "张三");
        click(out.findViewById(R.id.btn_withdraw));
        assertEquals("请输入收款账号", ShadowToast.getTextOfLatestToast());
        // Neither failed check reached the server: the balance is still 100.00.
        assertEquals("100.00", money());
        type(out.findViewById(R.id.et_account), "13811112222");
        // 300 passes the form checks but exceeds the 100 balance, so the server's refusal is shown
        // and the screen stays open.
        type(out.findViewById(R.id.et_price), "300");
        click(out.findViewById(R.id.btn_withdraw));
        toast("余额不足");
        assertFalse(out.isFinishing());
        type(out.findViewById(R.id.et_price), "30");
        click(out.findViewById(R.id.btn_withdraw));
        waitFor(out::isFinishing);
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
        // the wallet reloads on RefreshMoneyEvent
        waitFor(() -> text(w, R.id.tv_wallet_money).equals("70.00"));
        assertEquals("70.00", money());

        click(w.findViewById(R.id.tv_bar_right));
        InOutDetailActivity log = opened(InOutDetailActivity.class);
        RecyclerView rv = log.findViewById(R.id.rv_content);
        // Two entries, newest first: the 30 withdrawal above the 100 recharge.
        waitFor(() -> rows(rv).size() == 2);
        assertEquals("提现", text(row(rv, 0), R.id.tv_type));
        assertEquals("-30.00", text(row(rv, 0), R.id.tv_num));
        assertEquals("充值", text(row(rv, 1), R.id.tv_type));
        assertEquals("+100.00", text(row(rv, 1), R.id.tv_num));
    }

    @Test
    public void logPages() {
        WalletActivity w = wallet("13800000021");
        // Sixteen withdrawals of 1 plus the first recharge make 17 log entries, two more than the
        // first page of 15.
        for (int i = 0; i < 16; i++) post("user/addApply", me("price", "1", "name", "张三", "account", "13811112222"));
        click(w.findViewById(R.id.tv_bar_right));
        InOutDetailActivity log = opened(InOutDetailActivity.class);
        RecyclerView rv = log.findViewById(R.id.rv_content);
        waitFor(() -> rows(rv).size() == 15);
        // Binding row 14 loads the next page; the last row, index 16, is the oldest entry, the 100
        // recharge.
        row(rv, 14);
        waitFor(() -> rows(rv).size() == 17);
        assertEquals("100.00", ((InOutItemBean) rows(rv).get(16)).getMoney());
    }

    @Test
    public void rechargeEndsUnpaid() {
        WalletActivity w = wallet("13800000022");
        click(w.findViewById(R.id.btn_recharge));
        RechargeActivity r = opened(RechargeActivity.class);
        // An empty amount is refused on the screen before any request is sent.
        click(r.findViewById(R.id.btn_recharge));
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        type(r.findViewById(R.id.et_money), "50");
        // Alipay (the default) answers unpaid: the screen says so and stays
        click(r.findViewById(R.id.btn_recharge));
        // PayTask here answers 6001 unless a test marks it paid, so the screen reports failure and
        // stays open.
        toast("支付失败");
        assertFalse(r.isFinishing());
        // WeChat gets its pay data, then nothing answers
        click(r.findViewById(R.id.ll_wechat));
        click(r.findViewById(R.id.btn_recharge));
        RechargeViewModel vm = r.getMViewModel();
        // The WeChat branch gets pay data with a prepay id from the server, but no payment result
        // ever arrives.
        assertNotNull(answer(vm.getPayResultInfoBean()).getData().getPrepayid());
        assertFalse(r.isFinishing());
        // Neither attempt credited anything: the server and the wallet both still show 100.00.
        assertEquals("100.00", money());
        assertEquals("100.00", text(w, R.id.tv_wallet_money));
    }

    @Test
    public void alipayAnsweringPaidClosesTheScreenAndTheWalletReloads() {
        WalletActivity w = wallet("13800000023");
        click(w.findViewById(R.id.btn_recharge));
        RechargeActivity r = opened(RechargeActivity.class);
        type(r.findViewById(R.id.et_money), "50");
        // a notice arrives meanwhile; the wallet shows it once the recharge screen asks it to reload
        recharge(me(), "20");
        // The flag is static in PayTask, so the finally block resets it and later tests get the
        // unpaid answer again.
        PayTask.setPaidForTest(true);
        try {
            click(r.findViewById(R.id.btn_recharge));
            waitFor(r::isFinishing);
        } finally {
            PayTask.setPaidForTest(false);
        }
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // 120.00 is 100 plus the 20; the 50 paid through PayTask is never reported to the server,
        // so it does not appear.
        waitFor(() -> text(w, R.id.tv_wallet_money).equals("120.00"));
    }
}
