/*
 * Shared setup for the gold tests. Every test starts with the device at LAT/LNG, and the helpers
 * create users, read the logged-in user's info, and send or take packets over HTTP at that same
 * place. The helpers log in as they go, so the user from the last user() call is the one that
 * later screens and requests act for.
 */
package com.torvebex.module_gold;

import com.torvebex.jindou.AppTestBase;
import com.torvebex.lib_base.bean.UserInfoBean;
import com.torvebex.lib_base.manager.LoginManager;
import com.torvebex.module_user.model.LoginViewModel;
import org.junit.Before;

/** The gold tests' place: the device, users and merchants' stores at LAT/LNG. */
public abstract class GoldTestBase extends AppTestBase {
    protected static final double LAT = 23.1375, LNG = 113.326;

    @Before
    public void atPlace() {
        // Runs before each test, so location-based lists and packet sends see the device where the
        // merchants' stores are.
        setLocation(LAT, LNG);
    }

    /** A logged-in user with cached info; with money, a merchant with its store at LAT/LNG. */
    protected static UserInfoBean user(String phone, int money) {
        // A positive amount makes a merchant whose store sits at LAT/LNG, while zero only
        // registers. Either way the user ends up logged in, and the fetched info is saved as the
        // cached user.
        login(money > 0 ? merchant(phone, money, "latitude", LAT, "longitude", LNG) : register(phone));
        UserInfoBean u = info();
        LoginManager.INSTANCE.saveUserInfo(u);
        return u;
    }

    /** The logged-in user's info, as the login screen fetches it. */
    protected static UserInfoBean info() {
        LoginViewModel vm = new LoginViewModel();
        vm.getUserInfo();
        return answer(vm.getUserInfoBean()).getData();
    }

    /** Sends a packet over HTTP as a merchant at LAT/LNG. */
    protected static void sendPacket(UserInfoBean merchant, String type, int num, double price, String command) {
        post("packet/sendPacket", as(merchant.getUser_id(), merchant.getToken(), "type", type, "num", num, "price", price, "range", 1,
                "command", command, "content", "新年快乐", "displayContent", "祝福语", "images", PNG, "latitude", LAT, "longitude", LNG));
    }

    /** A merchant sends 10 gold in a packet for two; a new user, logged in after, takes a share (5). Returns the merchant. */
    protected static UserInfoBean packetTakenByANewUser() {
        UserInfoBean merchant = user("13800000001", 100);
        sendPacket(merchant, "2", 2, 10, "");
        user("13800000002", 0);
        // The first packet listed at LAT/LNG is taken as the one just sent. Gaining it with type 2
        // gives this user one of the two shares, 10 / 2 = 5.
        String id = post("packet/lists", me("latitude", LAT, "longitude", LNG)).getAsJsonArray("lists").get(0).getAsJsonObject().get("pl_id").getAsString();
        post("packet/gain", me("id", id, "type", "2"));
        return merchant;
    }
}
