/*
 * Shows a list of live sessions fetched from a backend script, along with a cart-count badge, a
 * navigation drawer and an options menu. onCreate reads the wallet, cart and login sessions and
 * then calls getData once for the cart count and once for the live list. Each background POST
 * stores its raw response in myJSON and routes it, by the request name it was started with, to
 * showList or showList8. showList builds the rows and a click handler that opens a stream, a
 * details screen or the login screen, and showList8 writes into the badge view tv that
 * onCreateOptionsMenu assigns. The menu and drawer handlers start other activities or swap
 * fragments into a shared container.
 */
package com.ixdefen.mfmuser;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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

public class LiveNowListActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Login session; it decides the value of uid, which items need a login redirect, and whether
     * the logout entry is visible.
     */
    SessionManager session;
    CitySessionManager citysession;
    WalletSessionManager walamtsession;
    CartSessionManager cartsession;
    /**
     * Badge text inside the cart action view. It is assigned only in onCreateOptionsMenu and is
     * written by showList8.
     */
    TextView tv;
    livevideolistAdapter adapter;
    ListView list;
    /**
     * Last cart count string parsed by showList8, kept as text as it arrived from the response.
     */
    String item_count = "0";
    /**
     * One map per live row, keyed by the TAG_ constants below, and handed to livevideolistAdapter
     * by showList.
     */
    ArrayList<HashMap<String, String>> personList;
    /**
     * Keys of each row map. The click handler does not read the map; it reads the values back from
     * row views with ids feaid, feaprice, feappid, txtLiveTitle and feaurl.
     */
    public static final String TAG_ID = "feaid";
    public static final String TAG_TITLE = "txtLiveTitle";
    public static final String TAG_LTYPE = "txtLiveType";
    public static final String TAG_PRICE = "feaprice";
    public static final String TAG_PPID = "feappid";
    public static final String TAG_LDATE = "txtLiveDate";
    /**
     * Raw body of the latest response. onPostExecute writes it on the main thread and at once
     * passes it to a parser, so each parser reads the response of the task that called it.
     */
    String myJSON;
    String con;
    /**
     * Sent as fn_u_id when no user is logged in; onCreate replaces it with the stored userId
     * before the list request.
     */
    String uid = "gen";
    /**
     * Per-row scratch value, reset on every loop pass in showList so a row without a link never
     * inherits the previous row's link.
     */
    String ifrmlink;
    public static final String TAG_URL="ifrmurl";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_now_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        walamtsession = new WalletSessionManager(getApplicationContext());
        NavigationView navigationview = (NavigationView) findViewById(R.id.nav_view);
        View view = navigationview.getHeaderView(0);
        TextView walletVal = (TextView) view.findViewById(R.id.walletVal);
        // The header line is filled only when a wallet session exists; otherwise the header keeps
        // the text from its layout.
        if (walamtsession.isWalletSet() == true) {
            HashMap<String, String> walletamt = walamtsession.getWalletDetails();
            walletVal.setText("Karma Points Balance - "+walletamt.get("wal_amt"));
        }
        list = (ListView) findViewById(R.id.listView);
        // Created before any request starts, so showList always has a list to append to.
        personList = new ArrayList<HashMap<String, String>>();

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

        // With a cart session, the count request goes out first. It sends the cart session value
        // with an empty user id, and its reply is routed to showList8.
        if(cartsession.isCartSession()==true){
            Log.d("Data 1","1");
            HashMap<String, String> cartsesdata = cartsession.getCartSessionDetails();
            String cstcartses = cartsesdata.get("cartSes");
            getData("updateCart_count",cstcartses,"");
        }
        if(session.isLoggedIn()==true){
            HashMap<String, String> user = session.getUserDetails();
            uid = user.get("userId");
        }

        getBaseContext();
        // Without an active network no list request is sent and the list stays empty; the cart
        // request above was already queued regardless.
        ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active network, connected or still connecting, is enough to request the list.
        if (connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isConnectedOrConnecting()) {
            // The name "getLVSall" is both the backend command and the key that routes the reply
            // to showList.
            con = "getLVSall";
            getData(con,"",uid);
        } else {
            Toast.makeText(getApplicationContext(), "No Internet", Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Starts one background POST. The con argument doubles as the form command and as the selector
     * in onPostExecute, which reads getData's own final parameter rather than the activity field
     * of the same name, so two overlapping calls each reach the right parser.
     */
    private void getData(final String con,final String cstcartses,final String uid) {
        class GetDataJSON extends AsyncTask<String, Void, String> {
            /**
             * Each task owns its dialog, so the two requests from onCreate each show a dialog and
             * each dismisses only its own.
             */
            private Dialog loadingDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Runs on the UI thread before doInBackground, so the dialog is visible for the
                // whole request.
                loadingDialog = ProgressDialog.show(LiveNowListActivity.this, "Please wait", "Loading...");
            }

            @Override
            protected String doInBackground(String... params) {

                // Read in the same order as the execute call at the end of getData: command, cart
                // session, user id.
                String con = params[0];
                String cartses = params[1];
                String fnuid = params[2];

                // All three form fields are always posted; fields a command does not use go as
                // empty strings, as with the empty user id on the cart count call.
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("con", con));
                nameValuePairs.add(new BasicNameValuePair("cust_cart_ses", cartses));
                nameValuePairs.add(new BasicNameValuePair("fn_u_id", fnuid));

                String result=null;
                try {
                    // Builds a client whose https scheme on port 443 uses the default SSL socket
                    // factory with the browser-compatible hostname verifier; the connection
                    // manager and the second client share the first client's parameters.
                    HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
                    DefaultHttpClient client = new DefaultHttpClient();
                    SchemeRegistry registry = new SchemeRegistry();
                    SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
                    socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
                    registry.register(new Scheme("https", socketFactory, 443));
                    SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
                    DefaultHttpClient httpClient = new DefaultHttpClient(mgr, client.getParams());

                    // Set verifier
                    HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

                    HttpPost httpPost = new HttpPost("https://www.app-backend.example/dev_area/astro_asso/main_site/scripts/qfinder_main_and.php");
                    // The form fields are URL-encoded into the POST body.
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    // Basic authorization value; NO_WRAP keeps the Base64 text on one line, since
                    // a newline inside a header value would break the header.
                    String base64EncodedCredentials = "Basic " + Base64.encodeToString(
                            BackendAuth.CREDENTIALS.getBytes(), Base64.NO_WRAP);
                    httpPost.setHeader("Authorization", base64EncodedCredentials);
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    HttpEntity httpEntity = httpResponse.getEntity();
                    InputStream is = httpEntity.getContent();
                    // Reads the body as UTF-8 line by line and appends a newline after each one,
                    // so the result always ends with a newline; the JSON parsers skip that
                    // whitespace.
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
                // myJSON is overwritten even with null, and the dialog is dismissed before the
                // null check so it also closes after a failed request.
                myJSON = result;
                loadingDialog.dismiss();
                if (result == null) {
                    return;
                }
                // Matching ignores case; a command that matches neither branch leaves the screen
                // unchanged.
                if(con.equalsIgnoreCase("getLVSall")){
                    showList();
                }else if(con.equalsIgnoreCase("updateCart_count")){
                    showList8();
                }

            }
        }
        GetDataJSON g = new GetDataJSON();
        g.execute(con,cstcartses,uid);
    }

    /**
     * Expects a JSON array of objects with the keys pp_id, package_name, package_price, puja_id
     * and fixed_date. A missing key makes getString throw, which jumps to the catch: rows added so
     * far stay in personList, but the adapter and click listener are never set.
     */
    protected void showList(){
        Log.d("Result",myJSON);
        try{
            JSONArray jsonArr = new JSONArray(myJSON);
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject jsonObj = jsonArr.getJSONObject(i);
                String pp_id = jsonObj.getString("pp_id").trim();
                String package_name = jsonObj.getString("package_name").trim();
                String package_price = jsonObj.getString("package_price").trim();
                String puja_id = jsonObj.getString("puja_id").trim();
                String fixed_date = jsonObj.getString("fixed_date").trim();
                // isNull is true both for a missing key and for a JSON null. For example
                // {"ifrm":null} gives "", while {"ifrm":{"link":" x "}} gives "x".
                if(!jsonObj.isNull("ifrm")) {
                    ifrmlink = jsonObj.getJSONObject("ifrm").getString("link").trim();
                }else{
                    ifrmlink = "";
                }

                HashMap<String,String> persons = new HashMap<String,String>();
                persons.put(TAG_ID,puja_id);
                persons.put(TAG_PRICE,package_price);
                persons.put(TAG_PPID,pp_id);
                persons.put(TAG_TITLE,package_name);
                // Every row gets the same type label, whatever its price.
                persons.put(TAG_LTYPE,"FREE SERVICE");
                persons.put(TAG_LDATE,fixed_date);
                persons.put(TAG_URL,ifrmlink);
                personList.add(persons);
            }
            // A new adapter is built over personList after the loop, so the list shows rows only
            // once every object has parsed.
            adapter = new livevideolistAdapter(LiveNowListActivity.this, personList);
            list.setAdapter(adapter);

            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The values come from the clicked row's TextViews, so this relies on the
                    // adapter writing each field into the view with the matching id.
                    String feaid = ((TextView) view.findViewById(R.id.feaid)).getText().toString();
                    String feaprice = ((TextView) view.findViewById(R.id.feaprice)).getText().toString();
                    String feappid = ((TextView) view.findViewById(R.id.feappid)).getText().toString();
                    String feaname = ((TextView) view.findViewById(R.id.txtLiveTitle)).getText().toString();
                    String feaurl = ((TextView) view.findViewById(R.id.feaurl)).getText().toString();
                    // An empty link means the row is not a live stream; a non-empty link opens
                    // LiveNowActivity with the link and title, whatever the login state.
                    if(feaurl.equalsIgnoreCase("")) {
                        // The login redirect passes only the origin and the flow name, not the
                        // tapped item's details.
                        if (session.isLoggedIn() == false) {
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            intent.putExtra("FROM_ACTIVITY", "LiveNowListActivity");
                            intent.putExtra("WORKFOR", "simpleflow");
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                        } else {
                            Intent i = new Intent(getApplicationContext(), PujaDetailsActivity.class);
                            i.putExtra("FEA_ID", feaid);
                            i.putExtra("FEA_PPID", feappid);
                            i.putExtra("FEA_NAME", feaname);
                            i.putExtra("FEA_PRICE", feaprice);
                            // The details screen always receives an empty description from this
                            // list.
                            i.putExtra("FEA_DESC", "");
                            startActivity(i);
                            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                        }
                    }else{
                        Intent intentlk = new Intent(getApplicationContext(), LiveNowActivity.class);
                        intentlk.putExtra("FEA_NAME", feaname);
                        intentlk.putExtra("FEA_URL", feaurl);
                        startActivity(intentlk);
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    }
                }
            });
        }catch(JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Expects a JSON object with an item_count field and renders it into the cart badge.
     */
    protected void showList8(){
        Log.d("Count Item",myJSON);
        try{
            JSONObject jsonobj = new JSONObject(myJSON);
            item_count = jsonobj.getString("item_count").trim();
            // Counts above 9 use 10sp with no padding; smaller counts get a leading space at 12sp.
            // For example "12" shows "12" at 10sp, and "3" shows " 3" at 12sp. A count that is not
            // an integer throws before setText, so the badge keeps its old text.
            if(Integer.parseInt(item_count)>9){
                tv.setText(item_count);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
            }else{
                tv.setText(" "+item_count);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
            }

        }catch(JSONException e){
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only a back press with the drawer closed leaves the
        // activity.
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
        // The cart entry is replaced with a custom action view. A custom view receives the clicks
        // instead of the menu, so the listener forwards them to onOptionsItemSelected by hand.
        final MenuItem item = menu.findItem(R.id.menu_cart);
        MenuItemCompat.setActionView(item, R.layout.feed_update_count);
        RelativeLayout notifCount = (RelativeLayout)MenuItemCompat.getActionView(item);
        notifCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(item);
            }
        });
        // tv is set only here, so the badge can be updated only after the menu has been created.
        tv = (TextView) notifCount.findViewById(R.id.actionbar_notifcation_textview);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Checked each time the menu is prepared, so the logout entry follows the current login
        // state.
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

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_live) {
            // Starts a new instance of this same activity on top of the current one.
            Intent intent  = new Intent(getApplicationContext(), LiveNowListActivity.class );
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
        } else if (id == R.id.action_account) {
            if(session.isLoggedIn()==true) {
                Intent intent1 = new Intent(getApplicationContext(), AccountActivity.class);
                startActivity(intent1);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }else{
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.putExtra("FROM_ACTIVITY", "AccountActivity");
                intent.putExtra("WORKFOR", "simpleflow");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        } else if (id == R.id.action_cart) {
            if(session.isLoggedIn()==true){
                String paymentId = "0";
                Intent intentcart = new Intent(getApplicationContext(),CartActivity.class);
                intentcart.putExtra("PAYMENT_ID",paymentId);
                startActivity(intentcart);
                overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
            }else{
                Intent intentcartl = new Intent(getApplicationContext(),LoginActivity.class);
                intentcartl.putExtra("FROM_ACTIVITY","CartActivity");
                intentcartl.putExtra("WORKFOR","cartflow");
                intentcartl.putExtra("PAYMENT_ID","0");
                startActivity(intentcartl);
                overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
            }
        }else if (id == R.id.action_purchser) {
            if(session.isLoggedIn()==true){
                Intent ppintnt = new Intent(getApplicationContext(),PendingServicesActivity.class);
                startActivity(ppintnt);
                overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
            }else {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.putExtra("FROM_ACTIVITY", "PendingServicesActivity");
                intent.putExtra("WORKFOR", "simpleflow");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        }else if(id==R.id.action_gen_noti){
            Intent intent = new Intent(getApplicationContext(), GeneralNotificationsActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }else if(id==R.id.action_logout){
            // Logout clears the login, city and cart sessions and returns true without calling
            // super; the screen stays open.
            session.logoutUser();
            citysession.clearCitySession();
            cartsession.clearCartSession();
            return true;
        }else if (id == R.id.menu_cart) {
            if(session.isLoggedIn()==true){
                String paymentId = "0";
                Intent intentcart = new Intent(getApplicationContext(),CartActivity.class);
                intentcart.putExtra("PAYMENT_ID",paymentId);
                startActivity(intentcart);
                overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
            }else{
                Intent intentcartl = new Intent(getApplicationContext(),LoginActivity.class);
                intentcartl.putExtra("FROM_ACTIVITY","CartActivity");
                intentcartl.putExtra("WORKFOR","cartflow");
                intentcartl.putExtra("PAYMENT_ID","0");
                startActivity(intentcartl);
                overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
            }
        }

        // Every branch except logout falls through to super and returns its result.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Items either start an activity or replace the content of relativelayout_for_fragment with a
     * fragment. Each fragment swap is added to the back stack under "tag", so the back button
     * restores the previous content.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_live) {
            // Starts a new instance of this list activity over the current one.
            Intent intent  = new Intent(getApplicationContext(), LiveNowListActivity.class );
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
        } else if (id == R.id.nav_home) {
            Intent intent  = new Intent(getApplicationContext(), MainActivity.class );
            startActivity(intent);
            overridePendingTransition(R.anim.back_slide_in,R.anim.back_slide_out);
        } else if(id == R.id.nav_about){
            Intent intent = new Intent(getApplicationContext(), AboutActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.back_slide_in,R.anim.back_slide_out);
        } else if (id == R.id.nav_astrology) {
            // Each fragment is built with the same placeholder pair of arguments passed to
            // newInstance.
            AstroFragment astrofragment = AstroFragment.newInstance("val1", "val2");
            FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction().replace(R.id.relativelayout_for_fragment, astrofragment, astrofragment.getTag()).addToBackStack("tag").commit();}
        else if (id == R.id.nav_numerology) {
            NumeroFragment numerofragment = NumeroFragment.newInstance("val1", "val2");
            FragmentManager manager = getSupportFragmentManager();
                manager.beginTransaction().replace(R.id.relativelayout_for_fragment, numerofragment, numerofragment.getTag()).addToBackStack("tag").commit();
        } else if (id == R.id.nav_vastu){
            VastuFragment vastufragment = VastuFragment.newInstance("val1", "val2");
            FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction().replace(R.id.relativelayout_for_fragment, vastufragment, vastufragment.getTag()).addToBackStack("tag").commit();
        } else if (id == R.id.nav_exclusive){
            ExclusiveFragment exclusivefragment = ExclusiveFragment.newInstance("val1", "val2");
            FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction().replace(R.id.relativelayout_for_fragment, exclusivefragment, exclusivefragment.getTag()).addToBackStack("tag").commit();
        } else if (id == R.id.nav_puja){
            PujaFragment pujafragment = PujaFragment.newInstance("val1", "val2");
            FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction().replace(R.id.relativelayout_for_fragment, pujafragment, pujafragment.getTag()).addToBackStack("tag").commit();
        } else if (id == R.id.nav_festivals){
            FestivalsFragment festivalsfragment = FestivalsFragment.newInstance("val1", "val2");
            FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction().replace(R.id.relativelayout_for_fragment, festivalsfragment, festivalsfragment.getTag()).addToBackStack("tag").commit();
        } else if(id == R.id.nav_panchang){
            PanchangFragment panchangFragment = PanchangFragment.newInstance("val1","val2");
            FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction().replace(R.id.relativelayout_for_fragment,panchangFragment,panchangFragment.getTag()).addToBackStack("tag").commit();

        } else if(id == R.id.nav_horo_free) {
            Intent intentphoro = new Intent(getApplicationContext(), HoroFreeActivity.class);
            startActivity(intentphoro);
            overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);

        } else if(id == R.id.nav_video){
            // The same fragment class serves both videos and blogs; only the first argument,
            // "video" or "post", differs.
            BlogListFragment blogListFragment = BlogListFragment.newInstance("video","val2");
            FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction().replace(R.id.relativelayout_for_fragment,blogListFragment,blogListFragment.getTag()).addToBackStack("tag").commit();

        } else if(id == R.id.nav_blogs){
            BlogListFragment blogListFragment = BlogListFragment.newInstance("post","val2");
            FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction().replace(R.id.relativelayout_for_fragment,blogListFragment,blogListFragment.getTag()).addToBackStack("tag").commit();

        }else if(id == R.id.nav_contact){
            ContactFragment contactFragment = ContactFragment.newInstance("val1","val2");
            FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction().replace(R.id.relativelayout_for_fragment,contactFragment,contactFragment.getTag()).addToBackStack("tag").commit();

        }else if(id==R.id.nav_policy) {
            Intent intentpolicy = new Intent(getApplicationContext(), PrivacyPolicyActivity.class);
            startActivity(intentpolicy);
            overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
        }else if(id==R.id.nav_terms){
            Intent intentterms = new Intent(getApplicationContext(), TermsConditionsActivity.class);
            startActivity(intentterms);
            overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
        }

        // The drawer closes after every selection, handled or not, and returning true marks the
        // item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
