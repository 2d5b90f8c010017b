/*
 * Fetches the pujas under one parent category from the backend over HTTPS, adds GST to each price
 * and shows them in a ListView whose rows open PujaDetailsActivity. onCreate starts two AsyncTask
 * POSTs to one script: a site-variable request whose reply showList5 turns into gst_per, and the
 * list request whose reply showList parses into personList row maps for pujaproductListAdapter.
 * Both replies pass through the shared myJSON field, and each task's onPostExecute picks the
 * parser by the con value it was started with. The list rows and the click handler are rebuilt on
 * every successful parse, including when the view is recreated.
 */
package com.ixdefen.mfmuser;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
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

public class PujaItemFragment extends Fragment {

    /**
     * mParam1 is sent as the "parent" form field of the list request; mParam2 is the heading text.
     */
    private String mParam1;
    private String mParam2;
    ListView list;
    TextView heading;
    public textCapitalized txtCpital;
    /**
     * GST amount of the row most recently built by showList, in whole units because it is rounded
     * up.
     */
    public float gst_val;
    /**
     * Site-wide GST percentage as text. It stays null until a site_user_var reply has been parsed,
     * and showList treats null or empty as "0".
     */
    public String gst_per;

    /**
     * One map per puja row, keyed by the TAG_ constants. showList clears and refills it in place.
     */
    ArrayList<HashMap<String, String>> personList;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public PujaItemFragment() {
        // Required empty public constructor
    }

    /**
     * Storing the values as fragment arguments lets onCreate read them back even when the
     * framework recreates the fragment with the empty constructor.
     */
    public static PujaItemFragment newInstance(String param1, String param2) {
        PujaItemFragment fragment = new PujaItemFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        personList = new ArrayList<HashMap<String, String>>();

        // Fragment field, not the getData parameter. It names the backend operation for the list
        // request.
        con = "get_PujaList";

        ConnectivityManager connec = (ConnectivityManager) getActivity().getSystemService(getActivity().getBaseContext().CONNECTIVITY_SERVICE);

        // An active network that is still connecting already counts as online.
        if (connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isConnectedOrConnecting()) {
            // The GST percentage request is started before the list request so that showList has a
            // gst_per value. A package's tax_per overrides it for that puja only.
            getData("site_user_var","","","gst_per");
            String parent=mParam1;
            String ret_type="3";
            getData(con,parent,ret_type,"");
        } else {
            Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_puja_item, container, false);
        // The views are looked up again on every onCreateView, because a back navigation inflates
        // a new layout and the old ListView is gone.
        list = (ListView) v.findViewById(R.id.listView);
        heading = (TextView) v.findViewById(R.id.catTitle);
        heading.setText(txtCpital.changeCapitalized(mParam2));
        // Back to this page makes a new, empty list view: fill it again from the reply already read.
        if (adapter != null) showList();
        return v;
    }

    String myJSON;

    //Async task to get json from url
    private void getData(String con, String par, String ret, String gstper) {
        // Each getData call creates and runs its own task, so the two requests from onCreate have
        // separate dialogs and separate replies. The four execute arguments arrive in
        // doInBackground as params[0..3] in the same order.
        class GetDataJSON extends AsyncTask<String, Void, String> {
            private Dialog loadingDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Shown on the UI thread before the network work begins and dismissed in
                // onPostExecute, whether or not the request succeeded.
                loadingDialog = ProgressDialog.show(getActivity(), "Please wait", "Loading...");
            }

            @Override
            protected String doInBackground(String... params) {

                String con = params[0];
                String par = params[1];
                String ret = params[2];
                String gstper = params[3];

                // Form-encoded POST body. Empty strings are still sent for fields a request does
                // not use.
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("con", con));
                nameValuePairs.add(new BasicNameValuePair("parent", par));
                nameValuePairs.add(new BasicNameValuePair("ret_type", ret));
                // The gstper argument goes out under the form name "temp".
                nameValuePairs.add(new BasicNameValuePair("temp", gstper));
                String result = null;
                InputStream is = null;
                try {

                    HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
                    DefaultHttpClient client = new DefaultHttpClient();

                    SchemeRegistry registry = new SchemeRegistry();
                    SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
                    socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
                    registry.register(new Scheme("https", socketFactory, 443));
                    SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
                    // HTTPS requests from this client use port 443 with the browser-compatible
                    // hostname verifier. The next line also sets that verifier as the process-wide
                    // default for every HttpsURLConnection.
                    DefaultHttpClient httpClient = new DefaultHttpClient(mgr, client.getParams());
                    // Set verifier
                    HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

                    HttpPost httpPost = new HttpPost("https://www.astro-portal.example/dev_area/astro_asso/main_site/scripts/qfinder_main_and.php");
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    // HTTP Basic authentication: the credential bytes are Base64-encoded with
                    // NO_WRAP, so no line break ends up inside the header value.
                    String base64EncodedCredentials = "Basic " + Base64.encodeToString(BackendAuth.CREDENTIALS.getBytes(), Base64.NO_WRAP);
                    httpPost.setHeader("Authorization", base64EncodedCredentials);
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    is = entity.getContent();
                    // The body is decoded as UTF-8. Each line gets a "\n" appended, so the result
                    // ends with a newline, which the org.json parsers accept as trailing
                    // whitespace.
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
                // Null when any caught exception was thrown. Both parsers check for null before
                // parsing.
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                // The shared field is overwritten by whichever request finishes. It is read right
                // away by the parser chosen below.
                myJSON = result;
                loadingDialog.dismiss();
                // Refers to getData's con parameter captured by this local class, so the GST reply
                // is routed by its own request name, not by the fragment field.
                if (con.equalsIgnoreCase("site_user_var")) {
                    showList5();
                } else {
                    showList();
                }
            }
        }
        GetDataJSON g = new GetDataJSON();
        g.execute(con, par, ret, gstper);
    }

    //Read the GST percentage from the site variables response
    protected void showList5() {
        try {
            if (myJSON != null) {
                JSONObject jsonObj = new JSONObject(myJSON);
                // isNull is also true when uvar1 is absent, so a missing or null value gives an
                // empty gst_per rather than an exception.
                String uvar1 = (jsonObj.isNull("uvar1")) ? "" : jsonObj.getString("uvar1").trim();
                gst_per = uvar1;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Scratch fields that showList overwrites for every puja. con is the list request name set in
     * onCreate.
     */
    String con,fea_price,feapp_id;
    /**
     * Keys of each row map in personList that is handed to pujaproductListAdapter.
     */
    public static final String TAG_ID = "feaid";
    public static final String TAG_PPID = "feappid";
    public static final String TAG_NAME = "feaname";
    public static final String TAG_PRICE = "feaprice";
    public static final String TAG_DESC = "feadesc";
    public static final String TAG_IMAGE = "feaimage";
    public static final String TAG_NPRICE="gstnprice";
    /**
     * Non-null only after showList has parsed a reply. onCreateView uses it to decide whether to
     * rebuild the rows.
     */
    pujaproductListAdapter adapter;

    //listview
    protected void showList() {
        try {
            // Null means the request failed, and no activity that the fragment was left before the
            // reply came. The list and its click handler are left as they were.
            if (myJSON == null || getActivity() == null) {
                return;
            }
            Log.d("Result : ",myJSON);
            // Expected shape: an array of objects, each with a "pujas" array, and each puja with
            // id, name, HTML description, image and a "puja_pack" array. A missing key throws
            // JSONException, which stops the parse, so the adapter and the click handler are not
            // replaced.
            JSONArray jsonArray = new JSONArray(myJSON);
            // Clearing first keeps a rebuild from onCreateView from adding the same pujas a second
            // time.
            personList.clear();
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject jsonObject = jsonArray.getJSONObject(j);
                JSONArray jsonArr = jsonObject.getJSONArray("pujas");
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject jsob = jsonArr.getJSONObject(i);
                    String fea_id = jsob.getString("puja_id").trim();
                    String fea_name = jsob.getString("puja_name").trim();
                    // Html.fromHtml turns the HTML description into plain text before it is cut to
                    // length below.
                    String fea_desc = String.valueOf(Html.fromHtml(jsob.getString("puja_desc").trim()));
                    String fea_img = jsob.getString("puja_img").trim();
                    JSONArray jsarr = jsob.getJSONArray("puja_pack");
                    // Only the last package of each puja survives this loop, as feapp_id,
                    // fea_price and possibly its own tax. A puja with an empty puja_pack keeps no
                    // package id and the price "0", which the row hides. No site percentage (a
                    // null uvar1, or its request failed) and no tax_per means no tax.
                    feapp_id = "";
                    fea_price = "0";
                    // The site percentage is the default for this puja. Packages with a non-empty
                    // tax_per replace it.
                    String tax_per = gst_per == null || gst_per.isEmpty() ? "0" : gst_per;
                    for (int k = 0; k < jsarr.length(); k++) {
                        JSONObject jsobj = jsarr.getJSONObject(k);
                        feapp_id = jsobj.getString("pp_id").trim();
                        fea_price = jsobj.getString("package_price").trim();
                        if(!jsobj.isNull("tax_per") && !jsobj.getString("tax_per").isEmpty()) {
                            tax_per= jsobj.getString("tax_per").trim();
                        }
                    }
                    String price = "Rs. " + fea_price + "/-";
                    //calculate gst and price including gst
                    gst_val = (float)Math.ceil((0.01*Float.parseFloat(fea_price))*Float.parseFloat(tax_per));
                    // String.valueOf on a float always shows a decimal part. Continuing the
                    // example, 999 + 180 gives "Rs. 1179.0/-", while the pre-tax price stays "Rs.
                    // 999/-".
                    String fgshowprice = "Rs. "+String.valueOf(Float.parseFloat(fea_price)+gst_val)+"/-";
                    String disp_desc;
                    // Descriptions longer than 100 characters keep only their first 100. Shorter
                    // ones pass through unchanged.
                    if(fea_desc.length()>100) {
                        disp_desc = fea_desc.substring(0,Math.min(fea_desc.length(),100));
                    } else {
                        disp_desc = fea_desc;
                    }
                    HashMap<String, String> persons = new HashMap<String, String>();
                    persons.put(TAG_ID, fea_id);
                    persons.put(TAG_PPID, feapp_id);
                    persons.put(TAG_NAME, fea_name);
                    persons.put(TAG_PRICE, price);
                    persons.put(TAG_DESC, disp_desc);
                    persons.put(TAG_IMAGE, fea_img);
                    persons.put(TAG_NPRICE, fgshowprice);
                    personList.add(persons);
                }
            }

            // A new adapter is built on every parse, replacing any earlier one on the list.
            adapter = new pujaproductListAdapter(getActivity(), personList);
            list.setAdapter(adapter);


            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The extras are read from the clicked row's TextViews, not from personList,
                    // so the detail screen receives whatever text the adapter put into those
                    // views.
                    TextView feaidlist = (TextView) view.findViewById(R.id.feaid);
                    TextView feappidlist = (TextView) view.findViewById(R.id.feappid);
                    TextView feanamelist = (TextView) view.findViewById(R.id.feaname);
                    TextView feapricelist = (TextView) view.findViewById(R.id.feaprice);
                    TextView feadesclist = (TextView) view.findViewById(R.id.feadesc);
                    String feaid = feaidlist.getText().toString();
                    String feappid = feappidlist.getText().toString();
                    String feaname = feanamelist.getText().toString();
                    String feaprice = feapricelist.getText().toString();
                    String feadesc = feadesclist.getText().toString();

                    Intent intent = new Intent(getActivity(), PujaDetailsActivity.class);
                    intent.putExtra("FEA_ID",feaid);
                    intent.putExtra("FEA_PPID",feappid);
                    intent.putExtra("FEA_NAME",feaname);
                    intent.putExtra("FEA_PRICE",feaprice);
                    intent.putExtra("FEA_DESC",feadesc);
                    startActivity(intent);
                    // Called after startActivity so that the slide animations apply to this
                    // transition.
                    getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
