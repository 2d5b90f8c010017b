package com.ixdefen.mfmuser;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A planet report of the logged-in user's active birth profile (get_planet_report): HORO_ID
 * "housereport" places each planet in its house, "signreport" in its sign. HORO_NAME is the title.
 */
public class PlanetReportActivity extends AppCompatActivity {

    SessionManager session;
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_planet_report);
        Intent intent = getIntent();
        setTitle(intent.getStringExtra("HORO_NAME"));
        listView = (ListView) findViewById(R.id.listView);

        session = new SessionManager(getApplicationContext());
        HashMap<String, String> user = session.getUserDetails();
        final Dialog loadingDialog = ProgressDialog.show(PlanetReportActivity.this, "Please wait", "Loading...");
        new ServerRequest(new ServerRequest.Listener() {
            @Override
            public void onReply(String reply) {
                // A screen destroyed meanwhile (rotated or closed) took the dialog's window with it.
                if (isDestroyed()) {
                    return;
                }
                loadingDialog.dismiss();
                showList(reply);
            }
        }).execute("con", "get_planet_report", "uid", user.get("userId"), "bd_id", user.get("bdId"), "report", intent.getStringExtra("HORO_ID"));
    }

    /**
     * Lists the planets of the reply's "item" array: planet and position as the heading, then the
     * report text.
     */
    protected void showList(String reply) {
        try {
            JSONObject jsobj = report(getApplicationContext(), reply);
            if (jsobj == null) {
                return;
            }
            JSONArray items = jsobj.getJSONArray("item");
            ArrayList<HashMap<String, String>> planets = new ArrayList<HashMap<String, String>>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                HashMap<String, String> planet = new HashMap<String, String>();
                planet.put("name", item.getString("planet").trim() + " - " + item.getString("position").trim());
                planet.put("report", item.getString("report").trim());
                planets.add(planet);
            }
            listView.setAdapter(new SimpleAdapter(PlanetReportActivity.this, planets, R.layout.res_report_list,
                    new String[]{"name", "report"}, new int[]{R.id.txtName, R.id.txtReport}));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** The reply of a report action, or null after a toast that tells why there is none. */
    static JSONObject report(Context context, String reply) throws JSONException {
        if (reply == null) {
            Toast.makeText(context, "No Internet", Toast.LENGTH_LONG).show();
            return null;
        }
        JSONObject jsobj = new JSONObject(reply);
        if (!jsobj.getString("error").trim().equalsIgnoreCase("false")) {
            Toast.makeText(context, jsobj.getString("message"), Toast.LENGTH_LONG).show();
            return null;
        }
        return jsobj;
    }
}
