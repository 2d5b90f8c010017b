/*
 * Collects a person's name, email, phone, gender, birth date, birth time and birth place,
 * validates them, geocodes the place to latitude and longitude, and posts everything as a form
 * over HTTPS. One private helper, registrationfunction, sends either this registration or a cart
 * item count request. Its con argument decides whether showList or showList8 reads the raw reply
 * kept in myJSON. A successful registration stores the returned cart session and a login session
 * built from intent extras plus response fields, then opens MainActivity. The options menu holds a
 * cart badge that showList8 fills, and it routes items to other screens, sending logged-out users
 * to LoginActivity for the account, cart and pending-services items.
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

public class BirthDetailsActivity extends AppCompatActivity {
    private static final String TAG = "GeocodingLocation";
    private EditText mUserfname;
    private EditText mUseremail;
    private EditText mUserphone;
    private EditText mUserbirthdate;
    private EditText mUserbirthtime;
    private EditText mUserbirthplace;

    private RadioGroup radioSexGroup;
    private RadioButton radioSexButton;

    /**
     * userLatlong holds "latitude,longitude" from the first geocoder match and is split again
     * before sending, so the comma is the only separator; a negative coordinate such as
     * "-33.8,151.2" still splits into two parts.
     */
    public String uid,userLatlong=null;
    /**
     * The con field is set to the registration request kind in newregistrationPost; the reply
     * handler reads the con argument of registrationfunction, not this field.
     */
    public String con,gen,usrid;
    String fullname,email,phone,gender,birthdate,birthtime,birthplace,timezone;
    public String usremail,usrcontact;
    SessionManager session;
    CitySessionManager citysession;
    CartSessionManager cartsession;
    WalletSessionManager walamtsession;
    /**
     * myJSON keeps the raw text of the last finished request, or null when that request threw, and
     * both showList and showList8 check it before parsing; the user_* fields, photo and status are
     * copied from the intent into the login session.
     */
    String myJSON,user_name,user_em,user_con,photo,status;
    /**
     * item_count holds the last count text read from the server and is "0" until a count reply is
     * parsed.
     */
    String item_count="0";

    /**
     * myCalendar is seeded with the current date, so the date picker first opens at today and
     * afterwards at the last chosen date.
     */
    Calendar myCalendar = Calendar.getInstance();

    /**
     * The listener writes the picked year, month and day into myCalendar before updateLabel
     * formats it, so the picker and the label always share one date.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        }

    };

    /**
     * tv is the cart badge text, assigned only in onCreateOptionsMenu; showList8 writes the count
     * into it.
     */
    TextView tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birth_details);

        uid = "";
        cartsession=new CartSessionManager(getApplicationContext());
        // With a stored cart session, a count request is sent at once, carrying only the kind and
        // the cart session value; the other thirteen arguments are empty strings.
        if(cartsession.isCartSession()){
            Log.d("Data 1", "1");
            HashMap<String, String> cses = cartsession.getCartSessionDetails();
            String cstcartses = cses.get("cartSes");
            registrationfunction("updateCart_count","","","","","","","","","","","","","",cstcartses);
        }

        citysession=new CitySessionManager(getApplicationContext());

        session = new SessionManager(getApplicationContext());

        if(session.isLoggedIn()) {
            HashMap<String, String> user = session.getUserDetails();
            uid = user.get("userId");
        }

        // These extras replace the uid read from the session whatever it held; getStringExtra
        // gives null for a missing extra, and usrid copies the final value for the registration
        // request.
        Intent intent = getIntent();
        uid = intent.getStringExtra("USER_ID");
        user_name = intent.getStringExtra("USER_NAME");
        user_em = intent.getStringExtra("USER_EMAIL");
        user_con = intent.getStringExtra("USER_CON");
        photo = intent.getStringExtra("USER_PHOTO");
        status = intent.getStringExtra("USER_STATUS");
        usrid = uid;

        mUserfname = (EditText) findViewById(R.id.editText1);
        mUseremail = (EditText) findViewById(R.id.editText2);
        mUserphone = (EditText) findViewById(R.id.editText3);
        radioSexGroup = (RadioGroup) findViewById(R.id.radioSex);
        mUserbirthdate = (EditText) findViewById(R.id.editText4);
        // Not focusable, so a tap opens the date picker instead of the keyboard and the text only
        // changes through updateLabel.
        mUserbirthdate.setFocusable(false);
        mUserbirthdate.setClickable(true);
        mUserbirthdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens at myCalendar's year, month and day and reports back through
                // the date listener.
                new DatePickerDialog(BirthDetailsActivity.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        mUserbirthtime = (EditText) findViewById(R.id.editText5);
        mUserbirthtime.setFocusable(false);
        mUserbirthtime.setClickable(true);
        mUserbirthtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The time picker always starts at the current time, not at an earlier choice, and
                // uses the 24-hour clock.
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(BirthDetailsActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Hour and minute are not zero-padded: 9 and 5 give "9:5", which
                        // newregistrationPost later splits on the colon into "9" and "5".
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
     * Formats myCalendar as day/month/year with the US locale, so the digits stay ASCII whatever
     * the device language; picker month index 2 gives "03", e.g. "07/03/1990".
     */
    private void updateLabel() {

        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        mUserbirthdate.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Reads every field, runs the validators, checks for a network, geocodes the birth place and
     * only then sends the registration; each failing step stops the chain and most of them tell
     * the user why.
     */
    public void newregistrationPost(View v){

        con = "req_enlist";
        fullname = mUserfname.getText().toString();
        email = mUseremail.getText().toString();
        phone = mUserphone.getText().toString();

        int selectedId = radioSexGroup.getCheckedRadioButtonId();
        // Gender is taken from the label of the checked radio button, looked up by its id.
        radioSexButton = (RadioButton) findViewById(selectedId);
        gender = radioSexButton.getText().toString();

        birthdate = mUserbirthdate.getText().toString();
        birthtime = mUserbirthtime.getText().toString();
        birthplace = mUserbirthplace.getText().toString();
        // The time zone is fixed to "5.5" for every registration and sent as time_zone.
        timezone="5.5";

        // The && chain stops at the first failing check, so only that field gets focus and an
        // error; later fields are not checked on that tap.
        if(validName(fullname) && validEmail(email) && validPhone(phone) && validBirthdate(birthdate) && validBirthtime(birthtime) && validBirthplace(birthplace)){

            ConnectivityManager connec = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // The request goes ahead if the active network is connected or still connecting.
            if (connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isConnectedOrConnecting()) {

                Geocoder geocoder = new Geocoder(this, Locale.getDefault());
                try {
                    // Only one match is asked for; when none is found nothing is sent and no
                    // message is shown.
                    List<Address> addressList = geocoder.getFromLocationName(birthplace, 1);

                    // Proceed only when an address was found
                    if (addressList != null && addressList.size() > 0) {
                        Address address = addressList.get(0);
                        userLatlong = address.getLatitude() + "," + address.getLongitude() + "";

                        // A case-insensitive "Male" gives "male"; any other label gives "female".
                        if(gender.equalsIgnoreCase("Male")){
                            gen = "male";
                        }else{
                            gen = "female";
                        }
                        // The date text from updateLabel splits into day, month and year, e.g.
                        // "07/03/1990" gives "07", "03", "1990".
                        String[] bdate = birthdate.split("/");
                        String bdd = bdate[0];
                        String bdm = bdate[1];
                        String bdy = bdate[2];

                        String[] btime = birthtime.split(":");
                        String bth = btime[0];
                        String btm = btime[1];

                        // Splits the pair built above back into separate latitude and longitude
                        // strings for the form.
                        String[] blatlong = userLatlong.split(",");
                        String blat = blatlong[0];
                        String blong = blatlong[1];

                        // The cart session argument is empty here because only the count request
                        // needs it.
                        registrationfunction(con,fullname,email,phone,gen,bdd,bdm,bdy,bth,btm,blat,blong,timezone,usrid,"");

                    }
                }catch (IOException e) {
                    // Catch network or other I/O problems.
                    Toast.makeText(this, "Unable to connect to Geocoder", Toast.LENGTH_LONG).show();
                }



            }else{
                Toast.makeText(this, "No Internet", Toast.LENGTH_LONG).show();
            }


        }

    }

    /**
     * Only checks that the name is not empty, so spaces pass; on success the error is cleared so
     * an earlier message goes away. The phone, date, time and place checks below follow the same
     * pattern.
     */
    private boolean validName(String fullname) {
        boolean check = false;
        if (fullname.length() == 0) {
            mUserfname.requestFocus();
            mUserfname.setError("Fullname cannot be empty");
            check = false;
        } else {
            mUserfname.setError(null);
            check = true;
        }
        return check;
    }

    private boolean validEmail(String email) {
        String EMAIL_STRING = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

        Pattern p = Pattern.compile(EMAIL_STRING);
        boolean check = false;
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
                check = true;
            }
        }
        return check;
    }

    private boolean validPhone(String phone) {
        boolean check = false;
        if (phone.length() == 0) {
            mUserphone.requestFocus();
            mUserphone.setError("Phone no. cannot be empty");
            check = false;
        } else {
            mUserphone.setError(null);
            check = true;
        }
        return check;
    }

    private boolean validBirthdate(String birthdate) {
        boolean check = false;
        if (birthdate.length() == 0) {
            mUserbirthdate.requestFocus();
            mUserbirthdate.setError("Birthdate cannot be empty");
            check = false;
        } else {
            mUserbirthdate.setError(null);
            check = true;
        }
        return check;
    }

    private boolean validBirthtime(String birthtime) {
        boolean check = false;
        if (birthtime.length() == 0) {
            mUserbirthtime.requestFocus();
            mUserbirthtime.setError("Birthtime cannot be empty");
            check = false;
        } else {
            mUserbirthtime.setError(null);
            check = true;
        }
        return check;
    }

    private boolean validBirthplace(String birthplace) {
        boolean check = false;
        if (birthplace.length() == 0) {
            mUserbirthplace.requestFocus();
            mUserbirthplace.setError("Birthplace cannot be empty");
            check = false;
        } else {
            mUserbirthplace.setError(null);
            check = true;
        }
        return check;
    }

    /**
     * Runs one form POST on a local AsyncTask; the fifteen values travel as a string array in this
     * exact order, and doInBackground reads them back by index, so the two lists must stay
     * aligned.
     */
    private void registrationfunction(String con, String fullname, String email, String phone, String gen, String bdd, String bdm, String bdy, String bth, String btm, String blat, String blong, String timezone, String usrid,String cstcartses) {
        class LoginAsync extends AsyncTask<String, Void, String> {

            /**
             * The progress dialog is shown before the request starts and dismissed in
             * onPostExecute once any result, even null, arrives.
             */
            private Dialog loadingDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingDialog = ProgressDialog.show(BirthDetailsActivity.this,"Please wait", "Loading...");
            }

            @Override
            protected String doInBackground(String... params) {
                String result = null;
                try {
                    // Index order must match the array built in the execute call below: 0 is the
                    // request kind and 14 the cart session.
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

                    // These form names are what the server script reads; the birth date and time
                    // go as separate day, month, year, hour and minute fields.
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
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

                    // The strict hostname verifier from the Apache library requires the
                    // certificate host to match the requested host.
                    HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;

                    DefaultHttpClient client = new DefaultHttpClient();

                    SchemeRegistry registry = new SchemeRegistry();
                    SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
                    socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
                    // HTTPS on port 443 is registered with the default SSL socket factory using
                    // that verifier, and a single-connection manager is built on it; setting the
                    // default verifier for HttpsURLConnection below changes it for the whole
                    // process.
                    registry.register(new Scheme("https", socketFactory, 443));
                    SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
                    DefaultHttpClient httpClient = new DefaultHttpClient(mgr, client.getParams());

                    // Set verifier
                    HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

                    HttpPost httpPost = new HttpPost("https://www.app-server.example/dev_area/astro_asso/main_site/scripts/qfinder_main_and.php");
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    // add header
                    String base64EncodedCredentials = "Basic " + Base64.encodeToString(BackendAuth.CREDENTIALS.getBytes(), Base64.NO_WRAP);
                    // The Basic credentials are Base64-encoded with NO_WRAP so the header value
                    // has no line break.
                    httpPost.setHeader("Authorization", base64EncodedCredentials);

                    HttpResponse response = httpClient.execute(httpPost);

                    HttpEntity entity = response.getEntity();

                    InputStream instream = entity.getContent();
                    // Reads the reply line by line with an 8-character buffer, re-adding "\n"
                    // after each line, so the result always ends in a newline.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(instream, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    result = sb.toString();
                } catch (ClientProtocolException e1) {
                    e1.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Result stays null after any caught protocol, encoding or I/O error, which the
                // handlers treat as no reply.
                return result;
            }

            @Override
            protected void onPostExecute(String result){

                // The reply is stored in the field before dispatch because showList and showList8
                // read myJSON, not the argument.
                myJSON=result;
                loadingDialog.dismiss();

                // Dispatches on the con argument given to registrationfunction: "req_enlist" goes
                // to showList, "updateCart_count" to showList8, and any other kind is ignored.
                if(con.equalsIgnoreCase("req_enlist")){
                    showList();
                }else if(con.equalsIgnoreCase("updateCart_count")){
                    showList8();
                }

            }
        }

        LoginAsync la = new LoginAsync();
        // The array order here defines the parameter indexes read in doInBackground.
        la.execute(new String[]{con, fullname, email, phone, gen, bdd, bdm, bdy, bth, btm, blat, blong, timezone, usrid, cstcartses});

    }


    /**
     * Reads the error flag from the registration reply: "false" means success and "true" means the
     * server refused; any other value does nothing.
     */
    protected void showList(){
        // No response when the request failed
        if(myJSON == null){
            return;
        }
        Log.d("BD Result",myJSON);

        try {
            JSONObject jsonObj = new JSONObject(myJSON);
            String s= jsonObj.getString("error").trim();
            if(s.equalsIgnoreCase("false")){

                // The returned cart session is saved before the login session so both exist when
                // MainActivity starts.
                String cust_cart_ses = jsonObj.getString("cust_cart_ses").trim();
                cartsession.createCartSession(cust_cart_ses);

                HashMap<String, String> userMap = getUserMap(jsonObj);
                session.createLoginSession(userMap);

                Intent intent = new Intent(BirthDetailsActivity.this, MainActivity.class);
                // finish is called before startActivity so this screen leaves the back stack and
                // back does not return here.
                finish();
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

            }else if(s.equalsIgnoreCase("true")){

                // A refused registration still leaves this screen for MainActivity, with no login
                // session created.
                Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(BirthDetailsActivity.this, MainActivity.class);
                finish();
                startActivity(intent);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Combines intent values with fields from the reply; user_name is used for user_name,
     * disp_name and bd_username. If a reply field is missing, the keys put before it stay and the
     * rest are absent.
     */
    private HashMap<String, String> getUserMap(JSONObject jsonObj) {
        HashMap<String, String> userMap = new HashMap<String, String>();

        try {
            userMap.put("uid", uid);
            userMap.put("user_name", user_name);
            userMap.put("disp_name", user_name);
            userMap.put("photo", photo);
            userMap.put("user_em", user_em);
            userMap.put("user_con", user_con);
            userMap.put("status", status);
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
            userMap.put("bd_username", user_name);
            userMap.put("bd_id", jsonObj.getString("bd_id").trim());
            userMap.put("cust_cart_ses", jsonObj.getString("cust_cart_ses").trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return userMap;
    }


    /**
     * Updates the cart badge from a count reply; the item_count field is assigned before parsing,
     * so it changes even when the text is not a number.
     */
    protected void showList8(){
        // No response when the request failed
        if(myJSON == null){
            return;
        }
        Log.d("Count Item",myJSON);
        try {
            JSONObject jsonObj = new JSONObject(myJSON);
            item_count = jsonObj.getString("item_count").trim();
            // A non-numeric item_count throws NumberFormatException, caught below; the badge stays
            // as it was.
            int itmcnt = Integer.parseInt(item_count);
            // Counts above 9 fill the badge at 10sp, e.g. "12"; smaller ones, including negatives,
            // get a leading space at 12sp, e.g. " 3".
            if(itmcnt>9) {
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
     * Only hands back presses to the default handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // The cart item gets a custom action view holding the count badge, so the menu's own click
        // handling no longer reaches it.
        MenuItem item = menu.findItem(R.id.menu_cart);
        MenuItemCompat.setActionView(item, R.layout.feed_update_count);
        RelativeLayout notifCountLayer = (RelativeLayout) MenuItemCompat.getActionView(item);
        // Clicks on the custom view are sent to onOptionsItemSelected with the cart item, so the
        // badge behaves like the menu item.
        notifCountLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(item);
            }
        });
        // This is where tv is set; count updates written through showList8 need the menu to exist
        // first.
        tv = (TextView) notifCountLayer.findViewById(R.id.actionbar_notifcation_textview);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The logout item is shown only while a login session exists, checked each time the menu
        // is prepared.
        MenuItem register = menu.findItem(R.id.action_logout);
        if(session.isLoggedIn()){
            register.setVisible(true);
        }else{
            register.setVisible(false);
        }
        return true;
    }

    /**
     * Each item opens its screen with the slide animation; items that need an account send
     * logged-out users to LoginActivity with FROM_ACTIVITY and WORKFOR extras naming the target
     * flow.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_live) {

            Intent intent = new Intent(getApplicationContext(), LiveNowListActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

        }
        else if(id == R.id.action_account){
            if(session.isLoggedIn()){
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
        }
        else if(id == R.id.action_cart){
            // The action-bar cart item and the badge cart item (menu_cart below) behave the same,
            // passing PAYMENT_ID "0".
            if(session.isLoggedIn()){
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
        else if(id == R.id.action_purchser){
            if(session.isLoggedIn()){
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
        else if(id == R.id.action_gen_noti){
            Intent intent = new Intent(getApplicationContext(), GeneralNotificationsActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
        else if(id == R.id.action_logout){
            // Logout clears all three sessions and returns to the home screen. It returns true without
            // calling super.
            session.logoutUser();
            citysession.clearCitySession();
            cartsession.clearCartSession();
            return true;
        }
        else if(id == R.id.menu_cart){
            if(session.isLoggedIn()){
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

        // Every branch except logout falls through to the superclass, which returns its own result
        // for the item.
        return super.onOptionsItemSelected(item);
    }
}
