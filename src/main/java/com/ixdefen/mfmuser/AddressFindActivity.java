/*
 * Lists the logged-in user's saved delivery addresses and lets the user pick one, delete one or
 * add a new one, then hands the chosen address to a confirmation screen along with the order
 * details the screen was started with. onCreate reads those order details from the launching
 * Intent and starts backend requests through getData. getData posts a form in a background task
 * and routes the reply by its request kind to showList (address rows) or showList8 (cart badge
 * count). Fields filled in onCreate are read later by selectAddrItem and newadd, which copy them
 * into the next Intent; the puja flow carries many more extras than the printout flow.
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
import android.support.v4.app.FragmentTransaction;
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

public class AddressFindActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Login session. Its user id becomes uid for address requests, and it decides which menu
     * entries and flows are open.
     */
    SessionManager session;
    WalletSessionManager walamtsession;
    ListView list;
    /**
     * myJSON holds the raw body of the latest finished request, which showList and showList8
     * parse. con names the request kind sent to the backend; this class sets it to "get_u_address"
     * or "del_del_loc".
     */
    String myJSON,con;

    /**
     * Starts empty so selectAddrItem can tell whether the launching screen supplied a city, and
     * otherwise fall back to the chosen address's city.
     */
    public String cityname="";
    /**
     * Launch mode from the FROM_PAGE extra: "puja" (any case) selects the prasad flow and any
     * other value selects the printout flow. It is dereferenced without a null check, so the extra
     * must be present.
     */
    public String fromPage;
    public String feaid, feaprice, feadesc, feaname, feanetprice, fea_dur, feappid;
    public String puja_date,pundit_type;
    public String uid;
    public String puname,pugotra,puplace,pudob,ug_id;
    /**
     * Keys read from each add-on map inside the ADDON_LIST extra.
     */
    final String TAG_ADDONITEM_PRICE = "addon_item_price";
    final String TAG_ADDONITEM_TIME = "addon_item_time";
    /**
     * Rows for the address ListView, one map per address keyed by the TAG_ constants below;
     * showList clears and refills it.
     */
    ArrayList<HashMap<String, String>> addrList;
    addressListAdapter addraddpter;

    public static final String TAG_UDL = "udl_id";
    public static final String TAG_STREET = "street";
    public static final String TAG_CITY = "city";
    public static final String TAG_PIN = "pin";
    public static final String TAG_STATE = "state";
    /**
     * Add-on items passed in by the puja flow and forwarded unchanged to the next screen.
     */
    ArrayList<HashMap<String, String>> passList;
    public String cityid;
    /**
     * Cart badge text view. It is assigned only in onCreateOptionsMenu, so showList8 depends on
     * the options menu existing before the count reply arrives.
     */
    TextView tv;
    /**
     * Last cart count from the backend, kept as text; it stays "0" until an updateCart_count reply
     * is parsed.
     */
    String item_count = "0";

    CartSessionManager cartsession;
    CitySessionManager citysession;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_find);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        list = (ListView) findViewById(R.id.listView);
        addrList = new ArrayList<HashMap<String, String>>();
        passList = new ArrayList<HashMap<String, String>>();
        // Stays empty unless a logged-in session supplies the user id, so requests made without
        // login send an empty uid.
        uid = "";
        cartsession = new CartSessionManager(getApplicationContext());
        // Session manager
        if (cartsession.isCartSession()) {
            Log.d("Data 1", "1");
            HashMap<String, String> cstcartlist = cartsession.getCartSessionDetails();
            String cstcartses = cstcartlist.get("cartSes");
            // Only the cart session value is filled; uid and the other two form fields go out
            // empty.
            getData("updateCart_count", "", cstcartses, "","");
        }
        citysession = new CitySessionManager(getApplicationContext());

        session = new SessionManager(getApplicationContext());
        if (session.isLoggedIn()) {
            HashMap<String, String> user = session.getUserDetails();
            uid = user.get("userId");
        }
        walamtsession = new WalletSessionManager(getApplicationContext());
        NavigationView navigationView2 = (NavigationView) findViewById(R.id.nav_view);
        View hView =  navigationView2.getHeaderView(0);
        TextView walletVal = (TextView) hView.findViewById(R.id.walletVal);
        // The drawer header keeps its layout text unless a wallet amount has been stored.
        if (walamtsession.isWalletSet()) {
            HashMap<String, String> walletAmt = walamtsession.getWalletDetails();
            walletVal.setText("Karma Points Balance - " +walletAmt.get("wal_amt"));
        }
        TextView product_name = (TextView) findViewById(R.id.product_name);

        Intent intent = getIntent();
        // Extras read here are kept in fields and copied unchanged into the Intent of whichever
        // screen comes next.
        fromPage = intent.getStringExtra("FROM_PAGE");
        feaid = intent.getStringExtra("FEA_ID");
        feaname = intent.getStringExtra("FEA_NAME");
        feaprice = intent.getStringExtra("FEA_PRICE");
        feadesc = intent.getStringExtra("FEA_DESC");
        // Default heading for the printout flow; the puja branch below replaces it.
        product_name.setText("Printout Delivery Address");
        if (fromPage.equalsIgnoreCase("puja")) {
            product_name.setText("Prasad Delivery Address");
            feappid = intent.getStringExtra("FEA_PPID");
            feanetprice = intent.getStringExtra("FEA_NETPRICE");
            fea_dur = intent.getStringExtra("FEA_DUR");
            // Unchecked cast of the serialized extra, so the puja launcher must put an ArrayList
            // of String maps under ADDON_LIST.
            passList = (ArrayList<HashMap<String, String>>) intent.getSerializableExtra("ADDON_LIST");
            cityname = intent.getStringExtra("FEA_CITY");
            puja_date = intent.getStringExtra("FEA_DATE");
            pundit_type = intent.getStringExtra("PUNDIT_TYPE");
            ug_id = intent.getStringExtra("FEA_UGID");
            puname = intent.getStringExtra("FEA_UGNAME");
            pugotra = intent.getStringExtra("FEA_UGGOTRO");
            puplace = intent.getStringExtra("FEA_UGPLACE");
            pudob = intent.getStringExtra("FEA_UGDOB");
            Log.d("TP : ",pundit_type);
            int net_duration = Integer.parseInt(fea_dur);
            float net_price = Float.parseFloat(feanetprice);

            for (int i = 0; i < passList.size(); i++) {
                HashMap<String, String> listInner1 = passList.get(i);
                net_duration += Integer.parseInt(listInner1.get(TAG_ADDONITEM_TIME));
                net_price += Float.parseFloat(listInner1.get(TAG_ADDONITEM_PRICE));
            }


        }


        // Addresses are requested only for a logged-in user; otherwise the list stays empty and a
        // toast asks the user to log in.
        if (session.isLoggedIn()) {

            con = "get_u_address";
            final ConnectivityManager connec =  (ConnectivityManager) getSystemService(getBaseContext().CONNECTIVITY_SERVICE);
            // The address request goes out if the active network (of any type) is connected or still connecting, otherwise only a toast is shown.
            if ( connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isConnectedOrConnecting() ) {
                // Passes the con field, just set to "get_u_address", with the user id and three
                // empty fields.
                getData(con, uid,"","","");
            }
            else {
                Toast.makeText(getApplicationContext(), "No Internet", Toast.LENGTH_LONG).show();
            }
        }
        else {
            Toast.makeText(getApplicationContext(), "Please login first", Toast.LENGTH_LONG).show();
        }


        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Makes the toolbar's drawer icon match the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }


    /**
     * Starts one background POST for request kind con. The other four arguments fill the form
     * fields uid, cust_cart_ses, fn_u_id and udl_id in that order, and callers pass "" for fields
     * their request does not use. For example, the address load sends "get_u_address", the user
     * id, then three empty strings.
     */
    private void getData(String con, String uid, String cstcartses, String fnuid, String udlid) {
        class GetDataJSON extends AsyncTask<String, Void, String> {

            /**
             * Progress dialog shown for the whole request; every reply, failed ones included,
             * dismisses it.
             */
            private Dialog loadingDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                loadingDialog = ProgressDialog.show(AddressFindActivity.this, "Please wait", "Loading...");
            }

            @Override
            protected String doInBackground(String... params) {

                // Parameters arrive in the order given to execute at the end of getData;
                // reordering either side swaps the form fields.
                String con = params[0];
                String userid = params[1];
                String cartses = params[2];
                String fnuid = params[3];
                String udlid = params[4];
                // All five fields are always posted, empty ones included.
                List<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("con", con));
                nameValuePairs.add(new BasicNameValuePair("uid", userid));
                nameValuePairs.add(new BasicNameValuePair("cust_cart_ses", cartses));
                nameValuePairs.add(new BasicNameValuePair("fn_u_id", fnuid));
                nameValuePairs.add(new BasicNameValuePair("udl_id", udlid));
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

                    // Set verifier
                    HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

                    HttpPost httpPost = new HttpPost("https://www.app-backend.example/dev_area/astro_asso/main_site/scripts/qfinder_main_and.php");
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    // Basic authorization header built from the Base64 form of
                    // BackendAuth.CREDENTIALS. NO_WRAP keeps Base64 from putting a line break
                    // inside the header value.
                    String base64EncodedCredentials = "Basic " + Base64.encodeToString(BackendAuth.CREDENTIALS.getBytes(), Base64.NO_WRAP);
                    httpPost.setHeader("Authorization", base64EncodedCredentials);
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    InputStream is = entity.getContent();
                    // The body is decoded as UTF-8 and rebuilt line by line with a newline after
                    // each line, so the result ends in "\n". The JSON parsers skip that trailing
                    // whitespace, and the 8-character buffer size changes only the read chunking,
                    // not the text.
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
                // Stays null after any caught protocol, encoding or I/O error, which onPostExecute
                // treats as nothing to show.
                return result;
            }


            @Override
            protected void onPostExecute(String result) {
                // myJSON is overwritten even with null before the check, so a failed request
                // leaves no earlier body behind.
                myJSON = result;
                loadingDialog.dismiss();
                // On failure the dialog is already gone, the screen keeps what it showed, and no
                // message is given.
                if (result == null) {
                    return;
                }
                // con here is getData's parameter captured by the local class, not the activity
                // field, so each reply is routed by the kind it was sent with. A delete reply is
                // handled exactly like a list reply and parsed as the full address array.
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
        g.execute(con, uid, cstcartses, fnuid, udlid);
    }

    /**
     * Parses myJSON as a JSON array of address objects, each of which must have udl_id, street,
     * city, pin and state. Values are trimmed and stored under the same keys. Clearing first makes
     * a reload or post-delete reply replace the rows instead of appending, and an empty array
     * yields an empty list. A missing key or a body that is not an array throws JSONException,
     * which is only logged, and setAdapter is then skipped.
     */
    protected void showList() {
        try {
            JSONArray jsonArray = new JSONArray(myJSON);
            addrList.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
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
            // A fresh adapter is built and set on every successful parse.
            addraddpter = new addressListAdapter(this, addrList);

            list.setAdapter(addraddpter);


            addraddpter.notifyDataSetChanged();


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads item_count from a JSON object reply and writes it to the cart badge. Counts above 9
     * are shown as they are at 10sp, and smaller ones get a leading space at 12sp; for example
     * "12" shows as "12" at 10sp and "3" as " 3" at 12sp. With a non-numeric count, item_count is
     * already replaced before parseInt throws, and the badge is left unchanged.
     */
    protected void showList8() {
        Log.d("Count Item", myJSON);
        try {
            JSONObject jsonObj = new JSONObject(myJSON);
            item_count = jsonObj.getString("item_count").trim();
            if (Integer.parseInt(item_count) > 9) {
                tv.setText(item_count);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            } else {
                tv.setText(" " + item_count);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the tapped address plus the order details received in onCreate. The puja flow goes
     * to PujaConfirmActivity with every puja extra; any other flow goes to ItemConfirmActivity
     * with only the base item fields. The address travels as FEA_ADDR (the udl_id) and
     * ADDR_STREET, ADDR_CITY, ADDR_PIN and ADDR_STATE.
     */
    public void selectAddrItem(String udl_id,String street,String city,String pin,String state) {
        if (fromPage.equalsIgnoreCase("puja")) {
            Intent intent = new Intent(getApplicationContext(), PujaConfirmActivity.class);
            // Example: started with an empty FEA_CITY, picking an address in Pune sends "Pune" as
            // FEA_CITY. The field keeps "Pune", so a later pick of an address in another city
            // still sends "Pune".
            if (cityname.isEmpty()) {
                cityname = city;
            }
            intent.putExtra("FEA_ID", feaid);
            intent.putExtra("FEA_PPID", feappid);
            intent.putExtra("FEA_NAME", feaname);
            intent.putExtra("FEA_PRICE", feaprice);
            intent.putExtra("FEA_NETPRICE", feanetprice);
            intent.putExtra("FEA_DUR", fea_dur);
            intent.putExtra("FEA_DESC", feadesc);
            intent.putExtra("ADDON_LIST", passList);
            intent.putExtra("FEA_CITY", cityname);
            intent.putExtra("FEA_DATE", puja_date);
            intent.putExtra("PUNDIT_TYPE", pundit_type);
            intent.putExtra("FEA_UGID", ug_id);
            intent.putExtra("FEA_UGNAME", puname);
            intent.putExtra("FEA_UGGOTRO", pugotra);
            intent.putExtra("FEA_UGPLACE", puplace);
            intent.putExtra("FEA_UGDOB", pudob);
            intent.putExtra("FEA_ADDR", udl_id);
            intent.putExtra("ADDR_STREET", street);
            intent.putExtra("ADDR_CITY", city);
            intent.putExtra("ADDR_PIN", pin);
            intent.putExtra("ADDR_STATE", state);

            intent.putExtra("FROM_PAGE", fromPage);

            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
        else {
            Intent intent = new Intent(getApplicationContext(), ItemConfirmActivity.class);
            intent.putExtra("FEA_ID", feaid);
            intent.putExtra("FEA_NAME", feaname);
            intent.putExtra("FEA_PRICE", feaprice);
            intent.putExtra("FEA_DESC", feadesc);
            intent.putExtra("FEA_ADDR", udl_id);
            intent.putExtra("ADDR_STREET", street);
            intent.putExtra("ADDR_CITY", city);
            intent.putExtra("ADDR_PIN", pin);
            intent.putExtra("ADDR_STATE", state);
            intent.putExtra("FROM_PAGE", fromPage);

            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
    }

    /**
     * Asks for confirmation first. Only the Yes button sends "del_del_loc", with the user id as
     * both uid and fn_u_id and the address id as udl_id. The reply is then parsed by showList as
     * the new address list, and the street, city, pin and state arguments are not used.
     */
    public void deleteAddrItem(final String udl_id,String street,String city,String pin,String state) {
        new AlertDialog.Builder(this)
                .setTitle("Confirm")
                .setMessage("Do you really want to delete this address?")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Also sets the activity's con field, though reply routing uses the value
                        // passed into getData.
                        con = "del_del_loc";
                        getData(con, uid,"",uid,udl_id);
                    }})
                .setNegativeButton(android.R.string.no, null).show();
    }

    /**
     * Opens NewAddressActivity with the same order extras, adding the puja ones only in the puja
     * flow, so the order details reach that screen. The View argument is ignored. Without login it
     * shows a toast and goes to MainActivity instead.
     */
    public void newadd(View v) {
        if (session.isLoggedIn()) {
            Intent intent = new Intent(getApplicationContext(), NewAddressActivity.class);
            intent.putExtra("FEA_ID", feaid);
            intent.putExtra("FEA_NAME", feaname);
            intent.putExtra("FEA_PRICE", feaprice);
            intent.putExtra("FEA_DESC", feadesc);
            intent.putExtra("FROM_PAGE", fromPage);
            if (fromPage.equalsIgnoreCase("puja")) {
                intent.putExtra("FEA_PPID", feappid);
                intent.putExtra("FEA_NETPRICE", feanetprice);
                intent.putExtra("FEA_DUR", fea_dur);
                intent.putExtra("ADDON_LIST", passList);
                intent.putExtra("FEA_CITY", cityname);
                intent.putExtra("FEA_DATE", puja_date);
                intent.putExtra("PUNDIT_TYPE", pundit_type);
                intent.putExtra("FEA_UGID", ug_id);
                intent.putExtra("FEA_UGNAME", puname);
                intent.putExtra("FEA_UGGOTRO", pugotra);
                intent.putExtra("FEA_UGPLACE", puplace);
                intent.putExtra("FEA_UGDOB", pudob);
            }

            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
        else {
            Toast.makeText(this,"Please login your account", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // The cart item gets a custom action view holding the count badge. Clicks on such a view
        // do not reach onOptionsItemSelected by themselves, so the listener forwards them.
        final MenuItem item = menu.findItem(R.id.menu_cart);
        MenuItemCompat.setActionView(item, R.layout.feed_update_count);
        RelativeLayout notifCount = (RelativeLayout) MenuItemCompat.getActionView(item);
        notifCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(item);
            }
        });

        // The only place tv is assigned; showList8 writes the count into it.
        tv = (TextView) notifCount.findViewById(R.id.actionbar_notifcation_textview);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The logout entry is shown only while logged in, and this is rechecked each time the menu
        // is prepared.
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
            Intent intent = new Intent(getApplicationContext(), LiveNowListActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
        else if (id == R.id.action_account) {
            // Logged-out users go to LoginActivity, with FROM_ACTIVITY and WORKFOR naming where to
            // continue after login.
            if (session.isLoggedIn()) {
                Intent intent = new Intent(getApplicationContext(), AccountActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
            else {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.putExtra("FROM_ACTIVITY","AccountActivity");
                intent.putExtra("WORKFOR","simpleflow");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        }
        else if(id==R.id.action_cart){
            // Same behaviour as menu_cart below: the cart with PAYMENT_ID "0" when logged in,
            // otherwise the login screen set for the cart flow.
            if (session.isLoggedIn()) {
                String paymentId = "0";
                Intent intent = new Intent(getApplicationContext(), CartActivity.class);
                intent.putExtra("PAYMENT_ID", paymentId);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            } else {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.putExtra("FROM_ACTIVITY", "CartActivity");
                intent.putExtra("WORKFOR", "cartflow");
                intent.putExtra("PAYMENT_ID", "0");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        }
        else if(id==R.id.action_purchser){
            if (session.isLoggedIn()) {
                Intent intent = new Intent(getApplicationContext(), PendingServicesActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            } else {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.putExtra("FROM_ACTIVITY", "PendingServicesActivity");
                intent.putExtra("WORKFOR", "simpleflow");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        }

        else if (id == R.id.action_gen_noti) {

            Intent intent = new Intent(getApplicationContext(), GeneralNotificationsActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        } else if (id == R.id.action_logout) {
            // Clears the login, city and cart sessions but stays on this screen; returning true
            // skips the superclass call.
            session.logoutUser();
            citysession.clearCitySession();
            cartsession.clearCartSession();
            return true;
        }
        else if(id==R.id.menu_cart){
            if (session.isLoggedIn()) {
                String paymentId = "0";
                Intent intent = new Intent(getApplicationContext(), CartActivity.class);
                intent.putExtra("PAYMENT_ID", paymentId);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            } else {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.putExtra("FROM_ACTIVITY", "CartActivity");
                intent.putExtra("WORKFOR", "cartflow");
                intent.putExtra("PAYMENT_ID", "0");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        }

        // Every other branch, including those that started an activity, still passes the item to
        // the superclass.
        return super.onOptionsItemSelected(item);
    }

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
            // Fragment entries replace the content of relativelayout_for_fragment and join the
            // back stack under "tag", so Back returns to the previous content.
            AstroFragment astrofragment = AstroFragment.newInstance("val1", "val2");
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.relativelayout_for_fragment, astrofragment, astrofragment.getTag()).addToBackStack("tag").commit();
        } else if (id == R.id.nav_numerology) {
            NumeroFragment numerofragment = NumeroFragment.newInstance("val1", "val2");
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.relativelayout_for_fragment, numerofragment, numerofragment.getTag()).addToBackStack("tag").commit();
        } else if (id == R.id.nav_vastu) {

            VastuFragment vastufragment = VastuFragment.newInstance("val1", "val2");
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.relativelayout_for_fragment, vastufragment, vastufragment.getTag()).addToBackStack("tag").commit();
        } else if (id == R.id.nav_exclusive) {

            ExclusiveFragment exclusivefragment = ExclusiveFragment.newInstance("val1", "val2");
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.relativelayout_for_fragment, exclusivefragment, exclusivefragment.getTag()).addToBackStack("tag").commit();
        } else if (id == R.id.nav_puja) {

            PujaFragment pujafragment = PujaFragment.newInstance("val1", "val2");
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.relativelayout_for_fragment, pujafragment, pujafragment.getTag()).addToBackStack("tag").commit();
        } else if (id == R.id.nav_festivals) {

            FestivalsFragment festivalsfragment = FestivalsFragment.newInstance("val1", "val2");
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.relativelayout_for_fragment, festivalsfragment, festivalsfragment.getTag()).addToBackStack("tag").commit();
        } else if (id == R.id.nav_panchang) {

            PanchangFragment panchangFragment = PanchangFragment.newInstance("val1", "val2");
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.relativelayout_for_fragment, panchangFragment, panchangFragment.getTag()).addToBackStack("tag").commit();
        } else if (id == R.id.nav_horo_free) {
                Intent intent = new Intent(getApplicationContext(), HoroFreeActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
        }else if (id == R.id.nav_video) {
            // Video and blogs share BlogListFragment and differ only by the first argument,
            // "video" or "post".
            BlogListFragment blogListFragment = BlogListFragment.newInstance("video","val2");
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.relativelayout_for_fragment, blogListFragment, blogListFragment.getTag()).addToBackStack("tag").commit();
        }else if (id == R.id.nav_blogs) {
            BlogListFragment blogListFragment = BlogListFragment.newInstance("post","val2");
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.relativelayout_for_fragment, blogListFragment, blogListFragment.getTag()).addToBackStack("tag").commit();


        } else if (id == R.id.nav_contact) {
            ContactFragment contactFragment = ContactFragment.newInstance("val1", "val2");
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.relativelayout_for_fragment, contactFragment, contactFragment.getTag()).addToBackStack("tag").commit();
        } else if (id == R.id.nav_policy) {
            Intent intent = new Intent(getApplicationContext(), PrivacyPolicyActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
        } else if (id == R.id.nav_terms) {
            Intent intent = new Intent(getApplicationContext(), TermsConditionsActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
        }

        // The drawer closes after any selection, matched or not, and true marks the item as
        // handled.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

}
