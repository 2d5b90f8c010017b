/*
 * Shows the signed-in user's saved person records, each with date, time and place fields, as a
 * list in a navigation-drawer screen, and keeps a cart item count in the action bar. onCreate
 * starts up to two background POSTs through getData: one with con "updateCart_count" when a cart
 * session exists, and one with con "get_all_bd" when the user is logged in and a network is
 * active. Each response is stored in myJSON, and onPostExecute picks showList or showList8 by that
 * con value. showList turns the JSON array into row maps for bdListAdapter, and showList8 writes
 * the count into the badge TextView made in onCreateOptionsMenu. Tapping a row finds that record
 * again in arrayList and passes its fields to UpdateBDActivity as extras.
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
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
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
 * The activity is its own drawer listener: onCreate registers this instance with the
 * NavigationView, so drawer taps arrive in onNavigationItemSelected.
 */
public class AllBDsActivity extends AppCompatActivity
                                            implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Raw text of the latest response, written in onPostExecute just before showList or showList8
     * parses it; null when the request threw one of the caught exceptions.
     */
    String myJSON;

    /**
     * Its logged-in flag decides whether the list is fetched, whether logout is shown, and whether
     * account, cart and purchase items open their screens or LoginActivity.
     */
    SessionManager session;
    CitySessionManager citysession;
    /**
     * Its cart session string is sent as cust_cart_ses with the count request; logout clears it
     * together with the user and city sessions.
     */
    CartSessionManager cartsession;

    /**
     * Keys for the row maps built in showList. Some constants share a string value: TAG_ID and
     * KEY_BDID are both "bdId", TAG_PRO and KEY_PHOTO are both "photo", KEY_USERNAME and
     * KEY_DISPNAME are both "userName". Each such pair names the same map entry, so a value put
     * under one is read back under the other.
     */
    public static final String TAG_NAME = "name";
    public static final String TAG_DOB = "dob";
    public static final String TAG_POB = "pob";
    public static final String TAG_GENDER = "gender";
    public static final String TAG_PRO = "photo";
    public static final String TAG_MARITAL = "marStat";
    public static final String TAG_ID = "bdId";

    public static final String KEY_BDID = "bdId";
    public static final String KEY_PHOTO = "photo";
    public static final String KEY_USERNAME = "userName";
    public static final String KEY_BDUSERNAME = "bdUserName";
    public static final String KEY_DISPNAME = "userName";
    public static final String KEY_USERLAT = "userLat";
    public static final String KEY_USERLONG = "userLong";
    public static final String KEY_USEREM = "userEmail";
    public static final String KEY_BDTIMEZONE = "bdTimezone";
    public static final String KEY_STATUS = "status";
    public static final String KEY_BDDAY = "bdDay";
    public static final String KEY_BDMONTH = "bdMonth";
    public static final String KEY_BDYEAR = "bdYear";
    public static final String KEY_BDHOUR = "bdHour";
    public static final String KEY_BDMIN = "bdMin";
    public static final String KEY_USERID = "uid";
    public static final String KEY_USERCON = "userCon";
    public static final String KEY_BGCOLOR = "none";
    public static final String KEY_BDNAME = "bdName";
    public static final String KEY_BDUID = "bduid";
    public static final String KEY_CUSTCARTSES = "custCartSes";

    /**
     * Assigned at the end of onCreate, after the requests start; showList runs later on the main
     * thread and finds it set.
     */
    ListView list;
    /**
     * One map per record from the get_all_bd response, in response order. showList appends to it
     * without clearing it first, and findBDInList searches it when a row is tapped.
     */
    ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
    ListAdapter adapter;

    String bgcolor;
    /**
     * The session's userId, sent as fn_u_id with the list request.
     */
    String uid;
    /**
     * The session's bdId; showList compares each record's bd_id with it, ignoring case.
     */
    String session_bdid;
    String con;
    /**
     * Count TextView inside the cart action view. It is assigned in onCreateOptionsMenu, so
     * showList8 can only write to it once the menu has been created.
     */
    TextView tv;
    /**
     * Holds the last count read from the server as text; it starts as "0" until showList8 replaces
     * it.
     */
    String item_count = "0";
    WalletSessionManager walamtsession;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_bd);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // When a wallet amount is stored, it is shown in the drawer header's walletVal view;
        // otherwise that view keeps its layout text.
        walamtsession = new WalletSessionManager(getApplicationContext());
        NavigationView navigationView_txt = (NavigationView) findViewById(R.id.nav_view);
        View headerView = navigationView_txt.getHeaderView(0);
        TextView walletVal = (TextView) headerView.findViewById(R.id.walletVal);

        if(walamtsession.isWalletSet()){
            HashMap<String, String> walletAmt = walamtsession.getWalletDetails();
            walletVal.setText("Karma Points Balance - "+walletAmt.get("wal_amt"));
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        session = new SessionManager(getApplicationContext());
        citysession = new CitySessionManager(getApplicationContext());
        cartsession = new CartSessionManager(getApplicationContext());

        // The count request goes out before the list request and sends an empty uid. It depends
        // only on the cart session, so it also runs when no user is logged in.
        if(cartsession.isCartSession()){
            Log.d("Data 1","1");
            HashMap<String, String> custCartSes = cartsession.getCartSessionDetails();
            String cstcartses = custCartSes.get("cartSes");
            getData("updateCart_count", "", cstcartses);
        }

        // Held in a field, then passed to getData, whose onPostExecute compares this same value to
        // choose showList.
        con = "get_all_bd";

        if(session.isLoggedIn()){
            // Both the user id and the bdId come from getUserDetails, under the keys "userId" and
            // "bdId".
            HashMap<String, String> user = session.getUserDetails();
            uid = user.get("userId");
            HashMap<String, String> bduser = session.getUserDetails();
            session_bdid = bduser.get("bdId");

            getBaseContext();
            // The service name is the static Context constant, reached through the base context.
            ConnectivityManager connec = (ConnectivityManager)getSystemService(getBaseContext().CONNECTIVITY_SERVICE);

            // A device with no active network connected or connecting gets the "No Internet" toast
            // and no list.
            if ( connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isConnectedOrConnecting() ) {
                // The list request runs on an AsyncTask. Its onPostExecute is posted to the main
                // thread, so it cannot run until onCreate returns and list below has been
                // assigned.
                getData(con, uid, "");
            }else{
                Toast.makeText(getApplicationContext(), "No Internet", Toast.LENGTH_LONG).show();
            }
        }

        list = (ListView)findViewById(R.id.listView);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. When the drawer is closed, it starts
        // ProfileBDsActivity with the slide animation instead of calling super.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {

            Intent intent = new Intent(getApplicationContext(), ProfileBDsActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);


        // The cart item gets a custom action view. Clicks on such a view are not sent to the menu
        // item by themselves, so the listener below forwards them to onOptionsItemSelected, where
        // they land in the menu_cart branch.
        final MenuItem item = menu.findItem(R.id.menu_cart);

        MenuItemCompat.setActionView(item, R.layout.feed_update_count);
        RelativeLayout  notifCount = (RelativeLayout) MenuItemCompat.getActionView(item);
        notifCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllBDsActivity.this.onOptionsItemSelected(item);
            }
        });

        // This stores the badge TextView for showList8. If the layout lacks this id, tv is null.
        tv = (TextView) notifCount.findViewById(R.id.actionbar_notifcation_textview);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Logout is shown only while a session is logged in. The check runs each time the menu is
        // prepared, so it follows login state changes.
        MenuItem target = menu.findItem(R.id.action_logout);
        if(session.isLoggedIn()){
            target.setVisible(true);
        }else{
            target.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_live) {
            Intent intent = new Intent(getApplicationContext(), LiveNowListActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
        else if (id == R.id.action_account) {
            if(session.isLoggedIn()){
                Intent intent = new Intent(getApplicationContext(), AccountActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }else{
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                // FROM_ACTIVITY and WORKFOR tell LoginActivity which screen was requested. The
                // cart branches also pass PAYMENT_ID "0", the same value they pass to CartActivity
                // when logged in.
                intent.putExtra("FROM_ACTIVITY","AccountActivity");
                intent.putExtra("WORKFOR","simpleflow");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        }
        else if (id == R.id.action_cart) {
            if(session.isLoggedIn()){
                final String paymentId = "0";
                Intent intent = new Intent(getApplicationContext(), CartActivity.class);
                intent.putExtra("PAYMENT_ID", paymentId);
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
        else if (id == R.id.action_purchser) {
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
        }
        else if (id == R.id.action_gen_noti) {
            Intent intent = new Intent(getApplicationContext(), GeneralNotificationsActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
        else if(id == R.id.action_logout){
            // Logout clears the user, city and cart sessions and returns true right away. It
            // starts no other activity from here.
            session.logoutUser();
            citysession.clearCitySession();
            cartsession.clearCartSession();
            return true;
        }else if(id == R.id.menu_cart){
            // Same handling as action_cart, reached through the custom action view's click
            // forwarding set up in onCreateOptionsMenu.
            if(session.isLoggedIn()){
                final String paymentId = "0";
                Intent intent = new Intent(getApplicationContext(), CartActivity.class);
                intent.putExtra("PAYMENT_ID", paymentId);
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
        }
        else if (id == R.id.nav_home) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
        } else if (id == R.id.nav_about) {
            Intent intent = new Intent(getApplicationContext(), AboutActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
        } else if (id == R.id.nav_astrology) {
            AstroFragment astrofragment = AstroFragment.newInstance("val1", "val2");

            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.relativelayout_for_fragment, astrofragment, astrofragment.getTag()).addToBackStack( "tag" )
                    .commit();
        } else if (id == R.id.nav_numerology) {
            NumeroFragment numerofragment = NumeroFragment.newInstance("val1", "val2");

            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.relativelayout_for_fragment, numerofragment, numerofragment.getTag()).addToBackStack( "tag" )
                    .commit();
        } else if (id == R.id.nav_vastu) {
            VastuFragment vastufragment = VastuFragment.newInstance("val1", "val2");

            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.relativelayout_for_fragment, vastufragment, vastufragment.getTag()).addToBackStack( "tag" )
                    .commit();
        } else if (id == R.id.nav_exclusive) {
            ExclusiveFragment exclusivefragment = ExclusiveFragment.newInstance("val1", "val2");

            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.relativelayout_for_fragment, exclusivefragment, exclusivefragment.getTag()).addToBackStack( "tag" )
                    .commit();
        } else if (id == R.id.nav_puja) {
            PujaFragment pujafragment = PujaFragment.newInstance("val1", "val2");

            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.relativelayout_for_fragment, pujafragment, pujafragment.getTag()).addToBackStack( "tag" )
                    .commit();
        }
        else if (id == R.id.nav_festivals) {
            FestivalsFragment festivalsfragment = FestivalsFragment.newInstance("val1", "val2");

            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.relativelayout_for_fragment, festivalsfragment, festivalsfragment.getTag()).addToBackStack( "tag" )
                    .commit();
        }
        else if (id == R.id.nav_panchang) {
            PanchangFragment panchangFragment = PanchangFragment.newInstance("val1","val2");

            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.relativelayout_for_fragment, panchangFragment, panchangFragment.getTag()).addToBackStack( "tag" )
                    .commit();
        }
        else if( id == R.id.nav_horo_free){
            Intent intent = new Intent(getApplicationContext(), HoroFreeActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
        }
        else if (id == R.id.nav_video) {

            // The same BlogListFragment serves both video and blog items. Only its first argument
            // differs: "video" here, "post" for nav_blogs.
            BlogListFragment blogListFragment = BlogListFragment.newInstance("video","val2");

            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.relativelayout_for_fragment, blogListFragment, blogListFragment.getTag()).addToBackStack( "tag" )
                    .commit();
        }
        else if (id == R.id.nav_blogs) {

            BlogListFragment blogListFragment = BlogListFragment.newInstance("post","val2");

            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.relativelayout_for_fragment, blogListFragment, blogListFragment.getTag()).addToBackStack( "tag" )
                    .commit();
        }
        else if (id == R.id.nav_contact) {
            ContactFragment contactFragment = ContactFragment.newInstance("val1", "val2");


            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.relativelayout_for_fragment, contactFragment, contactFragment.getTag()).addToBackStack( "tag" )
                    .commit();
        }
        else if (id == R.id.nav_policy) {
            Intent intent = new Intent(getApplicationContext(), PrivacyPolicyActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
        }else if (id == R.id.nav_terms) {
            Intent intent = new Intent(getApplicationContext(), TermsConditionsActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
        }

        // Runs after every branch, including ids not matched above, so the drawer always closes;
        // returning true marks the item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    /**
     * Sends one form POST off the main thread and sends the reply to a parser chosen by con.
     * AsyncTask.execute runs tasks one at a time, so the two calls from onCreate finish in the
     * order they were started, and each shows and dismisses its own progress dialog.
     */
    private void getData(String con, String uid, String cartses) {
        class GetDataJSON extends AsyncTask<String, Void, String> {

            private Dialog loadingDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // Shown on the main thread before the request starts and dismissed in
                // onPostExecute, whether or not a result came back.
                loadingDialog = ProgressDialog.show(AllBDsActivity.this, "Please wait", "Loading...");
            }

            @Override
            protected String doInBackground(String... params) {

                // The arguments arrive in the order given to execute: con, uid, cartses.
                String con = params[0];
                String uid = params[1];
                String cartses = params[2];

                String uri = "https://www.app-host.example/dev_area/astro_asso/main_site/scripts/qfinder_main_and.php";

                // The server reads three form fields: con chooses the operation, fn_u_id carries
                // the user id, and cust_cart_ses carries the cart session. Fields with no value
                // for a call are sent as empty strings.
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("con", con));
                nameValuePairs.add(new BasicNameValuePair("fn_u_id", uid));
                nameValuePairs.add(new BasicNameValuePair("cust_cart_ses", cartses));

                String result = null;

                try {
                    HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

                    DefaultHttpClient client = new DefaultHttpClient();

                    // Builds an "https" scheme on port 443 using the default SSL socket factory
                    // with the browser-compatible hostname verifier. The request goes through a
                    // second client backed by a single-connection manager over that registry.
                    SchemeRegistry registry = new SchemeRegistry();
                    SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
                    socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
                    registry.register(new Scheme("https", socketFactory, 443));
                    SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
                    DefaultHttpClient httpClient = new DefaultHttpClient(mgr, client.getParams());

                    // Set verifier
                    HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

                    HttpPost httpPost = new HttpPost(uri);
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    // The Authorization header carries BackendAuth.CREDENTIALS, Base64-encoded
                    // without line wraps after the "Basic " prefix. getBytes uses the platform
                    // default charset.
                    String basicAuth = "Basic " + Base64.encodeToString(BackendAuth.CREDENTIALS.getBytes(), Base64.NO_WRAP);
                    httpPost.setHeader("Authorization", basicAuth);

                    HttpResponse response = httpClient.execute(httpPost);

                    // Read response
                    HttpEntity entity = response.getEntity();
                    InputStream is = entity.getContent();

                    // The reader buffer here is only 8 chars. readLine drops line endings, so each
                    // line gets a "\n" added back, and the result ends with a newline, which the
                    // JSON parsers allow as whitespace.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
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
                // Stays null if any caught exception is thrown. Other runtime exceptions are not
                // caught here.
                return result;
            }
            @Override
            protected void onPostExecute(String result){
                // Runs on the main thread. The dialog is dismissed before the null check, so a
                // failed request still clears the spinner but leaves the list and badge as they
                // were.
                myJSON=result;
                loadingDialog.dismiss();
                if (result == null) {
                    return;
                }
                // This con is getData's parameter, captured by the local class. Each task
                // therefore dispatches on the value it was started with, not on the activity's con
                // field.
                if(con.equalsIgnoreCase("get_all_bd")){
                    showList();
                }else if(con.equalsIgnoreCase("updateCart_count")){
                    showList8();
                }
            }
        }
        GetDataJSON g = new GetDataJSON();
        g.execute(con,uid,cartses);
    }

    protected void showList(){
        try {

            // The list response must be a top-level JSON array of objects. An object or other text
            // throws JSONException, which is caught below, and no adapter is set.
            JSONArray jsonArr = new JSONArray(myJSON);

            int len = jsonArr.length();

            for(int i = 0; i < len; i++) {
                JSONObject bdObj = jsonArr.getJSONObject(i);

                // getString throws when a key is missing, which ends the whole loop. Rows added
                // before the bad record stay in arrayList, but the adapter is never set, so
                // nothing is shown.
                String bdId         = bdObj.getString("bd_id").trim();
                String user_id      = bdObj.getString("user_id").trim();
                String longitude    = bdObj.getString("longitude").trim();
                String latitude     = bdObj.getString("latitude").trim();
                String place_of_birth     = bdObj.getString("place_of_birth").trim();
                String name         = bdObj.getString("name").trim();
                String type_of_user = bdObj.getString("type_of_user").trim();
                String timeZone     = bdObj.getString("time_zone").trim();
                String default_u   = bdObj.getString("default_u").trim();
                String status       = bdObj.getString("status").trim();
                String date         = bdObj.getString("date").trim();
                String month        = bdObj.getString("month").trim();
                String year         = bdObj.getString("year").trim();
                String hour         = bdObj.getString("hour").trim();
                String minu         = bdObj.getString("minu").trim();
                String gender       = bdObj.getString("gender").trim();
                String email_id     = bdObj.getString("email_id").trim();
                String bd_type      = bdObj.getString("bd_type").trim();
                String mar_stat     = bdObj.getString("mar_stat").trim();
                String spouse_id    = bdObj.getString("spouse_id").trim();
                String created_on   = bdObj.getString("created_on").trim();
                String pro_pic      = bdObj.getString("pro_pic").trim();

                if(session_bdid.equalsIgnoreCase(bdId)){
                    bgcolor = "#ffffff";
                }else{
                    bgcolor = "#ffffff";
                }

                // Builds display strings from the raw parts. For example, latitude "28.6" and
                // longitude "77.2" give "28.6, 77.2", and date "5", month "7", year "1990", hour
                // "14", minu "30" give "5-7-1990 14:30". No padding or validation is done.
                String tag_pob      = latitude+", "+longitude;
                String dob          = date+"-"+month+"-"+year+" "+hour+":"+minu;

                HashMap<String, String> map = new HashMap<>();

                // TAG_ID stores the record id under "bdId", the key findBDInList matches on. The
                // separate date, time and coordinate parts are kept too, because the row tap
                // copies them into extras.
                map.put(TAG_ID, bdId);
                map.put(TAG_NAME, name);
                map.put(TAG_DOB, dob);
                map.put(KEY_PHOTO, pro_pic);
                map.put(TAG_GENDER, gender);
                map.put(TAG_POB, tag_pob);
                map.put(TAG_MARITAL, mar_stat);
                map.put(KEY_BDUSERNAME,name);
                map.put(KEY_USERID,user_id);
                map.put(KEY_USEREM,email_id);
                map.put(KEY_USERLONG,longitude);
                map.put(KEY_USERLAT,latitude);
                map.put(KEY_BDTIMEZONE,timeZone);
                map.put(KEY_STATUS, status);
                map.put(KEY_BDDAY, date);
                map.put(KEY_BDMONTH, month);
                map.put(KEY_BDYEAR, year);
                map.put(KEY_BDHOUR, hour);
                map.put(KEY_BDMIN, minu);
                map.put(KEY_BGCOLOR,bgcolor);

                arrayList.add(map);
            }

            // A local adapter is built over the shared arrayList each time showList runs.
            bdListAdapter adapter = new bdListAdapter(AllBDsActivity.this, arrayList);
            list.setAdapter(adapter);

            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                    // The record id is read from the tapped row's bdid TextView, not taken from
                    // position. It is then matched back to its map, ignoring case.
                    String curId = ((TextView)view.findViewById(R.id.bdid)).getText().toString();

                    HashMap<String, String> bdObj = findBDInList(curId);

                    // UpdateBDActivity gets the id plus name, email, gender, each date and time
                    // part, and the coordinates as separate string extras. It receives no combined
                    // dob or place string.
                    Intent intent = new Intent(getApplicationContext(), UpdateBDActivity.class);

                    intent.putExtra("BD_ID", curId);
                    intent.putExtra("BD_USER_NAME", bdObj.get(KEY_BDUSERNAME));
                    intent.putExtra("BD_USER_EM", bdObj.get(KEY_USEREM));
                    intent.putExtra("BD_USER_GENDER", bdObj.get(TAG_GENDER));
                    intent.putExtra("BD_USER_DATE", bdObj.get(KEY_BDDAY));
                    intent.putExtra("BD_USER_MONTH", bdObj.get(KEY_BDMONTH));
                    intent.putExtra("BD_USER_YEAR", bdObj.get(KEY_BDYEAR));
                    intent.putExtra("BD_USER_HOUR", bdObj.get(KEY_BDHOUR));
                    intent.putExtra("BD_USER_MIN", bdObj.get(KEY_BDMIN));
                    intent.putExtra("BD_USER_LAT", bdObj.get(KEY_USERLAT));
                    intent.putExtra("BD_USER_LONG", bdObj.get(KEY_USERLONG));

                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                }
            });

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Parses the count response, which must be a JSON object with an item_count field, and sizes
     * the badge text to fit.
     */
    protected void showList8(){
        Log.d("Count Item",myJSON);
        try {
            JSONObject jsonObj = new JSONObject(myJSON);

            // The value is trimmed before parsing, so surrounding spaces in the response do not
            // cause a NumberFormatException.
            item_count = jsonObj.getString("item_count").trim();

            // Two-digit counts get a smaller font; single digits get a leading space and a larger
            // font. For example, "12" shows as "12" at 10sp, and "3" shows as " 3" at 12sp. A
            // non-numeric value throws NumberFormatException, which is caught, and the badge keeps
            // its previous text.
            if(Integer.parseInt(item_count) > 9){
                tv.setText(item_count);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
            }else{
                tv.setText(" "+item_count);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (NumberFormatException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Has the public View-parameter signature that android:onClick handlers need. No code in this
     * class calls it; it opens NewBDCreationActivity with the slide animation.
     */
    public void addNew(View view){
        Intent intent = new Intent(getApplicationContext(), NewBDCreationActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    /**
     * Returns the first map whose "bdId" value equals bdId, ignoring case. The search is linear
     * over arrayList, and it returns null when nothing matches, including when the list is empty.
     */
    private HashMap<String, String> findBDInList(String bdId){
        HashMap<String,String> map;
        for(int i=0; i<arrayList.size(); i++) {
            map = arrayList.get(i);
            if(map.get("bdId").toString().equalsIgnoreCase(bdId)){
                return map;
            }
        }
        return null;
    }
}
