/*
 * Lets the user pick a city from the backend's list and stores it for later use. onCreate checks
 * for a network, then requests getcities behind a progress dialog. showList parses the reply array
 * into one map per city and shows name and state on a two-line row. A tap hands that whole map to
 * CitySessionManager, confirms with a toast and closes the screen.
 */
package com.ixdefen.mfmuser;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The places the app serves (getcities). Picking one stores it as the chosen city, as the home
 * screen's city dialog does, for the panchang and the other city-based figures.
 */
public class LocatorActivity extends AppCompatActivity {
    CitySessionManager citysession;
    ListView list;
    /**
     * A field so the click listener reads the same maps the adapter displays.
     */
    ArrayList<HashMap<String, String>> cityList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locator);
        list = (ListView) findViewById(R.id.listView);
        cityList = new ArrayList<HashMap<String, String>>();
        citysession = new CitySessionManager(getApplicationContext());

        // getActiveNetworkInfo returns null when there is no network, so that is checked first;
        // offline, only a toast is shown.
        ConnectivityManager connec = (ConnectivityManager) getSystemService(getBaseContext().CONNECTIVITY_SERVICE);
        if (connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isConnectedOrConnecting()) {
            final Dialog loadingDialog = ProgressDialog.show(LocatorActivity.this, "Please wait", "Loading...");
            new ServerRequest(new ServerRequest.Listener() {
                @Override
                public void onReply(String reply) {
                    loadingDialog.dismiss();
                    showList(reply);
                }
            }).execute("con", "getcities");
        } else {
            Toast.makeText(getApplicationContext(), "No Internet", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Lists each city with its state; a tap stores the city in the keys CitySessionManager takes.
     */
    protected void showList(String reply) {
        if (reply == null) {
            return;
        }
        try {
            JSONArray jsonArr = new JSONArray(reply);
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject jsonObj = jsonArr.getJSONObject(i);
                HashMap<String, String> cityMap = new HashMap<String, String>();
                // createCitySession receives this map as is, so these five key names are the input
                // it gets.
                cityMap.put("cid", jsonObj.getString("city_id").trim());
                cityMap.put("latitude", jsonObj.getString("latitude").trim());
                cityMap.put("longitude", jsonObj.getString("longitude").trim());
                cityMap.put("city_name", jsonObj.getString("city_name").trim());
                cityMap.put("state", jsonObj.getString("state").trim());
                cityList.add(cityMap);
            }
            list.setAdapter(new SimpleAdapter(this, cityList, android.R.layout.simple_list_item_2,
                    new String[]{"city_name", "state"}, new int[]{android.R.id.text1, android.R.id.text2}));
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes cityList directly, since the adapter shows the list in the
                    // same order.
                    citysession.createCitySession(cityList.get(position));
                    Toast.makeText(getApplicationContext(), "City set to " + cityList.get(position).get("city_name"), Toast.LENGTH_LONG).show();
                    // Closing the screen returns the user to the one that opened it, with the city
                    // already stored.
                    finish();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
