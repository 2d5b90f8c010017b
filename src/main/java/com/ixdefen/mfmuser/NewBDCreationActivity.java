/*
 * Collects a person's name, email, phone, gender, birth date, birth time and birth place, checks
 * the fields, turns the place into latitude and longitude with the geocoder, and posts it all as a
 * form over HTTPS on a background task. The same background path also asks the backend for the
 * cart item count when a cart session exists at start. It then shows that count in a badge in the
 * action bar. Both requests store their raw reply in myJSON, and the task's onPostExecute picks
 * showList or showList8 from the request kind. The options menu opens other screens and sends
 * users who are not logged in to the login screen, with extras naming where to go next.
 */
package com.ixdefen.mfmuser;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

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

public class NewBDCreationActivity extends AppCompatActivity {

    /**
     * Read in onCreate for the stored user id, and in menu handling to choose between the target
     * screen and the login screen.
     */
    SessionManager session;
    WalletSessionManager walamtsession;
    /**
     * Holds the cart session id; when one exists at start, it is sent to fetch the badge count,
     * and logout clears it.
     */
    CartSessionManager cartsession;
    CitySessionManager citysession;
    /**
     * Request kind sent as the "con" form field; newregistrationPost sets it to "req_enlist"
     * before sending.
     */
    public String con;
    /**
     * Reset to an empty string in onCreate and replaced by the stored "userId" when logged in;
     * usrid copies it and is sent as "uid", so usrid stays null when nobody is logged in.
     */
    public String uid;
    public String usrid;
    /**
     * Lower-case gender value sent as "gen", derived from the checked radio button's label.
     */
    public String gen;
    /**
     * Badge text view, assigned only in onCreateOptionsMenu; showList8 writes the cart count into
     * it.
     */
    TextView tv;

    String item_count = "0";

    private RadioGroup radioSexGroup;
    private RadioButton radioSexButton;

    /**
     * Raw reply body of the most recent request, read by showList and showList8.
     */
    String myJSON;
    String user_name, user_em, user_con;
    String photo, status;

    public String usrcontact;
    public String usremail;

    private EditText mUserfname;
    private EditText mUseremail;
    private EditText mUserphone;
    private EditText mUserbirthdate;
    private EditText mUserbirthtime;
    private EditText mUserbirthplace;
    /**
     * Filled as "latitude,longitude" from the first geocoder match, for example "12.97,77.59",
     * then split again into the two values that are sent.
     */
    public String userLatlong = null;

    /**
     * Form values captured at submit time by newregistrationPost.
     */
    String fullname;
    String email;
    String phone;
    String gender;
    String birthdate;
    String birthtime;
    String birthplace;
    String timezone;


    private static final String TAG = "GeocodingLocation";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_bd);

        // Cleared before the session check, so a logged-out user gets an empty uid here.
        uid = "";

        cartsession = new CartSessionManager(getApplicationContext());
        // The count request starts before the views below are found; it runs in the background, so
        // its reply arrives after onCreate returns.
        if (cartsession.isCartSession()){
            Log.d("Data 1", "1");
            HashMap<String, String> cses = cartsession.getCartSessionDetails();
            String cstcartses =  cses.get("cartSes");
            // Only the request kind and the cart session id carry values; every other argument is
            // an empty string, so the form still has all fifteen fields.
            registrationfunction("updateCart_count", "", "", "", "", "", "", "", "", "", "", "", "", "", cstcartses);
        }

        citysession = new CitySessionManager(getApplicationContext());
        session = new SessionManager(getApplicationContext());
        if (session.isLoggedIn()) {
            HashMap<String, String> user = session.getUserDetails();
            uid = user.get("userId");
            usrid = uid;
        }

        //from register form
        mUserfname = (EditText) findViewById(R.id.editText1);
        mUseremail = (EditText) findViewById(R.id.editText2);
        mUserphone = (EditText) findViewById(R.id.editText3);
        radioSexGroup = (RadioGroup) findViewById(R.id.radioSex);
        mUserbirthdate = (EditText) findViewById(R.id.editText4);
        // Not focusable, so tapping does not open the keyboard; the click listener opens a date
        // picker instead, and the field is filled only through updateLabel.
        mUserbirthdate.setFocusable(false);
        mUserbirthdate.setClickable(true);
        mUserbirthdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker starts at myCalendar, which is today until a date is picked and the
                // last picked date after that.
                new DatePickerDialog(NewBDCreationActivity.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        mUserbirthtime = (EditText) findViewById(R.id.editText5);
        // Same approach as the date field: the text comes only from the time picker.
        mUserbirthtime.setFocusable(false);
        mUserbirthtime.setClickable(true);
        mUserbirthtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the date picker, this one starts at the current time on every open, not
                // at the last chosen time.
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);

                // The last argument true gives a 24-hour picker, so selectedHour is 0 to 23.
                final TimePickerDialog mTimePicker = new TimePickerDialog(NewBDCreationActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Hour and minute are not zero-padded, so 9:05 becomes "9:5";
                        // newregistrationPost splits this text on ":".
                        mUserbirthtime.setText(selectedHour + ":" + selectedMinute);
                    }
                }, hour, minute, true);//Yes 24 hour time
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();
            }
        });

        mUserbirthplace = (EditText) findViewById(R.id.editText6);
    }


    /**
     * Shared by the date picker's starting value and the date listener, so a picked date is kept
     * while the activity lives.
     */
    final Calendar myCalendar = Calendar.getInstance();

    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // monthOfYear from the picker is zero-based, the same as Calendar.MONTH, so it is
            // stored without change.
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        }

    };

    /**
     * Formats myCalendar as day/month/year, for example 7 March 1990 gives "07/03/1990";
     * newregistrationPost relies on the "/" separators and three parts.
     */
    private void updateLabel() {

        String myFormat = "dd/MM/yyyy";
        // Locale.US keeps the digits in ASCII whatever the device locale is.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        mUserbirthdate.setText(sdf.format(myCalendar.getTime()));
    }


    /**
     * Takes a View so it can act as a click handler. It reads the form, validates it, checks the
     * network, geocodes the birth place and sends the registration request.
     */
    public void newregistrationPost(View v) {

        con = "req_enlist";
        fullname = mUserfname.getText().toString();
        email = mUseremail.getText().toString();
        phone = mUserphone.getText().toString();

        int selectedId = radioSexGroup.getCheckedRadioButtonId();
        // Finds the checked radio button by the id that the group reports, so its label gives the
        // gender text.
        radioSexButton = (RadioButton) findViewById(selectedId);
        gender = radioSexButton.getText().toString();
        birthdate = mUserbirthdate.getText().toString();
        birthtime = mUserbirthtime.getText().toString();
        birthplace = mUserbirthplace.getText().toString();

        // The time zone is fixed at "5.5" and sent as "time_zone" whatever the birth place is.
        timezone = "5.5";

        // The checks are joined with &&, so they stop at the first failing field; only that field
        // gets focus and an error, and later fields keep their previous error state.
        if (validName(fullname) && validEmail(email) && validPhone(phone) && validBirthdate(birthdate) && validBirthtime(birthtime) && validBirthplace(birthplace)){

            ConnectivityManager connec = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

            // an active network connected / connecting
            if (connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isConnectedOrConnecting()) {
                Geocoder geocoder = new Geocoder(NewBDCreationActivity.this, Locale.getDefault());

                try {
                    // Asks for at most one match for the typed place name.
                    List<Address> addressList = geocoder.getFromLocationName(birthplace, 1);
                    // When the geocoder finds no match, nothing is sent and no message is shown.
                    if (addressList != null && addressList.size() > 0) {
                        Address address = addressList.get(0);

                        userLatlong = address.getLatitude() + "," + address.getLongitude() + "";

                        // Any label other than "Male" (ignoring case) is sent as "female".
                        if(gender.equalsIgnoreCase("Male"))
                        {
                            gen = "male";
                        }
                        else {
                            gen = "female";
                        }
                        // "07/03/1990" splits into "07", "03" and "1990", which are sent as date,
                        // month and year.
                        String[] bdate = birthdate.split("/");
                        String bdd = bdate[0];
                        String bdm = bdate[1];
                        String bdy = bdate[2];

                        // "9:5" splits into "9" and "5", which are sent as hour and minute.
                        String[] btime = birthtime.split(":");
                        String bth = btime[0];
                        String btm = btime[1];

                        String[] blatlong = userLatlong.split(",");
                        String blat = blatlong[0];
                        String blong = blatlong[1];

                        // The argument order must match the params indices read in doInBackground,
                        // 0 to 14.
                        registrationfunction(con, fullname, email, phone, gen, bdd, bdm, bdy, bth, btm, blat, blong, timezone, usrid, "");

                    }
                } catch (IOException ex) {
                    // Raised when the geocoder lookup fails; the toast is the only result and
                    // nothing is sent.
                    Toast.makeText(NewBDCreationActivity.this, "Unable to connect to Geocoder", Toast.LENGTH_LONG).show();
                }
            } else{
                Toast.makeText(NewBDCreationActivity.this, "No Internet", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Fails only on an empty string, so a name of spaces passes; on failure it focuses the field
     * and sets an error, and on success it clears any earlier error.
     */
    private boolean validName(String mfullname) {
        boolean valid = true;
        if (mfullname.length() == 0) {
            mUserfname.requestFocus();
            mUserfname.setError("Fullname cannot be empty");
            valid = false;
        } else {
            mUserfname.setError(null);
        }
        return valid;
    }

    private boolean validEmail(String memail) {
        // Starts false and turns true only when the text matches the pattern.
        boolean valid = false;
        String EMAIL_STRING = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-" + "Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern p = Pattern.compile(EMAIL_STRING);
        if (memail.length() == 0) {
            mUseremail.requestFocus();
            mUseremail.setError("Email cannot be empty");
        } else {
            Matcher m = p.matcher(memail);
            if (!m.matches()) {
                mUseremail.requestFocus();
                mUseremail.setError("Not valid email address");
            } else {
                mUseremail.setError(null);
                valid = true;
            }
        }
        return valid;
    }
    /**
     * Same empty-only rule as validName; any non-empty text passes, including letters.
     */
    private boolean validPhone(String mphone) {
        boolean valid = true;
        if (mphone.length() == 0) {
            mUserphone.requestFocus();
            mUserphone.setError("Phone no. cannot be empty");
            valid = false;
        } else {
            mUserphone.setError(null);
        }
        return valid;
    }
    /**
     * The field is filled only by the date picker, so this fails only when no date was picked.
     */
    private boolean validBirthdate(String mbirthdate) {
        boolean valid = true;
        if (mbirthdate.length() == 0) {
            mUserbirthdate.requestFocus();
            mUserbirthdate.setError("Birthdate cannot be empty");
            valid = false;
        } else {
            mUserbirthdate.setError(null);
        }
        return valid;
    }
    /**
     * The field is filled only by the time picker, so this fails only when no time was picked.
     */
    private boolean validBirthtime(String mbirthtime) {
        boolean valid = true;
        if (mbirthtime.length() == 0) {
            mUserbirthtime.requestFocus();
            mUserbirthtime.setError("Birthtime cannot be empty");
            valid = false;
        } else {
            mUserbirthtime.setError(null);
        }
        return valid;
    }
    /**
     * Only checks for empty text; whether the place can be found is learned later from the
     * geocoder.
     */
    private boolean validBirthplace(String mbirthplace) {
        boolean valid = true;
        if (mbirthplace.length() == 0) {
            mUserbirthplace.requestFocus();
            mUserbirthplace.setError("Birthplace cannot be empty");
            valid = false;
        } else {
            mUserbirthplace.setError(null);
        }
        return valid;
    }


    /**
     * Runs one POST on a background task and hands the reply to the UI thread. The fifteen strings
     * go into execute in this order and are read back by index in doInBackground.
     */
    private void registrationfunction(String con, String fullname, String email, String phone, String gender, String bdate, String bmonth, String byear, String bhour, String bminute, String blatitude, String blongitude, String btimezone, String usrid, String cstcartses) {
        class LoginAsync extends AsyncTask<String, Void, String> {
            /**
             * Shown in onPreExecute and dismissed in onPostExecute, both on the UI thread, so it
             * covers the whole request.
             */
            private Dialog loadingDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                loadingDialog = ProgressDialog.show(NewBDCreationActivity.this, "Please wait", "Loading...");
            }

            @Override
            protected String doInBackground(String... params) {

                // Indices follow the execute call: 0 is the request kind, 13 the user id and 14
                // the cart session id.
                String con = params[0];
                String name = params[1];
                String email = params[2];
                String phone = params[3];
                String gender = params[4];
                String bdate = params[5];
                String bmonth = params[6];
                String byear = params[7];
                String bhour = params[8];
                String bminute = params[9];
                String blatitude = params[10];
                String blongitude = params[11];
                String btimezone = params[12];
                String usrid = params[13];
                String cartses = params[14];

                // These field names are what the backend receives; the request kind picks what it
                // does with the rest.
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("con", con));
                nameValuePairs.add(new BasicNameValuePair("name", name));
                nameValuePairs.add(new BasicNameValuePair("email", email));
                nameValuePairs.add(new BasicNameValuePair("phone", phone));
                nameValuePairs.add(new BasicNameValuePair("gen", gender));
                nameValuePairs.add(new BasicNameValuePair("date", bdate));
                nameValuePairs.add(new BasicNameValuePair("month", bmonth));
                nameValuePairs.add(new BasicNameValuePair("year", byear));
                nameValuePairs.add(new BasicNameValuePair("hour", bhour));
                nameValuePairs.add(new BasicNameValuePair("minu", bminute));
                nameValuePairs.add(new BasicNameValuePair("latitude", blatitude));
                nameValuePairs.add(new BasicNameValuePair("longitude", blongitude));
                nameValuePairs.add(new BasicNameValuePair("time_zone", btimezone));
                nameValuePairs.add(new BasicNameValuePair("uid", usrid));
                nameValuePairs.add(new BasicNameValuePair("cust_cart_ses", cartses));


                // Stays null when any of the caught exceptions occurs, and onPostExecute then
                // stops after closing the dialog.
                String result = null;
                String serverURL = null;
                try {
                    // The browser-compatible verifier is set on the socket factory and also made
                    // the default for HttpsURLConnection, which affects other HTTPS connections in
                    // the process.
                    HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

                    DefaultHttpClient client = new DefaultHttpClient();

                    SchemeRegistry registry = new SchemeRegistry();
                    SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
                    socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
                    // Only "https" on port 443 is registered, so this client can reach only HTTPS
                    // addresses.
                    registry.register(new Scheme("https", socketFactory, 443));
                    // SingleClientConnManager holds one connection, which is enough because each
                    // task sends one request.
                    SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
                    DefaultHttpClient httpClient = new DefaultHttpClient(mgr, client.getParams());

                    // Set verifier
                    HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

                    // Send http request
                    serverURL = "https://www.astro-portal.example/dev_area/astro_asso/main_site/scripts/qfinder_main_and.php";
                    HttpPost httpPost = new HttpPost(serverURL);

                    // Encodes the pairs as an application/x-www-form-urlencoded body.
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    // Basic authentication built from BackendAuth.CREDENTIALS; NO_WRAP stops
                    // Base64 from adding line breaks, which would break the header value.
                    String basicAuth = "Basic " + Base64.encodeToString(BackendAuth.CREDENTIALS.getBytes(), Base64.NO_WRAP);
                    httpPost.setHeader("Authorization", basicAuth);

                    // Blocks until the reply arrives, which is why this runs in doInBackground.
                    InputStream is = httpClient.execute(httpPost).getEntity().getContent();

                    // The reply is decoded as UTF-8 with a buffer of 8 characters.
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(is, "UTF-8"), 8);

                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    // A "\n" is added after each line, so the result ends with a newline, which
                    // JSONObject's parser skips as whitespace.
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }

                    result = sb.toString();

                } catch (ClientProtocolException e) {
                    // Each catch only prints the stack trace, so the user sees the dialog close
                    // with no message.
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

                // Set before the null check, so a failed request also replaces the previous reply
                // with null.
                myJSON = result;

                // Dismissed before the null check so the dialog also closes when the request
                // failed.
                loadingDialog.dismiss();
                if (result == null) {
                    return;
                }
                // This con is the registrationfunction parameter captured by the local class, not
                // the field and not doInBackground's own local; that is how each task knows which
                // reply handler to call.
                if(con.equalsIgnoreCase("req_enlist")){
                    showList();

                } else if(con.equalsIgnoreCase("updateCart_count")){
                    showList8();
                }

            }
        }
        // A new task is made on each call because an AsyncTask instance can run only once.
        LoginAsync la = new LoginAsync();
        la.execute(con, fullname, email, phone, gender, bdate, bmonth, byear, bhour, bminute, blatitude, blongitude, btimezone, usrid, cstcartses);
    }

  /**
   * Reads the "error" string of the registration reply: "false" opens ProfileBDsActivity, "true"
   * shows a toast and reopens this screen, and any other value does nothing.
   */
  protected void showList(){
        Log.d("BD Result", myJSON);
        try {


            JSONObject jsonObj = new JSONObject(myJSON);

            String statusofbirthdetails = jsonObj.getString("error").trim();

            if (statusofbirthdetails.equalsIgnoreCase("false")) {
                Intent intent = new Intent(NewBDCreationActivity.this, ProfileBDsActivity.class);

                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            } else if (statusofbirthdetails.equalsIgnoreCase("true")){
                Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(NewBDCreationActivity.this, NewBDCreationActivity.class);

                // Finishing and then starting this same activity gives a fresh instance with an
                // empty form.
                finish();
                startActivity(intent);

            }

        } catch (JSONException e) {
            // Thrown when the reply is not a JSON object or has no "error" key; the user then
            // stays on the form with no message.
            e.printStackTrace();
        }
    }

    /**
     * Joins the user fields with the birth-detail keys from a reply. getString throws on the first
     * missing key, so the keys after it are left out and the partly filled map is still returned.
     */
    private HashMap<String, String> getUserMap(JSONObject jsonObj) {
        HashMap<String, String> user = new HashMap<String, String>();

        try {
            // adding each child node to HashMap key => value
            user.put("uid", uid);
            user.put("user_name", user_name);
            user.put("disp_name", user_name);
            user.put("photo", photo);
            user.put("user_em", user_em);
            user.put("user_con", user_con);
            user.put("status", status);
            user.put("bd_status", jsonObj.getString("bd_status").trim());
            user.put("bd_name", jsonObj.getString("bd_name").trim());
            user.put("bd_day", jsonObj.getString("bd_day").trim());
            user.put("bd_month", jsonObj.getString("bd_month").trim());
            user.put("bd_year", jsonObj.getString("bd_year").trim());
            user.put("bd_hour", jsonObj.getString("bd_hour").trim());
            user.put("bd_minute", jsonObj.getString("bd_minute").trim());
            user.put("user_lat", jsonObj.getString("user_lat").trim());
            user.put("user_long", jsonObj.getString("user_long").trim());
            user.put("bd_timezone", jsonObj.getString("bd_timezone").trim());

            user.put("bd_uid", jsonObj.getString("bd_uid").trim());
            user.put("bd_username", user_name);

            user.put("bd_id", jsonObj.getString("bd_id").trim());
            user.put("cust_cart_ses", jsonObj.getString("cust_cart_ses").trim());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return user;
    }

    /**
     * Puts the "item_count" value from the reply into the badge text view.
     */
    protected void showList8() {
        Log.d("Count Item", myJSON);
        try {
            JSONObject jsonObj1 = new JSONObject(myJSON);
            item_count = jsonObj1.getString("item_count").trim();
            // Two-digit counts fill the badge at 10sp, for example "12"; smaller counts get a
            // leading space and 12sp, for example " 7".
            if (Integer.parseInt(item_count) > 9) {
                tv.setText(item_count);
                tv.setTextSize (TypedValue.COMPLEX_UNIT_SP, 10);
            } else {
                tv.setText(" " + item_count);
                tv.setTextSize (TypedValue.COMPLEX_UNIT_SP, 12);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            // A non-numeric count leaves item_count holding that text and the badge unchanged.
            e.printStackTrace();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // The cart item gets a custom layout; clicks on that layout no longer reach the menu by
        // themselves, so the listener below forwards them to onOptionsItemSelected.
        final MenuItem item = menu.findItem(R.id.menu_cart);
        MenuItemCompat.setActionView(item, R.layout.feed_update_count);
        RelativeLayout notifCountLayer = (RelativeLayout) MenuItemCompat.getActionView(item);
        notifCountLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(item);
            }
        });
        // The badge view comes from the cart item's custom layout, so it exists only after the
        // menu has been created.
        tv = (TextView) notifCountLayer.findViewById(R.id.actionbar_notifcation_textview);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The logout item is shown only while a user is logged in; this runs each time the menu is
        // prepared, so it follows login changes.
        MenuItem register = menu.findItem(R.id.action_logout);
        if (session.isLoggedIn()) {
            register.setVisible(true);
        } else {
            register.setVisible(false);
        }
        return true;
    }


    /**
     * Only the default back behaviour is run.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();


    }

    /**
     * Maps each menu id to a target screen. Items that need a login send logged-out users to
     * LoginActivity with FROM_ACTIVITY and WORKFOR extras naming the target and flow.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.

        int id = item.getItemId();

        if(id == R.id.action_live){

            Intent intent = new Intent(getApplicationContext(), LiveNowListActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

        } else if(id == R.id.action_account){

            if (session.isLoggedIn()) {
                Intent intent = new Intent(getApplicationContext(), AccountActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            } else {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                // FROM_ACTIVITY and WORKFOR tell the login screen which screen and flow follow a
                // successful login.
                intent.putExtra("FROM_ACTIVITY", "AccountActivity");
                intent.putExtra("WORKFOR", "simpleflow");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }

        } else if(id == R.id.action_cart){

            if (session.isLoggedIn()) {
                // The cart is opened with PAYMENT_ID "0", both here and when the user has to log
                // in first.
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

        } else if(id == R.id.action_purchser){

            {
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

        } else if(id == R.id.action_gen_noti){

            Intent intent = new Intent(getApplicationContext(), GeneralNotificationsActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

        } else if(id == R.id.action_logout){
            // Clears the user, city and cart sessions and returns true without calling super.
            session.logoutUser();
            citysession.clearCitySession();
            cartsession.clearCartSession();
            return true;
        } else if(id == R.id.menu_cart){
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


        // Every branch except logout reaches here, so the parent also sees those items, including
        // Home/Up.
        return super.onOptionsItemSelected(item);
    }
}
