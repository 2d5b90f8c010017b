/*
 * Loads all the user's birth profiles, leaves out the one already chosen as BD_ID and lists the
 * rest through bdListAdapter. A tap sends ConfirmRequestActivity every incoming extra, meaning the
 * service and the first person. It adds the tapped profile as BD2_ extras.
 */
package com.ixdefen.mfmuser;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Match making: lists the user's other birth profiles (get_all_bd) for the second person; the
 * one picked goes on to ConfirmRequestActivity with the first (BD_*) and itself (BD2_*).
 */
public class ConsumeServiceAnoActivity extends AppCompatActivity {
    ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consume_service_ano);
        list = (ListView) findViewById(R.id.listView);

        // The profiles belong to the logged-in user id kept in the session.
        String uid = new SessionManager(getApplicationContext()).getUserDetails().get("userId");
        final Dialog loadingDialog = ProgressDialog.show(this, "Please wait", "Loading...");
        new ServerRequest(new ServerRequest.Listener() {
            @Override
            public void onReply(String reply) {
                loadingDialog.dismiss();
                showList(reply);
            }
        }).execute("con", "get_all_bd", "fn_u_id", uid);
    }

    protected void showList(String reply) {
        // A null reply leaves the list empty.
        if (reply == null) {
            return;
        }
        try {
            JSONArray jsonArr = new JSONArray(reply);
            final ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject bdObj = jsonArr.getJSONObject(i);
                String bdId = bdObj.getString("bd_id").trim();
                // Skips the first person so nobody is matched with themself; with no BD_ID extra,
                // equals against null is false and nothing is skipped.
                if (bdId.equals(getIntent().getStringExtra("BD_ID"))) {
                    continue;
                }
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("bdId", bdId);
                map.put("name", bdObj.getString("name").trim());
                // Joined without padding; for example, date 5, month 3, year 1990, hour 7 and minu
                // 05 give "5-3-1990 7:05".
                map.put("dob", bdObj.getString("date").trim() + "-" + bdObj.getString("month").trim() + "-"
                        + bdObj.getString("year").trim() + " " + bdObj.getString("hour").trim() + ":" + bdObj.getString("minu").trim());
                map.put("gender", bdObj.getString("gender").trim());
                map.put("pob", bdObj.getString("place_of_birth").trim());
                map.put("marStat", bdObj.getString("mar_stat").trim());
                map.put("photo", bdObj.getString("pro_pic").trim());
                map.put("none", "#ffffff");
                arrayList.add(map);
            }
            // Row positions index arrayList directly, since skipped profiles were never added.
            list.setAdapter(new bdListAdapter(this, arrayList));
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    HashMap<String, String> bd = arrayList.get(position);
                    Intent in = new Intent(getApplicationContext(), ConfirmRequestActivity.class);
                    // The service and the first person, as ConsumeServiceActivity sent them.
                    in.putExtras(getIntent());
                    // Put after the copied extras, so these values win over any of the same name
                    // that the incoming intent carried.
                    in.putExtra("BD2_ID", bd.get("bdId"));
                    in.putExtra("BD2_NAME", bd.get("name"));
                    in.putExtra("BD2_DOB", bd.get("dob"));
                    in.putExtra("BD2_GENDER", bd.get("gender"));
                    in.putExtra("BD2_POB", bd.get("pob"));
                    startActivity(in);
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                }
            });
        } catch (JSONException e) {
            // A malformed reply or a missing field throws before setAdapter, so the list stays
            // empty.
            e.printStackTrace();
        }
    }
}
