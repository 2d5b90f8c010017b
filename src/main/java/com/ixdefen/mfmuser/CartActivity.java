/*
 * Shows the signed-in user's cart with per-row tax and a running total, and sends every cart
 * change, coupon, switch toggle and order placement to a backend. Each server call goes through
 * getData, which posts a form whose "con" field names the action, keeps the reply in myJSON and
 * passes it to the showList method matched to that action. onCreate picks the path from the
 * PAYMENT_ID extra: "0" or absent loads the tax variable and the cart, and any other value places
 * the order under that id. Replies that change the cart refresh the stored cart session and
 * restart the activity, so the fields that hold parse state (statematch, totals, personList) are
 * built once per instance.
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
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the drawer's item listener and as a switch listener. The activity's own onCheckedChanged
 * is attached to the switch only after showList restores its state from a coupon row; until then
 * the anonymous listener set in onCreate handles toggles.
 */
public class CartActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, CompoundButton.OnCheckedChangeListener {

    Button chkbutton;

    /**
     * Keys for the per-row maps in personList that cartListAdapter receives. Every map built in
     * showList fills the same set of keys, the last two only on item and puja rows, so the adapter
     * can read any row the same way.
     */
    public static final String TAG_ID = "feaid";
    public static final String TAG_ITEMID = "itemid";
    public static final String TAG_TYPE = "featype";
    public static final String TAG_SUB = "feasub";
    public static final String TAG_NAME = "feaname";
    public static final String TAG_ADDR = "fea_addr";
    public static final String TAG_PRICE = "feaprice";
    public static final String TAG_DISC = "fea_disc";
    public static final String TAG_AP = "fea_ap";
    public static final String TAG_GST = "fea_gst";
    public static final String TAG_ITEMTOT = "fea_rowtotal";
    public static final String TAG_TAX = "fea_tax";
    public static final String TAG_QTY = "feaqty";
    public static final String TAG_RATE = "fearate";
    public static final String TAG_STATMAT = "feastatematch";
    public static final String TAG_ADDONDESC = "addondesc";
    public static final String TAG_ADDONTOT = "addontotal";

    //ListView
    ListView list;
    /**
     * Rebuilt from personList each time showList runs and set on the list view.
     */
    cartListAdapter adapter;
    LinearLayout emptytext,llad1;
    String myJSON;

    /**
     * Row 0 is the billing-address row; cart rows follow in server order. Nothing clears it, so
     * each showList call appends to what is already there.
     */
    ArrayList<HashMap<String, String>> personList;
    SessionManager session;
    WalletSessionManager walamtsession;
    CitySessionManager citysession;
    CartSessionManager cartsession;
    AddressSessionManager addrsession;


    /**
     * Taken from the PAYMENT_ID extra, or "0" when the extra is absent. Any value other than "0"
     * makes onCreate place the order.
     */
    public String paymentId;

    /**
     * Cart session token read from CartSessionManager while logged in, and sent as cust_cart_ses
     * on every request. It stays null when no user is logged in.
     */
    public String cstcartses;
    public String feaid;
    public String itemid;
    public String feaname;
    public String feaaddr;
    public String feaprice;
    public String fearate;
    public String feaqty;
    public String feastatematch;
    public String feastreet;
    public String feacity;
    public String feapin;
    public String feastate;
    String con;
    public String prdtype;
    public String coucode;
    public String subfea;
    public String dedtype;

    public String uid;
    public String baddr_id;
    public String baddr_street;
    public String baddr_city;
    public String baddr_pin;
    public String baddr_state;
    /**
     * Grand total summed over item and puja rows in showList as a float. It is shown on screen and
     * passed to checkout as the amount.
     */
    public float tot_val;
    public String cou_name;
    public double itemtot_val;
    public double addontot;
    public double addontotal;
    public String addondesc;
    public String addonliststr;
    public String userPhone;
    public String userFname;
    public String userEmail;
    public String userServices;

    /**
     * Counts only "item" and "puja" rows. The address row and coupon rows are not counted, so a
     * cart holding only a coupon shows the empty view.
     */
    public int no_item;

    public String item_id;
    public String item_quan;
    public String item_price;
    public String item_total;
    public String item_type;
    public String item_ap;
    public String item_dis;
    public String item_tax;

    /**
     * Running sum of item_ap times item_quan over item and puja rows.
     */
    public float ap_val;
    public double gst_val;
    public float  wallet_amount;
    public String  walletamount;
    Switch mySwitch;
    /**
     * Reset to "main" before each cart row; it is replaced only when the row carries a non-null
     * sub_item.
     */
    public String sub_item = "main";
    public String tc_id;

    /**
     * Badge count from the last updateCart_count reply, kept as the server's text.
     */
    public String item_count = "0";

    TextView tv;
    TextView totval;

    /**
     * Starts false for each activity instance and is only ever set to true in showList. It decides
     * which of the two tax formulas every row uses.
     */
    public boolean statematch = false;
    /**
     * Sent to checkout as PRDTYPE. It becomes "item" once any item row is parsed and otherwise
     * keeps this default, since puja rows do not change it.
     */
    public String featype = "puja";
    public static final String TAG = "PayUMoneySDK Sample";
    public String udl_id;
    /**
     * Filled by showList5 from the site_user_var reply; empty when that reply has no uvar1.
     */
    public String gst_per;

    TextView gsttext;
    LinearLayout gstperL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Only a non-null extra replaces the default, so a plain launch and a launch with "0" both
        // take the cart-loading path below.
        Intent intent = getIntent();
        if(intent.getStringExtra("PAYMENT_ID") != null) {
            paymentId = intent.getStringExtra("PAYMENT_ID");
        }else {
            paymentId = "0";
        }

        //Switch
        mySwitch = (Switch) findViewById(R.id.switch1);
        totval = (TextView) findViewById(R.id.totalval);


        chkbutton = (Button)findViewById(R.id.chkbutton);

        //Session
        uid="";
        userPhone = "";
        userServices = "";
        userFname = "";
        userEmail = "";
        cartsession = new CartSessionManager (getApplicationContext ());
        citysession = new CitySessionManager (getApplicationContext ());
        session = new SessionManager(getApplicationContext());
        // All user fields stay "" and cstcartses stays null unless the session reports a logged-in
        // user.
        if(session.isLoggedIn()) {
            HashMap<String, String> user = session.getUserDetails();

            uid = user.get("userId");
            userPhone = user.get("userCon");
            userFname = user.get("userName");
            userEmail = user.get("userEmail");

            // The badge-count request goes out here, before the cart load below. AsyncTask.execute
            // runs tasks one after another on one background thread, so their replies arrive in
            // the order sent.
            HashMap<String, String> cses = cartsession.getCartSessionDetails();
            cstcartses = cses.get("cartSes");

            Log.d("Cart Session ",cstcartses);


            con = "updateCart_count";
            getData(con, cstcartses, "","","","","","","","","");
        }
        //Wallet Session get
        walamtsession = new WalletSessionManager (getApplicationContext ());

        //For openning up the header
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        View header=navigationView.getHeaderView(0);
        TextView walletVal = (TextView) header.findViewById(R.id.walletVal);
        // The header balance is written only when a wallet value is stored in the session;
        // otherwise the header keeps its layout text.
        if(walamtsession.isWalletSet ()){
            HashMap<String, String> walletAmt = walamtsession.getWalletDetails();
            walletVal.setText ("Karma Points Balance - "+walletAmt.get("wal_amt"));
        }


        //Address Session get
        addrsession = new AddressSessionManager (getApplicationContext ());
        // With no stored billing address, the address screen opens on top of this one. onCreate
        // still continues, so baddr_id and the other billing fields stay null for this instance.
        if(addrsession.isBAddrSet ()){
            HashMap<String, String> baddrses = addrsession.getBAddrDetails();
            baddr_id = baddrses.get("budlId");
            baddr_street = baddrses.get("baddrStreet");
            baddr_city = baddrses.get("baddrCity");
            baddr_pin = baddrses.get("baddrPin");
            baddr_state = baddrses.get("baddrCnt");
        }else{
            // No finish() here, so returning from the address screen lands back on this activity
            // with its first, address-less load.
            Intent intent1 = new Intent(getApplicationContext(), AddressBilltoActivity.class);
            startActivity(intent1);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

        }

        list = (ListView) findViewById(R.id.listView);
        personList = new ArrayList<HashMap<String, String>>();
        Context context = this.getBaseContext ();
        // Sends no request when there is no active or connecting network, only a toast. The list
        // then stays unset, which leaves every view in its layout state.
        ConnectivityManager connec = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isConnectedOrConnecting()) //connected
        {
            // "0" means a normal cart view: first fetch the tax variable, then the cart filtered
            // by the billing address id. Any other id means a payment just finished and the order
            // is placed with that transaction id.
            if(paymentId.equalsIgnoreCase("0")) {
                //For gst per
                getData("site_user_var", "", "", "", "", "", "", "", "", "gst_per", "");

                // The reply is parsed by showList, which builds the rows and totals.
                con = "updateCart";
                getData(con, cstcartses, uid, "", "", "", "", "", "", "", baddr_id);
            }else{
                // The reply is parsed by showList4, which goes to the home screen only when the
                // server reports no error.
                con = "place_main_order";
                getData(con, cstcartses, uid, "", "", "", "", "payu",paymentId, "", "");
            }
        }
        else //not connected--find what is happening and handle accordingly
        {
            Toast.makeText (getApplicationContext (), "No Internet", Toast.LENGTH_LONG).show ();
        }
        llad1 = (LinearLayout) findViewById(R.id.llad1);


        emptytext = (LinearLayout) findViewById(R.id.emptytext);


        Log.d ("Switch Data",String.valueOf (mySwitch.isPressed ()));


        // Toggling sends add2c_item with type "ap" and subfea "true" or "false" as the switch
        // state. The item field is coucode: the last coupon text entered in the dialog, or null if
        // none was entered.
        mySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // do something, the isChecked will be
                // true if the switch is in the On position
                if(isChecked){
                        con = "add2c_item";
                        prdtype = "ap";
                        subfea = "true";
                        dedtype = "";
                        getData(con, cstcartses, uid, coucode, prdtype,subfea,dedtype,"","","","");
                }else{
                    con = "add2c_item";
                    prdtype = "ap";
                    subfea="false";
                    dedtype="";
                    getData(con, cstcartses, uid, coucode, prdtype,subfea,dedtype,"","","","");

                }
            }
        });


        // Ties the drawer to the toolbar's menu button; syncState sets the button to match the
        // drawer's current open or closed state.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView2 = (NavigationView) findViewById(R.id.nav_view);
        navigationView2.setNavigationItemSelectedListener(this);

    }

    /**
     * Starts one background request; all eleven arguments go out as form fields, with "" for the
     * ones an action does not use. Dispatch after the reply uses the con, itemtype and dedtype
     * passed to this call, which the local class captures, not the con field, which later calls
     * may overwrite.
     */
    public void getData(final String con, final String cartses, final String fnuid, final String itemid, final String itemtype, final String subfea, final String dedtype, final String payvia, final String payid, final String gstper,final String budlid){
        // One instance is made per call and executed once. The fixed order of the execute
        // arguments is the order doInBackground reads params[0] to params[10].
        class GetDataJSON extends AsyncTask<String, Void, String> {

            /**
             * Shown before the request and dismissed when the result arrives, whether or not it
             * succeeded.
             */
            private Dialog loadingDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Blocks the screen while a request is in flight, so the user cannot start a
                // second action on top of it.
                loadingDialog = ProgressDialog.show(CartActivity.this, "Please wait",
                        "Loading...");
            }

            @Override
            protected String doInBackground(String... params) {

                // Reads the arguments back by position; they must match the order of the execute
                // call at the end of getData.
                String con = params[0];
                String cartses = params[1];
                String fnuid = params[2];
                String itemid = params[3];
                String itemtype = params[4];
                String subfea = params[5];
                String dedtype = params[6];
                String payvia = params[7];
                String payid = params[8];
                String gstper = params[9];
                String budlid = params[10];


                // The backend reads these form names. The GST variable name goes out under "temp",
                // and the billing address id under "bill_addr_udl".
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("con", con));
                nameValuePairs.add(new BasicNameValuePair("cust_cart_ses", cartses));
                nameValuePairs.add(new BasicNameValuePair("fn_u_id", fnuid));
                nameValuePairs.add(new BasicNameValuePair("item", itemid));
                nameValuePairs.add(new BasicNameValuePair("type", itemtype));
                nameValuePairs.add(new BasicNameValuePair("subfea", subfea));
                nameValuePairs.add(new BasicNameValuePair("ded_type", dedtype));
                nameValuePairs.add(new BasicNameValuePair("pay_mode", payvia));
                nameValuePairs.add(new BasicNameValuePair("txnid", payid));
                nameValuePairs.add(new BasicNameValuePair("temp", gstper));
                nameValuePairs.add(new BasicNameValuePair("bill_addr_udl", budlid));
                String result = null;
                try {
                    DefaultHttpClient client = new DefaultHttpClient();

                    // Builds a client whose registry holds only an https scheme on port 443, with
                    // a single-connection manager, so each task uses its own new client and
                    // connection.
                    SchemeRegistry registry = new SchemeRegistry();
                    SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
                    socketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
                    registry.register(new Scheme("https", socketFactory, 443));
                    SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
                    DefaultHttpClient httpClient = new DefaultHttpClient(mgr, client.getParams());

                    HttpPost httpPost = new HttpPost("https://api.shop-backend.example/dev_area/astro_asso/main_site/scripts/qfinder_main_and.php");
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    // HTTP Basic auth header: the credential string from BackendAuth is
                    // base64-encoded with NO_WRAP so the header value stays on one line.
                    String base64EncodedCredentials = "Basic " + Base64.encodeToString(
                            BackendAuth.CREDENTIALS.getBytes(), Base64.NO_WRAP);

                    httpPost.setHeader("Authorization",
                            base64EncodedCredentials);
                    // Runs the POST on the background thread; any protocol, encoding or I/O
                    // failure lands in the catches below and leaves result null.
                    HttpResponse response = httpClient.execute(httpPost);

                    HttpEntity entity = response.getEntity();

                    InputStream is = entity.getContent();
                    // Reads the body as UTF-8 line by line, adding "\n" after each line, so the
                    // text ends with a newline that the JSON parser skips as whitespace.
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
                // myJSON is shared by every parser; each onPostExecute sets it and calls its
                // parser at once on the main thread, so one reply is never read by another
                // action's parser.
                Log.d("Data", String.valueOf(result));
                myJSON = result;
                // The dialog is closed before the null check so it never stays open after a failed
                // request.
                loadingDialog.dismiss();
                // Request failed, nothing to parse
                if (result == null) {
                    return;
                }
                // Action names are matched ignoring case. A name not listed here gets no parsing,
                // and the dialog still closes.
                if(con.equalsIgnoreCase("updateCart")) {
                    showList();
                }else if(con.equalsIgnoreCase("add2c_item")) {
                    showList2(itemtype);
                }else if(con.equalsIgnoreCase("dedfc_item")) {
                    showList3(dedtype);

                }else if(con.equalsIgnoreCase("place_main_order")) {
                    showList4();

                }else if(con.equalsIgnoreCase("updateCart_count")) {
                    showList8();
                }else if(con.equalsIgnoreCase("site_user_var")) {
                    showList5();
                }

            }
        }
        GetDataJSON g = new GetDataJSON();
        g.execute(con, cartses, fnuid, itemid, itemtype, subfea, dedtype, payvia, payid, gstper, budlid);
    }

    /**
     * Reads the optional uvar1 from the site_user_var reply into gst_per. A missing or null uvar1
     * leaves gst_per as "", and malformed JSON leaves gst_per unchanged.
     */
    protected void showList5(){
        String uvar1 = "";
        try {
            if (myJSON != null) {
                JSONObject jsonObj = new JSONObject (myJSON);

                //Get site user variables
                if(!jsonObj.isNull ("uvar1")) {
                    uvar1 = jsonObj.getString ("uvar1").trim();
                }
                gst_per = uvar1;
            }
        }catch(JSONException e){
            e.printStackTrace ();
        }

    }

    /**
     * Parses the updateCart reply into the wallet balance, the state-match flag, one row per cart
     * entry and the grand total, then shows either the list or the empty view. Any JSONException
     * stops parsing at that point, so views set only after it (total, adapter, visibility) are
     * then not updated.
     */
    protected void showList() {
        Log.d("Return Array",myJSON);

        HashMap<String, String> addrpersons;
        try {
            JSONObject jsonObj = new JSONObject(myJSON);

            // The reply must carry a wallet_val object with wallet_amount, or parsing stops in the
            // catch before any row is built.
            JSONObject wallAmt = jsonObj.getJSONObject("wallet_val");
            walletamount = wallAmt.getString("wallet_amount").trim();
            wallet_amount = 0;
            // The reset to 0 is overwritten right away; a value such as "120.50" becomes 120.5f.
            wallet_amount = Float.parseFloat (walletamount);



            // The address row joins the billing session fields as street, then "city, pin", then
            // state, on three lines.
            String billing_addr = baddr_street+"\n"+baddr_city+", "+baddr_pin+"\n"+baddr_state;

            // Placeholder row at index 0: only the address field carries data, every other key
            // holds "0".
            addrpersons = new HashMap<String, String>();
            addrpersons.put(TAG_ID, "0");
            addrpersons.put(TAG_ITEMID, "0");
            addrpersons.put(TAG_TYPE, "0");
            addrpersons.put(TAG_SUB, "0");
            addrpersons.put(TAG_NAME, "0");
            addrpersons.put(TAG_ADDR, billing_addr);
            addrpersons.put(TAG_PRICE, "0");
            addrpersons.put(TAG_DISC, "0");
            addrpersons.put(TAG_AP, "0");
            addrpersons.put(TAG_GST, "0");
            addrpersons.put(TAG_ITEMTOT, "0");
            addrpersons.put(TAG_TAX, "0");
            addrpersons.put(TAG_QTY, "0");
            addrpersons.put(TAG_RATE, "0");
            addrpersons.put(TAG_STATMAT, "0");
            personList.add(addrpersons);

            // Only the first element of "city" is read (k runs once, at 0); an empty array throws
            // here and ends parsing in the catch.
            JSONArray bcityarr = jsonObj.getJSONArray("city");
            for(int k=0;k<=0;k++){
                JSONObject a1 = bcityarr.getJSONObject(k);
                JSONArray bstatearr = a1.getJSONArray("itm_state");
                for(int j=0;j<bstatearr.length();j++){
                    JSONObject b2 = bstatearr.getJSONObject(j);
                    String bstate = b2.getString("state").trim();
                    // Compares each entry's "state" with the billing city field, ignoring case,
                    // and stops at the first match. With no match, statematch keeps its earlier
                    // value.
                    if(bstate.equalsIgnoreCase(baddr_city)){
                        statematch = true;
                        break;
                    }

                }
            }


            // Totals and the item count are reset here, before the rows are summed.
            JSONArray cartArr = jsonObj.getJSONArray("cart");
            ap_val =0;
            tot_val = 0;
            no_item = 0;
            Log.d("Cart array leangth ",String.valueOf(cartArr.length()));
            for(int i=0;i<cartArr.length();i++){
                // Reset per row so a sub_item value from an earlier row does not carry over.
                sub_item = "main";
                JSONObject  c = cartArr.getJSONObject(i);
                // Entries whose tc_id is missing or null are skipped whole and add nothing to the
                // totals.
                if(!c.isNull("tc_id")) {
                    tc_id = c.getString("tc_id").trim();
                    item_id = c.getString("item_id").trim();
                    item_type = c.getString("item_type").trim();
                    item_tax = c.getString("tax_per").trim();
                    cou_name = c.getString ("cou_name").trim ();
                    item_price = c.getString("item_price").trim();
                    item_quan = c.getString("item_quan").trim();
                    item_dis = c.getString("disval").trim();

                    // A null or missing item_ap counts as "0", so the ap sum and the coupon switch
                    // logic always have a number to work with.
                    if(c.isNull("item_ap")) {
                        item_ap = "0";
                    } else {
                        item_ap = c.getString ("item_ap").trim ();
                    }

                    if(!c.isNull("sub_item")) {
                        sub_item = c.getString ("sub_item").trim ();
                    }

                    item_total = c.getString("item_total").trim();

                    // Cleared per row so a row without its own delivery address shows null rather
                    // than the previous row's address.
                    feaaddr = null;


                        // The address is built only after all five delv fields are read. If any is
                        // missing, the inner catch leaves feaaddr null while the row is still
                        // added.
                        if (!c.isNull ("delv")) {
                            try {

                                JSONObject delv = c.getJSONObject ("delv");
                                udl_id = delv.getString ("udl_id").trim ();
                                feacity = delv.getString ("city").trim ();
                                feapin = delv.getString ("pin").trim ();
                                feastate = delv.getString ("state").trim ();
                                feastreet = delv.getString ("street").trim ();
                                feaaddr = feastreet + "\n" + feacity + ", " + feapin + "\n" + feastate;

                            } catch (JSONException e) {
                                e.printStackTrace ();
                            }
                        }




                    // Row types are matched ignoring case. Types other than item, puja and coupon
                    // are parsed but add no row and no total.
                    if(item_type.equalsIgnoreCase("item")){

                        featype = "item";

                        no_item++;
                        addontotal = 0;
                        addonliststr = "";

                        // Example with item_total 105, disval 10, tax_per 18. On a match, tax is
                        // ceil(95 × 18 × 0.01) = ceil(17.1) = 18 and the row total is 95 + 18 =
                        // 113. Without a match, tax is ceil(105 × 18 × 0.01) = ceil(18.9) = 19 and
                        // the row total is 105 + 19 − 10 = 114.
                        if(statematch){
                            feastatematch = "true";
                            gst_val = Math.ceil((Double.parseDouble (item_total) - Double.parseDouble (item_dis)) * Double.parseDouble (item_tax) * 0.01);
                            itemtot_val = (Double.parseDouble (item_total) - Double.parseDouble (item_dis)) + gst_val;

                            // The double row total is turned into a float through its string form
                            // before being added, so the grand total holds float precision.
                            tot_val = tot_val + Float.parseFloat (String.valueOf (itemtot_val));
                        }else{
                            feastatematch = "false";
                            gst_val = Math.ceil(Double.parseDouble (item_total)  * Double.parseDouble (item_tax) * 0.01);
                            itemtot_val = Double.parseDouble (item_total) + gst_val - Double.parseDouble (item_dis);

                            tot_val = tot_val + Float.parseFloat (String.valueOf (itemtot_val));
                        }

                        // Adds item_ap times quantity, e.g. item_ap "5" with item_quan "3" adds
                        // 15.
                        ap_val = ap_val + Float.parseFloat (item_ap) * Float.parseFloat (item_quan);

                        // Builds a comma-separated list of names for checkout's product info, e.g.
                        // "A" and then "A, B".
                        if(userServices == ""){
                            userServices = userServices + cou_name;
                        }else {
                            userServices = userServices + ", " + cou_name;
                        }



                        HashMap<String,String> persons = new HashMap<String, String>();
                        persons.put(TAG_ID, tc_id);
                        persons.put(TAG_ITEMID, item_id);
                        persons.put(TAG_TYPE, item_type);
                        persons.put(TAG_SUB, sub_item);
                        persons.put(TAG_NAME, cou_name);
                        persons.put(TAG_ADDR, feaaddr);
                        persons.put(TAG_PRICE, item_price);
                        persons.put(TAG_DISC, item_dis);
                        persons.put(TAG_AP, item_ap);
                        persons.put(TAG_GST, String.valueOf (gst_val));
                        persons.put(TAG_ITEMTOT, String.valueOf (itemtot_val));
                        persons.put(TAG_TAX, item_tax);
                        persons.put(TAG_QTY, item_quan);
                        // The rate key holds the server's item_total before discount and tax; the
                        // computed row total goes under TAG_ITEMTOT.
                        persons.put(TAG_RATE, item_total);
                        persons.put(TAG_STATMAT, feastatematch);
                        persons.put(TAG_ADDONDESC, addonliststr);

                        personList.add(persons);
                    }else if(item_type.equalsIgnoreCase("puja")) {

                        // Puja rows are always shown as "main", whatever sub_item the entry
                        // carried.
                        sub_item = "main";
                        no_item++;
                        addontotal = 0;
                        addonliststr = "";

                        // "addon" is an array of arrays; every inner object adds its "desc" to a
                        // newline-joined list and its numeric "tax" to addontotal. A "tax" that is
                        // not a number ends parsing with a NumberFormatException.
                        if(!c.isNull("addon")) {
                            JSONArray addonarray = c.getJSONArray ("addon");
                            for (int m = 0; m < addonarray.length(); m++) {
                                JSONArray extArray = addonarray.getJSONArray(m);

                                for (int n = 0; n < extArray.length(); n++) {
                                    JSONObject cat1 = extArray.getJSONObject (n);
                                    addondesc = cat1.getString ("desc").trim ();
                                    // Example: add-ons with tax "10.5" and "4.2" sum to 14.7; the
                                    // row total below adds ceil(14.7) = 15.
                                    addontot = Double.parseDouble (cat1.getString ("tax").trim ());
                                    addontotal = addontotal + addontot;

                                    if (addonliststr.isEmpty ()) {
                                        addonliststr = addonliststr + addondesc;
                                    } else {
                                        addonliststr = addonliststr + "\n" + addondesc;
                                    }
                                }
                            }
                        }






                        // Same two tax formulas as item rows; only the rounded-up add-on sum is
                        // added to the row total, and the tax itself never includes the add-ons.
                        if(statematch){
                            feastatematch = "true";
                            gst_val = Math.ceil((Double.parseDouble (item_total) - Double.parseDouble (item_dis)) * Double.parseDouble (item_tax) * 0.01);
                            itemtot_val = (Double.parseDouble (item_total) - Double.parseDouble (item_dis)) + gst_val + Math.ceil (addontotal);

                            tot_val = tot_val + Float.parseFloat (String.valueOf (itemtot_val));
                        }else{
                            feastatematch = "false";
                            gst_val = Math.ceil(Double.parseDouble (item_total)  * Double.parseDouble (item_tax) * 0.01);
                            itemtot_val = Double.parseDouble (item_total) + gst_val - Double.parseDouble (item_dis) + Math.ceil (addontotal);

                            tot_val = tot_val + Float.parseFloat (String.valueOf (itemtot_val));
                        }

                        ap_val = ap_val + Float.parseFloat (item_ap) * Float.parseFloat (item_quan);

                        if(userServices == ""){
                            userServices = userServices + cou_name;
                        }else {
                            userServices = userServices + ", " + cou_name;
                        }

                        HashMap<String,String> persons = new HashMap<String, String>();
                        persons.put(TAG_ID, tc_id);
                        persons.put(TAG_ITEMID, item_id);
                        persons.put(TAG_TYPE, item_type);
                        persons.put(TAG_SUB, sub_item);
                        persons.put(TAG_NAME, cou_name);
                        persons.put(TAG_ADDR, feaaddr);
                        persons.put(TAG_PRICE, item_price);
                        persons.put(TAG_DISC, item_dis);
                        persons.put(TAG_AP, item_ap);
                        persons.put(TAG_GST, String.valueOf (gst_val));
                        persons.put(TAG_ITEMTOT, String.valueOf (itemtot_val));
                        persons.put(TAG_TAX, item_tax);
                        persons.put(TAG_QTY, item_quan);
                        persons.put(TAG_RATE, item_total);
                        persons.put(TAG_STATMAT, feastatematch);
                        persons.put(TAG_ADDONDESC, addonliststr);

                        personList.add(persons);
                    }else if(item_type.equalsIgnoreCase("coupon")){
                        // A coupon row with item_total "0" leaves the switch as it is. Otherwise
                        // item_ap "0" sets the switch off and any other value sets it on.
                        if(!item_total.equalsIgnoreCase("0")) {
                            // Detach the listener so restoring the state sends no request
                            if (item_ap.equalsIgnoreCase ("0")) {
                                mySwitch.setOnCheckedChangeListener (null);
                                mySwitch.setChecked (false);
                                // Reattaches the activity's own onCheckedChanged, not the
                                // anonymous listener from onCreate. Both send the same add2c_item
                                // "ap" request.
                                mySwitch.setOnCheckedChangeListener (this);
                            } else {
                                mySwitch.setOnCheckedChangeListener (null);
                                mySwitch.setChecked (true);
                                mySwitch.setOnCheckedChangeListener (this);
                            }
                        }
                    }



                }
            }

            // String.valueOf on a float always shows a decimal part, e.g. 113f is shown as "Rs.
            // 113.0".
            totval.setText ("Rs. "+String.valueOf (tot_val));
            chkbutton.setClickable (true);

            Log.d("ArrayList",String.valueOf(personList));

            // A new adapter is made over the whole personList, address row included, each time the
            // list is parsed.
            adapter = new cartListAdapter(CartActivity.this, personList);
            list.setAdapter(adapter);

            Log.d("Total no of item ",String.valueOf(no_item));

            // With no item or puja rows, the list, llad1, total and checkout button are hidden and
            // only the empty view shows.
            if(no_item == 0){
                list.setVisibility(View.GONE);
                llad1.setVisibility(View.GONE);
                totval.setVisibility(View.GONE);
                chkbutton.setVisibility(View.GONE);
                emptytext.setVisibility(View.VISIBLE);
            }else{
                list.setVisibility(View.VISIBLE);
                llad1.setVisibility(View.VISIBLE);
                totval.setVisibility(View.VISIBLE);
                chkbutton.setVisibility(View.VISIBLE);
                emptytext.setVisibility(View.GONE);
            }


        }catch(JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Handles add2c_item replies. Only "error" equal to "false" (ignoring case) counts as success;
     * a missing "error" or "cust_cart_ses" throws into the catch and nothing happens. On success
     * the activity restarts with the type's toast.
     */
    protected void showList2(String itemtype) {

        try {
            JSONObject jsonObj = new JSONObject(myJSON);
            String isError = "true";
            // The "true" default is always overwritten by getString, which throws when the key is
            // missing.
            isError = jsonObj.getString("error").trim();

            if(isError.equalsIgnoreCase("false")) {
                String cart_ses = jsonObj.getString("cust_cart_ses").trim();

                // The new cart token is stored only when a cart session already exists. Otherwise
                // the session is left without a token.
                if (cartsession.isCartSession()) {
                    cartsession.clearCartSession();
                    cartsession.createCartSession(cart_ses);
                }

                // Each branch finishes and restarts this activity without a PAYMENT_ID extra, so
                // the new instance takes the "0" path and reloads the cart. An unknown type
                // restarts nothing.
                if (itemtype.equalsIgnoreCase("item")) {
                    Toast.makeText(CartActivity.this, "Services added successfully", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getApplicationContext(), CartActivity.class);
                    finish();
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                } else if (itemtype.equalsIgnoreCase("coupon")) {
                    Toast.makeText(CartActivity.this, "Coupon applied successfully", Toast.LENGTH_SHORT).show ();
                    Intent intent = new Intent(getApplicationContext(), CartActivity.class);
                    finish();
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                } else if (itemtype.equalsIgnoreCase("ap")) {

                    // The switch toggle gets no toast, only the reload.
                    Intent intent = new Intent(getApplicationContext(), CartActivity.class);
                    finish();
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                }
            }

        }catch(JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Handles dedfc_item replies the same way showList2 handles additions: on "error" "false" it
     * stores the new cart token if a session exists, then restarts the activity with a toast
     * chosen by dedtype. Any other dedtype only updates the session.
     */
    protected void showList3(String dedtype) {
        try {
            JSONObject jsonObj = new JSONObject(myJSON);
            String isError = "true";
            isError = jsonObj.getString("error").trim();

            if(isError.equalsIgnoreCase("false")) {
                String cart_ses = jsonObj.getString("cust_cart_ses").trim();

                if (cartsession.isCartSession()) {
                    cartsession.clearCartSession();
                    cartsession.createCartSession(cart_ses);
                }

                if (dedtype.equalsIgnoreCase("minus")) {
                    Toast.makeText(CartActivity.this, "Services deducted successfully", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getApplicationContext(), CartActivity.class);
                    finish();
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                } else if (dedtype.equalsIgnoreCase("remove")) {
                    Toast.makeText(CartActivity.this, "Services removed successfully", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getApplicationContext(), CartActivity.class);
                    finish();
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                }
            }

        }catch(JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Handles place_main_order replies; a missing "error" key throws into the catch and keeps the
     * user on this screen.
     */
    protected void showList4() {
        try {
            JSONObject jsonObj = new JSONObject(myJSON);
            // A refused order (error "true") is not reported as placed
            if (!jsonObj.getString("error").trim().equalsIgnoreCase("false")) {
                return;
            }
            Toast.makeText(CartActivity.this, "Checkout successfully", Toast.LENGTH_SHORT).show();
            // This activity is finished, so back navigation from the home screen does not return
            // to the paid cart.
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            finish();
            startActivity(intent);
            overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
        }catch(JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Puts the server's item_count into the toolbar badge. A non-numeric count is caught and
     * leaves the badge unchanged.
     */
    protected void showList8() {

        Log.d("Count Item",myJSON);

        try {
            JSONObject jsonObj = new JSONObject (myJSON);

            // tv is the badge text view assigned in onCreateOptionsMenu; this method writes into
            // it.
            item_count = jsonObj.getString ("item_count").trim ();

            // Two-digit counts such as "12" use 10 sp with no padding; one-digit counts such as
            // "3" get a leading space, " 3", at 12 sp.
            if (Integer.parseInt (item_count) > 9) {
                tv.setText(item_count);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            } else {
                tv.setText(" "+item_count);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            }

        } catch (JSONException e) {
            e.printStackTrace ();
        } catch (NumberFormatException e) {
            e.printStackTrace ();
        }

    }

    /**
     * Opens the billing-address screen on top of this one without finishing it.
     */
    public void editAddress() {
        Intent intent = new Intent(getApplicationContext(), AddressBilltoActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    /**
     * Adds one more of the given item; ptype is sent as "type" and chooses the success toast in
     * showList2.
     */
    public void addItem(String pitemid, String ptype) {

        con = "add2c_item";
        String subfea = "";
        String dtype = "";
        getData(con, cstcartses, uid, pitemid, ptype,subfea,dtype,"","","","");
    }

    /**
     * Sends dedtype "minus", which showList3 reports as a deduction before reloading the cart.
     */
    public void deductItem(String pitemid, String ptype) {

        con = "dedfc_item";
        String subfea = "";
        String dtype = "minus";
        getData(con, cstcartses, uid, pitemid, ptype,subfea,dtype,"","","","");
    }

    /**
     * Same request as deductItem, except dedtype "remove", which showList3 reports as a removal.
     */
    public void removeItem(String pitemid, String ptype) {

        con = "dedfc_item";
        String subfea = "";
        String dtype = "remove";
        Log.e("item_value_cart_1 : ",pitemid);
        Log.e("item_value_cart_2 : ",ptype);
        Log.e("item_value_cart_3 : ",dtype);
        getData(con, cstcartses, uid, pitemid, ptype,subfea,dtype,"","","","");
    }

    /**
     * Shows a dialog for entering a coupon code. An empty field gets an inline error and no
     * request; a non-empty code is sent as add2c_item with type "coupon", and on success showList2
     * restarts the activity.
     */
    public void applycouponview(View v){

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(CartActivity.this);


        View mView = getLayoutInflater().inflate(R.layout.coupon_code, null);

        Button mApply = (Button) mView.findViewById(R.id.applybutton);

        final EditText mfield1 = (EditText) mView.findViewById(R.id.editText1);

        mBuilder.setView(mView);
        // The dialog is built from the inflated coupon layout and shown at the end of this method.
        final AlertDialog dialog = mBuilder.create();


        mApply.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View view) {

                // Stored in the coucode field, so later switch toggles send this text as their
                // item.
                coucode = mfield1.getText ().toString ();

                // Only length is checked, so a code of spaces is still sent.
                if (coucode.length() == 0) {

                    mfield1.requestFocus ();
                    mfield1.setError ("Coupon code cannot be empty");

                }else {
                    mfield1.setError (null);

                    con = "add2c_item";
                    prdtype = "coupon";
                    subfea = "";
                    dedtype = "";
                    getData(con, cstcartses, uid, coucode, prdtype,subfea,dedtype,"","","","");



                }
            }
        });


        dialog.show ();
    }

    /**
     * Passes the cart total and user details to the checkout screen and finishes this one, so the
     * next cart view is a fresh instance.
     */
    public void checkout(View v){
        // Sent as text such as "113.0", the float total's string form.
        String getAmt = String.valueOf (tot_val);

        Intent intent = new Intent(getApplicationContext(), checkoutActivity.class);
        // PRDTYPE is "item" if any item row was parsed, otherwise "puja".
        intent.putExtra ("PRDTYPE", featype);
        intent.putExtra ("FIRST_NAME", userFname);
        intent.putExtra ("PHONE_NUMBER", userPhone);
        intent.putExtra ("EMAIL_ADDRESS", userEmail);
        // The comma-joined row names built in showList.
        intent.putExtra ("PRODUCT_INFO", userServices);
        intent.putExtra ("RECHARGE_AMT", getAmt);
        finish();
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        final MenuItem item = menu.findItem(R.id.menu_cart);
        // Swaps the cart menu item for a custom layout with a count badge. Taps on that layout are
        // sent to onOptionsItemSelected with the same item, because a custom action view does not
        // pass its clicks on by itself.
        MenuItemCompat.setActionView(item, R.layout.feed_update_count);
        RelativeLayout notifCountLayer = (RelativeLayout) MenuItemCompat.getActionView(item);
        notifCountLayer.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected (item);
            }
        });

        // Keeps the badge text view so showList8 can write the count into it.
        tv = (TextView) notifCountLayer.findViewById(R.id.actionbar_notifcation_textview);



        return true;
    }


    /**
     * The logout item is shown only while a user is logged in, and checked again each time the
     * menu is prepared.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        MenuItem register = menu.findItem(R.id.action_logout);
        if(session.isLoggedIn()){
            register.setVisible(true);
        }else{
            register.setVisible(false);
        }



        return true;
    }

    /**
     * Navigates from toolbar items. Logged-out users are sent to login with extras naming the
     * target screen and flow. Cart items restart this activity with PAYMENT_ID "0" so the cart
     * reloads.
     */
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

        }else if (id == R.id.action_account) {

            if(session.isLoggedIn()) {
                Intent intent = new Intent(getApplicationContext(), AccountActivity.class);

                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }else{
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.putExtra("FROM_ACTIVITY", "AccountActivity");
                intent.putExtra("WORKFOR", "simpleflow");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        }else if (id == R.id.action_cart) {
            // The current instance is finished first, so the reload replaces it instead of
            // stacking a second cart screen.
            if(session.isLoggedIn()) {
                String paymentId = "0";
                Intent intent = new Intent(getApplicationContext(), CartActivity.class);
                intent.putExtra("PAYMENT_ID", paymentId);
                finish();
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }else{
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.putExtra ("FROM_ACTIVITY", "CartActivity");
                intent.putExtra ("WORKFOR", "cartflow");
                intent.putExtra("PAYMENT_ID", "0");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        }else if (id == R.id.action_purchser) {
            if(session.isLoggedIn()) {
                Intent intent = new Intent(getApplicationContext(), PendingServicesActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }else{
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.putExtra ("FROM_ACTIVITY", "PendingServicesActivity");
                intent.putExtra ("WORKFOR", "simpleflow");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        }else if (id == R.id.action_gen_noti) {
            Intent intent = new Intent(getApplicationContext(), GeneralNotificationsActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }else if(id == R.id.action_logout){
            session.logoutUser ();
            citysession.clearCitySession ();
            cartsession.clearCartSession ();
            return true;
        }else if (id == R.id.menu_cart) {
            if(session.isLoggedIn()) {
                String paymentId = "0";
                Intent intent = new Intent(getApplicationContext(), CartActivity.class);
                finish();
                intent.putExtra("PAYMENT_ID", paymentId);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }else{
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.putExtra ("FROM_ACTIVITY", "CartActivity");
                intent.putExtra ("WORKFOR", "cartflow");
                intent.putExtra("PAYMENT_ID", "0");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles drawer choices: some open activities, others replace relativelayout_for_fragment
     * with a fragment added to the back stack, so Back returns to the cart. The drawer is closed
     * after any choice.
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
            }

        else if (id == R.id.nav_home) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
        } else if (id == R.id.nav_about) {
            Intent intent = new Intent(getApplicationContext(), AboutActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }else if (id == R.id.nav_astrology) {
            // Each fragment is built with placeholder arguments "val1" and "val2", except the blog
            // lists, which pass "video" or "post" first.
            AstroFragment astrofragment = AstroFragment.newInstance("val1", "val2");
            FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction().replace(R.id.relativelayout_for_fragment, astrofragment, astrofragment.getTag()).addToBackStack("tag").commit();
        }else if (id == R.id.nav_numerology) {
            NumeroFragment numerofragment = NumeroFragment.newInstance("val1", "val2");
            FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction().replace(R.id.relativelayout_for_fragment, numerofragment, numerofragment.getTag()).addToBackStack("tag").commit();
        }else if (id == R.id.nav_vastu) {
            VastuFragment vastufragment = VastuFragment.newInstance("val1", "val2");
            FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction().replace(R.id.relativelayout_for_fragment, vastufragment, vastufragment.getTag()).addToBackStack("tag").commit();
        }else if (id == R.id.nav_exclusive) {
            ExclusiveFragment exclusivefragment = ExclusiveFragment.newInstance("val1", "val2");
            FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction().replace(R.id.relativelayout_for_fragment, exclusivefragment, exclusivefragment.getTag()).addToBackStack("tag").commit();
        }else if (id == R.id.nav_puja) {
            PujaFragment pujafragment = PujaFragment.newInstance("val1", "val2");
            FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction().replace(R.id.relativelayout_for_fragment, pujafragment, pujafragment.getTag()).addToBackStack("tag").commit();
        }else if (id == R.id.nav_festivals) {
            FestivalsFragment festivalsfragment = FestivalsFragment.newInstance("val1", "val2");
            FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction().replace(R.id.relativelayout_for_fragment, festivalsfragment, festivalsfragment.getTag()).addToBackStack("tag").commit();
        }else if (id == R.id.nav_panchang) {
            PanchangFragment panchangFragment = PanchangFragment.newInstance("val1", "val2");
            FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction().replace(R.id.relativelayout_for_fragment, panchangFragment, panchangFragment.getTag()).addToBackStack("tag").commit();
        }else if (id == R.id.nav_horo_free) {
            Intent intent = new Intent(getApplicationContext(), HoroFreeActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }else if (id == R.id.nav_video) {
            BlogListFragment blogListFragment = BlogListFragment.newInstance("video", "val2");
            FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction().replace(R.id.relativelayout_for_fragment, blogListFragment, blogListFragment.getTag()).addToBackStack("tag").commit();
        }else if (id == R.id.nav_blogs) {
            BlogListFragment blogListFragment = BlogListFragment.newInstance("post", "val2");
            FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction().replace(R.id.relativelayout_for_fragment, blogListFragment, blogListFragment.getTag()).addToBackStack("tag").commit();
        }else if (id == R.id.nav_contact) {
            ContactFragment contactFragment = ContactFragment.newInstance("val1", "val2");
            FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction().replace(R.id.relativelayout_for_fragment, contactFragment, contactFragment.getTag()).addToBackStack("tag").commit();
        }else if(id == R.id.nav_policy) {
            Intent intent = new Intent(getApplicationContext(), PrivacyPolicyActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }else if(id == R.id.nav_terms) {
            Intent intent = new Intent(getApplicationContext(), TermsConditionsActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }

        // Runs for every id, including ones matched by no branch, and the event is always reported
        // as handled.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Attached when showList restores the switch from a coupon row. It sends the same add2c_item
     * "ap" request as the listener from onCreate, with subfea "true" when the switch is on and
     * "false" when it is off.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
            con = "add2c_item";
            prdtype = "ap";
            subfea="true";
            dedtype="";
            getData(con, cstcartses, uid, coucode, prdtype,subfea,dedtype,"","","","");
        }else{
            con = "add2c_item";
            prdtype = "ap";
            subfea="false";
            dedtype="";
            getData(con, cstcartses, uid, coucode, prdtype,subfea,dedtype,"","","","");

        }
    }

}
