// Part of the stand-in for the app's backend: loads the one catalogue data file (data.json) and
// looks rows up in it.
package stub.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static java.nio.charset.StandardCharsets.UTF_8;

final class Data {
    static JSONObject root;

    static void load(String path) throws Exception {
        root = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), UTF_8));
    }

    /** The objects of a top-level list of the data file. */
    static List<JSONObject> list(String key) {
        return list(root, key);
    }

    static List<JSONObject> list(JSONObject o, String key) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = o.optJSONArray(key);
        for (int i = 0; a != null && i < a.length(); i++) out.add(a.optJSONObject(i));
        return out;
    }

    static List<String> strings(JSONObject o, String key) {
        List<String> out = new ArrayList<>();
        JSONArray a = o.optJSONArray(key);
        for (int i = 0; a != null && i < a.length(); i++) out.add(a.optString(i));
        return out;
    }

    /** The row of a top-level list whose idKey is id, or null. */
    static JSONObject find(String key, String idKey, String id) {
        for (JSONObject o : list(key)) if (o.optString(idKey).equals(id)) return o;
        return null;
    }

    static String siteVar(String name, String key) {
        JSONObject v = root.optJSONObject("site_vars").optJSONObject(name);
        return v == null ? "" : v.optString(key);
    }

    /** The puja that holds package pp_id, or null. */
    static JSONObject pujaOfPack(String ppId) {
        for (JSONObject p : list("pujas")) for (JSONObject k : list(p, "puja_pack")) if (k.optString("pp_id").equals(ppId)) return p;
        return null;
    }

    static JSONObject pack(String ppId) {
        JSONObject p = pujaOfPack(ppId);
        if (p != null) for (JSONObject k : list(p, "puja_pack")) if (k.optString("pp_id").equals(ppId)) return k;
        return null;
    }

    /** The last package of a puja (the one the app's lists keep). */
    static JSONObject lastPack(JSONObject puja) {
        List<JSONObject> packs = list(puja, "puja_pack");
        return packs.isEmpty() ? new JSONObject() : packs.get(packs.size() - 1);
    }

    /** The add-on group holding add-on item id, or null. */
    static JSONObject addonOfItem(String itemId) {
        for (JSONObject a : list("addons")) for (JSONObject i : list(a, "items")) if (i.optString("id").equals(itemId)) return a;
        return null;
    }

    static JSONObject addonItem(String itemId) {
        JSONObject a = addonOfItem(itemId);
        if (a != null) for (JSONObject i : list(a, "items")) if (i.optString("id").equals(itemId)) return i;
        return null;
    }

    /** The site-wide GST percent, or the row's own tax when it has one. */
    static String tax(String own) {
        return own == null || own.trim().isEmpty() ? siteVar("gst_per", "uvar1") : own.trim();
    }
}
