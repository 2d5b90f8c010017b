/*
 * Shows a list of services fetched from a backend and opens a detail screen for the one tapped.
 * onCreate checks connectivity and starts two form POSTs through getData: one asks for the site
 * GST percentage, the other for the items of the type and parent given as arguments. Each response
 * is stored in myJSON, and onPostExecute sends it to showList5, which saves gst_per, or to
 * showList, which parses rows, works out GST-inclusive prices and fills the ListView. showList
 * lists nothing until gst_per is set, so rows appear only if the GST response was handled first;
 * onCreateView rebuilds the list from the stored myJSON.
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

public class AstroItemFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private String mParam1;
    private String mParam2;
    private String mParam3;
    String video_id = null;
    productListAdapter adapter;
    /**
     * myJSON holds the raw text of whichever request finished last; con names the list request;
     * fgshowprice_1 holds the undiscounted GST price of the row being built, or null.
     */
    String myJSON,con,fgshowprice_1;
    public textCapitalized txtCpital;
    /**
     * gst_per is the site-wide GST percentage as text, set by showList5; gst_val is the rounded-up
     * tax of the last row priced.
     */
    public String gst_per;
    public float gst_val;


    /**
     * Keys under which each row map in personList stores its values for productListAdapter.
     */
    public static final String TAG_IMAGE = "feaimage";
    public static final String TAG_NAME = "feaname";
    public static final String TAG_PRICE = "feaprice";
    public static final String TAG_VIDEO = "vidid";
    public static final String TAG_ID = "feaid";
    public static final String TAG_DESC = "feadesc";
    public static final String TAG_NPRICE = "gstnprice";
    public static final String TAG_DISC = "discount_now";

    ArrayList<HashMap<String, String>> personList;
    ListView list;
    TextView heading;

    public AstroItemFragment() {
        // Required empty public constructor
    }

    /**
     * astroid becomes param1 and is sent as the parent, astroname becomes param2 and is shown as
     * the heading, and astrotype becomes param3 and is sent as the type.
     */
    public static AstroItemFragment newInstance(String astroid, String astroname,String astrotype) {
        AstroItemFragment fragment = new AstroItemFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, astroid);
        args.putString(ARG_PARAM2, astroname);
        args.putString(ARG_PARAM3, astrotype);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            mParam3 = getArguments().getString(ARG_PARAM3);
        }

        personList = new ArrayList<HashMap<String, String>>();
        // Any value other than site_user_var makes onPostExecute parse the response as the item
        // list.
        con = "get_feaList";
        ConnectivityManager connec =  (ConnectivityManager)getActivity().getSystemService(getActivity().getBaseContext().CONNECTIVITY_SERVICE);
        // The active network, of any type, counts when connected or connecting, so a request
        // can still fail and return null.
        if ( connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isConnectedOrConnecting() ) {
            String ret_type = "";
            // The GST request is started first and carries the field name gst_per in the temp
            // parameter; showList cannot price rows until its response has set gst_per.
            getData("site_user_var", "", "", "", "gst_per");
            getData(con, mParam3, mParam1, ret_type, "");
        }
        else
        {
            Toast.makeText(getActivity(),"No Internet",Toast.LENGTH_LONG).show();
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v= inflater.inflate(R.layout.fragment_astro_item, container, false);
        list = (ListView) v.findViewById(R.id.listView);
        heading = (TextView) v.findViewById(R.id.catTitle);

        // The title comes from the name argument, passed through txtCpital.
        heading.setText(txtCpital.changeCapitalized(mParam2));
        // Back from the back stack makes a new, empty ListView; the rows already fetched fill it.
        if (myJSON != null) {
            showList();
        }
        return v;
    }


    /**
     * Starts one background POST; the five arguments travel to doInBackground by position and must
     * stay in this order.
     */
    private void getData(String con, String tp, String par, String ret, String gstper) {
        class GetDataJSON extends AsyncTask<String, Void, String> {
            private Dialog loadingDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Each request shows its own progress dialog, dismissed in onPostExecute whether
                // or not the request worked.
                loadingDialog = ProgressDialog.show(getActivity(), "Please wait", "Loading...");

            }

            @Override
            protected String doInBackground(String... params) {
                // Reads back the positional values given to execute: request name, type, parent,
                // return type and the temp field.
                String con = params[0];
                String tp = params[1];
                String par = params[2];
                String ret = params[3];
                String gstper = params[4];
                // Create data variable for sent values to server
                List<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("con", con));
                nameValuePairs.add(new BasicNameValuePair("type", tp));
                nameValuePairs.add(new BasicNameValuePair("parent", par));
                nameValuePairs.add(new BasicNameValuePair("ret_type", ret));
                nameValuePairs.add(new BasicNameValuePair("temp", gstper));

                String result = null;
                try {
                    HostnameVerifier hostnameVerifier = SSLSocketFactory
                            .BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

                    SchemeRegistry registry = new SchemeRegistry();
                    SSLSocketFactory socketFactory = SSLSocketFactory
                            .getSocketFactory();
                    socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
                    // Requests to https on port 443 go through this socket factory, which uses the
                    // browser-compatible hostname verifier.
                    registry.register(new Scheme("https", socketFactory, 443));

                    SingleClientConnManager mgr = null;
                    DefaultHttpClient httpClient = null;
                    DefaultHttpClient client = new DefaultHttpClient();
                    mgr = new SingleClientConnManager(client.getParams(), registry);
                    // The client is rebuilt around a single-connection manager so it uses the
                    // registry above.
                    httpClient = new DefaultHttpClient(mgr, client.getParams());

                    // This sets the default verifier for every HttpsURLConnection in the process,
                    // not just this request.
                    HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

                    HttpPost httpPost = new HttpPost("https://www.app-server.example/dev_area/astro_asso/main_site/scripts/qfinder_main_and.php");
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    // Basic authentication: the credentials are Base64-encoded without line breaks
                    // and sent on every request.
                    String base64EncodedCredentials = "Basic " + Base64.encodeToString(BackendAuth.CREDENTIALS.getBytes(), Base64.NO_WRAP);
                    httpPost.setHeader("Authorization", base64EncodedCredentials);

                    // Making HTTP Request
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    InputStream is = entity.getContent(); // Pull content stream from response


                    // A newline is appended after each line read, so the text keeps its line
                    // breaks.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8); // Create a new buffered reader and String Builder
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    result = sb.toString();

                } catch (ClientProtocolException e) {    // Some error   in http protocol
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }


                // Any of the caught exceptions leaves result null, which onPostExecute stores in
                // myJSON.
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                // con here is getData's parameter, not the fragment field, so each task knows
                // which request it made.
                myJSON = result;
                loadingDialog.dismiss();
                if (con.equalsIgnoreCase("site_user_var")) {
                    showList5();
                } else {

                    showList();
                }
            }
        }
        GetDataJSON g = new GetDataJSON();
        g.execute(con, tp, par, ret, gstper);
    }

/**
 * Reads uvar1 from the GST response into gst_per; a null response or bad JSON leaves gst_per
 * unchanged.
 */
protected void showList5()
{
    String uvar1="";

    try {
        if (myJSON!=null)
        {

            JSONObject jsonObj = new JSONObject(myJSON);
            // A missing or null uvar1 leaves gst_per empty, and showList then lists nothing.
            if(jsonObj.isNull("uvar1")){uvar1="";}else{uvar1 = jsonObj.getString("uvar1").trim();}
            gst_per=uvar1;

        }
    }
    catch(JSONException e){
        e.printStackTrace();
    }




}


    /**
     * Builds one row map per item whose type is base, then puts a fresh adapter on the ListView.
     */
    protected void showList() {
        if (myJSON == null) {
            return;
        }
        // Without the site's GST percentage (its request failed, or uvar1 was empty) no service
        // can be priced, so nothing is listed.
        if (gst_per == null || gst_per.isEmpty()) {
            return;
        }
        try{
            JSONArray jsonArr = new JSONArray(myJSON);
            // Cleared first so a second call, such as from onCreateView, does not add the same
            // rows again.
            personList.clear();

            for (int i = 0;i<jsonArr.length();i++){
                JSONObject jsob = jsonArr.getJSONObject(i);

                String fea_id = jsob.getString("fea_id").trim();
                String fea_name = jsob.getString("fea_name").trim();
                String fea_type = jsob.getString("fea_type").trim();
                String fea_price =jsob.getString("fea_gen_price").trim();
                String discount_now =jsob.getString("discount_now").trim();
                String fea_desc = String.valueOf(Html.fromHtml(jsob.getString("fea_desc").trim()));
                String fea_img = jsob.getString("fea_img").trim();
                // A null video_id is stored as a null entry, so no stale id from an earlier row is
                // kept.
                if(!jsob.isNull("video_id")){video_id = jsob.getString("video_id").trim();}else{video_id =null;}
                // a per-item tax overrides the site-wide GST percentage for this item only
                String item_gst = gst_per;
                if(!jsob.isNull("tax")){
                    if(!jsob.getString("tax").isEmpty()) {
                        item_gst = jsob.getString("tax").trim();
                    }
                }




                // The list price is the raw general price, without discount or GST.
                String price = "Rs. "+fea_price+"/-";
                // The discount is subtracted before GST is applied. Float.parseFloat on item_gst
                // needs a numeric string (gst_per was checked above), and only JSONException is
                // caught below.
                float curPrice = Float.parseFloat(fea_price) - Float.parseFloat(discount_now);
                // For example, price 999, discount 100 and tax 18 give curPrice 899; 899 times
                // 0.18 is 161.82, rounded up to 162, so the row shows Rs. 1061.0/-.
                gst_val = (float)Math.ceil(curPrice*0.01*Float.parseFloat(item_gst));
                String fgshowprice ="Rs. "+ String.valueOf(gst_val+curPrice)+"/-";
                fgshowprice_1 = null;
                // Only the exact text 0 means no discount; otherwise the undiscounted price plus
                // its own rounded-up tax is also shown, as 999 plus ceil of 179.82 gives Rs.
                // 1179.0/-.
                if(!discount_now.equalsIgnoreCase("0")) {
                    float gst_val_1 = (float)Math.ceil(Float.parseFloat(fea_price)*0.01*Float.parseFloat(item_gst));
                    fgshowprice_1 ="Rs. "+String.valueOf(Float.parseFloat(fea_price) + gst_val_1)+"/-";
                }

                String disp_desc =fea_desc;
                // Descriptions longer than 100 characters are cut to their first 100.
                if(fea_desc.length()>100){
                    disp_desc =  fea_desc.substring(0, Math.min(fea_desc.length(), 100));
                }
                // Rows of any other type are parsed and priced but not added.
                if(fea_type.equalsIgnoreCase("base")){
                    HashMap<String, String> persons = new HashMap<String, String>();
                    Log.d("Image",fea_img);
                    persons.put(TAG_ID, fea_id);
                    persons.put(TAG_NAME, fea_name);
                    persons.put(TAG_PRICE, price);
                    persons.put(TAG_DESC, disp_desc);
                    persons.put(TAG_IMAGE, fea_img);
                    persons.put(TAG_VIDEO, video_id);
                    persons.put(TAG_NPRICE, fgshowprice);
                    persons.put(TAG_DISC,fgshowprice_1);
                    personList.add(persons);

                }


            }
            // The adapter is rebuilt from the whole personList, which each call refills.
            adapter = new productListAdapter(getActivity(), personList);

            list.setAdapter(adapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The values sent to the detail screen are read from the tapped row's
                    // TextViews, so they are whatever the adapter put into those views.
                    String feaid = ((TextView) view.findViewById(R.id.feaid))
                            .getText().toString();
                    String feaname = ((TextView) view.findViewById(R.id.feaname))
                            .getText().toString();
                    String feaprice = ((TextView) view.findViewById(R.id.feaprice))
                            .getText().toString();
                    String feadesc = ((TextView) view.findViewById(R.id.feadesc))
                            .getText().toString();
                    String vidid = ((TextView) view.findViewById(R.id.vidid))
                            .getText().toString();
                    Intent in = new Intent(getActivity(), AstroDetailsActivity.class);
                    in.putExtra("FEA_ID", feaid);
                    in.putExtra("FEA_NAME", feaname);
                    in.putExtra("FEA_PRICE", feaprice);
                    in.putExtra("FEA_DESC", feadesc);
                    in.putExtra("VIDEO_ID", vidid);
                    startActivity(in);
                    // The slide animations replace the default transition into the detail
                    // activity.
                    getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                }
            });
        }
        catch(JSONException e1){
            e1.printStackTrace();
        }
    }

}
