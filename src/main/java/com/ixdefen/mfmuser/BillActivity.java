/*
 * Places an order for the payment passed in by the launching Intent and shows the server's reply,
 * while also refreshing the cart-count badge and hosting the app's navigation drawer and
 * action-bar menu. Every server call goes through getData, which starts a GetDataJSON task that
 * POSTs form fields with a Basic-auth header. The task stores the raw reply in the shared myJSON
 * field and, based on the con value, hands off to showList or showList8 on the main thread. Those
 * two parsers read only myJSON, and each runs right after it is set in the same callback. The
 * order is sent only on a fresh start with an active network, and the badge view tv exists only
 * after onCreateOptionsMenu has run.
 */
package com.ixdefen.mfmuser;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The drawer's item listener is this activity itself; it is registered at the end of onCreate.
 */
public class BillActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Holds the raw body of the most recent reply. Each onPostExecute overwrites it and then
     * parses it at once on the main thread, so one reply's parse never sees another's text.
     */
    String myJSON;
    public static final String TAG = "PayUMoneySDK Sample";
    /**
     * Read from the PAYMENT_ID extra and sent to the server as txnid when the order is placed.
     */
    public String paymentId;
    public String uid;
    public String userFname;
    public String userPhone;
    public String userEmail;
    public String prdtype;
    public String feaid;
    public String feaname;
    public String feapin;
    public String feaaddr;
    public String feastreet;
    public String feacity;
    public String feastate;
    public String itemid;
    public  String subfea;
    public String dedtype;
    public float ap_val;
    /**
     * Shows the order result as HTML. It is looked up in onCreate after the requests start, which
     * still works because onPostExecute cannot run until onCreate has returned to the main loop.
     */
    TextView itmmessage;
    public String userServices;
    LinearLayout llad1;
    public String addr_street;
    public String addr_city;
    public String addr_state;
    public String cou_name;
    public String coucode;
    public String addr_id;
    public String item_id;
    public String item_quan;
    public String item_price;
    public String item_ap;
    public String item_dis;
    public String item_type;
    public String item_total;
    public String addr_pin;
    public String tc_id;
    public String udl_id;
    public String walletamount;
    public float tot_val;
    public float wallet_amount;
    String con;
    ListView list;
    /**
     * Last cart count received, kept as text. It starts at "0" and is replaced only when a count
     * reply parses.
     */
    String item_count = "0";
    /**
     * Badge text inside the cart menu item's action view. It is assigned in onCreateOptionsMenu
     * and written by showList8.
     */
    TextView tv;
    Switch mySwitch;
    public String feaprice;
    /**
     * Product type from the PRDTYPE extra. paymentComplete1 compares it with "item" to choose the
     * next screen.
     */
    public String featype;
    public String fearate;
    public String feaqty;
    Button chkbutton;
    public int no_item;
    /**
     * Cart session id from CartSessionManager. It is set only in the logged-in branch of onCreate
     * and is passed both to the count refresh and to the order request.
     */
    public String cstcartses;
    cartListAdapter adapter;
    ArrayList<HashMap<String, String>> personList;
    LinearLayout emptytext;
    TextView totval;
    public static final String TAG_ID = "feaid";
    public static final String TAG_NAME = "feaname";
    public static final String TAG_PRICE = "feaprice";
    public static final String TAG_RATE = "fearate";
    public static final String TAG_QTY = "feaqty";
    public static final String TAG_AP = "fea_ap";
    public static final String TAG_DISC = "fea_disc";
    public static final String TAG_ADDR = "fea_addr";
    public static final String TAG_ITEMID = "itemid";
    public static final String TAG_TYPE = "featype";
    /**
     * Login, wallet, city and cart state are held by these managers. Logout clears the login, city
     * and cart ones.
     */
    SessionManager session;
    WalletSessionManager walamtsession;
    CitySessionManager citysession;
    CartSessionManager cartsession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the checkout data from the launching Intent, loads user details when logged in,
        // fills the wallet line in the drawer header, and places the order once.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Intent iin = getIntent();
        // Any extra missing from the Intent comes back as null and is sent along as-is in the
        // order request.
        featype = iin.getStringExtra("PRDTYPE");
        paymentId = iin.getStringExtra("PAYMENT_ID");
        addr_id = iin.getStringExtra("FEA_ADDR");
        addr_street = iin.getStringExtra("ADDR_STREET");
        addr_city = iin.getStringExtra("ADDR_CITY");
        addr_pin = iin.getStringExtra("ADDR_PIN");
        addr_state = iin.getStringExtra("ADDR_STATE");

        // Blank defaults so a logged-out user still sends empty strings rather than nulls for
        // these fields.
        uid = "";
        userPhone = "";
        userServices = "";
        userFname = "";
        userEmail = "";
        cartsession = new CartSessionManager(getApplicationContext());
        citysession = new CitySessionManager(getApplicationContext());
        session = new SessionManager(getApplicationContext());
        if (session.isLoggedIn()) {
            HashMap<String, String> user = session.getUserDetails();
            uid = user.get("userId");
            userPhone = user.get("userCon");
            userFname = user.get("userName");
            userEmail = user.get("userEmail");
            // Update Cart Value
            HashMap<String, String> cses = cartsession.getCartSessionDetails();
            // The cart count is requested before the order is placed. Both tasks use
            // AsyncTask.execute, so they queue on the same default executor.
            cstcartses= cses.get("cartSes");
            Log.d("Cart Session ",cstcartses);
            // Only con and the cart session matter for a count request; the other eleven positions
            // are blanks so the argument list keeps its fixed length.
            getData("updateCart_count", cstcartses, "", "", "", "", "", "", "", "", "", "", "");
            // Update Cart Value End

        }
        walamtsession = new WalletSessionManager(getApplicationContext());
        final NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        View headerView = navigationView.getHeaderView(0);
        TextView walletVal = (TextView) headerView.findViewById(R.id.walletVal);
        if (walamtsession.isWalletSet()) {
            HashMap<String, String> walletAmt = walamtsession.getWalletDetails();
            // The header text is set only when a wallet amount is stored; otherwise the layout's
            // own text stays.
            walletVal.setText("Karma Points Balance - " + walletAmt.get("wal_amt"));
        }

        /******************* Internet Check ************************************/
        ConnectivityManager connec;
        connec = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (savedInstanceState != null) {
            // Recreated (e.g. rotated): the order was placed when the screen first opened
        } else if (connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isConnectedOrConnecting()) {
            // The order goes out with pay mode "payu", the payment id as the transaction id, and
            // the billing address fields in the fixed order that getData expects.
            con = "place_main_order";getData(con,cstcartses, uid, userFname, userPhone, userEmail, "payu", paymentId,addr_street,addr_city,addr_pin,addr_state,addr_id);
        } else {
            // Without a network nothing is sent, and the message view keeps its layout text.
            Toast.makeText(getApplicationContext(),"No Internet",Toast.LENGTH_LONG).show();
        }
        /**********Internet Check End ********************************************/


        itmmessage = (TextView) findViewById(R.id.itmmessage);
        itmmessage.setFreezesText(true); // a recreated screen shows the order's message again


        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Links the toolbar's hamburger icon to the drawer; syncState sets the icon to match the
        // drawer's current open state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();


        navigationView.setNavigationItemSelectedListener(this);
    }


    /**
     * Runs one POST in the background and routes its reply by cson. The thirteen arguments are
     * passed positionally to execute and unpacked by index in doInBackground, so their order must
     * match the params[0] to params[12] reads.
     */
    public void getData(String cson, String cstses, String udi, String uname, String contact, String email, String pay_mode, String txnid, String baddr_street, String baddr_city, String baddr_pin, String baddr_state, String budlid) {
        // A local class, so onPostExecute can read the enclosing cson parameter to decide which
        // parser runs.
        class GetDataJSON extends AsyncTask<String, Void, String> {

            private Dialog loadingDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // A modal spinner blocks the screen until onPostExecute dismisses it.
                loadingDialog = ProgressDialog.show(BillActivity.this, "Please wait", "Loading...");
            }

            @Override
            protected String doInBackground(String... params) {

                String cson = params[0];
                String cstses = params[1];
                String udi = params[2];
                String uname = params[3];
                String contact = params[4];
                String email = params[5];
                String pay_mode = params[6];
                String txnid = params[7];
                String baddr_street = params[8];
                String baddr_city = params[9];
                String baddr_pin = params[10];
                String baddr_state = params[11];
                String budlid = params[12];


                // Builds the form body. Each key is paired with the value at the matching params
                // index, for example params[11] goes out under bill_mob.
                List<NameValuePair> data = new ArrayList<NameValuePair>();
                data.add(new BasicNameValuePair("con", cson));
                data.add(new BasicNameValuePair("cust_cart_ses", cstses));
                data.add(new BasicNameValuePair("fn_u_id", udi));
                data.add(new BasicNameValuePair("fn_u_name", uname));
                data.add(new BasicNameValuePair("fn_u_con", contact));
                data.add(new BasicNameValuePair("fn_u_em", email));
                data.add(new BasicNameValuePair("pay_mode", pay_mode));
                data.add(new BasicNameValuePair("txnid", txnid));
                data.add(new BasicNameValuePair("bill_addr", baddr_street));
                data.add(new BasicNameValuePair("bill_city", baddr_city));
                data.add(new BasicNameValuePair("bill_pin", baddr_pin));
                data.add(new BasicNameValuePair("bill_mob", baddr_state));
                data.add(new BasicNameValuePair("bill_addr_udl", budlid));





                // Stays null if any exception below is caught, and null tells onPostExecute to
                // skip parsing.
                String result = null;

                InputStream is = null;
                StringBuilder sb = null;

                try {
                    // Registers an https scheme on port 443 with the browser-compatible hostname
                    // verifier and builds the client on a single-connection manager, which serves
                    // one request at a time.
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
                    HttpPost httpPost = new HttpPost("https://api.example/dev_area/astro_asso/main_site/scripts/qfinder_main_and.php");
                    // UrlEncodedFormEntity sends the pairs as application/x-www-form-urlencoded.
                    httpPost.setEntity(new UrlEncodedFormEntity(data));

                    // Creating HTTP Basic-Auth header
                    String base64EncodedCredentials = "Basic " + Base64.encodeToString(BackendAuth.CREDENTIALS.getBytes(), Base64.NO_WRAP);

// Adding Header
                    httpPost.setHeader("Authorization", base64EncodedCredentials);
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    is = entity.getContent();
                    // Decodes the body as UTF-8. Each line is re-appended with "\n", so the result
                    // ends with a newline, which JSONObject parsing tolerates.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                    sb = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    result = sb.toString();
                    return result;
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Reached only after a caught exception, returning null.
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                Log.d("Data", String.valueOf(result));
                // The dialog is dismissed before the null check, so it closes whether or not the
                // request succeeded.
                myJSON = result;
                loadingDialog.dismiss();
                if (result == null) {
                    return;
                }
                // con values are compared case-insensitively. A value other than these two leaves
                // the reply stored but unparsed.
                if (cson.equalsIgnoreCase("place_main_order")) {
                    showList();
                } else if (cson.equalsIgnoreCase("updateCart_count")) {
                    showList8();
                }
            }
        }
        GetDataJSON g = new GetDataJSON();
        g.execute(cson, cstses, udi, uname, contact, email, pay_mode, txnid,baddr_street,baddr_city,baddr_pin,baddr_state,budlid);


    }

    /**
     * Renders the reply's "result" field as HTML in itmmessage. If the key is missing or JSON
     * null, isNull is true, so an empty string is shown.
     */
    protected void showList() {
        try {
            JSONObject jsonObj = new JSONObject(myJSON);
            String result="";
            if(!jsonObj.isNull("result")){
            result = jsonObj.getString("result").trim();
            }

            // On API 24 and above the flag-taking fromHtml is used, and older versions use the
            // three-argument form. Both pass a null image getter, so img tags load nothing, and
            // both use UlTagHandler for tags that Html does not handle itself.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                itmmessage.setText(Html.fromHtml(result, Html.FROM_HTML_MODE_LEGACY, null, new UlTagHandler()));
            } else {
                itmmessage.setText(Html.fromHtml(result, null, new UlTagHandler()));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Updates the cart badge from the reply's "item_count".
     */
    protected void showList8() {
        Log.d("Count Item", myJSON);
        try {
            JSONObject jsonObj = new JSONObject(myJSON);
            item_count = jsonObj.getString("item_count").trim();
            // Two-digit counts get a smaller font so they fit the badge. For example, "12" is
            // shown as "12" at 10sp, while "3" becomes " 3" at 12sp, with the space padding it
            // toward the centre.
            if(Integer.parseInt(item_count)>9){
                tv.setText(item_count);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            }else {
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
     * Its signature fits a layout onClick handler. An "item" product type, in any case, goes to
     * PendingServicesActivity and anything else to PendingPujaActivity, both with pgVal "1".
     */
    public void paymentComplete1(View view) {
        if (featype.equalsIgnoreCase("item")) {
            Intent nextScreen = new Intent(getApplicationContext(), PendingServicesActivity.class);
            // finish() only marks this activity to close after the method returns, so the
            // startActivity below still runs from it.
            finish();
            nextScreen.putExtra("pgVal", "1");
            startActivity(nextScreen);
            overridePendingTransition(R.anim.back_slide_in,
                    R.anim.back_slide_out);
        } else {
            Intent nextScreen = new Intent(getApplicationContext(), PendingPujaActivity.class);
            finish();
            nextScreen.putExtra("pgVal", "1");
            startActivity(nextScreen);
            overridePendingTransition(R.anim.back_slide_in,
                    R.anim.back_slide_out);
        }

    }

    /**
     * Leaves the bill screen for MainActivity and closes this screen so Back does not return to
     * it.
     */
    public void paymentComplete(View view) {
        Intent nextScreen = new Intent(getApplicationContext(), MainActivity.class);
        finish();
        startActivity(nextScreen);
        overridePendingTransition(R.anim.back_slide_in,
                R.anim.back_slide_out);

    }


    @Override
    public void onBackPressed() {
        // The default back handling finishes this activity. MainActivity is then started so Back
        // lands on the home screen instead of the screen that opened this one.
        super.onBackPressed();
        Intent intusrfea = new Intent(BillActivity.this, MainActivity.class);
        startActivity(intusrfea);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // The cart item uses a custom action view for its badge. Clicks on a custom action view do
        // not reach onOptionsItemSelected by themselves, so this listener forwards them.
        final MenuItem item = menu.findItem(R.id.menu_cart);
        MenuItemCompat.setActionView(item, R.layout.feed_update_count);
        RelativeLayout notifCountLayer = (RelativeLayout) MenuItemCompat.getActionView(item);
        notifCountLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(item);
            }
        });
        // This is where tv gets its value. Until the menu is built, the badge view does not exist.
        tv = (TextView) notifCountLayer.findViewById(R.id.actionbar_notifcation_textview);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu (Menu menu){
        // Runs each time the menu is prepared, so logout shows only while a session is logged in.
        MenuItem thirdItem = menu.findItem(R.id.action_logout);
        if (session.isLoggedIn()) {
            thirdItem.setVisible(true);
        } else {
            thirdItem.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        if (id == R.id.action_live) {
            Intent intusrfea = new Intent(BillActivity.this, LiveNowListActivity.class);
            startActivity(intusrfea);
            overridePendingTransition(R.anim.slide_in,
                    R.anim.slide_out);
        } else if (id == R.id.action_account) {
            if (session.isLoggedIn()) {
                Intent intusrfea = new Intent(BillActivity.this, AccountActivity.class);
                startActivity(intusrfea);
                overridePendingTransition(R.anim.slide_in,
                        R.anim.slide_out);
            } else {
                 /******Pass extra values to landing activity  ************/
                Intent intuserfea = new Intent(BillActivity.this, LoginActivity.class);
                // FROM_ACTIVITY and WORKFOR carry the screen to continue to after login, given by
                // its simple class name.
                intuserfea.putExtra("FROM_ACTIVITY", AccountActivity.class.getSimpleName());
                intuserfea.putExtra("WORKFOR", "simpleflow");
                startActivity(intuserfea);
                overridePendingTransition(R.anim.slide_in,
                        R.anim.slide_out);

            }
        } else if (id == R.id.action_cart) {
            // Both cart entries open CartActivity with PAYMENT_ID "0" when logged in. Otherwise
            // they send the user to login with the cart flow and the same payment id.
            if (session.isLoggedIn()) {

                String paymentId = "0";
                Intent intBuyNow = new Intent(getApplicationContext(), CartActivity.class);
                intBuyNow.putExtra("PAYMENT_ID", paymentId);
                startActivity(intBuyNow);
                overridePendingTransition(R.anim.slide_in,
                        R.anim.slide_out);


            } else {
                /******Pass extra values to landing activity  ************/
                Intent intuserfea = new Intent(BillActivity.this, LoginActivity.class);
                intuserfea.putExtra("FROM_ACTIVITY", CartActivity.class.getSimpleName());
                intuserfea.putExtra("WORKFOR", "cartflow");
                intuserfea.putExtra("PAYMENT_ID", "0");
                startActivity(intuserfea);
                overridePendingTransition(R.anim.slide_in,
                        R.anim.slide_out);
            }
        } else if (id == R.id.action_purchser) {
            if (session.isLoggedIn()) {
                Intent intusrfea = new Intent(BillActivity.this, PendingServicesActivity.class);
                startActivity(intusrfea);
                overridePendingTransition(R.anim.slide_in,
                        R.anim.slide_out);
            } else {

                /******Pass extra values to landing activity  ************/
                Intent intuserfea = new Intent(BillActivity.this, LoginActivity.class);
                intuserfea.putExtra("FROM_ACTIVITY", PendingServicesActivity.class.getSimpleName());
                intuserfea.putExtra("WORKFOR", "simpleflow");
                startActivity(intuserfea);
                overridePendingTransition(R.anim.slide_in,
                        R.anim.slide_out);
            }
        } else if (id == R.id.action_gen_noti) {
            Intent intusrfea = new Intent(BillActivity.this, GeneralNotificationsActivity.class);
            startActivity(intusrfea);
            overridePendingTransition(R.anim.slide_in,
                    R.anim.slide_out);
        } else if (id == R.id.action_logout) {
            // Logout clears the login, city and cart sessions and consumes the click without
            // calling super.
            session.logoutUser();
            citysession.clearCitySession();
            cartsession.clearCartSession();
            return true;
        } else if (id == R.id.menu_cart) {
            if (session.isLoggedIn()) {
                //Open cart items from here.
                String paymentId = "0";
                Intent intBuyNow = new Intent(BillActivity.this, CartActivity.class);
                intBuyNow.putExtra("PAYMENT_ID", paymentId);
                startActivity(intBuyNow);
                overridePendingTransition(R.anim.slide_in,
                        R.anim.slide_out);


            } else {
                /******Pass extra values to landing activity  ************/
                Intent intuserfea = new Intent(BillActivity.this, LoginActivity.class);
                intuserfea.putExtra("FROM_ACTIVITY", CartActivity.class.getSimpleName());
                intuserfea.putExtra("WORKFOR", "cartflow");
                intuserfea.putExtra("PAYMENT_ID", "0");
                startActivity(intuserfea);
                overridePendingTransition(R.anim.slide_in,
                        R.anim.slide_out);
            }
        }
        // Every branch except logout ends here, so the base class also sees the item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        if (id == R.id.nav_live) {
            Intent intusrfea = new Intent(BillActivity.this, LiveNowListActivity.class);
            startActivity(intusrfea);
            overridePendingTransition(R.anim.slide_in,
                    R.anim.slide_out);
        } else if (id == R.id.nav_home) {
            Intent intbookhoro = new Intent(BillActivity.this, MainActivity.class);
            startActivity(intbookhoro);
            overridePendingTransition(R.anim.back_slide_in,
                    R.anim.back_slide_out);

        } else if (id == R.id.nav_about) {
            Intent intAstro = new Intent(BillActivity.this, AboutActivity.class);
            startActivity(intAstro);
            overridePendingTransition(R.anim.back_slide_in,
                    R.anim.back_slide_out);

        } else if (id == R.id.nav_astrology) {
            // Fragment entries replace the content of relativelayout_for_fragment and are added to
            // the back stack under "tag", so Back pops the fragment before leaving the activity.
            // The two strings passed to newInstance are the fragment's arguments.
            AstroFragment astrofragment = AstroFragment.newInstance("val1", "val2");
            FragmentManager fmastrodash = getSupportFragmentManager();
            FragmentTransaction fttastro = fmastrodash.beginTransaction().replace(R.id.relativelayout_for_fragment, astrofragment, astrofragment.getTag())
                    .addToBackStack("tag");
            fttastro.commit();
        } else if (id == R.id.nav_numerology) {
            NumeroFragment numerofragment = NumeroFragment.newInstance("val1", "val2");
            FragmentManager fmnumerodash = getSupportFragmentManager();
            FragmentTransaction fttnumero = fmnumerodash.beginTransaction().replace(R.id.relativelayout_for_fragment, numerofragment, numerofragment.getTag())
                    .addToBackStack("tag");
            fttnumero.commit();
        } else if (id == R.id.nav_vastu) {
            VastuFragment vastufragment = VastuFragment.newInstance("val1", "val2");
            FragmentManager fmvastudash = getSupportFragmentManager();
            FragmentTransaction fttvastu = fmvastudash.beginTransaction().replace(R.id.relativelayout_for_fragment, vastufragment, vastufragment.getTag())
                    .addToBackStack("tag");
            fttvastu.commit();
        } else if (id == R.id.nav_exclusive) {
            ExclusiveFragment exclusivefragment = ExclusiveFragment.newInstance("val1", "val2");
            FragmentManager fmexclusivedash = getSupportFragmentManager();
            FragmentTransaction fttexclusive = fmexclusivedash.beginTransaction().replace(R.id.relativelayout_for_fragment, exclusivefragment, exclusivefragment.getTag())
                    .addToBackStack("tag");
            fttexclusive.commit();
        } else if (id == R.id.nav_puja) {
            PujaFragment pujafragment = PujaFragment.newInstance("val1", "val2");
            FragmentManager fmpujadash = getSupportFragmentManager();
            FragmentTransaction fttpuja = fmpujadash.beginTransaction().replace(R.id.relativelayout_for_fragment, pujafragment, pujafragment.getTag())
                    .addToBackStack("tag");
            fttpuja.commit();
        } else if (id == R.id.nav_festivals) {
            FestivalsFragment festivalsfragment = FestivalsFragment.newInstance("val1", "val2");
            FragmentManager fmfestivaldash = getSupportFragmentManager();
            FragmentTransaction fttfestival = fmfestivaldash.beginTransaction().replace(R.id.relativelayout_for_fragment, festivalsfragment, festivalsfragment.getTag())
                    .addToBackStack("tag");
            fttfestival.commit();
        } else if (id == R.id.nav_panchang) {
            PanchangFragment panchangFragment = PanchangFragment.newInstance("val1", "val2");
            FragmentManager fmpanchangdash = getSupportFragmentManager();
            FragmentTransaction fttpanchang = fmpanchangdash.beginTransaction().replace(R.id.relativelayout_for_fragment, panchangFragment, panchangFragment.getTag())
                    .addToBackStack("tag");
            fttpanchang.commit();
        } else if (id == R.id.nav_horo_free) {
            Intent intbookhoro = new Intent(BillActivity.this, HoroFreeActivity.class);
            startActivity(intbookhoro);
            overridePendingTransition(R.anim.back_slide_in,
                    R.anim.back_slide_out);

        } else if (id == R.id.nav_video) {
            // The video and blog entries share BlogListFragment and differ only in the first
            // argument, "video" or "post".
            BlogListFragment blogListFragment = BlogListFragment.newInstance("video", "val2");
            FragmentManager fmblogdash = getSupportFragmentManager();
            FragmentTransaction fttblog = fmblogdash.beginTransaction().replace(R.id.relativelayout_for_fragment, blogListFragment, blogListFragment.getTag())
                    .addToBackStack("tag");
            fttblog.commit();
        } else if (id == R.id.nav_blogs) {
            BlogListFragment blogListFragment = BlogListFragment.newInstance("post", "val2");
            FragmentManager fmblogdash = getSupportFragmentManager();
            FragmentTransaction fttblog = fmblogdash.beginTransaction().replace(R.id.relativelayout_for_fragment, blogListFragment, blogListFragment.getTag())
                    .addToBackStack("tag");
            fttblog.commit();
        } else if (id == R.id.nav_contact) {
            ContactFragment contactFragment = ContactFragment.newInstance("val1", "val2");
            FragmentManager fmcontactdash = getSupportFragmentManager();
            FragmentTransaction fttcontact = fmcontactdash.beginTransaction().replace(R.id.relativelayout_for_fragment, contactFragment, contactFragment.getTag())
                    .addToBackStack("tag");
            fttcontact.commit();
        } else if (id == R.id.nav_policy) {
            Intent intPolicy = new Intent(BillActivity.this, PrivacyPolicyActivity.class);
            startActivity(intPolicy);
            overridePendingTransition(R.anim.back_slide_in,
                    R.anim.back_slide_out);

        } else if (id == R.id.nav_terms) {
            Intent intTerms = new Intent(BillActivity.this, TermsConditionsActivity.class);
            startActivity(intTerms);
            overridePendingTransition(R.anim.back_slide_in,
                    R.anim.back_slide_out);

        }
        // The drawer closes after any item, including ones that match no branch. Returning true
        // marks the item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
