/*
 * Keeps gold-bean packets in an insertion-ordered map keyed by ids from s.next(), plus a
 * newest-first list of picks, and registers all its routes in the constructor. Sending moves the
 * sender's money into a packet. Gaining pays each picker floor(total * 100 / num) / 100 and the
 * last picker what is left, so 1.00 over 3 pays 0.33, 0.33 and 0.34. A packet with a nonzero box
 * is a merchant box ad bought at the lattice config price, with box id type * 100 + slot (203 is
 * slot 3 of type 2); gaining one pays nothing and logs no pick.
 */
package stubserver;

import static stubserver.StubServer.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.*;
import java.util.stream.Collectors;
import stubserver.Users.User;

/** Stand-in backend: gold-bean packets, the gold log and pool, merchant boxes. */
class Gold {
    static class Packet {
        int id, userId, storeId, num, range, box;
        String type, title, intro, img, command;
        List<String> images;
        double total, left, lat, lng;
        String code;
        final List<Integer> pickers = new ArrayList<>();
        long created = now();
    }

    final StubServer s;
    final Map<Integer, Packet> packets = new LinkedHashMap<>();
    final List<Map<String, Object>> picks = new ArrayList<>();

    Gold(StubServer s) {
        this.s = s;
        s.on("packet/sendPacket", r -> {
            User u = s.users.auth(r);
            Shop.Store st = s.shop.stores.get(u.storeId);
            double price = r.d("price");
            int n = r.i("num", 0), range = r.i("range", 1);
            if (st == null) throw fail("请先入驻成为商家");
            if (!(price > 0)) throw fail("请输入金豆金额");
            if (n < 1) throw fail("请输入金豆个数");
            if (price / n < 0.01) throw fail("单个金豆不能少于0.01元");
            if (range < 1 || range > 5) throw fail("请选择发放范围");
            if (price > u.money + 1e-9) throw fail("余额不足");
            List<String> images = s.uploads(r, "images", "img");
            Packet p = packet(u, st, r.s("type").matches("[123]") ? r.s("type") : "3", r, images, range);
            p.num = n;
            p.total = p.left = r2(price);
            p.command = r.s("command");
            u.money = r2(u.money - p.total);
            s.wallet.log(u, p.total, "5", "P" + p.id);
            if (p.total >= 1) s.users.score(u, (long) p.total, "2");
            return bean(p);
        });
        s.on("packet/lists", r -> {
            User u = s.users.auth(r);
            String code = s.region(u.lat, u.lng, u.code);
            List<Map<String, Object>> l = packets.values().stream().filter(p -> p.box == 0 && p.pickers.size() < p.num
                    && !p.pickers.contains(u.id) && inRange(p.range, p.lat, p.lng, p.code, u.lat, u.lng, code))
                    .map(this::bean).collect(Collectors.toList());
            return m("lists", l, "total_money", money(u.money + u.jinbi * rate()));
        });
        s.on("packet/gain", r -> {
            User u = s.users.auth(r);
            Packet p = find(r.s("id"));
            if (p.pickers.contains(u.id)) throw fail("您已领取过该金豆");
            if (p.box == 0 && p.pickers.size() >= p.num) throw fail("来晚了，金豆已被领完");
            if ("23".contains(p.type) && !p.command.isEmpty() && !r.s("command").equals(p.command)) throw fail("口令错误");
            double got = p.box != 0 ? 0 : p.pickers.size() == p.num - 1 ? p.left : Math.floor(p.total * 100 / p.num) / 100;
            p.left = r2(p.left - got);
            p.pickers.add(u.id);
            u.jinbi = r2(u.jinbi + got);
            u.totalJinbi = r2(u.totalJinbi + got);
            if (p.box == 0) picks.add(0, m("add_time", time(now()), "jindou", money(got), "type", "1", "user_id", u.id, "from", p.userId));
            List<Map<String, Object>> images = p.images.stream().map(i -> m("img_url", i)).collect(Collectors.toList());
            return m("images", images, "img_url", p.img, "intro", p.intro, "price", money(got), "type", p.type,
                    "user_name", sender(p), "isPreview", false, "id", "" + p.id, "store_id", "" + p.storeId);
        });
        s.on("score/jinbiLog", r -> {
            User u = s.users.auth(r);
            List<Map<String, Object>> l;
            long people;
            if (r.s("type").equals("2")) {
                List<Packet> sent = packets.values().stream().filter(p -> p.userId == u.id && p.box == 0).collect(Collectors.toList());
                Collections.reverse(sent);
                l = sent.stream().map(p -> m("add_time", time(p.created), "jindou", money(p.total), "type", "2", "user_id", u.id)).collect(Collectors.toList());
                people = sent.stream().mapToInt(p -> p.pickers.size()).sum();
            } else {
                l = picks.stream().filter(e -> e.get("user_id").equals(u.id)).collect(Collectors.toList());
                people = l.stream().map(e -> e.get("from")).distinct().count();
            }
            double sum = l.stream().mapToDouble(e -> Double.parseDouble((String) e.get("jindou"))).sum();
            return m("lists", page(l, r.i("page", 1), 15), "people", "" + people, "total_jinbi", money(sum));
        });
        s.on("user/goldPool", r -> {
            User u = s.users.auth(r);
            double day = packets.values().stream().filter(p -> today(p.created, 0)).mapToDouble(p -> p.left).sum();
            return m("dayjinbi", money(day), "myjinbi", money(u.jinbi), "myjinbiPrice", money(u.jinbi * rate()));
        });
        s.on("user/outPrice", r -> {
            User u = s.users.auth(r);
            double price = r.d("price");
            if (!(price >= 0.01)) throw fail("请输入正确的金币数量");
            if (price > u.jinbi + 1e-9) throw fail("金币不足");
            u.jinbi = r2(u.jinbi - price);
            u.money = r2(u.money + price * rate());
            s.wallet.log(u, price * rate(), "4", "G" + s.next());
            return m("jinbi", money(u.jinbi), "money", money(u.money));
        });
        // merchant boxes: id = type * 100 + slot
        s.on("lattice/index", r -> {
            User u = s.users.auth(r);
            int type = r.i("type", 1);
            JsonObject cfg = box(type);
            String code = s.region(u.lat, u.lng, u.code);
            List<Map<String, Object>> l = new ArrayList<>();
            for (int slot = 1; cfg != null && slot <= cfg.get("num").getAsInt(); slot++) {
                int id = type * 100 + slot;
                Packet ad = packets.values().stream().filter(p -> p.box == id && inRange(type, p.lat, p.lng, p.code, u.lat, u.lng, code)).findFirst().orElse(null);
                l.add(m("ad", ad == null ? null : m("img_url", ad.img, "title", ad.title, "intro", ad.intro, "store_id", "" + ad.storeId),
                        "app_id", "1", "create_time", ad == null ? "" : time(ad.created), "id", "" + id, "name", cfg.get("name").getAsString() + slot,
                        "price", cfg.get("price").getAsString(), "sort", "" + slot, "type", "" + type, "rp_id", ad == null ? "" : "" + ad.id));
            }
            return m("data", l);
        });
        s.on("lattice/add", r -> {
            User u = s.users.auth(r);
            int id = num(r.s("id", "lattice_id")), type = id / 100;
            JsonObject cfg = box(type);
            Shop.Store st = s.shop.stores.get(u.storeId);
            if (cfg == null || id % 100 < 1 || id % 100 > cfg.get("num").getAsInt()) throw fail("格子不存在");
            if (st == null) throw fail("请先入驻成为商家");
            if (u.storeRange < type) throw fail("超出店铺可占范围，请联系平台客服");
            if (packets.values().stream().anyMatch(p -> p.box == id && inRange(type, p.lat, p.lng, p.code, st.lat, st.lng, st.regionId)))
                throw fail("该格子已被占用");
            double price = cfg.get("price").getAsDouble();
            if (price > u.money + 1e-9) throw fail("余额不足");
            u.money = r2(u.money - price);
            s.wallet.log(u, price, "7", "L" + id);
            List<String> images = s.uploads(r, "images", "img", "image");
            if (images.isEmpty()) images.add(st.img);
            Packet p = packet(u, st, "1", r, images, type);
            p.box = id;
            p.lat = st.lat; p.lng = st.lng; p.code = st.regionId;
            p.command = "";
            return m("id", "" + id, "rp_id", "" + p.id);
        });
        s.on("lattice/latticeAd", r -> {
            Packet p = find(r.s("id"));
            return m("content", p.intro, "days", "" + (1 + (now() - p.created) / 86400), "images", p.images, "img_url", p.img,
                    "price", money(p.total), "intro", p.title, "user_name", sender(p), "store_id", "" + p.storeId, "type", p.type, "id", "" + p.id);
        });
    }

    private double rate() { return s.op.get("jinbi_rate").getAsDouble(); }

    private JsonObject box(int type) {
        for (JsonElement e : s.op.getAsJsonArray("lattice")) if (e.getAsJsonObject().get("type").getAsInt() == type) return e.getAsJsonObject();
        return null;
    }

    private Packet packet(User u, Shop.Store st, String type, StubServer.Req r, List<String> images, int range) {
        Packet p = new Packet();
        p.id = s.next(); p.userId = u.id; p.storeId = st.id; p.type = type; p.range = range; p.images = images;
        p.title = r.has("displayContent") ? r.s("displayContent") : r.has("title") ? r.s("title") : st.name;
        p.intro = r.s("content", "intro");
        p.img = images.isEmpty() ? st.img : images.get(0);
        boolean at = u.lat != 0 || u.lng != 0;
        p.lat = at ? u.lat : st.lat;
        p.lng = at ? u.lng : st.lng;
        p.code = s.region(p.lat, p.lng, at ? u.code : st.regionId);
        packets.put(p.id, p);
        return p;
    }

    /** A packet by id, or the ad packet of a box id. */
    private Packet find(String id) {
        Packet p = packets.get(num(id));
        if (p == null) p = packets.values().stream().filter(x -> x.box != 0 && x.box == num(id)).findFirst().orElse(null);
        if (p == null) throw fail("金豆不存在");
        return p;
    }

    private String sender(Packet p) {
        Shop.Store st = s.shop.stores.get(p.storeId);
        return st != null ? st.name : "";
    }

    private Map<String, Object> bean(Packet p) {
        return m("id", "" + p.id, "intro", p.intro, "pl_id", "" + p.id, "range", "" + p.range, "single_money", money(Math.floor(p.total * 100 / Math.max(1, p.num)) / 100),
                "type", p.type, "user_id", "" + p.userId, "img_url", p.img, "user_name", sender(p), "command", p.command, "title", p.title, "store_id", "" + p.storeId);
    }
}
