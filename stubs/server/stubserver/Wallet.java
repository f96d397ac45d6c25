/*
 * Serves in-memory recharge, payment-notify, withdrawal and money-log endpoints, keeping orders
 * and log entries only in this process.
 */
package stubserver;

import static stubserver.StubServer.*;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.*;
import java.util.stream.Collectors;
import stubserver.Users.User;

/** Stand-in backend: recharge orders and their pay data, withdrawals, the money log. */
class Wallet {
    final StubServer s;
    final List<Map<String, Object>> log = new ArrayList<>();
    final Map<String, Map<String, Object>> recharges = new HashMap<>();

    Wallet(StubServer s) {
        this.s = s;
        s.on("pay/payMoney", r -> {
            User u = s.users.auth(r);
            double price = r.d("price");
            int type = r.i("type", 0);
            if (!(price >= 0.01)) throw fail("请输入正确的充值金额");
            if (type < 1 || type > 3) throw fail("请选择支付方式");
            String id = "" + s.next();
            recharges.put(id, m("user_id", u.id, "price", r2(price), "type", type, "paid", false));
            return m("order_id", id, "type", type);
        });
        s.on("pay/wxPay", r -> wx("R" + r.s("order_id"), (Double) recharge(r).get("price")));
        s.on("pay/appPay", r -> ali("R" + r.s("order_id"), (Double) recharge(r).get("price"), "余额充值"));
        s.on("pay/notify", r -> {
            String sn = r.s("out_trade_no");
            Map<String, Object> o = sn.startsWith("R") ? recharges.get(sn.substring(1)) : null;
            if (o == null) return s.shop.notified(sn);
            User u = s.users.byId.get(o.get("user_id"));
            if (u == null || (boolean) o.get("paid")) throw fail("该订单不是待付款状态");
            o.put("paid", true);
            u.money = r2(u.money + (Double) o.get("price"));
            log(u, (Double) o.get("price"), "1", sn);
            return m("out_trade_no", sn, "status", "paid");
        });
        s.on("user/addApply", r -> {
            User u = s.users.auth(r);
            double price = r.d("price");
            if (!(price >= 0.01)) throw fail("请输入正确的提现金额");
            if (!r.has("name") || !r.has("account")) throw fail("请填写收款人和收款账号");
            if (price > u.money + 1e-9) throw fail("余额不足");
            u.money = r2(u.money - price);
            String sn = "W" + s.next();
            log(u, price, "2", sn);
            return m("order_sn", sn, "money", money(u.money));
        });
        s.on("user/moneyLog", r -> {
            String uid = "" + s.users.auth(r).id;
            return page(log.stream().filter(e -> uid.equals(e.get("user_id"))).collect(Collectors.toList()), r.i("page", 1), 15);
        });
    }

    private Map<String, Object> recharge(StubServer.Req r) {
        User u = s.users.auth(r);
        Map<String, Object> o = recharges.get(r.s("order_id"));
        if (o == null || !o.get("user_id").equals(u.id)) throw fail("充值订单不存在");
        return o;
    }

    /** A money movement of the user: type as the app's log reads it (1 recharge, 2 withdrawal, 3 goods bought ...). */
    void log(User u, double amount, String type, String sn) {
        log.add(0, m("add_time", time(now()), "money", money(amount), "type", type, "user_id", "" + u.id, "order_sn", sn));
    }

    Map<String, Object> wx(String sn, double amount) {
        String nonce = UUID.randomUUID().toString().replace("-", ""), ts = "" + now();
        String appid = s.op.getAsJsonObject("pay").get("wx_appid").getAsString(), prepay = "wx" + sn + ts;
        // MD5 of the bare concatenated fields with no merchant key, unlike WeChat Pay, which signs
        // the sorted key=value pairs plus the API key; prepayid is made up locally too.
        String sign = md5(appid + nonce + prepay + ts + money(amount)).toUpperCase(Locale.ROOT);
        return m("appid", appid, "partnerid", s.op.getAsJsonObject("pay").get("wx_partnerid").getAsString(), "prepayid", prepay,
                "noncestr", nonce, "timestamp", ts, "package", "Sign=WXPay", "packageX", "Sign=WXPay", "sign", sign);
    }

    String ali(String sn, double amount, String subject) throws Exception {
        String biz = "{\"out_trade_no\":\"" + sn + "\",\"total_amount\":\"" + money(amount) + "\",\"subject\":\"" + subject + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
        String q = "app_id=" + s.op.getAsJsonObject("pay").get("alipay_appid").getAsString() + "&biz_content=" + URLEncoder.encode(biz, "UTF-8")
                + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + URLEncoder.encode(time(now()), "UTF-8") + "&version=1.0";
        // The sign is an MD5 hex digest although sign_type says RSA2, which Alipay defines as
        // SHA256withRSA with the merchant's private key.
        return q + "&sign=" + md5(q);
    }

    private static String md5(String t) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(t.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }
}
