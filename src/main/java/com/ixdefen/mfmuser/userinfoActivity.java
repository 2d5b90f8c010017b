/*
 * Shows the logged-in user's saved entries, each with an id, name, gotra, place and date of birth,
 * fetched from the backend, and forwards the tapped entry to the next booking screen. onCreate
 * reads the session managers and the intent extras, then starts up to two POST requests through
 * getData: one for the cart count and one for the entry list. Each reply is stored in myJSON, and
 * onPostExecute routes it to showList or showList8 according to the request's con value. The
 * FROM_PAGE extra decides which set of extras is read on entry and passed on by the row click and
 * by newadd. showList8 writes to the cart badge that onCreateOptionsMenu creates, and the
 * remaining methods handle the toolbar menu and drawer navigation.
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
import android.widget.SimpleAdapter;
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

/**
 * Activity that is also the drawer's NavigationView listener, so onNavigationItemSelected below
 * receives the drawer clicks.
 */
public class userinfoActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener{

    /**
     * Count label inside the cart menu item's custom action view. It is assigned only in
     * onCreateOptionsMenu, and showList8 writes the cart count into it.
     */
    TextView tv;

    CitySessionManager citysession;

    CartSessionManager cartsession;

    /**
     * Session managers are created in onCreate before any use. citysession and cartsession are
     * read at startup and cleared again on logout.
     */
    WalletSessionManager walamtsession;

    /**
     * Booking context taken from the launching intent. Which of these fields get filled depends on
     * FROM_PAGE: the puja-only ones stay null for other pages but are still forwarded by the row
     * click.
     */
    public String cityid, cityname = "", uid, feaid, feaname, feaprice, fromPage;
    public String feadesc, tcftime, feappid, pundit_type;
    public String puja_date, puja_duration, fea_gen_price;
    /**
     * Rows shown in the list. showList appends one map per JSON object, so each map's keys are the
     * TAG_ constants below.
     */
    ArrayList<HashMap<String, String>> addrList;
    /**
     * Add-on list received as ADDON_LIST on the puja path. It is passed on unchanged to
     * AddressFindActivity and newgotroActivity, and it stays an empty list on other paths.
     */
    ArrayList<HashMap<String, String>> passList;
    SessionManager session;
    ListView list;
    /**
     * Request selector sent as the "con" form field. The only value set here is "get_u_gotras".
     */
    String con;
    String item_count = "0";
    /**
     * Raw body of the most recent reply. It is written in onPostExecute just before showList or
     * showList8 parses it on the UI thread, so one reply cannot overwrite another before it is
     * parsed.
     */
    String myJSON;

    /**
     * Keys inside each ADDON_LIST map that hold an add-on's time and price as numeric strings.
     */
    final String TAG_ADDONITEM_PRICE = "addon_item_price";
    final String TAG_ADDONITEM_TIME = "addon_item_time";

    /**
     * These keys serve both as the JSON field names read in showList and as the map keys
     * SimpleAdapter binds to the row views.
     */
    final String TAG_UG = "ug_id";
    final String TAG_PUNAME = "name";
    final String TAG_PUGOTRA = "gotra";
    final String TAG_PUPLACE = "place";
    final String TAG_PUDOB = "dob";


    /**
     * Order matters here: the cart-count request starts first, then the login state sets uid, and
     * the list request runs only for a logged-in user. The caller must supply FROM_PAGE, because
     * it is compared with equalsIgnoreCase without a null check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        list = (ListView) findViewById(R.id.listView);
        addrList = new ArrayList<HashMap<String, String>>();
        passList = new ArrayList<HashMap<String, String>>();
        uid = "";

        // The cart count is requested only when a cart session exists. It is keyed by the stored
        // cart session value and sends an empty uid.
        cartsession = new CartSessionManager(getApplicationContext());
        if(cartsession.isCartSession()) {
            Log.d("Data 1", "1");
            HashMap<String, String> cartdet = cartsession.getCartSessionDetails();
            String cstcartses = cartdet.get("cartSes");
            getData("updateCart_count", "", cstcartses);
        }

        citysession = new CitySessionManager(getApplicationContext());

        session = new SessionManager(getApplicationContext());
        // uid stays "" when no one is logged in. In that case the list request below is skipped as
        // well.
        if(session.isLoggedIn()) {
            HashMap<String, String> user = session.getUserDetails();
            uid = user.get("userId");
        }

        walamtsession = new WalletSessionManager(getApplicationContext());
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        View headerView = navigationView.getHeaderView(0);
        TextView walletVal = (TextView) headerView.findViewById(R.id.walletVal);
        // The drawer header shows the stored wallet balance only when one has been saved.
        // Otherwise the header keeps its layout text.
        if(walamtsession.isWalletSet()) {
            HashMap<String, String> walletAmt = walamtsession.getWalletDetails();
            String wal_amt = walletAmt.get("wal_amt");
            walletVal.setText("Karma Points Balance - " + wal_amt);
        }

        Intent intent = getIntent();
        // These four extras are read on every path. The puja and teleitem branches below add their
        // own extras.
        fromPage = intent.getStringExtra("FROM_PAGE");
        feaid = intent.getStringExtra("FEA_ID");
        feaname = intent.getStringExtra("FEA_NAME");
        feaprice = intent.getStringExtra("FEA_PRICE");
        feadesc = intent.getStringExtra("FEA_DESC");

        if(fromPage.equalsIgnoreCase("puja")) {

            feappid = intent.getStringExtra("FEA_PPID");
            fea_gen_price = intent.getStringExtra("FEA_NETPRICE");
            puja_duration = intent.getStringExtra("FEA_DUR");
            // The cast relies on the sender putting an ArrayList of String maps under ADDON_LIST.
            // A missing extra leaves passList null, and the loop below would then throw.
            passList = (ArrayList<HashMap<String, String>>)
                    intent.getSerializableExtra("ADDON_LIST");
            cityname = intent.getStringExtra("FEA_CITY");
            puja_date = intent.getStringExtra("FEA_DATE");
            pundit_type = intent.getStringExtra("PUNDIT_TYPE");

            Log.d("TP : ", pundit_type);

            // Totals start from the base duration and base price, then add each add-on's time and
            // price. For example, FEA_DUR "60" with add-ons of "15" and "30" gives 105. Any
            // non-numeric value throws NumberFormatException here.
            int net_duration = Integer.parseInt(puja_duration);
            float net_price = Float.parseFloat(fea_gen_price);

            for (int i = 0; i < passList.size(); i++) {
                HashMap<String,String> listInner1 = passList.get(i);
                net_duration += Integer.parseInt(listInner1.get(TAG_ADDONITEM_TIME));
                net_price += Float.parseFloat(listInner1.get(TAG_ADDONITEM_PRICE));
            }
        }
        else if(fromPage.equalsIgnoreCase("teleitem"))
        {
            tcftime = intent.getStringExtra("FEA_TELE_TIME");
        }

        // con is set to "get_u_gotras" before the call, and onPostExecute compares against that
        // same value to choose showList.
        if (session.isLoggedIn()) {
            con = "get_u_gotras";
            ConnectivityManager connec = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            // The request goes out only when the active network is connected or connecting. Otherwise
            // the user only sees a toast.
            if (connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isConnectedOrConnecting()) {
                getData(con, uid, "");
            }
            else
            {
                Toast.makeText(getApplicationContext(), "No Internet", Toast.LENGTH_LONG).show();
            }
        }
        else
        {
            Toast.makeText(getApplicationContext(), "Please login first", Toast.LENGTH_LONG).show();
        }

        // The toggle links the toolbar's hamburger icon to the drawer. syncState puts the icon in
        // the drawer's current open or closed state.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        // This looks up the same NavigationView as above and routes its item clicks to
        // onNavigationItemSelected.
        NavigationView navigationView1 = (NavigationView) findViewById(R.id.nav_view);
        navigationView1.setNavigationItemSelectedListener(this);
    }

    /**
     * Sends one form POST and hands the reply to a parser chosen by con. The task runs the network
     * call off the UI thread, and a progress dialog covers the wait. All three arguments are
     * passed through execute, and cstcartses is sent as cust_cart_ses, which is empty for the list
     * request.
     */
    private void getData(final String con, final String uid, final String cstcartses){
        class GetDataJSON extends AsyncTask<String, Void, String> {

            /**
             * The dialog is shown in onPreExecute and dismissed in onPostExecute. It is dismissed
             * even when the request failed.
             */
            private Dialog loadingDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                loadingDialog = ProgressDialog.show(userinfoActivity.this, "Please wait", "Loading...");

            }

            @Override
            protected String doInBackground(String... params) {
                // The params arrive in the order used by g.execute below: con, uid, cart session.
                String con = params[0];
                String userid = params[1];
                String cartses = params[2];

                // All three fields are always sent, and an unused one goes as an empty string, so
                // the backend tells the requests apart by "con" alone.
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                nameValuePairs.add(new BasicNameValuePair("con", con));
                nameValuePairs.add(new BasicNameValuePair("uid", userid));
                nameValuePairs.add(new BasicNameValuePair("cust_cart_ses", cartses));

                // result stays null if any of the caught exceptions occurs, and onPostExecute
                // treats that as "no reply".
                String result = null;
                try {

                    HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
                    // The https scheme is registered on port 443 with a single-connection manager,
                    // and the request goes through the second client built on that manager.
                    DefaultHttpClient client = new DefaultHttpClient();
                    SchemeRegistry registry = new SchemeRegistry();
                    SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
                    socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
                    registry.register(new Scheme("https", socketFactory, 443));
                    SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
                    DefaultHttpClient httpClient = new DefaultHttpClient(mgr, client.getParams());

                    // Set verifier
                    HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
                    HttpPost httpPost = new HttpPost("https://api.example/dev_area/astro_asso/main_site/scripts/qfinder_main_and.php");
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    // Basic authorization header: the CREDENTIALS bytes are Base64-encoded with
                    // NO_WRAP so the header value has no line breaks.
                    String base64EncodedCredentials = "Basic " + Base64.encodeToString(BackendAuth.CREDENTIALS.getBytes(), Base64.NO_WRAP);
                    httpPost.setHeader("Authorization", base64EncodedCredentials);

                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    InputStream is = entity.getContent();
                    // The body is decoded as UTF-8. The 8 is the reader's buffer size in
                    // characters; it does not limit the body length.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;

                    // Each line gets a "\n" back, so the result ends with a newline. The JSON
                    // parsers ignore that trailing whitespace.
                    while ((line = reader.readLine()) != null)
                    {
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

                // A successful call returns the whole body, even when the server answered with an
                // error status.
                return result;
            }

            @Override
            protected void onPostExecute(String result){
                // On a null result the method stops after dismissing the dialog, so the list and
                // badge keep their previous contents.
                myJSON=result;
                loadingDialog.dismiss();
                if (result == null) {
                    return;
                }

                // This reads the enclosing method's con parameter, which is the same value passed
                // as params[0].
                if(con.equalsIgnoreCase("get_u_gotras")) {
                    showList();
                }
                else if(con.equalsIgnoreCase("updateCart_count"))
                {
                    showList8();
                }
            }
        }
        // Each call creates and starts a new task. Two calls from onCreate can therefore be in
        // flight at once, each with its own progress dialog.
        GetDataJSON g = new GetDataJSON();
        g.execute(con, uid, cstcartses);
    }

    /**
     * Expects myJSON to be a JSON array of objects that each carry ug_id, name, gotra, place and
     * dob. Values are trimmed and appended to addrList, and then the adapter and click listener
     * are installed.
     */
    protected void showList(){
        try {
            // If any object lacks one of the five keys, getString throws. The catch below then
            // skips the adapter step, so nothing new is displayed even though earlier rows were
            // already added to addrList.
            JSONArray jsonArray = new JSONArray(myJSON);
            for(int i=0;i<jsonArray.length();i++){
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                String ug_id = jsonObj.getString(TAG_UG).trim();
                String name = jsonObj.getString(TAG_PUNAME).trim();
                String gotra = jsonObj.getString(TAG_PUGOTRA).trim();
                String place = jsonObj.getString(TAG_PUPLACE).trim();
                String dob = jsonObj.getString(TAG_PUDOB).trim();

                HashMap<String,String> map = new HashMap<String,String>();
                map.put(TAG_UG, ug_id);
                map.put(TAG_PUNAME, name);
                map.put(TAG_PUGOTRA, gotra);
                map.put(TAG_PUPLACE, place);
                map.put(TAG_PUDOB, dob);
                // addrList is never cleared here, so another call would append duplicates of rows
                // already present.
                addrList.add(map);

            }

            // The from/to arrays pair up by position: ug_id goes to R.id.ug_id, name to R.id.name,
            // gotra to R.id.gotro, place to R.id.place and dob to R.id.dob.
            ListAdapter adapter = new SimpleAdapter(getApplicationContext(), addrList, R.layout.gotro_list, new String[]{TAG_UG,  TAG_PUNAME, TAG_PUGOTRA, TAG_PUPLACE, TAG_PUDOB}, new int[]{R.id.ug_id, R.id.name, R.id.gotro, R.id.place, R.id.dob});

            list.setAdapter(adapter);

            // The click handler reads the values back from the tapped row's text views instead of
            // from addrList. Renaming those view ids in gotro_list would break it.
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> arg0, View view, int i, long l) {

                    TextView tv;
                    String ugid, ugname, ugplace, uggotro, ugdob;

                    tv = (TextView)view.findViewById(R.id.ug_id);
                    ugid = tv.getText().toString();
                    tv = (TextView)view.findViewById(R.id.name);
                    ugname = tv.getText().toString();
                    tv = (TextView)view.findViewById(R.id.gotro);
                    uggotro = tv.getText().toString();
                    tv = (TextView)view.findViewById(R.id.place);
                    ugplace = tv.getText().toString();
                    tv = (TextView)view.findViewById(R.id.dob);
                    ugdob = tv.getText().toString();

                    // A teleitem booking goes to ContactDetActivity with the tele time. Every
                    // other FROM_PAGE value, puja included, goes to AddressFindActivity with the
                    // puja fields, which are null for non-puja pages.
                    if(fromPage.equalsIgnoreCase("teleitem")) {
                        Intent intent = new Intent(getApplicationContext(), ContactDetActivity.class);
                        intent.putExtra("FEA_ID", feaid);
                        intent.putExtra("FEA_NAME", feaname);
                        intent.putExtra("FEA_PRICE", feaprice);
                        intent.putExtra("FEA_TELE_TIME", tcftime);
                        intent.putExtra("FEA_DESC", feadesc);
                        intent.putExtra("FEA_UGID", ugid);
                        intent.putExtra("FEA_UGNAME", ugname);
                        intent.putExtra("FEA_UGGOTRO", uggotro);
                        intent.putExtra("FEA_UGPLACE", ugplace);
                        intent.putExtra("FEA_UGDOB", ugdob);
                        intent.putExtra("FROM_PAGE", fromPage);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in,
                                R.anim.slide_out);
                    }
                    else
                    {
                        Intent intent = new Intent(getApplicationContext(), AddressFindActivity.class);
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
                        intent.putExtra("FEA_UGID", ugid);
                        intent.putExtra("FEA_UGNAME", ugname);
                        intent.putExtra("FEA_UGGOTRO", uggotro);
                        intent.putExtra("FEA_UGPLACE", ugplace);
                        intent.putExtra("FEA_UGDOB", ugdob);
                        intent.putExtra("FROM_PAGE", fromPage);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in,
                                R.anim.slide_out);
                    }

                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects an object with an "item_count" string holding an integer. A non-integer value leaves
     * the badge as it was.
     */
    protected void showList8() {
        Log.d("Count Item", myJSON);
        try{
            JSONObject jsonObject=new JSONObject(myJSON);
            item_count = jsonObject.getString("item_count").trim();
            // A count above 9 is shown as is in 10sp, so that two digits fit. Smaller counts get a
            // leading space and 12sp. For example, "12" shows as "12", and "3" shows as " 3".
            if(Integer.parseInt(item_count) > 9) {
                tv.setText(item_count);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            }
            else
            {
                tv.setText(" " +item_count);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens newgotroActivity with the same booking context this screen received, so that screen
     * can continue the same flow. A logged-out user is sent to MainActivity instead.
     */
    public void newadd(View v)
    {
        if(session.isLoggedIn()) {
            Intent intent = new Intent(getApplicationContext(), newgotroActivity.class);

            intent.putExtra("FEA_ID", feaid);
            intent.putExtra("FEA_NAME", feaname);
            intent.putExtra("FEA_PRICE", feaprice);
            intent.putExtra("FEA_DESC", feadesc);
            intent.putExtra("FROM_PAGE", fromPage);
            // These extras match the ones onCreate reads for each FROM_PAGE value, so the next
            // screen gets the same set.
            if (fromPage.equalsIgnoreCase("puja")) {
                intent.putExtra("FEA_PPID", feappid);
                intent.putExtra("FEA_NETPRICE", fea_gen_price);
                intent.putExtra("FEA_DUR", puja_duration);
                intent.putExtra("ADDON_LIST", passList);
                intent.putExtra("FEA_CITY", cityname);
                intent.putExtra("FEA_DATE", puja_date);
                intent.putExtra("PUNDIT_TYPE", pundit_type);
            } else if (fromPage.equalsIgnoreCase("teleitem")) {
                intent.putExtra("FEA_TELE_TIME", tcftime);
            }

            startActivity(intent);
            overridePendingTransition(R.anim.slide_in,
                    R.anim.slide_out);
        }
        else
        {
            Toast.makeText(this, "Please login your account", Toast.LENGTH_SHORT).show();

            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.back_slide_in,
                    R.anim.back_slide_out);
        }
    }

    /**
     * Inflates the main menu and replaces the cart item with a custom layout that holds the count
     * label.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);

        final MenuItem item = menu.findItem(R.id.menu_cart);
        MenuItemCompat.setActionView(item,
                R.layout.feed_update_count);
        RelativeLayout notifCount = (RelativeLayout) MenuItemCompat
                .getActionView(item);
        // A custom action view does not trigger onOptionsItemSelected on its own, so its click is
        // forwarded by hand. The menu_cart branch then handles it.
        notifCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(item);
            }
        });
        // This is the only place tv is set, and showList8 writes to it.
        tv = (TextView)notifCount.findViewById(R.id.actionbar_notifcation_textview);

        return true;
    }

    /**
     * The logout item is shown only while a user is logged in. Android calls this before the menu
     * is displayed.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem register = menu.findItem(R.id.action_logout);
        if(session.isLoggedIn())
        {
            register.setVisible(true);
        }
        else
        {
            register.setVisible(false);
        }
        return true;
    }

    /**
     * Each branch starts an activity with the forward slide animation. Account, cart and
     * pending-services require login, and without it they open LoginActivity with FROM_ACTIVITY
     * and WORKFOR to name the target and flow.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;

        int id = item.getItemId();

        if (id == R.id.action_live) {
            intent = new Intent(getApplicationContext(), LiveNowListActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in,
                    R.anim.slide_out);
        }

        else if (id == R.id.action_account) {
            if (session.isLoggedIn()) {
                intent = new Intent(getApplicationContext(), AccountActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in,
                        R.anim.slide_out);
            } else {
                intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.putExtra("FROM_ACTIVITY", "AccountActivity");
                intent.putExtra("WORKFOR", "simpleflow");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in,
                        R.anim.slide_out);
            }
        }

        else if (id == R.id.action_cart) {
            if (session.isLoggedIn()) {
                // PAYMENT_ID "0" is passed both when opening the cart directly and when routing
                // through login.
                String paymentId = "0";
                intent = new Intent(getApplicationContext(), CartActivity.class);
                intent.putExtra("PAYMENT_ID", paymentId);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in,
                        R.anim.slide_out);
            } else {
                intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.putExtra("FROM_ACTIVITY", "CartActivity");
                intent.putExtra("WORKFOR", "cartflow");
                intent.putExtra("PAYMENT_ID", "0");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in,
                        R.anim.slide_out);
            }
        }

        else if (id == R.id.action_purchser) {
            if (session.isLoggedIn()) {
                intent = new Intent(getApplicationContext(), PendingServicesActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in,
                        R.anim.slide_out);
            } else {
                intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.putExtra("FROM_ACTIVITY", "PendingServicesActivity");
                intent.putExtra("WORKFOR", "simpleflow");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in,
                        R.anim.slide_out);
            }
        }

        else if (id == R.id.action_gen_noti) {
            intent = new Intent(getApplicationContext(), GeneralNotificationsActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in,
                    R.anim.slide_out);
        }

        else if (id == R.id.action_logout) {
            // Clears the user, city and cart sessions and returns to the home screen. It returns before
            // the super call.
            session.logoutUser();
            citysession.clearCitySession();
            cartsession.clearCartSession();
            return true;
        }
        else if (id == R.id.menu_cart) {
            if (session.isLoggedIn()) {
                String paymentId = "0";
                intent = new Intent(getApplicationContext(), CartActivity.class);
                intent.putExtra("PAYMENT_ID", paymentId);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in,
                        R.anim.slide_out);
            } else {
                intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.putExtra("FROM_ACTIVITY", "CartActivity");
                intent.putExtra("WORKFOR", "cartflow");
                intent.putExtra("PAYMENT_ID", "0");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in,
                        R.anim.slide_out);
            }
        }


        // Every branch except logout falls through to the superclass, which returns false for
        // these unknown ids.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Activity items start a new screen. Content items replace the fragment in
     * relativelayout_for_fragment and push the change onto the back stack as "tag", so Back
     * restores the previous content. getTag() on a fragment that was never added is null, so the
     * fragments are added without a tag.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        Intent intent;
        int id = item.getItemId();

        if (id == R.id.nav_live) {
            intent = new Intent(getApplicationContext(), LiveNowListActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in,
                    R.anim.slide_out);
        }


        else if (id == R.id.nav_home) {
            intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.back_slide_in,
                    R.anim.back_slide_out);
        }

        else if (id == R.id.nav_about) {
            intent = new Intent(getApplicationContext(), AboutActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.back_slide_in,
                    R.anim.back_slide_out);
        }

        else if (id == R.id.nav_astrology) {
            AstroFragment astrofragment = AstroFragment.newInstance("val1", "val2");
            FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction()
                    .replace(R.id.relativelayout_for_fragment, astrofragment, astrofragment.getTag())
                    .addToBackStack("tag").commit();
        }
        else if (id == R.id.nav_numerology) {
            NumeroFragment numerofragment = NumeroFragment.newInstance("val1", "val2");
            FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction()
                    .replace(R.id.relativelayout_for_fragment, numerofragment, numerofragment.getTag())
                    .addToBackStack("tag").commit();
        }
        else if (id == R.id.nav_vastu) {
            VastuFragment vastufragment = VastuFragment.newInstance("val1", "val2");
            FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction()
                    .replace(R.id.relativelayout_for_fragment, vastufragment, vastufragment.getTag())
                    .addToBackStack("tag").commit();
        }

        else if (id == R.id.nav_exclusive) {
            ExclusiveFragment exclusivefragment = ExclusiveFragment.newInstance("val1", "val2");
            FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction()
                    .replace(R.id.relativelayout_for_fragment, exclusivefragment, exclusivefragment.getTag())
                    .addToBackStack("tag").commit();
        }

        else if (id == R.id.nav_puja) {
            PujaFragment pujafragment = PujaFragment.newInstance("val1", "val2");
            FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction()
                    .replace(R.id.relativelayout_for_fragment, pujafragment, pujafragment.getTag())
                    .addToBackStack("tag").commit();
        }

        else if (id == R.id.nav_festivals) {
            FestivalsFragment festivalsfragment = FestivalsFragment.newInstance("val1", "val2");
            FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction()
                    .replace(R.id.relativelayout_for_fragment, festivalsfragment, festivalsfragment.getTag())
                    .addToBackStack("tag").commit();
        }

        else if (id == R.id.nav_panchang) {
            PanchangFragment panchangFragment = PanchangFragment.newInstance("val1", "val2");
            FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction()
                    .replace(R.id.relativelayout_for_fragment, panchangFragment, panchangFragment.getTag())
                    .addToBackStack("tag").commit();
        }

        else if (id == R.id.nav_horo_free) {
            intent = new Intent(getApplicationContext(), HoroFreeActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.back_slide_in,
                    R.anim.back_slide_out);
        }
        else if (id == R.id.nav_video) {
            // The video and blog items both use BlogListFragment and differ only in the first
            // argument, "video" or "post".
            BlogListFragment blogListFragment = BlogListFragment.newInstance("video", "val2");
            FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction()
                    .replace(R.id.relativelayout_for_fragment, blogListFragment, blogListFragment.getTag())
                    .addToBackStack("tag").commit();
        }
        else if (id == R.id.nav_blogs) {
            BlogListFragment blogListFragment = BlogListFragment.newInstance("post", "val2");
            FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction()
                    .replace(R.id.relativelayout_for_fragment, blogListFragment, blogListFragment.getTag())
                    .addToBackStack("tag").commit();
        }
        else if (id == R.id.nav_contact) {
            ContactFragment contactFragment = ContactFragment.newInstance("val1", "val2");
            FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction()
                    .replace(R.id.relativelayout_for_fragment, contactFragment, contactFragment.getTag())
                    .addToBackStack("tag").commit();
        }

        else if (id == R.id.nav_policy) {
            intent = new Intent(getApplicationContext(), PrivacyPolicyActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.back_slide_in,
                    R.anim.back_slide_out);
        }

        else if (id == R.id.nav_terms) {
            intent = new Intent(getApplicationContext(), TermsConditionsActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.back_slide_in,
                    R.anim.back_slide_out);
        }

        // The drawer closes after any item, including an unrecognised one, and returning true
        // marks the item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
