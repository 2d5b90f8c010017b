/*
 * Confirms a registration one-time code by reading the new user's details from the launching
 * intent, checking that a code was typed, posting it with the user id on a background task and
 * parsing the JSON array reply on the UI thread. A reply entry whose "error" is "false" becomes a
 * stored login session and opens BirthDetailsActivity, while "true" shows a wrong-code toast. The
 * activity shares the login, city and cart preference stores with the rest of the app. Its options
 * menu either routes to other screens, sending guests to LoginActivity, or wipes all three stores
 * on logout.
 */
package com.ixdefen.mfmuser;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmActivity extends AppCompatActivity {
    CartSessionManager cartsession;
    CitySessionManager citysession;
    WalletSessionManager walamtsession;
    SessionManager session;
    private CheckBox checkbox;
    private EditText regedt1;
    public String uid;
    String user_id,user_name,user_em,user_con,refid,con;
    /**
     * Raw reply body: set in onPostExecute and read by showList, and null when the request threw.
     */
    String myJSON;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm);

        // Starts empty and is replaced only for a logged-in user; the OTP request sends user_id
        // from the intent, not this field.
        uid="";
        cartsession = new CartSessionManager(getApplicationContext());
        citysession = new CitySessionManager(getApplicationContext());
        session = new SessionManager(getApplicationContext());
        if(session.isLoggedIn()){
            HashMap<String, String> sesdet = session.getUserDetails();
            uid = sesdet.get("userId");
        }

        // getStringExtra returns null for a missing extra, so any of these fields can be null.
        Intent intent= getIntent();
        user_id = intent.getStringExtra("USER_ID");
        user_name = intent.getStringExtra("USER_NAME");
        user_em = intent.getStringExtra("USER_EMAIL");
        user_con = intent.getStringExtra("USER_PHONE");
        refid = intent.getStringExtra("USER_REF");
        regedt1=(EditText) findViewById(R.id.regedt1);
    }
    /**
     * Sends the intent's user_id with the typed code under the command "check_otp_reg"; nothing is
     * sent when validOtp rejects the input.
     */
    public void verifyotp(View view) {
        String user_otp= regedt1.getText().toString();
        if (validOtp(user_otp)) {
            con="check_otp_reg";
            confirmotp(con,user_id,user_otp);
        }

    }
    /**
     * Only an empty field is rejected: a code of spaces has a non-zero length and passes, because
     * the text is not trimmed. A valid entry clears any earlier error shown on the field.
     */
    private boolean validOtp(String uotp){
        boolean isValid=true;
         if (uotp.length() == 0) {
             regedt1.requestFocus();
             regedt1.setError("OTP cannot be empty");
             isValid = false;
         } else {
             regedt1.setError(null);
         }
        return isValid;
    }
    /**
     * The uid parameter shadows the field of the same name, so the intent's user_id is what gets
     * posted.
     */
    private void confirmotp(String con,String uid,String eotp) {
        // The progress dialog is shown before the request and dismissed in onPostExecute, so it
        // stays up for the whole network call.
        class LoginAsync extends AsyncTask<String, Void, String> {
            private Dialog loadingDialog;
            @Override protected void onPreExecute() {
                super.onPreExecute();
                loadingDialog = ProgressDialog.show(ConfirmActivity.this, "Please wait", "Loading...");
            }
            @Override protected String doInBackground(String... params) {

                // The order of params must match execute(con, uid, eotp) below.
                String cn = params[0];
                String uid = params[1];
                String otp = params[2];
                String data=null;
                List<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("con", cn));
                nameValuePairs.add(new BasicNameValuePair("uid", uid));
                nameValuePairs.add(new BasicNameValuePair("otp",otp)); try {
                    /* send the OTP to the server with basic authentication */ final X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
                    DefaultHttpClient httpclient = new DefaultHttpClient();
                    // the ssl cn check must match the server host name
                    SchemeRegistry registry = new SchemeRegistry();
                    SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
                    socketFactory.setHostnameVerifier(hostnameVerifier);
                    // verify the host name on the certificate
                    registry.register(new Scheme("https", socketFactory, 443));
                    // The connection manager is built on the registry, so the second client uses
                    // that https scheme; the first client only lends its parameters.
                    SingleClientConnManager mgr = new SingleClientConnManager(httpclient.getParams(), registry);
                    DefaultHttpClient httpClient = new DefaultHttpClient(mgr, httpclient.getParams());

                    HttpPost httppost = new HttpPost("https://www.app.example/dev_area/astro_asso/main_site/scripts/qfinder_main_and.php");
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    // The header value is "Basic " plus BackendAuth.CREDENTIALS in Base64, and
                    // NO_WRAP keeps it on one line, since a wrapped value would break the header.
                    String encodedAuthorization = "Basic " + Base64.encodeToString(BackendAuth.CREDENTIALS.getBytes(),
                            Base64.NO_WRAP);
                    httppost.setHeader("Authorization", encodedAuthorization);

                    HttpResponse response = httpClient.execute(httppost);
                    HttpEntity entity = response.getEntity();
                    InputStream is = entity.getContent();
                    // The body is decoded as UTF-8 line by line, and a newline is re-added after
                    // each line so the joined text matches what the server sent.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        // Any of the caught exceptions leaves data null, which showList treats as
                        // no reply.
                        sb.append(line + "\n"); } data = sb.toString(); } catch (ClientProtocolException e) { e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IOException e) { e.printStackTrace(); } return data; }
            /**
             * Runs on the UI thread, so myJSON is written and then read by showList on the same
             * thread.
             */
            @Override protected void onPostExecute(String result) { myJSON=result;
                loadingDialog.dismiss();
                showList();
            }
        } LoginAsync la = new LoginAsync();
        la.execute(con,uid,eotp);
    }

    protected void showList()
    {
        // no response when the request failed
        if (myJSON == null) {
            // A failed request returns silently, with no message to the user.
            return;
        }
        Log.d("JSON DATA ", myJSON);
        try {
            // The reply must be a top-level array: for example
            // [{"error":"false","user_id":"12",...}] logs in user 12, and [{"error":"true"}] shows
            // the toast.
            JSONArray jsonArray = new JSONArray(myJSON);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String ans = jsonObject.getString("error").trim();
                if (ans.equalsIgnoreCase("false"))
                {
                    HashMap<String, String> user = getUserMap(jsonObject);
                    session.createLoginSession(user);
                    Intent intent = new Intent(ConfirmActivity.this, BirthDetailsActivity.class);
                    // finish only schedules this activity to close, so the intent is still filled
                    // and started below, and Back will not return to the OTP screen.
                    finish();
                    intent.putExtra("USER_ID", jsonObject.getString("user_id").trim());
                    intent.putExtra("USER_NAME", jsonObject.getString("user_name").trim());
                    intent.putExtra("USER_EMAIL", jsonObject.getString("user_em").trim());
                    intent.putExtra("USER_CON", jsonObject.getString("user_con").trim());
                    intent.putExtra("USER_PHOTO", jsonObject.getString("photo").trim());
                    intent.putExtra("USER_STATUS", jsonObject.getString("status").trim());

                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                }
                else
                {
                    // An "error" value other than "true" or "false" is ignored without feedback.
                    if (ans.equalsIgnoreCase("true"))
                    {Toast.makeText(getApplicationContext(), "Wrong OTP, please click on resend OTP", Toast.LENGTH_LONG).show();
                    }
                }}}catch (JSONException e) {
            // A missing key or a non-array reply throws here, which stops processing the remaining
            // entries.
            e.printStackTrace();
        }

    }
    //Handing session data from JSON...
    private HashMap<String, String> getUserMap(JSONObject jsonObj) {
        // user_name is stored under both "user_name" and "disp_name".
        HashMap<String, String> user = new HashMap<String, String>();
        try {
            user.put("uid",jsonObj.getString("user_id").trim());
            user.put("user_name",jsonObj.getString("user_name").trim());
            user.put("disp_name",jsonObj.getString("user_name").trim());
            // photo is stored blank here, although the reply's photo is passed on as an extra.
            user.put("photo","");
            user.put("user_em",jsonObj.getString("user_em").trim());
            user.put("user_con",jsonObj.getString("user_con").trim());
            user.put("status",jsonObj.getString("status").trim());

            // The birth-detail, location, timezone and cart entries are put in with empty values,
            // so the map holds these keys from the first login.
            user.put("bd_status","");

            user.put("bd_name","");
            user.put("bd_day","");
            user.put("bd_month","");
            user.put("bd_year","");
            user.put("bd_hour","");
            user.put("bd_minute","");
            user.put("user_lat","");
            user.put("user_long","");
            user.put("bd_timezone","");

            user.put("bd_uid","");
            user.put("bd_username","");
            user.put("bd_id","");
            user.put("cust_cart_ses","");


        } catch (JSONException e) {
            // If a key is missing, the map is returned with only the entries put before the
            // failure.
            e.printStackTrace();
        }
        return user;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The logout item is shown only while a user is logged in, and this is re-checked each
        // time the menu is prepared.
        MenuItem logoutItem = menu.findItem(R.id.action_logout);
        if (session.isLoggedIn()) {
            logoutItem.setVisible(true);
        } else {
            logoutItem.setVisible(false);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        if (id == R.id.action_live) {
            Intent intent = new Intent(getApplicationContext(), LiveNowListActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        } else if (id == R.id.action_account) {
            // Guests go to LoginActivity with the screen they asked for and the flow tag
            // "simpleflow".
            if (session.isLoggedIn()) {
                Intent intent = new Intent(getApplicationContext(), AccountActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            } else {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.putExtra("FROM_ACTIVITY", "AccountActivity");
                intent.putExtra("WORKFOR","simpleflow");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

            }
        } else if (id == R.id.action_cart) {
            if (session.isLoggedIn()) {
                // The cart is opened with PAYMENT_ID "0", both for a logged-in user and through
                // the login detour below.
                String paymentId="0";
                Intent intent = new Intent(getApplicationContext(), CartActivity.class);
                intent.putExtra("PAYMENT_ID",paymentId);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            } else {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.putExtra("FROM_ACTIVITY", "CartActivity");
                intent.putExtra("WORKFOR","cartflow");
                intent.putExtra("PAYMENT_ID","0");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        } else if (id == R.id.action_purchser) {
            if (session.isLoggedIn()) {
                Intent intent = new Intent(getApplicationContext(), PendingServicesActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            } else {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.putExtra("FROM_ACTIVITY", "PendingServicesActivity");
                intent.putExtra("WORKFOR","simpleflow");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        } else if (id == R.id.action_gen_noti) {
            Intent intent = new Intent(getApplicationContext(), GeneralNotificationsActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        } else if (id == R.id.action_logout) {
            // Each clear call empties that store's whole preference file, not only its own keys.
            session.logoutUser();
            //clear citysession on logout
            citysession.clearCitySession();

            cartsession.clearCartSession();
            // Returns here without calling super, while the other branches fall through to the
            // super call below.
            return true;

        } else if (id == R.id.menu_cart) {
            if (session.isLoggedIn()) {
                String paymentId="0";
                Intent intent = new Intent(getApplicationContext(), CartActivity.class);
                intent.putExtra("PAYMENT_ID",paymentId);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            } else {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.putExtra("FROM_ACTIVITY", "CartActivity");
                intent.putExtra("WORKFOR","cartflow");
                intent.putExtra("PAYMENT_ID","0");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        }

        // Items not matched above, and every branch except logout, reach the default handling.
        return super.onOptionsItemSelected(item);
    }
}
