/*
 * Keeps accounts in byId in creation order, addresses per user id, and a score log with the newest
 * entry first, registering every route with the server in the constructor. Most routes start with
 * auth, which checks uid and token and stores any position or six-digit code sent with the request
 * on the user, so later region and range checks see it. Free score is total score minus lock: info
 * reports it, and sendScore spends only that. Deleting a user drops the account and its addresses
 * but keeps its score log entries. The address handlers keep one default whenever a user has any
 * address.
 */
package stubserver;

import static stubserver.StubServer.*;

import java.util.*;
import java.util.stream.Collectors;

/** Stand-in backend: accounts, profile, addresses and score. */
class Users {
    static class User {
        int id, inviter, storeId, storeRange;
        String phone = "", password = "", token, openid = "", username, avatar = "", intro = "", gender = "", invite;
        String shopStatus = "0", reject = "", code = "";
        double money, jinbi, totalJinbi, lat, lng;
        long score, lock, updated = now();
    }

    final StubServer s;
    final Map<Integer, User> byId = new LinkedHashMap<>();
    final Map<Integer, List<Map<String, Object>>> addresses = new HashMap<>();
    final List<Map<String, Object>> scoreLog = new ArrayList<>();

    Users(StubServer s) {
        this.s = s;
        s.on("user/app_reg", this::register);
        s.on("user/app_login", r -> {
            User u = byPhone(r.s("phone"));
            if (u == null) throw fail("该手机号未注册");
            if (!u.password.equals(r.s("password"))) throw fail("密码错误");
            return login(u);
        });
        s.on("user/wxLogin", r -> {
            String openid = r.s("openid");
            if (openid.isEmpty()) throw fail("微信授权失败");
            User u = byId.values().stream().filter(o -> o.openid.equals(openid)).findFirst().orElse(null);
            if (u == null) {
                u = create();
                u.openid = openid;
                u.username = r.has("userName") ? r.s("userName") : "微信用户";
                u.avatar = r.s("avatar").startsWith("http") ? r.s("avatar") : "";
                u.gender = r.s("gender");
            }
            return u.phone.isEmpty() ? m("user_id", "" + u.id) : login(u);
        });
        s.on("user/bindPhone", r -> {
            User u = byId.get(num(r.s("user_id", "uid")));
            String phone = phone(r);
            if (u == null) throw fail("用户不存在");
            User other = byPhone(phone);
            if (other != null && other != u) throw fail("该手机号已被绑定");
            u.phone = phone;
            place(u, r);
            return login(u);
        });
        s.on("user/findPwd", r -> {
            User u = byPhone(r.s("phone"));
            if (u == null) throw fail("该手机号未注册");
            if (!r.has("password")) throw fail("请输入新密码");
            u.password = r.s("password");
            return m("user_id", "" + u.id);
        });
        s.on("user/getInfo", r -> info(auth(r)));
        s.on("user/delUser", r -> {
            User u = auth(r);
            byId.remove(u.id);
            addresses.remove(u.id);
            return NO_DATA;
        });
        s.on("user/updateIntro", r -> {
            User u = auth(r);
            u.intro = r.s("intro");
            return m("intro", u.intro);
        });
        s.on("user/updatePhoto", r -> {
            User u = auth(r);
            List<String> urls = s.uploads(r, "file", "avatar", "avatarUrl", "image", "img", "photo");
            if (urls.isEmpty()) for (List<String> l : r.files.values()) urls.addAll(l);
            if (urls.isEmpty()) throw fail("请选择头像图片");
            u.avatar = urls.get(urls.size() - 1);
            return m("avatarUrl", u.avatar);
        });
        s.on("user/lockScore", r -> {
            User u = auth(r);
            if (r.s("type", "mode", "status", "switch").equals("0")) u.lock = 0;
            else {
                long n = (long) r.d(r.has("score") ? "score" : r.has("amount") ? "amount" : r.has("lock_s") ? "lock_s" : "num");
                if (!(n > 0)) throw fail("请输入正确的积分");
                if (n > u.score) throw fail("锁定积分不能超过总积分");
                u.lock = n;
            }
            return m("lock_s", "" + u.lock);
        });
        // addresses
        s.on("address/lists", r -> mine(auth(r)).stream().sorted(Comparator.comparing(a -> -(int) a.get("default")))
                .map(LinkedHashMap::new).collect(Collectors.toList()));
        s.on("address/detail", r -> new LinkedHashMap<>(address(auth(r), r.s("address_id"))));
        s.on("address/add", r -> {
            User u = auth(r);
            Map<String, Object> a = m("address_id", "" + s.next(), "default", 0);
            fill(a, r);
            mine(u).add(a);
            if (mine(u).size() == 1 || r.i("default", 0) == 1) setDefault(u, a);
            return m("address_id", a.get("address_id"));
        });
        s.on("address/edit", r -> {
            User u = auth(r);
            Map<String, Object> a = address(u, r.s("address_id"));
            fill(a, r);
            if (r.i("default", 0) == 1) setDefault(u, a);
            return new ArrayList<>();
        });
        s.on("address/setDefault", r -> {
            User u = auth(r);
            setDefault(u, address(u, r.s("address_id")));
            return "设置成功";
        });
        s.on("address/delete", r -> {
            User u = auth(r);
            Map<String, Object> a = address(u, r.s("address_id"));
            mine(u).remove(a);
            if ((int) a.get("default") == 1 && !mine(u).isEmpty()) setDefault(u, mine(u).get(0));
            return new ArrayList<>();
        });
        // score
        s.on("score/index", r -> {
            User u = auth(r);
            int type = r.i("type", 5);
            String code = s.region(u.lat, u.lng, u.code);
            List<Map<String, Object>> rank = byId.values().stream()
                    .filter(o -> inRange(type, u.lat, u.lng, code, o.lat, o.lng, s.region(o.lat, o.lng, o.code)))
                    .sorted(Comparator.comparingLong((User o) -> -o.score).thenComparingInt(o -> o.id))
                    .map(o -> m("avatarUrl", o.avatar, "grade", grade(o), "intro", o.intro, "score", "" + o.score, "user_id", o.id, "username", o.username))
                    .collect(Collectors.toList());
            return page(rank, r.i("page", 1), 50);
        });
        s.on("score/scoreLog", r -> {
            String uid = "" + auth(r).id;
            return page(scoreLog.stream().filter(e -> uid.equals(e.get("user_id"))).collect(Collectors.toList()), r.i("page", 1), 15);
        });
        s.on("score/sendScore", r -> {
            User u = auth(r);
            double n = r.d("score");
            if (!(n > 0) || n != Math.floor(n)) throw fail("请输入正确的积分");
            User to = byPhone(r.s("phone"));
            if (to == null) throw fail("该手机号未注册");
            if (to == u) throw fail("不能赠送给自己");
            if (n > u.score - u.lock) throw fail("积分不足");
            score(u, -(long) n, "3");
            score(to, (long) n, "4");
            return NO_DATA;
        });
    }

    private Object register(StubServer.Req r) {
        String phone = phone(r);
        if (!r.has("password")) throw fail("请输入密码");
        if (byPhone(phone) != null) throw fail("该手机号已注册");
        User u = create();
        u.phone = phone;
        u.password = r.s("password");
        u.username = "用户" + phone.substring(7);
        for (User o : byId.values()) if (o.invite.equals(r.s("refer"))) u.inviter = o.id;
        place(u, r);
        return login(u);
    }

    private static String phone(StubServer.Req r) {
        if (!r.s("phone").matches("1\\d{10}")) throw fail("请输入正确的手机号");
        return r.s("phone");
    }

    private User create() {
        User u = new User();
        u.id = s.next();
        u.token = UUID.randomUUID().toString().replace("-", "");
        u.invite = String.format("JD%05d", u.id);
        byId.put(u.id, u);
        return u;
    }

    User byPhone(String phone) {
        for (User u : byId.values()) if (!phone.isEmpty() && u.phone.equals(phone)) return u;
        return null;
    }

    private static Map<String, Object> login(User u) { return m("token", u.token, "user_id", "" + u.id); }

    /** The logged-in user named by uid and token (-1 otherwise); a sent position becomes theirs. */
    User auth(StubServer.Req r) {
        User u = byId.get(num(r.s("uid")));
        if (u == null || !u.token.equals(r.s("token"))) throw new Fail(-1, "登录已失效，请重新登录");
        place(u, r);
        return u;
    }

    private static void place(User u, StubServer.Req r) {
        if (r.located()) { u.lat = r.d("latitude"); u.lng = r.d("longitude"); }
        if (r.has("code") && r.s("code").matches("\\d{6}")) u.code = r.s("code");
    }

    static String grade(User u) { return "" + (1 + u.score / 100); }

    Map<String, Object> info(User u) {
        double rate = s.op.get("jinbi_rate").getAsDouble();
        return m("user_id", u.id, "username", u.username, "tel", u.phone, "phone", u.phone, "avatarUrl", u.avatar,
                "intro", u.intro, "gender", u.gender, "invita_code", u.invite, "grade", grade(u),
                "money", money(u.money), "jinbi", money(u.jinbi), "total_jinbi", money(u.totalJinbi),
                "total_money", money(u.money + u.jinbi * rate), "score", "" + (u.score - u.lock), "total_score", "" + u.score,
                "lock_s", "" + u.lock, "shop_status", u.shopStatus, "store_status", u.shopStatus, "reject_reason", u.reject,
                "store_id", "" + u.storeId, "store_range", u.storeRange, "store_type", u.storeId == 0 ? 0 : 1,
                "type", u.storeId == 0 ? "1" : "2", "token", u.token, "update_time", time(u.updated),
                "app_version", s.op.getAsJsonObject("version").get("version").getAsString());
    }

    void score(User u, long n, String model) {
        u.score += n;
        scoreLog.add(0, m("add_time", time(now()), "model", model, "score", "" + Math.abs(n), "type", n < 0 ? "2" : "1", "user_id", "" + u.id));
    }

    List<Map<String, Object>> mine(User u) { return addresses.computeIfAbsent(u.id, k -> new ArrayList<>()); }

    Map<String, Object> address(User u, String id) {
        for (Map<String, Object> a : mine(u)) if (a.get("address_id").equals(id)) return a;
        throw fail("收货地址不存在");
    }

    private void fill(Map<String, Object> a, StubServer.Req r) {
        for (String k : new String[]{"name", "phone", "detail", "region_id"}) if (!r.has(k)) throw fail("请填写完整的收货地址");
        for (String k : new String[]{"name", "phone", "detail", "province_id", "city_id", "region_id"}) a.put(k, r.s(k));
        for (String k : new String[]{"province", "city", "region"}) {
            String n = s.area(r.s(k + "_id"));
            a.put(k, n.isEmpty() ? r.s(k) : n);
        }
        a.put("alias", r.i("alias", 1));
        a.put("token", "");
        a.put("uid", "");
    }

    private void setDefault(User u, Map<String, Object> a) {
        for (Map<String, Object> o : mine(u)) o.put("default", o == a ? 1 : 0);
    }
}
