/*
 * Home screen that loads its content through a chain of form-encoded POST requests to one backend
 * script and then fills the screen from the JSON replies. Every request goes through getData,
 * which runs a local AsyncTask. When the task finishes, the reply body is stored in myJSON and one
 * of the showList methods is picked by the request's own "con" value, so each reply is parsed by
 * the right handler. Stored session objects carry the user, city, cart and wallet data between
 * requests. Drawer and action-bar taps either start other activities or swap fragments into
 * relativelayout_for_fragment with a back-stack entry. Once the slider reply has been handled, a
 * Timer advances the ViewPager on a fixed period until onDestroy cancels it.
 */
package com.ixdefen.mfmuser;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.Toolbar;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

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
 * Registers itself as the drawer's item listener in onCreate, so every drawer tap arrives in
 * onNavigationItemSelected below.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    SessionManager session;
    CitySessionManager citysession;
    CartSessionManager cartsession;
    /**
     * Filled from the get_wallet reply in showList4 and read straight back to get the balance
     * shown in the drawer header.
     */
    WalletSessionManager walamtsession;
    backGroundSession bgsession;
    /**
     * Callers set con before calling getData, but each request keeps its own copy of the name, so
     * changing this field later does not reroute a reply already in flight. selCityId holds the
     * spinner's current city record as "id,lat,long,name,state", and the city dialog's OK button
     * splits it apart.
     */
    String con, selCityName="", selCityId="";
    /**
     * uid is set in onCreate only when a stored login exists; wal_amt is refreshed each time a
     * wallet reply is parsed.
     */
    public String wal_amt,uid;
    MyFirebaseInstanceIDService msd;
    /**
     * myJSON is overwritten by every finished request just before its handler runs, so a handler
     * must read it at once. item_count starts at "0" and takes the raw cart count from showList8.
     */
    String myJSON,item_count="0";
    /**
     * Assigned when the login dialog is built. showList reads them again after the check_log reply
     * arrives, to resend the credentials and to clear the fields when the login is refused.
     */
    EditText uname=null;
    EditText pass=null;
    /**
     * Backgrounds of the two home tiles; showList7 replaces them with downloaded images.
     */
    LinearLayout home_astro_bg,home_puja_bg;
    /**
     * Balance line in the navigation drawer header, looked up once in onCreate.
     */
    TextView walletVal;
    private ImageView guruimg, astroimg, dharmaimg;
    private int iconradius;
    /**
     * Cart badge text inside the custom action view, bound in onCreateOptionsMenu and written by
     * showList8.
     */
    TextView tv;
    /**
     * Slider pager, its adapter and the timer that turns its pages; all three are set up together
     * in showList6.
     */
    ViewPager viewPager;
    sliderAdapter sldAdapter;
    Timer timer;
    /**
     * Slider rows, one map per feature with keys from the TAG_ constants. showList6 appends to
     * this list without clearing it, and MyTimerTask uses its size to know when to wrap back to
     * the first page.
     */
    ArrayList<HashMap<String, String>> arrayList=new ArrayList<HashMap<String, String>>();
    /**
     * Map keys for a slider row. They match the JSON field names read in showList6, so the same
     * string serves as both the source field and the key in the row map.
     */
    public static final String TAG_FEATYPE = "featype";
    public static final String TAG_FEAID = "feaid";
    public static final String TAG_FEANAME = "feaname";
    public static final String TAG_FEAPRICE = "feaprice";
    public static final String TAG_FEAPPID = "feappid";
    public static final String TAG_FEAVID = "feavid";
    public static final String TAG_FEAIMG = "feaimage";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters below: the sessions must exist before they are queried, and walletVal must
        // be bound before a wallet reply can arrive. Every network call only queues an AsyncTask,
        // so the replies are handled on the main thread after onCreate has returned.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        msd = new MyFirebaseInstanceIDService();
        // Read here only so it can be sent with the firebasetokensave request further down. It can
        // be null if the instance ID has not been generated yet, and it is sent as it is.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        home_astro_bg=(LinearLayout) findViewById(R.id.home_astro_bg);
        home_puja_bg=(LinearLayout) findViewById(R.id.home_puja_bg);

        session = new SessionManager(getApplicationContext());
        citysession = new CitySessionManager(getApplicationContext());
        cartsession=new CartSessionManager(getApplicationContext());
        // With a stored cart session, the server is asked for the item count. The reply is routed
        // to showList8, which writes it into the action-bar badge.
        if (cartsession.isCartSession()) {
            Log.d("Data 1", "1");
            HashMap<String, String> cses = cartsession.getCartSessionDetails();
            String cstcartses = cses.get("cartSes");
            Log.d("Cart Session", cstcartses);
            getData("updateCart_count","","","","","","",cstcartses,"","");
        }
        walamtsession = new WalletSessionManager(getApplicationContext());
        bgsession = new backGroundSession(getApplicationContext());
        // The balance label lives in the first header view of the navigation drawer, not in the
        // activity layout, so it has to be found through the header.
        View header = ((NavigationView) findViewById(R.id.nav_view)).getHeaderView(0);
        walletVal = (TextView) header.findViewById(R.id.walletVal);
        // For a stored user the panchang is asked for the saved coordinates, joined as "lat,long",
        // for example "12.5,76.25". The wallet is asked for by user id, and the screen switches to
        // the logged-in layout before any reply arrives.
        if (session.isLoggedIn()) {
            Log.d("Data On 1", "1");
            con= "get_panchang";
            HashMap<String, String> user = session.getUserDetails();
            uid= user.get("userId");
            Log.d("Data 3", "3");
            setLoginView();
            String city=user.get("userLat") + "," + user.get("userLong");
            ConnectivityManager connec = (ConnectivityManager) getSystemService(getBaseContext().CONNECTIVITY_SERVICE);
            // An active network that is still being set up counts as online. The same test is repeated before every request in this class.
            if (connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isConnectedOrConnecting()) {
                // The "today" day value and the get_panchang name also mean no progress dialog is
                // shown, because onPreExecute skips it for this request only.
                getData(con, "", "", city, "", "", "today","","","");
                getData("get_wallet","","","",uid,"","","","","");
            } else {
                Toast.makeText(getApplicationContext(), "No Internet", Toast.LENGTH_LONG).show();
            }
        } else {
            Log.d("Data 4", "4");
            con= "get_panchang";
            ConnectivityManager connec = (ConnectivityManager) getSystemService(getBaseContext().CONNECTIVITY_SERVICE);
            if (connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isConnectedOrConnecting()) {
                // Without a stored user, a fixed coordinate string is sent in the city field so
                // the panchang times can still be filled for guests.
                String city="28.76 N, 77.21 E";
                getData(con, "", "", city, "", "", "today","","","");
            } else {
                Toast.makeText(getApplicationContext(), "No Internet", Toast.LENGTH_LONG).show();
            }
        }
        // Requests sent whatever the login state: token registration, update check, slider
        // contents and home tile images. Each of them opens its own progress dialog as soon as it
        // is queued. AsyncTask.execute runs queued tasks one at a time in call order.
        ConnectivityManager connec = (ConnectivityManager) getSystemService(getBaseContext().CONNECTIVITY_SERVICE);
        if (connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isConnectedOrConnecting()) {
            Log.d("Data 5", "5");
            // Its reply matches no branch in onPostExecute, so only the progress dialog is closed.
            getData("firebasetokensave","","","","","","","",refreshedToken,"android");
            getData("check_update_app","","","","","","","","","");
            getData("get_slider","","","","","","","","","");
            // The tempdata argument travels as the "temp" form field. Here it selects the home
            // images, which showList7 reads from the uvar1 and note fields.
            getData("site_user_var1","","","","","home_image","","","","");
        } else {
            Toast.makeText(getApplicationContext(), "No Internet", Toast.LENGTH_LONG).show();
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle links the toolbar's hamburger icon to the drawer; syncState sets the icon to
        // match the drawer's current open or closed state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Looked up after the slider request was queued. This still works because the reply is
        // handled on the main thread only after onCreate has finished.
        viewPager=(ViewPager)findViewById(R.id.view_pager);
        // Runs a separate version check through ForceUpdateAsync, alongside the check_update_app
        // request sent above.
        forceUpdate();
    }

    /**
     * Reads the installed versionName from the package manager and hands it, with this activity,
     * to ForceUpdateAsync, which runs asynchronously.
     */
    public void forceUpdate(){
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String currentVersion = packageInfo.versionName;
        new ForceUpdateAsync(currentVersion,this).execute();
    }

    @Override
    protected void onDestroy() {
        // The slider's timer thread would otherwise run on and keep this screen.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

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
        getMenuInflater().inflate(R.menu.home, menu);
        // The cart item shows a custom layout as its action view. Taps on an action view do not
        // reach onOptionsItemSelected by themselves, so the click listener below forwards them by
        // hand.
        final MenuItem item = menu.findItem(R.id.menu_cart);
        MenuItemCompat.setActionView(item, R.layout.feed_update_count);
        RelativeLayout notifCountLayer = (RelativeLayout) MenuItemCompat.getActionView(item);
        notifCountLayer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(item);
            }
        });
        // Kept in a field so showList8 can update the count later, without a menu refresh.
        tv=(TextView)notifCountLayer.findViewById(R.id.actionbar_notifcation_textview);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu (Menu menu) {
        // Runs each time the menu is shown, so the logout entry appears or disappears as the login
        // state changes.
        MenuItem register = menu.findItem(R.id.action_logout);
        if(session.isLoggedIn()) {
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
        if (id == R.id.action_live) {
            Intent intent = new Intent(getApplicationContext(), LiveNowListActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        } else if (id == R.id.action_account) {
            if(session.isLoggedIn()) {
                Log.d("Error","Click");
                Intent intent = new Intent(getApplicationContext(), AccountActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
            else {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.putExtra("FROM_ACTIVITY", "AccountActivity");
                intent.putExtra("WORKFOR", "simpleflow");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        } else if (id == R.id.action_city) {
            // Asks for the city list. The reply is routed to showList3, which opens the city
            // picker dialog.
            ConnectivityManager connec = (ConnectivityManager) getSystemService(getBaseContext().CONNECTIVITY_SERVICE);
            if (connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isConnectedOrConnecting()) {
                con= "getcities";
                getData(con, "", "", "", "", "","","","","");
            } else {
                Toast.makeText(getApplicationContext(), "No Internet", Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.action_cart) {
            if(session.isLoggedIn()) {
                // A PAYMENT_ID of "0" is passed when the cart is opened from this menu.
                String paymentId="0";
                Intent intent = new Intent(getApplicationContext(), CartActivity.class);
                intent.putExtra("PAYMENT_ID",paymentId);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
            else {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.putExtra("FROM_ACTIVITY", "CartActivity");
                intent.putExtra("WORKFOR", "cartflow");
                intent.putExtra("PAYMENT_ID","0");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        } else if (id == R.id.action_purchser) {
            if(session.isLoggedIn()) {
                Intent intent = new Intent(getApplicationContext(), PendingServicesActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
            else {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.putExtra("FROM_ACTIVITY", "PendingServicesActivity");
                intent.putExtra("WORKFOR", "simpleflow");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        } else if (id == R.id.action_gen_noti) {
            Intent intent = new Intent(getApplicationContext(), GeneralNotificationsActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        } else if (id == R.id.action_logout) {
            // Clears the user, city and cart sessions (the wallet and background sessions share the
            // user's file, so they go too) and returns to the home screen, without calling super.
            session.logoutUser();
            citysession.clearCitySession();
            cartsession.clearCartSession();
            return true;
        } else if (id == R.id.menu_cart) {
            if(session.isLoggedIn()) {
                String paymentId="0";
                Intent intent = new Intent(getApplicationContext(), CartActivity.class);
                intent.putExtra("PAYMENT_ID",paymentId);
                startActivity(intent);
            }
            else {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.putExtra("FROM_ACTIVITY", "CartActivity");
                intent.putExtra("WORKFOR", "cartflow");
                intent.putExtra("PAYMENT_ID","0");
                startActivity(intent);
            }
        }
        // Every branch except logout ends here and also lets the superclass see the item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Activity entries start a new screen. Fragment entries replace the content area and add a
        // "tag" back-stack entry, so Back returns to the previous content.
        if (id == R.id.nav_live) {
            Intent intent = new Intent(getApplicationContext(), LiveNowListActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        } else if (id == R.id.nav_home) {
            // Starts MainActivity again through a plain intent, which reruns the full set of
            // startup requests.
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
        } else if (id == R.id.nav_about) {
            Intent intent = new Intent(getApplicationContext(), AboutActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
        } else if (id == R.id.nav_astrology) {
            AstroFragment astrofragment = AstroFragment.newInstance("val1", "val2");
            FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction()
                    .replace(R.id.relativelayout_for_fragment, astrofragment, astrofragment.getTag())
                    .addToBackStack("tag")
                    .commit();
        } else if (id == R.id.nav_numerology) {
            NumeroFragment numerofragment = NumeroFragment.newInstance("val1", "val2");
            FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction()
                    .replace(R.id.relativelayout_for_fragment, numerofragment, numerofragment.getTag())
                    .addToBackStack("tag")
                    .commit();
        } else if (id == R.id.nav_vastu) {
            VastuFragment vastufragment = VastuFragment.newInstance("val1", "val2");
            FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction()
                    .replace(R.id.relativelayout_for_fragment, vastufragment, vastufragment.getTag())
                    .addToBackStack("tag")
                    .commit();

        } else if (id == R.id.nav_exclusive) {
            ExclusiveFragment exclusivefragment = ExclusiveFragment.newInstance("val1", "val2");
            FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction()
                    .replace(R.id.relativelayout_for_fragment, exclusivefragment, exclusivefragment.getTag())
                    .addToBackStack("tag")
                    .commit();

        } else if (id == R.id.nav_puja) {
            PujaFragment pujafragment = PujaFragment.newInstance("val1", "val2");
            FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction()
                    .replace(R.id.relativelayout_for_fragment, pujafragment, pujafragment.getTag())
                    .addToBackStack("tag")
                    .commit();

        } else if (id == R.id.nav_festivals) {
            FestivalsFragment festivalsfragment = FestivalsFragment.newInstance("val1", "val2");
            FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction()
                    .replace(R.id.relativelayout_for_fragment, festivalsfragment, festivalsfragment.getTag())
                    .addToBackStack("tag")
                    .commit();

        } else if (id == R.id.nav_panchang) {
            PanchangFragment panchangFragment = PanchangFragment.newInstance("val1", "val2");
            FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction()
                    .replace(R.id.relativelayout_for_fragment, panchangFragment, panchangFragment.getTag())
                    .addToBackStack("tag")
                    .commit();
        } else if (id == R.id.nav_horo_free) {
            Intent intent = new Intent(getApplicationContext(), HoroFreeActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
        } else if (id == R.id.nav_video) {
            // The same list fragment serves both entries; its first argument, "video" here and
            // "post" for blogs, selects the kind of content.
            BlogListFragment blogListFragment = BlogListFragment.newInstance("video", "val2");
            FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction()
                    .replace(R.id.relativelayout_for_fragment, blogListFragment, blogListFragment.getTag())
                    .addToBackStack("tag")
                    .commit();
        } else if (id == R.id.nav_blogs) {
            BlogListFragment blogListFragment = BlogListFragment.newInstance("post", "val2");
            FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction()
                    .replace(R.id.relativelayout_for_fragment, blogListFragment, blogListFragment.getTag())
                    .addToBackStack("tag")
                    .commit();
        } else if (id == R.id.nav_contact) {
            ContactFragment contactFragment = ContactFragment.newInstance("val1", "val2");
            FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction()
                    .replace(R.id.relativelayout_for_fragment, contactFragment, contactFragment.getTag())
                    .addToBackStack("tag")
                    .commit();
        } else if (id == R.id.nav_policy) {
            Intent intent = new Intent(getApplicationContext(), PrivacyPolicyActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
        } else if (id == R.id.nav_terms) {
            Intent intent = new Intent(getApplicationContext(), TermsConditionsActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
        }
        // The drawer is closed whatever was picked. Returning true marks the tapped item as
        // selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Builds the login dialog and keeps its two inputs in fields, because showList needs them
     * after the check_log reply. Empty fields get an inline error and no request is made.
     */
    public void login(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.myDialog));
        final View mView = getLayoutInflater().inflate(R.layout.res_login_dialog, null);
        uname = (EditText) mView.findViewById(R.id.editText1);
        pass = (EditText) mView.findViewById(R.id.editText2);
        Button mOk = (Button) mView.findViewById(R.id.logbutton);
        builder.setView(mView);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (uname.getText().toString().length() == 0 ) {
                    uname.requestFocus();
                    uname.setError("Username cannot be empty");
                } else if (pass.getText().toString().length() == 0) {
                    pass.requestFocus();
                    pass.setError("Password cannot be empty");
                } else {
                    // The name set here is the one the reply will be routed by, which lands in
                    // showList.
                    con = "check_log";
                    ConnectivityManager connec = (ConnectivityManager) getSystemService(getBaseContext().CONNECTIVITY_SERVICE);
                    if (connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isConnectedOrConnecting()) {
                        getData(con, uname.getText().toString(), pass.getText().toString(), "", "", "","","","","");
                    } else {
                        Toast.makeText(getApplicationContext(), "No Internet", Toast.LENGTH_LONG).show();
                    }
                    // The dialog closes as soon as the request is queued or refused for lack of
                    // network. The typed text stays in uname and pass.
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Sends one POST carrying all ten arguments as form fields, with empty strings for the ones a
     * request does not use. The finished reply is routed to a handler by this call's own con
     * value. The argument order must match the params indexes read in doInBackground.
     */
    private void getData(String con,final String uname,final String pass,final String city,final String uid,final String tempdata,final String day,final String cstcartses,final String dtoken,final String dtype){
        // A local class, so onPreExecute and onPostExecute see the con parameter of the getData
        // call that created them, not the field of the same name.
        class GetDataJSON extends AsyncTask<String, Void, String> {
            /**
             * Created only for requests other than get_panchang. onPostExecute uses the same test
             * to decide whether to dismiss it.
             */
            private Dialog loadingDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (!con.equalsIgnoreCase("get_panchang")) {
                    loadingDialog = ProgressDialog.show(MainActivity.this, "Please wait", "Loading...");
                }
            }

            @Override
            protected String doInBackground(String... params) {
                // Indexes follow the order of the execute call at the end of getData; adding an
                // argument means changing both places.
                String con = params[0];
                String uname = params[1];
                String pass = params[2];
                String city = params[3];
                String uid=params[4];
                String tempdata=params[5];
                String day=params[6];
                String cartses=params[7];
                String dtoken=params[8];
                String dtype=params[9];

                // All ten fields are always sent, each under a fixed key. Empty strings stand for
                // arguments a request does not use.
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("con",con));
                nameValuePairs.add(new BasicNameValuePair("user_em",uname));
                nameValuePairs.add(new BasicNameValuePair("user_pass",pass));
                nameValuePairs.add(new BasicNameValuePair("city",city));
                nameValuePairs.add(new BasicNameValuePair("uid",uid));
                nameValuePairs.add(new BasicNameValuePair("temp",tempdata));
                nameValuePairs.add(new BasicNameValuePair("day",day));
                nameValuePairs.add(new BasicNameValuePair("cust_cart_ses",cartses));
                nameValuePairs.add(new BasicNameValuePair("dtoken",dtoken));
                nameValuePairs.add(new BasicNameValuePair("dtype",dtype));

                // Stays null when any of the caught exceptions occurs; onPostExecute then closes
                // the dialog and parses nothing.
                String result=null;
                try{
                    // browser-compatible hostname verifier checks the server name against the certificate
                    HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
                    // Builds an HTTPS client: port 443 is registered with the platform socket
                    // factory, and a single-connection manager serves one request at a time per
                    // client. A new client is created for every request.
                    DefaultHttpClient client = new DefaultHttpClient();
                    SchemeRegistry registry = new SchemeRegistry();
                    SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
                    socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
                    registry.register(new Scheme("https", socketFactory, 443));
                    SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
                    DefaultHttpClient httpClient = new DefaultHttpClient(mgr, client.getParams());

                    // Set verifier
                    HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

                    final String url = "https://www.app-backend.example/dev_area/astro_asso/main_site/scripts/qfinder_main_and.php";
                    HttpPost httpPost = new HttpPost(url);
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    // The credential string is Base64-encoded for a Basic Authorization header.
                    // NO_WRAP keeps the encoder from adding line breaks, which would split the
                    // header value.
                    String base64EncodedCredentials = "Basic " + Base64.encodeToString(BackendAuth.CREDENTIALS.getBytes(), Base64.NO_WRAP);
                    httpPost.setHeader("Authorization", base64EncodedCredentials);
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    InputStream is = entity.getContent();
                    // The body is read as UTF-8, line by line, with a newline added after each
                    // line. A JSON body therefore ends in whitespace, which the org.json parsers
                    // ignore.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    result = sb.toString();
                }catch(ClientProtocolException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e){
                    e.printStackTrace();
                } catch (IOException e){
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result){
                // Stored before dispatch because every showList method reads the reply from
                // myJSON, not from a parameter.
                myJSON=result;
                // The dialog is dismissed before the null check, so a failed request still closes
                // it.
                if (!con.equalsIgnoreCase("get_panchang")) {
                    loadingDialog.dismiss();
                }
                if (result == null) {
                    return;
                }
                // Names without a branch, such as firebasetokensave, end here with nothing parsed.
                if (con.equalsIgnoreCase("getcities")) {
                    showList3();
                } else if (con.equalsIgnoreCase("check_log")) {
                    showList();
                } else if (con.equalsIgnoreCase("get_panchang")) {
                    showList2();
                } else if (con.equalsIgnoreCase("get_wallet")) {
                    showList4();
                } else if (con.equalsIgnoreCase("get_slider")){
                    showList6();
                } else if (con.equalsIgnoreCase("site_user_var1")) {
                    showList7();
                } else if (con.equalsIgnoreCase("updateCart_count")) {
                    showList8();
                } else if (con.equalsIgnoreCase("check_update_app")) {
                    showList9();
                }
            }
        }
        GetDataJSON g = new GetDataJSON();
        g.execute(con,uname,pass,city,uid,tempdata,day,cstcartses,dtoken,dtype);
    }


    /**
     * Builds the city picker from a JSON array of city objects. Each spinner position maps to
     * "id,lat,long,name,state", for example "12,10.5,20.25,Name,State". The OK button stores the
     * chosen city and reloads the panchang for it, while Cancel only closes the dialog.
     */
    protected void showList3(){
        try {
            final View mView = getLayoutInflater().inflate(R.layout.res_city_dialog, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.myDialog));
            Button mOk = (Button) mView.findViewById(R.id.butOk);
            Button mCancel = (Button) mView.findViewById(R.id.butCancel);
            builder.setView(mView);
            builder.setCancelable(false);
            final AlertDialog dialog = builder.create();
            mOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Splitting on commas yields the five stored parts in order. This relies on
                    // none of the city values containing a comma.
                    String [] cityArr=selCityId.split(",");
                    HashMap<String,String> cityMap=new HashMap<String,String>();
                    cityMap.put("cid", cityArr[0]);
                    cityMap.put("latitude", cityArr[1]);
                    cityMap.put("longitude", cityArr[2]);
                    cityMap.put("city_name", cityArr[3]);
                    cityMap.put("state", cityArr[4]);
                    citysession.createCitySession(cityMap);
                    // The stored city is read back through the session, and its coordinates become
                    // the "lat,long" city field of a fresh get_panchang request.
                    HashMap<String, String> cityHM=citysession.getCityDetails();
                    dialog.dismiss();
                    con= "get_panchang";
                    String city=cityHM.get("lat") + "," + cityHM.get("long");
                    ConnectivityManager connec = (ConnectivityManager) getSystemService(getBaseContext().CONNECTIVITY_SERVICE);
                    if (connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isConnectedOrConnecting()) {
                        getData(con, "", "",city, "", "","today","","","");
                    } else {
                        Toast.makeText(getApplicationContext(), "No Internet", Toast.LENGTH_LONG).show();
                    }
                }
            });
            mCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // The dialog is shown before the spinner is filled. Setting the adapter afterwards
            // still populates the visible spinner.
            dialog.show();
            final Spinner spinner = (Spinner) mView.findViewById(R.id.city_spinner);
            JSONArray jsonArr = new JSONArray(myJSON);
            String[] spinnerArray=new String[jsonArr.length()];
            final HashMap<Integer, String> spinnerMap = new HashMap<Integer, String>();
            for(int i=0; i < jsonArr.length(); i++) {
                JSONObject jsonObj = jsonArr.getJSONObject(i);
                String cid = jsonObj.getString("city_id").trim();
                String latLong=jsonObj.getString("latitude").trim() + "," + jsonObj.getString("longitude").trim();
                String city = jsonObj.getString("city_name").trim();
                String state = jsonObj.getString("state").trim();
                String cityDetails=cid + "," + latLong + "," + city + "," + state;
                spinnerMap.put(i, cityDetails);
                spinnerArray[i]=city;
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerArray);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            // When a city is already saved, the spinner starts on it, matched by display name
            // through the adapter.
            if(citysession.isCitySet()) {
                HashMap<String, String> cityMap = citysession.getCityDetails();
                String cityname = cityMap.get("cityName");
                if (!cityname.equals(null)){
                    int spinnerPosition = adapter.getPosition(cityname);
                    spinner.setSelection(spinnerPosition);
                }
            }
            // A Spinner also reports its first selection once laid out, so selCityId is set even
            // if the user never touches it. The OK button depends on that.
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                    selCityName = spinner.getSelectedItem().toString();
                    selCityId = spinnerMap.get(spinner.getSelectedItemPosition());
                }
                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        } catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Handles the check_log reply. A "verify" status opens ConfirmActivity. A null bd_id opens
     * BirthDetailsActivity. Otherwise the cart and user sessions are stored and the panchang,
     * wallet and cart count are requested. An error value other than "false" clears both fields
     * and shows a refusal toast.
     */
    protected void showList(){
        Log.d("Login Reseult", myJSON);
        try{
            JSONObject jsonObj = new JSONObject(myJSON);
            if (jsonObj != null) {
                String error= jsonObj.getString("error").trim();
                if (error.equalsIgnoreCase("false")) {
                    String status=jsonObj.getString("status").trim();
                    if (status.equalsIgnoreCase("verify")) {
                        Intent intent = new Intent(getApplicationContext(), ConfirmActivity.class);
                        intent.putExtra("USER_ID",jsonObj.getString("uid").trim());
                        intent.putExtra("USER_NAME",jsonObj.getString("user_name").trim());
                        intent.putExtra("USER_EMAIL",jsonObj.getString("user_em").trim());
                        intent.putExtra("USER_PHONE",jsonObj.getString("user_con").trim());
                        intent.putExtra("USER_REF",jsonObj.getString("ref").trim());
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    } else {
                        if(jsonObj.isNull("bd_id")) {
                            Intent intent = new Intent(getApplicationContext(), BirthDetailsActivity.class);
                            intent.putExtra("USER_ID",jsonObj.getString("uid").trim());
                            intent.putExtra("USER_NAME",jsonObj.getString("user_name").trim());
                            intent.putExtra("USER_EMAIL",jsonObj.getString("user_em").trim());
                            intent.putExtra("USER_CON",jsonObj.getString("user_con").trim());
                            intent.putExtra("USER_PHOTO",jsonObj.getString("photo").trim());
                            intent.putExtra("USER_STATUS",jsonObj.getString("status").trim());
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                        } else {
                            String cust_cart_ses=jsonObj.getString("cust_cart_ses").trim();
                            Log.d("Cart Session",cust_cart_ses);
                            // The cart session is stored first so the count request below can use
                            // the same value.
                            cartsession.createCartSession(cust_cart_ses);
                            HashMap<String, String> userMap = new HashMap<String, String>();
                            userMap=getUserMap(jsonObj);
                            session.createLoginSession(userMap);
                            // Checked again after createLoginSession so the follow-up requests
                            // read the freshly stored user details.
                            if (session.isLoggedIn()) {
                                con= "get_panchang";
                                HashMap<String, String> user = session.getUserDetails();
                                String uid= user.get("userId");
                                String city=user.get("userLat") + "," + user.get("userLong");
                                ConnectivityManager connec = (ConnectivityManager) getSystemService(getBaseContext().CONNECTIVITY_SERVICE);
                                if (connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isConnectedOrConnecting()) {
                                    // The panchang request also carries the typed credentials. The
                                    // city is built from the coordinates just stored for this
                                    // user.
                                    getData(con, uname.getText().toString(), pass.getText().toString(), city, "", "", "today","","","");
                                    getData("get_wallet","","","",uid,"","","","","");
                                    getData("updateCart_count","","","","","","",cust_cart_ses,"","");
                                } else {
                                    Toast.makeText(getApplicationContext(), "No Internet", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Unable to log in. Incorrect Username/Password.", Toast.LENGTH_LONG).show();
                    uname.setText("");
                    uname.setFocusable(true);
                    pass.setText("");
                }
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the four sun and moon labels with a bold caption and a non-breaking space before each
     * time. It then shows the logged-in layout or only the panchang block, depending on the login
     * state.
     */
    protected void showList2(){
        if (myJSON != null) {
            Log.d("Panchang ", myJSON);
            try {
                JSONObject jsonObj = new JSONObject(myJSON);
                String sunrise=jsonObj.getString("sunrise").trim();
                String sunset=jsonObj.getString("sunset").trim();
                String moonrise=jsonObj.getString("moonrise").trim();
                String moonset=jsonObj.getString("moonset").trim();
                TextView txtSunrise = (TextView)findViewById(R.id.textSunrise);
                txtSunrise.setText(Html.fromHtml("<b>Sunrise: </b>&nbsp;" + sunrise));
                TextView txtSunset = (TextView)findViewById(R.id.textSunset);
                txtSunset.setText(Html.fromHtml("<b>Sunset: </b>&nbsp;" + sunset));
                TextView txtMoonrise = (TextView)findViewById(R.id.textMoonrise);
                txtMoonrise.setText(Html.fromHtml("<b>Moonrise: </b>&nbsp;" + moonrise));
                TextView txtMoonset = (TextView)findViewById(R.id.textMoonset);
                txtMoonset.setText(Html.fromHtml("<b>Moonset: </b>&nbsp;" + moonset));
                if (session.isLoggedIn()) {
                    setLoginView();
                } else {
                    setGenView();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The balance is written into the wallet session and read back from it, so wal_amt and the
     * header show the stored value, for example "Karma Points Balance - 150".
     */
    protected void showList4(){
        if (myJSON != null) {
            Log.d("Wallet Balance", myJSON);
            try {
                JSONObject jsonObj = new JSONObject(myJSON);
                String wallet_amount=jsonObj.getString("wallet_amount").trim();
                HashMap<String,String> walletMap=new HashMap<String,String>();
                walletMap.put("wal_amt", wallet_amount);
                walamtsession.createWalletSession(walletMap);
                HashMap<String, String> walletHM=walamtsession.getWalletDetails();
                wal_amt=walletHM.get("wal_amt");
                Log.d("Wal Bal", wal_amt);
                walletVal.setText("Karma Points Balance - " + wal_amt);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The home_image reply carries two image URLs: uvar1 for the astrology tile and note for the
     * puja tile. A null or empty value leaves that tile's background unchanged. A failed download
     * also leaves it unchanged, because onBitmapFailed does nothing.
     */
    protected void showList7(){
        try {
            if (myJSON != null) {
                JSONObject jsonObject = new JSONObject(myJSON);
                // throws when the response carries no note
                jsonObject.getString("note").trim();
                final String uvar1,note1;
                if (jsonObject.isNull("uvar1")) {
                    uvar1= "";
                } else {
                    uvar1 = jsonObject.getString("uvar1").trim();
                }
                if (jsonObject.isNull("note")) {
                    note1= "";
                } else {
                    note1 = jsonObject.getString("note").trim();
                }
                if (!uvar1.isEmpty()){
                    Picasso.with(this).load(uvar1).into(new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            home_astro_bg.setBackground(new BitmapDrawable(bitmap));
                        }
                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {}
                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {}
                    });
                }
                if (!note1.isEmpty()){
                    Picasso.with(this).load(note1).into(new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            home_puja_bg.setBackground(new BitmapDrawable(bitmap));
                        }
                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {}
                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {}
                    });
                }
            }
        } catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Each array element becomes one slider row. A missing or null feaprice or feappid falls back
     * to "0". Any other missing field throws, which skips the adapter and timer setup and keeps
     * the rows added so far.
     */
    protected void showList6(){
        if (myJSON != null) {
            Log.d("Result ", myJSON);
            try{
                JSONArray jsonArray = new JSONArray(myJSON);
                for(int i=0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    String featype = jsonObj.getString("featype").trim();
                    String feaid = jsonObj.getString("feaid").trim();
                    String feaname = jsonObj.getString("feaname").trim();
                    String feaprice = "0";
                    if (!jsonObj.isNull("feaprice")) {
                        feaprice = jsonObj.getString("feaprice").trim();
                    }
                    String feaimage = jsonObj.getString("feaimage").trim();
                    String feappid = "0";
                    if (!jsonObj.isNull("feappid")) {
                        feappid = jsonObj.getString("feappid").trim();
                    }
                    String feavid = jsonObj.getString("feavid").trim();
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put(TAG_FEATYPE, featype);
                    map.put(TAG_FEAID, feaid);
                    map.put(TAG_FEANAME, feaname);
                    map.put(TAG_FEAPRICE, feaprice);
                    map.put(TAG_FEAPPID, feappid);
                    map.put(TAG_FEAVID, feavid);
                    map.put(TAG_FEAIMG, feaimage);
                    arrayList.add(map);
                }
                sldAdapter = new sliderAdapter(this,arrayList);
                viewPager.setAdapter(sldAdapter);
                // First page turn after 2 seconds, then one every 4 seconds. The timer is
                // cancelled in onDestroy.
                timer = new Timer();
                timer.scheduleAtFixedRate(new MyTimerTask(), 2000, 4000);
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the cart badge from item_count. Counts above 9 are drawn as they are at 10sp, so "12"
     * stays "12". Smaller counts get a leading space at 12sp, so "3" becomes " 3". A value that is
     * not a number is caught and leaves the badge text unchanged.
     */
    protected void showList8(){
        if (myJSON != null){
            Log.d("Count Item",myJSON);
            try {
                JSONObject jsonObject = new JSONObject(myJSON);
                if(!jsonObject.isNull("item_count")){
                    item_count = jsonObject.getString("item_count").trim();
                    if (Integer.parseInt(item_count)>9){
                        tv.setText(item_count);
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    } else {
                        tv.setText(" " + item_count);
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    }
                }
            }catch (JSONException e){
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each array entry's versionname is compared with a fixed version string by plain equality, so
     * any difference, higher or lower, shows the prompt. Because the dialog cannot be cancelled,
     * only UPDATE closes it.
     */
    protected void showList9(){
        if (myJSON != null) {
            Log.d("Result ", myJSON);
            try{
                JSONArray jsonArray = new JSONArray(myJSON);
                for(int i=0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    String versionupdate = jsonObj.getString("versionname").trim();
                    // Read only to require the field; a missing versioncode throws and stops the
                    // loop.
                    jsonObj.getString("versioncode").trim();
                    String VersionName = "4.0.7";
                    if (!versionupdate.equalsIgnoreCase(VersionName)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("Sky Oracle App has got an update");
                        builder.setIcon(R.mipmap.ic_launcher);
                        builder.setCancelable(false);
                        builder.setMessage("New Version Available, Select update to update your app").setPositiveButton("UPDATE",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                final String appPackageName = getPackageName();
                                // The store app is tried through the market scheme first. When no
                                // app handles that intent, the web store page is opened instead.
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                }
                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }
                }
            } catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the horoscope fragment in the content area with a back-stack entry, the same way the
     * drawer's fragment entries do.
     */
    public void showHoro(View v) {
        HoroFragment horoFragment = HoroFragment.newInstance("val1", "val2");
        FragmentManager manager = getSupportFragmentManager();
        manager.beginTransaction()
                .replace(R.id.relativelayout_for_fragment, horoFragment, horoFragment.getTag())
                .addToBackStack("tag")
                .commit();
    }

    public void gotoAstro(View v) {
        AstroFragment astrofragment = AstroFragment.newInstance("val1", "val2");
        FragmentManager manager = getSupportFragmentManager();
        manager.beginTransaction()
                .replace(R.id.relativelayout_for_fragment, astrofragment, astrofragment.getTag())
                .addToBackStack("tag")
                .commit();
    }

    public void gotoPuja(View v) {
        PujaFragment pujafragment = PujaFragment.newInstance("val1", "val2");
        FragmentManager manager = getSupportFragmentManager();
        manager.beginTransaction()
                .replace(R.id.relativelayout_for_fragment, pujafragment, pujafragment.getTag())
                .addToBackStack("tag")
                .commit();
    }

    /**
     * Copies the login reply into the key names passed to createLoginSession, with user_name
     * stored twice, also as disp_name. One catch covers all the copies, so a missing field stops
     * copying at that point and a partial map is returned.
     */
    private HashMap<String, String> getUserMap(JSONObject jsonObj){
        HashMap<String, String> userMap = new HashMap<String, String>();
        try {
            userMap.put("uid", jsonObj.getString("uid").trim());
            userMap.put("user_name", jsonObj.getString("user_name").trim());
            userMap.put("disp_name", jsonObj.getString("user_name").trim());
            userMap.put("photo", jsonObj.getString("photo").trim());
            userMap.put("user_em", jsonObj.getString("user_em").trim());
            userMap.put("user_con", jsonObj.getString("user_con").trim());
            userMap.put("status", jsonObj.getString("status").trim());
            userMap.put("bd_status", jsonObj.getString("bd_status").trim());
            userMap.put("bd_name", jsonObj.getString("bd_name").trim());
            userMap.put("bd_day", jsonObj.getString("bd_day").trim());
            userMap.put("bd_month", jsonObj.getString("bd_month").trim());
            userMap.put("bd_year", jsonObj.getString("bd_year").trim());
            userMap.put("bd_hour", jsonObj.getString("bd_hour").trim());
            userMap.put("bd_minute", jsonObj.getString("bd_minute").trim());
            userMap.put("user_lat", jsonObj.getString("user_lat").trim());
            userMap.put("user_long", jsonObj.getString("user_long").trim());
            userMap.put("bd_timezone", jsonObj.getString("bd_timezone").trim());
            userMap.put("bd_uid", jsonObj.getString("bd_uid").trim());
            userMap.put("bd_username", jsonObj.getString("bd_username").trim());
            userMap.put("bd_id", jsonObj.getString("bd_id").trim());
            userMap.put("cust_cart_ses", jsonObj.getString("cust_cart_ses").trim());
        } catch (JSONException e){
            e.printStackTrace();
        }
        return userMap;
    }

    /**
     * Shows the login panel and the forecast and panchang prompts, and hides the forecast button
     * and the panchang times, which is the reverse of setLoginView.
     */
    private void setLogoutView(){
        findViewById(R.id.layLogin).setVisibility(View.VISIBLE);
        findViewById(R.id.txtForecast).setVisibility(View.VISIBLE);
        findViewById(R.id.butForecast).setVisibility(View.GONE);
        findViewById(R.id.txtPanchang).setVisibility(View.VISIBLE);
        findViewById(R.id.layPanchang).setVisibility(View.GONE);
    }

    /**
     * Hides the login panel and the prompts, and shows the forecast button and the panchang times.
     */
    private void setLoginView(){
        findViewById(R.id.layLogin).setVisibility(View.GONE);
        findViewById(R.id.txtForecast).setVisibility(View.GONE);
        findViewById(R.id.butForecast).setVisibility(View.VISIBLE);
        findViewById(R.id.txtPanchang).setVisibility(View.GONE);
        findViewById(R.id.layPanchang).setVisibility(View.VISIBLE);
    }

    /**
     * Guest layout after a panchang reply: it shows the times and hides their prompt, and leaves
     * the login panel as it is.
     */
    private void setGenView(){
        findViewById(R.id.txtPanchang).setVisibility(View.GONE);
        findViewById(R.id.layPanchang).setVisibility(View.VISIBLE);
    }

    /**
     * Opens the same astrology fragment as the drawer entry and gotoAstro.
     */
    public void blink2(View v) {
        AstroFragment astrofragment = AstroFragment.newInstance("val1", "val2");
        FragmentManager manager = getSupportFragmentManager();
        manager.beginTransaction()
                .replace(R.id.relativelayout_for_fragment, astrofragment, astrofragment.getTag())
                .addToBackStack("tag")
                .commit();
    }

    /**
     * Opens the same puja fragment as the drawer entry and gotoPuja.
     */
    public void blink3(View v) {
        PujaFragment pujafragment = PujaFragment.newInstance("val1", "val2");
        FragmentManager manager = getSupportFragmentManager();
        manager.beginTransaction()
                .replace(R.id.relativelayout_for_fragment, pujafragment, pujafragment.getTag())
                .addToBackStack("tag")
                .commit();
    }

    public void blink4(View v) {
        Intent intent = new Intent(getApplicationContext(), LocatorActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

    }

    public void forgotPassword(View v){
        Intent intent = new Intent(getApplicationContext(), ForgotActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    public void createNew(View v) {
        Intent intent = new Intent(getApplicationContext(), SignUpActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    /**
     * Opens the puja details screen with a fixed set of extras, not with values taken from a
     * slider row.
     */
    public void grouprPuja(View v) {
        String feaid="105";
        String feaname="Group Rudrabhishek Puja";
        String feaprice="501";
        String feadesc="";
        Intent intent = new Intent(getApplicationContext(), PujaDetailsActivity.class);
        intent.putExtra("FEA_ID",feaid);
        intent.putExtra("FEA_PPID","98");
        intent.putExtra("FEA_NAME",feaname);
        intent.putExtra("FEA_PRICE",feaprice);
        intent.putExtra("FEA_DESC",feadesc);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    /**
     * Runs on the Timer's own thread, so the page change is posted to the UI thread, where the
     * ViewPager must be changed. With three rows, the pages go 0, 1, 2, 0: the first page moves to
     * 1, the last page wraps to 0, and any other page moves one forward.
     */
    public class MyTimerTask extends TimerTask {
        @Override
        public void run() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if(viewPager.getCurrentItem() == 0){
                        viewPager.setCurrentItem(1);
                    } else if(viewPager.getCurrentItem() == arrayList.size()-1){
                        viewPager.setCurrentItem(0);
                    } else {
                        viewPager.setCurrentItem(viewPager.getCurrentItem()+1);
                    }
                }
            });

        }
    }


}
