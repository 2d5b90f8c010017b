/*
 * Shows a daily forecast for one sign and hosts the app's drawer and action-bar navigation. The
 * forecast is either the general one for that sign or a personal one tied to the session's birth
 * record. onCreate reads the sign and uid extras and fills the wallet header. It then calls
 * getData for the cart count when a cart session exists, and for the forecast when a network is
 * up. Each background task posts form fields, stores the body in the shared myJSON field and, by
 * its con value, hands off to showList or showList8. showList8 writes into tv, so
 * onCreateOptionsMenu must have assigned tv before the cart answer arrives; the remaining methods
 * map menu and drawer taps to other screens or fragments.
 */
package com.ixdefen.mfmuser;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the navigation listener so the drawer's NavigationView can deliver item taps to
 * onNavigationItemSelected below.
 */
public class GenHoroActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Last cart count received, kept as the server's text; it starts at "0" and showList8
     * overwrites it before parsing it as an integer.
     */
    String item_count = "0";
    /**
     * tv is the badge text inside the cart action view and is assigned in onCreateOptionsMenu; tv1
     * to tv10 are the forecast views bound in onCreate.
     */
    TextView tv,tv1,tv2,tv3,tv4,tv5,tv6,tv7,tv8,tv9,tv10;
    WalletSessionManager walamtsession;
    SessionManager session;
    /**
     * con selects the server action for the forecast call; bd_id is empty for the general forecast
     * and the session's bdId otherwise; n1 and n2 receive the birth moon sign and nakshatra from
     * the personal response.
     */
    String con,sign,bd_id,n1,n2;
    /**
     * The value "gen", compared ignoring case, selects the general forecast; any other value
     * selects the personal one, both here and in showList.
     */
    public String uid;
    public textCapitalized txtCpital;
    /**
     * Raw body of the most recently finished request; both parse methods read this one field, so
     * each reads whatever the last completed task stored.
     */
    String myJSON;
    CitySessionManager citysession;
    CartSessionManager cartsession;
    /**
     * Holds the moon sign and nakshatra rows, shown only for the personal forecast, which is the
     * only response that carries them.
     */
    LinearLayout nakh_moon;
    /**
     * Forecast strings that showList fills from either response shape; views are only written
     * after all of them have been parsed.
     */
    String prediction_date,sun_sign,health,emotions,personal_life,profession,travel,luck;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gen_horo);
        session = new SessionManager(getApplicationContext());
        citysession = new CitySessionManager(getApplicationContext());
        cartsession = new CartSessionManager(getApplicationContext());
        // This cart request is not gated by the connectivity check further down, so it is issued
        // whether or not a network is up.
        if(cartsession.isCartSession()){
            Log.d("Data 1", "1");
            HashMap<String,String> cartSes = cartsession.getCartSessionDetails();
            String cstcartses = cartSes.get("cartSes");
            // uid and bd_id go out empty here; the con value "updateCart_count" is what makes
            // onPostExecute route the answer to showList8.
            getData("updateCart_count", "", "", cstcartses);
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // WALLET VALUE
        walamtsession = new WalletSessionManager(getApplicationContext());
        NavigationView navigationView = findViewById(R.id.nav_view);
        // Index 0 is the drawer's first header view, which holds the wallet balance text.
        View hView =  navigationView.getHeaderView(0);
        TextView walletVal = hView.findViewById(R.id.walletVal);
        // With no stored wallet amount the header text keeps whatever the layout defines.
        if (walamtsession.isWalletSet()) {
            HashMap<String, String> walletAmt = walamtsession.getWalletDetails();
            String wal_val = walletAmt.get("wal_amt");
            walletVal.setText("Karma Points Balance - "+wal_val);
        }
        Intent intent = getIntent();
        // The sign name is later matched, ignoring case, against twelve response keys in showList;
        // a name outside those twelve matches no branch.
        sign = intent.getStringExtra("HORO_NAME");
        uid = intent.getStringExtra("HORO_UID");
        nakh_moon = findViewById(R.id.nakh_moon);
        tv1 = findViewById(R.id.textView19);
        // uid must be non-null because equalsIgnoreCase is called on it; for example "GEN" takes
        // this general branch as well as "gen".
        if(uid.equalsIgnoreCase("gen")){
            nakh_moon.setVisibility(View.GONE);
            // An empty birth id is still sent, as an empty bd_id form field, in the request below.
            bd_id = "";
            tv1.setText(txtCpital.changeCapitalized(sign)+" Forecast For Today");
        }
        else{
            nakh_moon.setVisibility(View.VISIBLE);
            HashMap<String, String> user = session.getUserDetails();
            // The personal forecast is identified by the bdId stored in the login session.
            bd_id = user.get("bdId");
            tv1.setText(txtCpital.changeCapitalized(sign));
        }
        tv2 = findViewById(R.id.textView25);
        tv3 = findViewById(R.id.textView36);
        tv4 = findViewById(R.id.textView37);
        tv5 = findViewById(R.id.textView38);
        tv6 = findViewById(R.id.textView39);
        tv7 = findViewById(R.id.textView40);
        tv8 = findViewById(R.id.textView41);
        tv9 = findViewById(R.id.textView30);
        tv10 = findViewById(R.id.textView28);
        // CHECK INTERNET
        ConnectivityManager connec = (ConnectivityManager)getSystemService(getBaseContext().CONNECTIVITY_SERVICE);
        // An active network, connected or still connecting, is enough to request the forecast.
        if (connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isConnectedOrConnecting() ) {
            // Setting con to "get_spe_hor" is what makes onPostExecute route this response to
            // showList.
            con = "get_spe_hor";
            getData(con,uid,bd_id,"");
        } else {
            Toast.makeText(getApplicationContext(), "No Internet", Toast.LENGTH_LONG).show();
        }
        // GET DATA FROM INTERNET ENDS //
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the drawer to the toolbar's home button, and syncState makes the icon
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);
    }

    /**
     * Starts one new background task per call; the four arguments travel through execute and are
     * read back by index in doInBackground, so their order (con, uid, bd_id, cart session) must
     * match on both sides.
     */
    private void getData(final String con, final String uid, final String bdid, final String cstcartses) {
        class GetDataJSON extends AsyncTask<String, Void, String> {
            private Dialog loadingDialog;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Each call shows its own blocking dialog, so a cart request and a forecast
                // request issued together each put up a dialog until their own onPostExecute
                // dismisses it.
                loadingDialog = ProgressDialog.show(GenHoroActivity.this, "Please wait", "Loading...");
            }
            @Override
            protected String doInBackground(String... params) {
                String con = params[0];
                String uid = params[1];
                String bdid = params[2];
                String cartses = params[3];
                // All four fields are always posted, including empty ones, so the server receives
                // the same field set for every action.
                List<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("con",con));
                nameValuePairs.add(new BasicNameValuePair("uid", uid));
                nameValuePairs.add(new BasicNameValuePair("bd_id", bdid));
                nameValuePairs.add(new BasicNameValuePair("cust_cart_ses", cartses));
                // Stays null when any of the caught exceptions occurs; onPostExecute then
                // dismisses the dialog and parses nothing.
                String result = null;
                try{
                    // The client below registers only the https scheme on port 443, so only https
                    // URLs have a scheme to connect with; its socket factory is given the
                    // library's browser-compatible hostname verifier.
                    final HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
                    DefaultHttpClient client = new DefaultHttpClient();
                    SchemeRegistry registry = new SchemeRegistry();
                    SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
                    socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
                    registry.register(new Scheme("https", socketFactory, 443));
                    // SingleClientConnManager manages one connection, and a new client is built
                    // for every task, so tasks never share a connection.
                    SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
                    DefaultHttpClient httpClient = new DefaultHttpClient(mgr, client.getParams());

// Set verifier
                    HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

// Send http request
                    final String url = "https://www.horoscope-service.example/dev_area/astro_asso/main_site/scripts/qfinder_main_and.php";
                    HttpPost httpPost = new HttpPost(url);
                    // url with the post data
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    //Setting Basic Authentication Headers
                    String base64EncodedCredentials = "Basic " + Base64.encodeToString(BackendAuth.CREDENTIALS.getBytes(), Base64.NO_WRAP);
                    httpPost.setHeader("Authorization", base64EncodedCredentials);

                    // sending the request and grab response
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    HttpEntity httpEntity = httpResponse.getEntity();
                    InputStream is = httpEntity.getContent();
                    // Reads the body as UTF-8 line by line and re-appends a newline after each
                    // line, so a non-empty result always ends in "\n"; JSON parsing ignores that
                    // trailing whitespace.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line).append("\n");
                    }
                    result = sb.toString();

                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result){
                // myJSON is stored before the destroyed check, so it holds the latest body even
                // when nothing is shown.
                myJSON=result;
                // A screen destroyed meanwhile (rotated or closed) took the dialog's window with
                // it, and dismissing the dialog then would throw.
                if (isDestroyed()) {
                    return;
                }
                loadingDialog.dismiss();
                // A null result means the request failed; views keep their previous text.
                if (result == null) {
                    return;
                }
                // Routing uses the con captured from getData's argument; any value other than
                // these two is stored in myJSON but not parsed.
                if (con.equalsIgnoreCase("get_spe_hor")) {
                    showList();
                } else if (con.equalsIgnoreCase("updateCart_count")) {
                    showList8();
                }
            }
        }
        // On current Android versions execute runs tasks one after another on a shared serial
        // executor, so the cart request from onCreate finishes before the forecast request starts.
        GetDataJSON g = new GetDataJSON();
        g.execute(con,uid,bdid,cstcartses);
    }
    /**
     * The general response is an object keyed by sign name, each entry holding sun_sign,
     * prediction_date and a prediction object; the personal response has prediction_date,
     * prediction and the birth moon fields at its top level. A missing key makes getJSONObject or
     * getString throw JSONException, caught at the end, before any view is written.
     */
    protected void showList(){
        Log.d("Json Data",myJSON);
        try {
            JSONObject jsobj = new JSONObject(myJSON);
            if(uid.equalsIgnoreCase("gen")) {
                // The twelve branches differ only in the key they read; a sign matching none of
                // them leaves the forecast fields as they were before the call.
                if(sign.equalsIgnoreCase("capricorn")) {
                    JSONObject item = jsobj.getJSONObject("capricorn");
                    sun_sign = item.getString("sun_sign").trim();
                    prediction_date = item.getString("prediction_date").trim();
                    JSONObject pred = item.getJSONObject("prediction");
                    health = pred.getString("health").trim();
                    emotions = pred.getString("emotions").trim();
                    personal_life = pred.getString("personal_life").trim();
                    profession = pred.getString("profession").trim();
                    travel = pred.getString("travel").trim();
                    luck = pred.getString("luck").trim();
                }
                else if(sign.equalsIgnoreCase("aquarius")) {
                    JSONObject item = jsobj.getJSONObject("aquarius");
                    sun_sign = item.getString("sun_sign").trim();
                    prediction_date = item.getString("prediction_date").trim();
                    JSONObject pred = item.getJSONObject("prediction");
                    health = pred.getString("health").trim();
                    emotions = pred.getString("emotions").trim();
                    personal_life = pred.getString("personal_life").trim();
                    profession = pred.getString("profession").trim();
                    travel = pred.getString("travel").trim();
                    luck = pred.getString("luck").trim();
                }
                else if(sign.equalsIgnoreCase("pisces")) {
                    JSONObject item = jsobj.getJSONObject("pisces");
                    sun_sign = item.getString("sun_sign").trim();
                    prediction_date = item.getString("prediction_date").trim();
                    JSONObject pred = item.getJSONObject("prediction");
                    health = pred.getString("health").trim();
                    emotions = pred.getString("emotions").trim();
                    personal_life = pred.getString("personal_life").trim();
                    profession = pred.getString("profession").trim();
                    travel = pred.getString("travel").trim();
                    luck = pred.getString("luck").trim();
                }
                else if(sign.equalsIgnoreCase("aries")) {
                    JSONObject item = jsobj.getJSONObject("aries");
                    sun_sign = item.getString("sun_sign").trim();
                    prediction_date = item.getString("prediction_date").trim();
                    JSONObject pred = item.getJSONObject("prediction");
                    health = pred.getString("health").trim();
                    emotions = pred.getString("emotions").trim();
                    personal_life = pred.getString("personal_life").trim();
                    profession = pred.getString("profession").trim();
                    travel = pred.getString("travel").trim();
                    luck = pred.getString("luck").trim();
                }
                else if(sign.equalsIgnoreCase("taurus")) {
                    JSONObject item = jsobj.getJSONObject("taurus");
                    sun_sign = item.getString("sun_sign").trim();
                    prediction_date = item.getString("prediction_date").trim();
                    JSONObject pred = item.getJSONObject("prediction");
                    health = pred.getString("health").trim();
                    emotions = pred.getString("emotions").trim();
                    personal_life = pred.getString("personal_life").trim();
                    profession = pred.getString("profession").trim();
                    travel = pred.getString("travel").trim();
                    luck = pred.getString("luck").trim();
                }
                else if(sign.equalsIgnoreCase("gemini")) {
                    JSONObject item = jsobj.getJSONObject("gemini");
                    sun_sign = item.getString("sun_sign").trim();
                    prediction_date = item.getString("prediction_date").trim();
                    JSONObject pred = item.getJSONObject("prediction");
                    health = pred.getString("health").trim();
                    emotions = pred.getString("emotions").trim();
                    personal_life = pred.getString("personal_life").trim();
                    profession = pred.getString("profession").trim();
                    travel = pred.getString("travel").trim();
                    luck = pred.getString("luck").trim();
                }
                else if(sign.equalsIgnoreCase("virgo")) {
                    JSONObject item = jsobj.getJSONObject("virgo");
                    sun_sign = item.getString("sun_sign").trim();
                    prediction_date = item.getString("prediction_date").trim();
                    JSONObject pred = item.getJSONObject("prediction");
                    health = pred.getString("health").trim();
                    emotions = pred.getString("emotions").trim();
                    personal_life = pred.getString("personal_life").trim();
                    profession = pred.getString("profession").trim();
                    travel = pred.getString("travel").trim();
                    luck = pred.getString("luck").trim();
                }
                else if(sign.equalsIgnoreCase("libra")) {
                    JSONObject item = jsobj.getJSONObject("libra");
                    sun_sign = item.getString("sun_sign").trim();
                    prediction_date = item.getString("prediction_date").trim();
                    JSONObject pred = item.getJSONObject("prediction");
                    health = pred.getString("health").trim();
                    emotions = pred.getString("emotions").trim();
                    personal_life = pred.getString("personal_life").trim();
                    profession = pred.getString("profession").trim();
                    travel = pred.getString("travel").trim();
                    luck = pred.getString("luck").trim();
                }
                else if(sign.equalsIgnoreCase("cancer")) {
                    JSONObject item = jsobj.getJSONObject("cancer");
                    sun_sign = item.getString("sun_sign").trim();
                    prediction_date = item.getString("prediction_date").trim();
                    JSONObject pred = item.getJSONObject("prediction");
                    health = pred.getString("health").trim();
                    emotions = pred.getString("emotions").trim();
                    personal_life = pred.getString("personal_life").trim();
                    profession = pred.getString("profession").trim();
                    travel = pred.getString("travel").trim();
                    luck = pred.getString("luck").trim();
                }
                else if(sign.equalsIgnoreCase("leo")) {
                    JSONObject item = jsobj.getJSONObject("leo");
                    sun_sign = item.getString("sun_sign").trim();
                    prediction_date = item.getString("prediction_date").trim();
                    JSONObject pred = item.getJSONObject("prediction");
                    health = pred.getString("health").trim();
                    emotions = pred.getString("emotions").trim();
                    personal_life = pred.getString("personal_life").trim();
                    profession = pred.getString("profession").trim();
                    travel = pred.getString("travel").trim();
                    luck = pred.getString("luck").trim();
                }
                else if(sign.equalsIgnoreCase("scorpio")) {
                    JSONObject item = jsobj.getJSONObject("scorpio");
                    sun_sign = item.getString("sun_sign").trim();
                    prediction_date = item.getString("prediction_date").trim();
                    JSONObject pred = item.getJSONObject("prediction");
                    health = pred.getString("health").trim();
                    emotions = pred.getString("emotions").trim();
                    personal_life = pred.getString("personal_life").trim();
                    profession = pred.getString("profession").trim();
                    travel = pred.getString("travel").trim();
                    luck = pred.getString("luck").trim();
                }
                else if(sign.equalsIgnoreCase("sagittarius")) {
                    JSONObject item = jsobj.getJSONObject("sagittarius");
                    sun_sign = item.getString("sun_sign").trim();
                    prediction_date = item.getString("prediction_date").trim();
                    JSONObject pred = item.getJSONObject("prediction");
                    health = pred.getString("health").trim();
                    emotions = pred.getString("emotions").trim();
                    personal_life = pred.getString("personal_life").trim();
                    profession = pred.getString("profession").trim();
                    travel = pred.getString("travel").trim();
                    luck = pred.getString("luck").trim();
                }
            }
            else{
                // Personal shape: the fields sit at the top level, with no per-sign wrapper
                // object.
                n1 = jsobj.getString("birth_moon_sign").trim();
                n2 = jsobj.getString("birth_moon_nakshatra").trim();
                prediction_date = jsobj.getString("prediction_date").trim();
                JSONObject pred = jsobj.getJSONObject("prediction");
                health = pred.getString("health").trim();
                emotions = pred.getString("emotions").trim();
                personal_life = pred.getString("personal_life").trim();
                profession = pred.getString("profession").trim();
                travel = pred.getString("travel").trim();
                luck = pred.getString("luck").trim();
                // tv9 receives the nakshatra and tv10 the moon sign, and only in this branch; the
                // general branch leaves both views untouched.
                tv9.setText(n2);
                tv10.setText(n1);
            }
            // Shared writes for both shapes, reached only after every key has parsed without an
            // exception.
            tv2.setText("Forecast For : "+prediction_date);
            tv3.setText(emotions);
            tv4.setText(personal_life);
            tv5.setText(health);
            tv6.setText(profession);
            tv7.setText(luck);
            tv8.setText(travel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Parses item_count and sizes the badge by digit count: "12" is greater than 9 and is shown as
     * "12" at 10sp, while "3" is shown as " 3" with a leading space at 12sp. Non-numeric text
     * throws NumberFormatException, which is caught after item_count is stored but before tv
     * changes.
     */
    protected void showList8(){
        Log.d("Count Item",myJSON);
        try {
            JSONObject jsonObj = new JSONObject(myJSON);
            item_count = jsonObj.getString("item_count").trim();
            if(Integer.parseInt(item_count)>9){
                tv.setText(item_count);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
            }else {
                tv.setText(" " + item_count);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
    /**
     * Back closes an open drawer first, and leaves the screen only when the drawer is already
     * closed.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
    /**
     * The cart item is replaced by a custom action view, and an action view takes the clicks
     * itself instead of the menu item; the listener below forwards each tap to
     * onOptionsItemSelected so the cart branch still runs.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem item = menu.findItem(R.id.menu_cart);
        // Cart item shows a custom count badge layout
        MenuItemCompat.setActionView(item, R.layout.feed_update_count);
        RelativeLayout notifCountLayer = (RelativeLayout) MenuItemCompat.getActionView(item);
        notifCountLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GenHoroActivity.this.onOptionsItemSelected(item);
            }
        });
        // This assignment is what showList8 writes into, so the count badge is only set after the
        // menu has been created.
        tv = notifCountLayer.findViewById(R.id.actionbar_notifcation_textview);
        return true;
    }
    /**
     * The system calls this before showing the menu, so the logout item's visibility follows the
     * login state each time the menu is opened.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem register = menu.findItem(R.id.action_logout);
        if(session.isLoggedIn()){
            register.setVisible(true);
        }
        else{
            register.setVisible(false);
        }
        return true;
    }
    /**
     * For account, both cart items and pending services, a logged-out user is sent to
     * LoginActivity with FROM_ACTIVITY and WORKFOR extras; the cart variants also pass PAYMENT_ID
     * "0". Every branch except logout falls through to super's result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_live) {
            Intent intent = new Intent(getApplicationContext(), LiveNowListActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
        else if (id == R.id.action_account) {
            if(session.isLoggedIn()) {
                Intent accountPage = new Intent(getApplicationContext(), AccountActivity.class);
                startActivity(accountPage);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }else {
                Intent reposInt = new Intent(getApplicationContext(), LoginActivity.class);
                reposInt.putExtra("FROM_ACTIVITY", "AccountActivity");
                reposInt.putExtra("WORKFOR", "simpleflow");
                startActivity(reposInt);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        }
        else if (id == R.id.action_cart) {
            if(session.isLoggedIn()) {
                String paymentId = "0";
                Intent intent = new Intent(getApplicationContext(), CartActivity.class);
                intent.putExtra("PAYMENT_ID",paymentId);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }else {
                Intent reposInt = new Intent(getApplicationContext(), LoginActivity.class);
                reposInt.putExtra("FROM_ACTIVITY", "CartActivity");
                reposInt.putExtra("WORKFOR", "cartflow");
                reposInt.putExtra("PAYMENT_ID", "0");
                startActivity(reposInt);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        }
        else if (id == R.id.action_purchser) {
            if(session.isLoggedIn()) {
                Intent intent = new Intent(getApplicationContext(), PendingServicesActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }else {
                Intent reposInt = new Intent(getApplicationContext(), LoginActivity.class);
                reposInt.putExtra("FROM_ACTIVITY", "PendingServicesActivity");
                reposInt.putExtra("WORKFOR", "simpleflow");
                startActivity(reposInt);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        }
        else if (id == R.id.action_gen_noti) {
            Intent intent = new Intent(getApplicationContext(), GeneralNotificationsActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
        else if (id == R.id.action_logout) {
            // Clears the login, city and cart sessions and returns true without calling super;
            // nothing in this branch starts another screen.
            session.logoutUser();
            citysession.clearCitySession();
            cartsession.clearCartSession();
            return true;
        }
        else if (id == R.id.menu_cart) {
            if(session.isLoggedIn()) {
                String paymentId = "0";
                Intent intent = new Intent(getApplicationContext(), CartActivity.class);
                intent.putExtra("PAYMENT_ID",paymentId);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }else {
                Intent reposInt = new Intent(getApplicationContext(), LoginActivity.class);
                reposInt.putExtra("FROM_ACTIVITY", "CartActivity");
                reposInt.putExtra("WORKFOR", "cartflow");
                reposInt.putExtra("PAYMENT_ID", "0");
                startActivity(reposInt);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Screen items start another activity; section items replace the contents of
     * relativelayout_for_fragment and push the transaction onto the back stack, so Back pops the
     * section and returns to the forecast. getTag on a fragment that was never added returns null,
     * so these fragments are added without a tag.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        if (id == R.id.nav_live) {
            Intent intent = new Intent(getApplicationContext(), LiveNowListActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
        else if (id == R.id.nav_home) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
        }
        else if (id == R.id.nav_about) {
            Intent intent = new Intent(getApplicationContext(), AboutActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
        }
        else if (id == R.id.nav_astrology) {
            AstroFragment astrofragment = AstroFragment.newInstance("val1", "val2");
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.relativelayout_for_fragment, astrofragment, astrofragment.getTag())
                    .addToBackStack("tag")
                    .commit();
        }
        else if (id == R.id.nav_numerology) {
            NumeroFragment numerofragment = NumeroFragment.newInstance("val1", "val2");
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.relativelayout_for_fragment, numerofragment, numerofragment.getTag())
                    .addToBackStack("tag")
                    .commit();
        }
        else if (id == R.id.nav_vastu) {
            VastuFragment vastufragment = VastuFragment.newInstance("val1", "val2");
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.relativelayout_for_fragment, vastufragment, vastufragment.getTag())
                    .addToBackStack("tag")
                    .commit();
        }
        else if (id == R.id.nav_exclusive) {
            ExclusiveFragment exclusivefragment = ExclusiveFragment.newInstance("val1", "val2");
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.relativelayout_for_fragment, exclusivefragment, exclusivefragment.getTag())
                    .addToBackStack("tag")
                    .commit();
        }
        else if (id == R.id.nav_puja) {
            PujaFragment pujafragment = PujaFragment.newInstance("val1", "val2");
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.relativelayout_for_fragment, pujafragment, pujafragment.getTag())
                    .addToBackStack("tag")
                    .commit();
        }
        else if (id == R.id.nav_festivals) {
            FestivalsFragment festivalsfragment = FestivalsFragment.newInstance("val1", "val2");
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.relativelayout_for_fragment, festivalsfragment, festivalsfragment.getTag())
                    .addToBackStack("tag")
                    .commit();
        }
        else if (id == R.id.nav_panchang) {
            PanchangFragment panchangFragment = PanchangFragment.newInstance("val1", "val2");
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.relativelayout_for_fragment, panchangFragment, panchangFragment.getTag())
                    .addToBackStack("tag")
                    .commit();
        }
        else if (id == R.id.nav_horo_free) {
            Intent intent = new Intent(getApplicationContext(), HoroFreeActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
        }
        else if (id == R.id.nav_video) {
            // The same list fragment serves videos and posts, told apart by the first argument,
            // "video" here and "post" below.
            BlogListFragment blogListFragment = BlogListFragment.newInstance("video", "val2");
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.relativelayout_for_fragment, blogListFragment, blogListFragment.getTag())
                    .addToBackStack("tag")
                    .commit();
        }
        else if (id == R.id.nav_blogs) {
            BlogListFragment blogListFragment = BlogListFragment.newInstance("post", "val2");
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.relativelayout_for_fragment, blogListFragment, blogListFragment.getTag())
                    .addToBackStack("tag")
                    .commit();
        }
        else if (id == R.id.nav_contact) {
            ContactFragment contactFragment = ContactFragment.newInstance("val1", "val2");
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.relativelayout_for_fragment, contactFragment, contactFragment.getTag())
                    .addToBackStack("tag")
                    .commit();
        }
        // Runs for every item, handled or not; returning true shows the tapped item as selected in
        // the drawer.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
