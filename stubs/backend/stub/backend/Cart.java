// Part of the stand-in for the app's backend: carts (services, pujas with add-ons, coupons,
// karma points), orders and the wallet they draw on.
package stub.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static stub.backend.BackendServer.*;

final class Cart {
    static void register(Map<String, Action> a) {
        a.put("updateCart_count", Cart::count);
        a.put("updateCart", Cart::showCart);
        a.put("add2c_item", Cart::add);
        a.put("add2c_item_spcl", Cart::addSpecial);
        a.put("dedfc_item", Cart::deduct);
        a.put("place_main_order", Cart::placeOrder);
        a.put("get_u_orders", Cart::orders);
    }

    /** The cart named by cust_cart_ses, else the cart of fn_u_id (or uid). */
    static Store.Cart find(Map<String, String> f) {
        return Store.cart(s(f, "cust_cart_ses"), s(f, "fn_u_id").isEmpty() ? s(f, "uid") : s(f, "fn_u_id"));
    }

    static JSONObject ok(Store.Cart c) throws JSONException {
        return obj("error", "false", "cust_cart_ses", c.ses);
    }

    static JSONObject refused(String why) throws JSONException {
        return obj("error", "true", "message", why);
    }

    /** updateCart_count (cust_cart_ses): the number of units in the cart. */
    static Object count(Map<String, String> f) throws Exception {
        Store.Cart c = find(f);
        int n = 0;
        if (c != null) for (Map<String, String> r : c.rows) n += Integer.parseInt(r.get("item_quan"));
        return obj("item_count", String.valueOf(n));
    }

    /** add2c_item (cust_cart_ses or fn_u_id, item, type, subfea, and BOOKING for a service): adds a service, puja, coupon, or switches karma points. */
    static Object add(Map<String, String> f) throws Exception {
        Store.Cart c = find(f);
        if (c == null) return refused("no cart");
        switch (s(f, "type")) {
            case "item":
                return addItem(c, s(f, "item"), s(f, "subfea"), f);
            case "puja":
                return addPuja(c, s(f, "subfea"), s(f, "item"));
            case "coupon":
                for (JSONObject cp : Data.list("coupons")) {
                    if (cp.optString("code").equalsIgnoreCase(s(f, "item"))) {
                        c.coupon = cp.optString("code");
                        return ok(c);
                    }
                }
                return refused("invalid coupon");
            case "ap":
                c.useAp = s(f, "subfea").equals("true");
                return ok(c);
            default:
                return refused("unknown type");
        }
    }

    /** What add2c_item takes with a service: birth profiles, the date and time picked, the delivery address. */
    static final String[] BOOKING = {"bd_id", "bd_id2", "ser_date", "ser_time", "udl_id"};

    /**
     * A service: one more unit of its row (the first row of that service when no sub item and no
     * booking fields are named). The sub item is a tele-consultation's gotra person, or "printed"
     * for an item sent to the delivery address udl_id.
     */
    static Object addItem(Store.Cart c, String feaId, String sub, Map<String, String> f) throws Exception {
        JSONObject fea = Data.find("services", "fea_id", feaId);
        if (fea == null) return refused("unknown service");
        if (sub.equals("printed") && Profiles.address(c.uid, s(f, "udl_id")) == null) return refused("no delivery address");
        for (Map<String, String> r : c.rows) {
            if (r.get("item_type").equals("item") && r.get("item_id").equals(feaId) && (sub.isEmpty() || sub.equals(r.get("sub_item"))) && booked(r, f)) {
                r.put("item_quan", String.valueOf(Integer.parseInt(r.get("item_quan")) + 1));
                return ok(c);
            }
        }
        Map<String, String> r = row(feaId, "item", fea.optString("fea_name"), fea.optString("fea_gen_price"), Data.tax(fea.optString("tax")));
        r.put("sub_item", sub.isEmpty() ? "main" : sub);
        r.put("fea_disc", fea.optString("discount_now", "0"));
        for (String k : BOOKING) r.put(k, s(f, k));
        c.rows.add(r);
        return ok(c);
    }

    /** Whether the row holds every booking field the form names. */
    static boolean booked(Map<String, String> r, Map<String, String> f) {
        for (String k : BOOKING) if (!s(f, k).isEmpty() && !s(f, k).equals(r.get(k))) return false;
        return true;
    }

    /**
     * A puja booking. subfea is "pp_id,date,city,basic,on|off,address id,gotra person id"; items
     * is the chosen add-ons as JSON objects joined by commas, each naming its add-on item by id.
     */
    static Object addPuja(Store.Cart c, String subfea, String items) throws Exception {
        String[] p = (subfea + ",,,,,,").split(",", -1);
        JSONObject pack = Data.pack(p[0]), puja = Data.pujaOfPack(p[0]);
        if (pack == null || pack.optString("package_status", "true").equals("false")) return refused("package not open");
        Map<String, JSONArray> groups = new LinkedHashMap<>();
        try {
            JSONArray chosen = items.isEmpty() ? new JSONArray() : new JSONArray("[" + items + "]");
            for (int i = 0; i < chosen.length(); i++) {
                String id = chosen.getJSONObject(i).optString("id");
                JSONObject item = Data.addonItem(id);
                if (item == null) return refused("unknown add-on " + id);
                String price = item.optString("pricetax");
                groups.computeIfAbsent(Data.addonOfItem(id).optString("id"), k -> new JSONArray())
                        .put(obj("desc", item.optString("item_name") + " " + item.optString("item_quantity") + " for " + price, "tax", price));
            }
        } catch (JSONException e) {
            return refused("bad add-on list");
        }
        Map<String, String> r = row(puja.optString("puja_id"), "puja", puja.optString("puja_name"), pack.optString("package_price"), Data.tax(pack.optString("tax_per")));
        r.put("pp_id", p[0]);
        r.put("puja_date", p[1]);
        r.put("city", p[2]);
        r.put("pundit", p[4]);
        r.put("udl_id", Profiles.address(c.uid, p[5]) == null ? "" : p[5]);
        r.put("ug_id", p[6]);
        r.put("addon", new JSONArray(groups.values()).toString());
        c.rows.add(r);
        return ok(c);
    }

    static Map<String, String> row(String itemId, String type, String name, String price, String tax) {
        Map<String, String> r = new LinkedHashMap<>();
        r.put("tc_id", Store.id());
        r.put("item_id", itemId);
        r.put("item_type", type);
        r.put("sub_item", "main");
        r.put("cou_name", name);
        r.put("item_price", price);
        r.put("fea_disc", "0");
        r.put("tax_per", tax);
        r.put("item_quan", "1");
        return r;
    }

    /** add2c_item_spcl (fn_u_id, subfea): books a special (live) service straight into the cart, once. */
    static Object addSpecial(Map<String, String> f) throws Exception {
        Store.Cart c = find(f);
        if (c == null) return refused("no cart");
        return holds(c.uid, s(f, "subfea").split(",")[0]) ? ok(c) : addPuja(c, s(f, "subfea"), "");
    }

    /** Whether the user has the package in the cart or in an order. */
    static boolean holds(String uid, String ppId) {
        Store.Cart c = Store.cart("", uid);
        if (c != null && !Store.where(c.rows, "pp_id", ppId).isEmpty()) return true;
        for (Map<String, String> o : Store.where(Store.orders, "pp_id", ppId)) if (o.get("uid").equals(uid)) return true;
        return false;
    }

    /** dedfc_item (item, type, ded_type minus|remove): a service row by service id, other rows by their cart id. */
    static Object deduct(Map<String, String> f) throws Exception {
        Store.Cart c = find(f);
        if (c == null) return refused("no cart");
        boolean item = s(f, "type").equals("item");
        for (Map<String, String> r : c.rows) {
            if (item ? r.get("item_type").equals("item") && r.get("item_id").equals(s(f, "item")) : r.get("tc_id").equals(s(f, "item"))) {
                int left = s(f, "ded_type").equals("minus") ? Integer.parseInt(r.get("item_quan")) - 1 : 0;
                if (left > 0) r.put("item_quan", String.valueOf(left));
                else c.rows.remove(r);
                return ok(c);
            }
        }
        return refused("not in cart");
    }

    static double wallet(String uid) {
        Map<String, String> u = Store.users.get(uid);
        return u == null ? 0 : num(u.get("wallet"));
    }

    /**
     * The cart rows as updateCart writes them. disval holds the service discount, the coupon's
     * percent and the karma points used (item_ap per unit). sums gets the points used and the
     * amount due (GST on the discounted total, plus add-ons).
     */
    static JSONArray priced(Store.Cart c, double[] sums) throws Exception {
        JSONObject coupon = Data.find("coupons", "code", c.coupon);
        double pct = coupon == null ? 0 : num(coupon.optString("percent")), points = c.useAp ? wallet(c.uid) : 0;
        JSONArray out = new JSONArray();
        for (Map<String, String> r : c.rows) {
            int qty = Integer.parseInt(r.get("item_quan"));
            double rate = num(r.get("item_price")) * qty, disc = num(r.get("fea_disc")) * qty;
            disc += Math.round((rate - disc) * pct) / 100.0;
            double apUnit = Math.max(0, Math.min(Math.floor(points / qty), Math.floor((rate - disc) / qty)));
            points -= apUnit * qty;
            disc += apUnit * qty;
            JSONObject o = obj("tc_id", r.get("tc_id"), "item_id", r.get("item_id"), "item_type", r.get("item_type"), "tax_per", r.get("tax_per"),
                    "cou_name", r.get("cou_name"), "item_price", r.get("item_price"), "item_quan", String.valueOf(qty),
                    "disval", money(disc), "item_ap", money(apUnit), "sub_item", r.get("sub_item"), "item_total", money(rate));
            Map<String, String> addr = Profiles.address(c.uid, r.get("udl_id") == null ? "" : r.get("udl_id"));
            if (addr != null) o.put("delv", pick(addr, "udl_id", "city", "pin", "state", "street"));
            double addons = 0;
            if (r.get("addon") != null) {
                JSONArray groups = new JSONArray(r.get("addon"));
                for (int i = 0; i < groups.length(); i++) for (int j = 0; j < groups.getJSONArray(i).length(); j++) addons += num(groups.getJSONArray(i).getJSONObject(j).optString("tax"));
                if (groups.length() > 0) o.put("addon", groups);
            }
            sums[0] += apUnit * qty;
            sums[1] += rate - disc + Math.ceil((rate - disc) * num(r.get("tax_per")) * 0.01) + Math.ceil(addons);
            out.put(o);
        }
        return out;
    }

    /** updateCart (cust_cart_ses, fn_u_id): wallet, served cities with their states, the rows, and the coupon row. */
    static Object showCart(Map<String, String> f) throws Exception {
        Store.Cart c = find(f);
        JSONArray rows = new JSONArray();
        double wallet = 0;
        if (c != null) {
            double[] sums = new double[2];
            rows = priced(c, sums);
            wallet = wallet(c.uid);
            // The coupon row: item_total is the karma balance, item_ap the points in use.
            rows.put(obj("tc_id", "0", "item_id", "0", "item_type", "coupon", "tax_per", "0", "cou_name", c.coupon, "item_price", "0",
                    "item_quan", "1", "disval", "0", "item_ap", money(sums[0]), "sub_item", "main", "item_total", money(wallet)));
        }
        return obj("wallet_val", obj("wallet_amount", money(wallet)), "city", Profiles.cities(f), "cart", rows);
    }

    /**
     * place_main_order (cust_cart_ses, fn_u_id, pay_mode, txnid, bill_addr_udl): turns a paid cart
     * into order lines, takes the karma points used from the wallet and empties the cart.
     */
    static Object placeOrder(Map<String, String> f) throws Exception {
        Store.Cart c = find(f);
        if (c == null || c.rows.isEmpty()) return obj("error", "true", "result", "<p>Your cart is empty.</p>");
        if (s(f, "txnid").isEmpty() || s(f, "txnid").equals("0")) return obj("error", "true", "result", "<p>Payment not received; your cart is kept.</p>");
        double[] sums = new double[2];
        priced(c, sums);
        Map<String, String> u = Store.users.get(c.uid);
        u.put("wallet", money(num(u.get("wallet")) - sums[0]));
        String orderId = Store.id(), now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
        StringBuilder html = new StringBuilder("<p>Thank you, your order " + orderId + " is placed.</p><ul>");
        for (Map<String, String> r : new ArrayList<>(c.rows)) {
            boolean printed = !r.get("sub_item").equals("main") && !r.get("item_id").equals("308");
            Map<String, String> line = new LinkedHashMap<>();
            line.put("urv_id", Store.id());
            line.put("order_id", orderId);
            line.put("uid", c.uid);
            line.put("item_id", r.get("item_id"));
            line.put("item_type", r.get("item_type"));
            line.put("pp_id", r.get("pp_id") == null ? "" : r.get("pp_id"));
            line.put("req_item", r.get("cou_name") + (printed ? " + Printed Copy" : ""));
            line.put("puja_type", r.get("item_type").equals("puja") ? ("on".equals(r.get("pundit")) ? "Online Puja" : "Puja") : "Service");
            line.put("placed_on", now);
            line.put("confirmed_on", now);
            line.put("courier_status", printed || !r.getOrDefault("udl_id", "").isEmpty() ? "Dispatch pending" : "");
            line.put("bill_addr_udl", s(f, "bill_addr_udl"));
            Store.orders.add(line);
            html.append("<li>").append(line.get("req_item")).append(" x ").append(r.get("item_quan")).append("</li>");
        }
        html.append("</ul><p>Amount paid: Rs. ").append(money(sums[1])).append(" (").append(s(f, "pay_mode")).append(" ").append(s(f, "txnid")).append(")</p>");
        c.rows.clear();
        c.coupon = "";
        c.useAp = false;
        return obj("error", "false", "order_id", orderId, "result", html.toString());
    }

    /** get_u_orders (uid, type item|puja): the user's order lines of services or of pujas. */
    static Object orders(Map<String, String> f) throws Exception {
        JSONArray out = new JSONArray();
        for (Map<String, String> o : Store.where(Store.orders, "uid", s(f, "uid"))) {
            if (o.get("item_type").equals(s(f, "type"))) out.put(pick(o, "urv_id", "req_item", "puja_type", "placed_on", "confirmed_on", "courier_status"));
        }
        return out;
    }
}
