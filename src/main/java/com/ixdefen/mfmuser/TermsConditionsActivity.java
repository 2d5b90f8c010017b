/*
 * Shows a fixed terms-and-conditions text as formatted HTML and keeps a cart-count badge in the
 * action bar up to date. onCreate renders the text and, if a cart session exists, starts a
 * background POST that asks the server for the cart's item count. The JSON reply goes through
 * myJSON to showList, which writes the number into the badge TextView that onCreateOptionsMenu
 * stored in tv. Both the badge and the other menu entries lead to onOptionsItemSelected. Each
 * entry either opens another screen, sends a logged-out user to LoginActivity with extras naming
 * where to go next, or clears the stored sessions.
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

/**
 * Screen activity whose state lives in the session helpers and in the fields below. The fields
 * link the network callback, the menu callbacks and the badge update.
 */
public class TermsConditionsActivity extends AppCompatActivity {

    /**
     * Login session; read in onCreate for the user id, in onPrepareOptionsMenu to show or hide
     * logout, and in onOptionsItemSelected to choose between a target screen and the login screen.
     */
    SessionManager session;
    /**
     * User id from the login session, or the empty string when nobody is logged in, because
     * onCreate sets "" before it checks the session.
     */
    public String uid;
    /**
     * Badge TextView inside the cart item's custom action view. It is assigned only in
     * onCreateOptionsMenu, and showList writes the count into it.
     */
    TextView tv;
    /**
     * City session; onOptionsItemSelected clears it on logout.
     */
    CitySessionManager citysession;
    /**
     * Cart session; onCreate uses it to decide whether to fetch the count and which cart key to
     * send, and logout clears it.
     */
    CartSessionManager cartsession;
    WalletSessionManager walamtsession;
    /**
     * Last item count read from the server, kept as the raw trimmed string. It starts at "0" and
     * is replaced in showList even when that string later fails to parse as an integer.
     */
    String item_count = "0";
    /**
     * The parameter of getData named con hides this field, so the request value passed there never
     * comes from here.
     */
    String con;
    /**
     * Raw response body from the count request. onPostExecute sets it on the UI thread, and
     * showList reads it right after; it is null when the request threw an I/O or protocol error.
     */
    String myJSON;
    /**
     * Builds the screen: starts the cart-count request when a cart session exists, reads the user
     * id, then renders the HTML terms into the txtpol view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run before setContentView and any other activity setup, or the
        // framework throws when the activity is created.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_conditions);
        // Reset to "" first so uid is never null, even when the login check below is false.
        uid = "";
        // The cart session is created and checked before the login session. A stored cart key
        // alone is enough to request a count, whether or not a user is logged in.
        cartsession = new CartSessionManager(getApplicationContext());
        if (cartsession.isCartSession()) {
            // The cart key is read from the map returned by the session helper under "cartSes". If
            // that key is absent the value is null and is still sent as the form field.
            HashMap<String, String> cartses = cartsession.getCartSessionDetails();
            final String cstcartses = cartses.get("cartSes");
            // Runs asynchronously: this only queues the request and shows a progress dialog; the
            // badge is updated later, from onPostExecute through showList.
            getData("updateCart_count", cstcartses);
        }
        // Created after the cart request is started, but before any menu action can use it. Logout
        // in onOptionsItemSelected is the only place here that reads it.
        citysession = new CitySessionManager(getApplicationContext());
        // Must be set before the options menu is prepared, because onPrepareOptionsMenu and
        // onOptionsItemSelected call session.isLoggedIn() without a null check.
        session = new SessionManager(getApplicationContext());
        if (session.isLoggedIn()) {
            HashMap<String, String> user = session.getUserDetails();
            // The id comes from the map returned by getUserDetails under "userId"; it may be null
            // if the session holds no such entry.
            uid = user.get("userId");
        }

        // Target view for the rendered terms. The string below is only shown after Html.fromHtml
        // turns it into styled text.
        TextView txtpol = (TextView) findViewById(R.id.txtpol);
        // HTML markup and entities such as &amp; and &nbsp; are turned into text only by
        // Html.fromHtml below. Setting this string directly would show the tags literally.
        String desc = "<p>In order to use<strong> appportal.example website</strong> or <strong>appportal.example applications (mobile apps)</strong>, " +
                "hereinafter referred to as <strong>‘MFM applications’</strong> both individually and cumulatively you must register as a member " +
                "(“Member / User”) and agree to be bound by these Terms of Use (“Agreement”) and follow the instructions in the Registration process.</p>\n" +
                "\n" +
                "                        <p>The Terms and Conditions (T&amp;C) contained herein along with the Privacy Policy and Terms of Use, form a legally binding agreement regulating " +
                "our relationship with regard to the use of MFM applications by you and any services offered by EXAMPLE SERVICES PRIVATE LIMITED " +
                "(“Company”, “We”, “Us”, “MFM”) including but not limited to delivery of content via the Site, any mobile or internet connected device or otherwise.</p>\n" +
                "\n" +
                "                        <p>By accessing the MFM applications or Service and/or by clicking “I agree”, you agree to be bound by these Terms. " +
                "You hereby represent and warrant to the Company that you are at least eighteen (18) years of age or above and are capable of entering, performing " +
                "and adhering to these Terms and that you agree to be bound by the following terms and conditions. You agree to register prior to uploading any content " +
                "and / or comment and any other use of services of MFM applications and provide your details including but not limited to complete name, email address and contact number.</p>\n" +
                "\n" +
                "                        <p>Please read this Agreement carefully. You are advised to regularly check for any changes, revision or updates to the terms and conditions from time to time. " +
                "Company may add to or change or update these Terms of Use, from time to time entirely at its own discretion. " +
                "You are responsible for checking these Terms of Use periodically to remain in compliance with these terms. " +
                "Your use of MFM applications and any amendment to the Terms of Use shall constitute your acceptance of these terms and you also agree to be bound by any such changes/revisions/amendments.</p>\n" +
                "\n" +
                "                        <p>You accept the Site Terms of Use, Privacy Policy and other Site policies by clicking the “login/register” button when registering and logging into the Site; " +
                "accessing or using Site, Services, applications, and tools provided herein; or as otherwise indicated on a specific site, service, application, or tool from time to time.</p>\n" +
                "\n" +
                "                        <p>If you disagree with these terms and conditions or any part of these terms and conditions, you must not use any or all MFM applications.</p>\n" +
                "\n" +
                "                        <p>The services available and / or provided within the MFM applications are available to individuals who can perform legally binding contracts under the laws applicable. " +
                "We don’t permit use of our services or information to users of any country prohibited by law, regulation, or administrative act. If users don’t qualify, they should not use our services.</p>\n" +
                "\n" +
                "                        <p>Any clause of terms and conditions if deemed invalid, void or for any reason unenforceable, shall be deemed severable and shall not affect the validity " +
                "and enforceability of the remaining clauses of the terms and conditions.</p>\n" +
                "\n" +
                "                        <p><strong>Definition of various terms</strong></p>\n" +
                "\n" +
                "                        <p>“Agreement” means the Terms and Conditions (T&amp;C) contained herein along with the Privacy Policy and Terms of Use including other T&amp;C under&nbsp; EXAMPLE SERVICES PRIVATE LIMITED.</p>\n" +
                "\n" +
                "                        <p>“Customer” / “Buyer” shall mean the person or any legal entity who accepts the offer for sale/services on MFM applications by placing an order for and or purchases any Products/Services offered for sale or take our services.</p>\n" +
                "\n" +
                "                        <p>“User/You” means and includes you and/or any person or an entity including Vendor/Seller/Service Provider using or accessing the services provided on MFM applications and any person who accesses or avails MFM applications.</p>\n" +
                "\n" +
                "                        <p><strong>The agreement between you and Company is subject to the following terms and conditions: </strong></p>\n" +
                "\n" +
                "                        <ol style=\"font-size: 12px;\">\n" +
                "                                <li>The User certifies that he/she is at least 18 (eighteen) years of age.</li>\n" +
                "                                <li>These terms and conditions supersede all previous representations, understandings, or agreements and shall prevail notwithstanding any variance with any other terms " +
                "of any order submitted or request for Services or your login through other group or related ID.</li>\n" +
                "                                <li>Company is neither responsible for any non-performance or breach of any contract entered into between Users nor make any representation or Warranty as to the " +
                "attributes (such as quality, worth, marketability, etc.) of the products or Services proposed to be sold or offered to be sold by the seller/service " +
                "provider or purchased by the buyer, on MFM applications.</li>\n" +
                "                                <li>The User agrees to use the Services provided by Company, its affiliates, consultants and contracted companies, for lawful purposes only.</li>\n" +
                "                                <li>The User agrees to provide authentic and true information. Company reserves the right to confirm and validate the information and other details provided by the User at " +
                "any point of time. If upon confirmation such User details are found to be false, not to be true (wholly or partly), it is our sole discretion to reject the registration" +
                " and prohibit the User from using the Services available on MFM applications without prior intimation.</li>\n" +
                "                                <li>Company is not responsible for any damage suffered by users from use of the services on MFM applications. This disclaimer of liability also applies to any damages " +
                "or injury caused by any failure of performance, error, omission, interruption, deletion, defect, delay in operation or transmission, computer virus, communication " +
                "line failure, theft or destruction or unauthorized access to, alteration of, or use of record, whether for breach of contract, tortuous behavior, negligence, or under any other cause of action.</li>\n" +
                "                                <li>Company reserves the right to send transactional emails and SMS’s related to any order placed or request for services by a user and the user agrees that" +
                " the same will not be tantamount to spam. By submitting your mobile number, you agree to receive calls/SMS’s from the Company or its authorized representative, " +
                "irrespective of your registration on Do Not Disturb (DND) with your telecom service provider.</li>\n" +
                "                        </ol>\n" +
                "\n" +
                "                        <p>&nbsp;</p>\n" +
                "\n" +
                "                        <p><strong>Disclaimer of Warranties/Limitation of Liability</strong></p>\n" +
                "\n" +
                "                        <p>USER ACKNOWLEDGES THAT THROUGH MFM APPLICATIONS, <strong>EXAMPLE SERVICES PRIVATE LIMITED</strong> MERELY ACTS AS A FACILITATOR, IN ORDER TO " +
                "FACILITATE HIGHEST QUALITY SERVICES TO THE USERS. <strong>EXAMPLE SERVICES PRIVATE LIMITED</strong> DOES NOT WARRANT THAT THE FUNCTIONS CONTAINED IN MFM APPLICATIONS " +
                "WILL BE UNINTERRUPTED OR ERROR FREE, THAT DEFECTS WILL BE CORRECTED, OR THAT MFM APPLICATIONS OR THE SERVERS THAT MAKE IT AVAILABLE ARE FREE OF VIRUSES OR OTHER HARMFUL " +
                "COMPONENTS, BUT SHALL ENDEAVOUR TO ENSURE USER FULLEST SATISFACTION.</p>\n" +
                "\n" +
                "                        <p><strong>EXAMPLE SERVICES PRIVATE LIMITED</strong> IS NOT LIABLE FOR ANY CLAIMS AGAINST LACK OR DEFICIENCY OF SERVICES; NON-FULFILLMENT OR " +
                "UNSATISFACTORY FULFILLMENT OF PRODUCTS AND SERVICES PURCHASED BY USER FROM THE MFM APPLICATOINS. THUS, <strong>EXAMPLE SERVICES PRIVATE LIMITED</strong> SHALL NOT " +
                "HAVE ANY LIABILITY WHATSOEVER FOR ANY ASPECT OF THE ARRANGEMENTS BETWEEN THE USERS OF THE MFM APPLICATIONS AS REGARDS THE STANDARDS OF PRODUCTS AND SERVICES. " +
                "IN NO EVENT SHALL <strong>EXAMPLE SERVICES PRIVATE LIMITED</strong>&nbsp; BE LIABLE FOR ANY DIRECT, INDIRECT, PUNITIVE, INCIDENTAL, SPECIAL, CONSEQUENTIAL DAMAGES OR ANY OTHER " +
                "DAMAGES RESULTING FROM: (A) THE USE OR THE INABILITY TO USE ITS SERVICES; (B) THE COST OF PROCUREMENT OF SERVICES; (C) UNAUTHORIZED ACCESS TO OR ALTERATION OF THE USER’S " +
                "TRANSMISSIONS OR DATA; (D) ANY OTHER MATTER RELATING TO THE SERVICES; INCLUDING, WITHOUT LIMITATION, DAMAGES FOR LOSS OF USE, DATA OR PROFITS, ARISING OUT OF OR IN ANY WAY " +
                "CONNECTED WITH THE USE OR PERFORMANCE OF THE WEBSITE.</p>\n" +
                "\n" +
                "                        <p><strong>EXAMPLE SERVICES PRIVATE LIMITED</strong>&nbsp; SHALL NOT BE HELD RESPONSIBLE FOR NON-AVAILABILITY OF MFM APPLICATIONS DURING PERIODIC MAINTENANCE OPERATIONS " +
                "OR ANY UNPLANNED SUSPENSION OF ACCESS TO THE WEBSITE THAT MAY OCCUR DUE TO TECHNICAL REASONS OR FOR ANY REASON BEYOND <strong>EXAMPLE SERVICES PRIVATE LIMITED</strong>’S CONTROL. " +
                "THE USER UNDERSTANDS AND AGREES THAT ANY MATERIAL AND/OR DATA DOWNLOADED OR OTHERWISE OBTAINED THROUGH MFM APPLICATIONS IS DONE ENTIRELY AT THEIR OWN DISCRETION AND RISK " +
                "AND THEY WILL BE SOLELY RESPONSIBLE FOR ANY DAMAGE TO THEIR COMPUTER SYSTEMS OR LOSS OF DATA THAT RESULTS FROM THE DOWNLOAD OF SUCH MATERIAL AND/OR DATA.</p>\n" +
                "\n" +
                "                        <p>THE CLAUSE SHALL SURVIVE THE TERMINATION OR EXPIRY OF THIS AGREEMENT.</p>\n" +
                "\n" +
                "                        <p><strong>User Registration</strong></p>\n" +
                "\n" +
                "                        <p>When users register with us, it is deemed that they have given their approval to receive messages and information from us through SMS, push notifications and emails.</p>\n" +
                "\n" +
                "                        <p>The User also agrees to:</p>\n" +
                "\n" +
                "                        <ol style=\"font-size: 12px;\">\n" +
                "                                <li>Provide correct, accurate and complete information about himself and his beneficiaries as prompted by the registration form (“Registration Data”) on MFM applications; and</li>\n" +
                "                                <li>Maintain and promptly update the Registration Data to keep it true, accurate, current and complete. If the User provides any information that is untrue, inaccurate, not current or incomplete or Company has reasonable grounds to suspect that such information is untrue, inaccurate, not current or incomplete, Company shall have a right to suspend or terminate User’s registration and refuse any and all current or future use of MFM application and its services.</li>\n" +
                "                                <li>Grant Company the right to disclose to third parties Registration Data to the extent necessary for the purpose of carrying out the Services.</li>\n" +
                "                        </ol>\n" +
                "\n" +
                "                        <p>Visit our Privacy Policy page to know more about user registration.</p>\n" +
                "\n" +
                "                        <p><strong>Karma Points and Astro Points</strong></p>\n" +
                "\n" +
                "                        <p>The Karma Points (KP) are awarded / given to Users for various activities on MFM applications completely on the discretion of the Company. The Karma Points can be used for purchase of products and services on the MFM applications by conversion to Astro Points (AP) subject to the following terms &amp; conditions:</p>\n" +
                "\n" +
                "                        <ol style=\"font-size: 12px;\">\n" +
                "                                <li>These KARMA points or Astro Points are valid only on MFM applications.</li>\n" +
                "                                <li>The points allocated are personal to the registered user of MFM applications and can’t be transferred to any other person or account. Neither they can be sold or traded in any manner.</li>\n" +
                "                                <li>We don’t accept the liability of KARMA points or Astro Points sabotaged due to actions of the account owner.</li>\n" +
                "                                <li>We reserve the right at any time without notice to end the system of KARMA points or Astro Points.</li>\n" +
                "                                <li>We have the right to take any action we believe is appropriate if we have reasons to believe that a user is abusing the KARMA points or Astro Points including withholding of points previously credited in the respective account.</li>\n" +
                "                                <li>We have the right to modify the terms and conditions of the KARMA points or Astro Points in any way we deem fit without giving any prior notice.</li>\n" +
                "                                <li>The conversion ratio of Karma Points to Astro Points and changes thereof to the same is solely at the discretion of the company.</li>\n" +
                "                        </ol>\n" +
                "\n" +
                "                        <p>&nbsp;</p>\n" +
                "\n" +
                "                        <p><strong>Products / Services Purchase</strong></p>\n" +
                "\n" +
                "                        <p>When you purchase a product / service (“item”) from the MFM applications, you agree to be bound by the " +
                "conditions of sale and disclaimers included in the item's description. However, Company and / or Our Vendor / Seller do not warrant that the description " +
                "or prices given with any item on the MFM applications is error-free, accurate, complete or reliable nor does the Company and / or our Vendor / Seller " +
                "warrant that the products / services provided consequent to any purchase would be error-free, accurate, complete or reliable. Our Vendor / Seller who" +
                " are experts in the respective fields of Astrology and / or Puja provide the services on a best effort basis.</p>\n" +
                "\n" +
                "                        <p><strong>Astrology Services –</strong> Our Vendor / Seller experts in Astrology are committed to providing you with their accurate " +
                "analysis / predictions based on your horoscope / kundali as generated from the basic information provided by you like date of birth, time of birth and " +
                "place of birth. Any inaccuracy in providing the basic information may affect the accuracy of your horoscope / kundali / charts drawn out from the " +
                "information and subsequently affect the accuracy of the analysis / predictions. Company and / or our Vendor / Seller shall not be responsible for any " +
                "inaccuracy, error or incompleteness of the horoscope / kundali / charts / analysis / predictions provided due to any reason whatsoever.</p>\n" +
                "\n" +
                "                        <p>The analysis / predictions provided can help you make better decisions for yourself or for the person you have requested the product / service. " +
                "But ultimately you are in charge of your future and destiny.</p>\n" +
                "\n" +
                "                        <p><strong>Puja Services – </strong>Our Puja Services are designed to make it easier for our users to get access to quality Pundits who can perform " +
                "various pujas as per our vedic traditions. Our Vendor / Seller experts in Puja (Pundits) are highly experienced in performing various pujas as per our " +
                "vedic traditions and beliefs and they make their best efforts to perform your requested puja to the best of their abilities and knowledge.</p>\n" +
                "\n" +
                "                        <p><strong>Product / Service Prices</strong> <strong>- </strong>The product / service charges displayed on the product / service pages does not " +
                "include applicable service fee for payment, facilitation fee and shipping charges that would be levied/charged extra as applicable. " +
                "All prices/charges are inclusive of applicable taxes (if any).</p>\n" +
                "\n" +
                "                        <p>All prices and availability of products / services are subject to change without prior notice at the sole discretion of Company.</p>\n" +
                "\n" +
                "                        <p><strong>Payment – </strong>We offer an online payment gateway to facilitate purchase of products / services on the MFM " +
                "applications using credit card, debit card or netbanking or other modes of payment available on the payment gateway, subject to your " +
                "complete acceptance and agreement to the terms and conditions of the payment gateway service provider as well as the terms and " +
                "conditions of the MFM applications. You understand, undertake and agree that the credit / debit card or net banking details used by " +
                "you to make the payments for the purchase of products / services on the MFM applications is&nbsp; lawfully owned by you and correct, " +
                "current, complete and accurate. The credit / debit or net banking details provided are not used by the Company or Our Vender / Seller in " +
                "any manner whatsoever except for the purpose of completing the purchases made by you on the MFM applications. The Company or Our Vender /" +
                " Seller will not be responsible in any manner whatsoever for any financial loss or inconvenience caused from the misuse of your ID/Password or Credit/Debit/Netbanking Details.</p>\n" +
                "\n" +
                "                        <p><strong>Refunds &amp; Cancellation</strong></p>\n" +
                "\n" +
                "                        <p>Cancellation of a product / service purchased is not allowed unless specifically mentioned in the " +
                "product / service description. Any refund is subject to the terms and conditions of MFM applications and the refund policy contained herein below:</p>\n" +
                "\n" +
                "                        <ol style=\"font-size: 12px;\">\n" +
                "                                <li>If a product / service is cancelled for any reason whatsoever by the Company, a full refund of the paid amount shall be initiated. There shall be no claims for any amount exceeding the exact amount paid for the product / service excluding any transaction charges.</li>\n" +
                "                                <li>In the event a product or Services is listed at an incorrect price or with incorrect information due to typographical " +
                "error or error in pricing or product information received from our Vendors or suppliers or service provider, Company shall " +
                "have the right to refuse or cancel any orders placed for product / service listed at the incorrect price. Company shall have the " +
                "right to refuse or cancel any such orders whether or not the order has been confirmed and your credit/debit card charged." +
                " If your credit/debit card has already been charged for the purchase and your order is cancelled, Company shall issue a credit" +
                " to your credit/debit card account upto the amount of the charge.</li>\n" +
                "                                <li>Any request for cancellations of orders once duly placed on the MFM applications, shall not be entertained.</li>\n" +
                "                                <li>No Refunds can be issued on the order of any astrology reports under any circumstances as the same are processed immediately upon receipt. Customers are requested to place their orders only after full consideration of this fact.</li>\n" +
                "                                <li>We try to adhere to the timelines displayed on the MFM applications. However, some delays are possible as the astrology reports are individual and manually generated by our astrologers. Delays will not be considered as a reason for refunds.</li>\n" +
                "                                <li>The products and services offered by the Company through MFM applications are offered here as a service and not " +
                "meant to replace any philosophical, emotional or medical treatment. We hold no responsibility or liability about the reality" +
                " or reliability of the astrology or puja services and / or their astrological / religious effects. On purchase, the customer " +
                "assumes full responsibility and there would be no refunds on this ground or any other similar ground whatsoever.</li>\n" +
                "                                <li>All refunds will be made after deducting the transaction charges levied by the bank and / or the payment gateway, the cost of shipping or courier charges (back and forth), taxes (if any) and / or any other charges that may have been borne by the company in processing and / or delivering the product / service, as applicable.</li>\n" +
                "                                <li>Multiple payments against the same order will be refunded in full (without deducting transaction charges on the duplicate payments), after retaining the cost of a single order.</li>\n" +
                "                        </ol>\n" +
                "\n" +
                "                        <p><strong>Access to Users’ Account</strong></p>\n" +
                "\n" +
                "                        <p>To ensure that we are able to provide high quality services, comply with the laws and regulations and respond to any request of the customers, users’ hereby give consent that we access their data in case of any complaints, query or suspected abuse.</p>\n" +
                "\n" +
                "                        <p><strong>Activities Prohibited </strong></p>\n" +
                "\n" +
                "                        <p>Users agree that they will not host, upload, publish, modify, update or share any information on MFM applications that:</p>\n" +
                "\n" +
                "                        <ol style=\"font-size: 12px;\">\n" +
                "                                <li>Is damaging or belongs to any other person</li>\n" +
                "                                <li>Is considered Spam</li>\n" +
                "                                <li>Is harassing, defamatory, pornographic, obscene, paedophilic, libellous, invasive of another’s privacy, hateful, or racially, ethnically objectionable, disparaging, relating or encouraging money laundering or gambling, or otherwise unlawful</li>\n" +
                "                                <li>Infringes any patent, trademark, copyright or other proprietary rights</li>\n" +
                "                                <li>Harm minors in any way</li>\n" +
                "                                <li>Impersonates another person</li>\n" +
                "                                <li>Has software viruses or any other computer code, files or programs designed to interrupt, destroy or limit the functionality of any computer resource</li>\n" +
                "                                <li>Threatens the unity, integrity, defence, security or sovereignty of India, friendly relations with foreign states, or public order or causes incitement to the commission of any cognisable offence, prevents investigation of any offence, or is insulting any other nation</li>\n" +
                "                        </ol>\n" +
                "\n" +
                "                        <p>&nbsp;</p>\n" +
                "\n" +
                "                        <p><strong>Indemnification</strong></p>\n" +
                "\n" +
                "                        <p>You shall indemnify and hold harmless to Company and Company's parent, subsidiaries, affiliates, third-parties and their respective officers, directors, agents, and employees, from any and all claims, liabilities, damages, losses, costs and expenses, including attorney's fees, caused by or arising out of claims based upon the use of User's actions or inactions, including but not limited to any warranties, representations or undertakings or in relation to the non-fulfilment of any of its obligations under this Agreement or arising out of the User's infringement of any applicable laws, regulations including but not limited to Intellectual Property Rights, payment of statutory dues and taxes, claim of libel, defamation, violation of rights of privacy or publicity, loss of service by other subscribers and infringement of intellectual property or other rights.<br>\n" +
                "                        This clause shall survive the expiry or termination of this Agreement.<strong> </strong></p>\n" +
                "\n" +
                "                        <p><strong><em>Intellectual Property Rights</em></strong></p>\n" +
                "\n" +
                "                        <p>MFM, the site, MFM applications, its content, information and the services are protected by database rights, copyright and other intellectual property rights.</p>\n" +
                "\n" +
                "                        <p>In accordance to these terms of use, \"your user content\" refers to material you submit to the MFM applications for any purpose. Your user content shouldn't be unlawful and must not infringe any legal rights of any third party site. Your user content must not be:</p>\n" +
                "\n" +
                "                        <ul>\n" +
                "                                <li>False or libellous</li>\n" +
                "                                <li>Obscene</li>\n" +
                "                                <li>Infringe any copyright, trade mark right, design right or any intellectual property right</li>\n" +
                "                                <li>Infringe any right of privacy or confidence</li>\n" +
                "                                <li>Blasphemous</li>\n" +
                "                                <li>In contempt of court</li>\n" +
                "                                <li>Pornographic</li>\n" +
                "                                <li>Untrue</li>\n" +
                "                                <li>Inciting violence</li>\n" +
                "                                <li>Spam</li>\n" +
                "                                <li>Offensive, abusive, discriminatory or menacing</li>\n" +
                "                                <li>Annoying and create anxiety or inconvenience to any person</li>\n" +
                "                        </ul>\n" +
                "\n" +
                "                        <p>The user content should be in accordance with the generally accepted behaviour of the internet. Our MFM applications must not be linked to any other web page consisting of any material that would breach the provision of these terms of use. We have the right to edit or remove any material in any or all MFM applications.</p>\n" +
                "\n" +
                "                        <p>You must refrain from sending us any software, data or any other work that infringes the intellectual property rights of MFM or any other third party.</p>\n" +
                "\n" +
                "                        <p><strong>Termination/Suspension</strong></p>\n" +
                "\n" +
                "                        <p>Company reserves the right to limit, refuse service, restrict, suspend, prohibit access to the Site, terminate users’ account and Services; Deactivate or delete users’ accounts and all related information and files in their account; Upon such termination or suspension, users’ right to use the MFM applications will immediately cease. Once the User’s registration or the Services are terminated, cancelled or suspended, any data that the User has stored on <strong>MFM applications</strong> may not be retrieved later.</p>\n" +
                "\n" +
                "                        <p><strong>Relationship</strong></p>\n" +
                "\n" +
                "                        <p>None of the provisions of this Agreement, terms and conditions, notices or the right to use the MFM applications by the User contained herein or any other section or pages of the MFM applications, shall be deemed to constitute a partnership between the User and Company and no party shall have any authority to bind or shall be deemed to be the agent of the other in any way. It may be noted, however, that if by using MFM applications, the User authorizes Company and its agents to access third party sites designated by them or on their behalf for retrieving requested information, the User shall be deemed to have appointed Company and its agents as their agent for this purpose.</p>\n" +
                "\n" +
                "                        <p><strong>Entire Agreement</strong></p>\n" +
                "\n" +
                "                        <p>The Terms and Conditions, together with any terms and conditions incorporated herein or referred to herein constitute the entire agreement between the Company relating to the subject matter hereof, and supersedes any prior understandings or agreements (whether oral or written) regarding the subject matter.</p>\n" +
                "\n" +
                "                        <p><strong>Headings</strong></p>\n" +
                "\n" +
                "                        <p>The headings and sub-headings herein are included for convenience and identification only and are not intended to describe, interpret, define or limit the scope, extent or intent of this Service or the right to use the MFM applications by the User contained herein or any other section or pages of the MFM applications or any Linked Sites in any manner whatsoever.</p>\n" +
                "\n" +
                "                        <p><strong>Injunctive Relief, Arbitration</strong></p>\n" +
                "\n" +
                "                        <p>Any controversy, dispute, or claim arising in connection or in relation with this Agreement will be settled in accordance with commercial arbitration rules of Indian Law. A single arbitrator selected according to the Indian law shall conduct it. Notwithstanding the foregoing, any party has the right to seek preliminary or interim relief from a court of competent jurisdiction in Kolkata.</p>\n" +
                "\n" +
                "                        <p><strong>Copyright Infringement</strong></p>\n" +
                "\n" +
                "                        <p>The Company is not liable for any infringement of copyright arising out of materials posted on transmitted through <strong>MFM applications</strong>.</p>\n" +
                "\n" +
                "                        <p><strong>Force Majeure</strong></p>\n" +
                "\n" +
                "                        <p>Irrespective of the cause, the Company shall have no liability to you for any interruption or delay.</p>\n" +
                "\n" +
                "                        <p><strong>General Provisions</strong></p>\n" +
                "\n" +
                "                        <p>The Terms &amp; Conditions shall be construed and governed in accordance with the Indian laws without giving any effect to choice of law principals requiring the application of laws of a different state. If for any reason, a court finds the provisions of these terms and conditions or privacy policy invalid, it shall be interpreted and changed to best accomplish the objectives of such invalid or unenforceable provision within the limits of the applicable law and remainder of the Privacy Policy or Terms and Conditions shall continue to be applicable in full effect.</p>\n" +
                "\n" +
                "                        <p><strong>Contact for Feedback / Complaints</strong></p>\n" +
                "\n" +
                "                        <p>Any feedback / complaint / concern related to any product / service or the use of the MFM applications shall be sent to the email id – feedback@appportal.example. We shall endeavour to reply to your feedback / concern as soon as possible.</p>";
        // Html.fromHtml with a flags argument exists only from API 24 (N). Older devices must use
        // the three-argument form, which has no flags, so the branch picks the overload at
        // runtime.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FROM_HTML_MODE_LEGACY keeps the older block spacing. The null image getter means no
            // img tags are loaded, and UlTagHandler is called for every tag fromHtml does not
            // handle itself.
            txtpol.setText(Html.fromHtml(desc,Html.FROM_HTML_MODE_LEGACY,null,new UlTagHandler()));

        } else {
            // Pre-N overload: same null image getter and the same UlTagHandler, so both branches
            // give the tag handler the same tags to work with.
            txtpol.setText( Html.fromHtml(desc,null, new UlTagHandler()));
        }
    }

    /*********************************
     * Set up MENU in ACTION BAR
     *************************/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        // Builds the action bar from R.menu.main, then swaps the cart entry's plain icon for a
        // custom layout that can show a count. Returning true makes the menu visible.
        final MenuItem item = menu.findItem(R.id.menu_cart);

        // Setting a layout as the action view replaces the item's icon with that layout. From then
        // on, taps on the layout do not reach onOptionsItemSelected by themselves.
        MenuItemCompat.setActionView(item, R.layout.feed_update_count);

        // The layout's root must be a RelativeLayout, or this cast throws ClassCastException when
        // the menu is built.
        final RelativeLayout notifCountLayer = (RelativeLayout) MenuItemCompat .getActionView(item);

        // Taps on the custom view are sent by hand to onOptionsItemSelected with the same
        // MenuItem. That way the menu_cart branch there handles them like a normal menu selection.
        notifCountLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing the captured item gives onOptionsItemSelected the id R.id.menu_cart,
                // which opens the cart or the login screen depending on the session.
                onOptionsItemSelected(item);
            }
        });

        // Stores the badge view for showList. Until this line runs, tv is null, so the count can
        // only be drawn after the menu has been created.
        tv = (TextView) notifCountLayer.findViewById(R.id.actionbar_notifcation_textview);


        // True tells the framework to display the menu that was just filled.
        return true;
    }

    /**
     * Called before the menu is shown, so the logout entry can follow the current login state
     * rather than the state when the menu was first built.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // The logout entry must exist in R.menu.main. If findItem returned null, the setVisible
        // calls below would throw.
        MenuItem register = menu.findItem(R.id.action_logout);

        // Logged in means logout is offered; logged out hides it. Other entries keep whatever
        // visibility the menu resource gives them.
        if (session.isLoggedIn()) {
            register.setVisible(true);
        } else {
            register.setVisible(false);
        }

        // Returning true keeps the menu displayable after this pass.
        return true;
    }


    /*********************************
     * update cart numbers
     *************************/

    private void getData(String con, String cstcartses) {
        // Posts the request value con and the cart key to the server off the UI thread, then hands
        // the reply to showList. GetDataJSON is a local class, so each call creates one task that
        // may run once, and it writes the activity's myJSON field directly.
        class GetDataJSON extends AsyncTask<String, Void, String> {
            /**
             * Progress dialog owned by this task; it is created in onPreExecute and dismissed in
             * onPostExecute.
             */
            private Dialog loadingDialog;
            @Override
            protected void onPreExecute() {
                // onPreExecute runs on the UI thread before doInBackground, so the dialog is up
                // before the network call starts.
                super.onPreExecute();

                // ProgressDialog.show shows the dialog right away, with the title and message
                // given here. It stays up until onPostExecute dismisses it.
                loadingDialog = ProgressDialog.show(TermsConditionsActivity.this, "Please wait", "Loading...");
            }

            /**
             * Runs on a worker thread; returns the full response body, or null if a protocol,
             * encoding or I/O error is caught.
             */
            @Override
            protected String doInBackground(String... params) {

                // params holds the two values passed to execute below, in order: index 0 is the
                // request value, index 1 is the cart key.
                String con = params[0];
                String cstcartses = params[1];
                // Form fields sent in the POST body: "con" carries the request value (here
                // "updateCart_count") and "cust_cart_ses" carries the cart key.
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                nameValuePairs.add(new BasicNameValuePair("con", con));
                nameValuePairs.add(new BasicNameValuePair("cust_cart_ses", cstcartses));

                // Stays null unless the whole body is read, so any caught exception below leads to
                // a null result.
                String result = null;

                InputStream is = null;
                try {
                    // The client's HTTPS socket factory below uses this verifier to check the
                    // server certificate against the host name.
                    HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
                    // This first client is only used as a source of default HTTP parameters for
                    // the connection manager and the client that actually sends the request.
                    DefaultHttpClient client = new DefaultHttpClient();
                    // Registers only the https scheme on port 443. Requests for any other scheme,
                    // such as plain http, would fail because this registry has nothing for them.
                    SchemeRegistry registry = new SchemeRegistry();
                    // getSocketFactory returns the shared default SSL factory, so setting the
                    // verifier on the next line changes that shared instance, not a private copy.
                    SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
                    // The cast is needed because setHostnameVerifier takes an
                    // X509HostnameVerifier; the chosen constant is that type, so the cast
                    // succeeds.
                    socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
                    registry.register(new Scheme("https", socketFactory, 443));
                    // SingleClientConnManager keeps one connection. That is enough here, because
                    // each task sends a single request through its own client.
                    SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
                    // The client that sends the request, built on the manager and registry above
                    // with the first client's parameters.
                    DefaultHttpClient httpClient = new DefaultHttpClient(mgr, client.getParams());

                    // Set verifier
                    HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);


                    // Single server endpoint for this request; the form fields decide which
                    // operation the script performs.
                    HttpPost httpPost = new HttpPost("https://www.appportal.example/dev_area/astro_asso/main_site/scripts/qfinder_main_and.php");
                    // UrlEncodedFormEntity encodes the pairs as application/x-www-form-urlencoded.
                    // Its constructor can throw UnsupportedEncodingException, which the catch
                    // below handles.
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    // Builds an HTTP Basic Authorization value. NO_WRAP is needed because the
                    // default Base64 flags add a line break, which is not allowed inside a header
                    // value.
                    String base64EncodedCredentials = "Basic " + Base64.encodeToString(BackendAuth.CREDENTIALS.getBytes(), Base64.NO_WRAP);
                    httpPost.setHeader("Authorization", base64EncodedCredentials);

                    // Blocks this worker thread until the server answers. Failures such as
                    // timeouts or unreachable hosts surface as IOException.
                    HttpResponse response = httpClient.execute(httpPost);
                    // The response status is not checked, so an error page from the server is read
                    // and returned like a normal body.
                    HttpEntity entity = response.getEntity();
                    is = entity.getContent();
                    // Decodes the body as UTF-8. The 8 is the reader buffer size in characters, so
                    // the stream is read in small chunks.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();

                    String line = null;
                    // readLine drops the line terminator, so each line gets "\n" back and the text
                    // keeps its line structure. The body ends with an extra newline even if the
                    // server sent none.
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    result = sb.toString();


                } catch (ClientProtocolException e) {
                    // Each catch only logs the stack trace, so the method still returns the null
                    // result and the UI later treats it as no response.
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Either the full body text or null; AsyncTask passes this value unchanged to
                // onPostExecute.
                return result;
            }

            /**
             * Runs on the UI thread after doInBackground, so touching views and the activity's
             * fields here is allowed.
             */
            @Override
            protected void onPostExecute(String result) {
                // Stores the reply on the activity, where showList reads it right after.
                myJSON = result;
                // Dismissed before parsing, so the dialog closes even when showList returns early
                // or catches a parse error.
                loadingDialog.dismiss();
                showList();
            }

        }
        // A new task object is needed for every request, since an AsyncTask instance can be
        // executed only once.
        GetDataJSON g = new GetDataJSON();
        // The two arguments become params[0] and params[1] in doInBackground; execute must be
        // called on the UI thread.
        g.execute(con, cstcartses);
    }

    /**
     * Reads "item_count" from the stored JSON reply and draws it in the badge. Counts of two or
     * more digits use a smaller font so they fit, and single digits get a leading space. Example:
     * "12" becomes "12" at 10sp, and "3" becomes " 3" at 12sp.
     */
    protected void showList() {
        // No response when the request failed
        if (myJSON == null) {
            // Returning here leaves the badge showing whatever it showed before.
            return;
        }
        // Logs the raw reply under the tag "Count Item" before parsing, so a malformed body can be
        // seen in the log.
        Log.d("Count Item", myJSON);
        try {
            // Throws JSONException if the body is not a JSON object, for example an HTML error
            // page; the catch below then skips the badge update.
            JSONObject jsonObj = new JSONObject(myJSON);
            // getString also turns a JSON number into text, and throws when the key is missing.
            // trim removes the trailing newline that doInBackground adds, which would otherwise
            // stop parseInt.
            item_count = jsonObj.getString("item_count").trim();

            // Only values above 9 take this branch, so 10 and up. Zero, single digits and negative
            // numbers use the wider, larger style below.
            if (Integer.parseInt(item_count) > 9) {
                // tv is the badge stored by onCreateOptionsMenu; the menu must already have been
                // built when this runs.
                tv.setText(item_count);
                // 10sp in scaled pixels, so multi-digit counts fit in the badge and still follow
                // the user's font-size setting.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            } else {
                // The leading space pads a single digit. With the larger 12sp font, one digit
                // fills a similar width to two digits at 10sp.
                tv.setText(" " + item_count);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            }
        } catch (JSONException e) {
            // A missing key or a non-JSON body ends up here. The badge keeps its old text, and
            // item_count is unchanged if getString threw.
            e.printStackTrace();
        } catch (NumberFormatException e) {
            // Reached when the trimmed count is not an integer (for example empty or "abc").
            // item_count already holds that string, but the badge text is not changed.
            e.printStackTrace();
        }
    }

    /******************************************
     * Go Back
     ************************************/
    @Override
    public void onBackPressed() {
        // Delegates to the default behaviour, which finishes this activity and returns to the
        // previous screen.
        super.onBackPressed();
    }


    /*********************************
     * Set up SELECTION ACTION BAR
     *************************/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Routes each menu id to its screen. Every navigation uses the same slide_in and slide_out
        // animation, and each protected screen sends logged-out users to LoginActivity with extras
        // saying where to go after login.
        if (id == R.id.action_live) {

            // Live listing opens for any user; no login check is made.
            Intent intent = new Intent(getApplicationContext(), LiveNowListActivity.class);
            startActivity(intent);
            // overridePendingTransition must follow startActivity to replace the default
            // transition for that launch.
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

        } else if (id == R.id.action_account) {

            // Account needs a login; without one, the login screen is opened in its place.
            if (session.isLoggedIn()) {
                Intent intent = new Intent(getApplicationContext(), AccountActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

            } else {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                // FROM_ACTIVITY names the screen to continue to after login, and WORKFOR
                // "simpleflow" marks the plain flow, as opposed to the "cartflow" used for the
                // cart.
                intent.putExtra("FROM_ACTIVITY", "AccountActivity");
                intent.putExtra("WORKFOR", "simpleflow");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }

        } else if (id == R.id.action_cart) {

            // Cart needs a login. Logged-in users get PAYMENT_ID "0", and the login screen gets
            // the same value with the cart-flow marker.
            if (session.isLoggedIn()) {
                // The cart screen is always started with the string "0" as its payment id from
                // here.
                String paymentId = "0";
                Intent intent = new Intent(getApplicationContext(), CartActivity.class);
                intent.putExtra("PAYMENT_ID", paymentId);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

            } else {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                // CartActivity as the target plus WORKFOR "cartflow" and PAYMENT_ID "0" match the
                // extras a logged-in user would reach the cart with.
                intent.putExtra("FROM_ACTIVITY", "CartActivity");
                intent.putExtra("WORKFOR", "cartflow");
                intent.putExtra("PAYMENT_ID", "0");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }

        } else if (id == R.id.action_purchser) {

            // Purchases screen; same login rule as account, with PendingServicesActivity named as
            // the next screen after login.
            if (session.isLoggedIn()) {
                Intent intent = new Intent(getApplicationContext(), PendingServicesActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

            } else {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                // Names PendingServicesActivity as the next screen, with the same "simpleflow"
                // marker as the account branch.
                intent.putExtra("FROM_ACTIVITY", "PendingServicesActivity");
                intent.putExtra("WORKFOR", "simpleflow");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }

        } else if (id == R.id.action_gen_noti) {

            // General notifications open for any user; no login check is made.
            Intent intent = new Intent(getApplicationContext(), GeneralNotificationsActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

        } else if (id == R.id.action_logout) {

            // Logout clears the login, city and cart sessions together, so no cart key survives
            // for the next user. This screen stays open, and the menu keeps its current state
            // until it is prepared again.
            session.logoutUser();
            citysession.clearCitySession();
            cartsession.clearCartSession();


            // Returning true marks the logout selection as handled, so the superclass is not
            // called for it.
            return true;

        } else if (id == R.id.menu_cart) {

            // Same handling as the action_cart branch. This id comes from the custom badge view,
            // whose taps are forwarded here by onCreateOptionsMenu.
            if (session.isLoggedIn()) {
                String paymentId = "0";
                Intent intent = new Intent(getApplicationContext(), CartActivity.class);
                intent.putExtra("PAYMENT_ID", paymentId);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

            } else {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                // Same login extras as action_cart, so both cart entry points lead to the same
                // screen after login.
                intent.putExtra("FROM_ACTIVITY", "CartActivity");
                intent.putExtra("WORKFOR", "cartflow");
                intent.putExtra("PAYMENT_ID", "0");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        }

        // Every branch except logout falls through to the superclass. That call handles ids not
        // matched above and returns its own result for the ones handled here.
        return super.onOptionsItemSelected(item);

    }

}
