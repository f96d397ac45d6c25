/*
 * Adds shop-specific steps on top of AppTestBase. An approved store can be created and logged in
 * with one call, and the merchant back stage can be reached the way a user reaches it, through the
 * user page. backStage depends on merchantEntry having started the back-stage screen before opened
 * fetches it.
 */
package com.torvebex.module_shop;

import com.torvebex.jindou.AppTestBase;
import com.torvebex.jindou.main.MainActivity;
import com.torvebex.module_shop.ui.ShopBackStageActivity;
import com.torvebex.module_user.bean.LoginBean;
import com.torvebex.module_user.ui.main.UserFragment;

/** The shop tests' own steps: the user page's merchant entry, the back stage, an approved store. */
public abstract class ShopTestBase extends AppTestBase {

    /** Taps the user page's merchant entry once the user's info has arrived. */
    void merchantEntry() {
        MainActivity main = launch();
        UserFragment user = fragment(main, UserFragment.class, null);
        // The tap is made only once the user info is present; the test waits for it rather than
        // tapping at once.
        waitFor(() -> user.getUserInfo() != null);
        click(user.getView().findViewById(R.id.ll_user_service_zsrz));
        // The main activity is closed after the tap; the screen the tap started is read later by
        // opened().
        close(main);
    }

    /** The back stage, opened from the user page's merchant entry. */
    ShopBackStageActivity backStage() {
        merchantEntry();
        return opened(ShopBackStageActivity.class);
    }

    /** A user whose store the server approved (好味小店 at 深圳科技园, 南山区); the session is theirs. */
    static LoginBean approvedStore(String phone) {
        // The store's coordinates are the seller's position; ShopBuyTest's range counts are
        // measured from here.
        return login(merchant(phone, 0, "store_name", "好味小店", "latitude", "22.5405", "longitude", "113.953"));
    }
}
