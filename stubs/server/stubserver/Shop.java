package stubserver;

import static stubserver.StubServer.*;

import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import stubserver.Users.User;

/** Stand-in backend: stores, categories, goods and orders. */
class Shop {
    static class Store {
        int id, userId;
        String name, realName, phone, address, street, provinceId, cityId, regionId, province, city, region, img;
        List<String> images;
        double lat, lng;
        long created = now();
    }
    static class Item {
        int id, storeId, categoryId, salesInitial, sold, sort, stock;
        String name, price;
        List<String> spec = new ArrayList<>(), colors = new ArrayList<>();
        List<Map<String, Object>> images = new ArrayList<>(), content = new ArrayList<>();
        long created = now();
    }
    static class Order {
        int id, userId, storeId, itemId, num, status = 10, payType;
        String no, title, img, spec, remark = "", company = "", expressNo = "";
        double price, total;
        Map<String, Object> address;
        long created = now(), payTime, deliveryTime, receiptTime;
    }
    static final Map<Integer, String> STATUS = new HashMap<>();
    static {
        STATUS.put(10, "待付款"); STATUS.put(20, "待发货"); STATUS.put(30, "待收货"); STATUS.put(40, "已完成"); STATUS.put(50, "已取消");
    }

    final StubServer s;
    final Map<Integer, Store> stores = new LinkedHashMap<>();
    final Map<Integer, Item> items = new LinkedHashMap<>();
    final Map<Integer, Map<String, Object>> cates = new LinkedHashMap<>();
    final Map<Integer, Order> orders = new LinkedHashMap<>();

    Shop(StubServer s) {
        this.s = s;
        s.on("store/apply", this::apply);
        s.on("store/lists", r -> {
            double lat = r.d("latitude"), lng = r.d("longitude");
            String code = s.region(lat, lng, r.s("code"));
            int type = r.i("type", 5);
            List<Map<String, Object>> l = stores.values().stream()
                    .filter(st -> st.name.contains(r.s("name")) && inRange(type, lat, lng, code, st.lat, st.lng, st.regionId))
                    .sorted(Comparator.comparingDouble(st -> km(lat, lng, st.lat, st.lng))).map(this::store).collect(Collectors.toList());
            return page(l, r.i("page", 1), 15);
        });
        s.on("user_store/index", r -> {
            Store st = mine(r);
            List<Order> paid = orders.values().stream().filter(o -> o.storeId == st.id && o.payTime > 0).collect(Collectors.toList());
            Predicate<Order> today = o -> today(o.payTime, 0), yes = o -> today(o.payTime, 1);
            return m("item_count", "" + items.values().stream().filter(i -> i.storeId == st.id).count(), "order_count", "" + paid.size(),
                    "today_order_num", "" + paid.stream().filter(today).count(), "today_price", sum(paid, today),
                    "yes_order_num", "" + paid.stream().filter(yes).count(), "yes_price", sum(paid, yes),
                    "total_order_cnt", "" + orders.values().stream().filter(o -> o.storeId == st.id).count(), "total_price", sum(paid, o -> true));
        });
        // categories
        s.on("category/getCateList", r -> cates.values().stream().filter(c -> c.get("store_id").equals(num(r.s("store_id"))))
                .map(c -> m("category_id", "" + c.get("c_id"), "name", c.get("name"))).collect(Collectors.toList()));
        s.on("store/addCate", r -> {
            Store st = mine(r);
            int id = s.next();
            cates.put(id, m("c_id", id, "name", cateName(st, r, 0), "store_id", st.id));
            return m("category_id", "" + id);
        });
        s.on("store/editCate", r -> {
            Map<String, Object> c = cate(mine(r), r.s("c_id"));
            c.put("name", cateName(mine(r), r, (int) c.get("c_id")));
            return m("category_id", "" + c.get("c_id"));
        });
        s.on("store/cateDel", r -> {
            Map<String, Object> c = cate(mine(r), r.s("c_id"));
            if (items.values().stream().anyMatch(i -> c.get("c_id").equals(i.categoryId))) throw fail("该分类下还有商品，无法删除");
            cates.remove((int) c.get("c_id"));
            return m("category_id", "" + c.get("c_id"));
        });
        s.on("store/cateDetail", r -> {
            Map<String, Object> c = cates.get(num(r.s("c_id")));
            if (c == null) throw fail("分类不存在");
            return m("c_id", c.get("c_id"), "name", c.get("name"));
        });
        // goods
        s.on("item/add", r -> {
            Store st = mine(r);
            Item i = new Item();
            i.id = s.next();
            i.storeId = st.id;
            edit(i, r, true);
            items.put(i.id, i);
            return true;
        });
        s.on("item/edit", r -> edit(item(mine(r), r.s("item_id")), r, false));
        s.on("item/delete", r -> items.remove(item(mine(r), r.s("item_id")).id) != null);
        s.on("user_store/delPhoto", r -> {
            Store st = mine(r);
            String id = r.s("image_id", "img_id", "id");
            for (Item i : items.values())
                if (i.storeId == st.id && (i.images.removeIf(x -> x.get("id").equals(id)) | i.content.removeIf(x -> x.get("id").equals(id)))) return true;
            throw fail("图片不存在");
        });
        s.on("item/detail", r -> {
            Item i = items.get(num(r.s("item_id")));
            if (i == null) throw fail("商品不存在或已下架");
            Map<String, Object> c = cates.get(i.categoryId);
            return m("category_id", "" + i.categoryId, "category_name", c == null ? "" : c.get("name"), "content1", "",
                    "content_images", i.content, "delivery_id", 0, "item_color", i.colors, "item_id", "" + i.id, "item_images", i.images,
                    "name", i.name, "price", i.price, "sales_initial", "" + i.salesInitial, "sort", "" + i.sort, "spec", i.spec,
                    "status", "1", "stock_num", "" + i.stock, "store_id", "" + i.storeId, "type", "1",
                    "user_id", "" + stores.get(i.storeId).userId, "phone", stores.get(i.storeId).phone);
        });
        s.on("item/lists", r -> {
            Comparator<Item> by = r.s("price_type").equals("1") ? Comparator.comparingDouble(i -> Double.parseDouble(i.price))
                    : r.s("price_type").equals("2") ? Comparator.comparingDouble(i -> -Double.parseDouble(i.price))
                    : r.s("sort").equals("1") ? Comparator.comparingInt(i -> -i.sold - i.salesInitial)
                    : r.s("sort").equals("2") ? Comparator.comparingInt(i -> -i.id) : Comparator.comparingInt(i -> i.sort);
            return m("list", page(items.values().stream().filter(i -> (!r.has("store_id") || i.storeId == num(r.s("store_id")))
                    && i.name.contains(r.s("name")) && (!r.has("category_id") || i.categoryId == num(r.s("category_id"))))
                    .sorted(by.thenComparingInt(i -> i.id)).map(this::goods).collect(Collectors.toList()), r.i("page", 1), 15));
        });
        s.on("user_store/lists", r -> {
            Store st = mine(r);
            return m("list", page(items.values().stream().filter(i -> i.storeId == st.id).sorted(Comparator.comparingInt(i -> -i.id))
                    .map(this::goods).collect(Collectors.toList()), r.i("page", 1), 15));
        });
        // orders
        s.on("order/submitOrder", r -> {
            User u = s.users.auth(r);
            Item i = items.get(num(r.s("item_id")));
            int n = r.i("item_num", 1);
            List<String> spec = r.list("item_spec");
            if (i == null) throw fail("商品不存在或已下架");
            if (n < 1) throw fail("购买数量不正确");
            if (!i.spec.isEmpty() && (spec.isEmpty() || !i.spec.contains(spec.get(0)))
                    || !i.colors.isEmpty() && (spec.size() < 2 || !i.colors.contains(spec.get(1)))) throw fail("请选择规格和颜色");
            if (i.stock < n) throw fail("库存不足");
            Order o = new Order();
            o.id = s.next();
            o.no = time(now()).replaceAll("\\D", "") + o.id;
            o.userId = u.id; o.storeId = i.storeId; o.itemId = i.id; o.num = n; o.title = i.name; o.spec = String.join(",", spec);
            o.img = i.images.isEmpty() ? "" : (String) i.images.get(0).get("image_url");
            o.price = Double.parseDouble(i.price);
            o.total = r2(o.price * n);
            for (Map<String, Object> a : s.users.mine(u)) if ((int) a.get("default") == 1) o.address = new LinkedHashMap<>(a);
            orders.put(o.id, o);
            Map<String, Object> d = order(o);
            d.put("address", o.address == null ? blank() : o.address);
            d.put("pay_time", time(o.payTime));
            d.put("item", m("image_url", i.images.isEmpty() ? m("id", "", "path", "", "image_url", "") : i.images.get(0), "item_id", "" + i.id,
                    "item_name", i.name, "item_spec", o.spec, "pay_num", "" + n, "price", money(o.price), "total_price", money(o.total)));
            return d;
        });
        s.on("order/buyNow", this::pay);
        s.on("user_order/lists", r -> {
            User u = s.users.auth(r);
            int st = Arrays.asList("payment", "delivery", "received", "comment").indexOf(r.s("dataType"));
            return m("list", page(orders.values().stream().filter(o -> o.userId == u.id && (st < 0 || o.status == 10 + 10 * st))
                    .sorted(Comparator.comparingInt(o -> -o.id)).map(this::order).collect(Collectors.toList()), r.i("page", 1), 15));
        });
        s.on("user_order/detail", r -> {
            Order o = own(s.users.auth(r), r);
            Map<String, Object> d = detail(o);
            d.put("pay_price", o.total);
            d.put("price", o.price);
            return d;
        });
        s.on("user_order/cancel", r -> {
            Order o = own(s.users.auth(r), r);
            if (o.status != 10) throw fail("只能取消未付款的订单");
            o.status = 50;
            return m("status", o.status);
        });
        s.on("order/receipt", r -> {
            Order o = own(s.users.auth(r), r);
            if (o.status != 30) throw fail("订单未发货，不能确认收货");
            o.status = 40;
            o.receiptTime = now();
            User seller = s.users.byId.get(stores.get(o.storeId).userId);
            if (seller != null) {
                seller.money = r2(seller.money + o.total);
                s.wallet.log(seller, o.total, "8", o.no);
            }
            return m("status", o.status);
        });
        s.on("user_store/orderLists", r -> {
            Store st = mine(r);
            int f = Arrays.asList("pay", "delivery", "receipt", "complete", "cancel").indexOf(r.s("type", "dataType"));
            return page(orders.values().stream().filter(o -> o.storeId == st.id && (f < 0 || o.status == 10 + 10 * f))
                    .sorted(Comparator.comparingInt(o -> -o.id)).map(this::order).collect(Collectors.toList()), r.i("page", 1), 15);
        });
        s.on("user_store/orderDetail", r -> {
            Map<String, Object> d = detail(storeOrder(r));
            d.put("pay_time", d.get("pay_time").equals(0) ? "" : time(((Number) d.get("pay_time")).longValue()));
            d.put("express", m("express_company", d.get("express_company"), "express_no", d.get("express_no")));
            return d;
        });
        s.on("user_store/updateStatus", r -> {
            Order o = storeOrder(r);
            if (o.status != 20) throw fail("该订单不是待发货状态");
            if (!r.has("logistics_company") || !r.has("logistics_order")) throw fail("请填写物流公司和物流单号");
            o.company = r.s("logistics_company");
            o.expressNo = r.s("logistics_order");
            o.status = 30;
            o.deliveryTime = now();
            return m("status", o.status);
        });
    }

    private Object apply(StubServer.Req r) {
        User u = s.users.byId.get(num(r.s("uid")));
        if (u == null || r.has("token") && !u.token.equals(r.s("token"))) throw new Fail(-1, "登录已失效，请重新登录");
        if (u.storeId != 0) throw fail("您的店铺已入驻");
        List<String> img = s.uploads(r, "img", "image"), images = s.uploads(r, "images");
        String[][] need = {{"store_name", "门店名称"}, {"real_name", "真实姓名"}, {"phone", "联系电话"}, {"address", "详细地址"},
                {"province_id", "所在省份"}, {"city_id", "所在城市"}, {"region_id", "所在区县"}};
        String missing = null;
        for (String[] f : need) if (missing == null && !r.has(f[0]) && !(f[0].equals("address") && r.has("street"))) missing = f[1];
        if (missing == null && img.isEmpty()) missing = "门店照片";
        if (missing != null) {
            u.shopStatus = "30";
            u.reject = "资料不完整：缺少" + missing;
            return m("shop_status", u.shopStatus, "reject_reason", u.reject, "store_id", "0");
        }
        Store st = new Store();
        st.id = s.next(); st.userId = u.id; st.img = img.get(0); st.images = images;
        st.name = r.s("store_name"); st.realName = r.s("real_name"); st.phone = r.s("phone");
        st.address = r.s("address", "street"); st.street = r.s("street", "address");
        st.provinceId = r.s("province_id"); st.cityId = r.s("city_id"); st.regionId = r.s("region_id");
        st.province = r.has("province_name") ? r.s("province_name") : s.area(st.provinceId);
        st.city = r.has("city_name") ? r.s("city_name") : s.area(st.cityId);
        st.region = r.has("region_name") ? r.s("region_name") : s.area(st.regionId);
        boolean at = r.located();
        st.lat = at ? r.d("latitude") : u.lat;
        st.lng = at ? r.d("longitude") : u.lng;
        stores.put(st.id, st);
        u.shopStatus = "20"; u.reject = ""; u.storeId = st.id; u.storeRange = s.op.get("store_range").getAsInt();
        return m("shop_status", u.shopStatus, "reject_reason", "", "store_id", "" + st.id);
    }

    Map<String, Object> store(Store st) {
        return m("address", st.address, "app_id", 1, "apply_status", 20, "apply_time", (int) st.created, "audit_time", (int) st.created,
                "city", st.city, "city_id", num(st.cityId), "create_time", time(st.created), "id", "" + st.id, "img_url", st.img,
                "phone", st.phone, "province", st.province, "province_id", num(st.provinceId), "real_name", st.realName,
                "region", st.region, "region_id", num(st.regionId), "reject_reason", "", "store_name", st.name, "street", st.street,
                "update_time", time(st.created), "user_id", st.userId, "latitude", "" + st.lat, "longitude", "" + st.lng);
    }

    /** The caller's approved store; a store_id sent must be it. */
    private Store mine(StubServer.Req r) {
        User u = s.users.auth(r);
        Store st = stores.get(u.storeId);
        if (st == null) throw fail("请先入驻成为商家");
        if (r.has("store_id") && num(r.s("store_id")) != st.id) throw fail("无权操作该店铺");
        return st;
    }

    private Map<String, Object> cate(Store st, String id) {
        Map<String, Object> c = cates.get(num(id));
        if (c == null || !c.get("store_id").equals(st.id)) throw fail("分类不存在");
        return c;
    }

    private String cateName(Store st, StubServer.Req r, int self) {
        String name = r.s("name");
        if (name.isEmpty()) throw fail("请输入分类名称");
        for (Map<String, Object> c : cates.values())
            if (c.get("store_id").equals(st.id) && c.get("name").equals(name) && !c.get("c_id").equals(self)) throw fail("分类名称已存在");
        return name;
    }

    private Item item(Store st, String id) {
        Item i = items.get(num(id));
        if (i == null || i.storeId != st.id) throw fail("商品不存在");
        return i;
    }

    /** Sets the goods fields sent (all required ones when adding); new images are appended. */
    private boolean edit(Item i, StubServer.Req r, boolean add) {
        if (add || r.has("category_id")) {
            Map<String, Object> c = cates.get(num(r.s("category_id")));
            if (c == null || !c.get("store_id").equals(i.storeId)) throw fail("请选择商品分类");
            i.categoryId = num(r.s("category_id"));
        }
        if (add || r.has("name")) {
            if (!r.has("name")) throw fail("请输入商品名称");
            i.name = r.s("name");
        }
        if (add || r.has("price")) {
            if (!(r.d("price") > 0)) throw fail("请输入正确的商品价格");
            i.price = money(r.d("price"));
        }
        if (r.has("stock_num")) i.stock = Math.max(0, r.i("stock_num", 0));
        if (r.has("sales_initial")) i.salesInitial = Math.max(0, r.i("sales_initial", 0));
        if (r.has("sort")) i.sort = r.i("sort", 0);
        if (add || r.has("spec")) i.spec = r.list("spec");
        if (add || r.has("item_color")) i.colors = r.list("item_color");
        for (String url : s.uploads(r, "images")) i.images.add(image(url));
        for (String url : s.uploads(r, "content")) i.content.add(image(url));
        return true;
    }

    private Map<String, Object> image(String url) {
        return m("id", "" + s.next(), "path", url.replace(s.base, ""), "image_url", url);
    }

    private Map<String, Object> goods(Item i) {
        return m("image_url", i.images.isEmpty() ? "" : i.images.get(0).get("image_url"), "item_id", "" + i.id, "name", i.name,
                "price", i.price, "sales_num", "" + (i.salesInitial + i.sold));
    }

    private static String sum(List<Order> l, Predicate<Order> p) { return money(l.stream().filter(p).mapToDouble(o -> o.total).sum()); }

    private Order own(User u, StubServer.Req r) {
        Order o = orders.get(num(r.s("order_id")));
        if (o == null || o.userId != u.id) throw fail("订单不存在");
        return o;
    }

    private Order storeOrder(StubServer.Req r) {
        Store st = mine(r);
        Order o = orders.get(num(r.s("order_id")));
        if (o == null || o.storeId != st.id) throw fail("订单不存在");
        return o;
    }

    private Object pay(StubServer.Req r) throws Exception {
        User u = s.users.auth(r);
        Order o = own(u, r);
        if (o.status != 10) throw fail("该订单不是待付款状态");
        if (r.has("address_id")) o.address = new LinkedHashMap<>(s.users.address(u, r.s("address_id")));
        if (o.address == null) throw fail("请选择收货地址");
        o.remark = r.s("remark");
        String type = r.s("type");
        if (!type.matches("[123]")) throw fail("请选择支付方式");
        o.payType = num(type);
        if (type.equals("2")) return m("type", type, "pay_data", m(), "alipay_value", s.wallet.ali(o.no, o.total, o.title));
        if (type.equals("3")) return m("type", type, "pay_data", s.wallet.wx(o.no, o.total), "alipay_value", "");
        Item i = stocked(o);
        if (u.money + 1e-9 < o.total) throw fail("余额不足");
        u.money = r2(u.money - o.total);
        s.wallet.log(u, o.total, "3", o.no);
        settle(o, i);
        return m("type", type, "pay_data", m(), "alipay_value", "");
    }

    /** The provider's notice for an order whose Alipay/WeChat pay data was issued. */
    Object notified(String no) {
        Order o = orders.values().stream().filter(x -> x.no.equals(no)).findFirst().orElseThrow(() -> fail("订单不存在"));
        if (o.status != 10 || o.payType < 2) throw fail("该订单不是待付款状态");
        settle(o, stocked(o));
        return m("out_trade_no", no, "status", o.status);
    }

    private Item stocked(Order o) {
        Item i = items.get(o.itemId);
        if (i == null) throw fail("商品已下架");
        if (i.stock < o.num) throw fail("库存不足");
        return i;
    }

    private void settle(Order o, Item i) {
        i.stock -= o.num;
        i.sold += o.num;
        o.status = 20;
        o.payTime = now();
    }

    private static Map<String, Object> st(String yes, String no, boolean done) { return m("text", done ? yes : no, "varue", done ? 20 : 10); }

    /** An order as OrderItemBean reads it. */
    private Map<String, Object> order(Order o) {
        return m("buyer_remark", o.remark, "coupon_id", 0, "coupon_price", "0.00", "create_time", time(o.created),
                "delivery_status", st("已发货", "未发货", o.deliveryTime > 0), "delivery_time", (int) o.deliveryTime,
                "express_company", o.company, "express_id", 0, "express_no", o.expressNo, "express_price", "0.00", "goods_attr", o.spec,
                "image_url", o.img, "item_img", o.img, "is_comment", 0, "item", new ArrayList<>(), "item_id", o.itemId, "order_id", o.id,
                "order_no", o.no, "order_status", m("text", o.status == 50 ? "已取消" : o.status == 40 ? "已完成" : "进行中",
                        "varue", o.status == 50 ? 20 : o.status == 40 ? 30 : 10),
                "order_status_name", STATUS.get(o.status), "status_name", STATUS.get(o.status), "pay_num", o.num, "pay_price", money(o.total),
                "pay_status", st("已付款", "未付款", o.payTime > 0), "pay_time", (int) o.payTime, "price", money(o.price),
                "receipt_status", st("已收货", "未收货", o.receiptTime > 0), "receipt_time", (int) o.receiptTime, "refer", "android",
                "status", o.status, "store_id", o.storeId, "title", o.title, "total_price", money(o.total), "transaction_id", "",
                "update_price", m("symbol", "+", "varue", "0.00"), "user_id", o.userId);
    }

    /** An order with its address, the region as an object (UserOrderDetailBean, ShopOrderDetailBean). */
    private Map<String, Object> detail(Order o) {
        Map<String, Object> d = order(o), a = new LinkedHashMap<>(o.address == null ? blank() : o.address);
        a.put("region", m("city", a.get("city"), "province", a.get("province"), "region", a.get("region")));
        a.put("order_address_id", a.get("address_id"));
        a.put("order_id", "" + o.id);
        a.put("user_id", "" + o.userId);
        d.put("address", a);
        return d;
    }

    private static Map<String, Object> blank() {
        Map<String, Object> a = m("alias", 1, "default", 0);
        for (String k : new String[]{"address_id", "city", "city_id", "detail", "name", "phone", "province", "province_id", "region", "region_id", "token", "uid"}) a.put(k, "");
        return a;
    }
}
