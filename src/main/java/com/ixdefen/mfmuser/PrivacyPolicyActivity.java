/*
 * Shows a fixed privacy-policy text rendered from HTML, and fills the action bar's cart badge with
 * an item count fetched from a server. onCreate starts the cart-count request only when a cart
 * session exists. A background task posts that request and stores the raw reply in myJSON, and
 * showList parses it into the badge TextView that onCreateOptionsMenu takes from the cart item's
 * custom action view. The session managers built in onCreate are shared by the menu handlers,
 * which decide whether the logout item is shown and whether a tap opens the target screen or the
 * login screen.
 */
package com.ixdefen.mfmuser;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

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

/**
 * Screen that shows the privacy policy, with the app's common options menu and a cart badge in the
 * action bar.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {
    /**
     * Id of the logged-in user, read from the session in onCreate; it stays empty when nobody is
     * logged in.
     */
    public String uid;
    /**
     * Cart count as text, starting at "0". showList overwrites it with the trimmed server value
     * before checking that the value is a number.
     */
    String item_count = "0";
    /**
     * Raw response body from the cart-count request, written in onPostExecute and read by
     * showList; it is null when the request failed.
     */
    String myJSON;
    /**
     * Cart session, read in onCreate to get the cart key and cleared on logout.
     */
    CartSessionManager cartsession;
    CitySessionManager citysession;
    /**
     * Login session, used in onCreate and by both menu callbacks to choose between the target
     * screen and the login screen.
     */
    SessionManager session;
    WalletSessionManager walamtsession;
    String con;
    /**
     * Badge text inside the cart item's action view. It is assigned in onCreateOptionsMenu and
     * written by showList.
     */
    TextView tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        // Reset before the session check, so uid is the empty string unless a logged-in user's id
        // is found below.
        uid = "";
        cartsession = new CartSessionManager(getApplicationContext());
        // The count request is only sent when a cart session exists, so without one the badge
        // keeps whatever the layout shows.
        if (cartsession.isCartSession()) {
            HashMap<String, String> cart = cartsession.getCartSessionDetails();
            String cstcartses = cart.get("cartSes");
            // Sends "updateCart_count" as the request's "con" value, together with the stored cart
            // key, to the background task below.
            getData("updateCart_count", cstcartses);
        }
        citysession = new CitySessionManager(getApplicationContext());
        session = new SessionManager(getApplicationContext());
        // Only a logged-in session supplies a "userId" entry. Otherwise uid keeps the empty string
        // set above.
        if (session.isLoggedIn()) {
            HashMap<String, String> user = session.getUserDetails();
            uid = user.get("userId");
        }

        TextView txtpol = (TextView) findViewById(R.id.txtpol);
        // Policy body as HTML markup: paragraphs, h2 headings, ul/li lists and one anchor. It is
        // built in code and handed to Html.fromHtml below, not loaded from a resource.
        String desc = "<p>\n" +
                "ACME SOFTWARE LTD (“Company”, “We”, “Us”, “ACME”) owns / manages the website www.acme-apps.example and acme applications on various mobile platforms like Android, iOS, etc (“acme applications”).\n" +
                "ACME/we respect the privacy of it’s users and is committed to protect it in all respects. The information about the user as collected by Company is the information supplied by users and the information automatically tracked while the user uses any of the acme applications (Information).\n" +
                "Company respects privacy of our users and take the information provided by you very seriously. This privacy policy outlines our commitment to your privacy. Please read our privacy policy to understand how we use the information you provide us.\n" +
                "By using acme applications or its services, you consent to the collection, storage, and use of the personal information you provide (including any changes thereto as provided by you) for any of the services that we offer.\n" +
                "            </p>\n" +
                "            \n" +
                "            \n" +
                "            <h2>Data for Registration</h2>\n" +
                "            <p>\n" +
                "To use acme applications, users need to register themselves and provide information that may include, but not limited to, their:\n" +
                "            </p>\n" +
                "            <ul>\n" +
                "                <li>Name</li>\n" +
                "                <li>Email address</li>\n" +
                "                <li>Contact number</li>\n" +
                "                <li>Consent for subscribing to and receiving sms, push and email notifications.</li>\n" +
                "            </ul>\n" +
                "            \n" +
                "            <p>\n" +
                "    Once users provide us with these details, it’s deemed that they have opted-in for all our promotional activities through sms messages, \n" +
                "push messages / notifications and emails. Users may share information / activities / promotional content from within the acme applications \n" +
                "with their contacts on other platforms and social networks wilfully. We do not collect / store any account credentials / password related \n" +
                "information from any of these platforms and social networks where Users might share information / activities / promotional content.             \n" +
                "            </p>\n" +
                "            \n" +
                "            <h2>Cookies, IP Address and Log Files</h2>\n" +
                "            <p>\n" +
                "When visitors visit our website, we may collect information of their actions. \n" +
                "We may track the IP address of our visitors to collect information on their demography and understand \n" +
                "their surfing pattern on our site. In order to enhance responsiveness of our users, we may use “cookies”. \n" +
                "Unless users voluntarily identify themselves, we have no way of identifying them. The only personal information \n" +
                "a cookie contains is the data supplied by users. Please note that cookie can’t read data off the hard drive of users.\n" +
                "            </p>\n" +
                "            \n" +
                "            <h2>Google Analytics, Remarketing and other Google Features</h2>\n" +
                "            <p>\n" +
                "Acme applications use Remarketing with Google Analytics to advertise online. Third-party vendors, including Google, \n" +
                "may show ads by ACME on sites across the Internet. ACME and third-party vendors, including Google, use first-party cookies \n" +
                "(such as the Google Analytics cookie) and third-party cookies (such as the Double-click cookie) together to inform, \n" +
                "optimize, and serve ads based on your past visits to acme applications. Users may opt out of Google's use of cookies by \n" +
                "visiting the Google advertising opt-out page. ACME may update this privacy policy from time to time. \n" +
                "You must check this page regularly to know about any changes in the privacy policy.\n" +
                "            </p>\n" +
                "            \n" +
                "            \n" +
                "            <h2>Data Handling</h2>\n" +
                "            <p>\n" +
                "Your personal data will never be passed to a third party without your permission. While giving your personal data, you are \n" +
                "giving us consent to collect and use it as per the privacy policy. \n" +
                "We may contact you via email or sms to let you know about our services.\n" +
                "<br><br>The company uses your personal data to:\n" +
                "            </p> \n" +
                "            \n" +
                "            <ul>\n" +
                "                <li>Administer the site</li>\n" +
                "                <li>Improve user experience</li>\n" +
                "                <li>Let you know about products / services that you might be interested in</li>\n" +
                "                <li>Inform you about changes in the website and its services</li>\n" +
                "                <li>Monitor the usage of the site</li>\n" +
                "                <li>Carry out research about the members to provide them products / services customized for them</li>\n" +
                "                <li>Understand member needs</li>\n" +
                "            </ul> \n" +
                "            \n" +
                "            <p>\n" +
                "We do not share your personal data to any third party without obtaining your prior consent unless:\n" +
                "            </p> \n" +
                "            \n" +
                "            <ul>\n" +
                "                <li>Such sharing is requested or required by law or by any court or government agency or authority to disclose. \n" +
                "                    These disclosures are made in good faith for complying with the applicable laws and regulations.\n" +
                "                </li>\n" +
                "                <li>Such sharing is required / necessary in consequence to performance of a service request / purchase order by the user.</li>\n" +
                "            </ul>\n" +
                "            \n" +
                "            \n" +
                "            <h2>Security</h2>\n" +
                "            <p>\n" +
                "We will take all appropriate technical and administrative measures to protect against unauthorized access to or unauthorized alteration, \n" +
                "disclosure or destruction of data. These include internal reviews of our data collection, \n" +
                "storage and processing practices and security measures, including appropriate encryption and physical \n" +
                "security measures to guard against unauthorized access to systems where we store personal data. \n" +
                "We will take all measures to prevent misuse, loss or alteration of your personal information.\n" +
                "            </p>  \n" +
                "            \n" +
                "            <p>\n" +
                "All information gathered by us is stored on highly secured servers, whose access is password protected and strictly limited. \n" +
                "However, as effective as our security measures are, we cannot guarantee the security of our database, nor can we guarantee that \n" +
                "information you supply will not be intercepted while being transmitted to us over the Internet. \n" +
                "And, of course, any information you include in a posting to the discussion areas is available to anyone with Internet access.\n" +
                "            </p>\n" +
                "            \n" +
                "            <p>\n" +
                "However, the internet is an ever-evolving medium. We may change our privacy policy from time to time to incorporate necessary future changes. \n" +
                "We request users to keep visiting our Privacy Policy page on a regular basis to know about our latest policy. \n" +
                "Continued use of any or all acme applications implies your continued acceptance of the Terms and Conditions and Privacy Policy.\n" +
                "            </p> \n" +
                "            \n" +
                "            <h2>Contact Us</h2>\n" +
                "            <p>\n" +
                "                Users having any question regarding this privacy policy may contact us at <br>\n" +
                "                <a style=\"text-decoration: none; color:#fdf2b5;\" href=\"#\">privacy@acme-apps.example</a>. \n" +
                "            </p>";
        // From API level 24 the overload that takes flags is used; older levels only have the
        // three-argument form. Both pass the same tag handler, which Html.fromHtml calls for tags
        // it does not handle itself, such as the ul/li lists in the text above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txtpol.setText(Html.fromHtml(desc, Html.FROM_HTML_MODE_LEGACY, null, new UlTagHandler()));
        } else {
            txtpol.setText(Html.fromHtml(desc, null, new UlTagHandler()));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates the shared main menu, which contains the cart, account, cart, purchase,
        // notification, live and logout items handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.main, menu);

        final MenuItem item = menu.findItem(R.id.menu_cart);
        // Gives the cart item a custom layout so it can show a count badge. The inflated root is
        // expected to be a RelativeLayout, because of the cast on the next line.
        MenuItemCompat.setActionView(item, R.layout.feed_update_count);
        RelativeLayout notifCountLayer = (RelativeLayout) MenuItemCompat.getActionView(item);
        // A custom action view takes clicks itself, so the item's normal menu callback would not
        // fire. This listener forwards the tap to onOptionsItemSelected with the same item, which
        // routes it through the menu_cart branch.
        notifCountLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(item);
            }
        });
        // Stores the badge view so that showList can update it once the cart-count reply arrives.
        tv = (TextView) notifCountLayer.findViewById(R.id.actionbar_notifcation_textview);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        MenuItem register;
        // The logout item is shown only while a user is logged in. This runs each time the menu is
        // prepared, so the item follows the current login state.
        register = menu.findItem(R.id.action_logout);
        if (session.isLoggedIn()) {
            register.setVisible(true);
        } else {
            register.setVisible(false);
        }

        return true;
    }

    // Requests the cart item count from the server and shows it in the action bar
    private void getData(String con, String cstcartses) {
        // Local AsyncTask: it shows a blocking progress dialog, POSTs the two form values on a
        // worker thread, then hands the body to showList on the UI thread.
        class GetDataJSON extends AsyncTask<String, Void, String> {
            private Dialog loadingDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The modal dialog is shown on the UI thread before the request starts. It is
                // dismissed in onPostExecute whether or not the request succeeded.
                loadingDialog = ProgressDialog.show(PrivacyPolicyActivity.this, "Please wait", "Loading...");
            }

            @Override
            protected String doInBackground(String... params) {

                // params are positional: index 0 is the "con" command and index 1 is the cart key,
                // matching the order in the execute call below.
                String con = params[0];
                String cartses = params[1];
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // Sent as a URL-encoded form body with two fields, "con" and "cust_cart_ses".
                nameValuePairs.add(new BasicNameValuePair("con", con));
                nameValuePairs.add(new BasicNameValuePair("cust_cart_ses", cartses));
                String result = null;
                InputStream is = null;
                StringBuilder sb = null;
                try {
                    X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
                    DefaultHttpClient client = new DefaultHttpClient();
                    SchemeRegistry registry = new SchemeRegistry();
                    SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
                    socketFactory.setHostnameVerifier(hostnameVerifier);
                    // Only the https scheme on port 443 is registered, so this client can only
                    // reach https URLs. SingleClientConnManager then serves one connection at a
                    // time through this registry.
                    registry.register(new Scheme("https", socketFactory, 443));
                    SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
                    DefaultHttpClient httpclient = new DefaultHttpClient(mgr, client.getParams());

                    HttpPost httppost = new HttpPost("https://www.acme-apps.example/dev_area/astro_asso/main_site/scripts/qfinder_main_and.php");
                    // UrlEncodedFormEntity can throw UnsupportedEncodingException. That case, like
                    // the other failures, ends in the catch blocks below.
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    // The credentials string is Base64-encoded with NO_WRAP, so no line break ends
                    // up inside the header value, then sent as HTTP Basic authorization.
                    String b64 = Base64.encodeToString(BackendAuth.CREDENTIALS.getBytes(), Base64.NO_WRAP);
                    httppost.setHeader("Authorization", "Basic " + b64);

                    HttpResponse response = httpclient.execute(httppost);
                    HttpEntity entity = response.getEntity();

                    is = entity.getContent();
                    // Decodes the body as UTF-8. The reader's buffer is 8 characters, so long
                    // replies are read in many small refills.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                    sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        // readLine strips line endings, so a newline is added back after every
                        // line. A one-line JSON reply therefore ends with "\n", which JSONObject
                        // accepts.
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
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                // Stores the reply in the activity field before showList runs, because showList
                // reads myJSON rather than a parameter.
                myJSON = result;
                loadingDialog.dismiss();
                showList();

            }
        }
        // Starts the task on the executor AsyncTask uses by default. The arguments fill params[0]
        // and params[1] in doInBackground.
        GetDataJSON g = new GetDataJSON();
        g.execute(con, cstcartses);
    }

    protected void showList() {

        // Null means the request failed or produced no body, and the badge is left as it is.
        if (myJSON == null) {
            return;
        }

        Log.d("Count Item", myJSON);

        try {
            JSONObject jsonObj = new JSONObject(myJSON);
            // The reply must be a JSON object with an "item_count" string. If the key is missing,
            // JSONException is thrown and the count is not updated.
            item_count = jsonObj.getString("item_count").trim();
            // Two-digit counts get a smaller font so they fit in the badge. For "12", 12 > 9 and
            // the text is "12" at 10sp; for "3" the else branch shows " 3" at 12sp.
            if (Integer.parseInt(item_count) > 9) {

                tv.setText(item_count);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            } else {

                // The leading space widens single digits in the badge.
                tv.setText(" " + item_count);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        // Keeps the default back behavior, finishing this activity.
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each branch compares against one menu id. Two ids, action_cart and menu_cart, lead to
        // the same cart handling.
        int id = item.getItemId();
        if (id == R.id.action_live) {
            Intent in = new Intent(getApplicationContext(), LiveNowListActivity.class);
            startActivity(in);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        } else if (id == R.id.action_account) {
            // Logged-in users open the account screen. Others are sent to login, with extras
            // naming the screen they were heading for and which flow the login screen should
            // follow.
            if (session.isLoggedIn()) {
                Intent in = new Intent(getApplicationContext(), AccountActivity.class);
                startActivity(in);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            } else {
                Intent in = new Intent(getApplicationContext(), LoginActivity.class);
                // The login screen receives FROM_ACTIVITY and WORKFOR; the values used here are
                // "AccountActivity" and "simpleflow".
                in.putExtra("FROM_ACTIVITY", "AccountActivity");
                in.putExtra("WORKFOR", "simpleflow");
                startActivity(in);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        } else if (id == R.id.action_cart) {
            if (session.isLoggedIn()) {
                // The cart is opened with PAYMENT_ID set to "0". The login path below passes the
                // same value along with the "cartflow" marker.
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
            // Logout clears the login, city and cart sessions in that order and stays on this
            // screen. The logout item is hidden the next time onPrepareOptionsMenu runs.
            session.logoutUser();
            citysession.clearCitySession();
            cartsession.clearCartSession();
            // Returning here reports the logout as handled and skips the call to super at the end.
            return true;
        } else if (id == R.id.menu_cart) {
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
        // Every branch except logout ends here, so the superclass still gets each item after this
        // activity has started its screen.
        return super.onOptionsItemSelected(item);
    }
}
