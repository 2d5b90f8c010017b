/*
 * Lets a user add a delivery address, either by picking a state from a list the server sends or by
 * typing one in, and then moves on to the address list screen with the booking details it was
 * started with. Every server exchange goes through getData. It runs one form POST on a background
 * task and, by the request name it was given, hands the response text (kept in myJSON) to showList
 * for the state list, showList2 for the save result, or showList8 for the cart badge count.
 * onCreate reads the intent extras and session data, then requests the cart count and the state
 * list, while saveaddress validates the fields and sends the save request. The booking extras read
 * in onCreate are passed back out whenever the screen leaves for AddressFindActivity.
 */
package com.ixdefen.mfmuser;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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

public class NewAddressActivity extends AppCompatActivity {

    /**
     * Raw text of the most recent response; onPostExecute stores it here before calling the
     * matching showList method, which parses it.
     */
    String myJSON;

    public String puja_date;

    public String pundit_type,puname,pugotra,puplace,pudob;

    public String ug_id;

    Spinner spinner;

    /**
     * Filled by showList with spinner position to state id string, and read by the selection
     * listener.
     */
    HashMap<Integer, String> spinnerMap;

    /**
     * Request name for the next getData call; onCreate sets it to getcities and saveaddress sets
     * it to set_u_address.
     */
    String con;

    private EditText mUserAddress;
    private EditText mUserPin;
    private EditText mUserState;
    private EditText mOtherState;

    Switch mySwitch;

    /**
     * Mirrors the switch: true when the typed-in field replaces the spinner, so saveaddress
     * validates and sends that text instead.
     */
    Boolean chkFlag;

    public String mstate,mothst,mstreet,mpin;

    CartSessionManager cartsession;

    WalletSessionManager walamtsession;

    SessionManager session;

    CitySessionManager citysession;

    /**
     * Booking fields copied from the intent in onCreate and copied back into the intents built by
     * showList2 and onBackPressed; addrcity and cityid are set by the spinner listener or by
     * saveaddress.
     */
    public String    feaid,feaname,feaprice,feadesc,fromPage, feappid,feanetprice,fea_dur,cityname,addrcity,cityid,uid;

    ArrayList<HashMap<String, String>> passList;

    /**
     * Last cart count text from the server, "0" until showList8 parses one.
     */
    String item_count="0";

    /**
     * Cart badge text view, set in onCreateOptionsMenu; showList8 writes into it, so it needs the
     * menu to exist.
     */
    TextView tv;

    /**
     * Keys read from each add-on map in ADDON_LIST.
     */
    final String TAG_ADDONITEM_PRICE = "addon_item_price";

    final String TAG_ADDONITEM_TIME = "addon_item_time";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_address);

        // Stays empty unless a user is logged in, in which case it becomes the stored user id sent
        // with the save request.
        uid="";
        //Session class instance
        cartsession = new CartSessionManager(getApplicationContext());

        // Refresh the cart item count if a cart session exists
        if(cartsession.isCartSession()){
            Log.d("Data 1","1");
            // Get cart data from session
            HashMap<String, String> cses;

            cses = cartsession.getCartSessionDetails();

            String cstcartses = cses.get("cartSes");

            // Only the request name and the cart session go out; the other five form fields are
            // sent as empty strings.
            getData("updateCart_count","","","","",
                    "",cstcartses);
        }

        citysession = new CitySessionManager(getApplicationContext());

        //Session class instance
        session = new SessionManager(getApplicationContext());

        if(session.isLoggedIn()) {
            HashMap<String, String> user = session.getUserDetails();
            uid = user.get("userId");
        }

        Intent intent = getIntent();

        fromPage =intent.getStringExtra("FROM_PAGE");

        feaid = intent.getStringExtra("FEA_ID");
        feaname = intent.getStringExtra("FEA_NAME");
        feaprice = intent.getStringExtra("FEA_PRICE");
        feadesc = intent.getStringExtra("FEA_DESC");

        // FROM_PAGE must be present in the intent; puja bookings carry extra fields that the other
        // flows do not.
        if (fromPage.equalsIgnoreCase("puja")) {
            feappid= intent.getStringExtra("FEA_PPID");
            feanetprice = intent.getStringExtra("FEA_NETPRICE");
            fea_dur = intent.getStringExtra("FEA_DUR");
            passList = (ArrayList) intent.getSerializableExtra("ADDON_LIST");
            cityname = intent.getStringExtra("FEA_CITY");
            puja_date= intent.getStringExtra("FEA_DATE");
            pundit_type= intent.getStringExtra("PUNDIT_TYPE");

            ug_id= intent.getStringExtra("FEA_UGID");
            puname = intent.getStringExtra("FEA_UGNAME");
            pugotra = intent.getStringExtra("FEA_UGGOTRO");
            puplace = intent.getStringExtra("FEA_UGPLACE");
            pudob = intent.getStringExtra("FEA_UGDOB");

            // FEA_DUR and FEA_NETPRICE must parse as int and float; a missing or non-numeric value
            // throws and stops onCreate.
            int net_duration = Integer.parseInt(fea_dur);
            float net_price=Float.parseFloat(feanetprice);
            String strItmTime,strItmPrice;

            // Adds each add-on's time and price to the base totals, e.g. a base of 60 with add-ons
            // of 15 and 30 gives 105. Each entry needs numeric strings under both keys.
            for(int i=0;i<passList.size();i++){

                HashMap<String, String> listInner1;

                listInner1 = passList.get(i);

                //Add Item Time//
                strItmTime = listInner1.get(TAG_ADDONITEM_TIME);
                net_duration += Integer.parseInt(strItmTime);

                //Add Item Price//
                strItmPrice = listInner1.get(TAG_ADDONITEM_PRICE);
                net_price += Float.parseFloat(strItmPrice);

            }

        }

        spinner = (Spinner) findViewById(R.id.citylist);

        mUserAddress = (EditText)findViewById(R.id.street);
        mUserPin = (EditText)findViewById(R.id.pin);
        mUserState = (EditText)findViewById(R.id.contact);

        mySwitch = (Switch)findViewById(R.id.switch1);

        mOtherState = (EditText)findViewById(R.id.othstate);

        // Starts false to match the switch's unchecked state, so the spinner is used until the
        // user turns the switch on.
        chkFlag=false;

        // chkFlag decides where addrcity comes from when saving: the spinner selection when off,
        // the free-text field when on.
        mySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    spinner.setVisibility(View.GONE);
                    mOtherState.setVisibility(View.VISIBLE);
                    chkFlag=true;
                }
                else{
                    spinner.setVisibility(View.VISIBLE);
                    mOtherState.setVisibility(View.GONE);
                    chkFlag=false;
                }
            }
        });

        // Fetches the state list only when a network is active; otherwise the spinner stays empty
        // and only a toast is shown.
        con="getcities";

        // check if you are connected or not
        ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        // The active network, of any type, counts when connected or connecting.
        if(conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isConnectedOrConnecting()) {
            getData(con,"","","",
                    "","","");
        }
        else {
            Toast.makeText(getApplicationContext(), "No Internet", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The positional arguments map one-to-one onto params in doInBackground, so the order here and
     * in execute must stay the same.
     */
    private void getData(String con,String user_id,String street,String cityname,String pin,
                         String contact,String cstcartses) {
        // Local class, so onPostExecute reads getData's own con argument rather than the field; a
        // cart-count task and a cities task running together each route to their own handler.
        class GetDataJSON extends AsyncTask<String, Void, String> {

            private Dialog loadingDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Progress dialog shown for each request; onPostExecute dismisses it whether or
                // not a response came back.
                loadingDialog = ProgressDialog.show(NewAddressActivity.this, "Please wait", "Loading...");
            }



            @Override
            protected String doInBackground(String... params) {

                String con = params[0];
                String user_id = params[1];
                String street = params[2];
                String cityname = params[3];
                String pin = params[4];
                String contact = params[5];
                String cartses = params[6];

                // All seven form fields are sent on every request, with empty strings for the ones
                // it does not use; the contact value travels under the state key.
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("con",con));
                nameValuePairs.add(new BasicNameValuePair("uid",user_id));
                nameValuePairs.add(new BasicNameValuePair("addr",street));
                nameValuePairs.add(new BasicNameValuePair("city",cityname));
                nameValuePairs.add(new BasicNameValuePair("pin",pin));
                nameValuePairs.add(new BasicNameValuePair("state",contact));
                nameValuePairs.add(new BasicNameValuePair("cust_cart_ses",cartses));

                String result = null;

                try{
                    // Builds a client whose https scheme on port 443 uses the standard socket
                    // factory with the browser-compatible host check; the same verifier is also
                    // set as the process-wide default for HttpsURLConnection.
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

                    HttpPost httpPost = new HttpPost("https://www.app-backend.example/dev_area/astro_asso/main_site/scripts/qfinder_main_and.php");
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    // Basic authentication header built from BackendAuth.CREDENTIALS, encoded in
                    // Base64 without line breaks.
                    String base64EncodedCredentials = "Basic " + Base64.encodeToString(BackendAuth.CREDENTIALS.getBytes(), Base64.NO_WRAP);
                    httpPost.setHeader("Authorization", base64EncodedCredentials);

                    InputStream is = httpClient.execute(httpPost).getEntity().getContent();

                    // Reads the whole body as UTF-8 line by line; each line gets a trailing
                    // newline, so the text ends with one even when the server's did not.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"),8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    result=sb.toString();
                    return result;
                }
                catch (ClientProtocolException e)
                {
                    e.printStackTrace();
                }
                catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                }
                // Reached only after an exception, so result is still null here.
                return result;
            }
            @Override
            protected void onPostExecute(String result){
                myJSON=result;
                loadingDialog.dismiss();
                // A null result means the request failed; apart from the dismissed dialog the
                // screen is left unchanged, with no message.
                if (result == null) {
                    return;
                }
                if (con.equalsIgnoreCase("getcities")){
                    showList();
                }
                else if (con.equalsIgnoreCase("set_u_address")){
                    showList2();
                }
                else if(con.equalsIgnoreCase("updateCart_count")){
                    showList8();
                }
            }
        }
        GetDataJSON g = new GetDataJSON();
        g.execute(con,user_id,street,cityname,pin,contact,cstcartses);
    }

    protected void showList(){
        try {
            // Expects an array whose first object holds itm_state, an array of objects with a
            // state name; any other shape is printed as a stack trace and leaves the spinner
            // empty.
            JSONArray jsArr = new JSONArray(myJSON);
            JSONObject jsObj = jsArr.getJSONObject(0);
            JSONArray jsonArray = jsObj.getJSONArray("itm_state");

            String[] spinnerArray = new String[jsonArray.length()];
            // Maps spinner position to a 1-based state id
            spinnerMap = new HashMap<>();
            for(int i=0;i<jsonArray.length();i++){
                JSONObject c = jsonArray.getJSONObject(i);
                String state_name = c.getString("state").trim();

                // Ids are positions plus one, so with three states, positions 0, 1 and 2 map to
                // "1", "2" and "3"; the server's order therefore decides each id.
                spinnerMap.put(i, String.valueOf(i+1));
                spinnerArray[i] = state_name;
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                    getApplicationContext(), android.R.layout.simple_spinner_item, spinnerArray);

               adapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item);

                spinner.setAdapter(adapter);

            // A spinner reports its first selection once an adapter is set, so addrcity and cityid
            // get the first state without a tap.
            spinner.setOnItemSelectedListener(
                    new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                            // Both values come from the spinner's current selection rather than
                            // from the callback arguments.
                            addrcity =   spinner.getSelectedItem().toString();
                            cityid = spinnerMap.get(spinner.getSelectedItemPosition());
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Takes the clicked view, which it ignores. Fields are checked in order: address, the typed
     * state when the switch is on, pin, then contact. The && chain stops at the first empty one,
     * so only that field gets focus and an error.
     */
    public void saveaddress(View V){
        con = "set_u_address";
        mstreet = mUserAddress.getText().toString();
        mpin = mUserPin.getText().toString();
        mstate = mUserState.getText().toString();
        // Reset each time, so text typed earlier is not used once the switch is off.
        mothst=null;

        if (chkFlag) {
            mothst = mOtherState.getText().toString();
            // With the switch on, the typed text replaces any spinner choice in addrcity.
            addrcity=mothst;
        }

        if (validAddress(mstreet) && ((!chkFlag)||(chkFlag && validOthState(mothst))) && validPin(mpin) && validState(mstate)){
            // check if you are connected or not
            ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

            // Without a network the tap does nothing and shows no message.
            if(conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isConnectedOrConnecting()) {
                // addrcity comes from the spinner listener or from the typed field; the cart
                // session argument is empty for this request.
                getData(con,uid,mstreet,addrcity,mpin,mstate,"");
            }
        }
    }

    /**
     * Each valid method treats only a zero-length string as invalid, so whitespace passes; on
     * success it clears any earlier error on its field.
     */
    private boolean validAddress(String mstreet) {
        if(mstreet.length() == 0){
            mUserAddress.requestFocus();
            mUserAddress.setError("Address cannot be empty");
            return false;
        }  else {
            mUserAddress.setError(null);
            return true;
        }
    }

    private boolean validOthState(String mothst) {
        if(mothst.length() == 0){
            mOtherState.requestFocus();
            mOtherState.setError("Other state cannot be empty");
            return false;
        }  else {
            mOtherState.setError(null);
            return true;
        }
    }

    private boolean validPin(String mpin) {
        if(mpin.length() == 0){
            mUserPin.requestFocus();
            mUserPin.setError("Pin cannot be empty");
            return false;
        }  else {
            mUserPin.setError(null);
            return true;
        }
    }

    /**
     * Checks the field with id contact, whose value is sent to the server as state.
     */
    private boolean validState(String mstate) {
        if(mstate.length() == 0){
            mUserState.requestFocus();
            mUserState.setError("Contact No. cannot be empty");
            return false;
        }  else {
            mUserState.setError(null);
            return true;
        }
    }

    protected void showList2(){
        try {

            JSONArray jsArr = new JSONArray(myJSON);

            // Any non-empty array counts as success; an empty one keeps the user here with no
            // message.
            if (jsArr.length()>0) {
                Toast.makeText(getApplicationContext(), "New address added successfully", Toast
                        .LENGTH_SHORT).show();

                Intent intent = new Intent(getApplicationContext(), AddressFindActivity.class);
                intent.putExtra("FEA_ID", feaid);
                intent.putExtra("FEA_NAME", feaname);
                intent.putExtra("FEA_PRICE", feaprice);
                intent.putExtra("FEA_DESC", feadesc);
                intent.putExtra("FROM_PAGE", fromPage);

                // Puja-only extras are forwarded only for that flow, matching what onCreate read.
                if (fromPage.equalsIgnoreCase("puja")) {
                    intent.putExtra("FEA_PPID", feappid);
                    intent.putExtra("FEA_NETPRICE", feanetprice);
                    intent.putExtra("FEA_DUR", fea_dur);
                    intent.putExtra("ADDON_LIST", passList);
                    intent.putExtra("FEA_CITY", cityname);
                    intent.putExtra("FEA_DATE", puja_date);
                    intent.putExtra("PUNDIT_TYPE", pundit_type);

                    intent.putExtra("FEA_UGID",ug_id);
                    intent.putExtra("FEA_UGNAME",puname);
                    intent.putExtra("FEA_UGGOTRO",pugotra);
                    intent.putExtra("FEA_UGPLACE",puplace);
                    intent.putExtra("FEA_UGDOB",pudob);

                }

                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    protected void showList8(){
        Log.d("Count Item",myJSON);
        try {
            // Expects an object with item_count; a missing key or a non-numeric count is printed
            // as a stack trace and leaves the badge as it was.
            JSONObject c = new JSONObject(myJSON);
            item_count = c.getString("item_count").trim();

            // Two-digit counts shrink to 10sp, while one digit gets a leading space at 12sp; e.g.
            // "5" shows as " 5" and "12" stays "12".
            if (Integer.parseInt(item_count)>9) {
                tv.setText(item_count);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            } else {
                tv.setText(" "+item_count);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main,menu);

        final MenuItem item = menu.findItem(R.id.menu_cart);
        // Replaces the cart item's icon with a custom layout; that layout takes the clicks, so the
        // listener forwards them to onOptionsItemSelected.
        MenuItemCompat.setActionView(item, R.layout.feed_update_count);
        RelativeLayout notifCountLayer = (RelativeLayout)
                MenuItemCompat.getActionView(item);
        notifCountLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(item);
            }
        });
        tv = (TextView)notifCountLayer.findViewById(R.id.actionbar_notifcation_textview);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Show the logout item only for a logged-in user
        MenuItem register = menu.findItem(R.id.action_logout);
        // Runs each time the menu is prepared, so the logout item follows the current login state.
        if(session.isLoggedIn()) {
            register.setVisible(true);
        }else {
            register.setVisible(false);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // The default handling finishes this screen, then a fresh AddressFindActivity is started
        // with every extra this screen received; puja-only ones are null outside that flow.
        super.onBackPressed();

        Intent intent = new Intent(this,AddressFindActivity.class);
        intent.putExtra("FROM_PAGE", fromPage);
        intent.putExtra("FEA_ID", feaid);
        intent.putExtra("FEA_PPID", feappid);
        intent.putExtra("FEA_NAME", feaname);
        intent.putExtra("FEA_PRICE", feaprice);
        intent.putExtra("FEA_NETPRICE", feanetprice);
        intent.putExtra("FEA_DUR", fea_dur);
        intent.putExtra("FEA_DESC", feadesc);
        intent.putExtra("ADDON_LIST",passList);
        intent.putExtra("FEA_CITY", cityname);
        intent.putExtra("FEA_DATE", puja_date);
        intent.putExtra("PUNDIT_TYPE", pundit_type);
        intent.putExtra("FEA_UGID",ug_id);
        intent.putExtra("FEA_UGNAME",puname);
        intent.putExtra("FEA_UGGOTRO",pugotra);
        intent.putExtra("FEA_UGPLACE",puplace);
        intent.putExtra("FEA_UGDOB",pudob);

        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        // Cart screens are always opened with a payment id of "0".
        String paymentId = null;
        if (id == R.id.action_live) {
            Intent intent = new Intent(getApplicationContext(),LiveNowListActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
        else if (id == R.id.action_account) {
            // Each protected destination sends a logged-out user to LoginActivity with the screen
            // it wanted and a WORKFOR value; the cart uses cartflow and also passes the payment
            // id.
            if(session.isLoggedIn()) {
                Intent intent = new Intent(getApplicationContext(),AccountActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
            else
            {
                Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
                intent.putExtra("FROM_ACTIVITY", "AccountActivity");
                intent.putExtra("WORKFOR", "simpleflow");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        }

        else if (id == R.id.action_cart) {
            if(session.isLoggedIn()) {
                paymentId="0";

                Intent intent = new Intent(getApplicationContext(), CartActivity.class);
                intent.putExtra("PAYMENT_ID", paymentId);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
            else
            {
                Intent intent = new Intent(getApplicationContext(),LoginActivity.class);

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
            }

            else
            {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.putExtra("FROM_ACTIVITY", "PendingServicesActivity");
                intent.putExtra("WORKFOR", "simpleflow");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        }

        else if (id == R.id.action_gen_noti) {
            Intent intent = new Intent(getApplicationContext(),GeneralNotificationsActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }

        else if (id == R.id.action_logout) {
            // Logout clears the user, city and cart sessions and stays on this screen; it returns
            // early, so the default handling is skipped.
            session.logoutUser();

            citysession.clearCitySession();

            cartsession.clearCartSession();
            return true;
        }
        else if (id == R.id.menu_cart) {
            if(session.isLoggedIn()) {
                paymentId="0";

                Intent intent = new Intent(getApplicationContext(), CartActivity.class);
                intent.putExtra("PAYMENT_ID", paymentId);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
            else
            {
                Intent intent = new Intent(getApplicationContext(),LoginActivity.class);

                intent.putExtra("FROM_ACTIVITY", "CartActivity");
                intent.putExtra("WORKFOR", "cartflow");
                intent.putExtra("PAYMENT_ID", "0");

                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        }

        // Every branch but logout still falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }


}
