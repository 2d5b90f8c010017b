/*
 * Lets a logged-in user pick one of their stored birth-detail records and pass it on to the next
 * screen, together with the feature id, name and type from the launching intent. getData runs a
 * form POST on an AsyncTask and hands the response body to a parser chosen by the request kind. A
 * "get_all_bd" request fills the ListView through showList, and an "updateCart_count" request sets
 * the action-bar cart badge through showList8. The newest body is kept in myJSON, and the badge
 * view tv exists only after onCreateOptionsMenu has run. Date and time pickers fill two fields
 * whose text goes along when a row is tapped, and the drawer and menu route to other screens or
 * swap in fragments.
 */
package com.ixdefen.mfmuser;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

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

public class ConsumeServiceActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    // Session Manager Class
    SessionManager session;
    /**
     * The city and cart sessions are cleared at logout. The cart session, when present, supplies
     * the id sent with the cart-count request in onCreate.
     */
    CitySessionManager citysession;
    CartSessionManager cartsession;
    WalletSessionManager walamtsession;
    /**
     * Last cart count parsed by showList8, kept as text. It starts at "0" and changes only when a
     * response parses as JSON.
     */
    String item_count="0";
    /**
     * bdId from the logged-in user's details. showList compares each record's bd_id against it,
     * ignoring case, to shade that row. It is set only when logged in, which is also the only case
     * in which showList runs.
     */
    String session_bdid;
    /**
     * Feature id, name and type come from the launching intent and are null when the extra is
     * absent. They are forwarded unchanged to whichever screen opens next.
     */
    String feaId;
    String feaName;
    String feaType;
    /**
     * Count text view inside the cart action view; it is null until onCreateOptionsMenu inflates
     * the menu.
     */
    TextView tv;
    ListView list;
    /**
     * One map per record, keyed by the constants below, built by showList and handed to
     * bdListAdapter.
     */
    ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
    /**
     * Keys for the row maps. Some pairs share a string: TAG_ID and KEY_BDID are both "bdId",
     * TAG_PRO and KEY_PHOTO are both "photo", and KEY_DISPNAME and KEY_USERNAME are both
     * "userName". Writing under either key of a pair sets the same entry.
     */
    public static final String TAG_ID = "bdId";

    public static final String KEY_BDID = "bdId";
    public static final String TAG_NAME = "name";
    public static final String TAG_DOB = "dob";
    public static final String TAG_PRO = "photo";
    public static final String KEY_PHOTO = "photo";
    public static final String KEY_DISPNAME = "userName";
    public static final String TAG_PRO_URL = "proImgUrl";
    public static final String TAG_GENDER = "gender";
    public static final String TAG_POB = "pob";
    public static final String TAG_MARITAL = "marStat";

    public static final String KEY_USERID = "userId";
    public static final String KEY_USEREM = "userEmail";
    public static final String KEY_USERNAME = "userName";
    public static final String KEY_USERLONG = "userLong";
    public static final String KEY_USERLAT = "userLat";
    public static final String KEY_USERCON = "userCon";
    public static final String KEY_CUSTCARTSES = "custCartSes";
    public static final String KEY_BDUSERNAME = "bdUserName";
    public static final String KEY_UID = "uid";
    public static final String KEY_BDTIMEZONE = "bdTimezone";
    public static final String KEY_STATUS = "status";
    public static final String KEY_BDDAY = "bdDay";
    public static final String KEY_BDMONTH = "bdMonth";
    public static final String KEY_BDYEAR = "bdYear";
    public static final String KEY_BDHOUR = "bdHour";
    public static final String KEY_BDMIN = "bdMin";
    public static final String KEY_BDNAME = "bdName";
    public static final String KEY_BDUID = "bduid";
    public static final String KEY_BDSTATUS = "bdStatus";
    public static final String KEY_BGCOLOR = "none";


    /**
     * Body of the most recently completed request, or null when it failed. It is written in
     * onPostExecute just before the matching parser reads it on the UI thread.
     */
    String myJSON;

    String bgcolor;
    EditText editDt;
    EditText editTime;
    /**
     * Holds the last date chosen in the date picker, so reopening the dialog starts there. On
     * first open it starts at the moment this activity was created.
     */
    Calendar myCalendar = Calendar.getInstance();
    /**
     * Record count from the last list parse, checked when a row is tapped for feature "292".
     */
    int len;
    /**
     * Request kind for the list call. It is stored here, but getData receives it as an argument.
     */
    String con;
    HashMap<String, String> user;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consume_service);

        // Adding Toolbar to Main screen
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // syncState aligns the toolbar's drawer icon with the drawer's current open or closed
        // state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The session managers are built before any request because the requests, the list parser
        // and the menu all read them.
        session = new SessionManager(getApplicationContext());
        citysession = new CitySessionManager(getApplicationContext());
        cartsession = new CartSessionManager(getApplicationContext());
        // The cart count is requested only when a cart session exists; otherwise showList8 never
        // runs and item_count stays "0". This request skips the network check made for the list
        // below, and with no connection it ends with a null result.
        if(cartsession.isCartSession()) {
            Log.d("Data 1", "1");
            HashMap<String, String> cartses = cartsession.getCartSessionDetails();
            String cstcartses = cartses.get("cartSes");
            // uid is sent empty here; only the cart session id goes with this request.
            getData("updateCart_count", "", cstcartses);
        }

        walamtsession = new WalletSessionManager(getApplicationContext());
        NavigationView navigationView1 = (NavigationView) findViewById(R.id.nav_view);
        View headerLayout1 = navigationView1.getHeaderView(0);
        TextView walletVal = (TextView) headerLayout1.findViewById(R.id.walletVal);

        // Without a stored wallet amount, the header text view keeps its existing text.
        if(walamtsession.isWalletSet()) {
            HashMap<String, String> walletAmt = walamtsession.getWalletDetails();
            String wal_amt = walletAmt.get("wal_amt");
            walletVal.setText("Karma Points Balance - "+wal_amt);
        }
        Intent intent = getIntent();
        feaId = intent.getStringExtra("FEA_ID");
        feaName = intent.getStringExtra("FEA_NAME");
        feaType = intent.getStringExtra("FEA_TYPE");
        final LinearLayout layDTAndTime = (LinearLayout) findViewById(R.id.layDTAndTime);
        // The date/time row is made visible only for type "lc", in any letter case. For any other
        // or missing type its visibility is left as inflated, and the fields stay empty unless
        // picked.
        if(feaType!=null) {
            if (feaType.equalsIgnoreCase("lc")) {
                layDTAndTime.setVisibility(View.VISIBLE);
            }
        }
        // Only a logged-in user gets the list request. Otherwise list is never assigned and no
        // rows appear.
        if(session.isLoggedIn()) {
            user = session.getUserDetails();
            session_bdid = session.getUserDetails().get("bdId");

            String userId = user.get("userId").toString();
            // code for internet availability
            con = "get_all_bd";
            ConnectivityManager connec = (ConnectivityManager)getSystemService(getBaseContext().CONNECTIVITY_SERVICE);

            // The active network counts as available while it connects, too. Without one, no list request is made and the list stays empty.
            if ( connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isConnectedOrConnecting() ) {
                // Sends the user id with an empty cart id; the response is parsed by showList.
                getData(con, userId, "");
            } else {
                Toast.makeText(getApplicationContext(), "No Internet", Toast.LENGTH_LONG).show();
            }


            // Assigning list after starting the request works because onPostExecute runs on the UI
            // thread and cannot run before onCreate returns.
            list = (ListView) findViewById(R.id.listView);
        }

        //----------------------------Date Picker--------------------------
        editDt = (EditText) findViewById(R.id.editText4);
        // The dialog opens on the date held in myCalendar, and the date listener below writes the
        // choice back.
        editDt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(ConsumeServiceActivity.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        //----------------------------End Date Picker----------------------

        //---------------------------Time Picker------------------------------
        editTime = (EditText) findViewById(R.id.editText5);
        editTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The time picker opens at the current time, not at a previously picked one, and
                // uses 24-hour mode.
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                final TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(ConsumeServiceActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Values are not zero-padded: hour 9 and minute 5 give "9:5".
                        editTime.setText( selectedHour + ":" + selectedMinute);
                    }
                }, hour, minute, true);//Yes 24 hour time
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();

            }
        });
        //----------------------End Time Picker-----------------------------------------
    }
    /**
     * Starts one background request. con selects both the server action and the parser that runs;
     * uid is the user id (empty for the cart count) and cstcartses the cart session id (empty for
     * the list). Each call creates and executes a new task, because an AsyncTask instance can run
     * only once.
     */
    private void getData(String con, String uid, String cstcartses) {
        class GetDataJSON extends AsyncTask<String, Void, String> {
            /**
             * Progress dialog for this request only. Overlapping requests, such as the cart count
             * and the list in onCreate, each show their own.
             */
            private Dialog loadingDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Shown on the UI thread before the background work starts. onPostExecute
                // dismisses it on success and failure alike.
                loadingDialog = ProgressDialog.show(ConsumeServiceActivity.this, "Please wait", "Loading...");
            }

            @Override
            protected String doInBackground(String... params) {

                // Parameters arrive in the order passed to execute: action, user id, cart session
                // id. Inside this method, this local con shadows the captured one.
                String con = params[0];
                String uid = params[1];
                String cartses = params[2];

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // Posted as a URL-encoded form with the fields con, fn_u_id and cust_cart_ses;
                // empty values are still sent.
                nameValuePairs.add(new BasicNameValuePair("con", con));
                nameValuePairs.add(new BasicNameValuePair("fn_u_id", uid));
                nameValuePairs.add(new BasicNameValuePair("cust_cart_ses", cartses));

                String result = null;
                InputStream inputstream = null;

                try {



                    HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
                    DefaultHttpClient client = new DefaultHttpClient();

                    // Only the "https" scheme on port 443 is registered, so this client can make
                    // no plain-http requests. It reuses the first client's parameters with a
                    // single-connection manager.
                    SchemeRegistry registry = new SchemeRegistry();
                    SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
                    socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
                    registry.register(new Scheme("https", socketFactory, 443));
                    SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
                    DefaultHttpClient httpClient = new DefaultHttpClient(mgr, client.getParams());

// Set verifier
                    HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
                    HttpPost httpPost = new HttpPost("https://www.service.example/dev_area/astro_asso/main_site/scripts/qfinder_main_and.php");
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    // The credentials string is Base64-encoded with NO_WRAP so the header value
                    // has no line breaks. getBytes uses the platform default charset.
                    final String basicAuth = "Basic " + Base64.encodeToString(BackendAuth.CREDENTIALS.getBytes(), Base64.NO_WRAP);

                    httpPost.setHeader("Authorization", basicAuth);
                    // Runs synchronously on the background thread. A response with any HTTP status
                    // returns a body here; only transport or protocol failures throw.
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();

                    inputstream = entity.getContent();
                    // Each line is re-joined with "\n", so the result ends with a newline even
                    // when the body did not. The JSON parsers ignore that trailing whitespace.
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(inputstream, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();

                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    result = sb.toString();


                } catch (ClientProtocolException e) {
                    // Each catch only prints the trace, so every failure ends with a null result.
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
                // myJSON is written even when result is null, so a failed request also replaces
                // the previous body.
                myJSON = result;
                // Dismissed before the null check, so the dialog also closes when the request
                // failed.
                loadingDialog.dismiss();
                // Request failed, nothing to parse
                if (result == null) {
                    return;
                }
                // con here is getData's argument, captured by the local class. Each task therefore
                // dispatches on the kind it was started with, even when the list and cart requests
                // overlap. Any other kind is ignored.
                if(con.equalsIgnoreCase("get_all_bd")) {
                    showList();
                }else if(con.equalsIgnoreCase("updateCart_count")) {
                    showList8();
                }
            }
        }
        GetDataJSON g = new GetDataJSON();
        g.execute(con, uid, cstcartses);
    }

    /**
     * Parses myJSON as a JSON array of records, adds one map per record, then binds the adapter
     * and the row click handler. Every listed key is read with getString, so a record missing any
     * of them throws. The catch then skips the remaining records and the adapter is never set,
     * leaving the list empty. It is called only from the get_all_bd response, which onCreate
     * requests once.
     */
    protected void showList(){

        try {
            JSONArray jsonArr = new JSONArray(myJSON);
            // len keeps the record count for the click handler; an empty array gives no rows and a
            // len of 0.
            len = jsonArr.length();
            for(int i=0;i<len;i++){
                JSONObject bdObj = jsonArr.getJSONObject(i);

                String bdId = bdObj.getString("bd_id").trim();
                String user_id = bdObj.getString("user_id").trim();
                String longitude = bdObj.getString("longitude").trim();
                String latitude = bdObj.getString("latitude").trim();
                String pob = bdObj.getString("place_of_birth").trim();
                String name = bdObj.getString("name").trim();
                String typeOfUser = bdObj.getString("type_of_user").trim();
                String timeZone = bdObj.getString("time_zone").trim();
                String defaultU = bdObj.getString("default_u").trim();
                String status = bdObj.getString("status").trim();
                String date = bdObj.getString("date").trim();
                String month = bdObj.getString("month").trim();
                String year = bdObj.getString("year").trim();
                String hour = bdObj.getString("hour").trim();
                String minu = bdObj.getString("minu").trim();
                String gender = bdObj.getString("gender").trim();
                String email_id = bdObj.getString("email_id").trim();
                String bd_type = bdObj.getString("bd_type").trim();
                String marStat = bdObj.getString("mar_stat").trim();
                String spouse_id = bdObj.getString("spouse_id").trim();
                String created_on = bdObj.getString("created_on").trim();
                String proPic = bdObj.getString("pro_pic").trim();
                // The record whose id matches the session's bdId gets a grey background and every
                // other record gets white. The colour goes into the map under KEY_BGCOLOR.
                if (session_bdid.equalsIgnoreCase(bdId)) {
                    bgcolor = "#cccccc";
                } else {
                    bgcolor = "#ffffff";
                }
                // Birth date and time are joined as day-month-year hour:minute from the server
                // values, unpadded: day d, month m, year y, hour h and minute n give "d-m-y h:n".
                String dob = date + "-" + month + "-" + year + " " + hour + ":" + minu;

                HashMap<String,String> map = new HashMap<String,String>();

                map.put(TAG_ID, bdId);
                map.put(TAG_NAME, name);
                map.put(TAG_DOB, dob);
                // The picture value is stored twice, under KEY_PHOTO and TAG_PRO_URL.
                map.put(KEY_PHOTO, proPic);
                map.put(TAG_PRO_URL, proPic);
                map.put(TAG_GENDER, gender);
                map.put(TAG_POB, pob);
                map.put(TAG_MARITAL, marStat);


                // A second set of keys repeats several of the same values; the name goes under
                // both TAG_NAME and KEY_BDUSERNAME.
                map.put(KEY_BDUSERNAME, name);
                map.put(KEY_UID, user_id);
                map.put(KEY_USERLONG, longitude);
                map.put(KEY_USERLAT, latitude);
                map.put(KEY_BDTIMEZONE, timeZone);
                map.put(KEY_STATUS, status);
                map.put(KEY_BDDAY, date);
                map.put(KEY_BDMONTH, month);
                map.put(KEY_BDYEAR, year);
                map.put(KEY_BDHOUR, hour);
                map.put(KEY_BDMIN, minu);
                map.put(KEY_BGCOLOR, bgcolor);

                arrayList.add(map);


            }

            // The adapter and click listener are set once, after every record has parsed.
            bdListAdapter adapter = new bdListAdapter(ConsumeServiceActivity.this,arrayList);
            list.setAdapter(adapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Selected values are read back from the tapped row's views rather than from
                    // arrayList, so they are whatever text the adapter placed there.
                    TextView selId = (TextView) view.findViewById(R.id.bdid);
                    TextView selName = (TextView) view.findViewById(R.id.name);
                    TextView selDOB = (TextView) view.findViewById(R.id.dob);
                    TextView selGender = (TextView) view.findViewById(R.id.txtGender);
                    TextView selMarstat = (TextView) view.findViewById(R.id.txtMarstat);
                    TextView selPob = (TextView) view.findViewById(R.id.txtPob);
                    TextView selImg = (TextView) view.findViewById(R.id.txtImgPro);
                    // Feature id "292" needs a second record. With len 0 or 1, a toast asks for
                    // another entry and nothing opens; with two or more, the choice goes on to
                    // ConsumeServiceAnoActivity without the picked date and time.
                    if(feaId.equalsIgnoreCase("292")) {
                        if(len > 1) {
                            Intent in = new Intent(getApplicationContext(), ConsumeServiceAnoActivity.class);
                            in.putExtra("FEA_NAME", feaName);
                            in.putExtra("FEA_ID", feaId);
                            in.putExtra("FEA_TYPE", feaType);
                            in.putExtra("BD_ID", selId.getText().toString());
                            in.putExtra("BD_NAME", selName.getText().toString());
                            in.putExtra("BD_DOB", selDOB.getText().toString());
                            in.putExtra("BD_GENDER", selGender.getText().toString());
                            in.putExtra("BD_MARSTAT", selMarstat.getText().toString());
                            in.putExtra("BD_POB", selPob.getText().toString());
                            in.putExtra("BD_IMG", selImg.getText().toString());

                            startActivity(in);
                            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                        }else{
                            Toast.makeText(getApplicationContext(),"Please add another birth details for match making", Toast.LENGTH_LONG).show();
                        }
                    }else {
                        // Every other feature goes straight to ConfirmRequestActivity, with the
                        // picked date and time added to the record extras.
                        Intent in = new Intent(getApplicationContext(), ConfirmRequestActivity.class);
                        in.putExtra("FEA_NAME", feaName);
                        in.putExtra("FEA_ID", feaId);
                        // The date and time picked for type "lc" (empty for other types).
                        in.putExtra("FEA_DATE", editDt.getText().toString());
                        in.putExtra("FEA_TIME", editTime.getText().toString());
                        in.putExtra("BD_ID", selId.getText().toString());
                        in.putExtra("BD_NAME", selName.getText().toString());
                        in.putExtra("BD_DOB", selDOB.getText().toString());
                        in.putExtra("BD_GENDER", selGender.getText().toString());
                        in.putExtra("BD_MARSTAT", selMarstat.getText().toString());
                        in.putExtra("BD_POB", selPob.getText().toString());
                        in.putExtra("BD_IMG", selImg.getText().toString());

                        startActivity(in);
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Date picker callback. monthOfYear is zero-based like Calendar.MONTH, so it is stored without
     * adjustment before the label is refreshed.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        }

    };

    /**
     * Formats myCalendar as dd/MM/yyyy with Locale.US, giving a zero-padded day and month and a
     * four-digit year whatever the device locale.
     */
    private void updateLabel() {

        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        editDt.setText(sdf.format(myCalendar.getTime()));
    }
    /**
     * Parses myJSON as an object and shows its item_count in the badge. Counts above 9 are shown
     * as-is at 10sp ("12" stays "12"); single digits get a leading space at 12sp ("3" becomes "
     * 3"). A non-numeric count throws before any setText, so the badge keeps its text while
     * item_count already holds the new string. tv must exist, so the options menu must already
     * have been created.
     */
    protected void showList8(){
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
     * Opens the new-record screen with the same feature id, name and type, so the chosen feature
     * carries through the creation flow. The View argument is not read.
     */
    public void addNew(View v) {

        Intent in = new Intent(getApplicationContext(), ConsNewBdCreationActivity.class);
        in.putExtra("FEA_ID", feaId);
        in.putExtra("FEA_NAME", feaName);
        in.putExtra("FEA_TYPE", feaType);

        startActivity(in);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }
    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Only when the drawer is closed does the default
        // handling run, which pops a fragment or finishes the activity.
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

        // Get the menu item.
        MenuItem item = menu.findItem(R.id.menu_cart);
        // Create a layout to use as an action view.
        MenuItemCompat.setActionView(item, R.layout.feed_update_count);
        // The cart item gets a custom action view. Clicks on it do not reach onOptionsItemSelected
        // on their own, so the listener below forwards them.
        RelativeLayout notifCountLayer = (RelativeLayout) MenuItemCompat.getActionView(item);

        notifCountLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(item);
            }
        });

        // Storing tv here is what lets showList8 update the badge; it is looked up inside the
        // inflated action view.
        tv = (TextView) notifCountLayer.findViewById(R.id.actionbar_notifcation_textview);

        return true;
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The logout item is shown only while logged in. This runs each time the menu is prepared,
        // so it follows changes in login state.
        MenuItem register = menu.findItem(R.id.action_logout);
        if(session.isLoggedIn() == true) {
            register.setVisible(true);
        }else{
            register.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The account, cart and pending-services entries need a login. Without one they open
        // LoginActivity with FROM_ACTIVITY and WORKFOR extras naming the screen and flow to
        // continue with; the cart routes also pass PAYMENT_ID "0".
        int id = item.getItemId();
        if (id == R.id.action_live) {
            Intent in = new Intent(getApplicationContext(), LiveNowListActivity.class);
            startActivity(in);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        } else if (id == R.id.action_account) {

            if (session.isLoggedIn()) {
                Intent in = new Intent(getApplicationContext(), AccountActivity.class);
                startActivity(in);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            } else {
                Intent in = new Intent(getApplicationContext(), LoginActivity.class);
                in.putExtra("FROM_ACTIVITY", "AccountActivity");
                in.putExtra("WORKFOR", "simpleflow");
                startActivity(in);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }

        } else if (id == R.id.action_cart) {
            if (session.isLoggedIn()) {
                String paymentId = "0";
                Intent in = new Intent(getApplicationContext(), CartActivity.class);
                in.putExtra("PAYMENT_ID", paymentId);
                startActivity(in);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            } else {
                Intent in = new Intent(getApplicationContext(), LoginActivity.class);
                in.putExtra("FROM_ACTIVITY", "CartActivity");
                in.putExtra("WORKFOR", "cartflow");
                in.putExtra("PAYMENT_ID", "0");
                startActivity(in);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        } else if (id == R.id.action_purchser) {
            if (session.isLoggedIn()) {
                Intent in = new Intent(getApplicationContext(), PendingServicesActivity.class);
                startActivity(in);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            } else {
                Intent in = new Intent(getApplicationContext(), LoginActivity.class);
                in.putExtra("FROM_ACTIVITY", "PendingServicesActivity");
                in.putExtra("WORKFOR", "simpleflow");
                startActivity(in);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }

        } else if (id == R.id.action_gen_noti) {
            Intent in = new Intent(getApplicationContext(), GeneralNotificationsActivity.class);
            startActivity(in);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        } else if (id == R.id.action_logout) {
            // Clear the session data
            session.logoutUser();
            citysession.clearCitySession();
            cartsession.clearCartSession();
            return true;
        } else if (id == R.id.menu_cart) {

            // Same action as action_cart; this branch is also reached from the badge's click
            // listener.
            if (session.isLoggedIn()) {
                String paymentId = "0";
                Intent in = new Intent(getApplicationContext(), CartActivity.class);
                in.putExtra("PAYMENT_ID", paymentId);
                startActivity(in);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            } else {
                Intent in = new Intent(getApplicationContext(), LoginActivity.class);
                in.putExtra("FROM_ACTIVITY", "CartActivity");
                in.putExtra("WORKFOR", "cartflow");
                in.putExtra("PAYMENT_ID", "0");
                startActivity(in);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        }
        // Every handled entry except logout falls through to super, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Each entry either starts another activity or swaps a fragment into
        // relativelayout_for_fragment with addToBackStack, so Back removes the fragment before
        // leaving the activity. Home, about, free horoscope, privacy and terms use the back-slide
        // animation.
        if (id == R.id.nav_live) {

            Intent in = new Intent(getApplicationContext(), LiveNowListActivity.class);
            startActivity(in);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        } else if (id == R.id.nav_home) {

            Intent in = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(in);
            overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);

        } else if (id == R.id.nav_about) {

            Intent in = new Intent(getApplicationContext(), AboutActivity.class);
            startActivity(in);
            overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);

        } else if (id == R.id.nav_astrology) {

            AstroFragment astrofragment = AstroFragment.newInstance("val1", "val2");
            FragmentManager fmanager1 = getSupportFragmentManager();
            fmanager1.beginTransaction().replace(R.id.relativelayout_for_fragment, astrofragment, astrofragment.getTag()).addToBackStack("tag").commit();

        } else if (id == R.id.nav_numerology) {

            NumeroFragment numerofragment = NumeroFragment.newInstance("val1", "val2");
            FragmentManager fmanager1 = getSupportFragmentManager();
            fmanager1.beginTransaction().replace(R.id.relativelayout_for_fragment, numerofragment, numerofragment.getTag()).addToBackStack("tag").commit();

        } else if (id == R.id.nav_vastu) {
            VastuFragment vastufragment = VastuFragment.newInstance("val1", "val2");
            FragmentManager fmanager1 = getSupportFragmentManager();
            fmanager1.beginTransaction().replace(R.id.relativelayout_for_fragment, vastufragment, vastufragment.getTag()).addToBackStack("tag").commit();

        } else if (id == R.id.nav_exclusive) {
            ExclusiveFragment exclusivefragment = ExclusiveFragment.newInstance("val1", "val2");
            FragmentManager fmanager1 = getSupportFragmentManager();
            fmanager1.beginTransaction().replace(R.id.relativelayout_for_fragment, exclusivefragment, exclusivefragment.getTag()).addToBackStack("tag").commit();

        } else if (id == R.id.nav_puja) {
            PujaFragment pujafragment = PujaFragment.newInstance("val1", "val2");
            FragmentManager fmanager1 = getSupportFragmentManager();
            fmanager1.beginTransaction().replace(R.id.relativelayout_for_fragment, pujafragment, pujafragment.getTag()).addToBackStack("tag").commit();

        } else if (id == R.id.nav_festivals) {
            FestivalsFragment festivalsfragment = FestivalsFragment.newInstance("val1", "val2");
            FragmentManager fmanager1 = getSupportFragmentManager();
            fmanager1.beginTransaction().replace(R.id.relativelayout_for_fragment, festivalsfragment, festivalsfragment.getTag()).addToBackStack("tag").commit();

        }else if (id == R.id.nav_panchang) {
            PanchangFragment panchangFragment = PanchangFragment.newInstance("val1", "val2");
            FragmentManager fmanager1 = getSupportFragmentManager();
            fmanager1.beginTransaction().replace(R.id.relativelayout_for_fragment, panchangFragment, panchangFragment.getTag()).addToBackStack("tag").commit();

        } else if (id == R.id.nav_horo_free) {

            Intent in = new Intent(getApplicationContext(), HoroFreeActivity.class);
            startActivity(in);
            overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);

        } else if (id == R.id.nav_video) {
            // The video and blog entries share BlogListFragment and differ only in the first
            // argument, "video" or "post".
            BlogListFragment blogListFragment = BlogListFragment.newInstance("video", "val2");
            FragmentManager fmanager1 = getSupportFragmentManager();
            fmanager1.beginTransaction().replace(R.id.relativelayout_for_fragment, blogListFragment, blogListFragment.getTag()).addToBackStack("tag").commit();
        } else if (id == R.id.nav_blogs) {
            BlogListFragment blogListFragment = BlogListFragment.newInstance("post", "val2");
            FragmentManager fmanager1 = getSupportFragmentManager();
            fmanager1.beginTransaction().replace(R.id.relativelayout_for_fragment, blogListFragment, blogListFragment.getTag()).addToBackStack("tag").commit();

        } else if (id == R.id.nav_contact) {
            ContactFragment contactFragment = ContactFragment.newInstance("val1", "val2");
            FragmentManager fmanager1 = getSupportFragmentManager();
            fmanager1.beginTransaction().replace(R.id.relativelayout_for_fragment, contactFragment, contactFragment.getTag()).addToBackStack("tag").commit();

        } else if (id == R.id.nav_policy) {
            Intent in = new Intent(getApplicationContext(), PrivacyPolicyActivity.class);
            startActivity(in);
            overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);

        } else if (id == R.id.nav_terms) {
            Intent in = new Intent(getApplicationContext(), TermsConditionsActivity.class);
            startActivity(in);
            overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);

        }

        // The drawer closes after any item, including one that matches no branch. Returning true
        // marks the item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }


}
