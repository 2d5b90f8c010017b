/*
 * Collects a name, gotra, date of birth and place for a new gotra record and posts them to the
 * backend. On success it forwards to userinfoActivity with the same booking extras it was opened
 * with. onCreate reads those extras, which differ for the "puja" and "teleitem" pages, and asks
 * the backend for the cart item count when a cart session exists. getData runs each request in an
 * AsyncTask under a progress dialog, keyed by a con action string; onPostExecute stores the reply
 * in myJSON and hands it to showList2 for set_u_gotra or showList8 for updateCart_count. The count
 * is drawn into the badge view that onCreateOptionsMenu creates, and the menu handlers open other
 * screens, some of them only for a logged-in user.
 */
package com.ixdefen.mfmuser;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class newgotroActivity extends AppCompatActivity {

    /**
     * Input fields are looked up at the end of onCreate; saveaddress and the valid* checks read
     * them and mark them with errors.
     */
    private EditText mPuName, mPuGotro, mPuDob, mPuPlace;
    /**
     * con holds the action last chosen by saveaddress. myJSON holds the raw body of the latest
     * reply, which showList2 and showList8 parse.
     */
    String con, myJSON;
    /**
     * uid stays empty when nobody is logged in and is then sent as an empty uid.
     */
    public String uid, mname, mgotro, mdob, mplace;
    /**
     * The user, city and cart session helpers are created in onCreate, before any menu handler
     * uses them.
     */
    SessionManager session;
    CitySessionManager citysession;
    CartSessionManager cartsession;
    WalletSessionManager walamtsession;
    TextView tv;
    /**
     * Add-on items for a puja, each map holding addon_item_time and addon_item_price, passed on to
     * userinfoActivity.
     */
    ArrayList<HashMap<String, String>> passList;

    /**
     * Booking details are copied from the launching intent. Which ones are set depends on
     * fromPage, and the rest stay null.
     */
    public String feaid, feaname, feaprice, feadesc, fromPage, feappid, fea_gen_price, puja_duration, tcftime, cityid, cityname, puja_date, pundit_type;

    /**
     * Badge count as text, "0" until showList8 parses a reply.
     */
    String item_count="0";

    /**
     * Keys read from each add-on map when onCreate sums durations and prices.
     */
    final String TAG_ADDONITEM_PRICE = "addon_item_price";
    final String TAG_ADDONITEM_TIME = "addon_item_time";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_gotra);

        uid = "";
        cartsession = new CartSessionManager(getApplicationContext());
        // The count request starts before the user session and intent extras are read. It needs
        // only the cart session key and sends empty strings for the other fields.
        if (cartsession.isCartSession()){
            Log.d("Data 1", "1");
            HashMap<String, String> cartSesHashMap = cartsession.getCartSessionDetails();
            String cstcartses = cartSesHashMap.get("cartSes");
            getData("updateCart_count", "","","","","",cstcartses);
        }

        citysession = new CitySessionManager(getApplicationContext());
        session = new SessionManager(getApplicationContext());
        if (session.isLoggedIn()) {
            HashMap<String, String> user = session.getUserDetails();
            uid = user.get("userId");
        }

        Intent intent = getIntent();

        fromPage = intent.getStringExtra("FROM_PAGE");

        feaid = intent.getStringExtra("FEA_ID");
        feaname = intent.getStringExtra("FEA_NAME");
        feaprice = intent.getStringExtra("FEA_PRICE");
        feadesc = intent.getStringExtra("FEA_DESC");

        // FROM_PAGE must be present, because a null value makes this call throw. Any value other
        // than puja or teleitem reads only the four common extras.
        if (fromPage.equalsIgnoreCase("puja")) {
            feappid = intent.getStringExtra("FEA_PPID");
            fea_gen_price = intent.getStringExtra("FEA_NETPRICE");
            puja_duration = intent.getStringExtra("FEA_DUR");
            passList = (ArrayList<HashMap<String, String>>) intent.getSerializableExtra("ADDON_LIST");
            cityname = intent.getStringExtra("FEA_CITY");
            puja_date = intent.getStringExtra("FEA_DATE");
            pundit_type = intent.getStringExtra("PUNDIT_TYPE");

            // FEA_DUR and FEA_NETPRICE must hold numbers, as must each add-on's time and price;
            // otherwise parsing throws and onCreate fails.
            int net_duration = Integer.parseInt(puja_duration);
            float net_price = Float.parseFloat(fea_gen_price);

            // Adds each add-on's time and price to the base values. For example, a duration of 60
            // with add-ons of 15 and 30 gives 105, and a price of 500 with add-ons of 100 and 50
            // gives 650.
            for (int i = 0; i < passList.size(); i++) {
                HashMap<String, String> listInner1 = passList.get(i);
                net_duration = net_duration + Integer.parseInt(listInner1.get(TAG_ADDONITEM_TIME));
                net_price = net_price + Float.parseFloat(listInner1.get(TAG_ADDONITEM_PRICE));
            }

        }else if (fromPage.equalsIgnoreCase("teleitem")) {
            tcftime = intent.getStringExtra("FEA_TELE_TIME");
        }


        mPuName = (EditText) findViewById(R.id.txtpuname);
        mPuGotro = (EditText) findViewById(R.id.txtpugotro);
        mPuDob = (EditText) findViewById(R.id.txtpudob);
        mPuPlace = (EditText) findViewById(R.id.txtpuplace);

    }

    /**
     * Starts one background POST for the action in con. The seven arguments go positionally to
     * execute and must stay in the order doInBackground unpacks them. Callers pass empty strings
     * for the fields their action does not use.
     */
    private void getData(String con, String user_id, String uname, String ugotro, String udob, String uplace, String cstcartses) {
        class GetDataJSON extends AsyncTask<String, Void, String> {

            private Dialog loadingDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The dialog appears on the UI thread before the request starts and is dismissed
                // in onPostExecute whether or not a reply came back.
                loadingDialog = ProgressDialog.show(newgotroActivity.this,
                        "Please wait", "Loading...");
            }

            @Override
            protected String doInBackground(String... params) {

                String con = params[0];
                String user_id = params[1];
                String uname = params[2];
                String ugotro = params[3];
                String udob = params[4];
                String uplace = params[5];
                String cartses = params[6];

                // All seven fields are sent as form parameters even when empty, so the backend
                // receives the same parameter names for every action.
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("con", con));
                nameValuePairs.add(new BasicNameValuePair("uid", user_id));
                nameValuePairs.add(new BasicNameValuePair("name", uname));
                nameValuePairs.add(new BasicNameValuePair("gotra", ugotro));
                nameValuePairs.add(new BasicNameValuePair("dob", udob));
                nameValuePairs.add(new BasicNameValuePair("place", uplace));
                nameValuePairs.add(new BasicNameValuePair("cust_cart_ses", cartses));

                // result stays null if any of the caught exceptions occurs; onPostExecute then
                // does nothing beyond closing the dialog.
                String result = null;
                try{

                    HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

                    DefaultHttpClient client = new DefaultHttpClient();

                    // Registers https on port 443 with the default SSL socket factory and the
                    // browser-compatible hostname verifier. The client that sends the request is
                    // then built on a single-connection manager over that registry.
                    SchemeRegistry registry = new SchemeRegistry();
                    SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
                    socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
                    registry.register(new Scheme("https", socketFactory, 443));
                    SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
                    DefaultHttpClient httpClient = new DefaultHttpClient(mgr, client.getParams());

                    // Set verifier
                    HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

                    // Making HTTP request
                    HttpPost httpPost = new HttpPost("https://www.app-backend.example/dev_area/astro_asso/main_site/scripts/qfinder_main_and.php");

                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    // Builds a Basic authorization header from BackendAuth.CREDENTIALS,
                    // Base64-encoded with NO_WRAP so that no line break ends up inside the header
                    // value.
                    String base64EncodedCredentials = "Basic " + Base64.encodeToString(BackendAuth.CREDENTIALS.getBytes(), Base64.NO_WRAP);

                    httpPost.setHeader("Authorization", base64EncodedCredentials);
                    HttpResponse response = httpClient.execute(httpPost);
                    // response received
                    HttpEntity entity = response.getEntity();
                    InputStream is = entity.getContent();
                    // Reads the body as UTF-8 line by line and adds a newline after each line, so
                    // the result ends with a newline; JSON parsing ignores that trailing
                    // whitespace.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(
                            is, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    result = sb.toString();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // return result
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                // myJSON is set before the null check, so after a failed request it holds null.
                myJSON = result;
                loadingDialog.dismiss();
                if (result == null) {
                    return;
                }
                // con here is the getData argument, not the field, so each task dispatches on the
                // action it was started with, even if saveaddress changes the field in the
                // meantime.
                if (con.equalsIgnoreCase("set_u_gotra")) {
                    showList2();
                }else if (con.equalsIgnoreCase("updateCart_count")) {
                    showList8();
                }
            }
        }
        GetDataJSON g = new GetDataJSON();
        g.execute(con, user_id, uname, ugotro, udob, uplace, cstcartses);
    }

    /**
     * Button handler that reads all four fields and sends set_u_gotra only when every field is
     * non-empty and a network is active or connecting. Otherwise nothing is sent, and when there
     * is no network no message appears.
     */
    public void saveaddress(View V) {
        con = "set_u_gotra";
        mname = mPuName.getText().toString();
        mgotro = mPuGotro.getText().toString();
        mdob = mPuDob.getText().toString();
        mplace = mPuPlace.getText().toString();
        // The && chain stops at the first empty field, so only that field gets focus and an error;
        // the fields after it keep whatever error they already had.
        if(validName(mname) && validGotro(mgotro) && validDob(mdob) && validPlace(mplace)){

            // Get connectivity manager object to check connection
            ConnectivityManager connec =
                    (ConnectivityManager) getBaseContext().
                            getSystemService(Context.CONNECTIVITY_SERVICE);

            // Check for network connections
            if (connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isConnectedOrConnecting()) {

                getData(con, uid, mname, mgotro, mdob, mplace, "");

            }
        }
    }

    /**
     * Each valid* check counts length only, so a field holding just spaces passes. A non-empty
     * field has its error cleared.
     */
    private boolean validName(String mname) {
        if (mname.length()==0) {
            mPuName.requestFocus();
            mPuName.setError("Name cannot be empty");
            return false;
        } else {
            mPuName.setError(null);
            return true;
        }
    }

    private boolean validGotro(String mgotro) {
        if (mgotro.length()==0) {
            mPuGotro.requestFocus();
            mPuGotro.setError("Gotra cannot be empty");
            return false;
        } else {
            mPuGotro.setError(null);
            return true;
        }
    }

    private boolean validDob(String mdob) {
        if (mdob.length()==0) {
            mPuDob.requestFocus();
            mPuDob.setError("Date of Birth cannot be empty");
            return false;
        } else {
            mPuDob.setError(null);
            return true;
        }
    }

    private boolean validPlace(String mplace) {
        if (mplace.length()==0) {
            mPuPlace.requestFocus();
            mPuPlace.setError("Place cannot be empty");
            return false;
        } else {
            mPuPlace.setError(null);
            return true;
        }
    }

    protected void showList2() {
        try {
            // Any non-empty JSON array counts as success and an empty array does nothing. A reply
            // that is not an array is caught and only logged.
            JSONArray jsonArray = new JSONArray(myJSON);
            if (jsonArray.length()>0){

                Toast.makeText(getApplicationContext(), "New gotra added successfully", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(getApplicationContext(), userinfoActivity.class);

                // Forwards the extras this screen received, adding the puja or teleitem ones only
                // for those pages.
                intent.putExtra("FEA_ID", feaid);
                intent.putExtra("FEA_NAME", feaname);
                intent.putExtra("FEA_PRICE", feaprice);
                intent.putExtra("FEA_DESC", feadesc);
                intent.putExtra("FROM_PAGE", fromPage);

                if (fromPage.equalsIgnoreCase("puja")) {
                    intent.putExtra("FEA_PPID", feappid);
                    intent.putExtra("FEA_NETPRICE", fea_gen_price);
                    intent.putExtra("FEA_DUR", puja_duration);
                    intent.putExtra("ADDON_LIST", passList);
                    intent.putExtra("FEA_CITY", cityname);
                    intent.putExtra("FEA_DATE", puja_date);
                    intent.putExtra("PUNDIT_TYPE", pundit_type);
                }else if (fromPage.equalsIgnoreCase("teleitem")) {
                    intent.putExtra("FEA_TELE_TIME", tcftime);
                }

                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void showList8() {
        // Expects a JSON object with an item_count field. A missing field or a non-number is
        // caught, and the badge keeps its old text.
        Log.d("Count Item", myJSON);
        try {
            JSONObject jsonObj = new JSONObject(myJSON);
            item_count = jsonObj.getString("item_count").trim();
            // Counts above 9 use 10sp text; smaller ones get a leading space and 12sp. For
            // example, 12 shows as "12" and 7 as " 7". tv is set only once onCreateOptionsMenu has
            // run.
            if (Integer.parseInt(item_count) > 9) {
                tv.setText(item_count);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            } else {
                tv.setText(" "+item_count);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);

        // The cart item gets a custom action view that holds the count badge. Taps on a custom
        // action view do not reach onOptionsItemSelected by themselves, so the listener forwards
        // them.
        final MenuItem item = menu.findItem(R.id.menu_cart);
        MenuItemCompat.setActionView(item, R.layout.feed_update_count);
        RelativeLayout notifCountLayer = (RelativeLayout) MenuItemCompat.getActionView(item);
        notifCountLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(item);
            }
        });
        // Keeps the badge text view so showList8 can write the cart count into it.
        tv = (TextView) notifCountLayer.findViewById(R.id.actionbar_notifcation_textview);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu (Menu menu) {

        // The logout entry is visible only while a user session exists, checked each time the menu
        // is prepared.
        MenuItem register = menu.findItem(R.id.action_logout);

        if (session.isLoggedIn()){
            register.setVisible(true);
        }else {
            register.setVisible(false);
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // Starts userinfoActivity with every booking extra regardless of fromPage; extras this
        // screen never received are sent as null.
        super.onBackPressed();

        Intent intent = new Intent(this, userinfoActivity.class);
        intent.putExtra("FROM_PAGE", fromPage);

        intent.putExtra("FEA_ID", feaid);
        intent.putExtra("FEA_PPID", feappid);
        intent.putExtra("FEA_NAME", feaname);
        intent.putExtra("FEA_PRICE", feaprice);
        intent.putExtra("FEA_NETPRICE", fea_gen_price);
        intent.putExtra("FEA_DUR", puja_duration);
        intent.putExtra("FEA_DESC", feadesc);
        intent.putExtra("ADDON_LIST", passList);
        intent.putExtra("FEA_CITY", cityname);
        intent.putExtra("FEA_DATE", puja_date);
        intent.putExtra("PUNDIT_TYPE", pundit_type);

        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Logged-out users who ask for the account, cart or pending services go to LoginActivity
        // with FROM_ACTIVITY and WORKFOR extras instead. Cart requests also carry a PAYMENT_ID of
        // "0".
        int id = item.getItemId();

        if (id == R.id.action_live) {
            Intent intent = new Intent(getApplicationContext(), LiveNowListActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        } else if (id == R.id.action_account) {

            if (session.isLoggedIn()) {
                Intent intent = new Intent(getApplicationContext(), AccountActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            } else {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.putExtra("FROM_ACTIVITY","AccountActivity");
                intent.putExtra("WORKFOR", "simpleflow");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        } else if (id == R.id.action_cart) {

            if (session.isLoggedIn()) {
                String paymentId = "0";
                Intent intent = new Intent(getApplicationContext(), CartActivity.class);
                intent.putExtra("PAYMENT_ID", paymentId);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            } else {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.putExtra("FROM_ACTIVITY","CartActivity");
                intent.putExtra("WORKFOR", "cartflow");
                intent.putExtra("PAYMENT_ID", "0");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        } else if (id == R.id.action_purchser) {

            if (session.isLoggedIn()) {
                Intent intent = new Intent(getApplicationContext(), PendingServicesActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            } else {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.putExtra("FROM_ACTIVITY","PendingServicesActivity");
                intent.putExtra("WORKFOR", "simpleflow");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        } else if (id == R.id.action_gen_noti) {
            Intent intent = new Intent(getApplicationContext(), GeneralNotificationsActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        } else if (id == R.id.action_logout) {
            // Logout clears the user, city and cart sessions and returns at once, without opening
            // another screen or calling the superclass.
            session.logoutUser();
            citysession.clearCitySession();
            cartsession.clearCartSession();
            return true;
        } else if (id == R.id.menu_cart) {

            // The badge item menu_cart behaves exactly like action_cart.
            if (session.isLoggedIn()) {
                String paymentId = "0";
                Intent intent = new Intent(getApplicationContext(), CartActivity.class);
                intent.putExtra("PAYMENT_ID", paymentId);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            } else {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.putExtra("FROM_ACTIVITY","CartActivity");
                intent.putExtra("WORKFOR", "cartflow");
                intent.putExtra("PAYMENT_ID", "0");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        }

        // Every branch except logout ends by returning the superclass result.
        return super.onOptionsItemSelected(item);
    }

}
