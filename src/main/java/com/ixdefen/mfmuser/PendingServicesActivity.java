/*
 * Lists the logged-in user's orders of one type, "item" by default. onCreate checks for a network,
 * shows a progress dialog and requests get_u_orders with the uid and orderType(). showList turns
 * each order into a map keyed by TAGS and hands the list to pendingPujaListAdapter. Subclasses
 * change only orderType(), as PendingPujaActivity does for "puja".
 */
package com.ixdefen.mfmuser;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The logged-in user's purchased services, from the orders the backend recorded (get_u_orders,
 * type "item"), through pendingPujaListAdapter; PendingPujaActivity lists the pujas. Opened from
 * the bill (pgVal "1"), Back goes home, as it does from the bill.
 */
public class PendingServicesActivity extends AppCompatActivity {
    SessionManager session;
    ListView list;
    pendingPujaListAdapter adapter;
    ArrayList<HashMap<String, String>> orderList;
    /**
     * The "pgVal" extra; the value "1" makes Back open MainActivity.
     */
    String pgVal;

    /**
     * Keys read from each order object, which also serve as the map keys the adapter reads.
     */
    static final String[] TAGS = {"urv_id", "req_item", "puja_type", "placed_on", "confirmed_on", "courier_status"};

    /**
     * Subclasses override this to pick the order type sent to the server.
     */
    String orderType() {
        return "item";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_services);
        list = (ListView) findViewById(R.id.listView);
        orderList = new ArrayList<HashMap<String, String>>();
        pgVal = getIntent().getStringExtra("pgVal");
        session = new SessionManager(getApplicationContext());
        String uid = session.getUserDetails().get("userId");

        ConnectivityManager connec = (ConnectivityManager) getSystemService(getBaseContext().CONNECTIVITY_SERVICE);
        // With no active network no request is made and the list stays empty.
        if (connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isConnectedOrConnecting()) {
            final Dialog loadingDialog = ProgressDialog.show(PendingServicesActivity.this, "Please wait", "Loading...");
            new ServerRequest(new ServerRequest.Listener() {
                @Override
                public void onReply(String reply) {
                    loadingDialog.dismiss();
                    showList(reply);
                }
            }).execute("con", "get_u_orders", "uid", uid, "type", orderType());
        } else {
            Toast.makeText(getApplicationContext(), "No Internet", Toast.LENGTH_LONG).show();
        }
    }

    protected void showList(String reply) {
        // A null reply ends here with no message.
        if (reply == null) {
            return;
        }
        try {
            JSONArray jsonArr = new JSONArray(reply);
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject jsonObj = jsonArr.getJSONObject(i);
                HashMap<String, String> order = new HashMap<String, String>();
                for (String tag : TAGS) {
                    // A missing key in any order throws before setAdapter, so no list is shown.
                    order.put(tag, jsonObj.getString(tag).trim());
                }
                orderList.add(order);
            }
            adapter = new pendingPujaListAdapter(this, orderList);
            list.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen first, and MainActivity is then started only for pgVal "1".
        // "1".equals also handles a null pgVal.
        super.onBackPressed();
        if ("1".equals(pgVal)) {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
        }
    }
}
