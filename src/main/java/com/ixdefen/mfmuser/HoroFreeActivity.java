/*
 * Hosts a horoscope screen that shows three dosha results, keeps up to eight priced features from
 * the server, opens per-sign horoscopes, reports and login, and downloads and opens a general
 * kundali PDF. onCreate reads the user, wallet and cart sessions, chooses which layout blocks to
 * show, and starts getData requests. The request name ("get_doshas", "horofreelink" or
 * "updateCart_count") decides whether showList, showList1 or showList8 parses the reply, which is
 * left in myJSON. showList1 fills the numbered fea fields that click1 to click8 later pass on. The
 * kundali flow runs DownloadFile, then posts a runnable that opens the saved file through pdfview.
 */
package com.ixdefen.mfmuser;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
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

/**
 * Activity that is also the navigation drawer's item listener. Its fields are filled in onCreate
 * and by network callbacks. Those callbacks run on the main thread; only the doInBackground halves
 * of the AsyncTasks run elsewhere, and they write no fields.
 */
public class HoroFreeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {


    /**
     * Layout blocks toggled by login state in onCreate. Logged in shows llay2 to llay8 and hides
     * llay21, llay31, llay41, llay61 and llay81. Logged out hides llay2, llay3, llay4, llay6 and
     * llay8 and shows the other five, leaving llay5 and llay7 as the layout declares them. llay1
     * is looked up but never toggled.
     */
    LinearLayout llay1,llay2,llay3,llay4,llay21,llay31,llay41,llay5,llay6,llay61,llay7,llay8,llay81;

    SessionManager session;
    CitySessionManager citysession;
    CartSessionManager cartsession;
    /**
     * Read once in onCreate to copy the stored "wal_amt" value into the drawer header.
     */
    WalletSessionManager walamtsession;

    /**
     * Buttons beside the kalsarpa (btn17), manglik (btn18) and pitra (btn19) results; showList
     * makes each one visible only when that dosha is reported present.
     */
    Button btn17,btn18,btn19;
    /**
     * Result labels for the same three doshas: textView10 is kalsarpa, textView11 is manglik and
     * textView12 is pitra.
     */
    TextView textView12,textView11,textView10;
    /**
     * JSON keys read from each object of the "horofreelink" reply in showList1.
     */
    public static final String TAG_FEAID = "feaid";
    public static final String TAG_FEANAME = "feaname";
    public static final String TAG_FEAPRICE = "feaprice";
    public static final String TAG_FEAPPID = "feappid";

    /**
     * Eight slots filled by array position in showList1, from index 0 into slot 1 up to index 7
     * into slot 8, and read by click1 to click8. A slot whose index was not in the reply stays
     * null. The feappid slots are filled but no handler here reads them.
     */
    public String feaid1, feaid2,feaid3,feaid4,feaid5,feaid6,feaid7,feaid8;
    public String feaprice1, feaprice2,feaprice3,feaprice4,feaprice5,feaprice6,feaprice7,feaprice8;
    public String feaname1, feaname2,feaname3,feaname4,feaname5,feaname6,feaname7,feaname8;
    public String feappid1, feappid2,feappid3,feappid4,feappid5,feappid6,feappid7,feappid8;

    /**
     * myJSON holds the body of the most recently finished getData request. con is the request name
     * last set in onCreate, while each task dispatches on its own captured copy.
     */
    String myJSON, con;
    /**
     * User id and birth-details id from the login session. Both stay null when no user is logged
     * in, and personalizedHoro and generalKundali reuse them.
     */
    String uid, bd_id;

    ArrayList<HashMap<String, String>> arrayList=  new ArrayList<HashMap<String, String>>();

    /**
     * Badge text inside the cart menu item, assigned in onCreateOptionsMenu and null until the
     * menu has been created.
     */
    TextView tv;
    /**
     * Cart count as text from the last "updateCart_count" reply; it is "0" until a reply arrives.
     */
    String item_count = "0";

    /**
     * Set by generalKundali. DownloadFile.onPostExecute posts runnable to this handler, and the
     * runnable opens the file and dismisses progressDialog.
     */
    Handler handler;
    Runnable runnable;
    ProgressDialog progressDialog;
    /**
     * Request code sent with the storage permission request; onRequestPermissionsResult does not
     * compare it.
     */
    public static final int MY_PERMISSIONS_REQUEST = 99;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_horo_free);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        walamtsession = new WalletSessionManager(getApplicationContext());
        NavigationView navView = (NavigationView) findViewById(R.id.nav_view);
        // The wallet label lives in the drawer's first header view. Without a wallet session it
        // keeps the text from the layout.
        View header        = navView.getHeaderView(0);
        TextView walletVal = (TextView)header.findViewById(R.id.walletVal);

        if(walamtsession.isWalletSet()){

            HashMap<String, String> walletAmt = walamtsession.getWalletDetails();
            String wallet_amount = walletAmt.get("wal_amt");
            walletVal.setText("Karma Points Balance - "+wallet_amount);

        }

        llay1 = (LinearLayout) findViewById(R.id.llay1);
        llay2 = (LinearLayout) findViewById(R.id.llay2);
        llay3 = (LinearLayout) findViewById(R.id.llay3);
        llay4 = (LinearLayout) findViewById(R.id.llay4);
        llay21 = (LinearLayout) findViewById(R.id.llay21);
        llay31 = (LinearLayout) findViewById(R.id.llay31);
        llay41 = (LinearLayout) findViewById(R.id.llay41);
        llay5 = (LinearLayout) findViewById(R.id.llay5);
        llay6 = (LinearLayout) findViewById(R.id.llay6);
        llay61 = (LinearLayout) findViewById(R.id.llay61);

        llay7 = (LinearLayout) findViewById(R.id.llay7);
        llay8 = (LinearLayout) findViewById(R.id.llay8);
        llay81 = (LinearLayout) findViewById(R.id.llay81);

        textView12 = (TextView) findViewById(R.id.textView12);
        textView11 = (TextView) findViewById(R.id.textView11);
        textView10 = (TextView) findViewById(R.id.textView10);

        session = new SessionManager(getApplicationContext());

        if(session.isLoggedIn()){

            HashMap<String, String> user = session.getUserDetails();
            uid = user.get("userId");
            bd_id = user.get("bdId");
            // The dosha request is only made for a logged-in user, because it needs the uid and
            // bd_id from the session.
            con = "get_doshas";

            llay2.setVisibility(View.VISIBLE);
            llay3.setVisibility(View.VISIBLE);
            llay4.setVisibility(View.VISIBLE);
            llay21.setVisibility(View.GONE);
            llay31.setVisibility(View.GONE);
            llay41.setVisibility(View.GONE);

            llay5.setVisibility(View.VISIBLE);
            llay6.setVisibility(View.VISIBLE);
            llay61.setVisibility(View.GONE);

            llay7.setVisibility(View.VISIBLE);
            llay8.setVisibility(View.VISIBLE);
            llay81.setVisibility(View.GONE);

            // Connectivity is checked before each request so an offline start shows a toast
            // instead of a loading dialog for a request that would fail.
            ConnectivityManager connec =  (ConnectivityManager)getSystemService(getBaseContext().CONNECTIVITY_SERVICE);
            // An active network that is still being set up counts as online.
            if ( connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isConnectedOrConnecting()) {

                // The cart-session argument is empty here; only the "updateCart_count" request
                // sends one.
                getData(con,uid,bd_id,"");

            } else {

                Toast.makeText(getApplicationContext(),"No Internet",Toast.LENGTH_LONG).show();
            }
        }else{

            llay2.setVisibility(View.GONE);
            llay3.setVisibility(View.GONE);
            llay4.setVisibility(View.GONE);
            llay21.setVisibility(View.VISIBLE);
            llay31.setVisibility(View.VISIBLE);
            llay41.setVisibility(View.VISIBLE);

            llay6.setVisibility(View.GONE);
            llay61.setVisibility(View.VISIBLE);

            llay8.setVisibility(View.GONE);
            llay81.setVisibility(View.VISIBLE);
        }

        citysession = new CitySessionManager(getApplicationContext());

        cartsession = new CartSessionManager(getApplicationContext());

        // With a cart session, its stored "cartSes" value goes out as cust_cart_ses and the reply
        // sets the badge count. This request runs alongside the others, and no order between their
        // replies is fixed.
        if(cartsession.isCartSession()){

            Log.d("Data 1","1");
            HashMap<String, String> cartSes = cartsession.getCartSessionDetails();
            String cstcartses = cartSes.get("cartSes");
            getData("updateCart_count","","",cstcartses);
        }

        btn17 = (Button) findViewById(R.id.button17);
        btn18 = (Button) findViewById(R.id.button18);
        btn19 = (Button) findViewById(R.id.button19);

        // The toggle ties the toolbar's home icon to the drawer. syncState runs after it is
        // attached so the icon matches the drawer's current open or closed state.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        ConnectivityManager connec =  (ConnectivityManager)getSystemService(getBaseContext().CONNECTIVITY_SERVICE);
        // The feature list is fetched whether or not a user is logged in, as long as a network is
        // active.
        if ( connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isConnectedOrConnecting()) {

            // Setting the field overwrites "get_doshas". The dosha task is unaffected because its
            // onPostExecute reads getData's parameter, not this field.
            con = "horofreelink";
            getData(con,"","","");

        } else {

            Toast.makeText(getApplicationContext(),"No Internet",Toast.LENGTH_LONG).show();
        }

        // Runtime permission prompts exist from API 23 (M); earlier versions grant the manifest
        // permission at install. The returned flag is not used here, and a denial is handled in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            checkStoragePermission();

        }

    }

    /**
     * Sends one form POST on a background thread and routes the reply on the main thread by
     * request name. The arguments go out as the fields con, fn_u_id, bd_id and cust_cart_ses, with
     * empty strings for those a request does not use. Each call shows its own loading dialog, so
     * up to three calls from onCreate can stack three dialogs.
     */
    private void getData(String con, String uid, String bdid, String cstcartses) {

        class GetDataJSON extends AsyncTask<String, Void, String> {

            /**
             * Owned by this task alone: shown in onPreExecute and dismissed in onPostExecute.
             */
            private Dialog loadingDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                loadingDialog = ProgressDialog.show(HoroFreeActivity.this, "Please wait", "Loading...");
            }

            @Override
            protected String doInBackground(String... params) {

                // These locals shadow getData's parameters. params keeps the order in which
                // execute passes them: request name, user id, birth-details id, cart session.
                String con = params[0];
                String uid = params[1];
                String bdid = params[2];

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("con", con));
                nameValuePairs.add(new BasicNameValuePair("fn_u_id", uid));
                nameValuePairs.add(new BasicNameValuePair("bd_id", bdid));
                nameValuePairs.add(new BasicNameValuePair("cust_cart_ses", params[3]));

                String result = null;

                try {

                    HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

                    DefaultHttpClient client = new DefaultHttpClient();

                    SchemeRegistry registry = new SchemeRegistry();
                    SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
                    socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
                    registry.register(new Scheme("https", socketFactory, 443));
                    SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
                    DefaultHttpClient httpClient = new DefaultHttpClient(mgr, client.getParams());

                    HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

                    HttpPost httpPost = new HttpPost("https://www.horoscope.example/dev_area/astro_asso/main_site/scripts/qfinder_main_and.php");
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    // Sends BackendAuth.CREDENTIALS as HTTP Basic authorization. NO_WRAP keeps
                    // Base64 from inserting a line break inside the header value.
                    String base64EncodedCredentials = "Basic " + Base64.encodeToString(BackendAuth.CREDENTIALS.getBytes(), Base64.NO_WRAP);
                    httpPost.setHeader("Authorization", base64EncodedCredentials);

                    HttpResponse response =  httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();

                    InputStream is = entity.getContent();

                    // Decodes the body as UTF-8 and rejoins the lines with "\n". A non-empty body
                    // therefore ends in a newline, which the JSON parsers skip as whitespace, and
                    // an empty body gives "", on which they throw a caught JSONException.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);

                    StringBuilder sb = new StringBuilder();

                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }

                    result = sb.toString();

                    // On any of the caught failures control falls through to the final return with
                    // result still null, which onPostExecute treats as nothing to show.
                    return result;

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
            protected void onPostExecute(String result) {
                // Assigned before the destroyed and null checks, so myJSON can hold null after a
                // failed request.
                myJSON = result;

                // A screen destroyed meanwhile (rotated or closed) took the dialog's window with
                // it, and dismissing the dialog then would throw.
                if (isDestroyed()) {
                    return;
                }
                // The dialog is dismissed before the null check so a failed request does not leave
                // it showing.
                loadingDialog.dismiss();
                if (result == null) {
                    return;
                }

                // Uses the con that getData received, captured by this local class, so concurrent
                // tasks each reach their own parser. Example: the dosha and feature tasks started
                // from onCreate both finish correctly even though the field con was overwritten.
                // An unknown name only dismisses the dialog.
                if(con.equalsIgnoreCase("get_doshas")){
                    showList();
                }else if(con.equalsIgnoreCase("horofreelink")){
                    showList1();
                }else if(con.equalsIgnoreCase("updateCart_count")){
                    showList8();
                }

            }
        }

        // A new task is made per call because an AsyncTask instance can be executed only once.
        GetDataJSON g = new GetDataJSON();
        g.execute(con,uid,bdid,cstcartses);
    }

    /**
     * Parses the dosha reply. An object whose "error" is "false" carries item.dosha with three
     * sub-objects. Each present result gets a red "Present" label and a visible button. An absent
     * one gets "Not Present" and an INVISIBLE button, which keeps its space in the row. Any other
     * "error" value changes nothing.
     */
    protected void showList() {

        try {

            JSONObject jsobj = new JSONObject(myJSON);

            // Compared ignoring case after trimming, so "False" and " false" also count as
            // success.
            String errorres = jsobj.getString("error").trim();
            if(errorres.equalsIgnoreCase("false")){

                // The reports are read in order: pitra, manglik, kalsarpa. A missing key throws
                // JSONException, which skips the remaining reports and leaves their views as they
                // were.
                JSONObject dosha = jsobj.getJSONObject("item").getJSONObject("dosha");

                String pitra_dosha_report;
                JSONObject pitra_dosha_report_object = dosha.getJSONObject("pitra_dosha_report");
                // getString turns a JSON boolean true into "true", so both a boolean and a string
                // value match the check below.
                pitra_dosha_report = pitra_dosha_report_object.getString("is_pitri_dosha_present").trim();

                if(pitra_dosha_report.equalsIgnoreCase("true")){
                    btn19.setVisibility(View.VISIBLE);
                    textView12.setText("Present");
                    textView12.setTextColor(Color.parseColor("#ff0000"));
                }else{
                    btn19.setVisibility(View.INVISIBLE);
                    textView12.setText("Not Present");
                }

                String manglik_report;
                JSONObject manglik_report_object = dosha.getJSONObject("manglik");
                // Each report uses a different flag key: is_pitri_dosha_present here, is_present
                // for manglik and present for kalsarpa.
                manglik_report = manglik_report_object.getString("is_present").trim();

                if(manglik_report.equalsIgnoreCase("true")){
                    btn18.setVisibility(View.VISIBLE);
                    textView11.setText("Present");
                    textView11.setTextColor(Color.parseColor("#ff0000"));
                }else{
                    btn18.setVisibility(View.INVISIBLE);
                    textView11.setText("Not Present");
                }

                String kalsarpa_report;
                JSONObject kalsarpa_report_object = dosha.getJSONObject("kalsarpa_details");
                kalsarpa_report = kalsarpa_report_object.getString("present").trim();

                if(kalsarpa_report.equalsIgnoreCase("true")){
                    btn17.setVisibility(View.VISIBLE);
                    textView10.setText("Present");
                    textView10.setTextColor(Color.parseColor("#ff0000"));
                }else{
                    btn17.setVisibility(View.INVISIBLE);
                    textView10.setText("Not Present");
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Expects a JSON array of feature objects and copies up to the first eight into the numbered
     * slots. Example: a three-element reply fills slots 1 to 3 and leaves slots 4 to 8 as they
     * were; a tenth element is parsed but stored nowhere. A JSONException partway through keeps
     * the slots already filled.
     */
    protected void showList1() {

        try {
            JSONArray jsonArray = new JSONArray(myJSON);

            String feaid, feaname, feappid, feaprice;

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);

                // getString throws for a missing id, name or price, which ends the loop at that
                // element.
                feaid = jsonObj.getString(TAG_FEAID).trim();
                feaname = jsonObj.getString(TAG_FEANAME).trim();
                feaprice = jsonObj.getString(TAG_FEAPRICE).trim();

                // A missing key or a JSON null both make isNull true, so both become "0";
                // getString alone would throw on a missing key and give "null" for a JSON null.
                if (!jsonObj.isNull(TAG_FEAPPID)) {
                    feappid = jsonObj.getString(TAG_FEAPPID).trim();
                } else {
                    feappid = "0";
                }

                if (i == 0) {
                    feaid1 = feaid;
                    feaname1 = feaname;
                    feaprice1 = feaprice;
                    feappid1 = feappid;
                } else if (i == 1) {
                    feaid2 = feaid;
                    feaname2 = feaname;
                    feaprice2 = feaprice;
                    feappid2 = feappid;
                } else if (i == 2) {
                    feaid3 = feaid;
                    feaname3 = feaname;
                    feaprice3 = feaprice;
                    feappid3 = feappid;
                } else if (i == 3) {
                    feaid4 = feaid;
                    feaname4 = feaname;
                    feaprice4 = feaprice;
                    feappid4 = feappid;
                } else if (i == 4) {
                    feaid5 = feaid;
                    feaname5 = feaname;
                    feaprice5 = feaprice;
                    feappid5 = feappid;
                } else if (i == 5) {
                    feaid6 = feaid;
                    feaname6 = feaname;
                    feaprice6 = feaprice;
                    feappid6 = feappid;
                } else if (i == 6) {
                    feaid7 = feaid;
                    feaname7 = feaname;
                    feaprice7 = feaprice;
                    feappid7 = feappid;
                } else if (i == 7) {
                    feaid8 = feaid;
                    feaname8 = feaname;
                    feaprice8 = feaprice;
                    feappid8 = feappid;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes the server's cart count into the badge. A count above 9, such as "12", shows as "12"
     * at 10sp. A count such as "3" shows as " 3" at 12sp. A non-numeric count throws
     * NumberFormatException, which is caught after item_count has already been updated, so the
     * badge text stays as it was.
     */
    protected void showList8() {

        Log.d("Count Item",myJSON);

        try {
            JSONObject jsonObj = new JSONObject(myJSON);
            item_count = jsonObj.getString("item_count").trim();

            if(Integer.parseInt(item_count)>9){
                // tv comes from onCreateOptionsMenu, so this relies on the menu existing before
                // the count reply arrives.
                tv.setText(item_count);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            }else{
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
    public void onBackPressed() {
        // An open drawer is closed first. Only a back press with the drawer shut reaches the
        // default handling, which also pops fragments pushed by onNavigationItemSelected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        // The cart item uses a custom action view, and such a view does not send its clicks to
        // onOptionsItemSelected by itself. The listener forwards them so the menu_cart branch
        // runs.
        final MenuItem item = menu.findItem(R.id.menu_cart);
        MenuItemCompat.setActionView(item, R.layout.feed_update_count);
        RelativeLayout notifCountLayer = (RelativeLayout) MenuItemCompat.getActionView(item);
        notifCountLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onOptionsItemSelected(item);
            }
        });

        // Keeps the badge view for showList8 to update later.
        tv = (TextView) notifCountLayer.findViewById(R.id.actionbar_notifcation_textview);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs before the menu is shown, so logout is visible only while a user is logged in.
        MenuItem register = menu.findItem(R.id.action_logout);

        if (session.isLoggedIn()) {
            register.setVisible(true);
        } else {
            register.setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // The cart entries, action_cart and menu_cart, behave alike. Logged in, they open
        // CartActivity with PAYMENT_ID "0". Otherwise they open LoginActivity with WORKFOR
        // "cartflow" and the same PAYMENT_ID. Account and purchases send guests to login with
        // WORKFOR "simpleflow" and a FROM_ACTIVITY naming the intended screen.
        if (id == R.id.action_live) {

            Intent intent = new Intent(getApplicationContext(), LiveNowListActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

        } else if (id == R.id.action_account) {

            if(session.isLoggedIn()){
                Intent intent = new Intent(getApplicationContext(),  AccountActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }else{
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.putExtra("FROM_ACTIVITY","AccountActivity");
                intent.putExtra("WORKFOR","simpleflow");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }

        } else if (id == R.id.action_cart) {

            if(session.isLoggedIn()){
                String paymentId = "0";
                Intent intent = new Intent(getApplicationContext(),  CartActivity.class);
                intent.putExtra("PAYMENT_ID",paymentId);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }else{
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.putExtra("FROM_ACTIVITY","CartActivity");
                intent.putExtra("WORKFOR","cartflow");
                intent.putExtra("PAYMENT_ID","0");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }

        } else if (id == R.id.action_purchser) {

            if(session.isLoggedIn()){
                Intent intent = new Intent(getApplicationContext(), PendingServicesActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }else{
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.putExtra("FROM_ACTIVITY","PendingServicesActivity");
                intent.putExtra("WORKFOR","simpleflow");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }

        } else if (id == R.id.action_gen_noti) {

            Intent intent = new Intent(getApplicationContext(),  GeneralNotificationsActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

        } else if (id == R.id.action_logout) {

            // Logout clears the user, city and cart sessions and returns to the home screen.
            session.logoutUser();
            citysession.clearCitySession();
            cartsession.clearCartSession();
            // Returns true without calling super and consumes the click; every other branch falls
            // through to super.
            return true;

        }else if(id == R.id.menu_cart){


            if(session.isLoggedIn()){
                String paymentId = "0";
                Intent intent = new Intent(getApplicationContext(),  CartActivity.class);
                intent.putExtra("PAYMENT_ID",paymentId);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }else{
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.putExtra("FROM_ACTIVITY","CartActivity");
                intent.putExtra("WORKFOR","cartflow");
                intent.putExtra("PAYMENT_ID","0");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }

        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_live) {

            Intent intent = new Intent(getApplicationContext(), LiveNowListActivity.class);
            startActivity(intent);

            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

        } else if (id == R.id.nav_home) {

            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);

        } else if (id == R.id.nav_about) {

            Intent intent = new Intent(getApplicationContext(), AboutActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);

        } else if (id == R.id.nav_astrology) {

            AstroFragment astrofragment = AstroFragment.newInstance("val1", "val2");
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            // getTag() on a fragment that has not been added yet returns null, so these fragments
            // go in without a tag.
            transaction.replace(R.id.relativelayout_for_fragment, astrofragment, astrofragment.getTag()).addToBackStack("tag").commit();

        } else if (id == R.id.nav_numerology) {

            NumeroFragment numerofragment = NumeroFragment.newInstance("val1", "val2");
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.relativelayout_for_fragment, numerofragment, numerofragment.getTag()).addToBackStack("tag").commit();

        } else if (id == R.id.nav_vastu) {

            VastuFragment vastufragment = VastuFragment.newInstance("val1", "val2");
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.relativelayout_for_fragment, vastufragment, vastufragment.getTag()).addToBackStack("tag").commit();

        } else if (id == R.id.nav_exclusive) {

            ExclusiveFragment exclusivefragment = ExclusiveFragment.newInstance("val1", "val2");
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.relativelayout_for_fragment, exclusivefragment, exclusivefragment.getTag()).addToBackStack("tag").commit();

        } else if (id == R.id.nav_puja) {

            PujaFragment pujafragment = PujaFragment.newInstance("val1", "val2");
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.relativelayout_for_fragment, pujafragment, pujafragment.getTag()).addToBackStack("tag").commit();

        } else if (id == R.id.nav_festivals) {

            FestivalsFragment festivalsfragment = FestivalsFragment.newInstance("val1", "val2");
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.relativelayout_for_fragment, festivalsfragment, festivalsfragment.getTag()).addToBackStack("tag").commit();

        } else if (id == R.id.nav_panchang) {

            PanchangFragment panchangFragment = PanchangFragment.newInstance("val1","val2");
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.relativelayout_for_fragment, panchangFragment, panchangFragment.getTag()).addToBackStack("tag").commit();

        } else if (id == R.id.nav_horo_free) {

            Intent intent = new Intent(getApplicationContext(), HoroFreeActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);

        } else if (id == R.id.nav_video) {

            // The video and blog entries share BlogListFragment and differ only in the first
            // argument: "video" or "post".
            BlogListFragment blogListFragment= BlogListFragment.newInstance("video","val2");
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.relativelayout_for_fragment, blogListFragment, blogListFragment.getTag()).addToBackStack("tag").commit();

        } else if (id == R.id.nav_blogs) {

            BlogListFragment blogListFragment= BlogListFragment.newInstance("post","val2");
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.relativelayout_for_fragment, blogListFragment, blogListFragment.getTag()).addToBackStack("tag").commit();

        } else if (id == R.id.nav_contact) {

            ContactFragment contactFragment = ContactFragment.newInstance("val1","val2");
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.relativelayout_for_fragment, contactFragment, contactFragment.getTag()).addToBackStack("tag").commit();

        } else if (id == R.id.nav_policy) {

            Intent intent = new Intent(getApplicationContext(), PrivacyPolicyActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);

        } else if (id == R.id.nav_terms) {

            Intent intent = new Intent(getApplicationContext(), TermsConditionsActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);

        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    /**
     * Guests go to LoginActivity with FROM_ACTIVITY "HoroFreeActivity" and WORKFOR "horoFree".
     * personalizedHoro, the three report handlers, generalKundali and clicklogin all send this
     * same pair.
     */
    public void personalizedHoro (View v){


        if(session.isLoggedIn()){
            Intent intent = new Intent(getApplicationContext(), GenHoroActivity.class);
            // Passes the session uid as HORO_UID, where the sign handlers below pass the fixed
            // value "gen".
            intent.putExtra("HORO_UID",uid);
            intent.putExtra("HORO_NAME","Personalized Horoscope");
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }else{
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            intent.putExtra("FROM_ACTIVITY","HoroFreeActivity");
            intent.putExtra("WORKFOR", "horoFree");
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }

    }

    /**
     * No login check. The twelve signdetails handlers differ only in the sign name sent as
     * HORO_NAME, and all pass HORO_UID "gen" in place of a user id.
     */
    public void signdetails1(View v){
        Intent intent = new Intent(getApplicationContext(), GenHoroActivity.class);
        intent.putExtra("HORO_UID","gen");
        intent.putExtra("HORO_NAME","capricorn");
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    public void signdetails2(View v){
        Intent intent = new Intent(getApplicationContext(), GenHoroActivity.class);
        intent.putExtra("HORO_UID","gen");
        intent.putExtra("HORO_NAME","aquarius");
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    public void signdetails3(View v){
        Intent intent = new Intent(getApplicationContext(), GenHoroActivity.class);
        intent.putExtra("HORO_UID","gen");
        intent.putExtra("HORO_NAME","pisces");
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    public void signdetails4(View v){
        Intent intent = new Intent(getApplicationContext(), GenHoroActivity.class);
        intent.putExtra("HORO_UID","gen");
        intent.putExtra("HORO_NAME","aries");
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    public void signdetails5(View v){
        Intent intent = new Intent(getApplicationContext(), GenHoroActivity.class);
        intent.putExtra("HORO_UID","gen");
        intent.putExtra("HORO_NAME","taurus");
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    public void signdetails6(View v){
        Intent intent = new Intent(getApplicationContext(), GenHoroActivity.class);
        intent.putExtra("HORO_UID","gen");
        intent.putExtra("HORO_NAME","gemini");
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    public void signdetails7(View v){
        Intent intent = new Intent(getApplicationContext(), GenHoroActivity.class);
        intent.putExtra("HORO_UID","gen");
        intent.putExtra("HORO_NAME","virgo");
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    public void signdetails8(View v){
        Intent intent = new Intent(getApplicationContext(), GenHoroActivity.class);
        intent.putExtra("HORO_UID","gen");
        intent.putExtra("HORO_NAME","libra");
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    public void signdetails9(View v){
        Intent intent = new Intent(getApplicationContext(), GenHoroActivity.class);
        intent.putExtra("HORO_UID","gen");
        intent.putExtra("HORO_NAME","cancer");
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    public void signdetails10(View v){
        Intent intent = new Intent(getApplicationContext(), GenHoroActivity.class);
        intent.putExtra("HORO_UID","gen");
        intent.putExtra("HORO_NAME","leo");
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    public void signdetails11(View v){
        Intent intent = new Intent(getApplicationContext(), GenHoroActivity.class);
        intent.putExtra("HORO_UID","gen");
        intent.putExtra("HORO_NAME","scorpio");
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    public void signdetails12(View v){
        Intent intent = new Intent(getApplicationContext(), GenHoroActivity.class);
        intent.putExtra("HORO_UID","gen");
        intent.putExtra("HORO_NAME","sagittarius");
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    /**
     * Logged-in users open PlanetReportActivity with HORO_ID "housereport"; psignreport opens the
     * same screen with "signreport".
     */
    public void phousereport(View v){

        if(session.isLoggedIn()){
            Intent intent = new Intent(getApplicationContext(), PlanetReportActivity.class);
            intent.putExtra("HORO_ID","housereport");
            intent.putExtra("HORO_NAME","Planet House Report");
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }else{
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            intent.putExtra("FROM_ACTIVITY","HoroFreeActivity");
            intent.putExtra("WORKFOR", "horoFree");
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
    }

    public void psignreport(View v){

        if(session.isLoggedIn()){

            Intent intent = new Intent(getApplicationContext(), PlanetReportActivity.class);
            intent.putExtra("HORO_ID","signreport");
            intent.putExtra("HORO_NAME","Planet Sign Report");
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }else{
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            intent.putExtra("FROM_ACTIVITY","HoroFreeActivity");
            intent.putExtra("WORKFOR", "horoFree");
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
    }

    /**
     * The ascendant report uses its own screen, AscendantReportActivity, with HORO_ID
     * "ascendantreport".
     */
    public void pascdantreport(View v){

        if(session.isLoggedIn()){

            Intent intent = new Intent(getApplicationContext(), AscendantReportActivity.class);
            intent.putExtra("HORO_ID","ascendantreport");
            intent.putExtra("HORO_NAME","Ascendant Report");
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }else{
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            intent.putExtra("FROM_ACTIVITY","HoroFreeActivity");
            intent.putExtra("WORKFOR", "horoFree");
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }

    }

    /**
     * Opens AstroDetailsActivity for feature slot 1 with an empty FEA_DESC. If showList1 has not
     * filled the slot, because the reply is pending or had no such entry, the id, name and price
     * extras are null. click2 to click8 do the same for slots 2 to 8.
     */
    public void click1(View v){

        String feadesc="";
        Intent intent = new Intent(getApplicationContext(), AstroDetailsActivity.class);
        intent.putExtra("FEA_ID",feaid1);
        intent.putExtra("FEA_NAME",feaname1);
        intent.putExtra("FEA_PRICE",feaprice1);
        intent.putExtra("FEA_DESC",feadesc);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    public void click2(View v){

        String feadesc="";
        Intent intent = new Intent(getApplicationContext(), AstroDetailsActivity.class);
        intent.putExtra("FEA_ID",feaid2);
        intent.putExtra("FEA_NAME",feaname2);
        intent.putExtra("FEA_PRICE",feaprice2);
        intent.putExtra("FEA_DESC",feadesc);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    public void click3(View v){

        String feadesc="";
        Intent intent = new Intent(getApplicationContext(), AstroDetailsActivity.class);
        intent.putExtra("FEA_ID",feaid3);
        intent.putExtra("FEA_NAME",feaname3);
        intent.putExtra("FEA_PRICE",feaprice3);
        intent.putExtra("FEA_DESC",feadesc);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    public void click4(View v){

        String feadesc="";
        Intent intent = new Intent(getApplicationContext(), AstroDetailsActivity.class);
        intent.putExtra("FEA_ID",feaid4);
        intent.putExtra("FEA_NAME",feaname4);
        intent.putExtra("FEA_PRICE",feaprice4);
        intent.putExtra("FEA_DESC",feadesc);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    public void click5(View v){

        String feadesc="";
        Intent intent = new Intent(getApplicationContext(), AstroDetailsActivity.class);
        intent.putExtra("FEA_ID",feaid5);
        intent.putExtra("FEA_NAME",feaname5);
        intent.putExtra("FEA_PRICE",feaprice5);
        intent.putExtra("FEA_DESC",feadesc);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    public void click6(View v){

        String feadesc="";
        Intent intent = new Intent(getApplicationContext(), AstroDetailsActivity.class);
        intent.putExtra("FEA_ID",feaid6);
        intent.putExtra("FEA_NAME",feaname6);
        intent.putExtra("FEA_PRICE",feaprice6);
        intent.putExtra("FEA_DESC",feadesc);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    public void click7(View v){

        String feadesc="";
        Intent intent = new Intent(getApplicationContext(), AstroDetailsActivity.class);
        intent.putExtra("FEA_ID",feaid7);
        intent.putExtra("FEA_NAME",feaname7);
        intent.putExtra("FEA_PRICE",feaprice7);
        intent.putExtra("FEA_DESC",feadesc);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    public void click8(View v){

        String feadesc="";
        Intent intent = new Intent(getApplicationContext(), AstroDetailsActivity.class);
        intent.putExtra("FEA_ID",feaid8);
        intent.putExtra("FEA_NAME",feaname8);
        intent.putExtra("FEA_PRICE",feaprice8);
        intent.putExtra("FEA_DESC",feadesc);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    /**
     * Opens login with the same return pair as the feature handlers, whatever the session state.
     */
    public void clicklogin(View v){
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        intent.putExtra("FROM_ACTIVITY","HoroFreeActivity");
        intent.putExtra("WORKFOR", "horoFree");
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }


    /**
     * Example: bd_id "42" downloads to mfm/personal_kundali42.pdf, and the runnable asks pdfview
     * for "personal_kundali42", to which pdfview adds ".pdf" again. The progress dialog stays up
     * until that runnable runs.
     */
    public void generalKundali(View v){

        if(session.isLoggedIn()){

            // This dialog is dismissed by the runnable, which the download task posts when done.
            progressDialog = new ProgressDialog(HoroFreeActivity.this);
            progressDialog.setMessage("loading...");
            progressDialog.show();

            Log.d("uid",uid);
            Log.d("bd_id",bd_id);

            // DownloadFile.onPostExecute runs on the main thread only after this method returns,
            // so handler and runnable, assigned just below, are set before it posts.
            new DownloadFile().execute("https://www.horoscope.example/general_kundali/"+uid+"/"+bd_id +"/and", "personal_kundali"+bd_id+".pdf");
            handler = new Handler();

            // Opens the downloaded PDF once DownloadFile has written it
            runnable = new Runnable() {
                public void run() {

                    pdfview("personal_kundali"+bd_id);
                    progressDialog.dismiss();
                }

            };

        }else{
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            intent.putExtra("FROM_ACTIVITY","HoroFreeActivity");
            intent.putExtra("WORKFOR", "horoFree");
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
    }

    /**
     * Returns true only when write access is already granted. Otherwise it starts the system
     * request and returns false, and the answer arrives later in onRequestPermissionsResult. Both
     * branches of the rationale check send the same request.
     */
    public boolean checkStoragePermission() {
        boolean flag = false;
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST);

            } else {

                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST);


            }
        } else {

            flag = true;
        }
        return flag;
    }

    /**
     * Takes a URL and a file name. It creates the mfm folder under external storage and the empty
     * target file, then hands both to FileDownloader.downloadFile. The result of mkdir is not
     * checked, so an existing folder is accepted. A failed createNewFile is only logged, and the
     * download is still attempted.
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... strings) {

            String fileUrl = strings[0];
            String fileName = strings[1];


            // This path must match the one pdfview rebuilds: external storage root, then "mfm",
            // then the file name.
            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();

            File folder = new File(extStorageDirectory, "mfm");
            folder.mkdir();

            File pdfFile = new File(folder, fileName);

            try {
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            FileDownloader.downloadFile(fileUrl, pdfFile);

            return null;

        }

        @Override
        protected void onPostExecute(Void unused) {
            // The download has ended; a screen destroyed meanwhile opens nothing.
            if (!isDestroyed()) {
                // Posting runs the runnable on the main thread after this callback, which opens
                // the PDF and dismisses the dialog shown in generalKundali.
                handler.post(runnable);
            }
        }

    }

    /**
     * Rebuilds the path by appending ".pdf" to repno, turns it into a content Uri through
     * FileProvider and asks another app to show it. The authority, package name plus ".provider",
     * must match a provider declared in the manifest, or getUriForFile throws
     * IllegalArgumentException. With no PDF viewer installed a toast is shown instead.
     */
    public void pdfview(String repno){

        File pdfFile = new File(Environment.getExternalStorageDirectory() + "/mfm/"+repno+".pdf");

        PackageManager packageManager = getPackageManager();

        Uri path = FileProvider.getUriForFile(HoroFreeActivity.this, getPackageName()+".provider", pdfFile);

        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
        pdfIntent.setType("application/pdf");

        packageManager.queryIntentActivities(pdfIntent, PackageManager.MATCH_DEFAULT_ONLY);
        // setDataAndType attaches the Uri together with the type; setType on its own leaves the
        // intent without data.
        pdfIntent.setDataAndType(path, "application/pdf");
        // setFlags replaces any earlier flags with only the read grant. Without the grant the
        // viewer could not read the content Uri.
        pdfIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(pdfIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(HoroFreeActivity.this, "No Application available to view PDF", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Any request code is handled the same way. An empty result array, as from a cancelled
        // request, or a denial of the first permission closes the screen; a grant does nothing
        // more.
        if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {

            finish();
        }
    }

}
