/*
 * Shows the logged-in user's saved birth-detail records in a list and lets the user pick one as
 * the active record, on a navigation-drawer screen with a cart-count badge. onCreate sends up to
 * two form POSTs through getData: one for the cart item count when a cart session exists, and one
 * for all birth records when the user is logged in and a network is present. Each background task
 * stores its raw response in myJSON and then, on the main thread, passes it to showList or
 * showList8 according to its request code. Tapping a row rewrites the login session with that
 * record's birth and location fields and restarts this activity, so the list is rebuilt with the
 * new highlight. The menu and drawer handlers, apart from logout, only route to other screens or
 * fragments.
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
import java.util.Iterator;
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

public class ProfileBDsActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * The session helpers are created in onCreate; citysession and cartsession are also cleared on
     * logout, and session supplies the account fields copied when a record is picked.
     */
    CartSessionManager cartsession;
    CitySessionManager citysession;
    SessionManager session;
    /**
     * item_count holds the last cart count text read by showList8; con is the request code for the
     * list fetch.
     */
    String item_count = "0", con;
    WalletSessionManager walamtsession;
    /**
     * Badge text view inside the cart action view; it is assigned in onCreateOptionsMenu and
     * written by showList8.
     */
    TextView tv;
    ListView list;
    /**
     * Raw body of the most recently finished request. Each task sets it just before calling its
     * handler, and both steps run on the main thread, so a handler reads its own response even
     * when both requests are in flight.
     */
    String myJSON;
    /**
     * Rows built by showList, one map per birth record; findBDInList searches it when a row is
     * tapped.
     */
    ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
    ListAdapter adapter;
    /**
     * Several constants share a value: KEY_USERNAME and KEY_DISPNAME are both userName, KEY_BDID
     * equals TAG_ID, and KEY_PHOTO equals TAG_PRO, so puts through either name reach the same map
     * entry.
     */
    public static final String KEY_USERID = "uid", KEY_USERNAME = "userName", KEY_PHOTO = "photo", KEY_STATUS = "status", KEY_DISPNAME = "userName",
            KEY_USERCON = "userCon", KEY_USEREM = "userEmail", KEY_CUSTCARTSES = "custCartSes", KEY_USERLAT = "userLat", KEY_USERLONG = "userLong",
            KEY_BDID="bdId",KEY_BDYEAR="bdYear",KEY_BDMONTH="bdMonth",KEY_BDDAY="bdDay",KEY_BDHOUR="bdHour",KEY_BDMIN="bdMin",KEY_BDSTATUS="bdStatus",KEY_BDNAME="bdName",KEY_BDUSERNAME="bdUserName",KEY_BDTIMEZONE="bdTimezone",KEY_BDUID="bduid";
    /**
     * TAG_ keys carry the fields shown in a row; KEY_BGCOLOR is a map key whose value is the row's
     * background color, not a color itself.
     */
    public static final String TAG_ID = "bdId", TAG_NAME = "name", TAG_DOB = "dob", TAG_PRO = "photo", TAG_GENDER = "gender",TAG_MARITAL = "marStat", TAG_POB = "pob", KEY_BGCOLOR="none";
    /**
     * session_bdid is the active record id read from the session in onCreate; bgcolor is scratch
     * state reused for each row in showList.
     */
    String session_bdid,bgcolor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_bds);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The header's wallet line is filled only when a wallet session exists; otherwise it keeps
        // its layout text.
        walamtsession = new WalletSessionManager(getApplicationContext());
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        View header = navigationView.getHeaderView(0);
        TextView walletVal=(TextView) header.findViewById(R.id.walletVal);
        if(walamtsession.isWalletSet()){
            HashMap wlusr = walamtsession.getWalletDetails();
            walletVal.setText("Karma Points Balance - "+wlusr.get("wal_amt")+"");
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView.setNavigationItemSelectedListener(this);
        session = new SessionManager(getApplicationContext());
        citysession = new CitySessionManager(getApplicationContext());
        cartsession = new CartSessionManager(getApplicationContext());
        // The cart count is requested before the list, and whether or not the user is logged in,
        // whenever a cart session exists; its uid is sent empty.
        if (cartsession.isCartSession()) {
            Log.d("Data 1", "1");
            HashMap<String, String> cstcartsesuser = cartsession.getCartSessionDetails();
            String cstcartses = cstcartsesuser.get("cartSes");
            getData("updateCart_count", "", cstcartses);
        }
        con="get_all_bd";
        if (session.isLoggedIn()) {
            HashMap<String, String> user = session.getUserDetails();

            final String uid = user.get("userId");
            session_bdid = user.get("bdId");
            getBaseContext();

            final ConnectivityManager connec = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            // An active network that is still connecting
            // counts as online, so the request may fail and return null.
            if (connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isConnectedOrConnecting()) {
                // The list request sends an empty cart session value.
                getData(con, uid,"");
            } else {
                Toast.makeText(getApplicationContext(), "No Internet", Toast.LENGTH_LONG).show();
            }

        }

        // Assigning this after getData still works because onPostExecute is posted to the main
        // thread and cannot run until onCreate returns, so showList finds list set.
        list = (ListView) findViewById(R.id.listView);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; only when the drawer is closed does the activity
        // handle Back.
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
        // A custom action view does not fire onOptionsItemSelected on its own, so its click
        // listener forwards the item there to reach the menu_cart branch.
        final MenuItem item = menu.findItem(R.id.menu_cart);
        MenuItemCompat.setActionView(item, R.layout.feed_update_count);
        RelativeLayout notifCountLayer = (RelativeLayout) MenuItemCompat.getActionView(item);
        notifCountLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(item);
            }
        });
        // Kept so showList8 can write the count badge; it stays null until the menu has been
        // created.
        tv = (TextView) notifCountLayer.findViewById(R.id.actionbar_notifcation_textview);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs before the menu is shown, so the logout item is visible only while the user is
        // logged in.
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
        int id = item.getItemId();

        // Each branch opens a screen; account, cart and purchases need a login, and without one
        // LoginActivity is opened with FROM_ACTIVITY naming the target screen and WORKFOR naming
        // the flow, plus PAYMENT_ID 0 for the cart.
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
                intent.putExtra("FROM_ACTIVITY", "AccountActivity");
                intent.putExtra("WORKFOR","simpleflow");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        } else if (id == R.id.action_cart) {

            if (session.isLoggedIn()) {

                // A PAYMENT_ID of 0 is passed whenever the cart is opened from this screen.
                String paymentId = "0";
                Intent intent = new Intent(getApplicationContext(), CartActivity.class);
                intent.putExtra("PAYMENT_ID",paymentId);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

            } else {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.putExtra("FROM_ACTIVITY", "CartActivity");
                intent.putExtra("WORKFOR","cartflow");
                intent.putExtra("PAYMENT_ID","0");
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
                intent.putExtra("FROM_ACTIVITY", "PendingServicesActivity");
                intent.putExtra("WORKFOR","simpleflow");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }


        } else if (id == R.id.action_gen_noti) {
            Intent intent = new Intent(getApplicationContext(), GeneralNotificationsActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }

        // Logout clears the user, city and cart sessions together and returns to the home screen.
        if (id == R.id.action_logout) {
            session.logoutUser();
            citysession.clearCitySession();
            cartsession.clearCartSession();
            // Logout is consumed here, so super is not called for it.
            return true;
        }
        // Same handling as action_cart; this id arrives through the action view's click
        // forwarding.
        if (id == R.id.menu_cart) {

            if (session.isLoggedIn()) {

                String paymentId = "0";
                Intent intent = new Intent(getApplicationContext(), CartActivity.class);
                intent.putExtra("PAYMENT_ID",paymentId);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

            } else {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.putExtra("FROM_ACTIVITY", "CartActivity");
                intent.putExtra("WORKFOR","cartflow");
                intent.putExtra("PAYMENT_ID","0");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        }

        // Every branch except logout falls through to super.
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Activity entries start a new screen; fragment entries replace the content of
        // relativelayout_for_fragment and are pushed on the back stack, so Back restores the
        // previous content.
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
            // getTag() on a fragment that has not been added yet returns null, so these
            // transactions add fragments without a tag.
            AstroFragment astrofragment = AstroFragment.newInstance("val1", "val2");
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.relativelayout_for_fragment, astrofragment, astrofragment.getTag()).addToBackStack("tag").commit();

        } else if (id == R.id.nav_numerology) {

            NumeroFragment numerofragment = NumeroFragment.newInstance("val1", "val2");
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.relativelayout_for_fragment, numerofragment, numerofragment.getTag()).addToBackStack("tag").commit();

        } else if (id == R.id.nav_vastu) {

            VastuFragment vastufragment = VastuFragment.newInstance("val1", "val2");
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.relativelayout_for_fragment, vastufragment, vastufragment.getTag()).addToBackStack("tag").commit();

        } else if (id == R.id.nav_exclusive) {

            ExclusiveFragment exclusivefragment = ExclusiveFragment.newInstance("val1", "val2");
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.relativelayout_for_fragment, exclusivefragment, exclusivefragment.getTag()).addToBackStack("tag").commit();

        } else if (id == R.id.nav_puja) {

            PujaFragment pujafragment = PujaFragment.newInstance("val1", "val2");
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.relativelayout_for_fragment, pujafragment, pujafragment.getTag()).addToBackStack("tag").commit();

        } else if (id == R.id.nav_festivals) {

            FestivalsFragment festivalsfragment = FestivalsFragment.newInstance("val1", "val2");
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.relativelayout_for_fragment, festivalsfragment, festivalsfragment.getTag()).addToBackStack("tag").commit();

        } else if (id == R.id.nav_panchang) {

            PanchangFragment panchangFragment = PanchangFragment.newInstance("val1", "val2");
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.relativelayout_for_fragment, panchangFragment, panchangFragment.getTag()).addToBackStack("tag").commit();

        } else if (id == R.id.nav_horo_free) {
            Intent intent = new Intent(getApplicationContext(), HoroFreeActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);

        } else if (id == R.id.nav_video) {
            // The same fragment class serves videos and posts; only the first argument, video here
            // and post below, differs.
            BlogListFragment pvdvfragment = BlogListFragment.newInstance("video", "val2");
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.relativelayout_for_fragment, pvdvfragment, pvdvfragment.getTag()).addToBackStack("tag").commit();

        } else if (id == R.id.nav_blogs) {
            BlogListFragment fragment = BlogListFragment.newInstance("post", "val2");
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.relativelayout_for_fragment, fragment, fragment.getTag()).addToBackStack("tag").commit();

        } else if (id == R.id.nav_contact) {

            ContactFragment contactFragment = ContactFragment.newInstance("val1", "val2");
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.relativelayout_for_fragment, contactFragment, contactFragment.getTag()).addToBackStack("tag").commit();

        } else if (id == R.id.nav_policy) {
            Intent intent = new Intent(getApplicationContext(), PrivacyPolicyActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);

        } else if (id == R.id.nav_terms) {
            Intent intent = new Intent(getApplicationContext(), TermsConditionsActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);

        }


        // The drawer is closed and true is returned for every item, including ids that match no
        // branch.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Runs one POST on a background thread behind a progress dialog. con selects both the server
     * action and the handler: get_all_bd goes to showList, updateCart_count goes to showList8, and
     * any other code only sets myJSON. uid and cstcartses are sent as given, empty strings
     * included.
     */
    private void getData(final String con, String uid,String cstcartses) {
        class GetDataJSON extends AsyncTask<String, Void, String> {

            private Dialog loadingDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Shown on the main thread before the request starts and dismissed in
                // onPostExecute whatever the outcome.
                loadingDialog = ProgressDialog.show(ProfileBDsActivity.this, "Please wait", "Loading...");
            }

            @Override
            protected String doInBackground(String... params) {

                // These locals shadow the outer parameters but receive the same values from
                // execute, in the order con, uid, cart session.
                String con = params[0];
                String uid = params[1];
                String cartses = params[2];
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("con", con));
                nameValuePairs.add(new BasicNameValuePair("fn_u_id", uid));

                nameValuePairs.add(new BasicNameValuePair("cust_cart_ses", cartses));
                String result = null;
                try {
                    // An https scheme on port 443 is registered with the default SSL socket
                    // factory using the browser-compatible hostname verifier, and a
                    // single-connection manager is built on that registry.
                    HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

                    DefaultHttpClient client = new DefaultHttpClient();

                    SchemeRegistry registry = new SchemeRegistry();
                    SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
                    socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
                    registry.register(new Scheme("https", socketFactory, 443));
                    SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
                    // The request goes through httpClient, which uses this registry; the
                    // setDefaultHostnameVerifier call that follows also changes the default for
                    // every HttpsURLConnection in the process.
                    DefaultHttpClient httpClient = new DefaultHttpClient(mgr, client.getParams());

                    // Set verifier
                    HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
                    HttpPost httpPost = new HttpPost("https://www.app-backend.example/dev_area/astro_asso/main_site/scripts/qfinder_main_and.php");
                    // The body is URL-encoded form data with the fields con, fn_u_id and
                    // cust_cart_ses.
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    // Basic authentication: the bytes of BackendAuth.CREDENTIALS are
                    // Base64-encoded with NO_WRAP so the header value contains no line breaks.
                    String base64EncodedCredentials = "Basic " + Base64.encodeToString(BackendAuth.CREDENTIALS.getBytes(), Base64.NO_WRAP);
                    httpPost.setHeader("Authorization", base64EncodedCredentials);

                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    InputStream is = entity.getContent();

                    // The body is read as UTF-8 line by line, with a newline appended after each
                    // line, including the last; the JSON parsers later ignore that whitespace.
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
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                myJSON = result;
                // Dismissed before the null check so that a failed request does not leave the
                // dialog on screen.
                loadingDialog.dismiss();
                // A null result means the request failed; neither handler runs and the screen
                // keeps its current state.
                if (result == null) {
                    return;
                }
                // con here is the captured getData argument, compared ignoring case.
                if(con.equalsIgnoreCase("get_all_bd")) {
                    showList();
                }else if (con.equalsIgnoreCase("updateCart_count")) {
                    showList8();
                }
            }
        }
        GetDataJSON g = new GetDataJSON();

        g.execute(con, uid,cstcartses);
    }

    /**
     * Expects myJSON to be a JSON array of birth records and appends one row map per record to
     * arrayList, then binds bdListAdapter and the click handler. getString throws for a missing
     * key, so one incomplete record stops the loop: rows added before it stay in arrayList, but
     * the adapter is never set. An empty array gives an empty adapter.
     */
    protected void showList() {
        try {
            JSONArray jsonArr = new JSONArray(myJSON);
            int len = jsonArr.length();

            for (int i = 0; i < len; i++) {

                JSONObject bdObj = jsonArr.getJSONObject(i);


                String bdId = bdObj.getString("bd_id").trim();
                String user_id = bdObj.getString("user_id").trim();
                String longitude = bdObj.getString("longitude").trim();
                String latitude = bdObj.getString("latitude").trim();
                bdObj.getString("place_of_birth").trim();
                String name = bdObj.getString("name").trim();
                bdObj.getString("type_of_user").trim();
                String timeZone = bdObj.getString("time_zone").trim();
                bdObj.getString("default_u").trim();
                String status= bdObj.getString("status").trim();

                String date = bdObj.getString("date").trim();
                String month = bdObj.getString("month").trim();
                String year = bdObj.getString("year").trim();
                String hour = bdObj.getString("hour").trim();
                String minu = bdObj.getString("minu").trim();

                String gender = bdObj.getString("gender").trim();
                bdObj.getString("email_id").trim();
                bdObj.getString("bd_type").trim();
                String marStat = bdObj.getString("mar_stat").trim();
                bdObj.getString("spouse_id").trim();
                bdObj.getString("created_on").trim();
                String proPic = bdObj.getString("pro_pic").trim();

                // highlight the currently selected birth details
                if(session_bdid.equalsIgnoreCase(bdId)){
                    bgcolor="#cccccc";
                }else{
                    bgcolor="#ffffff";
                }

                // Place of birth is shown as coordinates; for example, latitude 28.6 and longitude
                // 77.2 give 28.6, 77.2.
                String tag_pob = latitude+", "+longitude;

                // No padding is added: date 5, month 3, year 1990, hour 14, minu 7 give 5-3-1990
                // 14:7.
                String tag_dob= date+"-"+month+"-"+year+" "+hour+":"+minu;

                //core keys display of list item

                HashMap<String, String> persons = new HashMap<String, String>();

                persons.put(TAG_ID, bdId);
                persons.put(TAG_NAME, name);
                persons.put(TAG_DOB, tag_dob);
                persons.put(TAG_PRO, proPic);
                persons.put(TAG_GENDER, gender);
                persons.put(TAG_POB, tag_pob);
                persons.put(TAG_MARITAL, marStat);

                //extra keys accessible on list item click
                persons.put(KEY_BDUSERNAME, name);
                persons.put(KEY_USERID, user_id);
                persons.put(KEY_USERLONG, longitude);
                persons.put(KEY_USERLAT, latitude);
                persons.put(KEY_BDTIMEZONE, timeZone);
                persons.put(KEY_STATUS, status);

                // The date parts are also stored separately so that a tap can copy them into the
                // session without parsing tag_dob.
                persons.put(KEY_BDDAY, date);
                persons.put(KEY_BDMONTH, month);
                persons.put(KEY_BDYEAR, year);

                persons.put(KEY_BDHOUR, hour);
                persons.put(KEY_BDMIN, minu);
                // Stored under the key none, which is the value of KEY_BGCOLOR.
                persons.put(KEY_BGCOLOR, bgcolor);

                // arrayList is not cleared here, so each call adds to any rows already present.
                arrayList.add(persons);
            }

            bdListAdapter adapter = new bdListAdapter(ProfileBDsActivity.this, arrayList);
            list.setAdapter(adapter);

            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The tapped record is identified by the id text in the row's bdid view rather
                    // than by position, then looked up in arrayList.
                    TextView tvBdId = ((TextView) view.findViewById(R.id.bdid));

                    String curId = tvBdId.getText().toString();

                    HashMap<String, String> bdObj = findBDInList(curId);

                    HashMap<String, String> user = session.getUserDetails();
                    final String bdId = user.get("bdId");

                    // The new session keeps the account fields of the current user and takes its
                    // location and birth fields from the tapped record.
                    HashMap<String, String> newUser = new HashMap<String, String>();

                    newUser.put(KEY_USERID, user.get("userId"));
                    newUser.put("user_name", user.get("userName"));
                    newUser.put("disp_name", user.get("userName"));
                    newUser.put(KEY_PHOTO, user.get("photo"));
                    newUser.put("user_em", user.get("userEmail"));
                    newUser.put("user_con", user.get("userCon"));
                    newUser.put(KEY_STATUS, user.get("status"));

                    // showList stored userLat and userLong for each row, so these take the tapped
                    // record's coordinates.
                    newUser.put("user_lat", bdObj.get("userLat"));
                    newUser.put("user_long", bdObj.get("userLong"));

                    newUser.put("cust_cart_ses",user.get("custCartSes"));
                    newUser.put("pob", bdObj.get("pob"));

                    // Keys absent from the row map become empty strings instead of null; bd_uid
                    // and bd_id both receive the record id.
                    newUser.put("bd_status", bdObj.get("bdStatus")==null?"":bdObj.get("bdStatus"));
                    newUser.put("bd_name", bdObj.get("bdUserName")==null?"":bdObj.get("bdUserName"));
                    newUser.put("bd_day", bdObj.get("bdDay")==null?"":bdObj.get("bdDay"));
                    newUser.put("bd_month", bdObj.get("bdMonth")==null?"":bdObj.get("bdMonth"));
                    newUser.put("bd_year", bdObj.get("bdYear")==null?"":bdObj.get("bdYear"));
                    newUser.put("bd_hour", bdObj.get("bdHour")==null?"":bdObj.get("bdHour"));
                    newUser.put("bd_minute", bdObj.get("bdMin")==null?"":bdObj.get("bdMin"));
                    newUser.put("bd_timezone", bdObj.get("bdTimezone")==null?"":bdObj.get("bdTimezone"));
                    newUser.put("bd_uid", bdObj.get("bdId")==null?"":bdObj.get("bdId"));
                    newUser.put("bd_username", bdObj.get("bdUserName")==null?"":bdObj.get("bdUserName"));
                    newUser.put("bd_id", bdObj.get("bdId")==null?"":bdObj.get("bdId"));

                    // clearSession followed by createLoginSession replaces the stored login with
                    // newUser.
                    session.clearSession();
                    session.createLoginSession(newUser);

                    Toast.makeText(getApplicationContext(), "Birth details set successfully", Toast.LENGTH_LONG).show();
                    // finish followed by startActivity recreates this screen, so onCreate reads
                    // the new bdId from the session, fetches the list again and highlights the
                    // chosen record.
                    Intent intent = new Intent(getApplicationContext(), ProfileBDsActivity.class);
                    finish();
                    startActivity(intent);
                }
            });

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Public with one View parameter, the signature Android requires for a handler named in a
     * layout's android:onClick; addNew has the same form.
     */
    public void viewAll(View view){
        Intent intent = new Intent(getApplicationContext(), AllBDsActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    public void addNew(View view){
        Intent intent = new Intent(getApplicationContext(), NewBDCreationActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    /**
     * Linear scan of arrayList that compares TAG_ID ignoring case; it returns the first match, or
     * null when nothing matches or the list is empty.
     */
    private HashMap<String, String> findBDInList(String bdId) {


        int arrSize = arrayList.size();


        HashMap<String, String> usrObj = null;
        for(Iterator<HashMap<String, String>> v=arrayList.iterator(); v.hasNext();) {
            HashMap<String, String> abd = v.next();

           if(abd.get(TAG_ID).toString().equalsIgnoreCase(bdId))
           {
               usrObj = abd;
               break;
           }
        }
        return usrObj;
    }

    /**
     * Parses myJSON as an object, reads item_count and writes it to the badge. Counts above 9 are
     * shown at 10sp, and smaller counts are shown with a leading space at 12sp; for example, 12
     * shows as 12 in the smaller size and 3 shows as space-3 in the larger one.
     */
    protected void showList8() {

        Log.d("Count Item",myJSON);

        try {

            JSONObject jsonObj = new JSONObject(myJSON);

            // item_count is updated before parsing, so a non-numeric value is stored here even
            // though the badge text stays unchanged and the NumberFormatException is only logged.
            item_count = jsonObj.getString("item_count").trim();

            if(Integer.parseInt(item_count)>9){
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
}
