/*
 * Tests the score page. The score comes from a merchant sending a gold-bean packet, and the test
 * then checks the rankings across five range tabs and a gift of score to another user. The gift is
 * refused for too much score or an unknown phone. The result is checked on screen, against the
 * server and in the score log. ranking reads one tab's fragment after its request answers, give
 * fills the gift dialog, and score reads a user's total from the server with that user's own
 * credentials.
 */
package com.torvebex.module_user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.torvebex.module_user.adapter.IntegralListAdapter;
import com.torvebex.module_user.bean.LoginBean;
import com.torvebex.module_user.bean.IntegralRankItemBean;
import com.torvebex.module_user.model.IntegralViewModel;
import com.torvebex.module_user.ui.account.IntegralActivity;
import com.torvebex.module_user.ui.account.IntegralDetailActivity;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class IntegralTest extends UserTestBase {

    private static List<IntegralRankItemBean> ranking(ViewPager vp, int tab) {
        // The fragment comes from the pager adapter by tab index; its view model's list request is
        // awaited before the rows are read.
        Fragment f = ((IntegralListAdapter) vp.getAdapter()).getItem(tab);
        answer(ViewModelProviders.of(f).get(IntegralViewModel.class).getListBean());
        return rows((RecyclerView) f.requireView().findViewById(R.id.rv_content));
    }

    private static void give(IntegralActivity a, String score, String phone) {
        click(a.findViewById(R.id.btn_send_score));
        // The dialog's first field takes the amount and the second the receiving phone.
        type(dialog().findViewById(R.id.et_edit_content), score);
        type(dialog().findViewById(R.id.et_edit_content2), phone);
        click(dialog().findViewById(R.id.tv_edit_right));
    }

    private static String score(LoginBean user) {
        return post("user/getInfo", as(user.getUser_id(), user.getToken())).get("total_score").getAsString();
    }

    @Test
    public void scoreRankingGiftAndLog() {
        // The friend is registered first, and the merchant's later login makes the merchant the
        // active session for the page.
        LoginBean friend = register("13800000031", "latitude", "30.242", "longitude", "120.15");
        // score is earned by sending gold beans as a merchant: 1 per whole yuan
        login(merchant("13800000030", 200));
        // A packet priced 150 gives the merchant a score of 150 at 1 per whole yuan, shown as 150
        // on the page and at level 2.
        post("packet/sendPacket", me("price", "150", "num", "1", "range", "5"));

        click(userPage().requireView().findViewById(R.id.btn_integral_hint));
        IntegralActivity a = opened(IntegralActivity.class);
        assertEquals("我的积分:150", text(a, R.id.tv_integral_count));
        assertEquals("我的等级:2", text(a, R.id.tv_integral_grade));

        ViewPager vp = a.findViewById(R.id.vp_integral_content);
        // Tabs 0 to 4 run from the 5 km range to the whole country, so tab 0 holds only the
        // merchant and tab 4 holds both users.
        String[] titles = {"5公里", "县区", "市", "省", "全国"};
        for (int i = 0; i < 5; i++) assertEquals(titles[i], vp.getAdapter().getPageTitle(i));
        List<IntegralRankItemBean> near = ranking(vp, 0), all = ranking(vp, 4);
        assertEquals(1, near.size());
        assertEquals("用户0030", near.get(0).getUsername());
        assertEquals(2, all.size());
        // In the country tab the friend is second, below the merchant's 150.
        assertEquals("用户0031", all.get(1).getUsername());
        RecyclerView rv = ((IntegralListAdapter) vp.getAdapter()).getItem(0).requireView().findViewById(R.id.rv_content);
        assertEquals("会员等级2", text(row(rv, 0), R.id.tv_level));
        ImageView medal = row(rv, 0).findViewById(R.id.item_iv_integral_num);
        // The top row of the near tab gets the first-place medal drawable.
        assertEquals(R.mipmap.icon_num1, shadowOf(medal.getDrawable()).getCreatedFromResId());

        // refused: more than is free, or a phone nobody registered; nothing moves
        give(a, "500", "13800000031");
        toast("积分不足");
        give(a, "50", "13899999999");
        toast("该手机号未注册");
        assertEquals("0", score(friend));

        give(a, "50", "13800000031");
        // After the gift, 150 minus 50 leaves 100 on the page, and the friend's server total
        // becomes 50.
        waitFor(() -> text(a, R.id.tv_integral_count).equals("我的积分:100"));
        assertEquals("赠送成功", ShadowToast.getTextOfLatestToast());
        assertEquals("50", score(friend));

        click(a.findViewById(R.id.tv_bar_right));
        IntegralDetailActivity log = opened(IntegralDetailActivity.class);
        RecyclerView logRows = log.findViewById(R.id.rv_content);
        // The log lists the newest entry first: the gift of -50 above the +150 earned from the
        // packet.
        waitFor(() -> rows(logRows).size() == 2);
        assertEquals("赠送的积分", text(row(logRows, 0), R.id.tv_type));
        assertEquals("-50", text(row(logRows, 0), R.id.tv_num));
        assertEquals("发金豆得分", text(row(logRows, 1), R.id.tv_type));
        assertEquals("+150", text(row(logRows, 1), R.id.tv_num));
    }
}
