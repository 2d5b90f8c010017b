/*
 * Shows festivals for a chosen month in a list, under a calendar that can be folded open and shut.
 * onCreateView wires the calendar toggles and stores today's day, month and year in the dd, mm and
 * yy fields; when a network is active it calls getData. getData runs an AsyncTask that posts the
 * con, month and year fields over HTTPS with a Basic Authorization header, then hands the raw
 * reply to showList through the shared myJSON field. showList parses the reply, drops entries that
 * start before the date held in dd, mm and yy, and binds the rest to the ListView. Tapping a row
 * opens a details dialog, and picking a new calendar day repeats the fetch.
 */
package com.ixdefen.mfmuser;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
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

public class FestivalsFragment extends Fragment {
    /**
     * Bundle keys used by newInstance and onCreate to pass the two string arguments.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    LinearLayout cal_lay;
    LinearLayout calenderLayout;
    TextView calclk;
    ImageView clkbtn1, clkbtn2;

    /**
     * Keys of each row map in personList, which is handed to festivalsListAdapter; the ORG keys
     * hold the full description and image URL next to the shortened ones.
     */
    public static final String TAG_ID = "fesid";
    public static final String TAG_NAME = "fesname";
    public static final String TAG_START = "fesstart";
    public static final String TAG_END = "fesend";
    public static final String TAG_DESC = "fesdesc";
    public static final String TAG_IMAGE = "fesimage";

    public static final String TAG_DESC_ORG = "fesdetorg";
    public static final String TAG_IMAGE_ORG = "fesimgorg";

    CalendarView calendarView;
    Long date;
    ListView list;
    public ImageLoader imageLoader;
    festivalsListAdapter adapter;
    /**
     * dd, mm and yy hold the date the list is filtered against, and both the calendar listener and
     * showList use them. showList therefore filters by whatever date is current when the reply
     * arrives, not by the date the request was sent for. myJSON carries the raw reply from
     * onPostExecute to showList.
     */
    public String myJSON, con, dd, mm, yy;

    /**
     * Rows for the adapter; created in onCreateView, then cleared and refilled on each parse.
     */
    ArrayList<HashMap<String, String>> personList;

    private String mParam1;
    private String mParam2;

    public FestivalsFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the arguments in the fragment's Bundle rather than in fields, since Android
     * re-creates fragments through the empty constructor and restores only that Bundle.
     */
    public static FestivalsFragment newInstance(String param1, String param2) {
        FestivalsFragment fragment = new FestivalsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment was built with the constructor directly, and the
        // fields then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_festivals, container, false);
        // personList must exist before any request finishes, because showList clears and fills it.
        personList = new ArrayList<HashMap<String, String>>();
        imageLoader = new ImageLoader(getActivity());
        calendarView = (CalendarView) v.findViewById(R.id.calendarView);
        date = calendarView.getDate();
        cal_lay = (LinearLayout) v.findViewById(R.id.cal_lay);
        calenderLayout = (LinearLayout) v.findViewById(R.id.calenderLayout);
        calclk = (TextView) v.findViewById(R.id.calclk);
        clkbtn1 = (ImageView) v.findViewById(R.id.clkbtn1);
        clkbtn2 = (ImageView) v.findViewById(R.id.clkbtn2);
        // The four listeners here share one toggle: an open calenderLayout shows clkbtn2 and hides
        // clkbtn1, and a closed one does the reverse, so after any tap exactly one arrow is
        // visible. The layout's starting visibility decides which branch the first tap takes.
        cal_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (calenderLayout.getVisibility() == View.VISIBLE) {
                    calenderLayout.setVisibility(View.GONE);
                    clkbtn2.setVisibility(View.GONE);
                    clkbtn1.setVisibility(View.VISIBLE);
                } else {
                    calenderLayout.setVisibility(View.VISIBLE);
                    clkbtn2.setVisibility(View.VISIBLE);
                    clkbtn1.setVisibility(View.GONE);
                }
            }
        });
        // Same toggle as above, fired from the text label.
        calclk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (calenderLayout.getVisibility() == View.VISIBLE) {
                    calenderLayout.setVisibility(View.GONE);
                    clkbtn2.setVisibility(View.GONE);
                    clkbtn1.setVisibility(View.VISIBLE);
                } else {
                    calenderLayout.setVisibility(View.VISIBLE);
                    clkbtn2.setVisibility(View.VISIBLE);
                    clkbtn1.setVisibility(View.GONE);
                }
            }
        });
        // Same toggle, fired from the arrow that is shown while the calendar is closed.
        clkbtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (calenderLayout.getVisibility() == View.VISIBLE) {
                    calenderLayout.setVisibility(View.GONE);
                    clkbtn2.setVisibility(View.GONE);
                    clkbtn1.setVisibility(View.VISIBLE);
                } else {
                    calenderLayout.setVisibility(View.VISIBLE);
                    clkbtn2.setVisibility(View.VISIBLE);
                    clkbtn1.setVisibility(View.GONE);
                }
            }
        });
        // Same toggle, fired from the arrow that is shown while the calendar is open.
        clkbtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (calenderLayout.getVisibility() == View.VISIBLE) {
                    calenderLayout.setVisibility(View.GONE);
                    clkbtn2.setVisibility(View.GONE);
                    clkbtn1.setVisibility(View.VISIBLE);
                } else {
                    calenderLayout.setVisibility(View.VISIBLE);
                    clkbtn2.setVisibility(View.VISIBLE);
                    clkbtn1.setVisibility(View.GONE);
                }
            }
        });

        // Value sent as the con form field; the date listener resets it to the same string before
        // each request.
        con = "get_fest_app";


        Calendar c = Calendar.getInstance();
        dd = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
        // Calendar.MONTH counts from 0, so 1 is added: March reads as 2 and is stored and sent as
        // "3".
        mm = String.valueOf(c.get(Calendar.MONTH) + 1);
        yy = String.valueOf(c.get(Calendar.YEAR));

        Log.d("Current Date :", dd);
        Log.d("Current Month :", mm);
        Log.d("Current Year :", yy);


        // An active network that is still connecting counts as online, so a request may start
        // before the link is up.
        ConnectivityManager connec = (ConnectivityManager) getActivity().getSystemService(getActivity().getBaseContext().CONNECTIVITY_SERVICE);
        if (connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isConnectedOrConnecting()) {
            // Only the month and year go to the server; the day in dd is applied later, locally,
            // by showList.
            getData(con, mm, yy);
        } else {
            Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_LONG).show();
        }

        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                // The listener also receives a zero-based month, which is shifted the same way;
                // the new values replace the shared fields that showList filters against.
                dd = String.valueOf(dayOfMonth);
                mm = String.valueOf(month + 1);
                yy = String.valueOf(year);
                con = "get_fest_app";
                // Connectivity is checked again on each pick, since it may have changed after the
                // view was built.
                ConnectivityManager connec = (ConnectivityManager) getActivity().getSystemService(getActivity().getBaseContext().CONNECTIVITY_SERVICE);
                if (connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isConnectedOrConnecting()) {
                    getData(con, mm, yy);
                } else {
                    Toast.makeText(view.getContext(), "No Internet", Toast.LENGTH_LONG).show();

                }

            }
        });

        // The list is looked up after the first request starts. This works because onPostExecute
        // runs on the main thread and so cannot run before this method returns.
        list = (ListView) v.findViewById(R.id.listView);

        return v;
    }


    /**
     * Starts one background request per call, and earlier calls are not cancelled. Each task that
     * finishes calls showList in turn, so the last one to finish decides the list.
     */
    private void getData(String con, String month, String year) {
        class GetDataJSON extends AsyncTask<String, Void, String> {
            /**
             * Held so that onPostExecute dismisses the same dialog this task opened.
             */
            private Dialog loadingDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Shown before the background work starts. onPostExecute dismisses it, even when
                // the result is null, unless the screen has gone and taken it along.
                loadingDialog = ProgressDialog.show(getActivity(), "Please wait", "Loading...");
            }

            @Override
            protected String doInBackground(String... params) {


                // Parameters arrive in the order given to execute: con, month, year.
                String con = params[0];
                String mm = params[1];
                String yy = params[2];
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                nameValuePairs.add(new BasicNameValuePair("con", con));
                nameValuePairs.add(new BasicNameValuePair("month", mm));
                nameValuePairs.add(new BasicNameValuePair("year", yy));

                String result = null;
                try {
                    HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

                    DefaultHttpClient client = new DefaultHttpClient();
                    // Builds a client whose https scheme on port 443 uses the shared SSL socket
                    // factory, run by a SingleClientConnManager that serves one connection at a
                    // time.
                    SchemeRegistry registry = new SchemeRegistry();
                    SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
                    socketFactory
                            .setHostnameVerifier((org.apache.http.conn.ssl.X509HostnameVerifier) hostnameVerifier);
                    registry.register(new Scheme("https", socketFactory, 443));
                    SingleClientConnManager mgr = new SingleClientConnManager(client
                            .getParams(), registry);
                    DefaultHttpClient httpClient = new DefaultHttpClient(mgr, client
                            .getParams());
                    HttpPost httpPost = new HttpPost("https://www.app-backend.example/dev_area/astro_asso/main_site/scripts/qfinder_main_and.php");
                    // The three pairs are sent as a form-encoded POST body.
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    // Basic authentication: the word Basic followed by the Base64 of the
                    // credential string's bytes in the default charset. NO_WRAP keeps the value on
                    // one line, because a header cannot hold line breaks.
                    String base64EncodedCredentials = "Basic "
                            + Base64.encodeToString(BackendAuth.CREDENTIALS.getBytes(),
                            Base64.NO_WRAP);
                    httpPost.setHeader("Authorization",
                            base64EncodedCredentials);

                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    InputStream is = entity.getContent();

                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(is, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line;
                    // Reads line by line and adds a newline after each line, so the result always
                    // ends with a newline; the JSON parser ignores it.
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
            protected void onPostExecute(String result) {
                // Stored before the activity check, so the field holds the latest reply even when
                // the list is not rebuilt.
                myJSON = result;
                // A screen rotated or closed meanwhile took the dialog's window with it, and the
                // detached fragment has no activity to build the list with.
                if (getActivity() == null) {
                    return;
                }
                loadingDialog.dismiss();
                showList();
            }
        }
        GetDataJSON g = new GetDataJSON();
        g.execute(con, month, year);
    }

    protected void showList() {
        // Request failed, nothing to show
        if (myJSON == null) {
            return;
        }
        Log.d("Json Data : ", myJSON);

        try {
            // Cleared first, so each reply replaces the rows of the previous one instead of adding
            // to them.
            personList.clear();
            JSONObject jsonObject = new JSONObject(myJSON);
            // The reply must be an object whose item field is an array of arrays of festival
            // objects, and the nested loops walk every inner object. A missing field or a wrong
            // type throws JSONException, which ends parsing and skips the adapter update below,
            // leaving personList with only the rows read so far.
            JSONArray jsonArray = jsonObject.getJSONArray("item");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONArray jsarr = jsonArray.getJSONArray(i);

                for (int j = 0; j < jsarr.length(); j++) {

                    JSONObject jsonobj = jsarr.getJSONObject(j);

                    // isNull is true both for a missing key and for a JSON null, so such objects
                    // are skipped. The other fields are read with getString, which throws if any
                    // of them is missing.
                    if (!(jsonobj.isNull("fes_id"))) {
                        String fes_id = jsonobj.getString("fes_id").trim();
                        String fes_name = jsonobj.getString("fes_name").trim();

                        String fes_starting = jsonobj.getString("fes_starting").trim();
                        String fes_ending = jsonobj.getString("fes_ending").trim();
                        // Html.fromHtml turns markup and entities into text, and String.valueOf
                        // keeps only the plain characters.
                        String fea_desc = String.valueOf(Html.fromHtml(jsonobj.getString("fea_desc").trim()));
                        String fes_img = jsonobj.getString("fes_img").trim();

                        // Takes the part of fes_starting before the first space and splits it on
                        // dashes. A value shaped yyyy-mm-dd hh:mm:ss gives year, month and day at
                        // indexes 0, 1 and 2, so the value must hold at least three dash-separated
                        // parts.
                        String[] dt_arr2 = (fes_starting.split(" ")[0]).split("-");
                        String xdate = dt_arr2[2];
                        String xmonth = dt_arr2[1];
                        String xyear = dt_arr2[0];

                        String disp_desc = fea_desc;

                        // Row text is cut to its first 100 characters. A 150-character description
                        // shows 100 in the list, while the full text goes under TAG_DESC_ORG for
                        // the dialog.
                        if (disp_desc.length() > 100) {
                            int minLength = Math.min(disp_desc.length(), 100);
                            disp_desc = disp_desc.substring(0, minLength);
                        }

                        // Entries that start before the selected date are dropped. The dates are
                        // compared whole, as yyyymmdd numbers: with the 15th of month 3 selected,
                        // starts on the 10th and on the 20th of month 2 are both dropped.
                        if (Integer.parseInt(xyear) * 10000 + Integer.parseInt(xmonth) * 100 + Integer.parseInt(xdate) < Integer.parseInt(yy) * 10000 + Integer.parseInt(mm) * 100 + Integer.parseInt(dd)) {
                            // Dropped entries are only logged, together with the date they were
                            // compared against.
                            Log.d("Click date ", dd);
                            Log.d("Click Month ", mm);
                            Log.d("Click Year ", yy);
                        } else {
                            // Both image keys get the same URL; only the description has a short
                            // form and a full form.
                            HashMap<String, String> persons = new HashMap<String, String>();
                            persons.put(TAG_ID, fes_id);
                            persons.put(TAG_NAME, fes_name);
                            persons.put(TAG_START, fes_starting);
                            persons.put(TAG_END, fes_ending);
                            persons.put(TAG_DESC, disp_desc);
                            persons.put(TAG_IMAGE, fes_img);
                            persons.put(TAG_DESC_ORG, fea_desc);
                            persons.put(TAG_IMAGE_ORG, fes_img);
                            personList.add(persons);
                        }
                    }

                }

            }

            // A new adapter is built on every parse and attached to the ListView, so the list is
            // redrawn from personList each time.
            adapter = new festivalsListAdapter(getActivity(), personList);
            adapter.notifyDataSetChanged();
            list.setAdapter(adapter);

            // The listener is set again on each parse; setting it replaces the previous one, so
            // only one listener is active.
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Details are read back from the texts in the clicked row's views, not from
                    // personList. The dialog therefore shows exactly what festivalsListAdapter put
                    // into those views.
                    TextView fesnamex = (TextView) view.findViewById(R.id.fesname);
                    TextView fesstartx = (TextView) view.findViewById(R.id.fesstart);
                    TextView fesendx = (TextView) view.findViewById(R.id.fesend);
                    TextView fesdetorgx = (TextView) view.findViewById(R.id.fesdetorg);
                    TextView fesimgorgx = (TextView) view.findViewById(R.id.fesimgorg);


                    String fesname = fesnamex.getText().toString();
                    String fesstart = fesstartx.getText().toString();
                    String fesend = fesendx.getText().toString();
                    String fesdetorg = fesdetorgx.getText().toString();
                    String fesimgorg = fesimgorgx.getText().toString();

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    View mView = getActivity().getLayoutInflater().inflate(R.layout.festival_details_layout, null);
                    TextView fesTitle = (TextView) mView.findViewById(R.id.fesTitle);
                    TextView fextext1 = (TextView) mView.findViewById(R.id.fextext1);
                    TextView fextext2 = (TextView) mView.findViewById(R.id.fextext2);
                    TextView fextext3 = (TextView) mView.findViewById(R.id.fextext3);
                    ImageView feaimg = (ImageView) mView.findViewById(R.id.feaimg);
                    Button mCancel = (Button) mView.findViewById(R.id.btnCancel);
                    builder.setView(mView);
                    // Besides the Cancel button, the back key or a tap outside the dialog also
                    // closes it.
                    builder.setCancelable(true);
                    // Built before the views are filled, so the Cancel button's listener can
                    // capture it as a final variable.
                    final AlertDialog dialog = builder.create();

                    fesTitle.setText(fesname);
                    // The row's texts already begin with "Start : " and "End : ".
                    fextext1.setText(fesstart);
                    fextext2.setText(fesend);
                    fextext3.setText(fesdetorg);
                    // An image is loaded only when the row carries a non-empty URL.
                    if ((!(fesimgorg.equalsIgnoreCase("")) && fesimgorg != null && !fesimgorg.isEmpty())) {
                        // invalidate drops Picasso's memory-cached copy for that URL, so the load
                        // does not take the image from the memory cache.
                        Picasso.with(getActivity()).invalidate(fesimgorg);
                        Picasso.with(getActivity()).load(fesimgorg).into(feaimg);
                    }


                    mCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                }
            });



        } catch (JSONException e) {
            e.printStackTrace();
        }


    }
}
