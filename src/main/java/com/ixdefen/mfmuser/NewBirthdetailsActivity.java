/*
 * Collects a person's birth details (name, email, phone, gender, birth date, time and place),
 * checks them, and turns the birthplace into latitude and longitude with the platform Geocoder. It
 * then posts everything as a form to a remote script on a background task. On a success reply it
 * stores the returned cart session and login details and opens the screen named by the
 * FROM_ACTIVITY extra, passing on the booking or cart extras it received. When a cart session
 * already exists, onCreate first sends a cart-count request whose reply fills the action-bar
 * badge. Both requests share one sender, and the request kind passed to it decides which parser
 * reads the reply held in myJSON.
 */
package com.ixdefen.mfmuser;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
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

public class NewBirthdetailsActivity extends AppCompatActivity  {

    /**
     * Raw body of the latest reply; onPostExecute stores it before calling showList or showList8,
     * and both parsers read it from here.
     */
    String myJSON;

    /**
     * usrid is copied from uid after the intent extras are read and is the uid sent with the
     * registration request.
     */
    public String usrid,usrcontact,usremail;
    private static final String TAG = "GeocodingLocation";
    Calendar myCalendar = Calendar.getInstance();
    /**
     * Built as "lat,long" in newregistrationPost and split on the comma a few lines later, so the
     * comma is the only separator it may contain.
     */
    public String userLatlong = null;
    /**
     * con holds the request kind ("req_enlist" here); workfor selects which extras are read in
     * onCreate and forwarded in showList.
     */
    public String uid, pageactivity, workfor, feaid, feaname, feaprice, feadesc, feappid, con, gen, paymentId, vidid;
    String user_name, user_em, user_con, photo, status;
    /**
     * Stays "0" until a cart-count reply is parsed in showList8.
     */
    String item_count = "0";
    /**
     * Badge text view bound in onCreateOptionsMenu and written by showList8.
     */
    TextView tv;
    CartSessionManager cartsession;
    CitySessionManager citysession;
    WalletSessionManager walamtsession;
    SessionManager session;

    /**
     * Form values captured when the submit handler runs; timezone is set to a fixed value rather
     * than read from the form.
     */
    String fullname, email, phone, gender, birthdate, birthtime, birthplace, timezone;
    private EditText mUserfname, mUseremail, mUserphone, mUserbirthdate, mUserbirthtime, mUserbirthplace ;
    private RadioGroup radioSexGroup;
    private RadioButton radioSexButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_birthdetails);

        // uid is filled in up to three steps: empty here, then from the login session, then from
        // the USER_ID extra below, so the extra's value is the one finally used.
        uid = "";
        cartsession = new CartSessionManager(getApplicationContext());
        // The count request fills only the request kind and the stored cart session id; every
        // other form field is sent as an empty string.
        if (cartsession.isCartSession()) {
            Log.d("Data 1", "1");
            HashMap<String, String> cses = cartsession.getCartSessionDetails();
            String cstcartses = cses.get("cartSes");
            registrationfunction("updateCart_count", "", "", "", "", "", "" ,"" ,"" ,"" ,"" ,"" ,"" ,"" , cstcartses);
        }

        citysession = new CitySessionManager(getApplicationContext());

        session = new SessionManager(getApplicationContext());
        if (session.isLoggedIn()) {
            HashMap<String, String> user = session.getUserDetails();
            uid = user.get("userId");
        }

        // get intent extra data
        Intent intent = getIntent();
        pageactivity = intent.getStringExtra("FROM_ACTIVITY");
        workfor = intent.getStringExtra("WORKFOR");
        // "booknow" reads the feature and video extras and "cartflow" reads only the payment id;
        // any other value reads neither, and the fields stay null.
        if(workfor.equalsIgnoreCase("booknow")){
            feaid = intent.getStringExtra("FEA_ID");
            feappid = intent.getStringExtra("FEA_PPID");
            feaname = intent.getStringExtra("FEA_NAME");
            feaprice = intent.getStringExtra("FEA_PRICE");
            feadesc = intent.getStringExtra("FEA_DESC");
            vidid = intent.getStringExtra("VIDEO_ID");
        }
        else if(workfor.equalsIgnoreCase("cartflow")){
            paymentId = intent.getStringExtra("PAYMENT_ID");
        }

        uid = intent.getStringExtra("USER_ID");
        user_name = intent.getStringExtra("USER_NAME");
        user_em = intent.getStringExtra("USER_EMAIL");
        user_con = intent.getStringExtra("USER_CON");
        photo = intent.getStringExtra("USER_PHOTO");
        status = intent.getStringExtra("USER_STATUS");

        usrid = uid;

        mUserfname = (EditText)findViewById(R.id.editText1);
        mUseremail = (EditText)findViewById(R.id.editText2);
        mUserphone = (EditText)findViewById(R.id.editText3);
        radioSexGroup = (RadioGroup)findViewById(R.id.radioSex);

        mUserbirthdate = (EditText)findViewById(R.id.editText4);
        mUserbirthdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens at the date held in myCalendar, which is today at first and later the last
                // date picked, because the date listener writes each choice back into it.
                new DatePickerDialog(NewBirthdetailsActivity.this, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        mUserbirthtime = (EditText)findViewById(R.id.editText5);
        mUserbirthtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The time picker always opens at the current time and does not remember an
                // earlier choice.
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(NewBirthdetailsActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Neither part is zero-padded, so 9 hours 5 minutes becomes "9:5";
                        // newregistrationPost splits on ":" and sends "9" and "5".
                        mUserbirthtime.setText( selectedHour + ":" + selectedMinute);
                    }
                }, hour, minute, true);//Yes 24 hour time
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();
            }
        });

        mUserbirthplace = (EditText)findViewById(R.id.editText6);

    }
    /**
     * Stores the picked date in myCalendar and refreshes the date field from it.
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
     * Formats with Locale.US so the digits stay ASCII; Calendar months count from 0 but the
     * pattern prints them from 1, so 3 March 1990 shows as "03/03/1990", which newregistrationPost
     * splits on "/" into day, month and year.
     */
    private void updateLabel() {

        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        mUserbirthdate.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Submit handler taking a View; it reads the form, validates, checks the network, geocodes the
     * birthplace and, if a match is found, sends the registration request.
     */
    public void newregistrationPost(View v){
        con="req_enlist";

        fullname=mUserfname.getText().toString();
        email=mUseremail.getText().toString();
        phone=mUserphone.getText().toString();
        int selectedId = radioSexGroup.getCheckedRadioButtonId();
        // Relies on a gender radio button being checked, since the text of the checked button
        // becomes the gender.
        radioSexButton = (RadioButton) findViewById(selectedId);
        gender = radioSexButton.getText().toString();
        birthdate=mUserbirthdate.getText().toString();
        birthtime=mUserbirthtime.getText().toString();
        birthplace=mUserbirthplace.getText().toString();
        // Sent as the time_zone field whatever the birthplace.
        timezone="5.5";
        // The && chain stops at the first failing check, so only that field gets its error and
        // focus; for an empty name and a bad email, only the name is flagged.
        if (validName(fullname) && validEmail(email) && validPhone(phone) && validBirthdate(birthdate) && validBirthtime(birthtime) && validBirthplace(birthplace)){

            ConnectivityManager conMgr = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);

            // The Geocoder lookup below needs a network, so it is attempted only when a connection
            // is active or connecting.
            if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isConnectedOrConnecting()) {

                Geocoder coder = new Geocoder(this, Locale.getDefault());
                List<Address> addressList;

                try {
                    // At most one match is requested and the first one is used; an empty or null
                    // list skips the request with no message.
                    addressList = coder.getFromLocationName(birthplace, 1);
                    if(addressList!=null && addressList.size() > 0){
                        Address address = addressList.get(0);
                        // For example, latitude 28.61 and longitude 77.2 give "28.61,77.2", which
                        // is split back into "28.61" and "77.2" below.
                        userLatlong = (address.getLatitude() + "" + "," + address.getLongitude() + "");
                        // Any label other than "Male", ignoring case, is sent as "female".
                        if(gender.equalsIgnoreCase("Male")){
                            gen = "male";
                        }
                        else {
                            gen = "female";
                        }
                        // The indexes depend on the dd/MM/yyyy text written by updateLabel;
                        // "03/03/1990" gives day "03", month "03" and year "1990".
                        String[] bdate = birthdate.split("/");
                        String bdd = bdate[0];
                        String bdm = bdate[1];
                        String bdy = bdate[2];

                        String[] btime = birthtime.split(":");
                        String bth = btime[0];
                        String btm = btime[1];

                        String[] blatlong = userLatlong.split(",");
                        String blat = blatlong[0];
                        String blong = blatlong[1];

                        // The argument order must match the params indexes in doInBackground; the
                        // last argument, the cart session, is left empty for this request.
                        registrationfunction(con, fullname, email, phone, gen, bdd , bdm, bdy, bth, btm, blat ,blong ,timezone , usrid, "");

                    }
                }
                catch (IOException e){
                    // Raised when the Geocoder service cannot be reached; no request is sent.
                    Toast.makeText(this, "Unable to connect to Geocoder", Toast.LENGTH_LONG).show();
                }
            }
            else {
                Toast.makeText(this, "No Internet", Toast.LENGTH_LONG).show();
            }

        }

    }
    /**
     * Like the other single-field checks, it only tests for an empty value, putting the error and
     * focus on the field on failure and clearing the error on success.
     */
    private boolean validName(String fullname) {
        if (fullname.length() == 0) {
            mUserfname.requestFocus();
            mUserfname.setError("Fullname cannot be empty");
            return false;
        } else {
            mUserfname.setError(null);
        }
        return true;
    }
    private boolean validEmail(String email) {

        final  String EMAIL_STRING = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

        Pattern p = Pattern.compile(EMAIL_STRING);

        // Both failure branches fall through to the shared return false at the end; only a regex
        // match returns true.
        if (email.length() == 0) {
            mUseremail.requestFocus();
            mUseremail.setError("Email cannot be empty");
        } else {
            Matcher m = p.matcher(email);
            if (!m.matches()) {
                mUseremail.requestFocus();
                mUseremail.setError("Not valid email address");
            } else {
                mUseremail.setError(null);
                return true;
            }
        }
        return false;
    }

    /**
     * Only checks that the phone is not empty; digits and length are not checked.
     */
    private boolean validPhone(String phone) {
        if (phone.length() == 0) {
            mUserphone.requestFocus();
            mUserphone.setError("Phone no. cannot be empty");
            return false;
        } else {
            mUserphone.setError(null);
        }
        return true;
    }

    private boolean validBirthdate(String birthdate) {
        if (birthdate.length() == 0) {
            mUserbirthdate.requestFocus();
            mUserbirthdate.setError("Birthdate cannot be empty");
            return false;
        } else {
            mUserbirthdate.setError(null);
        }
        return true;
    }
    private boolean validBirthtime(String birthtime) {
        if (birthtime.length() == 0) {
            mUserbirthtime.requestFocus();
            mUserbirthtime.setError("Birthtime cannot be empty");
            return false;
        } else {
            mUserbirthtime.setError(null);
        }
        return true;
    }

    private boolean validBirthplace(String birthplace) {
        if (birthplace.length() == 0) {
            mUserbirthplace.requestFocus();
            mUserbirthplace.setError("Birthplace cannot be empty");
            return false;
        } else {
            mUserbirthplace.setError(null);
        }
        return true;
    }

    /**
     * Shared sender for both request kinds: it passes all 15 values, in order, to a background
     * task, and the request kind chooses how the reply is handled.
     */
    private void registrationfunction(String con, String fullname, String email, String phone, String gen, String bdd , String bdm, String bdy, String bth, String btm, String blat ,String blong ,String timezone ,String usrid ,String cstcartses) {
        // Local task class; onPostExecute reads the method's con parameter, which hides the field
        // of the same name.
        class LoginAsync extends AsyncTask<String,Void,String> {
            private Dialog loadingDialog;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Shown on the UI thread before the request and dismissed in onPostExecute for
                // every outcome, including a null result.
                loadingDialog = ProgressDialog.show(NewBirthdetailsActivity.this, "Please wait", "Loading...");
            }

            @Override
            protected String doInBackground(String... params) {

                // The indexes 0 to 14 follow the argument order of la.execute at the end of the
                // method.
                String con = params[0];
                String fullname = params[1];
                String email = params[2];
                String phone = params[3];
                String gen = params[4];
                String bdd = params[5];
                String bdm = params[6];
                String bdy = params[7];
                String bth = params[8];
                String btm = params[9];
                String blat = params[10];
                String blong = params[11];
                String timezone = params[12];
                String usrid = params[13];
                String cartses = params[14];

                // All 15 fields are always posted, with empty strings for the ones the current
                // request kind does not use.
                List<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("con", con));
                nameValuePairs.add(new BasicNameValuePair("name", fullname));
                nameValuePairs.add(new BasicNameValuePair("email", email));
                nameValuePairs.add(new BasicNameValuePair("phone", phone));
                nameValuePairs.add(new BasicNameValuePair("gen", gen));
                nameValuePairs.add(new BasicNameValuePair("date", bdd));
                nameValuePairs.add(new BasicNameValuePair("month", bdm));
                nameValuePairs.add(new BasicNameValuePair("year", bdy));
                nameValuePairs.add(new BasicNameValuePair("hour", bth));
                nameValuePairs.add(new BasicNameValuePair("minu", btm));
                nameValuePairs.add(new BasicNameValuePair("latitude", blat));
                nameValuePairs.add(new BasicNameValuePair("longitude", blong));
                nameValuePairs.add(new BasicNameValuePair("time_zone", timezone));
                nameValuePairs.add(new BasicNameValuePair("uid", usrid));
                nameValuePairs.add(new BasicNameValuePair("cust_cart_ses", cartses));

                String result = null;
                InputStream is ;
                try {

                    // Create a new HttpClient and Post Header
                    HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

                    // This first client only supplies default parameters for the client built
                    // below it.
                    DefaultHttpClient client = new DefaultHttpClient();

                    // Only the https scheme on port 443 is registered, using the
                    // browser-compatible hostname verifier set just above.
                    SchemeRegistry registry = new SchemeRegistry();
                    SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
                    socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
                    registry.register(new Scheme("https", socketFactory, 443));
                    SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
                    // httpClient is the client that runs the request; the static call after it
                    // sets the default verifier for every HttpsURLConnection in the process, not
                    // only this request.
                    DefaultHttpClient httpClient = new DefaultHttpClient(mgr, client.getParams());

                    // Set verifier
                    HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

                    HttpPost httpPost = new HttpPost("https://www.service.example/dev_area/astro_asso/main_site/scripts/qfinder_main_and.php");
                    // The fields are sent URL-encoded in the POST body.
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    // Basic authentication header; NO_WRAP keeps the Base64 text on one line so no
                    // line break ends up inside the header value.
                    String base64EncodedCredentials = "Basic " + Base64.encodeToString(BackendAuth.CREDENTIALS.getBytes(), Base64.NO_WRAP);
                    httpPost.setHeader("Authorization", base64EncodedCredentials);
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    is = entity.getContent();
                    // Reads the whole body line by line, adding "\n" after each line, so the
                    // result always ends with a newline.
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
            protected void onPostExecute(String result){
                // myJSON is stored before the null check, but the early return means neither
                // parser runs on a null reply.
                myJSON=result;
                loadingDialog.dismiss();
                if (result == null) {
                    return;
                }
                // A request kind other than these two is ignored after the dialog closes.
                if(con.equalsIgnoreCase("req_enlist")){
                    showList();
                }
                else if(con.equalsIgnoreCase("updateCart_count")){
                    showList8();
                }
            }
        }
        LoginAsync la = new LoginAsync();
        la.execute(con, fullname, email, phone, gen, bdd , bdm, bdy, bth, btm, blat ,blong ,timezone , usrid, cstcartses);

    }
    /**
     * Reads the registration reply: an "error" of "false" means success, "true" shows a retry
     * message and opens MainActivity, and any other value does nothing.
     */
    protected void showList(){
        Log.d("BD Result", myJSON);
        try {
            JSONObject jsonObj = new JSONObject(myJSON);
            String s = jsonObj.getString("error");
            s = s.trim();
            if (s.equalsIgnoreCase("false")){

                // The cart session is stored before the login session is created from getUserMap.
                String cust_cart_ses = jsonObj.getString("cust_cart_ses");
                cust_cart_ses = cust_cart_ses.trim();
                cartsession.createCartSession(cust_cart_ses);

                HashMap<String, String> userMap = getUserMap(jsonObj);
                session.createLoginSession(userMap);

                try {
                    // The target is the package name plus the FROM_ACTIVITY extra, so
                    // "CartActivity" resolves to com.ixdefen.mfmuser.CartActivity; if no such
                    // class exists, only a stack trace is printed and this screen stays open.
                    Class<?> mClass = Class.forName("com.ixdefen.mfmuser." + pageactivity);
                    Intent i2 = new Intent(getApplicationContext(), mClass);
                    // finish comes after the class lookup, so the form closes only when a target
                    // was found, and Back does not return to it.
                    finish();
                    // Passes on the same extras onCreate read for this workfor, so the target
                    // screen gets its booking or payment context back.
                    if(workfor.equalsIgnoreCase("booknow")){
                        i2.putExtra("FEA_ID" , feaid);
                        i2.putExtra("FEA_PPID" , feappid);
                        i2.putExtra("FEA_NAME" , feaname);
                        i2.putExtra("FEA_PRICE" , feaprice);
                        i2.putExtra("FEA_DESC" , feadesc);
                        i2.putExtra("VIDEO_ID" , vidid);
                    }
                    else if(workfor.equalsIgnoreCase("cartflow")){
                        i2.putExtra("PAYMENT_ID" , paymentId);
                    }
                    startActivity(i2);
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
            else if (s.equalsIgnoreCase("true")) {
                Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_LONG).show();
                // The error path also finishes this screen before opening MainActivity.
                Intent intent = new Intent(this,MainActivity.class);
                finish();
                startActivity(intent);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Combines the profile values from the intent extras with the birth-detail fields of the
     * reply, each trimmed, under the keys passed to createLoginSession; user_name fills user_name,
     * disp_name and bd_username.
     */
    private HashMap<String, String> getUserMap(JSONObject jsonObj) {
        HashMap<String, String> userMap = new HashMap<>();
        String bdStatus, bdName, bdDay, bdMonth, bdYear, bdHour, bdMinute, userLat, userLong, bdTimezone, bdUid, bdId, custCartSes;
        try {

            userMap.put("uid", uid);
            userMap.put("user_name", user_name);
            userMap.put("disp_name", user_name);
            userMap.put("photo", photo);
            userMap.put("user_em", user_em);
            userMap.put("user_con", user_con);
            userMap.put("status", status);

            // A missing key throws here and is caught below, so the map returned holds only the
            // entries put before that key.
            bdStatus = jsonObj.getString("bd_status");
            bdStatus = bdStatus.trim();
            userMap.put("bd_status", bdStatus);
            bdName = jsonObj.getString("bd_name");
            bdName = bdName.trim();
            userMap.put("bd_name", bdName);
            bdDay = jsonObj.getString("bd_day");
            bdDay = bdDay.trim();
            userMap.put("bd_day", bdDay);
            bdMonth = jsonObj.getString("bd_month");
            bdMonth = bdMonth.trim();
            userMap.put("bd_month", bdMonth);
            bdYear = jsonObj.getString("bd_year");
            bdYear = bdYear.trim();
            userMap.put("bd_year", bdYear);
            bdHour = jsonObj.getString("bd_hour");
            bdHour = bdHour.trim();
            userMap.put("bd_hour", bdHour);
            bdMinute = jsonObj.getString("bd_minute");
            bdMinute = bdMinute.trim();
            userMap.put("bd_minute", bdMinute);
            userLat = jsonObj.getString("user_lat");
            userLat = userLat.trim();
            userMap.put("user_lat", userLat);
            userLong = jsonObj.getString("user_long");
            userLong = userLong.trim();
            userMap.put("user_long", userLong);
            bdTimezone = jsonObj.getString("bd_timezone");
            bdTimezone = bdTimezone.trim();
            userMap.put("bd_timezone", bdTimezone);
            bdUid = jsonObj.getString("bd_uid");
            bdUid = bdUid.trim();
            userMap.put("bd_uid", bdUid);
            userMap.put("bd_username", user_name);
            bdId = jsonObj.getString("bd_id");
            bdId = bdId.trim();
            userMap.put("bd_id", bdId);
            custCartSes = jsonObj.getString("cust_cart_ses");
            custCartSes = custCartSes.trim();
            userMap.put("cust_cart_ses", custCartSes);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return userMap;

    }
    /**
     * Reads item_count and sizes the badge by digit count: "12" shows at 10sp, while "3" shows as
     * " 3" at 12sp; a non-numeric value is caught before any text is set.
     */
    protected void showList8(){
        Log.d("Count Item", myJSON);
        try {
            JSONObject jsonObj = new JSONObject(myJSON);
            item_count = jsonObj.getString("item_count");
            item_count = item_count.trim();

            if(Integer.parseInt(item_count)>9) {
                tv.setText(item_count);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            }
            else {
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
     * Replaces the cart item with a custom layout whose clicks are passed on by hand, because such
     * an action view does not send its clicks to onOptionsItemSelected; it also binds the badge
     * text view.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        MenuItem item;
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        item = menu.findItem(R.id.menu_cart);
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
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The logout entry is shown only while a user is logged in.
        MenuItem register = menu.findItem(R.id.action_logout);
        if (session.isLoggedIn()) {
            register.setVisible(true);
        } else {
            register.setVisible(false);
        }
        return true;
    }

    /**
     * Only calls the default Back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Routes each menu id to its screen; the account, cart and pending-services items send
     * logged-out users to LoginActivity with the same FROM_ACTIVITY and WORKFOR extra keys this
     * activity reads in onCreate.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection

        int id = item.getItemId();

        if (id == R.id.action_live) {
            Intent i2 = new Intent(getApplicationContext(), LiveNowListActivity.class);
            startActivity(i2);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

        }
        else if (id == R.id.action_account) {
            if (session.isLoggedIn()) {
                Intent i2 = new Intent(getApplicationContext(), AccountActivity.class);
                startActivity(i2);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
            else {
                Intent i2 = new Intent(getApplicationContext(), LoginActivity.class);
                i2.putExtra("FROM_ACTIVITY", "AccountActivity");
                i2.putExtra("WORKFOR", "simpleflow");
                startActivity(i2);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        }

        else if (id == R.id.action_cart) {
            if (session.isLoggedIn()) {

                // Payment id "0" is passed when the cart is opened from the menu.
                String paymentId = "0";
                Intent i2 = new Intent(getApplicationContext(), CartActivity.class);
                i2.putExtra("PAYMENT_ID" , paymentId);
                startActivity(i2);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
            else {
                Intent i2 = new Intent(getApplicationContext(), LoginActivity.class);
                i2.putExtra("FROM_ACTIVITY", "CartActivity");
                i2.putExtra("WORKFOR", "cartflow");
                i2.putExtra("PAYMENT_ID" , "0");
                startActivity(i2);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        }

        else if (id == R.id.action_purchser) {
            if (session.isLoggedIn()) {
                Intent i2 = new Intent(getApplicationContext(), PendingServicesActivity.class);
                startActivity(i2);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
            else {
                Intent i2 = new Intent(getApplicationContext(), LoginActivity.class);
                i2.putExtra("FROM_ACTIVITY", "PendingServicesActivity");
                i2.putExtra("WORKFOR", "simpleflow");
                startActivity(i2);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        }

        else if (id == R.id.action_gen_noti) {
            Intent i2 = new Intent(getApplicationContext(), GeneralNotificationsActivity.class);
            startActivity(i2);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
        else if (id == R.id.action_logout) {
            session.logoutUser();
            citysession.clearCitySession();
            cartsession.clearCartSession();
            return true;
        }
        else if (id == R.id.menu_cart) {
            if (session.isLoggedIn()) {

                String paymentId = "0";
                Intent i2 = new Intent(getApplicationContext(), CartActivity.class);
                i2.putExtra("PAYMENT_ID" , paymentId);
                startActivity(i2);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
            else {
                Intent i2 = new Intent(getApplicationContext(), LoginActivity.class);
                i2.putExtra("FROM_ACTIVITY", "CartActivity");
                i2.putExtra("WORKFOR", "cartflow");
                i2.putExtra("PAYMENT_ID" , "0");
                startActivity(i2);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        }

        // Every branch except logout ends here and returns whatever the superclass returns.
        return super.onOptionsItemSelected(item);
    }

}
