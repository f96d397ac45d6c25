/*
 * Registers the operator-content routes on s, answering from the s.op JSON (URL fields go through
 * s.abs on a deep copy), and serves the place search and generated PNGs. places() joins the
 * operator's places with each store that has a nonzero latitude or longitude. png() writes a
 * 4x-scaled QR code or a 32-pixel solid square.
 */
package stubserver;

import static stubserver.StubServer.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import java.io.*;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/** Stand-in backend: operator content (operator.json), the map place search, generated images. */
class Content {
    final StubServer s;

    Content(StubServer s) {
        this.s = s;
        s.on("index/getFlash", r -> withUrls(s.op.getAsJsonObject("flash"), "cover", "url"));
        s.on("index/getQrCode", r -> withUrls(s.op.getAsJsonObject("version"), "url", "apk_url", "z_url"));
        s.on("index/getPhone", r -> m("phone", s.op.get("phone").getAsString()));
        s.on("index/getArea", r -> s.op.get("areas"));
        s.on("app/help", r -> {
            JsonElement text = s.op.getAsJsonObject("help").get(r.s("id"));
            if (text == null) throw fail("帮助内容不存在");
            return m("content", text.getAsString(), "days", "", "images", new ArrayList<>(), "img_url", "", "price", "", "intro", "",
                    "user_name", "", "store_id", "", "help_id", num(r.s("id")));
        });
    }

    private JsonObject withUrls(JsonObject o, String... keys) {
        JsonObject c = o.deepCopy();
        for (String k : keys) c.addProperty(k, s.abs(c.get(k).getAsString()));
        return c;
    }

    /** The places the server knows: the operator's and the stores' addresses (MapItemBean shape). */
    List<Map<String, Object>> places() {
        List<Map<String, Object>> l = new ArrayList<>();
        for (JsonElement e : s.op.getAsJsonArray("places")) {
            JsonObject p = e.getAsJsonObject();
            l.add(place("op" + l.size(), p.get("title").getAsString(), p.get("address").getAsString(), p.get("adcode").getAsString(),
                    p.get("lat").getAsDouble(), p.get("lng").getAsDouble()));
        }
        for (Shop.Store st : s.shop.stores.values())
            if (st.lat != 0 || st.lng != 0) l.add(place("store" + st.id, st.name, st.address, st.regionId, st.lat, st.lng));
        return l;
    }

    private Map<String, Object> place(String id, String title, String address, String adcode, double lat, double lng) {
        return m("adcode", num(adcode), "address", address, "category", id.startsWith("store") ? "购物:商店" : "地名地址", "city",
                s.area(adcode.length() == 6 ? adcode.substring(0, 4) + "00" : ""), "district", s.area(adcode), "id", id,
                "location", m("lat", lat, "lng", lng), "province", s.area(adcode.length() == 6 ? adcode.substring(0, 2) + "0000" : ""),
                "title", title, "type", 0);
    }

    /** GET /ws/place/v1/suggestion/?region=&keyword= : places whose title or address holds the keyword, in the region named. */
    Map<String, Object> suggestion(StubServer.Req r) {
        // Unlike Tencent's place suggestion service, which searches its own place data and needs a
        // key, this matches only the places() list, by plain substring on title or address; an
        // empty region matches every place.
        String region = r.s("region"), key = r.s("keyword");
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> p : places()) {
            boolean in = region.isEmpty();
            for (String k : new String[]{"province", "city", "district"}) {
                String n = (String) p.get(k);
                in |= !n.isEmpty() && (n.contains(region) || region.contains(n));
            }
            if (in && (((String) p.get("title")).contains(key) || ((String) p.get("address")).contains(key))) data.add(p);
        }
        return m("status", 0, "message", "query ok", "count", data.size(), "request_id", "" + s.next(), "data", data);
    }

    /** /img/<name>.png: a QR code of the version's url for "qrcode", else a small solid square coloured by the name. */
    byte[] png(String name) throws Exception {
        if (name.startsWith("qrcode")) {
            BitMatrix q = new QRCodeWriter().encode(s.abs(s.op.getAsJsonObject("version").get("url").getAsString()), BarcodeFormat.QR_CODE, 0, 0);
            return png(q.getWidth() * 4, q.getHeight() * 4, (x, y) -> q.get(x / 4, y / 4) ? 0 : 0xffffff);
        }
        int c = name.hashCode() & 0xffffff;
        return png(32, 32, (x, y) -> c);
    }

    private static byte[] png(int w, int h, java.util.function.IntBinaryOperator px) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) { int c = px.applyAsInt(x, y); z.write(c >> 16); z.write(c >> 8); z.write(c); }
            }
        }
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 26, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
