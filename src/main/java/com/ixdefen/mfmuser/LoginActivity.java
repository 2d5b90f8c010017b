/*
 * Signs a user in by posting the entered email and password over HTTPS and acting on the JSON
 * reply. onCreate reads the caller's extras: FROM_ACTIVITY names the screen to open after login,
 * and WORKFOR picks which extras go with it ("booknow" feature details or a "cartflow" payment
 * id). loginPost validates both fields and checks connectivity, then getData runs an AsyncTask
 * whose onPostExecute stores the reply in myJSON and calls showList. showList sends the user to
 * ConfirmActivity for verification or to NewBirthdetailsActivity when no birth details exist;
 * otherwise it creates the cart and login sessions and opens the named screen with the flow
 * extras.
 */
package com.ixdefen.mfmuser;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    /**
     * These fields carry the caller's extras through the round trip: they are read in onCreate and
     * copied back into the intents built in showList. Only the group that matches workfor is ever
     * filled: "booknow" fills the fea* fields and vidid, "cartflow" fills paymentId, and any other
     * value such as "simpleflow" leaves all of them null.
     */
    public String pageactivity,paymentId,feaid,feappid,workfor,uid,feaname,feaprice,feadesc,vidid;
    CartSessionManager cartsession;
    WalletSessionManager walamtsession;
    CitySessionManager citysession;
    /**
     * myJSON holds the raw response text; onPostExecute writes it and showList parses it. con
     * holds the action name that is sent as the "con" form field.
     */
    String myJSON,con;
    SessionManager session;

    private EditText regedt4,regedt5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // uid starts empty and takes the stored userId only when a login session already exists.
        uid ="";
        cartsession = new CartSessionManager(getApplicationContext());
        citysession = new CitySessionManager(getApplicationContext());
//        Check for login
        session = new SessionManager(getApplicationContext());
        if(session.isLoggedIn()){
            HashMap<String, String> user = session.getUserDetails();
            uid = user.get("userId");
        }
        Intent intent = getIntent();
        pageactivity=intent.getStringExtra("FROM_ACTIVITY");
        workfor=intent.getStringExtra("WORKFOR");
        // workfor is compared without regard to case, so "BookNow" also selects the booking
        // extras.
        if(workfor.equalsIgnoreCase("booknow")) {

            feaid = intent.getStringExtra("FEA_ID");
            feappid = intent.getStringExtra("FEA_PPID");
            feaname = intent.getStringExtra("FEA_NAME");
            feaprice = intent.getStringExtra("FEA_PRICE");
            feadesc = intent.getStringExtra("FEA_DESC");
            vidid = intent.getStringExtra("VIDEO_ID");

        }else if(workfor.equalsIgnoreCase("cartflow")){
            paymentId = intent.getStringExtra("PAYMENT_ID");
        }
        //Email id routine
        regedt4 = (EditText)this.findViewById(R.id.editText1);
        // for Password
        regedt5 = (EditText)this.findViewById(R.id.editText2);
    }

    /**
     * Fields are validated in order, so an empty username is flagged first and the password is
     * only checked once a username is present. The request starts only when both checks pass and a
     * network is active.
     */
    public void loginPost(View v) {
        String regEmail = regedt4.getText().toString();
        String regPassword = regedt5.getText().toString();

        // These branches are empty because the validator has already set the field error and moved
        // focus there.
        if (!validUser(regEmail)) {

        }else if(!validPassword(regPassword)){

        }else {

            // An active network that is still connecting counts as online.
            ConnectivityManager connec =(ConnectivityManager)getBaseContext().getSystemService(getBaseContext().CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when no network is active, so the null check must
            // come before isConnectedOrConnecting.
            if ( connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isConnectedOrConnecting() ) {

                // "check_log" is the action the backend receives in the "con" field. It is also
                // kept in the con field of this activity.
                con="check_log";
                getData(con,regEmail,regPassword);

            }else{
                Toast.makeText(getApplicationContext(), "No Internet", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Rejects only a zero-length string; no trim is done, so a username of spaces passes. On
     * success the error is cleared, which removes any message left by an earlier failed attempt.
     */
    private boolean validUser(String username) {
        boolean isValid = true;
        if (username.length() == 0) {

            regedt4.requestFocus();
            regedt4.setError("Username cannot be empty");
            isValid = false;

        } else {

            regedt4.setError(null);
        }
        return isValid;
    }

    /**
     * Works like validUser but on the password field: it rejects only an empty string and clears a
     * stale error when the check passes.
     */
    private boolean validPassword(String password) {
        boolean isValid = true;
        if (password.length() == 0) {

            regedt5.requestFocus();
            regedt5.setError("Password cannot be empty");
            isValid = false;
        } else {

            regedt5.setError(null);
        }
        return isValid;
    }

    /**
     * Runs the login request off the main thread. The three arguments travel as AsyncTask varargs
     * in the order con, uname, pass, and doInBackground reads them back by index in that same
     * order.
     */
    private void getData(String con,String uname,String pass) {
        class GetDataJSON extends AsyncTask<String, Void, String> {

            /**
             * Created in onPreExecute on the UI thread and dismissed in onPostExecute, so it stays
             * on screen for the whole request.
             */
            private Dialog loadingDialog;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingDialog = ProgressDialog.show(LoginActivity.this, "Please wait", "Loading...");
            }

            @Override
            protected String doInBackground(String... params) {

                // These indexes must match the argument order of the execute call below.
                String con = params[0];
                String uname =params[1];
                String pass =params[2];

                // Create a new HttpClient and Post Header
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // Form field names the backend reads: the action, the email and the password.
                nameValuePairs.add(new BasicNameValuePair("con", con));
                nameValuePairs.add(new BasicNameValuePair("user_em", uname));
                nameValuePairs.add(new BasicNameValuePair("user_pass", pass));

                // Stays null if any caught exception happens before the body has been fully read.
                String strResponse = null;

                try {
                    // The browser-compatible verifier is set on the socket factory for the https
                    // scheme on port 443. It is also installed as the process-wide default for
                    // HttpsURLConnection, so that part affects other connections in the app as
                    // well.
                    HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
                    DefaultHttpClient client = new DefaultHttpClient();

                    SchemeRegistry registry = new SchemeRegistry();
                    SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
                    socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
                    registry.register(new Scheme("https", socketFactory, 443));
                    // The first client only supplies its params. The client that sends the request
                    // uses a single-connection manager built on this https-only registry.
                    SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
                    DefaultHttpClient httpClient = new DefaultHttpClient(mgr, client.getParams());

                    // Set verifier
                    HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

                    HttpPost httppost = new HttpPost("https://www.service-host.example/dev_area/astro_asso/main_site/scripts/qfinder_main_and.php");
                    // Add your data
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    //authorization info
                    String base64EncodedCredentials = "Basic " + Base64.encodeToString(
                            BackendAuth.CREDENTIALS.getBytes(), Base64.NO_WRAP);
                    // This is HTTP Basic authorization: "Basic " followed by the Base64 of the
                    // BackendAuth.CREDENTIALS bytes. NO_WRAP keeps the encoded value on one line,
                    // with no newline inside the header.
                    httppost.setHeader("Authorization", base64EncodedCredentials);

                    HttpResponse response = httpClient.execute(httppost);

                    HttpEntity entity = response.getEntity();
                    InputStream is = entity.getContent();
                    // The body is decoded as UTF-8 and read line by line, with a newline appended
                    // after each line. A trailing newline is whitespace, so the JSON parser
                    // accepts it.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    strResponse = sb.toString();


                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // On a protocol or IO failure this is still null, and onPostExecute drops it.
                return strResponse;
            }

            @Override
            protected void onPostExecute(String result){
                // myJSON is set before showList runs, because showList reads the field rather than
                // taking a parameter.
                myJSON=result;
                loadingDialog.dismiss();
                // The dialog is dismissed before parsing, so it closes whatever the response
                // contains. A failed request (null) leaves the screen as it is.
                if (result == null) {
                    return;
                }
                showList();
            }
        }
        GetDataJSON g = new GetDataJSON();
        g.execute(con,uname, pass);
    }

    /**
     * Routes on the reply. An "error" value of "false" (trimmed, any case) counts as success, and
     * anything else shows the bad-credentials toast. On success, a "status" of "verify" goes to
     * confirmation first, then a missing bd_id goes to birth details, and otherwise the sessions
     * are created and the caller's screen opens. A body that does not parse, or a missing key,
     * throws JSONException; the stack trace is printed and no navigation happens.
     */
    protected void showList(){
        try {
            JSONObject jsonObj = new JSONObject(myJSON);
            if(jsonObj!=null) {
                String strerror = jsonObj.getString("error").trim();
                if (strerror.equalsIgnoreCase("false")) {
                    String sstatus = jsonObj.getString("status").trim();
                    // Verification is checked before bd_id, so an unverified user is sent to
                    // confirm even if birth details already exist.
                    if (sstatus.equalsIgnoreCase("verify")) {

//                        Verify Data is sent to Confirm Activity
                        Intent next = new Intent(getApplicationContext(), ConfirmActivity.class);

                        // Every getString here throws when its key is absent, which aborts this
                        // navigation through the outer catch.
                        next.putExtra("USER_ID",jsonObj.getString("uid").trim());
                        next.putExtra("USER_NAME",jsonObj.getString("user_name").trim());
                        next.putExtra("USER_EMAIL",jsonObj.getString("user_em").trim());
                        next.putExtra("USER_PHONE", jsonObj.getString("user_con").trim());
                        next.putExtra("USER_REF", jsonObj.getString("ref").trim());

                        startActivity(next);
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                    }  else if(jsonObj.isNull("bd_id"))  {
                            //if user doesnot have birth details yet, ask for them
                            Intent horomiMain = new Intent(getApplicationContext(), NewBirthdetailsActivity.class);

                            // isNull is true when bd_id is absent and also when it is JSON null,
                            // so both cases land here. The flow extras are passed on so the birth
                            // details screen can continue the same booking or cart flow.
                            horomiMain.putExtra("FROM_ACTIVITY", pageactivity);
                            horomiMain.putExtra("WORKFOR", workfor);
                            if(workfor.equalsIgnoreCase("booknow")){
                                horomiMain.putExtra("FEA_ID", feaid);
                                horomiMain.putExtra("FEA_PPID", feappid);
                                horomiMain.putExtra("FEA_NAME", feaname);
                                horomiMain.putExtra("FEA_PRICE", feaprice);
                                horomiMain.putExtra("FEA_DESC", feadesc);
                                horomiMain.putExtra("VIDEO_ID", vidid);
                            }else if(workfor.equalsIgnoreCase("cartflow")){
                                horomiMain.putExtra("PAYMENT_ID", paymentId);

                            }
                                // The user fields come from the reply, not from the session,
                                // because no login session has been created on this path.
                                horomiMain.putExtra("USER_ID", jsonObj.getString("uid").trim());
                                horomiMain.putExtra("USER_NAME", jsonObj.getString("user_name").trim());
                                horomiMain.putExtra("USER_EMAIL", jsonObj.getString("user_em").trim());
                                horomiMain.putExtra("USER_CON", jsonObj.getString("user_con").trim());
                                horomiMain.putExtra("USER_PHOTO", jsonObj.getString("photo").trim());
                                horomiMain.putExtra("USER_STATUS", jsonObj.getString("status").trim());
                            startActivity(horomiMain);
                            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                    }else{

                        // The cart session is created before the login session, using the cart id
                        // sent by the server.
                        String cust_cart_ses=jsonObj.getString("cust_cart_ses").trim();
                        // Creating user cart session
                        cartsession.createCartSession(cust_cart_ses);

                        // The map is built from the same reply, with the user_name value stored
                        // under both user_name and disp_name.
                        HashMap<String, String> m_userdetails = getUserMap(jsonObj);
                        // Creating user login session
                        session.createLoginSession(m_userdetails);

                        try {
                            // pageactivity must be a simple class name in this package, e.g.
                            // "CartActivity" resolves to com.ixdefen.mfmuser.CartActivity.
                            // For an unknown name the error is logged, the sessions already exist,
                            // and this screen stays open with no navigation.
                            Class<?> stdclass = Class.forName("com.ixdefen.mfmuser."+pageactivity);
                            // Intent Activity
                            Intent next = new Intent(getApplicationContext(), stdclass);
                            // finish only marks this screen to close once the current callback
                            // returns, so the extras and startActivity below still run.
                            finish();
                            if(workfor.equalsIgnoreCase("booknow")) {
                                next.putExtra("FEA_ID", feaid);
                                next.putExtra("FEA_PPID", feappid);
                                next.putExtra("FEA_NAME", feaname);
                                next.putExtra("FEA_PRICE", feaprice);
                                next.putExtra("FEA_DESC", feadesc);
                                next.putExtra("VIDEO_ID",vidid);
                            }else if(workfor.equalsIgnoreCase("cartflow")){
                                next.putExtra("PAYMENT_ID", paymentId);
                            }
                            startActivity(next);
                            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }

                    }
                }else{
                    // Reached for any "error" value other than "false". Both fields are cleared so
                    // the user types the credentials again.
                    Toast.makeText(getApplicationContext(),"Unable to log in. Incorrect Username/Password.", Toast.LENGTH_LONG).show();
                    regedt4.setText("");
                    regedt4.setFocusable(true);
                    regedt5.setText("");
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies a fixed list of reply keys, each trimmed, into a new map. Keys are read in the order
     * shown, and the first missing key stops the copy. The map is still returned, holding only the
     * keys read before that point.
     */
    private HashMap<String,String> getUserMap(JSONObject jsonObj) {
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
        }catch(JSONException e){
            e.printStackTrace();
        }
        return userMap;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The logout item is shown or hidden on every menu preparation, so it follows the current
        // login state.
        MenuItem cmenu = menu.findItem(R.id.action_logout);
        if(session.isLoggedIn()){
            cmenu.setVisible(true);
        }else{
            cmenu.setVisible(false);
        }

        return true;
    }
    public void forgotPassword(View view) {

        Intent forgotpas = new Intent(getApplicationContext(), ForgotActivity.class);
        startActivity(forgotpas);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    public void createNew(View view) {

        Intent signup = new Intent(getApplicationContext(), SignUpActivity.class);
        startActivity(signup);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    /**
     * Only defers to the default back behaviour, which closes this screen.
     */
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

        // The account, cart and purchased-services items open their screen when logged in.
        // Otherwise they start a new LoginActivity whose FROM_ACTIVITY and WORKFOR extras bring
        // the user to that screen after login.
        if(id== R.id.action_live){
            Intent live = new Intent(getApplicationContext(),LiveNowListActivity.class);
            startActivity(live);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

        }else if(id== R.id.action_account){
            if(session.isLoggedIn()){
                Intent account = new Intent(getApplicationContext(),AccountActivity.class);
                startActivity(account);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

            }else{

                Intent login = new Intent(getApplicationContext(),LoginActivity.class);
                login.putExtra("FROM_ACTIVITY","AccountActivity");
                login.putExtra("WORKFOR", "simpleflow");
                startActivity(login);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

            }
        }else if(id== R.id.action_cart){
            if(session.isLoggedIn()){
                // Payment id "0" is passed to the cart, and the same value is used on the login
                // path below.
                String paymentId="0";
                Intent cart = new Intent(getApplicationContext(),CartActivity.class);
                cart.putExtra("PAYMENT_ID", paymentId);
                startActivity(cart);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

            }else{

                Intent login = new Intent(getApplicationContext(),LoginActivity.class);
                login.putExtra("FROM_ACTIVITY","CartActivity");
                login.putExtra("WORKFOR", "cartflow");
                login.putExtra("PAYMENT_ID", "0");
                startActivity(login);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

            }
        }else if(id== R.id.action_purchser){
            if(session.isLoggedIn()){
                Intent ppser = new Intent(getApplicationContext(),PendingServicesActivity.class);
                startActivity(ppser);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }else{

                Intent login = new Intent(getApplicationContext(),LoginActivity.class);
                login.putExtra("FROM_ACTIVITY","PendingServicesActivity");
                login.putExtra("WORKFOR", "simpleflow");
                startActivity(login);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }

        }
        else if(id== R.id.action_gen_noti){
            Intent gnpage = new Intent(getApplicationContext(),GeneralNotificationsActivity.class);
            startActivity(gnpage);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

        }
        else if(id==R.id.action_logout){

            // Logging out clears the login, city and cart sessions. This branch returns true
            // directly, while every other branch falls through to the super call at the end.
            session.logoutUser();
            citysession.clearCitySession();
            cartsession.clearCartSession();

            return true;
        }

        else if(id== R.id.menu_cart){

            // Behaves the same as the action_cart item above.
            if(session.isLoggedIn()){
                String paymentId="0";
                Intent cart = new Intent(getApplicationContext(),CartActivity.class);
                cart.putExtra("PAYMENT_ID", paymentId);
                startActivity(cart);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

            }else{

                Intent login = new Intent(getApplicationContext(),LoginActivity.class);
                login.putExtra("FROM_ACTIVITY","CartActivity");
                login.putExtra("WORKFOR", "cartflow");
                login.putExtra("PAYMENT_ID", "0");
                startActivity(login);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        }

        return super.onOptionsItemSelected(item);
    }

}
