/*
 * Shows the logged-in user's saved addresses so one can be chosen as the billing address, with
 * delete and add-new actions, the cart badge, the options menu and the navigation drawer. onCreate
 * starts background POST requests through getData; each response is stored in myJSON and handed on
 * the UI thread to showList (the address array) or showList8 (the cart count) according to the
 * request kind. Choosing an address stores it through AddressSessionManager and returns to the
 * cart. Deleting an address posts a delete request, and its response is parsed again as the
 * address array. The cart badge text view is only bound once the options menu has been created.
 */
package com.ixdefen.mfmuser;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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

public class AddressBilltoActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    ListView list;
    /**
     * con holds the request kind last set by this activity; myJSON holds the raw body of the most
     * recent response and is read by showList and showList8 right after onPostExecute sets it.
     */
    String con,myJSON;

    /**
     * Stays the empty string when no user is logged in; it is sent as the "uid" form field.
     */
    public String uid;
    SessionManager session;
    public String cityid;

    /**
     * Each map holds one address under the TAG_* keys below; the list adapter reads entries by
     * those keys.
     */
    ArrayList<HashMap<String, String>> addrList;

    ArrayList<HashMap<String, String>> passList;

    CartSessionManager cartsession;
    CitySessionManager citysession;
    AddressSessionManager addrsession;
    WalletSessionManager walamtsession;
    addressListAdapterBillTo addraddpterbillto;

    /**
     * Cart count badge inside the cart menu item's action view; assigned in onCreateOptionsMenu
     * and written by showList8.
     */
    TextView tv;

    public String cityname="", getFname ,getPhone,getEmail,getProductInfo,getAmt;

    public String puname, pudob, puplace, puja_date, pugotra, pundit_type, fea_dur, feaid, feadesc, feaname, feaprice, feanetprice, ug_id, feappid;

    /**
     * These tags are both the JSON field names in the address response and the keys of each map in
     * addrList.
     */
    public static final String TAG_UDL = "udl_id";
    public static final String TAG_CITY = "city";
    public static final String TAG_PIN = "pin";
    public static final String TAG_STATE = "state";
    public static final String TAG_STREET = "street";

    public String fromPage;

    /**
     * Last cart count received, kept as text because it is shown as-is in the badge.
     */
    String item_count="0";

    final String TAG_ADDONITEM_PRICE = "addon_item_price";
    final String TAG_ADDONITEM_TIME = "addon_item_time";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_billto);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //view init
        list = (ListView) findViewById(R.id.listView);

        addrList = new ArrayList<HashMap<String, String>>();
        passList = new ArrayList<HashMap<String, String>>();

        // Starts empty so requests carry an empty uid until a logged-in session supplies the real
        // id.
        uid="";

        cartsession = new CartSessionManager(getApplicationContext());
        // A cart session exists, so its session key is sent to fetch the item count for the badge;
        // the other request fields are left empty.
        if( cartsession.isCartSession()) {
            Log.d("Data 1","1");


            HashMap<String, String> cart = cartsession.getCartSessionDetails();

            String cstcartses = cart.get("cartSes");
            getData("updateCart_count", "", cstcartses, "", "");

        }

        citysession = new CitySessionManager(getApplicationContext());


        session = new SessionManager(getApplicationContext());
        // Session class instance

        if (session.isLoggedIn()) {
            // Read once here; a later login or logout does not update uid while this activity
            // lives.
            HashMap<String, String> user = session.getUserDetails();
            uid = user.get("userId");
        }

        walamtsession = new WalletSessionManager(getApplicationContext());
        NavigationView navigationView1 = (NavigationView) findViewById(R.id.nav_view);
        View navigationHeader1 = navigationView1.getHeaderView(0);
        TextView walletVal = (TextView) navigationHeader1.findViewById(R.id.walletVal);

        // The drawer header balance is filled only when a wallet amount has been stored; otherwise
        // the layout's text stays.
        if( walamtsession.isWalletSet()) {
            HashMap<String, String> walletAmt = walamtsession.getWalletDetails();
            walletVal.setText("Karma Points Balance - " + walletAmt.get("wal_amt"));
        }
        addrsession = new AddressSessionManager(getApplicationContext());

        Intent myintent = getIntent();
        // Extras from the launching intent; each is null when the caller did not supply it.
        getFname = myintent.getStringExtra("FIRST_NAME");
        getPhone = myintent.getStringExtra("PHONE_NUMBER");
        getEmail = myintent.getStringExtra("EMAIL_ADDRESS");
        getProductInfo = myintent.getStringExtra("PRODUCT_INFO");
        getAmt = myintent.getStringExtra("RECHARGE_AMT");
        

        // The address list is fetched only for a logged-in user, and only when the active network
        // is connected or connecting.
        if( session.isLoggedIn()){
            con="get_u_address";
            // getActiveNetworkInfo returns null with no active network, so it is checked before
            // isConnectedOrConnecting is called.
            ConnectivityManager connec = (ConnectivityManager) getSystemService(getBaseContext().CONNECTIVITY_SERVICE);
            if (connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isConnectedOrConnecting()) {

                getData(con, uid, "", "", "");

            } else {
                Toast.makeText(getApplicationContext(), "No Internet", Toast.LENGTH_LONG).show();

            }

        } else {
            Toast.makeText(getApplicationContext(), "Please login first", Toast.LENGTH_LONG).show();

        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Links the drawer to the toolbar's hamburger icon; syncState makes the icon match the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

    }


    /**
     * Starts one background POST; the five arguments map in order to params[0..4] in
     * doInBackground, and callers pass "" for fields a request does not use. The con argument is
     * also captured by the inner task, so each response is dispatched by its own request kind and
     * not by the shared field.
     */
    private void getData(String con, String uid, String cstcartses , String fnuid, String udlid) {
        class GetDataJSON extends AsyncTask<String, Void, String> {
            private Dialog loadingDialog;


            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // Shown on the UI thread before the request starts and dismissed in onPostExecute,
                // blocking interaction for the length of the call.
                loadingDialog=ProgressDialog.show(AddressBilltoActivity.this,"Please wait", "Loading...");
            }

            @Override
            protected String doInBackground(String... params) {
                String con = params[0];
                String userid = params[1];
                String cartses = params[2];
                String fnuid = params[3];
                String udlid = params[4];

                // The server tells requests apart by the "con" value; every request sends all five
                // fields, empty or not.
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("con",con));
                nameValuePairs.add(new BasicNameValuePair("uid",userid));
                nameValuePairs.add(new BasicNameValuePair("cust_cart_ses",cartses));
                nameValuePairs.add(new BasicNameValuePair("fn_u_id",fnuid));
                nameValuePairs.add(new BasicNameValuePair("udl_id",udlid));

                String result = null;
                try {
                    // Builds a client whose https scheme on port 443 uses the library socket
                    // factory with the browser-compatible host name check, and a single-connection
                    // manager, so each call gets its own fresh client and connection.
                    HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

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
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    // NO_WRAP keeps the encoded value on one line; a line break inside a header
                    // value would corrupt the request.
                    String base64EncodedCredentials = "Basic " + Base64.encodeToString(BackendAuth.CREDENTIALS.getBytes(), Base64.NO_WRAP);
                    httpPost.setHeader("Authorization", base64EncodedCredentials);

                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    // The body is read whatever the HTTP status, so an error page from the server
                    // reaches the JSON parsers, which then fail and log instead of updating the
                    // screen.
                    InputStream is = entity.getContent();


                    // Lines are joined back with "\n", so the result ends with a newline; the JSON
                    // parsers accept that trailing whitespace.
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
                // Stays null when any of the caught exceptions occurs; onPostExecute then parses
                // nothing.
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                myJSON=result;
                // Dismissed before the null check so the dialog also closes when the request
                // failed.
                loadingDialog.dismiss();
                if (result == null) {
                    return;
                }

                // This con is the getData parameter, not the field, so two requests in flight at
                // once, such as the cart count and the address list started in onCreate, each
                // reach the right handler.
                if (con.equalsIgnoreCase("get_u_address")) {
                    showList();
                } else if (con.equalsIgnoreCase("updateCart_count")) {
                    showList8();
                } else if (con.equalsIgnoreCase("del_del_loc")) {
                    showList();
                }


            }
        }
        GetDataJSON g = new GetDataJSON();
        g.execute(con,uid, cstcartses, fnuid, udlid);
    }

    protected void showList() {
        try {
            // Throws JSONException when myJSON is not an array, for example an object or an error
            // page; the catch below then leaves the current list on screen.
            JSONArray jsonArray = new JSONArray(myJSON);
            // Cleared only after the array parsed, so a bad response keeps the old entries, while
            // a good one replaces them rather than adding to them.
            addrList.clear();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // getString throws when any of the five keys is missing, which stops the loop; the
                // entries already added are kept but the adapter below is not rebuilt for that
                // response.
                String udl_id = jsonObject.getString(TAG_UDL).trim();
                String city = jsonObject.getString(TAG_CITY).trim();
                String pin = jsonObject.getString(TAG_PIN).trim();
                String state = jsonObject.getString(TAG_STATE).trim();
                String street = jsonObject.getString(TAG_STREET).trim();

                HashMap<String, String> map = new HashMap<String, String>();

                map.put(TAG_UDL, udl_id);
                map.put(TAG_STREET, street);
                map.put(TAG_CITY, city);
                map.put(TAG_PIN, pin);
                map.put(TAG_STATE, state);
                addrList.add(map);

            }



            // A new adapter is attached for every response, so the list always shows the current
            // addrList contents.
            addraddpterbillto = new addressListAdapterBillTo(AddressBilltoActivity.this, addrList);
            list.setAdapter(addraddpterbillto);
            addraddpterbillto.notifyDataSetChanged();



        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects an object with an "item_count" string; tv must already be set by onCreateOptionsMenu
     * when this runs.
     */
    protected void showList8() {
        Log.d("Count Item",myJSON);
        try {
            JSONObject jsonObject = new JSONObject(myJSON);

            item_count = jsonObject.getString("item_count").trim();

            // Two-digit counts use a smaller text size to fit the badge: "12" is shown as "12" at
            // 10sp, while "5" gets a leading space, " 5", at 12sp to sit centred. A non-numeric
            // count throws NumberFormatException before either branch, so the badge keeps its old
            // text.
            if(Integer.parseInt(item_count) > 9) {

                tv.setText(item_count);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
            } else {

                tv.setText(" "+item_count);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called with the fields of the tapped address; saves them as the billing address and returns
     * to the cart.
     */
    public void selectAddrItem(String udl_id, String street, String city, String pin, String state){

        HashMap<String, String> baddrMap = new HashMap<String, String>();
        
        // The session uses its own "b"-prefixed keys; the state value is stored under "baddrcnt".
        baddrMap.put("budlid", udl_id);
        baddrMap.put("baddrstreet", street);
        baddrMap.put("baddrcity", city);
        baddrMap.put("baddrpin", pin);
        baddrMap.put("baddrcnt", state);

        addrsession.createBAddrSession(baddrMap);


        // "0" is the same payment id every cart entry point in this activity passes.
        String paymentId = "0";
        Intent myintent = new Intent(getApplicationContext(), CartActivity.class);
        myintent.putExtra("PAYMENT_ID", paymentId);
        startActivity(myintent);
        // finish removes this screen, so going back from the cart does not return to the address
        // picker.
        finish();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    /**
     * Only udl_id is sent to the server; the other address fields are accepted but not used.
     */
    public void deleteAddrItem(final String udl_id, String street, String city, String pin, String state){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Confirm")
                .setMessage("Do you really want to delete this address?")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The field is updated as well, though dispatch of the response relies on
                        // the value passed to getData.
                        con = "del_del_loc";

                        // The user id goes in both "uid" and "fn_u_id", and the address id in
                        // "udl_id"; the response is shown through showList.
                        getData(con, uid, "", uid, udl_id);

                    }
                })
                .setNegativeButton(android.R.string.no, null).show();

    }




    /**
     * Opens the new-address screen for a logged-in user; otherwise shows a prompt and goes to the
     * main screen. This activity is not finished, so it stays on the back stack.
     */
    public void newadd(View v){
        if( session.isLoggedIn()) {
            Intent myintent = new Intent(getApplicationContext(), NewBilltoAddressActivity.class);
            startActivity(myintent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        } else {
            Toast.makeText(this, "Please login your account" , Toast.LENGTH_SHORT).show();
            Intent myintent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(myintent);
            overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);

        }

    }

    /*
Adding cart counter in action bar
*/

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);


        // The cart item is given a custom action view for the count badge; such a view takes
        // clicks itself, so its click is forwarded to onOptionsItemSelected by hand to keep the
        // cart action working.
        final MenuItem item = menu.findItem(R.id.menu_cart);
        MenuItemCompat.setActionView(item, R.layout.feed_update_count);
        RelativeLayout notifCountLayer = (RelativeLayout) MenuItemCompat.getActionView(item);

        notifCountLayer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onOptionsItemSelected(item);
            }
        });

        // Binding tv here is what makes showList8 able to update the badge; the cart count request
        // from onCreate answers into this view.
        tv = (TextView) notifCountLayer.findViewById(R.id.actionbar_notifcation_textview);

        return true;

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Run each time the menu is shown, so the logout entry follows the current login state.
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

        // Each entry opens its screen with the forward slide; the account, cart and purchases
        // entries send a logged-out user to login instead, passing where to continue afterwards.
        if (id == R.id.action_live) {
            Intent myintent = new Intent(getApplicationContext(), LiveNowListActivity.class);
            startActivity(myintent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

        }else if (id == R.id.action_account) {
            if( session.isLoggedIn()) {
                Intent myintent = new Intent(getApplicationContext(), AccountActivity.class);
                startActivity(myintent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            } else {
                Intent myintent = new Intent(getApplicationContext(), LoginActivity.class);
                myintent.putExtra("FROM_ACTIVITY", "AccountActivity");
                myintent.putExtra("WORKFOR", "simpleflow");
                startActivity(myintent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

            }

        }
        else if (id == R.id.action_cart) {
            if( session.isLoggedIn()) {
                String paymentId = "0";
                Intent myintent = new Intent(getApplicationContext(), CartActivity.class);
                myintent.putExtra("PAYMENT_ID", paymentId);
                startActivity(myintent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            } else {
                Intent myintent = new Intent(getApplicationContext(), LoginActivity.class);
                myintent.putExtra("FROM_ACTIVITY", "CartActivity");
                myintent.putExtra("WORKFOR", "cartflow");
                myintent.putExtra("PAYMENT_ID", "0");
                startActivity(myintent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

            }

        } else if (id == R.id.action_purchser) {
            if( session.isLoggedIn()) {
                Intent myintent = new Intent(getApplicationContext(), PendingServicesActivity.class);
                startActivity(myintent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            } else {
                Intent myintent = new Intent(getApplicationContext(), LoginActivity.class);
                myintent.putExtra("FROM_ACTIVITY", "PendingServicesActivity");
                myintent.putExtra("WORKFOR", "simpleflow");
                startActivity(myintent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

            }

        } else if (id == R.id.action_gen_noti) {
            Intent myintent = new Intent(getApplicationContext(), GeneralNotificationsActivity.class);
            startActivity(myintent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
        else if (id == R.id.action_logout) {

            // Clears the login, city and cart sessions but stays on this screen; the early return
            // skips the superclass handler.
            session.logoutUser();
            citysession.clearCitySession();
            cartsession.clearCartSession();
            return true;
        }else if (id == R.id.menu_cart ) {
            if( session.isLoggedIn()) {
                String paymentId = "0";
                Intent myintent = new Intent(getApplicationContext(), CartActivity.class);
                myintent.putExtra("PAYMENT_ID", paymentId);
                startActivity(myintent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            } else {
                Intent myintent = new Intent(getApplicationContext(), LoginActivity.class);
                myintent.putExtra("FROM_ACTIVITY", "CartActivity");
                myintent.putExtra("WORKFOR", "cartflow");
                myintent.putExtra("PAYMENT_ID", "0");
                startActivity(myintent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

            }

        }

        // Every other branch falls through to the superclass, which lets the drawer toggle and
        // other default items be handled.
        return super.onOptionsItemSelected(item);
    }



    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Entries either start another activity or replace the content of
        // relativelayout_for_fragment with a fragment; fragment changes go on the back stack, so
        // Back restores the previous content.
        if (id == R.id.nav_live) {
            Intent myintent = new Intent(getApplicationContext(), LiveNowListActivity.class);
            startActivity(myintent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        } else if (id == R.id.nav_home) {
            Intent myintent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(myintent);
            overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);


        } else if (id == R.id.nav_about) {
            Intent myintent = new Intent(getApplicationContext(), AboutActivity.class);
            startActivity(myintent);
            overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);

        } else if (id == R.id.nav_astrology) {
            AstroFragment astrofragment = AstroFragment.newInstance("val1", "val2");
            FragmentManager fm = getSupportFragmentManager();
            // getTag of a fresh fragment is null, so these fragments are added without a tag.
            fm.beginTransaction().replace(R.id.relativelayout_for_fragment, astrofragment, astrofragment.getTag()).addToBackStack("tag").commit();


        } else if (id == R.id.nav_numerology) {
            NumeroFragment numerofragment = NumeroFragment.newInstance("val1", "val2");
            FragmentManager fm = getSupportFragmentManager();
            fm.beginTransaction().replace(R.id.relativelayout_for_fragment, numerofragment, numerofragment.getTag()).addToBackStack("tag").commit();

        } else if (id == R.id.nav_vastu) {
            VastuFragment vastufragment = VastuFragment.newInstance("val1", "val2");
            FragmentManager fm = getSupportFragmentManager();
            fm.beginTransaction().replace(R.id.relativelayout_for_fragment, vastufragment, vastufragment.getTag()).addToBackStack("tag").commit();

        } else if (id == R.id.nav_exclusive) {
            ExclusiveFragment exclusivefragment = ExclusiveFragment.newInstance("val1", "val2");
            FragmentManager fm = getSupportFragmentManager();
            fm.beginTransaction().replace(R.id.relativelayout_for_fragment, exclusivefragment, exclusivefragment.getTag()).addToBackStack("tag").commit();
        } else if (id == R.id.nav_puja) {
            PujaFragment pujafragment = PujaFragment.newInstance("val1", "val2");
            FragmentManager fm = getSupportFragmentManager();
            fm.beginTransaction().replace(R.id.relativelayout_for_fragment, pujafragment, pujafragment.getTag()).addToBackStack("tag").commit();

        } else if (id == R.id.nav_festivals) {
            FestivalsFragment festivalsfragment = FestivalsFragment.newInstance("val1", "val2");
            FragmentManager fm = getSupportFragmentManager();
            fm.beginTransaction().replace(R.id.relativelayout_for_fragment, festivalsfragment, festivalsfragment.getTag()).addToBackStack("tag").commit();

        }
        else if (id == R.id.nav_panchang) {
            PanchangFragment panchangFragment = PanchangFragment.newInstance("val1", "val2");
            FragmentManager fm = getSupportFragmentManager();
            fm.beginTransaction().replace(R.id.relativelayout_for_fragment, panchangFragment, panchangFragment.getTag()).addToBackStack("tag").commit();

        }

        else if (id == R.id.nav_horo_free) {
            Intent myintent = new Intent(getApplicationContext(), HoroFreeActivity.class);
            startActivity(myintent);
            overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
        }

        else if (id == R.id.nav_video) {
            // The video and blog entries share one fragment class and differ only in the first
            // argument, "video" or "post".
            BlogListFragment blogListFragment = BlogListFragment.newInstance("video", "val2");
            FragmentManager fm = getSupportFragmentManager();
            fm.beginTransaction().replace(R.id.relativelayout_for_fragment, blogListFragment, blogListFragment.getTag()).addToBackStack("tag").commit();

        } else if (id == R.id.nav_blogs) {
            BlogListFragment blogListFragment = BlogListFragment.newInstance("post", "val2");
            FragmentManager fm = getSupportFragmentManager();
            fm.beginTransaction().replace(R.id.relativelayout_for_fragment, blogListFragment, blogListFragment.getTag()).addToBackStack("tag").commit();

        } else if (id == R.id.nav_contact) {
            ContactFragment contactFragment = ContactFragment.newInstance("val1", "val2");
            FragmentManager fm = getSupportFragmentManager();
            fm.beginTransaction().replace(R.id.relativelayout_for_fragment, contactFragment, contactFragment.getTag()).addToBackStack("tag").commit();

        }

        else if (id == R.id.nav_policy) {
            Intent myintent = new Intent(getApplicationContext(), PrivacyPolicyActivity.class);
            startActivity(myintent);
            overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
        }

        else if (id == R.id.nav_terms) {
            Intent myintent = new Intent(getApplicationContext(), TermsConditionsActivity.class);
            startActivity(myintent);
            overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
        }

        // The drawer is closed after any selection, including ids that match no branch.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


}
