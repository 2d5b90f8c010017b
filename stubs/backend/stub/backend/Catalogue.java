// Part of the stand-in for the app's backend: the catalogue read from data.json (site variables,
// app version, slider, pujas, astrology services, festivals, vastu, numerology, live services,
// notifications) and the query form; also the notification list and the blogs and videos.
package stub.backend;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

import static stub.backend.BackendServer.*;

final class Catalogue {
    /** Package fields and the values a package takes when data.json leaves them out. */
    private static final String[][] PACK_DEFAULTS = {{"package_name", ""}, {"package_price", "0.00"}, {"time", "0"}, {"group", "0"},
            {"package_status", "true"}, {"online_type", "Online"}, {"is_offline", "false"}, {"pserv", "0"}, {"tax_per", ""}};

    static void register(Map<String, Action> a) {
        a.put("site_user_var", Catalogue::siteVar);
        a.put("site_user_var1", Catalogue::siteVar);
        a.put("check_update_app", Catalogue::appVersion);
        a.put("get_slider", Catalogue::slider);
        a.put("get_PujaCat", Catalogue::pujaCategories);
        a.put("get_PujaList", Catalogue::pujaList);
        a.put("get_pundit_avail", Catalogue::pundits);
        a.put("puja_det", Catalogue::pujaDetails);
        a.put("get_feaList", Catalogue::serviceList);
        a.put("get_feaCat", Catalogue::serviceCategories);
        a.put("fea_det", Catalogue::serviceDetails);
        a.put("horofreelink", Catalogue::horoFreeLinks);
        a.put("get_fest_app", Catalogue::festivals);
        a.put("get_vastu_data", Catalogue::vastu);
        a.put("get_numero_data", Catalogue::numerology);
        a.put("updateQuery", Catalogue::query);
        a.put("getLVSall", Catalogue::liveServices);
        a.put("get_fbase_noti", Catalogue::notifications);
        a.put("get_gen_noti", Catalogue::notificationList);
        a.put("get_blog_list", Catalogue::blogs);
    }

    /** site_user_var / site_user_var1 (temp): the site variable named by temp. */
    static Object siteVar(Map<String, String> f) throws Exception {
        String name = s(f, "temp");
        return obj("uvar1", Data.siteVar(name, "uvar1"), "note", Data.siteVar(name, "note"));
    }

    /** check_update_app: the latest app version. */
    static Object appVersion(Map<String, String> f) throws Exception {
        JSONObject v = Data.root.optJSONObject("app_version");
        return new JSONArray().put(obj("versionname", v.optString("versionname"), "versioncode", v.optString("versioncode")));
    }

    /** get_slider: the slider pages, with the name, price and ids of what each page links to. */
    static Object slider(Map<String, String> f) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject sl : Data.list("slider")) {
            String type = sl.optString("featype"), id = sl.optString("link_id"), name = "", price = null, ppId = null, vid = "none";
            if (type.equals("item")) {
                JSONObject fea = Data.find("services", "fea_id", id);
                name = fea.optString("fea_name");
                price = fea.optString("fea_gen_price");
                vid = fea.optString("video_id", "none");
            } else if (type.equals("puja")) {
                JSONObject puja = Data.find("pujas", "puja_id", id);
                name = puja.optString("puja_name");
                price = Data.lastPack(puja).optString("package_price");
                ppId = Data.lastPack(puja).optString("pp_id");
            } else {
                JSONObject cat = Data.find(type.equals("item_cat") ? "astro_categories" : "puja_categories", "id", id);
                name = cat.optString("name");
            }
            out.put(obj("featype", type, "feaid", id, "feaname", name, "feaprice", price, "feappid", ppId,
                    "feaimage", sl.optString("image"), "feavid", vid));
        }
        return out;
    }

    /** get_PujaCat: the puja categories. */
    static Object pujaCategories(Map<String, String> f) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject c : Data.list("puja_categories")) out.put(obj("cat_id", c.optString("id"), "cat_name", c.optString("name"), "cat_img", c.optString("image")));
        return out;
    }

    /** get_pundit_avail: the cities where pundits serve, each with the pundit types on offer there. */
    static Object pundits(Map<String, String> f) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject p : Data.list("pundits")) {
            JSONObject city = Data.find("cities", "city_id", p.optString("city_id"));
            out.put(obj("city_id", p.optString("city_id"), "city_name", city.optString("city_name"), "types", p.optJSONArray("types")));
        }
        return out;
    }

    /** get_PujaList (parent): the category's pujas, as one group. */
    static Object pujaList(Map<String, String> f) throws Exception {
        JSONObject cat = Data.find("puja_categories", "id", s(f, "parent"));
        JSONArray out = new JSONArray();
        if (cat == null) return out;
        JSONArray pujas = new JSONArray();
        for (JSONObject p : Data.list("pujas")) {
            if (!p.optString("cat").equals(cat.optString("id"))) continue;
            JSONArray packs = new JSONArray();
            for (JSONObject k : Data.list(p, "puja_pack")) packs.put(obj("pp_id", k.optString("pp_id"), "package_price", k.optString("package_price"), "tax_per", k.optString("tax_per")));
            pujas.put(obj("puja_id", p.optString("puja_id"), "puja_name", p.optString("puja_name"), "puja_desc", p.optString("puja_desc"),
                    "puja_img", p.optString("puja_img"), "puja_pack", packs));
        }
        return out.put(obj("cat_id", cat.optString("id"), "cat_name", cat.optString("name"), "pujas", pujas));
    }

    /** puja_det (puja_id): the puja with its packages and add-ons, under key "0", and its view count. */
    static Object pujaDetails(Map<String, String> f) throws Exception {
        JSONObject p = Data.find("pujas", "puja_id", s(f, "puja_id"));
        if (p == null) return obj("error", "true");
        int views = Store.views.merge(p.optString("puja_id"), 1, Integer::sum);
        JSONArray packs = new JSONArray();
        for (JSONObject k : Data.list(p, "puja_pack")) {
            JSONObject pack = obj("pp_id", k.optString("pp_id"));
            for (String[] d : PACK_DEFAULTS) pack.put(d[0], k.optString(d[0], d[1]));
            pack.put("fixed_date", k.has("fixed_date") ? k.optString("fixed_date") : JSONObject.NULL);
            JSONArray addons = new JSONArray();
            for (String id : Data.strings(k, "addons")) addons.put(new JSONObject(Data.find("addons", "id", id).toString()));
            pack.put("addons", addons);
            packs.put(pack);
        }
        JSONObject d = obj("puja_name", p.optString("puja_name"), "puja_desc", p.optString("puja_desc"), "modern", p.opt("modern"),
                "disclaimer", p.opt("disclaimer"), "puja_img", p.optString("puja_img"), "puja_pack", packs);
        return obj("no_view", String.valueOf(views), "0", d);
    }

    /** get_feaList (type, parent): the services of the category parent, or of every category of that type. */
    static Object serviceList(Map<String, String> f) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject fea : Data.list("services")) {
            JSONObject cat = Data.find("astro_categories", "id", fea.optString("cat"));
            boolean wanted = s(f, "parent").isEmpty() ? cat != null && cat.optString("type").equals(s(f, "type")) : fea.optString("cat").equals(s(f, "parent"));
            if (wanted) out.put(service(fea));
        }
        return out;
    }

    /** get_feaCat (type): the astrology categories of that type. */
    static Object serviceCategories(Map<String, String> f) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject cat : Data.list("astro_categories")) {
            if (cat.optString("type").equals(s(f, "type"))) out.put(obj("id", cat.optString("id"), "name", cat.optString("name"), "image", cat.optString("image")));
        }
        return out;
    }

    /**
     * fea_det (fea_id): the service, with its kind (ser_type), the tax that applies to it (tax_per)
     * and, for a tele-consultation, its time in minutes.
     */
    static Object serviceDetails(Map<String, String> f) throws Exception {
        JSONObject fea = Data.find("services", "fea_id", s(f, "fea_id"));
        if (fea == null) return obj("error", "true");
        return service(fea).put("error", "false").put("ser_type", fea.optString("ser_type"))
                .put("tax_per", Data.tax(fea.optString("tax"))).put("time", fea.optString("time"));
    }

    static JSONObject service(JSONObject fea) throws Exception {
        return obj("fea_id", fea.optString("fea_id"), "fea_name", fea.optString("fea_name"), "fea_type", fea.optString("fea_type"),
                "fea_gen_price", fea.optString("fea_gen_price"), "discount_now", fea.optString("discount_now", "0"),
                "fea_desc", fea.optString("fea_desc"), "fea_img", fea.optString("fea_img"), "video_id", fea.opt("video_id"), "tax", fea.optString("tax"));
    }

    /** horofreelink: the eight services linked from the free horoscope page. */
    static Object horoFreeLinks(Map<String, String> f) throws Exception {
        JSONArray out = new JSONArray();
        for (String id : Data.strings(Data.root, "horofree")) {
            JSONObject fea = Data.find("services", "fea_id", id);
            out.put(obj("feaid", id, "feaname", fea.optString("fea_name"), "feaprice", fea.optString("fea_gen_price"), "feappid", null));
        }
        return out;
    }

    /** get_fest_app (month, year): the festivals of that month, one inner list per day. */
    static Object festivals(Map<String, String> f) throws Exception {
        int month = (int) num(s(f, "month")), year = (int) num(s(f, "year"));
        Map<Integer, JSONArray> days = new TreeMap<>();
        for (JSONObject fes : Data.list("festivals")) {
            String start = fes.optString("start"), end = fes.optString("end");
            if (Integer.parseInt(start.substring(0, 2)) != month) continue;
            int endYear = end.compareTo(start) < 0 ? year + 1 : year;
            days.computeIfAbsent(Integer.parseInt(start.substring(3, 5)), k -> new JSONArray()).put(obj("fes_id", fes.optString("fes_id"),
                    "fes_name", fes.optString("fes_name"), "fes_starting", year + "-" + start, "fes_ending", endYear + "-" + end,
                    "fea_desc", fes.optString("desc"), "fes_img", fes.optString("img")));
        }
        return obj("item", new JSONArray(days.values()));
    }

    /** get_vastu_data: the vastu topics. */
    static Object vastu(Map<String, String> f) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject v : Data.list("vastu")) out.put(obj("vc_id", v.optString("id"), "vastu_for", v.optString("title"), "con", v.optString("details")));
        return out;
    }

    /** get_numero_data: the numerology topics. */
    static Object numerology(Map<String, String> f) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject v : Data.list("numerology")) out.put(obj("nc_id", v.optString("id"), "numero_for", v.optString("title"), "con", v.optString("details")));
        return out;
    }

    /**
     * updateQuery (edt1 name, edt2 e-mail, edt3 mobile, edt4 details, edt5 subject, edt6 jajman,
     * edt7 birth date and time, edt8 birth place): keeps the consultation query.
     */
    static Object query(Map<String, String> f) throws Exception {
        if (s(f, "edt1").isEmpty() || s(f, "edt2").isEmpty() || s(f, "edt3").isEmpty()) return obj("error", "true");
        Map<String, String> q = new LinkedHashMap<>();
        q.put("query_id", Store.id());
        for (int i = 1; i <= 8; i++) q.put("edt" + i, s(f, "edt" + i));
        Store.queries.add(q);
        return obj("error", "false", "query_id", q.get("query_id"));
    }

    /** getLVSall (fn_u_id): the live services; the stream link only for a user who holds the service. */
    static Object liveServices(Map<String, String> f) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject p : Data.list("pujas")) {
            for (JSONObject k : Data.list(p, "puja_pack")) {
                if (!k.optString("pserv").equals("1")) continue;
                boolean holds = Cart.holds(s(f, "fn_u_id"), k.optString("pp_id"));
                out.put(obj("pp_id", k.optString("pp_id"), "package_name", k.optString("package_name"), "package_price", k.optString("package_price"),
                        "puja_id", p.optString("puja_id"), "fixed_date", k.optString("fixed_date"), "ifrm", holds ? obj("link", k.optString("live_link")) : null));
            }
        }
        return out;
    }

    /** get_fbase_noti (uid): the notifications, each with the data of what it links to. */
    static Object notifications(Map<String, String> f) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject n : Data.list("notifications")) {
            String type = n.optString("type"), id = n.optString("link_id");
            JSONObject o = obj("fbn_id", n.optString("fbn_id"), "title", n.optString("title"), "content1", n.optString("content1"),
                    "content2", n.optString("content2"), "content3", n.optString("content3"), "type", type, "link_id", id, "noti_date", n.optString("date"));
            if (type.equals("item") || type.equals("exclusive")) {
                JSONObject fea = Data.find("services", "fea_id", id);
                o.put("item", new JSONArray().put(obj("fea_id", id, "fea_name", fea.optString("fea_name"),
                        "fea_gen_price", fea.optString("fea_gen_price"), "video_id", fea.opt("video_id"))));
            } else if (type.equals("puja")) {
                JSONObject puja = Data.find("pujas", "puja_id", id), pack = Data.lastPack(puja);
                o.put("other_csv", pack.optString("pp_id"));
                o.put("link_puja_price", pack.optString("package_price"));
                o.put("puja", new JSONArray().put(obj("puja_id", id, "puja_name", puja.optString("puja_name"))));
            }
            out.put(o);
        }
        return out;
    }

    /** get_gen_noti (uid): the notifications as list rows, newest first. */
    static Object notificationList(Map<String, String> f) throws Exception {
        JSONArray out = new JSONArray();
        List<JSONObject> all = Data.list("notifications");
        for (int i = all.size() - 1; i >= 0; i--) {
            JSONObject n = all.get(i);
            out.put(obj("noti_id", n.optString("fbn_id"), "noti", n.optString("title"), "noti_date", n.optString("date"),
                    "read_status", "0", "image", n.optString("content2")));
        }
        return out;
    }

    /** get_blog_list (type): the blog posts ("post") or the videos ("video"). */
    static Object blogs(Map<String, String> f) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject b : Data.list("blogs")) {
            if (b.optString("type").equals(s(f, "type"))) out.put(new JSONObject(b.toString()));
        }
        return out;
    }
}
