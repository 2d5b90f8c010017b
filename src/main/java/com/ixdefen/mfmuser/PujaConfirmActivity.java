/*
 * Shows a confirmation screen for a puja booking built from Intent extras. It adds any chosen
 * add-ons to the base price and duration, and posts the booking to the backend when bookpuja is
 * tapped. onCreate reads the extras and fills the views. bookpuja builds the add-on list and a
 * comma-joined feature string and hands them to getData, which sends an authenticated form POST on
 * a background task. The reply is stored in myJSON and parsed by showList (booking result, then
 * navigation) or showList8 (cart badge), chosen by the action name passed to getData. The toolbar
 * menu and navigation drawer lead to other screens and fragments.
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

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PujaConfirmActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Count badge text inside the cart menu item's custom action view; assigned in
     * onCreateOptionsMenu and written by showList8.
     */
    TextView tv;

    WalletSessionManager walamtsession;
    CartSessionManager cartsession;
    SessionManager session;
    CitySessionManager citysession;
    public String uid;
    /**
     * Last cart item count from the server, kept as text; it holds "0" until showList8 replaces
     * it.
     */
    String item_count = "0";
    AddressSessionManager addrsession;

    /**
     * Action name sent as the con form field; bookpuja sets it just before calling getData.
     */
    String con;
    public String cityid;
    public String cityname;
    public String puja_date;
    public String pundit_type;
    public String prdlist;
    public String subfea;

    /**
     * Raw body of the most recent server reply, set in onPostExecute before showList or showList8
     * reads it; it is null after a failed request.
     */
    String myJSON;
    public textCapitalized txtCpital;

    public String ug_id;
    public String puname;
    public String pugotra;
    public String puplace;
    public String pudob;

    public String addr_id;
    public String addr_street;
    public String addr_city;
    public String addr_pin;
    public String addr_state;

    public String feaid;
    public String feaname;
    public String feaprice;
    public String feadesc;
    public String feanetprice;
    public String fea_dur;
    public String feappid;

    /**
     * Newline-joined add-on lines shown under the add-on heading, built in onCreate only when the
     * add-on list has entries.
     */
    String addonliststr;

    /**
     * Add-on rows from the ADDON_LIST extra, each a map keyed by the TAG_ADDONITEM constants
     * below; onCreate totals them and bookpuja sends them as JSON.
     */
    ArrayList<HashMap<String, String>> passList;
    TextView pujaname,netprice,price,duration,netdur,text_p1,text_p2,text_p3,text_p4,text_p5,text_p6,text_p7,
    text_p8,text_p9,text_p10,puja_desc_head,adonheading,text_adonp1,jaj_det_head;

    /**
     * Map keys into each add-on row; they must match the keys used by whatever built ADDON_LIST,
     * or the lookups below return null.
     */
    final String TAG_NO_ADDONITEM = "no_addon_item";
    final String TAG_ADDON_ID = "addon_id";
    final String TAG_ADDONITEM_ID = "addonitem_id";
    final String TAG_ADDON_NAME = "addon_name";
    final String TAG_ADDONITEM_NAME = "addon_item_name";
    final String TAG_ADDONITEM_PRICE = "addon_item_price";
    final String TAG_ADDONITEM_TIME = "addon_item_time";
    final String TAG_ADDONITEM_QTY  = "addon_item_qty";

    /**
     * Unchecked because ADDON_LIST comes back as a plain Serializable and is cast to a list of
     * maps. ADDON_LIST must be present, since its size is read directly, and FEA_DUR and
     * FEA_NETPRICE must parse as an int and a float, or onCreate throws before the views are
     * filled.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puja_confirm);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Starts empty so uid is never null when nobody is logged in; bookpuja logs it and sends
        // it as fn_u_id.
        uid = "";

        cartsession = new CartSessionManager(getApplicationContext());
        // With an existing cart session, its id is sent under the updateCart_count action so the
        // reply can fill the cart badge; every other form field is sent empty.
        if (cartsession.isCartSession()) {
            Log.d("Data 1","1");
            HashMap<String, String> cartval = cartsession.getCartSessionDetails();
            String cstcartses = cartval.get("cartSes");
            getData("updateCart_count", "", "", "", "", cstcartses);
        }

        citysession = new CitySessionManager(getApplicationContext());

        session = new SessionManager(getApplicationContext());
        if (session.isLoggedIn()) {
            HashMap<String, String> user = session.getUserDetails();
            uid = user.get("userId");
        }

        walamtsession = new WalletSessionManager(getApplicationContext());

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        View headerView = navigationView.getHeaderView(0);
        TextView walletVal = (TextView) headerView.findViewById(R.id.walletVal);
        // The drawer header shows the balance only when a wallet session is set; otherwise the
        // text keeps its layout default.
        if (walamtsession.isWalletSet()) {
            HashMap<String, String> walletamt = walamtsession.getWalletDetails();
            walletVal.setText("Karma Points Balance - " + walletamt.get("wal_amt"));
        }

        addrsession = new AddressSessionManager(getApplicationContext());

        Intent intent = getIntent();

        feaid = intent.getStringExtra("FEA_ID");
        feappid = intent.getStringExtra("FEA_PPID");
        feaname = intent.getStringExtra("FEA_NAME");
        feaprice = intent.getStringExtra("FEA_PRICE");
        feanetprice = intent.getStringExtra("FEA_NETPRICE");
        fea_dur = intent.getStringExtra("FEA_DUR");
        feadesc = intent.getStringExtra("FEA_DESC");

        passList = (ArrayList<HashMap<String, String>>) intent.getSerializableExtra("ADDON_LIST");

        cityname = intent.getStringExtra("FEA_CITY");
        puja_date = intent.getStringExtra("FEA_DATE");
        pundit_type = intent.getStringExtra("PUNDIT_TYPE");

        ug_id = intent.getStringExtra("FEA_UGID");
        puname = intent.getStringExtra("FEA_UGNAME");
        pugotra = intent.getStringExtra("FEA_UGGOTRO");
        puplace = intent.getStringExtra("FEA_UGPLACE");
        pudob = intent.getStringExtra("FEA_UGDOB");

        addr_id = intent.getStringExtra("FEA_ADDR");
        addr_street = intent.getStringExtra("ADDR_STREET");
        addr_city = intent.getStringExtra("ADDR_CITY");
        addr_pin = intent.getStringExtra("ADDR_PIN");
        addr_state = intent.getStringExtra("ADDR_STATE");

        // Totals start from the base feature's duration and net price; the loop below adds each
        // add-on on top.
        int net_duration = Integer.parseInt(fea_dur);
        float net_price = Float.parseFloat(feanetprice);

        adonheading = (TextView) findViewById(R.id.adonheading);
        text_adonp1 = (TextView) findViewById(R.id.text_adonp1);

        if(passList.size() > 0){

            addonliststr = "";

            adonheading.setVisibility(View.VISIBLE);
            text_adonp1.setVisibility(View.VISIBLE);

            for (int i = 0; i < passList.size(); i++) {

                HashMap<String, String> listInner = passList.get(i);

                // Each add-on's time and price are added as stored, and its quantity is only
                // shown, not multiplied in. For example, FEA_DUR "60" with add-on times "15" and
                // "30" gives 105, and FEA_NETPRICE "1100" with prices "250" and "100" gives
                // 1450.0, which String.valueOf prints with its trailing ".0".
                net_duration += Integer.parseInt(listInner.get(TAG_ADDONITEM_TIME));

                net_price += Float.parseFloat(listInner.get(TAG_ADDONITEM_PRICE));

                // Only the first entry is written without a leading newline, so two add-ons read
                // "Flowers 2 for 250" then "\nLamp 1 for 100" on separate lines.
                if(addonliststr.isEmpty()){
                    addonliststr += listInner.get(TAG_ADDONITEM_NAME) + " "+ listInner.get(TAG_ADDONITEM_QTY) + " for " +listInner.get(TAG_ADDONITEM_PRICE);
                }else{
                    addonliststr += "\n"+listInner.get(TAG_ADDONITEM_NAME) + " "+ listInner.get(TAG_ADDONITEM_QTY) +  " for " +listInner.get(TAG_ADDONITEM_PRICE);
                }

            }

            if(!addonliststr.isEmpty()){
                text_adonp1.setText(addonliststr);
            }

        }else{
            // With no add-ons both the heading and its text are removed from the layout rather
            // than just left blank.
            adonheading.setVisibility(View.GONE);
            text_adonp1.setVisibility(View.GONE);
        }

        puja_desc_head = (TextView) findViewById(R.id.puja_desc_head);
        jaj_det_head = (TextView) findViewById(R.id.jaj_det_head);

        pujaname = (TextView) findViewById(R.id.puja_name);
        pujaname.setText(txtCpital.changeCapitalized(feaname));

        netprice = (TextView) findViewById(R.id.netprice);
        // netprice shows the bare total, and price shows the same value with a currency label;
        // netdur and duration below pair up the same way.
        netprice.setText(String.valueOf(net_price));

        price = (TextView) findViewById(R.id.price);
        price.setText("Total : INR "+String.valueOf(net_price)+"/-");

        netdur = (TextView) findViewById(R.id.netdur);
        netdur.setText(String.valueOf(net_duration));

        duration = (TextView) findViewById(R.id.duration);
        duration.setText("Time Required : "+String.valueOf(net_duration)+" mins");

        text_p1 = (TextView) findViewById(R.id.text_p1);
        text_p1.setText("Puja : "+pundit_type);

        text_p2 = (TextView) findViewById(R.id.text_p2);
        text_p2.setText("City : "+cityname);

        text_p3 = (TextView) findViewById(R.id.text_p3);
        text_p3.setText("Date : "+puja_date);

        text_p4 = (TextView) findViewById(R.id.text_p4);
        text_p4.setText(addr_street);

        text_p5 = (TextView) findViewById(R.id.text_p5);
        text_p5.setText(addr_city+" "+addr_pin);

        text_p6 = (TextView) findViewById(R.id.text_p6);
        // The address's state field is what appears under the "Contact No." label.
        text_p6.setText("Contact No. : "+addr_state);

            // Person details come straight from the FEA_UG extras; they are shown whatever their
            // value, so a missing extra prints as "null" after the label.
            text_p7 = (TextView) findViewById(R.id.text_p7);
            text_p7.setText("Name : "+puname);

            text_p8 = (TextView) findViewById(R.id.text_p8);
            text_p8.setText("Gotra : "+pugotra);

            text_p9 = (TextView) findViewById(R.id.text_p9);
            text_p9.setText("Date/Time of Birth : "+pudob);

            text_p10 = (TextView) findViewById(R.id.text_p10);
            text_p10.setText("Birth Place : "+puplace);

        // Only when the feature id is "132" and the parent id is "123" (compared ignoring case)
        // are the puja type, city, date, person details and both headings hidden; the name, totals
        // and the three address lines stay visible.
        if(feaid.equalsIgnoreCase("132") && feappid.equalsIgnoreCase("123")){
            puja_desc_head.setVisibility(View.GONE);
            jaj_det_head.setVisibility(View.GONE);

            text_p1.setVisibility(View.GONE);
            text_p2.setVisibility(View.GONE);
            text_p3.setVisibility(View.GONE);
            text_p7.setVisibility(View.GONE);
            text_p8.setVisibility(View.GONE);
            text_p9.setVisibility(View.GONE);
            text_p10.setVisibility(View.GONE);
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's drawer icon to the drawer; syncState makes the icon match
        // whether the drawer starts open or closed.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationViewitem = (NavigationView) findViewById(R.id.nav_view);
        navigationViewitem.setNavigationItemSelectedListener(this);
    }

    /**
     * Takes a View so it can act as a click handler. It sends the booking under the add2c_item
     * action with the add-ons as JSON text, the type "puja", and a packed feature string.
     */
    public void bookpuja(View V) {

        con = "add2c_item";

        Log.e("pass_list", String.valueOf(passList));

        final String prdtype = "puja";
        prdlist = "";
        // Each add-on becomes its own JSONObject. A JSONException from put is caught outside the
        // loop, so it ends the loop and keeps only the objects added so far.
        ArrayList<JSONObject> prdList1 = new ArrayList<JSONObject>();
        try {
            JSONArray prdList = new JSONArray();
            for (int i = 0; i < passList.size(); i++) {

                HashMap<String, String> listInner = passList.get(i);

                JSONObject map = new JSONObject();

                map.put("id", listInner.get(TAG_ADDONITEM_ID));
                map.put("item_name", listInner.get(TAG_ADDONITEM_NAME));
                map.put("time", listInner.get(TAG_ADDONITEM_TIME));
                map.put("price", listInner.get(TAG_ADDONITEM_PRICE));
                map.put("item_quantity", listInner.get(TAG_ADDONITEM_QTY));

                prdList1.add(map);

            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // ArrayList.toString wraps the objects as "[{...}, {...}]", so after stripping, the item
        // field is "{...}, {...}": objects joined by comma and space with no outer brackets. With
        // no add-ons prdlist stays "".
        if (prdList1.isEmpty() == false) {

            String prdlist_st = prdList1.toString();

            // Strip the surrounding brackets of the list's string form
            prdlist = prdlist_st.substring(1, prdlist_st.length() - 1);

            Log.d("addon_list1 : ",prdlist);
        }

        Log.e("addon_list2 : ",String.valueOf(prdList1));

        Log.e("puja_date : ", puja_date);

        String pudtype;

        String newpuja_date = "";
        // Splits on "/" and rejoins the first three parts, so a three-part date comes back
        // unchanged and any further parts are dropped. An empty date is sent as an empty field.
        if (puja_date.equalsIgnoreCase("") == false) {
            String pujdt_arr[] = puja_date.split("/");
            newpuja_date = pujdt_arr[0] + "/" + pujdt_arr[1] + "/" + pujdt_arr[2];
        }
        // Only that exact label, ignoring case, maps to "on"; every other pundit type is sent as
        // "off".
        if (pundit_type.equalsIgnoreCase("Online Puja(through internet video call)")) {
            pudtype = "on";
        } else {
            pudtype = "off";
        }

        // Seven comma-separated fields in fixed order: parent feature id, date, city name, the
        // literal "basic", on or off, address id and person id. The receiving side reads them by
        // position, so the order must not change.
        subfea = feappid+","+newpuja_date + "," + cityname + ",basic," + pudtype + "," + addr_id + "," + ug_id;

        Log.d("val_1", con);
        Log.d("val_2", uid);
        Log.d("val_3", prdlist);
        Log.d("val_4", prdtype);
        Log.d("val_5", subfea);

        ConnectivityManager connec = null;
        connec = (ConnectivityManager) getBaseContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // If no active network is connected or connecting, no request is sent and nothing is shown.
        if (connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isConnectedOrConnecting()) {
            // The cart session argument is empty here; only the cart count request in onCreate
            // fills it.
            getData(con, uid, prdlist, prdtype, subfea, "");

        }
    }

    /**
     * Starts one POST on an AsyncTask with six values whose order must match the positions
     * doInBackground reads back. The con parameter, captured by the local class, picks the reply
     * parser in onPostExecute; it shadows the activity field of the same name.
     */
    private void getData(String con, String fnuid, String prdlist, String prdtype, String subfea, String cstcartses) {
        class GetDataJSON extends AsyncTask<String, Void, String> {
            private Dialog loadingDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // A modal progress dialog is shown on the UI thread before the request and
                // dismissed in onPostExecute whatever the result.
                loadingDialog = ProgressDialog.show(PujaConfirmActivity.this, "Please wait", "Loading...");
            }

            @Override
            protected String doInBackground(String... params) {

                String con = params[0];
                String fnuid = params[1];
                String prdlist = params[2];
                String prdtype = params[3];
                String subfea = params[4];
                String cartses = params[5];

                Log.d("User Id: ", fnuid);
                Log.d("Addon List: ", prdlist);
                Log.d("Product Type(Puja): ", prdtype);
                Log.d("Sub Feature List: ", subfea);

                // Form field names the server reads; the cart session goes out as cust_cart_ses
                // even when empty.
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                nameValuePairs.add(new BasicNameValuePair("con", con));
                nameValuePairs.add(new BasicNameValuePair("fn_u_id", fnuid));
                nameValuePairs.add(new BasicNameValuePair("item", prdlist));
                nameValuePairs.add(new BasicNameValuePair("type", prdtype));
                nameValuePairs.add(new BasicNameValuePair("subfea", subfea));
                nameValuePairs.add(new BasicNameValuePair("cust_cart_ses", cartses));

                String result = null;

                try {
                    // The browser-compatible hostname verifier from the Apache SSL library is used
                    // for the https scheme below.
                    HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

                    DefaultHttpClient client = new DefaultHttpClient();

                    SchemeRegistry registry = new SchemeRegistry();
                    org.apache.http.conn.ssl.SSLSocketFactory socketFactory = org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory();
                    socketFactory.setHostnameVerifier((org.apache.http.conn.ssl.X509HostnameVerifier) hostnameVerifier);
                    // Registers only https on port 443, with the default SSL socket factory using
                    // that verifier; the single-client manager gives the client one connection at
                    // a time.
                    registry.register(new Scheme("https", socketFactory, 443));
                    SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
                    // The next call also makes that verifier the process-wide default for
                    // HttpsURLConnection, so it applies to other such connections in the app after
                    // the first request.
                    DefaultHttpClient httpClient = new DefaultHttpClient(mgr, client.getParams());

                    // Set verifier
                    HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

                    // Booking and cart count requests both go to this one script and are told
                    // apart only by the con field.
                    HttpPost httppost = new HttpPost("https://app.example/dev_area/astro_asso/main_site/scripts/qfinder_main_and.php");

                    // Add your data
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    // Basic auth header built from the shared BackendAuth credentials; NO_WRAP
                    // keeps the Base64 text on one line, as a header value requires.
                    String base64EncodedCredentials = "Basic " + Base64.encodeToString(BackendAuth.CREDENTIALS.getBytes(), Base64.NO_WRAP);
                    httppost.setHeader("Authorization", base64EncodedCredentials);

                    HttpResponse response = httpClient.execute(httppost);

                    //Get the data in the entity

                    final InputStream is = response.getEntity().getContent();

                    // Reads the body as UTF-8 with a small 8-character buffer, appending "\n"
                    // after every line, so the result ends in a newline that the JSON parser skips
                    // as whitespace.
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
                // The dialog is dismissed before the null check so it never stays on screen after
                // a failed request.
                myJSON = result;
                loadingDialog.dismiss();
                // A failed request ends here with no message to the user and no parsing.
                if (result == null) {
                    return;
                }
                // Any other action name leaves the reply unparsed.
                if (con.equalsIgnoreCase("add2c_item")) {
                    showList();
                } else if (con.equalsIgnoreCase("updateCart_count")){
                    showList8();
                }

            }
        }
        // creating object
        GetDataJSON g = new GetDataJSON();
        //Executing object
        g.execute(con, fnuid, prdlist, prdtype, subfea, cstcartses);
    }

    /**
     * Parses the add2c_item reply. Only an error value of "false" (trimmed, ignoring case) counts
     * as success; any other value, a non-JSON body or a missing error key leaves the screen as it
     * is with no message.
     */
    protected void showList() {

        Log.d("Result ", myJSON);

        try {
            JSONObject jsonObj = new JSONObject(myJSON);

            String iferror = jsonObj.getString("error").trim();

            if (iferror.equalsIgnoreCase("false")) {

                // On success the reply must carry cust_cart_ses; if it is missing, the
                // JSONException skips the toast and navigation.
                String cart_ses = jsonObj.getString("cust_cart_ses").trim();

                // The returned cart id replaces the stored one only when a cart session already
                // exists; with none, the id is not saved.
                if(cartsession.isCartSession()){
                    cartsession.clearCartSession();
                    cartsession.createCartSession(cart_ses);
                }

                Toast.makeText(PujaConfirmActivity.this, "Puja added successfully", Toast.LENGTH_SHORT).show();

                // With a billing address already set the user goes to the cart with PAYMENT_ID
                // "0"; otherwise the billing address screen opens first.
                if(addrsession.isBAddrSet()) {

                    String paymentId = "0";

                    Intent intent = new Intent(getApplicationContext(), CartActivity.class);
                    intent.putExtra("PAYMENT_ID", paymentId);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                }else {

                    Intent intent = new Intent(getApplicationContext(), AddressBilltoActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true so the menu is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        MenuItem item = menu.findItem(R.id.menu_cart);
        // The custom action view swallows the item's own clicks, so this listener forwards them to
        // onOptionsItemSelected, reaching the menu_cart branch.
        MenuItemCompat.setActionView(item, R.layout.feed_update_count);
        RelativeLayout notifCount = (RelativeLayout) MenuItemCompat.getActionView(item);
        notifCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(item);
            }
        });

        // Badge view reused by showList8; it exists only after this method has run.
        tv = (TextView) notifCount.findViewById(R.id.actionbar_notifcation_textview);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // The logout item is shown only while a user is logged in; onPrepareOptionsMenu runs each
        // time the menu is prepared, so it tracks login changes.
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
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        if (id == R.id.action_live) {

            Intent mainintent = new Intent(getApplicationContext(), LiveNowListActivity.class);
            startActivity(mainintent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

        } else if (id == R.id.action_account) {

            // Logged-out users go to LoginActivity with FROM_ACTIVITY and WORKFOR extras naming
            // the screen and flow the login started from.
            if (session.isLoggedIn()) {

                Intent mainintent = new Intent(getApplicationContext(), AccountActivity.class);
                startActivity(mainintent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            } else {
                Intent mainintent = new Intent(getApplicationContext(), LoginActivity.class);
                mainintent.putExtra("FROM_ACTIVITY", "AccountActivity");
                mainintent.putExtra("WORKFOR", "simpleflow");
                startActivity(mainintent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }

        } else if (id == R.id.action_cart) {

            // This branch and the menu_cart branch below do the same thing: open the cart with
            // PAYMENT_ID "0", or log in first on the cart flow.
            if (session.isLoggedIn()) {

                String paymentId = "0";

                Intent intent = new Intent(getApplicationContext(), CartActivity.class);
                intent.putExtra("PAYMENT_ID", paymentId);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

            } else {

                Intent mainintent = new Intent(getApplicationContext(), LoginActivity.class);
                mainintent.putExtra("FROM_ACTIVITY", "CartActivity");
                mainintent.putExtra("WORKFOR", "cartflow");
                mainintent.putExtra("PAYMENT_ID", "0");
                startActivity(mainintent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }

        } else if (id == R.id.action_purchser) {

            if (session.isLoggedIn()) {

                Intent mainintent = new Intent(getApplicationContext(), PendingServicesActivity.class);
                startActivity(mainintent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

            } else {
                Intent mainintent = new Intent(getApplicationContext(), LoginActivity.class);
                mainintent.putExtra("FROM_ACTIVITY", "PendingServicesActivity");
                mainintent.putExtra("WORKFOR", "simpleflow");
                startActivity(mainintent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }

        } else if (id == R.id.action_gen_noti) {
            Intent mainintent = new Intent(getApplicationContext(), GeneralNotificationsActivity.class);
            startActivity(mainintent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

        } else if (id == R.id.action_logout) {

            // Clears the user, city and cart sessions and returns to the home screen. Returning true
            // marks the click as consumed.
            session.logoutUser();
            citysession.clearCitySession();
            cartsession.clearCartSession();
            // Logout returns at once; every other branch falls through to the superclass call
            // below.
            return true;
        } else if (id == R.id.menu_cart) {

            if (session.isLoggedIn()) {

                String paymentId = "0";

                Intent intent = new Intent(getApplicationContext(), CartActivity.class);
                intent.putExtra("PAYMENT_ID", paymentId);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

            } else {
                Intent mainintent = new Intent(getApplicationContext(), LoginActivity.class);
                mainintent.putExtra("FROM_ACTIVITY", "CartActivity");
                mainintent.putExtra("WORKFOR", "cartflow");
                mainintent.putExtra("PAYMENT_ID", "0");
                startActivity(mainintent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Parses the updateCart_count reply into the badge. Two-digit or larger counts get 10sp text;
     * smaller ones get a leading space and 12sp. For example, "3" shows as " 3" at 12sp and "12"
     * shows as "12" at 10sp.
     */
    protected void showList8() {

        Log.d("Count Item", myJSON);

        try {
            JSONObject jsonObj = new JSONObject(myJSON);

            // A missing item_count key raises JSONException, which is caught, so item_count and
            // the badge keep their old values.
            item_count = jsonObj.getString("item_count").trim();

            if(Integer.parseInt(item_count) > 9){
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

    /**
     * Drawer items either start a new activity or swap a fragment into the shared container,
     * adding that swap to the back stack so Back undoes it.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_live) {
            Intent mainintent = new Intent(getApplicationContext(), LiveNowListActivity.class);
            startActivity(mainintent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        } else if (id == R.id.nav_home) {
            Intent mainintent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(mainintent);
            overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
        } else if (id == R.id.nav_about) {
            Intent mainintent = new Intent(getApplicationContext(), AboutActivity.class);
            startActivity(mainintent);
            overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
        } else if (id == R.id.nav_astrology) {
            // Every fragment branch passes placeholder arguments "val1" and "val2", except the
            // video and blog branches below.
            AstroFragment astrofragment = AstroFragment.newInstance("val1", "val2");
            FragmentManager astrofragmentManager = getSupportFragmentManager();
            astrofragmentManager.beginTransaction().replace(R.id.relativelayout_for_fragment, astrofragment, astrofragment.getTag()).addToBackStack("tag").commit();
        } else if (id == R.id.nav_numerology) {
            NumeroFragment numerofragment = NumeroFragment.newInstance("val1", "val2");
            FragmentManager numerofragmentManager = getSupportFragmentManager();
            numerofragmentManager.beginTransaction().replace(R.id.relativelayout_for_fragment, numerofragment, numerofragment.getTag()).addToBackStack("tag").commit();
        } else if (id == R.id.nav_vastu) {
            VastuFragment vastufragment = VastuFragment.newInstance("val1", "val2");
            FragmentManager vastufragmentmanager = getSupportFragmentManager();
            vastufragmentmanager.beginTransaction().replace(R.id.relativelayout_for_fragment, vastufragment, vastufragment.getTag()).addToBackStack("tag").commit();
        } else if (id == R.id.nav_exclusive) {
            ExclusiveFragment exclusivefragment = ExclusiveFragment.newInstance("val1", "val2");
            FragmentManager exclusivefragmentManager = getSupportFragmentManager();
            exclusivefragmentManager.beginTransaction().replace(R.id.relativelayout_for_fragment, exclusivefragment, exclusivefragment.getTag()).addToBackStack("tag").commit();
        } else if (id == R.id.nav_puja) {
            PujaFragment pujafragment = PujaFragment.newInstance("val1", "val2");
            FragmentManager pujafragmentManager = getSupportFragmentManager();
            pujafragmentManager.beginTransaction().replace(R.id.relativelayout_for_fragment, pujafragment, pujafragment.getTag()).addToBackStack("tag").commit();
        } else if (id == R.id.nav_festivals) {
            FestivalsFragment festivalsfragment = FestivalsFragment.newInstance("val1", "val2");
            FragmentManager festivalsfragmentManager = getSupportFragmentManager();
            festivalsfragmentManager.beginTransaction().replace(R.id.relativelayout_for_fragment, festivalsfragment, festivalsfragment.getTag()).addToBackStack("tag").commit();
        } else if (id == R.id.nav_panchang) {
            PanchangFragment panchangfragment = PanchangFragment.newInstance("val1", "val2");
            FragmentManager panchangManager = getSupportFragmentManager();
            panchangManager.beginTransaction().replace(R.id.relativelayout_for_fragment, panchangfragment, panchangfragment.getTag()).addToBackStack("tag").commit();
        } else if (id == R.id.nav_horo_free) {
            Intent mainintent = new Intent(getApplicationContext(), HoroFreeActivity.class);
            startActivity(mainintent);
            overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
        } else if (id == R.id.nav_video) {
            // The video and blog items share BlogListFragment and differ only in the first
            // argument, "video" or "post".
            BlogListFragment blogListFragment = BlogListFragment.newInstance("video", "val2");
            FragmentManager blogListFragmentManager = getSupportFragmentManager();
            blogListFragmentManager.beginTransaction().replace(R.id.relativelayout_for_fragment, blogListFragment, blogListFragment.getTag()).addToBackStack("tag").commit();
        } else if (id == R.id.nav_blogs) {
            BlogListFragment blogListFragment = BlogListFragment.newInstance("post", "val2");
            FragmentManager blogListFragmentManager = getSupportFragmentManager();
            blogListFragmentManager.beginTransaction().replace(R.id.relativelayout_for_fragment, blogListFragment, blogListFragment.getTag()).addToBackStack("tag").commit();
        } else if (id == R.id.nav_contact) {
            ContactFragment contactFragment = ContactFragment.newInstance("val1", "val2");
            FragmentManager contactFragmentManager = getSupportFragmentManager();
            contactFragmentManager.beginTransaction().replace(R.id.relativelayout_for_fragment, contactFragment, contactFragment.getTag()).addToBackStack("tag").commit();
        } else if (id == R.id.nav_policy) {
            Intent mainintent = new Intent(getApplicationContext(), PrivacyPolicyActivity.class);
            startActivity(mainintent);
            overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
        } else if (id == R.id.nav_terms) {
            Intent mainintent = new Intent(getApplicationContext(), TermsConditionsActivity.class);
            startActivity(mainintent);
            overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
        }

        // The drawer closes after every selection, including unmatched ones, and returning true
        // marks the item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

}
