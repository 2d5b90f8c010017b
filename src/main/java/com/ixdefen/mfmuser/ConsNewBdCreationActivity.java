/*
 * Collects a person's name, email, phone, gender, birth date, birth time and birthplace, turns the
 * birthplace into latitude and longitude with the Geocoder, and posts everything as a form request
 * to the backend. onCreate wires the date and time pickers and, when a cart session exists, sends
 * a cart-count request at once. newregistrationPost validates the form, checks connectivity,
 * geocodes, splits the values and hands them to registrationfunction, whose AsyncTask stores the
 * response text in myJSON and then dispatches on the request kind. showList moves on to
 * ConsumeServiceActivity or restarts this screen, and showList8 updates the action bar cart badge,
 * which only exists once onCreateOptionsMenu has run.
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

public class ConsNewBdCreationActivity extends AppCompatActivity {

    private static final String TAG = "GeocodingLocation";
    SessionManager session;
    WalletSessionManager walamtsession;
    CartSessionManager cartsession;
    CitySessionManager citysession;
    /**
     * uid is reset to an empty string in onCreate and replaced by the session's userId when logged
     * in; usrid is only assigned in that logged-in branch and is what gets sent as the uid form
     * field.
     */
    public String uid,usrid;
    /**
     * Holds "latitude,longitude" built from the first geocoder match; newregistrationPost splits
     * it back on the comma before sending.
     */
    public String userLatlong = null;

    /**
     * Last cart item count received from the server, kept as text; it starts at "0" until
     * showList8 replaces it.
     */
    String item_count="0";
    /**
     * Read from the launching intent in onCreate and passed on unchanged to ConsumeServiceActivity
     * when enlisting succeeds.
     */
    String feaId,feaName,feaType;
    /**
     * Cart badge text view, assigned only in onCreateOptionsMenu and written by showList8.
     */
    TextView tv;

    private EditText mUserfname, mUseremail, mUserphone;
    String fullname, email, phone, birthdate,birthtime,birthplace,timezone;
    String gender;
    public String gen;
    private RadioGroup radioSexGroup;
    private RadioButton radioSexButton;

    String photo, user_name,user_em,user_con,status;

    private EditText mUserbirthdate;
    /**
     * Holds the chosen birth date; it starts at the current moment, so the first date dialog opens
     * on today and later ones on the last pick.
     */
    Calendar myCalendar = Calendar.getInstance();

    private EditText mUserbirthtime;

    private EditText mUserbirthplace;

    /**
     * Request kind sent as the "con" form field: "req_enlist" for the form submit and
     * "updateCart_count" for the badge refresh.
     */
    public String con;
    /**
     * Raw response text of the most recent finished request, read by showList and showList8.
     */
    String myJSON;


    public String usremail,usrcontact;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_consnew_bd);

        // getStringExtra yields null for a missing extra, and those values are forwarded as they
        // are.
        Intent intent = getIntent();
        feaId = intent.getStringExtra("FEA_ID");
        feaName = intent.getStringExtra("FEA_NAME");
        feaType = intent.getStringExtra("FEA_TYPE");

        uid="";

        cartsession = new CartSessionManager(getApplicationContext());

        // update cart items count
        if(cartsession.isCartSession()){
            Log.d("Data 1","1");
            // Only the stored "cartSes" value matters for this request; it goes out as
            // cust_cart_ses while every other field is empty, and the reply is routed to
            // showList8.
            HashMap<String,String> cses = cartsession.getCartSessionDetails();
            String cstcartses = cses.get("cartSes");

            // The fifteen arguments are positional and must follow registrationfunction's
            // parameter order; the last one is the cart session.
            registrationfunction("updateCart_count", "","","","","","","","","","","","","",
                    cstcartses);
        }

        citysession = new CitySessionManager(getApplicationContext());

        session = new SessionManager(getApplicationContext());
        if (session.isLoggedIn()) {

            HashMap<String, String> user = session.getUserDetails();
            uid = user.get("userId");
            usrid=uid;

        }

        // The form fields are looked up once here and read again only when the form is submitted.
        mUserfname = (EditText) findViewById(R.id.editText1);
        mUseremail = (EditText) findViewById(R.id.editText2);
        mUserphone = (EditText) findViewById(R.id.editText3);

        radioSexGroup = (RadioGroup)findViewById(R.id.radioSex);

        mUserbirthdate = (EditText) findViewById(R.id.editText4);
        // Not focusable, so tapping opens the date dialog instead of the keyboard; the text only
        // changes through updateLabel.
        mUserbirthdate.setFocusable(false);
        mUserbirthdate.setClickable(true);
        mUserbirthdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog starts on myCalendar's current date, and the shared date listener
                // writes the choice back into myCalendar.
                new DatePickerDialog(ConsNewBdCreationActivity.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        mUserbirthtime = (EditText) findViewById(R.id.editText5);
        // Same treatment as the date field: text changes only through the time dialog.
        mUserbirthtime.setFocusable(false);
        mUserbirthtime.setClickable(true);
        mUserbirthtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the date dialog, the time dialog always starts at the current clock time,
                // not at the last pick.
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(ConsNewBdCreationActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Hour and minute are joined with ':' and no zero padding, so 9 and 5 give
                        // "9:5"; newregistrationPost splits on ':' and sends "9" and "5".
                        mUserbirthtime.setText( selectedHour + ":" + selectedMinute);
                    }
                }, hour, minute, true);//Yes 24 hour time

                mTimePicker.setTitle("Select Time");
                mTimePicker.show();
            }
        });

        mUserbirthplace = (EditText) findViewById(R.id.editText6);

    }

    /**
     * Formats myCalendar as dd/MM/yyyy with a US locale so the digits are ASCII; 7 March 1990
     * becomes "07/03/1990", which newregistrationPost splits on '/' into day, month and year.
     */
    private void updateLabel() {

        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        mUserbirthdate.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Has the signature of a View click handler and runs the whole submit path: read fields,
     * validate, check network, geocode, then post.
     */
    public void newregistrationPost(View v) {
        // Sets the field; the request kind actually used for dispatch is the copy passed into
        // registrationfunction.
        con = "req_enlist";

        fullname = mUserfname.getText().toString();
        email = mUseremail.getText().toString();
        phone = mUserphone.getText().toString();
        // The checked button's id is used to find the button whose label gives the gender text.
        int selectedId = radioSexGroup.getCheckedRadioButtonId();
        // find the radiobutton by returned id
        radioSexButton = (RadioButton) findViewById(selectedId);
        gender = radioSexButton.getText().toString();
        birthdate = mUserbirthdate.getText().toString();
        birthtime = mUserbirthtime.getText().toString();
        birthplace = mUserbirthplace.getText().toString();

        // A fixed value sent as time_zone whatever the birthplace is.
        timezone = "5.5";

        // The && chain stops at the first failing check, so only that field gets focus and an
        // error message; the fields after it keep whatever error state they had.
        if (validName(fullname) && validEmail(email) && validPhone(phone)
                && validBirthdate(birthdate) && validBirthtime(birthtime) && validBirthplace(birthplace)) {
            boolean connected = false;
            ConnectivityManager connec = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);

            // An active network that is connected or still connecting counts as online.
            if (connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isConnectedOrConnecting()) {
                connected = true;

            } else {
                Toast.makeText(this, "No Internet", Toast.LENGTH_LONG).show();
            }
            if(connected){

                // The lookup runs on the calling thread and asks for at most one match for the
                // typed birthplace.
                Geocoder coder = new Geocoder(this, Locale.getDefault());
                List<Address> address;
                try {
                    // May throw an IOException
                    address = coder.getFromLocationName(birthplace, 1);
                    // When nothing matches, no request is sent and no message is shown; the user
                    // can edit the birthplace and submit again.
                    if (address != null && address.size() > 0) {
                        Address location = address.get(0);
                        // Double values joined by a comma, for example "12.5,-3.25", later split
                        // into blat "12.5" and blong "-3.25".
                        userLatlong =(location.getLatitude()+","+location.getLongitude()+"");

                        // Any label other than "Male", in any letter case, is sent as "female".
                        if(gender.equalsIgnoreCase("Male")){
                            gen="male";
                        }
                        else{
                            gen="female";
                        }

                        // Depends on the dd/MM/yyyy text from updateLabel: "07/03/1990" gives bdd
                        // "07", bdm "03" and bdy "1990", with the month counted from 1.
                        String[] bdate = birthdate.split("/");
                        String bdd =  bdate[0];
                        String bdm =  bdate[1];
                        String bdy =  bdate[2];

                        String[] btime = birthtime.split(":");
                        String bth =  btime[0];
                        String btm =  btime[1];

                        String[] blatlong = userLatlong.split(",");
                        String blat =  blatlong[0];
                        String blong =  blatlong[1];

                        // The cart session argument is empty for an enlist request.
                        registrationfunction(con,fullname,email,phone,gen,bdd,bdm,bdy,bth,btm,blat,blong,timezone,usrid, "");
                    }
                } catch (IOException ex) {
                    // Reached when the Geocoder throws IOException; nothing is posted in that
                    // case.
                    Toast.makeText(this, "Unable to connect to Geocoder", Toast.LENGTH_LONG).show();
                }

            }

        }
    }

    /**
     * Each valid* method treats only an empty string as invalid: it focuses the field and sets an
     * error, otherwise it clears the field's error and returns true.
     */
    private boolean validName(String fullname) {
        // Only the length is tested, so a name of spaces passes.
        if (fullname.length() == 0) {
            mUserfname.requestFocus();
            mUserfname.setError("Fullname cannot be empty");
            return false;
        } else {
            mUserfname.setError(null);
            return true;
        }
    }

    private boolean validEmail(String email) {
        String EMAIL_STRING =
                "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                        + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        // The pattern is compiled on every call, including when the email is empty.
        Pattern p = Pattern.compile(EMAIL_STRING);
        if (email.length() == 0) {
            mUseremail.requestFocus();
            mUseremail.setError("Email cannot be empty");
            return false;
        } else {
            Matcher m = p.matcher(email);
            if (!m.matches()) {
                mUseremail.requestFocus();
                mUseremail.setError("Not valid email address");
                return false;
            }
            mUseremail.setError(null);
            return true;
        }
    }

    private boolean validPhone(String phone) {
        // Only emptiness is checked; there is no digit or length rule for the phone number.
        if (phone.length()==0) {
            mUserphone.requestFocus();
            mUserphone.setError("Phone no. cannot be empty");
            return false;
        } else {
            mUserphone.setError(null);
            return true;
        }
    }

    private boolean validBirthdate(String birthdate) {
        if (birthdate.length()==0) {
            mUserbirthdate.requestFocus();
            mUserbirthdate.setError("Birthdate cannot be empty");
            return false;
        } else {
            mUserbirthdate.setError(null);
            return true;
        }
    }

    private boolean validBirthtime(String birthtime) {
        if (birthtime.length()==0) {
            mUserbirthtime.requestFocus();
            mUserbirthtime.setError("Birthtime cannot be empty");
            return false;
        } else {
            mUserbirthtime.setError(null);
            return true;
        }
    }

    private boolean validBirthplace(String birthplace) {
        if (birthplace.length()==0) {
            mUserbirthplace.requestFocus();
            mUserbirthplace.setError("Birthplace cannot be empty");
            return false;
        } else {
            mUserbirthplace.setError(null);
            return true;
        }
    }

    /**
     * Packs its fifteen strings into execute's varargs in this order; doInBackground reads them
     * back by index 0 to 14, so both places must change together.
     */
    private void registrationfunction(String con,String fullname,String email,String phone,
                                      String gen,String bdd,String bdm,String bdy,String bth,
                                      String btm,String blat,String blong,String timezone,
                                      String usrid,String cartses){

        // A local class, so onPostExecute sees this method's con parameter, which decides where
        // the reply goes.
        class LoginAsync extends AsyncTask<String, Void, String> {
            private Dialog loadingDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The progress dialog is shown on the UI thread before the background work and
                // dismissed in onPostExecute on every outcome, including a null result.
                loadingDialog = ProgressDialog.show(ConsNewBdCreationActivity.this, "Please wait", "Loading...");
            }

            @Override
            protected String doInBackground(String... params) {
                // The locals shadow the enclosing parameters and fields, but they carry the same
                // values in the same order.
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

                StringBuilder stringBuilder = new StringBuilder();

                // Form field names the backend reads; the values are posted as sent, including
                // empty strings.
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

                // Stays null if any of the caught exceptions occur, which makes onPostExecute stop
                // early.
                String result = null;
                InputStream is = null;

                try{
                    // The client is built with a scheme registry that maps https on port 443 to
                    // the default socket factory set to use the browser-compatible hostname
                    // verifier.
                    HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

                    DefaultHttpClient client = new DefaultHttpClient();

                    SchemeRegistry registry = new SchemeRegistry();
                    SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
                    socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
                    registry.register(new Scheme("https", socketFactory, 443));
                    // SingleClientConnManager keeps one connection, which is enough for the single
                    // request made by each task.
                    SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
                    DefaultHttpClient httpClient = new DefaultHttpClient(mgr, client.getParams());

                    // Set the specified host name verifier
                    HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

                    HttpPost httpPost = new HttpPost("https://www.app-backend.example/dev_area/astro_asso/main_site/scripts/qfinder_main_and.php");
                    // The pairs become an application/x-www-form-urlencoded request body.
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    // Basic authorization: the credentials string's bytes in Base64; NO_WRAP keeps
                    // the value on one line, since a trailing newline would corrupt the header.
                    String base64EncodedCredentials = "Basic " + Base64.encodeToString(BackendAuth.CREDENTIALS.getBytes(), Base64.NO_WRAP);
                    httpPost.setHeader("Authorization", base64EncodedCredentials);

                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity httpEntity = response.getEntity();
                    is = httpEntity.getContent();

                    // The body is read as UTF-8, and each line gets "\n" appended, so the result
                    // ends with a newline that the JSON parser ignores.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"),8);

                    String line = null;
                    while((line = reader.readLine())!= null){
                        stringBuilder.append(line +"\n");
                    }
                    result = stringBuilder.toString();
                }catch(ClientProtocolException e){
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Returns the full body text, or null after a caught failure.
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                // myJSON is overwritten even with null, so a failed request replaces the previous
                // reply.
                myJSON = result;
                loadingDialog.dismiss();
                // Request failed, nothing to parse
                if (result == null) {
                    return;
                }

                // Any other con value, or a reply for a kind not listed, is stored in myJSON but
                // not parsed.
                if(con.equalsIgnoreCase("req_enlist")){
                    showList();
                }
                else if(con.equalsIgnoreCase("updateCart_count")){
                    showList8();
                }

            }
        }
        LoginAsync la = new LoginAsync();
        la.execute(con,fullname,email,phone,gen,bdd,bdm,bdy,bth,btm,blat,blong,timezone,usrid,cartses);

    }

    /**
     * Parses the enlist reply: an "error" value of "false" moves on, "true" restarts this screen,
     * and any other value does nothing.
     */
    protected void showList() {
        // myJSON is non-null here because onPostExecute returns before calling this on a null
        // result.
        Log.d("BD Result",myJSON);
        try {
            JSONObject jsonObj = new JSONObject(myJSON);


            String err = jsonObj.getString("error").trim();

            if(err.equalsIgnoreCase("false")){
                // The FEA_ extras received in onCreate are passed on so the next screen knows
                // which feature it serves.
                Intent intent = new Intent(ConsNewBdCreationActivity.this, ConsumeServiceActivity.class);
                intent.putExtra("FEA_ID", feaId);
                intent.putExtra("FEA_NAME", feaName);
                intent.putExtra("FEA_TYPE", feaType);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
            else if(err.equalsIgnoreCase("true")){

                Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_LONG).show();
                // Finishing first and then starting a new instance resets the form to empty
                // fields; the FEA_ extras go with it, for the next try's success.
                Intent in = new Intent(this, ConsNewBdCreationActivity.class);
                // Copies every extra of the current intent, not only the FEA_ ones.
                in.putExtras(getIntent());
                finish();
                startActivity(in);

            }

        } catch (JSONException e) {
            // A reply that is not JSON, or lacks "error", ends here with only a stack trace.
            e.printStackTrace();
        }
    }

    /**
     * Builds a flat map of the user's fields plus the bd_ values from a reply. getString throws on
     * a missing key, so the map then holds only the entries put before that key.
     */
    private HashMap<String, String> getUserMap(JSONObject jsonObj) {
        HashMap<String, String> userMap = new HashMap<String, String>();

        try {

            // These first entries come from instance fields, not from the JSON object.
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

            // bd_username repeats the user_name field instead of reading a JSON value.
            userMap.put("bd_username", user_name);
            userMap.put("bd_id", jsonObj.getString("bd_id").trim());

            userMap.put("cust_cart_ses", jsonObj.getString("cust_cart_ses").trim());

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return userMap;
    }

    /**
     * Reads item_count from the reply. Counts above 9 are shown at 10sp with no padding; 0 to 9
     * get a leading space at 12sp, so "12" shows as "12" and "3" as " 3".
     */
    protected void showList8() {

        Log.d("Count Item",myJSON);
        try {
            JSONObject jsonObj = new JSONObject(myJSON);
            item_count  = jsonObj.getString("item_count").trim();
            // A count that is not a whole number throws NumberFormatException, which is caught
            // below and leaves the badge unchanged.
            if(Integer.parseInt(item_count)>9){
                tv.setText(item_count);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            }
            else{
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
     * Shared date listener: monthOfYear uses Calendar's zero-based months, so it goes straight
     * into Calendar.MONTH, and updateLabel then writes the text.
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
     * Replaces the cart item's view with a custom count layout and keeps its badge text view in tv
     * for showList8.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        final MenuItem item = menu.findItem(R.id.menu_cart);
        MenuItemCompat.setActionView(item, R.layout.feed_update_count);
        RelativeLayout notifCountLayer = (RelativeLayout) MenuItemCompat.getActionView(item);
        // A custom action view does not trigger the menu item's own selection, so its clicks are
        // forwarded to onOptionsItemSelected with the same item.
        notifCountLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Call the optionsItemSelected method you want
                onOptionsItemSelected(item);
            }
        });
        tv = (TextView) notifCountLayer.findViewById(R.id.actionbar_notifcation_textview);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu (Menu menu) {
        // The logout item is shown only while a user is logged in, checked again each time the
        // menu is prepared.
        MenuItem register = menu.findItem(R.id.action_logout);
        // Check if user login
        if (session.isLoggedIn()) {
            register.setVisible(true);
        }
        else {
            register.setVisible(false);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Each branch opens another screen with the slide animation. Account, cart and purchase
     * entries need a login; without one they open LoginActivity with FROM_ACTIVITY and WORKFOR
     * extras naming where to continue.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Handle item selection
        if (id == R.id.action_live) {

            Intent intent = new Intent(getApplicationContext(), LiveNowListActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }

        else if (id == R.id.action_account) {

            if (session.isLoggedIn()) {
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
        }

        else if (id == R.id.action_cart) {

            if (session.isLoggedIn()) {
                // PAYMENT_ID "0" is the value both cart entries send when opening the cart.
                String paymentId = "0";
                Intent intent = new Intent(getApplicationContext(), CartActivity.class);
                intent.putExtra("PAYMENT_ID", paymentId);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
            else {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.putExtra("FROM_ACTIVITY", "CartActivity");
                intent.putExtra("WORKFOR", "cartflow");
                intent.putExtra("PAYMENT_ID", "0");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        }

        else if (id == R.id.action_purchser) {

            if (session.isLoggedIn()) {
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
        }

        else if (id == R.id.action_gen_noti) {

            Intent intent = new Intent(getApplicationContext(), GeneralNotificationsActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }

        else if (id == R.id.action_logout) {

            // Logout clears the user, city and cart sessions together and returns true without
            // calling super.
            session.logoutUser();
            citysession.clearCitySession();
            cartsession.clearCartSession();
            return true;
        }
        else if (id == R.id.menu_cart) {

            if (session.isLoggedIn()) {
                String paymentId = "0";
                Intent intent = new Intent(getApplicationContext(), CartActivity.class);
                intent.putExtra("PAYMENT_ID", paymentId);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
            else {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.putExtra("FROM_ACTIVITY", "CartActivity");
                intent.putExtra("WORKFOR", "cartflow");
                intent.putExtra("PAYMENT_ID", "0");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }

        }



        // Every branch except logout falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }

}
