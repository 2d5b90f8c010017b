/*
 * Shows the general notifications for the current user and opens a detail screen for a tapped row.
 * onCreate takes the user id from the session, or keeps "0" when logged out. It then checks for an
 * active network and requests get_gen_noti behind a progress dialog. showList turns the reply
 * array into one map per notification, keyed by the TAG_ constants, and hands the list to
 * GeneralNotilistAdapter. A tap reads three TextViews from the tapped row and passes their text as
 * extras.
 */
package com.ixdefen.mfmuser;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the general notifications from the backend (get_gen_noti); a row opens GeneralNotiDet,
 * which finds the notification again by its title.
 */
public class GeneralNotificationsActivity extends AppCompatActivity {
    SessionManager session;
    ListView list;
    GeneralNotilistAdapter adapter;
    ArrayList<HashMap<String, String>> notiList;
    /**
     * Sent as uid when no one is logged in.
     */
    String uid = "0";

    /**
     * JSON field names, also used as the keys of each row map.
     */
    public static final String TAG_NOTI_ID = "noti_id";
    public static final String TAG_NOTI = "noti";
    public static final String TAG_NOTI_DT = "noti_date";
    public static final String TAG_NOTI_RS = "read_status";
    public static final String TAG_NOTI_IMG = "image";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_notifications);
        list = (ListView) findViewById(R.id.listView);
        // Created empty before the request; showList only appends to it.
        notiList = new ArrayList<HashMap<String, String>>();
        session = new SessionManager(getApplicationContext());
        if (session.isLoggedIn()) {
            uid = session.getUserDetails().get("userId");
        }

        // getActiveNetworkInfo returns null when there is no network, so that is checked before
        // isConnectedOrConnecting; offline, only a toast is shown and the list stays empty.
        ConnectivityManager connec = (ConnectivityManager) getSystemService(getBaseContext().CONNECTIVITY_SERVICE);
        if (connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isConnectedOrConnecting()) {
            final Dialog loadingDialog = ProgressDialog.show(GeneralNotificationsActivity.this, "Please wait", "Loading...");
            new ServerRequest(new ServerRequest.Listener() {
                @Override
                public void onReply(String reply) {
                    loadingDialog.dismiss();
                    showList(reply);
                }
            }).execute("con", "get_gen_noti", "uid", uid);
        } else {
            Toast.makeText(getApplicationContext(), "No Internet", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fills the list from the reply array; a row's title, date and image go to GeneralNotiDet as
     * gennoti_title, getnoti_text and getnoti_img.
     */
    protected void showList(String reply) {
        // A null reply leaves the list empty; the listener has already dismissed the dialog.
        if (reply == null) {
            return;
        }
        try {
            JSONArray jsonArr = new JSONArray(reply);
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject jsonObj = jsonArr.getJSONObject(i);
                HashMap<String, String> noti = new HashMap<String, String>();
                // Every field is required: a missing key throws, and because the adapter is set
                // only after the loop, rows parsed before the failure are never shown.
                noti.put(TAG_NOTI_ID, jsonObj.getString(TAG_NOTI_ID).trim());
                noti.put(TAG_NOTI, jsonObj.getString(TAG_NOTI).trim());
                noti.put(TAG_NOTI_DT, jsonObj.getString(TAG_NOTI_DT).trim());
                noti.put(TAG_NOTI_RS, jsonObj.getString(TAG_NOTI_RS).trim());
                noti.put(TAG_NOTI_IMG, jsonObj.getString(TAG_NOTI_IMG).trim());
                notiList.add(noti);
            }
            adapter = new GeneralNotilistAdapter(GeneralNotificationsActivity.this, notiList);
            list.setAdapter(adapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getApplicationContext(), GeneralNotiDet.class);
                    // The extras are read from the tapped row's views rather than from notiList,
                    // so they hold exactly what the adapter displayed.
                    intent.putExtra("gennoti_title", ((TextView) view.findViewById(R.id.gennoti_title)).getText().toString());
                    intent.putExtra("getnoti_text", ((TextView) view.findViewById(R.id.getnoti_text)).getText().toString());
                    intent.putExtra("getnoti_img", ((TextView) view.findViewById(R.id.getnoti_img)).getText().toString());
                    startActivity(intent);
                    // Called after startActivity so the slide animation applies to this
                    // transition.
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
