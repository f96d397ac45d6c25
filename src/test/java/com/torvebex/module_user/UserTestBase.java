/*
 * Adds the user module's setup steps to AppTestBase: showing the user page alone in a plain
 * activity, and building a merchant store with one item.
 */
package com.torvebex.module_user;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.alibaba.android.arouter.launcher.ARouter;
import com.torvebex.jindou.AppTestBase;
import com.torvebex.module_user.bean.LoginBean;
import org.robolectric.Robolectric;

/** The user module's own steps: its page as a host shows it, a store selling one item. */
public abstract class UserTestBase extends AppTestBase {

    /** The user page (/user/main) hosted in an activity, after it fetched and cached the user info. */
    static Fragment userPage() {
        // The page is fetched by its route and added to the host's content view; commitNow makes
        // its view exist before it is read.
        FragmentActivity host = show(Robolectric.buildActivity(FragmentActivity.class));
        Fragment page = (Fragment) ARouter.getInstance().build("/user/main").navigation();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // An invite code containing JD marks the user info as loaded.
        waitFor(() -> text(page.requireView(), R.id.tv_user_Invitation_code).contains("JD"));
        return page;
    }

    /** A merchant's store with one item in stock: {uid, token, item_id}. */
    static String[] shopWithItem(String phone) {
        LoginBean m = merchant(phone, 0);
        String cate = post("store/addCate", as(m.getUser_id(), m.getToken(), "name", "水果")).get("category_id").getAsString();
        post("item/add", as(m.getUser_id(), m.getToken(), "category_id", cate, "name", "苹果", "price", "5", "stock_num", "100"));
        // The item id is read back as the first entry of the store's list, which holds only the
        // item just added.
        String item = post("user_store/lists", as(m.getUser_id(), m.getToken())).getAsJsonObject("list").getAsJsonArray("data")
                .get(0).getAsJsonObject().get("item_id").getAsString();
        return new String[]{m.getUser_id(), m.getToken(), item};
    }
}
