// Part of the stand-in for the app's backend: the in-memory state of one server run (users,
// birth profiles, gotra persons, addresses, carts, orders, puja views, queries, device tokens).
// Records are kept as string maps under the key names the app reads.
package stub.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Store {
    /** Users by uid: uid, user_name, user_em, user_con, photo, status, ref, pass, otp, wallet, cust_cart_ses. */
    static final Map<String, Map<String, String>> users = new LinkedHashMap<>();
    static final List<Map<String, String>> profiles = new ArrayList<>();
    static final List<Map<String, String>> gotras = new ArrayList<>();
    static final List<Map<String, String>> addresses = new ArrayList<>();
    static final Map<String, Cart> carts = new HashMap<>();
    /** Order lines: urv_id, order_id, uid, item_id, item_type, pp_id, req_item, puja_type, placed_on, confirmed_on, courier_status. */
    static final List<Map<String, String>> orders = new ArrayList<>();
    static final Map<String, Integer> views = new HashMap<>();
    static final List<Map<String, String>> queries = new ArrayList<>();
    static final Map<String, String> tokens = new HashMap<>();
    private static int lastId = 1000;

    static String id() {
        return String.valueOf(++lastId);
    }

    static final class Cart {
        final String ses, uid;
        String coupon = "";
        boolean useAp;
        final List<Map<String, String>> rows = new ArrayList<>();

        Cart(String ses, String uid) {
            this.ses = ses;
            this.uid = uid;
        }
    }

    static Map<String, String> userByEmail(String email) {
        for (Map<String, String> u : users.values()) if (u.get("user_em").equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    /** A new cart with its session id, owned by the user. */
    static String newCart(String uid) {
        String ses = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        carts.put(ses, new Cart(ses, uid));
        return ses;
    }

    /** The cart named by its session id, else the cart of the user id given. */
    static Cart cart(String ses, String uid) {
        Cart c = carts.get(ses);
        if (c == null && users.containsKey(uid)) c = carts.get(users.get(uid).get("cust_cart_ses"));
        return c;
    }

    /** The records of a list whose key holds value. */
    static List<Map<String, String>> where(List<Map<String, String>> list, String key, String value) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : list) if (value.equals(r.get(key))) out.add(r);
        return out;
    }
}
