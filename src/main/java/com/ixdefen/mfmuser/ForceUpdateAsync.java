/*
 * Checks in the background whether a newer app version exists and, back on the main thread, shows
 * the update dialog. doInBackground posts con=check_update_app and returns the raw reply.
 * onPostExecute parses that reply as a JSON array and reads versionname from its first element.
 * When isNewer ranks that version above the installed one, it stores the whole reply in
 * MainActivity.myJSON and then calls showList9.
 */
package com.ixdefen.mfmuser;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Asks the backend for the latest version (check_update_app) and, when it is newer than the
 * installed one, shows MainActivity's update dialog.
 */
public class ForceUpdateAsync extends AsyncTask<String, String, String> {
    private final String currentVersion;
    private final Context context;

    public ForceUpdateAsync(String currentVersion, Context context) {
        this.currentVersion = currentVersion;
        this.context = context;
    }

    @Override
    protected String doInBackground(String... params) {
        return ServerRequest.post("con", "check_update_app");
    }

    @Override
    protected void onPostExecute(String result) {
        // Nothing happens without a reply, or when the context is not a MainActivity, since the
        // dialog lives there.
        if (result == null || !(context instanceof MainActivity)) {
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray(result);
            if (jsonArray.length() > 0 && isNewer(jsonArray.getJSONObject(0).getString("versionname").trim(), currentVersion)) {
                MainActivity main = (MainActivity) context;
                main.myJSON = result;
                main.showList9();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Compares dotted version numbers part by part; a missing part counts as 0.
    static boolean isNewer(String latest, String installed) {
        String[] a = latest.split("\\.");
        String[] b = installed.split("\\.");
        // The loop runs to the longer length, so "1.2.1" against "1.2" compares 1 with 0 in the
        // third part and returns true.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? number(a[i]) : 0;
            int y = i < b.length ? number(b[i]) : 0;
            // The first differing part decides: "1.10" against "1.9" gives 10 > 9, true, where a
            // string comparison would rank "1.9" higher. Equal versions fall through to false.
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static int number(String part) {
        // Non-digits are dropped, so "3b" reads as 3 and a part with no digits as 0; a digit run
        // beyond int range makes parseInt throw NumberFormatException.
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
