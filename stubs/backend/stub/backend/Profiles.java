// Part of the stand-in for the app's backend: birth profiles, gotra persons, addresses, the
// served cities, and the kundali PDF of a birth profile.
package stub.backend;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static stub.backend.BackendServer.*;

final class Profiles {
    static final String[] BD_KEYS = {"bd_id", "user_id", "longitude", "latitude", "place_of_birth", "name", "type_of_user",
            "time_zone", "default_u", "status", "date", "month", "year", "hour", "minu", "gender", "email_id", "bd_type",
            "mar_stat", "spouse_id", "created_on", "pro_pic"};

    static void register(Map<String, Action> a) {
        a.put("getcities", Profiles::cities);
        a.put("get_all_bd", Profiles::allProfiles);
        a.put("update_bd", Profiles::updateProfile);
        a.put("get_u_gotras", Profiles::gotras);
        a.put("set_u_gotra", Profiles::addGotra);
        a.put("get_u_address", Profiles::addresses);
        a.put("set_u_address", Profiles::addAddress);
        a.put("del_del_loc", Profiles::deleteAddress);
    }

    /** getcities: the served cities; each also carries itm_state, the states the service covers. */
    static Object cities(Map<String, String> f) throws Exception {
        Set<String> states = new LinkedHashSet<>();
        for (JSONObject c : Data.list("cities")) states.add(c.optString("state"));
        JSONArray out = new JSONArray();
        for (JSONObject c : Data.list("cities")) {
            JSONArray st = new JSONArray();
            for (String s : states) st.put(obj("state", s));
            out.put(obj("city_id", c.optString("city_id"), "city_name", c.optString("city_name"), "state", c.optString("state"),
                    "latitude", c.optString("latitude"), "longitude", c.optString("longitude"), "itm_state", st));
        }
        return out;
    }

    static Map<String, String> profile(String uid, String bdId) {
        for (Map<String, String> p : Store.where(Store.profiles, "bd_id", bdId)) if (p.get("user_id").equals(uid)) return p;
        return null;
    }

    static Map<String, String> defaultProfile(String uid) {
        List<Map<String, String>> mine = Store.where(Store.profiles, "user_id", uid);
        for (Map<String, String> p : mine) if (p.get("default_u").equals("1")) return p;
        return mine.isEmpty() ? null : mine.get(0);
    }

    /** The birth-profile keys that the login and sign-up replies carry for the session. */
    static void putSession(JSONObject r, Map<String, String> bd) throws Exception {
        String[][] keys = {{"bd_status", "status"}, {"bd_name", "name"}, {"bd_day", "date"}, {"bd_month", "month"},
                {"bd_year", "year"}, {"bd_hour", "hour"}, {"bd_minute", "minu"}, {"user_lat", "latitude"},
                {"user_long", "longitude"}, {"bd_timezone", "time_zone"}, {"bd_uid", "bd_id"}, {"bd_username", "name"}, {"bd_id", "bd_id"}};
        for (String[] k : keys) r.put(k[0], bd.get(k[1]));
    }

    /** get_all_bd (fn_u_id): the user's birth profiles. */
    static Object allProfiles(Map<String, String> f) throws Exception {
        return arr(Store.where(Store.profiles, "user_id", s(f, "fn_u_id")));
    }

    /** A new birth profile of the user from the req_enlist fields, or null when they do not hold a valid birth. */
    static Map<String, String> newProfile(Map<String, String> u, Map<String, String> f) {
        if (s(f, "name").isEmpty() || !validBirth(f)) return null;
        boolean first = Store.where(Store.profiles, "user_id", u.get("uid")).isEmpty();
        Map<String, String> p = new LinkedHashMap<>();
        for (String k : BD_KEYS) p.put(k, "");
        p.put("bd_id", Store.id());
        p.put("user_id", u.get("uid"));
        setBirth(p, f);
        p.put("type_of_user", first ? "self" : "other");
        p.put("default_u", first ? "1" : "0");
        p.put("status", "1");
        p.put("bd_type", "general");
        p.put("spouse_id", "0");
        p.put("created_on", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        Store.profiles.add(p);
        return p;
    }

    /** The person and birth fields of a profile from the req_enlist / update_bd fields. */
    private static void setBirth(Map<String, String> p, Map<String, String> f) {
        for (String k : new String[]{"longitude", "latitude", "name", "time_zone", "date", "month", "year", "hour", "minu"}) p.put(k, s(f, k));
        p.put("place_of_birth", s(f, "latitude") + ", " + s(f, "longitude"));
        p.put("gender", s(f, "gen"));
        p.put("email_id", s(f, "email"));
    }

    /**
     * update_bd (bd_id, uid, name, email, gen, date, month, year, hour, minu, latitude, longitude,
     * time_zone): changes one of the user's birth profiles; error "true" when it is not theirs or
     * the fields do not hold a valid birth.
     */
    static Object updateProfile(Map<String, String> f) throws Exception {
        Map<String, String> p = profile(s(f, "uid"), s(f, "bd_id"));
        if (p == null || s(f, "name").isEmpty() || !validBirth(f)) return obj("error", "true");
        setBirth(p, f);
        return obj("error", "false");
    }

    private static boolean validBirth(Map<String, String> f) {
        try {
            int d = Integer.parseInt(s(f, "date")), m = Integer.parseInt(s(f, "month")), y = Integer.parseInt(s(f, "year"));
            int h = Integer.parseInt(s(f, "hour")), mi = Integer.parseInt(s(f, "minu"));
            Double.parseDouble(s(f, "latitude"));
            Double.parseDouble(s(f, "longitude"));
            Double.parseDouble(s(f, "time_zone"));
            java.time.LocalDate.of(y, m, d);
            return h >= 0 && h < 24 && mi >= 0 && mi < 60;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** get_u_gotras (uid): the gotra persons of the user. */
    static Object gotras(Map<String, String> f) throws Exception {
        JSONArray out = new JSONArray();
        for (Map<String, String> g : Store.where(Store.gotras, "uid", s(f, "uid"))) out.put(pick(g, "ug_id", "name", "gotra", "place", "dob"));
        return out;
    }

    /** set_u_gotra (uid, name, gotra, dob, place): adds a gotra person; an empty array means refused. */
    static Object addGotra(Map<String, String> f) throws Exception {
        if (!Store.users.containsKey(s(f, "uid")) || s(f, "name").isEmpty() || s(f, "gotra").isEmpty()
                || s(f, "dob").isEmpty() || s(f, "place").isEmpty()) return new JSONArray();
        Map<String, String> g = new LinkedHashMap<>();
        g.put("ug_id", Store.id());
        for (String k : new String[]{"uid", "name", "gotra", "place", "dob"}) g.put(k, s(f, k));
        Store.gotras.add(g);
        return gotras(f);
    }

    /** get_u_address (uid): the user's addresses (city holds the state chosen, state the contact number). */
    static Object addresses(Map<String, String> f) throws Exception {
        JSONArray out = new JSONArray();
        for (Map<String, String> a : Store.where(Store.addresses, "uid", s(f, "uid"))) out.put(pick(a, "udl_id", "city", "pin", "state", "street"));
        return out;
    }

    /** set_u_address (uid, addr, city, pin, state): adds an address; an empty array means refused. */
    static Object addAddress(Map<String, String> f) throws Exception {
        if (!Store.users.containsKey(s(f, "uid")) || s(f, "addr").isEmpty() || s(f, "city").isEmpty()
                || s(f, "pin").isEmpty() || s(f, "state").isEmpty()) return new JSONArray();
        Map<String, String> a = new LinkedHashMap<>();
        a.put("udl_id", Store.id());
        a.put("uid", s(f, "uid"));
        a.put("street", s(f, "addr"));
        for (String k : new String[]{"city", "pin", "state"}) a.put(k, s(f, k));
        Store.addresses.add(a);
        return addresses(f);
    }

    /** del_del_loc (uid, udl_id): deletes one of the user's addresses; replies with those left. */
    static Object deleteAddress(Map<String, String> f) throws Exception {
        for (Map<String, String> a : Store.where(Store.addresses, "udl_id", s(f, "udl_id"))) {
            if (a.get("uid").equals(s(f, "uid"))) Store.addresses.remove(a);
        }
        return addresses(f);
    }

    static Map<String, String> address(String uid, String udlId) {
        for (Map<String, String> a : Store.where(Store.addresses, "udl_id", udlId)) if (a.get("uid").equals(uid)) return a;
        return null;
    }

    /** GET /general_kundali/<uid>/<bd_id>/and: a one-page PDF of the birth profile, or null. */
    static byte[] kundali(String uid, String bdId) {
        Map<String, String> p = profile(uid, bdId);
        if (p == null) return null;
        List<String> lines = new ArrayList<>();
        lines.add("General Kundali of " + p.get("name"));
        lines.add("Born " + p.get("date") + "-" + p.get("month") + "-" + p.get("year") + " at " + p.get("hour") + ":"
                + String.format("%02d", Integer.parseInt(p.get("minu"))) + " (UTC+" + p.get("time_zone") + ")");
        lines.add("Place " + p.get("latitude") + ", " + p.get("longitude") + "   Gender " + p.get("gender"));
        lines.add("");
        Map<String, Double> chart = Astro.chart(p);
        for (Map.Entry<String, Double> e : chart.entrySet()) {
            double lon = e.getValue();
            lines.add(String.format(Locale.US, "%-10s %-12s %6.2f   %s", e.getKey(), Astro.SIGNS[(int) (lon / 30)], lon % 30,
                    Astro.NAKSHATRAS[(int) (lon / (360 / 27.0))]));
        }
        return pdf(lines);
    }

    /** A minimal one-page PDF showing the lines in Courier. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 11 Tf 50 790 Td 15 TL\n");
        for (String l : lines) {
            text.append('(').append(l.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        }
        text.append("ET\n");
        String[] objs = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Courier >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "endstream"};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 " + (objs.length + 1) + "\n0000000000 65535 f \n");
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objs.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.size()));
            write(out, (i + 1) + " 0 obj\n" + objs[i] + "\nendobj\n");
        }
        int start = out.size();
        write(out, xref + "trailer\n<< /Size " + (objs.length + 1) + " /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(ISO_8859_1);
        out.write(b, 0, b.length);
    }
}
