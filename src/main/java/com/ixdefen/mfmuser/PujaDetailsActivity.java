/*
 * Shows one puja's details fetched from the server, lets the user pick addon items, and sends the
 * Book Now tap to the next screen for the package's booking type. onCreate reads the puja identity
 * from the launching Intent and starts background POST requests through getData. Each reply is
 * stored in myJSON and passed, by its request type, to one showList handler on the main thread.
 * showList fills the views, prices the package with tax and builds the addon list; tapping an
 * addon opens a spinner dialog whose choices are kept in passList, and Save recomputes the shown
 * totals from netdur and netprice. booknow reads the package fields that showList stored, and the
 * options menu and drawer lead to other screens and fragments.
 */
package com.ixdefen.mfmuser;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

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
 * Implements the drawer's item listener so that onNavigationItemSelected handles drawer taps;
 * onCreate registers this instance on the NavigationView.
 */
public class PujaDetailsActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Session helpers built in onCreate from the application context. cartsession also decides
     * whether the cart count is requested, and the add-to-cart replies rewrite it.
     */
    CartSessionManager cartsession;
    WalletSessionManager walamtsession;
    SessionManager session;
    CitySessionManager citysession;
    /**
     * Puja identity from the launching Intent extras FEA_ID, FEA_PPID, FEA_NAME, FEA_PRICE and
     * FEA_DESC, which booknow forwards unchanged. uid is the logged-in user's id, or "" when no
     * user is logged in.
     */
    public String uid,feaid,feappid,feadesc,feaname,feaprice;
    /**
     * con is the request type sent as the con form field. puja_duration is the package time in
     * minutes taken from showList. cstcartses is the stored cart session id, and it stays null
     * when no cart session exists.
     */
    String con,puja_duration,cstcartses;
    ListView list;
    TextView fixedpuja_date,details,price,netprice,duration,netdur,no_views,smldesc,disclaimer;
    ImageView imgview;
    Spinner spinner;
    /**
     * Both lists start empty. Only the addon dialog's spinner and its Close button change them.
     */
    ArrayList<HashMap<String, String>> passList,passList1;
    /**
     * Scratch map, replaced by a new one each time an item entry is copied into passList or
     * passList1.
     */
    HashMap<String, String> map2;
    /**
     * myJSON holds the last reply text. Several requests can be in flight, but each onPostExecute
     * stores its own reply and calls its handler in the same main-thread step, so every handler
     * reads the reply it was dispatched for. puja_speci is the FEA_SPECI extra set in booknow.
     */
    String myJSON,puja_speci;
    /**
     * puja_date is the fixed package date rewritten with '/' separators, or "" for an undated
     * package, and the booking routes branch on whether it is empty. adon_id and adonitid hold the
     * addon and item id of the last spinner selection, and adonitname holds its label.
     */
    public String adonitname,adonitid,adon_id,puja_date="",subfea,prditem,prdtype,ftpuja_date,vidid = null,
            fnuid,group_puja;
    /**
     * gst_val is the tax amount added to the package price. gst_per is the percentage, taken from
     * the site variable or from a package's tax_per.
     */
    public float gst_val;
    public String gst_per;
    Button booknowbtn;

    private LinearLayout smldesc_layout;
    /**
     * Package price as text. After showList it holds the taxed total that booknow sends as
     * FEA_NETPRICE. It stays null when the puja has no packages.
     */
    String fea_gen_price;

    public textCapitalized txtCpital;
    /**
     * Cart count badge inside the menu's action view. onCreateOptionsMenu sets it and showList8
     * writes the count into it.
     */
    TextView tv;
    String item_count = "0";

    /**
     * addonList has one map per addon group, used for the list rows. addonItemList has one flat
     * map per item across all groups, tagged with its group's id and name so the dialog can filter
     * it.
     */
    ArrayList addonList;
    ArrayList<HashMap<String, String>> addonItemList;

    /**
     * Maps a spinner position to "addonId:itemId". Position 0 is the placeholder entry
     * "addonId:0". The map is rebuilt each time an addon row is tapped.
     */
    HashMap<Integer, String> spinnerMap;


    TextView prdname;

    /**
     * Package flags from showList that booknow uses to pick the booking route. When there are
     * several packages, the last one in puja_pack sets them.
     */
    String is_offline,package_status,online_type,pserv;

    /**
     * Map keys shared by the parsed addon maps, the list adapter and the ADDON_LIST extra.
     * TAG_NO_ADDONITEM has the same text as the "no_addon_item" literal that showList uses
     * directly.
     */
    final String TAG_NO_ADDONITEM = "no_addon_item";
    final String TAG_ADDON_ID = "addon_id";
    final String TAG_ADDONITEM_ID = "addonitem_id";
    final String TAG_ADDON_NAME = "addon_name";

    final String TAG_ADDONITEM_NAME = "addon_item_name";
    final String TAG_ADDONITEM_PRICE = "addon_item_price";
    final String TAG_ADDONITEM_TIME = "addon_item_time";
    final String TAG_ADDONITEM_QTY = "addon_item_qty";


    /**
     * Scratch values for the addon group and item that showList is currently parsing.
     */
    String addonName, addonId, addonItemname, addonItemid, addonItemprice, addonItemtime, addonItemqty;

    public ImageLoader imageLoader;


    /**
     * Sets up views, sessions and the drawer, then starts the requests in this order: the cart
     * count (only when a cart session exists), then, when online, the site tax variable and the
     * puja details. Each getData call shows its own progress dialog until its reply arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puja_details);
        android.support.v7.widget.Toolbar toolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        booknowbtn = (Button) findViewById(R.id.bookbutton);
        smldesc_layout = (LinearLayout) findViewById(R.id.smldesc_layout);
        fixedpuja_date = (TextView) findViewById(R.id.fixedpuja_date);
        addonList = new ArrayList();
        addonItemList = new ArrayList();
        passList = new ArrayList<HashMap<String, String>>();
        passList1 = new ArrayList<HashMap<String, String>>();

        list = (ListView) findViewById(R.id.listView);

        // An empty uid is what the server receives when no user is logged in. It is overwritten
        // below for a logged-in user.
        uid="";

        cartsession = new CartSessionManager(getApplicationContext());

        // Without a stored cart session there is no count to fetch, so the badge keeps its layout
        // text.
        if(cartsession.isCartSession()){

            Log.d("Data 1","1");

            HashMap<String, String> ins = cartsession.getCartSessionDetails();
            cstcartses = ins.get("cartSes");
            Log.d("Default Cart Session :", cstcartses);

            // Only the request type and the cart session fields carry values; the other form
            // fields are sent empty.
            getData("updateCart_count","","","","","","","",cstcartses,"");

        }


        citysession = new CitySessionManager(getApplicationContext());

        session = new SessionManager(getApplicationContext());


        // booknow checks the session again itself and does not rely on uid.
        if (session.isLoggedIn()) {
            HashMap<String, String> user = session.getUserDetails();
            uid = user.get("userId");

        }

        walamtsession = new WalletSessionManager(getApplicationContext());

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);

        View headerView = navigationView.getHeaderView(0);

        TextView walletVal = (TextView) headerView.findViewById(R.id.walletVal);

        // The header shows the balance only when a wallet value is stored; otherwise the view
        // keeps its layout text.
        if (walamtsession.isWalletSet()) {

            HashMap<String, String> walletAmt = walamtsession.getWalletDetails();

            walletVal.setText("Karma Points Balance - "+walletAmt.get("wal_amt"));
        }

        Intent intent = getIntent();

        // These extras come from the launching screen, and booknow passes them on to the next
        // screen.
        feaid = intent.getStringExtra("FEA_ID");
        feappid = intent.getStringExtra("FEA_PPID");
        feaname = intent.getStringExtra("FEA_NAME");
        feaprice = intent.getStringExtra("FEA_PRICE");
        feadesc = intent.getStringExtra("FEA_DESC");

        Log.d("Feaid : ", feaid);
        Log.d("FeaPPid : ", feappid);
        Log.d("FeaName : ", feaname);
        Log.d("FeaPrice : ", feaprice);
        Log.d("FeaDetails : ", feadesc);

        prdname = (TextView) findViewById(R.id.product_name);
        prdname.setText(txtCpital.changeCapitalized(feaname));

        no_views = (TextView) findViewById(R.id.no_views);
        duration = (TextView) findViewById(R.id.duration);
        netdur = (TextView) findViewById(R.id.netdur);
        details = (TextView) findViewById(R.id.details);
        smldesc = (TextView) findViewById(R.id.smldesc);
        disclaimer = (TextView) findViewById(R.id.disclaimer);
        price = (TextView) findViewById(R.id.price);
        netprice = (TextView) findViewById(R.id.netprice);

        imageLoader = new ImageLoader(this);
        imgview = (ImageView) findViewById(R.id.feaimg);


        // Initial form values for the details request. booknow later reuses the same fields for
        // the cart request.
        con = "puja_det";
        subfea = "";
        fnuid = "";
        prditem = "";
        prdtype = "";

        // An active network that is still connecting counts as online. When offline, no request is made and the price and addon views stay
        // empty.
        ConnectivityManager connec = (ConnectivityManager) getBaseContext().getSystemService(getBaseContext().CONNECTIVITY_SERVICE);

        // Check for network connections

        if (connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isConnectedOrConnecting()) {

            // Asks for the site-wide tax percentage, which is sent in the temp field; showList5
            // stores it in gst_per. A package's non-empty tax_per replaces it when showList prices
            // the package.
            getData("site_user_var","","","","","","","","","gst_per");

            // Details request keyed by the puja name and id plus the user id. showList fills the
            // screen from its reply.
            getData(con, feaname, feaid, uid, subfea, fnuid, prditem, prdtype, "","");


        } else {

            Toast.makeText(getApplicationContext(), "No Internet", Toast.LENGTH_LONG).show();
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Links the drawer to the toolbar's menu icon. syncState below makes the icon match
        // whether the drawer is currently open or closed.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawer.setDrawerListener(toggle);

        toggle.syncState();

        navigationView.setNavigationItemSelectedListener(this);

    }

    /**
     * Posts one form request on a background thread and routes the reply by con1. The parameters
     * are sent, in this order, as the form fields con, fea_name, puja_id, uid, subfea, fn_u_id,
     * item, type, cust_cart_ses and temp. Callers pass "" for any field a request does not use.
     */
    private void getData(final String con1, String fn, String feaid1, String uid1, String subfea1, String fnuid1, String prditem1, String prdtype1, String cstcartses1, String gstper1) {


        // Local task class. onPostExecute reads con1 from the enclosing call to pick the handler.
        class GetDataJSON extends AsyncTask<String, Void, String> {
            private Dialog loadingDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Covers the screen with a progress dialog while the request runs. onPostExecute
                // dismisses it even when the request failed.
                loadingDialog = ProgressDialog.show(PujaDetailsActivity.this, "Please wait", "Loading...");
            }

            /**
             * Runs off the main thread and returns the whole body text, or null on failure.
             */
            @Override
            protected String doInBackground(String... params) {


                // Reads the ten values back by position, in the order that execute passed them
                // below.
                String con1 = params[0];
                String fn = params[1];
                String feaid1 = params[2];
                String uid1 = params[3];
                String subfea1 = params[4];
                String fnuid1 = params[5];
                String prditem1 = params[6];
                String prdtype1 = params[7];
                String cstcartses1 = params[8];
                String gstper1 = params[9];

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("con", con1));
                nameValuePairs.add(new BasicNameValuePair("fea_name", fn));
                nameValuePairs.add(new BasicNameValuePair("puja_id", feaid1));
                nameValuePairs.add(new BasicNameValuePair("uid", uid1));
                nameValuePairs.add(new BasicNameValuePair("subfea", subfea1));
                nameValuePairs.add(new BasicNameValuePair("fn_u_id", fnuid1));
                nameValuePairs.add(new BasicNameValuePair("item", prditem1));
                nameValuePairs.add(new BasicNameValuePair("type", prdtype1));
                nameValuePairs.add(new BasicNameValuePair("cust_cart_ses", cstcartses1));
                nameValuePairs.add(new BasicNameValuePair("temp", gstper1));

                String result = null;
                InputStream is = null;
                StringBuilder sb = null;

                try {
                    HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

                    DefaultHttpClient client = new DefaultHttpClient();

                    // The client is built on a registry that has only the https scheme on port
                    // 443, with the browser-compatible hostname verifier set on its socket
                    // factory.
                    SchemeRegistry registry = new SchemeRegistry();
                    SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
                    socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
                    registry.register(new Scheme("https", socketFactory, 443));
                    SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
                    DefaultHttpClient httpClient = new DefaultHttpClient(mgr, client.getParams());
                    HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

                    HttpPost httpPost = new HttpPost("https://www.service-host.example/dev_area/astro_asso/main_site/scripts/qfinder_main_and.php");
                    // The fields go out as a URL-encoded form body.
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    // Basic authentication header: the BackendAuth.CREDENTIALS text Base64-encoded
                    // with NO_WRAP, so the header value stays on one line.
                    String base64EncodedCredentials =
                            "Basic " + Base64.encodeToString(BackendAuth.CREDENTIALS.getBytes(), Base64.NO_WRAP);

                    httpPost.setHeader("Authorization", base64EncodedCredentials);

                    // The status code is not checked, so whatever body comes back is read and
                    // passed on to the handler.
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    is = entity.getContent();


                    // Reads the body as UTF-8 line by line and appends "\n" to each line.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                    sb = new StringBuilder();
                    String line;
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

                // The reply is stored before the null check, so a failed request leaves myJSON
                // null.
                myJSON = result;
                loadingDialog.dismiss();
                // When there is no reply, no handler runs and the views keep their previous state.
                if (result == null) {
                    return;
                }
                Log.e("json_output", result);
                // Request types are matched ignoring case. A type not listed here gets no handling
                // once its dialog closes.
                if (con1.equalsIgnoreCase("puja_det")){

                    showList();

                } else if (con1.equalsIgnoreCase("add2c_item")){

                    showList2();

                } else if (con1.equalsIgnoreCase("updateCart_count")){

                    showList8();

                } else if (con1.equalsIgnoreCase("add2c_item_spcl")){

                    showList9();

                } else if (con1.equalsIgnoreCase("site_user_var")) {

                    showList5();

                }


            }

        }

        // A new task is created for each call, since an AsyncTask instance can run only once.
        GetDataJSON g = new GetDataJSON();
        g.execute(con1, fn, feaid1, uid1, subfea1, fnuid1, prditem1, prdtype1, cstcartses1, gstper1);
    }

    /**
     * Stores the site tax percentage from the uvar1 key, trimmed. An absent or null uvar1 gives
     * "". A reply that is not a JSON object is only logged, and gst_per is left unchanged.
     */
    protected void showList5() {

        try {

            if(myJSON!=null){

            JSONObject jsonObj = new JSONObject(myJSON);

            if(jsonObj.isNull("uvar1")){

                gst_per = "";

            } else {

                gst_per = jsonObj.getString("uvar1").trim();

            }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Parses the puja details reply: the text fields, one or more packages, and each package's
     * addon groups with their items. The fields from puja_pack are overwritten for each package,
     * so with several packages the last one sets the price, duration, flags, tax and Book Now
     * visibility. Any missing required key throws JSONException, which is only logged. Parsing
     * stops at that point and the later views stay unset.
     */
    protected void showList() {

        try {

            JSONObject jsonObj = new JSONObject(myJSON);

            // no_view is a top-level key, while the puja itself sits under the object key "0".
            String no_view = jsonObj.getString("no_view").trim();
            JSONObject jsobj1 = jsonObj.getJSONObject("0");
            // The value is not kept, but the call still requires the key, so a reply without
            // puja_name stops parsing here.
            jsobj1.getString("puja_name").trim();
            String fea_desc = jsobj1.getString("puja_desc").trim();
            String fea_smld = jsobj1.getString("modern").trim();
            String fea_disclm = jsobj1.getString("disclaimer").trim();
            String fea_img = jsobj1.getString("puja_img").trim();

            JSONArray jsonArr = jsobj1.getJSONArray("puja_pack");
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject c = jsonArr.getJSONObject(i);

                fea_gen_price = c.getString("package_price").trim();
                puja_duration = c.getString("time").trim();
                group_puja = c.getString("group").trim();
                package_status = c.getString("package_status").trim();
                online_type = c.getString("online_type").trim();
                is_offline = c.getString("is_offline").trim();
                pserv = c.getString("pserv").trim();

                // A null or empty tax_per keeps the current gst_per, which comes from the site
                // variable or an earlier package.
                if(c.isNull("tax_per")){

                } else if (c.getString("tax_per").isEmpty()){

                } else {
                    gst_per = c.getString("tax_per").trim();
                }

                // The date line is hidden when fixed_date is null or empty, and puja_date then
                // stays "" for booknow.
                if(c.isNull("fixed_date")){

                    fixedpuja_date.setVisibility(View.GONE);

                } else {

                    ftpuja_date = c.getString("fixed_date").trim();

                    if(ftpuja_date.isEmpty()){

                        fixedpuja_date.setVisibility(View.GONE);

                    } else {

                        fixedpuja_date.setVisibility(View.VISIBLE);

                        // A closed package still shows the line, with a notice in place of the
                        // date, and leaves puja_date as it was.
                        if(package_status.equalsIgnoreCase("false")){

                            fixedpuja_date.setText("Booking Closed, Next puja date will be announced soon");

                        } else {

                            // Only the part before the first space is used; it is split on '-' and
                            // joined with '/', so "A-B-C rest" gives "A/B/C". That part needs at
                            // least three '-'-separated pieces. The label itself shows the full
                            // raw text.
                            String[] nwpst = ftpuja_date.split(" ");

                            String newpuja_date=nwpst[0];

                            String[] nwpujdt_arr = newpuja_date.split("-");

                            puja_date = nwpujdt_arr[0] + "/" +nwpujdt_arr[1] + "/" + nwpujdt_arr[2];

                            fixedpuja_date.setText("Date : " + ftpuja_date);

                        }

                    }

                }

                // Book Now is hidden only when package_status is the text "false", in any letter
                // case.
                if(package_status.equalsIgnoreCase("false")){


                    booknowbtn.setVisibility(View.GONE);

                }else {

                    booknowbtn.setVisibility(View.VISIBLE);

                }

                // Each addon group becomes one row map in addonList, and each of its items becomes
                // a flat map in addonItemList that carries the group id and name.
                JSONArray jsArr1 = c.getJSONArray("addons");

                for (int j = 0; j < jsArr1.length(); j++) {
                    JSONObject c1 = jsArr1.getJSONObject(j);

                    addonId = c1.getString("id").trim();
                    // A group row starts with no item chosen. The dialog's Save fills the row's
                    // item id view later.
                    addonItemid = "";
                    addonName = c1.getString("item_name").trim();

                    HashMap<String, String> map = new HashMap<>();

                    map.put(TAG_ADDON_ID, addonId);
                    map.put(TAG_ADDONITEM_ID, addonItemid);
                    map.put(TAG_ADDON_NAME, addonName);

                    JSONArray jsArr2 = c1.getJSONArray("items");

                    int k;
                    for (k = 0; k < jsArr2.length(); k++) {
                        JSONObject c2 = jsArr2.getJSONObject(k);

                        addonItemid = c2.getString("id").trim();
                        addonItemname = c2.getString("item_name").trim();
                        addonItemtime = c2.getString("time").trim();
                        // The item price that is shown and summed is the pricetax field, so Save
                        // adds item prices to the total with no further tax.
                        addonItemprice = c2.getString("pricetax").trim();
                        addonItemqty = c2.getString("item_quantity").trim();

                        HashMap<String, String> map1 = new HashMap<>();

                        map1.put(TAG_ADDON_ID, addonId);
                        map1.put(TAG_ADDONITEM_ID, addonItemid);
                        map1.put(TAG_ADDON_NAME, addonName);

                        map1.put(TAG_ADDONITEM_NAME, addonItemname);
                        map1.put(TAG_ADDONITEM_TIME, addonItemtime);
                        map1.put(TAG_ADDONITEM_PRICE, addonItemprice);
                        map1.put(TAG_ADDONITEM_QTY, addonItemqty);

                        addonItemList.add(map1);

                    }

                    // After the loop, k equals the group's item count, for example 3 for three
                    // items. The dialog uses it to size its spinner array.
                    map.put("no_addon_item", String.valueOf(k));
                    addonList.add(map);

                }

            }

            // initialising views with fetched data from json array

            no_views.setText(no_view + " views");


            // duration shows the base package time, while netdur keeps the bare number that Save
            // adds the addon times to.
            duration.setText("Duration : " + puja_duration + " mins");
            netdur.setText(puja_duration);
            Log.d("Puja Details ",fea_desc);
            // From API 24 the overload with flags is used, and older versions take the
            // two-argument form. Both pass UlTagHandler for tags that Html.fromHtml does not
            // handle itself.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                details.setText(Html.fromHtml(fea_desc, Html.FROM_HTML_MODE_LEGACY, null, new UlTagHandler()));
            }
            else{
                details.setText(Html.fromHtml(fea_desc, null, new UlTagHandler()));
            }


            // The section is hidden only for a JSON null modern value; a missing key has already
            // stopped parsing at the getString above.
            if(jsobj1.isNull("modern")){

                smldesc_layout.setVisibility(View.GONE);

            } else {

                smldesc_layout.setVisibility(View.VISIBLE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    smldesc.setText(Html.fromHtml(fea_smld, Html.FROM_HTML_MODE_LEGACY, null, new UlTagHandler()));
                }
                else{
                    smldesc.setText(Html.fromHtml(fea_smld, null, new UlTagHandler()));
                }

            }

            // A null disclaimer leaves the view with its layout text.
            if(!jsobj1.isNull("disclaimer")){

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    disclaimer.setText(Html.fromHtml(fea_disclm, Html.FROM_HTML_MODE_LEGACY, null, new UlTagHandler()));
                }
                else{
                    disclaimer.setText(Html.fromHtml(fea_disclm, null, new UlTagHandler()));
                }

            }

            // Only the exact text "0.00" counts as free. It skips tax, and netprice keeps "0.00",
            // which the addon totals read as zero. A puja without packages has no price (null):
            // none is shown, and Book Now stays hidden.
            if("0.00".equalsIgnoreCase(fea_gen_price)){

                price.setText("FREE");

            } else if (fea_gen_price != null) {

                // Tax is a percentage of the base package price, rounded up to a whole unit before
                // it is added. With base "499.00" and gst_per "18": 499 * 0.01 * 18 = 89.82, ceil
                // gives 90, so fea_gen_price becomes "589.0". String.valueOf on a float gives at
                // least one decimal place, so the stored and shown value is "589.0", not "589.00".
                // No percentage at all (a null site variable or its failed request, and no
                // tax_per) means no tax.
                if (gst_per == null || gst_per.isEmpty()) {
                    gst_per = "0";
                }
                gst_val = (float) Math.ceil((Float.parseFloat(fea_gen_price) * 0.01 * Float.parseFloat(gst_per)));

                fea_gen_price = String.valueOf((Float.parseFloat(fea_gen_price)) + gst_val);

                price.setText("Rs. " + fea_gen_price + "/-");
            }

            // netprice keeps the bare number that Save starts from: the taxed total, or "0.00"
            // when the puja is free.
            netprice.setText(fea_gen_price);

            // No image call is made for an empty URL. The cached entry is invalidated first, so a
            // changed image at the same URL is loaded again and not shown from cache.
            if (!fea_img.equalsIgnoreCase("") && fea_img!=null && !fea_img.isEmpty() ){
                Picasso.with(this).invalidate(fea_img);
                Picasso.with(this).load(fea_img).into(imgview);

            }

            // Each row binds the group id, a blank item id, the group name and the item count to
            // its views. The click handler reads these values back from the row views.
            ListAdapter adapter = new SimpleAdapter(getApplicationContext(), addonList,
                    R.layout.addon_list, new String[]{TAG_ADDON_ID,
                    TAG_ADDONITEM_ID,  TAG_ADDON_NAME, "no_addon_item"}, new int[]{
                    R.id.addon_id, R.id.addonitem_id,
                    R.id.addon_show_name, R.id.addonitem_no});

            list.setAdapter(adapter);

            // Tapping a group opens a dialog with a spinner that lists the group's items after a
            // placeholder.
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                    // The row's values are read back from the tapped row's views, not from
                    // addonList.
                    final String addon_id = ((TextView) view.findViewById(R.id.addon_id)).getText().toString();
                    String addon_name = ((TextView) view.findViewById(R.id.addon_show_name)).getText().toString();
                    final String no_addonitem = ((TextView) view.findViewById(R.id.addonitem_no)).getText().toString();


                    final TextView addonitem_id = (TextView) view.findViewById(R.id.addonitem_id);
                    final TextView addon_item_name = (TextView) view.findViewById(R.id.addon_item_name);


                    // The array has one slot per item plus the placeholder. With no_addon_item "3"
                    // it has 4 slots: index 0 is "Select <name>", and the matching items fill 1 to
                    // 3 as "qty price" labels.
                    String spinnerArray[] = new String[Integer.parseInt(no_addonitem) + 1];
                    spinnerMap = new HashMap<Integer, String>();
                    int counter = 0;

                    spinnerMap.put(counter, addon_id + ":" + 0);

                    spinnerArray[counter] = "Select " + addon_name;

                    counter++;

                    // Items are matched by group id ignoring case, in the order they were parsed,
                    // so the spinner positions line up with the spinnerMap keys.
                    for (int i = 0; i < addonItemList.size(); i++) {

                        HashMap<String, String> listInner = addonItemList.get(i);

                        String addonid = listInner.get(TAG_ADDON_ID);
                        String addonName = listInner.get(TAG_ADDON_NAME);
                        String addonitemid = listInner.get(TAG_ADDONITEM_ID);
                        String addonitemName = listInner.get(TAG_ADDONITEM_NAME);
                        String addonitemprice = listInner.get(TAG_ADDONITEM_PRICE);
                        String addonitemqty = listInner.get(TAG_ADDONITEM_QTY);
                        String addonitemtime = listInner.get(TAG_ADDONITEM_TIME);

                        if (addon_id.equalsIgnoreCase(addonid)) {

                            spinnerMap.put(counter, addonid + ":" + addonitemid);

                            spinnerArray[counter] = addonitemqty + " " + addonitemprice;

                            counter++;

                        }

                    }

                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(PujaDetailsActivity.this);
                    final View mView = getLayoutInflater().inflate(R.layout.addon_item_layout, null);

                    final TextView mprdtview5 = (TextView) mView.findViewById(R.id.prdtview5);
                    final Button mSave = (Button) mView.findViewById(R.id.prdtButton1);
                    final Button mClose = (Button) mView.findViewById(R.id.prdtButton2);
                    spinner = (Spinner) mView.findViewById(R.id.lstaddonitem);

                    final ArrayAdapter<String> adapter = new ArrayAdapter<String>(mView.getContext(),
                            android.R.layout.simple_spinner_item, spinnerArray);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner.setAdapter(adapter);

                    mprdtview5.setText("Select " + addon_name);

                    mBuilder.setView(mView);
                    // The dialog is not cancelable, so it closes only through Save or Close.
                    mBuilder.setCancelable(false);
                    final AlertDialog dialog = mBuilder.create();

                    // A Spinner reports its initial selection once it is laid out. Opening the
                    // dialog therefore runs this with position 0, the placeholder, and removes any
                    // item already chosen for this addon; Close puts back the items saved before.
                    final ArrayList<HashMap<String, String>> savedList = new ArrayList<HashMap<String, String>>(passList);
                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                            // The label kept for the item is the spinner text, quantity then
                            // price, such as "1 101.00".
                            adonitname = spinner.getSelectedItem().toString();

                            // spinnerMap gives "addonId:itemId" for the position, and an itemId of
                            // "0" marks the placeholder.
                            String str = spinnerMap.get(spinner.getSelectedItemPosition());

                            String adon_arry[] = str.split(":");

                            adon_id = adon_arry[0];
                            adonitid = adon_arry[1];

                            if (!adonitid.equalsIgnoreCase("0")) {

                                // passList holds the chosen items that booknow forwards as
                                // ADDON_LIST, and passList1 mirrors it. Picking a real item
                                // appends it in place of any earlier item of the same addon.
                                if (passList.size() == 0) {

                                    // With nothing chosen yet, the first item whose id matches is
                                    // added, and the same map object goes into both lists.
                                    for (int i1 = 0; i1 < addonItemList.size(); i1++) {

                                        HashMap<String, String> listInner = addonItemList.get(i1);

                                        // Item ids are compared ignoring case, and the break keeps
                                        // only the first match.
                                        if(adonitid.equalsIgnoreCase(listInner.get(TAG_ADDONITEM_ID))) {

                                            map2 = new HashMap<>();

                                            map2.put(TAG_ADDON_ID, listInner.get(TAG_ADDON_ID));
                                            map2.put(TAG_ADDONITEM_ID, listInner.get(TAG_ADDONITEM_ID));
                                            map2.put(TAG_ADDON_NAME, listInner.get(TAG_ADDON_NAME));
                                            map2.put(TAG_ADDONITEM_NAME, listInner.get(TAG_ADDONITEM_NAME));
                                            map2.put(TAG_ADDONITEM_TIME, listInner.get(TAG_ADDONITEM_TIME));
                                            map2.put(TAG_ADDONITEM_PRICE, listInner.get(TAG_ADDONITEM_PRICE));
                                            map2.put(TAG_ADDONITEM_QTY, listInner.get(TAG_ADDONITEM_QTY));

                                            passList.add(map2);
                                            passList1.add(map2);

                                            break;

                                        }

                                    }

                                } else {

                                    // Rebuild passList from the mirror as fresh maps, without
                                    // this addon's earlier item, append the newly chosen item
                                    // once, then copy the result back into passList1. Both lists
                                    // end with equal content but no shared map objects.
                                    passList.clear();

                                    Log.d("PList 1 Size ", String.valueOf(passList1.size()));

                                    Log.d("AdList 1 Size ", String.valueOf(addonItemList.size()));

                                    // Keeps every earlier choice from other groups. For example,
                                    // with items chosen in groups 5 and 7 and a new pick in group
                                    // 7, only the group 5 item is kept before the new one is
                                    // appended.
                                    for(int j=0;j<passList1.size();j++) {

                                       HashMap<String, String> listInner1 = passList1.get(j);

                                       if (!adon_id.equalsIgnoreCase(listInner1.get(TAG_ADDON_ID))) {

                                           map2 = new HashMap<>();

                                           map2.put(TAG_ADDON_ID, listInner1.get(TAG_ADDON_ID));
                                           map2.put(TAG_ADDONITEM_ID, listInner1.get(TAG_ADDONITEM_ID));
                                           map2.put(TAG_ADDON_NAME, listInner1.get(TAG_ADDON_NAME));
                                           map2.put(TAG_ADDONITEM_NAME, listInner1.get(TAG_ADDONITEM_NAME));
                                           map2.put(TAG_ADDONITEM_TIME, listInner1.get(TAG_ADDONITEM_TIME));
                                           map2.put(TAG_ADDONITEM_PRICE, listInner1.get(TAG_ADDONITEM_PRICE));
                                           map2.put(TAG_ADDONITEM_QTY, listInner1.get(TAG_ADDONITEM_QTY));

                                           passList.add(map2);

                                       }

                                    }

                                    // The new item is looked up by id in the full item list, so it
                                    // carries the group id and name parsed in showList.
                                    for (int i1 = 0; i1 < addonItemList.size(); i1++) {

                                        HashMap<String, String> listInner = addonItemList.get(i1);

                                        Log.d("AdonItemid 1", listInner.get(TAG_ADDONITEM_ID));

                                        if (adonitid.equalsIgnoreCase(listInner.get(TAG_ADDONITEM_ID))) {

                                            map2 = new HashMap<>();

                                            map2.put(TAG_ADDON_ID, listInner.get(TAG_ADDON_ID));
                                            map2.put(TAG_ADDONITEM_ID, listInner.get(TAG_ADDONITEM_ID));
                                            map2.put(TAG_ADDON_NAME, listInner.get(TAG_ADDON_NAME));
                                            map2.put(TAG_ADDONITEM_NAME, listInner.get(TAG_ADDONITEM_NAME));
                                            map2.put(TAG_ADDONITEM_TIME, listInner.get(TAG_ADDONITEM_TIME));
                                            map2.put(TAG_ADDONITEM_PRICE, listInner.get(TAG_ADDONITEM_PRICE));
                                            map2.put(TAG_ADDONITEM_QTY, listInner.get(TAG_ADDONITEM_QTY));

                                            passList.add(map2);

                                            break;
                                        }

                                    }

                                    passList1.clear();

                                    for(int j=0;j<passList.size();j++) {

                                        HashMap<String, String> listInner1 = passList.get(j);

                                        map2 = new HashMap<>();

                                        map2.put(TAG_ADDON_ID, listInner1.get(TAG_ADDON_ID));
                                        map2.put(TAG_ADDONITEM_ID, listInner1.get(TAG_ADDONITEM_ID));
                                        map2.put(TAG_ADDON_NAME, listInner1.get(TAG_ADDON_NAME));
                                        map2.put(TAG_ADDONITEM_NAME, listInner1.get(TAG_ADDONITEM_NAME));
                                        map2.put(TAG_ADDONITEM_TIME, listInner1.get(TAG_ADDONITEM_TIME));
                                        map2.put(TAG_ADDONITEM_PRICE, listInner1.get(TAG_ADDONITEM_PRICE));
                                        map2.put(TAG_ADDONITEM_QTY, listInner1.get(TAG_ADDONITEM_QTY));

                                        passList1.add(map2);

                                    }
                                }
                            } else {

                                // Choosing the placeholder removes this group's earlier item, if
                                // there is one, using the same rebuild but adding no new item.
                                // With nothing chosen there is nothing to remove.
                                if (passList.size() > 0) {

                                    passList.clear();

                                    for (int i2 = 0; i2 < passList1.size(); i2++) {

                                        HashMap<String, String> listInner1 = passList1.get(i2);

                                        if (!adon_id.equalsIgnoreCase(listInner1.get(TAG_ADDON_ID))) {

                                            map2 = new HashMap<>();

                                            map2.put(TAG_ADDON_ID, listInner1.get(TAG_ADDON_ID));
                                            map2.put(TAG_ADDONITEM_ID, listInner1.get(TAG_ADDONITEM_ID));
                                            map2.put(TAG_ADDON_NAME, listInner1.get(TAG_ADDON_NAME));
                                            map2.put(TAG_ADDONITEM_NAME, listInner1.get(TAG_ADDONITEM_NAME));
                                            map2.put(TAG_ADDONITEM_TIME, listInner1.get(TAG_ADDONITEM_TIME));
                                            map2.put(TAG_ADDONITEM_PRICE, listInner1.get(TAG_ADDONITEM_PRICE));
                                            map2.put(TAG_ADDONITEM_QTY, listInner1.get(TAG_ADDONITEM_QTY));

                                            passList.add(map2);

                                        }

                                    }

                                    // passList1 is refilled with fresh copies, so the two lists
                                    // share no map objects afterwards.
                                    passList1.clear();

                                    for(int j=0;j<passList.size();j++) {

                                        HashMap<String, String> listInner1 = passList.get(j);

                                        map2 = new HashMap<>();

                                        map2.put(TAG_ADDON_ID, listInner1.get(TAG_ADDON_ID));
                                        map2.put(TAG_ADDONITEM_ID, listInner1.get(TAG_ADDONITEM_ID));
                                        map2.put(TAG_ADDON_NAME, listInner1.get(TAG_ADDON_NAME));
                                        map2.put(TAG_ADDONITEM_NAME, listInner1.get(TAG_ADDONITEM_NAME));
                                        map2.put(TAG_ADDONITEM_TIME, listInner1.get(TAG_ADDONITEM_TIME));
                                        map2.put(TAG_ADDONITEM_PRICE, listInner1.get(TAG_ADDONITEM_PRICE));
                                        map2.put(TAG_ADDONITEM_QTY, listInner1.get(TAG_ADDONITEM_QTY));

                                        passList1.add(map2);

                                    }

                                }

                            }

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }

                    });

                    mSave.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Writes the chosen item id into the tapped row. "0" means the
                            // placeholder was selected last, and the row then shows "None".
                            addonitem_id.setText(adonitid);

                            if (adonitid.equalsIgnoreCase("0")) {

                                adonitname = "None";

                                addon_item_name.setText(adonitname);

                            } else {

                                addon_item_name.setText(adonitname);

                            }

                            int net_duration=0;
                            float net_price=0;

                            // The totals start from the base values that showList left in netdur
                            // and netprice, not from the price currently shown, so saving several
                            // times does not add the items twice.
                            String net_duration_str = ((TextView) findViewById(R.id.netdur)).getText().toString();
                            String net_price_str = ((TextView) findViewById(R.id.netprice)).getText().toString();

                            // Setting the values

                            net_duration = net_duration + Integer.parseInt(net_duration_str);

                            net_price = net_price + Float.parseFloat(net_price_str);

                            Log.d("Plist Size :",String.valueOf(passList.size()));

                            // Adds the time and price of every chosen item across all groups; the
                            // times must be whole-number text. With netprice "589.0", netdur "60"
                            // and one item of time "30" and price "101", the screen shows
                            // "Duration : 90 mins" and "Rs. 690.0/-".
                            for(int p=0;p<passList.size();p++){

                                HashMap<String, String> listInner1 = passList.get(p);

                                net_duration = net_duration + Integer.parseInt(listInner1.get(TAG_ADDONITEM_TIME));

                                net_price = net_price + Float.parseFloat(listInner1.get(TAG_ADDONITEM_PRICE));

                                Log.d("Plist Item Click11 :",String.valueOf(net_price));

                            }

                            duration.setText("Duration : " + String.valueOf(net_duration) + " mins");

                            // The total is a float, so it is shown with at least one decimal
                            // place. netprice itself does not change, and booknow still sends the
                            // base taxed price as FEA_NETPRICE.
                            price.setText("Rs. " + String.valueOf(net_price) + "/-");

                            dialog.dismiss();
                        }
                    });

                    mClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Close drops the spinner choices: the items saved before are chosen
                            // again, as the row and the totals still show them.
                            passList.clear();
                            passList.addAll(savedList);
                            passList1.clear();
                            passList1.addAll(savedList);
                            dialog.dismiss();
                        }
                    });

                    dialog.show();

                }
            });

            listViewHeight.setListViewHeightBasedOnChildren(list);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles an add-to-cart reply. When error is the text "false", the cart session id from the
     * reply replaces the stored one, but only if a cart session already existed; otherwise nothing
     * is stored. Any other error value shows nothing.
     */
    protected void showList2() {

        try {
            JSONObject jsonObj = new JSONObject(myJSON);

            String err = jsonObj.getString("error").trim();

            if (err.equalsIgnoreCase("false")) {

                String cart_ses = jsonObj.getString("cust_cart_ses").trim();

                if(cartsession.isCartSession()){
                    cartsession.clearCartSession();
                    cartsession.createCartSession(cart_ses);
                }

                Toast.makeText(this, "Services added successfully", Toast.LENGTH_SHORT).show();

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles the reply to the special-service cart request from booknow. On success it replaces
     * an existing stored cart session with the reply's id, shows a confirmation and opens
     * LiveNowListActivity. An error reply or a parse failure leaves the user on this screen with
     * no message.
     */
    protected void showList9() {

        Log.d("Result ",myJSON);

        try {

            JSONObject jsonObj = new JSONObject(myJSON);

            String err = jsonObj.getString("error").trim();

            if (err.equalsIgnoreCase("false")) {

                String cart_ses = jsonObj.getString("cust_cart_ses").trim();

                if(cartsession.isCartSession()){
                    cartsession.clearCartSession();
                    cartsession.createCartSession(cart_ses);
                }

                Toast.makeText(this, "Puja booking successful", Toast.LENGTH_SHORT).show();

                Intent intent = new Intent(getApplicationContext(),LiveNowListActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Updates the cart badge from item_count. A count above 9 is shown at 10sp with no padding,
     * and a smaller count at 12sp with a leading space: "12" shows as "12" and "3" as " 3". A
     * count that is not a number is only logged after item_count has been stored, and the badge
     * keeps its text.
     */
    protected void showList8() {

        Log.d("Count Item",myJSON);

        try{
            JSONObject jsonObj = new JSONObject(myJSON);

            item_count = jsonObj.getString("item_count").trim();

            if(Integer.parseInt(item_count)>9){

                tv.setText(item_count);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,10.0f);

            }else {

                tv.setText(" " + item_count);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,12.0f);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }



    /**
     * For a logged-in user, picks one route in this order: the fixed id pair, a special-service
     * package (pserv "1"), a non-group package (group "0") chosen by its offline and date flags,
     * and otherwise a group package. A logged-out user goes to LoginActivity with WORKFOR
     * "booknow" and the puja extras.
     */
    public void booknow(View v) {

        // The login check comes first, so a logged-out user never reaches the package routing.
        if (session.isLoggedIn()) {

            Log.d("Cart Session :", String.valueOf(cstcartses));
            Log.d("Puja Offline :", is_offline);
            Log.d("Puja Date :", online_type);
            Log.d("Puja Date :", puja_date);

            // Matches only this one id and parent id pair, compared ignoring case. It skips the
            // package flags and goes to AddressFindActivity with an empty date and FEA_SPECI "0".
            // FEA_DATE is put twice with the same value.
            if (feaid.equalsIgnoreCase("132") && feappid.equalsIgnoreCase("123")) {

                Intent intent = new Intent(getApplicationContext(), AddressFindActivity.class);

                puja_date = "";
                puja_speci = "0";

                intent.putExtra("FEA_ID", feaid);
                intent.putExtra("FEA_PPID", feappid);
                intent.putExtra("FEA_NAME", feaname);
                intent.putExtra("FEA_PRICE", feaprice);
                intent.putExtra("FEA_NETPRICE", fea_gen_price);
                intent.putExtra("FEA_DUR", puja_duration);
                intent.putExtra("FEA_DESC", feadesc);
                intent.putExtra("FEA_DATE", puja_date);
                intent.putExtra("FEA_SPECI", puja_speci);
                intent.putExtra("ADDON_LIST", passList);
                intent.putExtra("FEA_CITY", "");
                intent.putExtra("FEA_DATE", puja_date);
                intent.putExtra("PUNDIT_TYPE", "Online Puja(through internet video call)");
                intent.putExtra("FEA_UGID", "0");
                intent.putExtra("FEA_UGNAME", "");
                intent.putExtra("FEA_UGGOTRO", "");
                intent.putExtra("FEA_UGPLACE", "");
                intent.putExtra("FEA_UGDOB", "");
                intent.putExtra("FROM_PAGE", "puja");

                startActivity(intent);

                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

            } else if (pserv.equalsIgnoreCase("1")){

                // Special-service packages are added straight to the cart on the server. showList9
                // handles the reply and moves on to LiveNowListActivity. puja_date holds the
                // three-part form built in showList, or "" for an undated package, sent as is.
                con = "add2c_item_spcl";

                // No item id is sent for this request; subfea identifies the package.
                prditem = "";

                // Splits on '/' and rejoins, so "A/B/C" stays "A/B/C". An empty date skips the
                // indexing and stays "", while a non-empty date needs three '/' parts.
                String[] nwpujdt_arr = puja_date.split("/");
                String newpuja_date = puja_date.isEmpty() ? "" : nwpujdt_arr[0] + "/" + nwpujdt_arr[1] + "/" + nwpujdt_arr[2];
                String cityname = "";
                String pudtype = "";
                String addr_id = "0";
                String ug_id = "0";

                fnuid = uid;

                prdtype = "puja";

                // Packs the cart line into subfea as comma-separated values. With feappid "P" and
                // date "A/B/C" the text is "P,A/B/C,,basic,,0,0": the city and type are empty, and
                // the address and group ids are "0".
                subfea = feappid + "," + newpuja_date + "," + cityname + "," + "basic,"
                        + pudtype + "," +addr_id+","+ug_id;

                // The add2c_item_spcl type routes the reply to showList9, and the stored cart
                // session id goes along as cust_cart_ses.
                getData(con, feaname, feaid, uid, subfea, fnuid, prditem, prdtype, cstcartses,"");

            }

                /*On Puja*/

            else if (group_puja.equalsIgnoreCase("0")) {

                    /*Online Puja*/

                    if (is_offline.equalsIgnoreCase("false") && online_type.equalsIgnoreCase("Online") && !puja_date.isEmpty()) {

                        // The online route needs is_offline "false", online_type "Online" and a
                        // fixed date, and FEA_CITY is the fixed text "Kolkata". A non-group
                        // package that matches none of these branches, such as an online one with
                        // no date, starts nothing.
                        Intent intent = new Intent(getApplicationContext(), userinfoActivity.class);

                        intent.putExtra("FEA_ID", feaid);
                        intent.putExtra("FEA_PPID", feappid);
                        intent.putExtra("FEA_NAME", feaname);
                        intent.putExtra("FEA_PRICE", feaprice);
                        intent.putExtra("FEA_NETPRICE", fea_gen_price);
                        intent.putExtra("FEA_DUR", puja_duration);
                        intent.putExtra("FEA_DESC", feadesc);
                        intent.putExtra("ADDON_LIST", passList);
                        intent.putExtra("FEA_CITY", "Kolkata");
                        intent.putExtra("FEA_DATE", puja_date);
                        intent.putExtra("PUNDIT_TYPE", "Online Puja(through internet video call)");
                        intent.putExtra("FROM_PAGE", "puja");

                        startActivity(intent);

                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                        /*Offline Puja with out Date*/
                    } else if (is_offline.equalsIgnoreCase("true") && puja_date.isEmpty()) {

                        // Offline without a date: PunditAvailableActivity gets an empty date and
                        // FEA_SPECI "0".
                        Intent intent = new Intent(getApplicationContext(), PunditAvailableActivity.class);

                        puja_date = "";
                        puja_speci = "0";

                        intent.putExtra("FEA_ID", feaid);
                        intent.putExtra("FEA_PPID", feappid);
                        intent.putExtra("FEA_NAME", feaname);
                        intent.putExtra("FEA_PRICE", feaprice);
                        intent.putExtra("FEA_NETPRICE", fea_gen_price);
                        intent.putExtra("FEA_DUR", puja_duration);
                        intent.putExtra("FEA_DESC", feadesc);
                        intent.putExtra("FEA_DATE", puja_date);
                        intent.putExtra("FEA_SPECI", puja_speci);
                        intent.putExtra("ADDON_LIST", passList);

                        startActivity(intent);

                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                        /*Offline Puja with Date*/
                    } else if (is_offline.equalsIgnoreCase("true") && !puja_date.isEmpty()) {

                        // Offline with a fixed date: the same screen and extras, carrying
                        // puja_date.
                        Intent intent = new Intent(getApplicationContext(), PunditAvailableActivity.class);

                        puja_speci = "0";

                        intent.putExtra("FEA_ID", feaid);
                        intent.putExtra("FEA_PPID", feappid);
                        intent.putExtra("FEA_NAME", feaname);
                        intent.putExtra("FEA_PRICE", feaprice);
                        intent.putExtra("FEA_NETPRICE", fea_gen_price);
                        intent.putExtra("FEA_DUR", puja_duration);
                        intent.putExtra("FEA_DESC", feadesc);
                        intent.putExtra("FEA_DATE", puja_date);
                        intent.putExtra("FEA_SPECI", puja_speci);
                        intent.putExtra("ADDON_LIST", passList);

                        startActivity(intent);

                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                        /*Special Offline Puja*/
                    } else if (is_offline.equalsIgnoreCase("special")){

                        // is_offline "special" goes the same way with FEA_SPECI "1", whether or
                        // not a date is set.
                        Intent intent = new Intent(getApplicationContext(), PunditAvailableActivity.class);

                        puja_speci = "1";

                        intent.putExtra("FEA_ID", feaid);
                        intent.putExtra("FEA_PPID", feappid);
                        intent.putExtra("FEA_NAME", feaname);
                        intent.putExtra("FEA_PRICE", feaprice);
                        intent.putExtra("FEA_NETPRICE", fea_gen_price);
                        intent.putExtra("FEA_DUR", puja_duration);
                        intent.putExtra("FEA_DESC", feadesc);
                        intent.putExtra("FEA_DATE", puja_date);
                        intent.putExtra("FEA_SPECI", puja_speci);
                        intent.putExtra("ADDON_LIST", passList);

                        startActivity(intent);

                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                    }
                } else {

                    // Any group value other than "0" goes to userinfoActivity with the same extras
                    // as the online route, without checking the offline flags or the date.
                    Intent intent = new Intent(getApplicationContext(), userinfoActivity.class);

                    intent.putExtra("FEA_ID", feaid);
                    intent.putExtra("FEA_PPID", feappid);
                    intent.putExtra("FEA_NAME", feaname);
                    intent.putExtra("FEA_PRICE", feaprice);
                    intent.putExtra("FEA_NETPRICE", fea_gen_price);
                    intent.putExtra("FEA_DUR", puja_duration);
                    intent.putExtra("FEA_DESC", feadesc);
                    intent.putExtra("ADDON_LIST", passList);
                    intent.putExtra("FEA_CITY", "Kolkata");
                    intent.putExtra("FEA_DATE", puja_date);
                    intent.putExtra("PUNDIT_TYPE", "Online Puja(through internet video call)");
                    intent.putExtra("FROM_PAGE", "puja");

                    startActivity(intent);

                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                }


            } else {

                // VIDEO_ID is always null from this screen, since vidid is not assigned anywhere
                // in this class.
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);

                intent.putExtra("FROM_ACTIVITY", "PujaDetailsActivity");
                intent.putExtra("WORKFOR", "booknow");
                intent.putExtra("FEA_ID", feaid);
                intent.putExtra("FEA_PPID", feappid);
                intent.putExtra("FEA_NAME", feaname);
                intent.putExtra("FEA_PRICE", feaprice);
                intent.putExtra("FEA_DESC", feadesc);
                intent.putExtra("VIDEO_ID", vidid);

                startActivity(intent);

                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

            }

    }

    /**
     * Replaces the cart item's view with a custom badge layout. An action view receives taps
     * itself, so its click listener forwards them to onOptionsItemSelected, which handles
     * menu_cart. tv is set here, and showList8 writes the count into it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main, menu);

        final MenuItem item = menu.findItem(R.id.menu_cart);
        MenuItemCompat.setActionView(item, R.layout.feed_update_count);
        RelativeLayout notifCountLayer = (RelativeLayout) MenuItemCompat.getActionView(item);
        notifCountLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onOptionsItemSelected(item);

            }
        });

        tv = (TextView) notifCountLayer.findViewById(R.id.actionbar_notifcation_textview);

        return true;
    }

    /**
     * Shows the logout item only while a user is logged in. The check runs each time the menu is
     * prepared.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem register = menu.findItem(R.id.action_logout);

        if (session.isLoggedIn()) {
            register.setVisible(true);
        } else {
            register.setVisible(false);
        }

        return true;
    }

    /**
     * Each id is checked by its own if, so only the matching block runs. Logout returns true at
     * once; every other id also reaches the superclass call. Items that need a login send
     * LoginActivity the target screen's name in FROM_ACTIVITY and a WORKFOR value.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_live) {

            Intent intent = new Intent(getApplicationContext(), LiveNowListActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }

        if (id == R.id.action_account) {

            if (session.isLoggedIn()) {

                Intent intent = new Intent(getApplicationContext(), AccountActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

            } else {

                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);

                intent.putExtra("FROM_ACTIVITY", "AccountActivity");
                intent.putExtra("WORKFOR", "simpleflow");

                startActivity(intent);

                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

            }
        }

        // action_cart and menu_cart (the badge) open the cart the same way, with PAYMENT_ID "0".
        if (id == R.id.action_cart) {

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

        if(id == R.id.action_purchser){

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

        if (id == R.id.action_gen_noti) {

            Intent intent = new Intent(getApplicationContext(), GeneralNotificationsActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }

        // Clears the user, city and cart sessions and returns to the home screen.
        if (id == R.id.action_logout) {

            session.logoutUser();
            citysession.clearCitySession();
            cartsession.clearCartSession();
            return true;

        }

        if (id == R.id.menu_cart){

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

        return super.onOptionsItemSelected(item);
    }

    /**
     * Drawer items either start an activity or replace the fragment container, adding the change
     * to the back stack so that Back returns to the previous content. The drawer closes after any
     * item, including an unknown id.
     */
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
            android.support.v4.app.FragmentManager manager = getSupportFragmentManager();
            // A new fragment has no tag yet, so getTag() passes null here and the fragment is
            // added without a tag.
            manager.beginTransaction().replace(R.id.relativelayout_for_fragment, astrofragment, astrofragment.getTag()).addToBackStack("tag").commit();

        } else if (id == R.id.nav_numerology) {

            NumeroFragment numerofragment = NumeroFragment.newInstance("val1", "val2");
            android.support.v4.app.FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction().replace(R.id.relativelayout_for_fragment, numerofragment, numerofragment.getTag()).addToBackStack("tag").commit();

        } else if (id == R.id.nav_vastu) {

            VastuFragment vastufragment = VastuFragment.newInstance("val1", "val2");
            android.support.v4.app.FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction().replace(R.id.relativelayout_for_fragment, vastufragment, vastufragment.getTag()).addToBackStack("tag").commit();

        } else if (id == R.id.nav_exclusive) {

            ExclusiveFragment exclusivefragment = ExclusiveFragment.newInstance("val1", "val2");
            android.support.v4.app.FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction().replace(R.id.relativelayout_for_fragment, exclusivefragment, exclusivefragment.getTag()).addToBackStack("tag").commit();

        } else if (id == R.id.nav_puja) {

            PujaFragment pujafragment = PujaFragment.newInstance("val1", "val2");
            android.support.v4.app.FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction().replace(R.id.relativelayout_for_fragment, pujafragment, pujafragment.getTag()).addToBackStack("tag").commit();

        } else if (id == R.id.nav_festivals) {

            FestivalsFragment festivalsfragment = FestivalsFragment.newInstance("val1", "val2");
            android.support.v4.app.FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction().replace(R.id.relativelayout_for_fragment, festivalsfragment, festivalsfragment.getTag()).addToBackStack("tag").commit();

        } else if (id == R.id.nav_panchang) {

            PanchangFragment panchangFragment = PanchangFragment.newInstance("val1", "val2");
            android.support.v4.app.FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction().replace(R.id.relativelayout_for_fragment, panchangFragment, panchangFragment.getTag()).addToBackStack("tag").commit();

        } else if (id == R.id.nav_horo_free) {

            Intent intent = new Intent(getApplicationContext(), HoroFreeActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);

        } else if (id == R.id.nav_video) {

            // The video and blog items share BlogListFragment and are told apart by the first
            // argument, "video" or "post".
            BlogListFragment blogListFragment = BlogListFragment.newInstance("video", "val2");
            android.support.v4.app.FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction().replace(R.id.relativelayout_for_fragment, blogListFragment, blogListFragment.getTag()).addToBackStack("tag").commit();

        } else if (id == R.id.nav_blogs) {

            BlogListFragment blogListFragment = BlogListFragment.newInstance("post", "val2");
            android.support.v4.app.FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction().replace(R.id.relativelayout_for_fragment, blogListFragment, blogListFragment.getTag()).addToBackStack("tag").commit();

        } else if (id == R.id.nav_contact) {

            ContactFragment contactFragment = ContactFragment.newInstance("val1", "val2");
            android.support.v4.app.FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction().replace(R.id.relativelayout_for_fragment, contactFragment, contactFragment.getTag()).addToBackStack("tag").commit();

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
}
