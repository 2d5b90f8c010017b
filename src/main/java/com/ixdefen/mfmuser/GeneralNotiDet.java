/*
 * Shows one general notification in detail. onCreate takes the notification's title from the
 * launching Intent, sets up the drawer and the session managers, and starts background POST
 * requests through getData. If a cart session exists, a cart-count request goes out first. If a
 * network is up, a request for every notification follows. Each GetDataJSON task stores its reply
 * in myJSON and, based on the con value it was started with, passes it to showList or to
 * showList8. showList fills the title, HTML message and image and records the notification's type
 * and link fields; gotoActivity later reads those fields to open the matching screen.
 */
package com.ixdefen.mfmuser;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
 * Activity that is both the screen and the drawer's item listener, so onCreate can register it
 * with setNavigationItemSelectedListener(this).
 */
public class GeneralNotiDet extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Raw text of the latest server reply. Each onPostExecute writes it and then reads it on the
     * main thread in the same callback, so a second reply arriving later cannot change a parse
     * that is already running.
     */
    String myJSON;
    ListView list;

    TextView tv;
    /**
     * Values from the launching Intent. Only gennoti_title is read again, in showList, where it
     * picks which notification to display.
     */
    String gennoti_title, getnoti_text, getnoti_img;
    /**
     * Type of the notification matched in showList. It stays null until a match is found, and
     * gotoActivity treats null as nothing to open.
     */
    String update_noti_type;

    TextView noti_title, noti_message;
    ImageView noti_image;
    ArrayList<HashMap<String, String>> invList;

    String notiId, getnoti_read, noti_type;

    /**
     * Link data of the matched notification, written by showList and read by gotoActivity. The
     * fields each type sets are listed there; any field a type does not set keeps its earlier
     * value.
     */
    String goid, goppid, goname, goprice, gocontent, govid;

    /**
     * Cart count as text from the last updateCart_count reply, shown in the toolbar badge by
     * showList8.
     */
    String item_count = "0";
    /**
     * Sent as the uid form field. It stays "0" when no user is logged in, so the server receives
     * "0" rather than an empty id.
     */
    String userid = "0";
    /**
     * Request kind for the notification fetch. getData's parameter of the same name shadows this
     * field, so the async task uses the value passed to that call.
     */
    String con;

    SessionManager session;

    CitySessionManager citysession;

    CartSessionManager cartsession;

    WalletSessionManager walamtsession;

    final String TAG_NOTI_ID = "noti_id";
    final String TAG_NOTI_DT = "noti_date";
    final String TAG_NOTI = "noti";
    final String TAG_NOTI_IMG = "image";
    final String TAG_NOTI_RS = "read_status";

    /**
     * Request order: the cart-count request starts before the notification request. Both tasks can
     * be in flight at once, and each dismisses only its own dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gen_noti_det);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Intent intent = getIntent();
        // If the extra is absent this stays null, and title.equalsIgnoreCase(null) is false, so
        // showList matches nothing and the screen keeps its layout defaults.
        gennoti_title = intent.getStringExtra("gennoti_title");
        getnoti_text = intent.getStringExtra("getnoti_text");
        getnoti_img = intent.getStringExtra("getnoti_img");

        noti_title = (TextView) findViewById(R.id.noti_title);
        noti_message = (TextView) findViewById(R.id.noti_message);
        noti_image = (ImageView) findViewById(R.id.noti_image);


        // Set Wallet Amount value
        walamtsession = new WalletSessionManager(getApplicationContext());
        NavigationView navView = (NavigationView) findViewById(R.id.nav_view);
        // Header view of the navigation drawer
        View headerLayout = navView.getHeaderView(0); // 0-index header
        // Index 0 is the first header view of the drawer; the wallet label lives there.
        TextView walletVal = (TextView) headerLayout.findViewById(R.id.walletVal);
        // With no wallet session the label keeps whatever text the header layout gives it.
        if(walamtsession.isWalletSet()){
            HashMap<String, String> walletAmt = walamtsession.getWalletDetails();
            walletVal.setText("Karma Points Balance - "+walletAmt.get("wal_amt"));
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle listens to drawer open and close events; syncState then sets the hamburger
        // icon to match the drawer's current state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // session manager
        session = new SessionManager(getApplicationContext());

        // City Session manager
        citysession = new CitySessionManager(getApplicationContext());

        // Cart session manager
        cartsession = new CartSessionManager(getApplicationContext());

        // The count request goes out without the connectivity check below, so with no network it
        // fails in the background and the badge keeps its text.
        if(cartsession.isCartSession()){
            Log.d("Data 1", "1");
            HashMap<String, String> cartSession = cartsession.getCartSessionDetails();
            String cstcartses = cartSession.get("cartSes");
            // Passes an empty user id, so this request carries only the cart session value; its
            // reply is routed to showList8.
            getData("updateCart_count", "", cstcartses);
        }

        list = (ListView) findViewById(R.id.listView);

        // Only a logged-in session replaces the default "0" user id.
        if(session.isLoggedIn()){
            HashMap<String, String> user = session.getUserDetails();
            userid = user.get("userId");
        }
        con = "get_fbase_noti";

        ConnectivityManager connec = (ConnectivityManager) getSystemService(getBaseContext().CONNECTIVITY_SERVICE);
        // An active network that is still connecting also counts
        // as online, so the request may be sent before the link is fully up.
        if ( connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isConnectedOrConnecting() ) {

            // Sends no cart session value; this reply is routed to showList.
            getData(con, userid, "");

        }else {
            // Nothing is requested in this case, so the screen keeps its layout defaults and
            // gotoActivity stays inert.
            Toast.makeText(getApplicationContext(), "No Internet", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Starts one GetDataJSON task that posts con, uid and cust_cart_ses as a form. The reply is
     * parsed on the main thread according to the con given here: "get_fbase_noti" goes to showList
     * and "updateCart_count" goes to showList8. Any other value only dismisses the dialog.
     */
    private void getData(String con, String userid, String cstcartses) {

        // Local task class declared inside getData, so onPostExecute can read getData's con
        // parameter; each task therefore keeps the request kind it was started with.
        class GetDataJSON extends AsyncTask<String, Void, String> {

            /**
             * One dialog per task. Two tasks running together show two dialogs, and each task
             * closes only its own.
             */
            private Dialog loadingDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // Shown on the UI thread before the background work starts, and dismissed in
                // onPostExecute whether or not the request succeeded.
                loadingDialog = ProgressDialog.show(GeneralNotiDet.this, "Please wait", "Loading...");
            }

            @Override
            protected String doInBackground(String... params) {

                // The parameter order must match g.execute(con, userid, cstcartses) at the end of
                // getData.
                String con = params[0];
                String userid = params[1];
                String cartses = params[2];

                // Stays null if any of the caught exceptions occurs before the body has been read
                // in full; onPostExecute treats null as a failed request.
                String result = null;
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                nameValuePairs.add(new BasicNameValuePair("con", con));
                nameValuePairs.add(new BasicNameValuePair("uid", userid));
                nameValuePairs.add(new BasicNameValuePair("cust_cart_ses", cartses));

                try {

                    HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

                    DefaultHttpClient client = new DefaultHttpClient();

                    SchemeRegistry registry = new SchemeRegistry();
                    SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
                    socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
                    // Registers only the https scheme on port 443 with this socket factory, then
                    // builds a second client on a single-connection manager over that registry,
                    // reusing the first client's parameters.
                    registry.register(new Scheme("https", socketFactory, 443));
                    SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
                    DefaultHttpClient httpClient = new DefaultHttpClient(mgr, client.getParams());

                    // Set verifier
                    HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
                    HttpPost httpPost = new HttpPost("https://www.app-backend.example/dev_area/astro_asso/main_site/scripts/qfinder_main_and.php");
                    // Form-encodes the three pairs as the POST body; this constructor can throw
                    // UnsupportedEncodingException, which is caught below.
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    // Builds an HTTP Basic Authorization value from BackendAuth.CREDENTIALS.
                    // NO_WRAP keeps the Base64 text on one line, since a line break would corrupt
                    // the header.
                    String base64EncodedCredentials = "Basic " + Base64.encodeToString(
                            BackendAuth.CREDENTIALS.getBytes(), Base64.NO_WRAP);
                    httpPost.setHeader("Authorization", base64EncodedCredentials);
                    // Network I/O runs here in doInBackground, off the UI thread. Failures surface
                    // as IOException or ClientProtocolException.
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();

                    InputStream is = entity.getContent();

                    // Decodes the body as UTF-8, reading it with a small 8-character buffer.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    // readLine strips line endings, so each one is put back as "\n". The JSON
                    // parsers accept the trailing newline as whitespace.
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
                // Returns null if an exception was caught, and the full body text otherwise.
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                // Stored before the null check, so a failed request also leaves myJSON null.
                myJSON = result;

                // Dismissed before the null check, so the dialog closes even when the request
                // failed.
                loadingDialog.dismiss();
                if (result == null) {
                    return;
                }

                // This con is getData's parameter, captured by the local class, not the activity's
                // field of the same name.
                if (con.equalsIgnoreCase("get_fbase_noti")) {
                    showList();
                }else if (con.equalsIgnoreCase("updateCart_count")) {
                    showList8();
                }
            }
        }
        GetDataJSON g = new GetDataJSON();
        g.execute(con, userid, cstcartses);

    }

    /**
     * Parses myJSON as an array of notifications and fills the screen from each one whose title
     * equals gennoti_title, ignoring case. If several match, the last one wins because each match
     * overwrites the views and fields. A JSONException, for example a missing key, stops the loop
     * at that element; anything already filled from earlier elements stays on screen.
     */
    protected void showList() {
        try {
            // Throws JSONException if the reply is not a JSON array, for instance an error page,
            // and the screen then stays unchanged.
            JSONArray jsonArr = new JSONArray(myJSON);

            int len = jsonArr.length();

            ArrayList<HashMap<String, String>> pjList = new ArrayList<HashMap<String, String>>();


            for (int i=0; i<len; i++) {

                HashMap<String, String> invMap = new HashMap<String, String>();

                JSONObject jsonObj = jsonArr.getJSONObject(i);
                // The result is not used, but getString still throws if "fbn_id" is missing, which
                // ends the whole loop.
                jsonObj.getString("fbn_id").trim();
                String title = jsonObj.getString("title").trim();
                String noti_content_1 = jsonObj.getString("content1").trim();
                String noti_content_2 = jsonObj.getString("content2").trim();
                // Set for every element, matched or not; only update_noti_type below records the
                // matched one.
                noti_type = jsonObj.getString("type").trim();

                // gennoti_title comes from the Intent. If it is null this comparison is false, so
                // nothing is shown.
                if(title.equalsIgnoreCase(gennoti_title)){

                    update_noti_type = noti_type;


                    // Which fields are set depends on the type. gotoActivity reads the same fields
                    // under the same type names.
                    if(update_noti_type.equalsIgnoreCase("item")){
                        JSONArray itemArr = jsonObj.getJSONArray("item");
                        // When the array has several entries, each pass overwrites goid, goname,
                        // goprice and govid, so only the last entry is kept.
                        for (int k=0; k<itemArr.length(); k++) {
                            JSONObject jsonObj1 = itemArr.getJSONObject(k);
                            goid = jsonObj1.getString("fea_id").trim();
                            goname = jsonObj1.getString("fea_name").trim();
                            goprice = jsonObj1.getString("fea_gen_price").trim();
                            // A JSON null is stored as the marker "none", which tells gotoActivity
                            // to leave out the VIDEO_ID extra.
                            if(jsonObj1.isNull("video_id")){
                                govid = "none";
                            }else{
                                govid = jsonObj1.getString("video_id").trim();
                            }
                        }
                    }else if(update_noti_type.equalsIgnoreCase("puja")){
                        // For puja, the extra id and the price come from the notification itself,
                        // while the id and name come from the last entry of the "puja" array.
                        goppid = jsonObj.getString("other_csv").trim();
                        goprice = jsonObj.getString("link_puja_price").trim();

                        // As with items, only the last entry of the array survives the loop.
                        JSONArray itemArr = jsonObj.getJSONArray("puja");
                        for (int k=0; k<itemArr.length(); k++) {
                            JSONObject jsonObj1 = itemArr.getJSONObject(k);
                            goid = jsonObj1.getString("puja_id").trim();
                            goname = jsonObj1.getString("puja_name").trim();
                        }
                    }else if(update_noti_type.equalsIgnoreCase("exclusive")){
                        // Same fields as "item" except govid, which this branch leaves unchanged;
                        // gotoActivity does not read govid for "exclusive".
                        JSONArray itemArr = jsonObj.getJSONArray("item");
                        for (int k=0; k<itemArr.length(); k++) {
                            JSONObject jsonObj1 = itemArr.getJSONObject(k);
                            goid = jsonObj1.getString("fea_id").trim();
                            goname = jsonObj1.getString("fea_name").trim();
                            goprice = jsonObj1.getString("fea_gen_price").trim();
                        }
                    }else if(update_noti_type.equalsIgnoreCase("item_cat")){
                        // Category types link through link_id and use the notification title as
                        // the name.
                        goid = jsonObj.getString("link_id").trim();
                        goname = jsonObj.getString("title").trim();
                    }else if(update_noti_type.equalsIgnoreCase("puja_cat")){
                        goid = jsonObj.getString("link_id").trim();
                        goname = jsonObj.getString("title").trim();
                    }else if(update_noti_type.equalsIgnoreCase("web")){
                        String noti_content_3 = jsonObj.getString("content3").trim();
                        // gocontent holds content3, the address gotoActivity opens in a browser
                        // for the "web" type.
                        goid = jsonObj.getString("link_id").trim();
                        goname = jsonObj.getString("title").trim();
                        gocontent = jsonObj.getString("content3").trim();
                    }

                    noti_title.setText(title);

                    // Together with LinkMovementMethod below, this lets taps on links in the HTML
                    // message open them.
                    noti_message.setClickable(true);
                    Spanned result;

                    // The flags overload of Html.fromHtml exists only from API 24, and the
                    // one-argument form is deprecated there; the legacy mode renders as the old
                    // form did, so both branches render the same way.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // for 24 api and more
                        result = Html.fromHtml(noti_content_1, Html.FROM_HTML_MODE_LEGACY);
                    } else {
                        // or for older api
                        result = Html.fromHtml(noti_content_1);
                    }
                    noti_message.setText(result);

                    // Without this movement method, the links produced by Html.fromHtml are drawn
                    // but cannot be tapped.
                    noti_message.setMovementMethod(LinkMovementMethod.getInstance());

                    // The image URL is content2. When it is empty, the ImageView keeps whatever
                    // the layout set.
                    if(!noti_content_2.equalsIgnoreCase("") && noti_content_2 != null && !noti_content_2.isEmpty()) {
                        // Removes Picasso's cached copy of this URL first, so a changed image at
                        // the same address is fetched again.
                        Picasso.with(this).invalidate(noti_content_2);
                        Picasso.with(this).load(noti_content_2).into(noti_image);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes a View parameter, the signature Android requires for a layout onClick handler. It
     * opens the screen for update_noti_type using the go* fields that showList saved, either by
     * starting an activity or by replacing the fragment container. Types with no branch, including
     * main_blog and main_video, do nothing.
     */
    public void gotoActivity(View v){

        // Nothing to open until a notification's reply has matched
        if (update_noti_type == null) {
            return;
        }
        Log.d("Noti Type", update_noti_type);

        // Passes goid, goname and goprice; the description is always sent empty.
        if(update_noti_type.equalsIgnoreCase("item")){
            Intent intent = new Intent(getApplicationContext(), AstroDetailsActivity.class);
            intent.putExtra("FEA_ID", goid);
            intent.putExtra("FEA_NAME", goname);
            intent.putExtra("FEA_PRICE", goprice);
            intent.putExtra("FEA_DESC", "");
            // govid is "none" when the item had a null video_id, and then no VIDEO_ID extra is
            // sent.
            if(!govid.equalsIgnoreCase("none")) {
                intent.putExtra("VIDEO_ID", govid);
            }
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

        }else if(update_noti_type.equalsIgnoreCase("puja")){
            Intent intent = new Intent(getApplicationContext(), PujaDetailsActivity.class);
            intent.putExtra("FEA_ID", goid);
            intent.putExtra("FEA_PPID", goppid);
            intent.putExtra("FEA_NAME", goname);
            intent.putExtra("FEA_PRICE", goprice);
            intent.putExtra("FEA_DESC", "");
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
        else if(update_noti_type.equalsIgnoreCase("item_cat")){
            // Fragment branches replace the content of relativelayout_for_fragment and add the
            // change to the back stack, so Back returns to the notification.
            AstroItemFragment astroitemfragment = AstroItemFragment.newInstance(goid, goname, "astro_qu");
            FragmentManager fragmentmanager = getSupportFragmentManager();
            fragmentmanager.beginTransaction().replace(R.id.relativelayout_for_fragment, astroitemfragment, astroitemfragment.getTag()).addToBackStack( "tag" ).commit();
        }else if(update_noti_type.equalsIgnoreCase("puja_cat")){
            PujaItemFragment pujaitemfragment = PujaItemFragment.newInstance(goid, goname);
            FragmentManager fragmentmanager = getSupportFragmentManager();
            fragmentmanager.beginTransaction().replace(R.id.relativelayout_for_fragment, pujaitemfragment, pujaitemfragment.getTag()).addToBackStack( "tag" ).commit();
        }else if(update_noti_type.equalsIgnoreCase("festivals")){
            // The festivals, panchang, vastu and numerology branches read none of the go* fields;
            // only the type matters.
            FestivalsFragment festivalsfragment = FestivalsFragment.newInstance("val1", "val2");
            FragmentManager fragmentmanager = getSupportFragmentManager();
            fragmentmanager.beginTransaction().replace(R.id.relativelayout_for_fragment, festivalsfragment, festivalsfragment.getTag()).addToBackStack( "tag" ).commit();
        }else if(update_noti_type.equalsIgnoreCase("about")){
            Intent intent = new Intent(getApplicationContext(), AboutActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }else if(update_noti_type.equalsIgnoreCase("home")){
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }else if(update_noti_type.equalsIgnoreCase("panchang")){
            PanchangFragment panchangFragment = PanchangFragment.newInstance("val1", "val2");
            FragmentManager fragmentmanager = getSupportFragmentManager();
            fragmentmanager.beginTransaction().replace(R.id.relativelayout_for_fragment, panchangFragment, panchangFragment.getTag()).addToBackStack( "tag" ).commit();
        }else if(update_noti_type.equalsIgnoreCase("gen_kundali")){
            Intent intent = new Intent(getApplicationContext(), HoroFreeActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
        }else if(update_noti_type.equalsIgnoreCase("exclusive")){
            Intent intent = new Intent(getApplicationContext(), AstroDetailsActivity.class);
            intent.putExtra("FEA_ID", goid);
            intent.putExtra("FEA_NAME", goname);
            intent.putExtra("FEA_PRICE", goprice);
            intent.putExtra("FEA_DESC", "");
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }else if(update_noti_type.equalsIgnoreCase("vastu")){
            VastuFragment vastufragment = VastuFragment.newInstance("val1", "val2");
            FragmentManager fragmentmanager = getSupportFragmentManager();
            fragmentmanager.beginTransaction().replace(R.id.relativelayout_for_fragment, vastufragment, vastufragment.getTag()).addToBackStack( "tag" ).commit();
        }else if(update_noti_type.equalsIgnoreCase("numerology")){
            NumeroFragment numerofragment = NumeroFragment.newInstance("val1", "val2");
            FragmentManager fragmentmanager = getSupportFragmentManager();
            fragmentmanager.beginTransaction().replace(R.id.relativelayout_for_fragment, numerofragment, numerofragment.getTag()).addToBackStack( "tag" ).commit();
        }else if(update_noti_type.equalsIgnoreCase("horo")){
            Intent intent = new Intent(getApplicationContext(), HoroFreeActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
        }else if(update_noti_type.equalsIgnoreCase("blog")){
            // The blog and video types open the same list fragment and differ only in the first
            // argument, "post" or "video".
            BlogListFragment blogListFragment = BlogListFragment.newInstance("post", "val2");
            FragmentManager fragmentmanager = getSupportFragmentManager();
            fragmentmanager.beginTransaction().replace(R.id.relativelayout_for_fragment, blogListFragment, blogListFragment.getTag()).addToBackStack( "tag" ).commit();
        }else if(update_noti_type.equalsIgnoreCase("video")){
            BlogListFragment blogListFragment = BlogListFragment.newInstance("video", "val2");
            FragmentManager fragmentmanager = getSupportFragmentManager();
            fragmentmanager.beginTransaction().replace(R.id.relativelayout_for_fragment, blogListFragment, blogListFragment.getTag()).addToBackStack( "tag" ).commit();
        }else if(update_noti_type.equalsIgnoreCase("main_blog") || update_noti_type.equalsIgnoreCase("main_video")){
            // nothing to open for these types
        }else if(update_noti_type.equalsIgnoreCase("live")){
            Intent intent = new Intent(getApplicationContext(), LiveNowListActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

        }else if(update_noti_type.equalsIgnoreCase("play")){
            // Opens this app's own store listing.
            final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
            try {
                // Tries the market: scheme first; it throws ActivityNotFoundException when no app
                // handles it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (android.content.ActivityNotFoundException anfe) {
                // Fallback that opens the same listing in a web browser.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        }else if(update_noti_type.equalsIgnoreCase("web")){
            // gocontent is set only by the "web" branch of showList, from content3.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(gocontent)));
        }
    }

    /**
     * Writes the cart count from myJSON into the toolbar badge. tv is assigned in
     * onCreateOptionsMenu, so the options menu must already exist. Example: "12" is over 9 and
     * shown as "12" at 10 sp; "3" is shown as " 3" at 12 sp, the leading space roughly centring
     * one digit.
     */
    protected void showList8(){
        Log.d("Count Item", myJSON);
        try {
            JSONObject jsonObj = new JSONObject(myJSON);

            // The reply must be a JSON object with an "item_count" string; otherwise JSONException
            // leaves the badge unchanged.
            item_count = jsonObj.getString("item_count").trim();
            // A non-numeric count throws NumberFormatException here, before any setText call, so
            // the badge keeps its old text.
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
     * A first Back press closes an open drawer; only when the drawer is closed does Back go to the
     * default handling.
     */
    @Override
    public void onBackPressed() {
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

        // The cart item gets a custom action view holding the count badge.
        final MenuItem item = menu.findItem(R.id.menu_cart);
        MenuItemCompat.setActionView(item, R.layout.feed_update_count);
        RelativeLayout notifCount = (RelativeLayout) MenuItemCompat.getActionView(item);

        // A custom action view does not pass its clicks to onOptionsItemSelected by itself, so the
        // click is forwarded, reaching the menu_cart branch.
        notifCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(item);
            }
        });

        // Kept so showList8 can update the badge when the count reply arrives.
        tv = (TextView) notifCount.findViewById(R.id.actionbar_notifcation_textview);

        return true;
    }

    /**
     * Called each time the menu is prepared, so the logout item appears only while a user is
     * logged in.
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
     * Handles toolbar menu items. The account, cart and purchases items go to their screens when
     * logged in, and otherwise to LoginActivity with FROM_ACTIVITY and WORKFOR extras naming where
     * to go next. Every branch except logout falls through to the superclass call.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_live) {
            Intent intent = new Intent(getApplicationContext(), LiveNowListActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
        else if (id == R.id.action_account) {
            if(session.isLoggedIn()) {
                Intent intent = new Intent(getApplicationContext(), AccountActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }else{
                // FROM_ACTIVITY and WORKFOR tell LoginActivity which screen and which flow follow
                // a successful login.
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.putExtra("FROM_ACTIVITY", "AccountActivity");
                intent.putExtra("WORKFOR", "simpleflow");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        }
        else if (id == R.id.action_cart) {
            if(session.isLoggedIn()) {
                // "0" is sent as PAYMENT_ID when opening the cart from the menu.
                String paymentId = "0";
                Intent intent = new Intent(getApplicationContext(), CartActivity.class);
                intent.putExtra("PAYMENT_ID", paymentId);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }else{
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.putExtra("FROM_ACTIVITY", "CartActivity");
                intent.putExtra("WORKFOR", "cartflow");
                intent.putExtra("PAYMENT_ID", "0");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        }
        else if (id == R.id.action_purchser) {
            if(session.isLoggedIn()) {
                Intent intent = new Intent(getApplicationContext(), PendingServicesActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }else{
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
        }
        else if (id == R.id.action_logout) {

            // Clears the user, city and cart sessions together; the activity itself stays open.
            session.logoutUser();
            citysession.clearCitySession();
            cartsession.clearCartSession();

            // Returns at once, so the superclass handler is not called for logout.
            return true;

        }
        else if (id == R.id.menu_cart) {
            // Same flow as action_cart; this is the path taken when the badge action view is
            // tapped.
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

        // Reached by every branch except logout, and by ids this method does not handle.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts the activity or swaps in the fragment for the tapped drawer item. It then closes the
     * drawer, and returning true marks the item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_live) {
            Intent intent = new Intent(getApplicationContext(), LiveNowListActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }else if (id == R.id.nav_home) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
        } else if (id == R.id.nav_about) {
            Intent intent = new Intent(getApplicationContext(), AboutActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
        } else if (id == R.id.nav_astrology) {
            // As in gotoActivity, fragments replace the container content and go on the back
            // stack.
            AstroFragment astrofragment = AstroFragment.newInstance("val1", "val2");
            FragmentManager fragmentmanager = getSupportFragmentManager();
            fragmentmanager.beginTransaction().replace(R.id.relativelayout_for_fragment, astrofragment, astrofragment.getTag()).addToBackStack( "tag" ).commit();
        } else if (id == R.id.nav_numerology) {
            NumeroFragment numerofragment = NumeroFragment.newInstance("val1", "val2");
            FragmentManager fragmentmanager = getSupportFragmentManager();
            fragmentmanager.beginTransaction().replace(R.id.relativelayout_for_fragment, numerofragment, numerofragment.getTag()).addToBackStack( "tag" ).commit();
        } else if (id == R.id.nav_vastu) {
            VastuFragment vastufragment = VastuFragment.newInstance("val1", "val2");
            FragmentManager fragmentmanager = getSupportFragmentManager();
            fragmentmanager.beginTransaction().replace(R.id.relativelayout_for_fragment, vastufragment, vastufragment.getTag()).addToBackStack( "tag" ).commit();
        } else if (id == R.id.nav_exclusive) {
            ExclusiveFragment exclusivefragment = ExclusiveFragment.newInstance("val1", "val2");
            FragmentManager fragmentmanager = getSupportFragmentManager();
            fragmentmanager.beginTransaction().replace(R.id.relativelayout_for_fragment, exclusivefragment, exclusivefragment.getTag()).addToBackStack( "tag" ).commit();
        } else if (id == R.id.nav_puja) {
            PujaFragment pujafragment = PujaFragment.newInstance("val1", "val2");
            FragmentManager fragmentmanager = getSupportFragmentManager();
            fragmentmanager.beginTransaction().replace(R.id.relativelayout_for_fragment, pujafragment, pujafragment.getTag()).addToBackStack( "tag" ).commit();
        } else if (id == R.id.nav_festivals) {
            FestivalsFragment festivalsfragment = FestivalsFragment.newInstance("val1", "val2");
            FragmentManager fragmentmanager = getSupportFragmentManager();
            fragmentmanager.beginTransaction().replace(R.id.relativelayout_for_fragment, festivalsfragment, festivalsfragment.getTag()).addToBackStack( "tag" ).commit();
        } else if (id == R.id.nav_panchang) {
            PanchangFragment panchangFragment = PanchangFragment.newInstance("val1", "val2");
            FragmentManager fragmentmanager = getSupportFragmentManager();
            fragmentmanager.beginTransaction().replace(R.id.relativelayout_for_fragment, panchangFragment, panchangFragment.getTag()).addToBackStack( "tag" ).commit();
        } else if (id == R.id.nav_horo_free) {
            Intent intent = new Intent(getApplicationContext(), HoroFreeActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
        } else if (id == R.id.nav_video) {
            BlogListFragment blogListFragment = BlogListFragment.newInstance("video", "val2");
            FragmentManager fragmentmanager = getSupportFragmentManager();
            fragmentmanager.beginTransaction().replace(R.id.relativelayout_for_fragment, blogListFragment, blogListFragment.getTag()).addToBackStack( "tag" ).commit();
        } else if (id == R.id.nav_blogs) {
            BlogListFragment blogListFragment = BlogListFragment.newInstance("post", "val2");
            FragmentManager fragmentmanager = getSupportFragmentManager();
            fragmentmanager.beginTransaction().replace(R.id.relativelayout_for_fragment, blogListFragment, blogListFragment.getTag()).addToBackStack( "tag" ).commit();
        } else if (id == R.id.nav_contact) {
            ContactFragment contactFragment = ContactFragment.newInstance("val1", "val2");
            FragmentManager fragmentmanager = getSupportFragmentManager();
            fragmentmanager.beginTransaction().replace(R.id.relativelayout_for_fragment, contactFragment, contactFragment.getTag()).addToBackStack( "tag" ).commit();
        } else if (id == R.id.nav_policy) {
            Intent intent = new Intent(getApplicationContext(), PrivacyPolicyActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);

        } else if (id == R.id.nav_terms) {
            Intent intent = new Intent(getApplicationContext(), TermsConditionsActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
        }

        // Runs for every item, including ids with no branch, so the drawer always closes after a
        // tap.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
