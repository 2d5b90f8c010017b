/*
 * Shows a panchang screen: when the view is built it fetches a city list into a spinner and the
 * day's panchang for the saved city. It also lets the user pick a date and city and search again,
 * and opens chaughadiya, hora and planetary dialogs on tap. Every request goes through getData,
 * which posts an action name in con plus city, day and date from an AsyncTask. Back on the UI
 * thread, it stores the raw reply in the shared myJSON field and calls the showList method for
 * that action. The chosen date lives in seardate and the picked spinner entry in cityid. Requests
 * send coordinates from CitySessionManager, which the search button writes before reading, or a
 * fixed coordinate string when no city is saved.
 */
package com.ixdefen.mfmuser;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;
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

/**
 * All view references and request state are fields, so the click handlers, the async callbacks and
 * the showList methods share one set of values; each run of onCreateView replaces the view
 * references.
 */
public class PanchangFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    /**
     * con names the backend action of the latest request and every caller overwrites it. seardate
     * starts as the word today, which is sent to the server unchanged and checked by showList and
     * the dialog helpers. It becomes the date field's text once a date is picked or typed.
     */
    String city, con, seardate = "today";
    TextView txtSunRise, txtSunSet, txtMoonRise, txtMoonSet, txtSSign, txtMSign, txtGulika, pnchdate;
    TextView txtRitu, txtAyana, txtRahu, txtYama, txtTithi, txtNak, txtAbhijit, txtVikram, txtAmanta;
    TextView txtPurnimantha, txtPakaha, txtYog, txtShaka, txtKaran;
    LinearLayout lay1, lay2, lay3;
    /**
     * Raw reply of the last finished request; onPostExecute sets it just before calling a showList
     * method, which parses it.
     */
    String myJSON;
    Button searbtn;
    EditText seardt;
    Spinner spinner;
    /**
     * Maps a spinner position to the comma-joined details of the city shown at that position;
     * showList5 fills it using the same index as the spinner labels.
     */
    HashMap<Integer, String> spinnerMap;
    /**
     * cityid starts empty in onCreate and receives the details string when a spinner entry is
     * selected; cityname receives the label.
     */
    String cityid, cityname;
    SessionManager session;
    CitySessionManager citysession;
    /**
     * Created together with the fragment, so before any pick it holds that moment; the date picker
     * opens on it and showList prints it for the today case.
     */
    Calendar myCalendar = Calendar.getInstance();
    /**
     * Copies the picked year, month and day into myCalendar and rewrites the date field, which
     * updates seardate through the text watcher.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // monthOfYear is zero-based, the same as Calendar.MONTH, so it is stored unchanged.
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        }

    };

    /**
     * Stores both strings in the arguments bundle, which onCreate reads back into mParam1 and
     * mParam2; arguments set this way are kept when the system recreates the fragment.
     */
    public static PanchangFragment newInstance(String param1, String param2) {
        PanchangFragment fragment = new PanchangFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public PanchangFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // An empty cityid tells the search button that no spinner entry has been picked yet, so it
        // keeps whatever city is already saved.
        cityid = "";
        // The session helpers take the activity, which a fragment only has once attached, so they
        // are built here and not as field initialisers.
        session = new SessionManager(getActivity());
        citysession = new CitySessionManager(getActivity());
    }

    /**
     * Locale.US keeps the digits ASCII; getChau, getHora and getPlanetary later split this text on
     * dashes into exactly three parts.
     */
    private void updateLabel() {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        seardt.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Binds views and handlers, then starts two requests without waiting between them: the city
     * list and the panchang for seardate with the saved or fallback city.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_panchang, container, false);
        // These lookups must match ids in the inflated layout; a missing id gives null and the
        // first setText in showList would throw.
        pnchdate = (TextView) v.findViewById(R.id.pnchdate);
        txtSunRise = (TextView) v.findViewById(R.id.txtSunrise);
        txtSunSet = (TextView) v.findViewById(R.id.txtSunset);
        txtMoonRise = (TextView) v.findViewById(R.id.txtMoonrise);
        txtMoonSet = (TextView) v.findViewById(R.id.txtMoonset);
        txtSSign = (TextView) v.findViewById(R.id.txtSSign);
        txtMSign = (TextView) v.findViewById(R.id.txtMSign);
        txtRitu = (TextView) v.findViewById(R.id.txtRitu);
        txtAyana = (TextView) v.findViewById(R.id.txtAyana);
        txtRahu = (TextView) v.findViewById(R.id.txtRahu);
        txtYama = (TextView) v.findViewById(R.id.txtYama);
        txtGulika = (TextView) v.findViewById(R.id.txtGulika);
        txtTithi = (TextView) v.findViewById(R.id.txtTithi);
        txtNak = (TextView) v.findViewById(R.id.txtNak);
        txtAbhijit = (TextView) v.findViewById(R.id.txtAbhijit);
        txtVikram = (TextView) v.findViewById(R.id.txtVikram);
        txtAmanta = (TextView) v.findViewById(R.id.txtAmanta);
        txtPurnimantha = (TextView) v.findViewById(R.id.txtPurnimantha);
        txtPakaha = (TextView) v.findViewById(R.id.txtPakaha);
        txtYog = (TextView) v.findViewById(R.id.txtYog);
        txtShaka = (TextView) v.findViewById(R.id.txtShaka);
        txtKaran = (TextView) v.findViewById(R.id.txtKaran);
        spinner = (Spinner) v.findViewById(R.id.citylist);
        seardt = (EditText) v.findViewById(R.id.seardt);
        searbtn = (Button) v.findViewById(R.id.searbtn);
        // Tapping the date field opens a picker preset to myCalendar; the chosen date returns
        // through the date listener.
        seardt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(getActivity(), date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        // Keeps seardate in step with the field text, whether updateLabel set it or the user typed
        // it.
        seardt.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                seardate = seardt.getText().toString();
            }
        });

        searbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-set on every tap because other requests overwrite the shared con field before
                // this one runs.
                con = "get_panchang";
                // cityid holds "id,latitude,longitude,name,state" of the selected city. It is
                // empty until the city list has loaded; the search then takes the saved city.
                if (!cityid.isEmpty()) {
                    // Expects exactly the five parts that showList5 joins; a comma inside any part
                    // would shift the later indexes, and fewer than five parts would make the
                    // index lookups throw.
                    String[] cityArr = cityid.split(",");
                    HashMap<String, String> cityMapdata = new HashMap<String, String>();
                    cityMapdata.put("cid", cityArr[0]);
                    cityMapdata.put("latitude", cityArr[1]);
                    cityMapdata.put("longitude", cityArr[2]);
                    cityMapdata.put("city_name", cityArr[3]);
                    cityMapdata.put("state", cityArr[4]);
                    // Saving the pick here is what makes the session lookup below send the newly
                    // chosen city.
                    citysession.createCitySession(cityMapdata);
                }
                // Connectivity is checked before each request so that offline taps only show a
                // toast and start no task.
                ConnectivityManager connec = (ConnectivityManager) getActivity().getSystemService(getActivity().getBaseContext().CONNECTIVITY_SERVICE);
                // An active network that is still being set up also counts as online.
                if (connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isConnectedOrConnecting()) {
                    Log.d("Date", seardate);
                    // This value is replaced in both branches below, so the request always carries
                    // session coordinates or the fallback text, never the raw details string.
                    city = cityid;
                    String day = seardate;
                    // The search sends the date as both day and date, while the first load at view
                    // creation sends an empty date.
                    String date = seardate;
                    if (citysession.isCitySet()) {
                        HashMap<String, String> cityMap = citysession.getCityDetails();
                        // Joins the saved latitude and longitude with a comma, giving the city
                        // field the server receives.
                        city = cityMap.get("lat") + "," + cityMap.get("long");
                        Log.d("Selected City ", city);
                    } else {
                        // Fixed fallback coordinate text used whenever no city is saved; getChau,
                        // getHora and getPlanetary use the same value.
                        city = "28.76 N, 77.21 E";
                    }
                    // Returns at once; the panchang views change only when the reply reaches
                    // showList.
                    getData(con, city, day, date);
                } else {
                    Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_LONG).show();
                }
            }
        });

        // The reply to this request fills the spinner through showList5.
        con = "getcities";
        ConnectivityManager connec = (ConnectivityManager) getActivity().getSystemService(getActivity().getBaseContext().CONNECTIVITY_SERVICE);
        if (connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isConnectedOrConnecting()) {
            getData(con, "", "", "");
        } else {
            Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_LONG).show();
        }
        // Starts right after the city request without waiting for it, so it uses the saved city
        // and not a spinner pick.
        con = "get_panchang";
        ConnectivityManager connec1 = (ConnectivityManager) getActivity().getSystemService(getActivity().getBaseContext().CONNECTIVITY_SERVICE);
        if (connec1.getActiveNetworkInfo() != null && connec1.getActiveNetworkInfo().isConnectedOrConnecting()) {
            city = cityid;
            String day = seardate;
            // Unlike the search button, the first load sends an empty date and relies on day
            // alone.
            String date = "";
            if(citysession.isCitySet()){
                HashMap<String, String> cityMap = citysession.getCityDetails();
                city = cityMap.get("lat")+","+cityMap.get("long");
                getData(con, city, day, date);
            }else{
                city = "28.76 N, 77.21 E";
                getData(con, city, day, date);
            }
        } else {
            Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_LONG).show();
        }
        // Each section has a row, an icon and a label, and all three open the same dialog, so a
        // tap anywhere in the section works.
        lay1 = (LinearLayout) v.findViewById(R.id.layChau);
        lay1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getChau();
            }
        });
        ImageView imgChaugadhia = (ImageView) v.findViewById(R.id.imgChau);
        imgChaugadhia.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getChau();
            }
        });
        TextView txtChau = (TextView) v.findViewById(R.id.txtChau);
        txtChau.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getChau();
            }
        });
        // Hora section, wired the same way as the chaughadiya one above.
        lay2 = (LinearLayout) v.findViewById(R.id.layHora);
        lay2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getHora();
            }
        });
        ImageView imgHora = (ImageView) v.findViewById(R.id.imgHora);
        imgHora.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getHora();
            }
        });
        TextView txtHora = (TextView) v.findViewById(R.id.txtHora);
        txtHora.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getHora();
            }
        });

        // Planetary section, wired the same way; its reply is a list rather than tables.
        lay3 = (LinearLayout) v.findViewById(R.id.layPlanetary);
        lay3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getPlanetary();
            }
        });
        ImageView imgPlanetary = (ImageView) v.findViewById(R.id.imgPlanetary);
        imgPlanetary.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getPlanetary();
            }
        });
        TextView txtPlanetary = (TextView) v.findViewById(R.id.txtPlanetary);
        txtPlanetary.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getPlanetary();
            }
        });
        return v;
    }

    /**
     * Runs one request per call on a new AsyncTask. The four arguments become the form fields in
     * the same order, and onPostExecute picks the display method by con.
     */
    private void getData(String con, String city, String day, String date) {
        class GetDataJSON extends AsyncTask<String, Void, String> {

            /**
             * Shown for the life of this one request; overlapping requests, such as the two
             * started from onCreateView, each show their own dialog.
             */
            private Dialog loadingDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingDialog = ProgressDialog.show(getActivity(),
                        "Please wait", "Loading...");
            }

            @Override
            protected String doInBackground(String... params) {
                // params arrive in the order passed to execute at the end of getData.
                String con = params[0];
                String city = params[1];
                String day = params[2];
                String date = params[3];
                Log.d("data 1 ", con);
                Log.d("data 2 ", city);
                Log.d("data 3", day);
                Log.d("data 4 ", date);
                // Field names con, city, day and date are what the backend reads; empty strings
                // are sent as empty values, not left out.
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("con", con));
                nameValuePairs.add(new BasicNameValuePair("city", city));
                nameValuePairs.add(new BasicNameValuePair("day", day));
                nameValuePairs.add(new BasicNameValuePair("date", date));
                // Stays null when any listed exception is caught; onPostExecute then closes the
                // dialog and changes nothing else.
                String result = null;
                try {
                    // Builds a client whose https scheme on port 443 uses the library's SSL socket
                    // factory with the browser-compatible hostname verifier, managed by a
                    // single-connection manager that shares the first client's parameters.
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
                    HttpPost httpPost = new HttpPost("https://www.backend.example/dev_area/astro_asso/main_site/scripts/qfinder_main_and.php");
                    // The fields go out as a URL-encoded form body of this POST.
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    // Basic authentication: the credential text is Base64-encoded with NO_WRAP so
                    // no line break ends up inside the header value.
                    final String base64EncodedCredentials = "Basic " + Base64.encodeToString(BackendAuth.CREDENTIALS.getBytes(), Base64.NO_WRAP);
                    httpPost.setHeader("Authorization", base64EncodedCredentials);
                    // Runs on the background thread; a network failure here throws IOException and
                    // ends in the null result.
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    InputStream is = entity.getContent();
                    // Decodes the body as UTF-8 through an 8-character buffer. readLine drops line
                    // endings, so each line gets a newline back and a non-empty body always yields
                    // text ending in one.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    result = sb.toString();
                    return result;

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
                // Stored before the activity check, so myJSON holds this reply even when no view
                // is updated.
                myJSON = result;
                // A screen rotated or closed meanwhile took the dialog's window with it, and the
                // detached fragment has no activity to build views with.
                if (getActivity() == null) {
                    return;
                }
                // The activity check above ensures the dialog's window still exists before it is
                // dismissed.
                loadingDialog.dismiss();
                if (result == null) {
                    return;
                }
                // This con is getData's own parameter, which shadows the field, so each task
                // dispatches on the action it started with even though later calls overwrite the
                // field first. Matching ignores case, and an unknown action updates nothing.
                if (con.equalsIgnoreCase("get_chau")) {
                    showList2();
                } else if (con.equalsIgnoreCase("get_hora")) {
                    showList3();
                } else if (con.equalsIgnoreCase("get_planet_con")) {
                    showList4();
                } else if (con.equalsIgnoreCase("getcities")) {
                    showList5();
                } else if (con.equalsIgnoreCase("get_panchang")) {
                    showList();
                }
            }
        }
        // A new task each call, since an AsyncTask instance can be executed only once.
        GetDataJSON g = new GetDataJSON();
        g.execute(con, city, day, date);
    }

    /**
     * Reads every value first and sets the views only after all reads succeed. A reply missing any
     * key throws JSONException, which is logged, and every view keeps its previous text.
     */
    protected void showList() {
        // myJSON is non-null here because onPostExecute returns early on a null reply.
        Log.d("Result", myJSON);
        try {
            JSONObject jsonObj = new JSONObject(myJSON);
            String sunrise = jsonObj.getString("sunrise").trim();
            String sunset = jsonObj.getString("sunset").trim();
            String moonrise = jsonObj.getString("moonrise").trim();
            String moonset = jsonObj.getString("moonset").trim();
            String sunSign = jsonObj.getString("sun_sign").trim();
            String moonSign = jsonObj.getString("moon_sign").trim();
            String ritu = jsonObj.getString("ritu").trim();
            String ayana = jsonObj.getString("ayana").trim();
            // Rahu, yamghant and guli periods each arrive as an object with start and end strings,
            // shown later as start - end.
            JSONObject rahuObj = jsonObj.getJSONObject("rahukaal");
            String rahu_start = rahuObj.getString("start").trim();
            String rahu_end = rahuObj.getString("end").trim();

            JSONObject yamObj = jsonObj.getJSONObject("yamghant_kaal");
            String yam_start = yamObj.getString("start").trim();
            String yam_end = yamObj.getString("end").trim();

            JSONObject gulikaObj = jsonObj.getJSONObject("guliKaal");
            String gulika_start = gulikaObj.getString("start").trim();
            String gulika_end = gulikaObj.getString("end").trim();

            // Tithi, nakshatra, yog and karan share one shape: a details object with the name and
            // an end_time object with hour and minute.
            JSONObject tithiObj = jsonObj.getJSONObject("tithi");
            String tithiName = tithiObj.getJSONObject("details").getString("tithi_name");
            // Hour and minute are joined with a colon and no padding, so hour 9 and minute 5
            // display as 9:5.
            String tithi_end = tithiObj.getJSONObject("end_time").getString("hour") + ":" + tithiObj.getJSONObject("end_time").getString("minute");

            JSONObject nakObj = jsonObj.getJSONObject("nakshatra");
            String nakName = nakObj.getJSONObject("details").getString("nak_name");
            String nak_end = nakObj.getJSONObject("end_time").getString("hour") + ":" + nakObj.getJSONObject("end_time").getString("minute");

            JSONObject abhijitObj = jsonObj.getJSONObject("abhijit_muhurta");
            // These values, like the tithi and nakshatra names and the later samvat, maah and
            // paksha strings, are shown without trimming.
            String abhi_start = abhijitObj.getString("start");
            String abhi_end = abhijitObj.getString("end");

            String vikram = jsonObj.getString("vikram_samvat");
            String vikram_name = jsonObj.getString("vkram_samvat_name");
            JSONObject hinduObj = jsonObj.getJSONObject("hindu_maah");
            String amanta = hinduObj.getString("amanta");
            String purnimantha = hinduObj.getString("purnimanta");

            String paksha = jsonObj.getString("paksha");

            JSONObject yogObj = jsonObj.getJSONObject("yog");
            String yog_name = yogObj.getJSONObject("details").getString("yog_name");
            String yog_end = yogObj.getJSONObject("end_time").getString("hour") + ":" + yogObj.getJSONObject("end_time").getString("minute");

            JSONObject karanObj = jsonObj.getJSONObject("karan");
            String karan_name = karanObj.getJSONObject("details").getString("karan_name");
            String karan_end = karanObj.getJSONObject("end_time").getString("hour") + ":" + karanObj.getJSONObject("end_time").getString("minute");

            String shaka_samvat = jsonObj.getString("shaka_samvat");
            String shaka_name = jsonObj.getString("shaka_samvat_name");


            String pncdt;
            // The sentinel today has no date of its own, so the heading prints myCalendar in
            // yyyy-MM-dd form; otherwise it prints seardate as stored.
            if (seardate.equalsIgnoreCase("today")) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                pncdt = sdf.format(myCalendar.getTime());
            } else {
                pncdt = seardate;
            }
            // The setText calls run only after every read above has succeeded.
            pnchdate.setText("Panchang For: " + pncdt);
            txtSunRise.setText(sunrise);
            txtSunSet.setText(sunset);
            txtMoonRise.setText(moonrise);
            txtMoonSet.setText(moonset);
            txtSSign.setText(sunSign);
            txtMSign.setText(moonSign);
            txtRitu.setText(ritu);
            txtAyana.setText(ayana);
            txtRahu.setText(rahu_start + " - " + rahu_end);
            txtYama.setText(yam_start + " - " + yam_end);
            txtGulika.setText(gulika_start + " - " + gulika_end);
            txtTithi.setText(tithiName + " till " + tithi_end);
            txtNak.setText(nakName + " till " + nak_end);
            txtAbhijit.setText(abhi_start + "-" + abhi_end);
            txtVikram.setText(vikram + "-" + vikram_name);
            txtAmanta.setText("Amanta - " + amanta);
            txtPurnimantha.setText("Purnimantha - " + purnimantha);
            txtPakaha.setText("Paksha - " + paksha);
            txtYog.setText(yog_name + " TILL " + yog_end);
            txtKaran.setText(karan_name + " TILL " + karan_end);
            txtShaka.setText(shaka_samvat + " - " + shaka_name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a dialog with a day table and a night table. Each has a header row and then one row
     * per entry with the muhurta name and its time. show is reached only after both tables are
     * built, so a missing key anywhere means no dialog at all.
     */
    protected void showList2() {
        Log.d("Chau Res : ", myJSON);
        try {
            JSONObject jsonObj = new JSONObject(myJSON);
            JSONObject chauObj = jsonObj.getJSONObject("chaughadiya");
            // A reply without chaughadiya or its day array throws here, before anything is
            // inflated.
            JSONArray chauDayArr = chauObj.getJSONArray("day");

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View mView = inflater.inflate(R.layout.res_chaugadhia_dialog, null);

            TableLayout tl = (TableLayout) mView.findViewById(R.id.layTabChau);
            // Header row, added before the data rows so that it stays first in the table.
            TableRow tr = new TableRow(getActivity());
            tr.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));
            TextView tv = new TextView(getActivity());
            // Weight 1 on each cell splits the row evenly between the two columns.
            tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f));
            tv.setText("Chaughadiya Name");
            tr.addView(tv);
            TextView tv1 = new TextView(getActivity());
            tv1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f));
            tv1.setText("Time");
            tr.addView(tv1);
            // TableLayout needs TableLayout.LayoutParams for its rows, even though the cells use
            // TableRow.LayoutParams.
            tl.addView(tr, new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            // An empty day array leaves the table with just its header.
            int len = chauDayArr.length();

            for (int i = 0; i < len; i++) {
                JSONObject obj = chauDayArr.getJSONObject(i);

                String time = obj.getString("time").trim();
                String name = obj.getString("muhurta").trim();

                TableRow tr1 = new TableRow(getActivity());

                TextView tv2 = new TextView(getActivity());
                tv2.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f));
                tv2.setText(name);
                tr1.addView(tv2);

                TextView tv3 = new TextView(getActivity());
                tv3.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f));
                tv3.setText(time);
                tr1.addView(tv3);
                tl.addView(tr1, new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }

            // The night array is read only after the day rows are built; if it is missing, the
            // partly filled view is dropped.
            JSONArray chauNightArr = chauObj.getJSONArray("night");
            TableLayout tl1 = (TableLayout) mView.findViewById(R.id.layTabNChau);
            TableRow tr2 = new TableRow(getActivity());
            tr2.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));
            TextView tvn = new TextView(getActivity());
            tvn.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f));
            tvn.setText("Chaughadiya Name");
            tr2.addView(tvn);
            TextView tvn1 = new TextView(getActivity());
            tvn1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f));
            tvn1.setText("Time");
            tr2.addView(tvn1);
            tl1.addView(tr2, new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            // len is reused for the night count.
            len = chauNightArr.length();
            for (int i = 0; i < len; i++) {
                JSONObject obj = chauNightArr.getJSONObject(i);

                String time = obj.getString("time").trim();
                String name = obj.getString("muhurta").trim();

                TableRow tr3 = new TableRow(getActivity());

                TextView tvp = new TextView(getActivity());
                tvp.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f));
                tvp.setText(name);
                tr3.addView(tvp);

                TextView tvp1 = new TextView(getActivity());
                tvp1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f));
                tvp1.setText(time);
                tr3.addView(tvp1);
                tl1.addView(tr3, new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }

            Button button = (Button) mView.findViewById(R.id.butOk);
            Button mCancel = (Button) mView.findViewById(R.id.btnCancel);
            builder.setView(mView);
            builder.setCancelable(true);

            // The dialog is created before the listener so that the listener can capture it and
            // dismiss it.
            final AlertDialog dialog = builder.create();

            // Cancel closes the dialog, and setCancelable above also lets the back key close it.
            mCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Same two-table layout as showList2, but it reads the hora object and each entry's hora key
     * instead of muhurta.
     */
    protected void showList3() {
        Log.d("Hora Res : ", myJSON);
        try {
            JSONObject jsonObj = new JSONObject(myJSON);
            JSONObject horaObj = jsonObj.getJSONObject("hora");
            JSONArray horaDayArr = horaObj.getJSONArray("day");

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View mView = inflater.inflate(R.layout.res_hora_dialog, null);

            // res_hora_dialog is looked up with the same table ids as the chaughadiya layout, so
            // both layouts must define them.
            TableLayout tl = (TableLayout) mView.findViewById(R.id.layTabChau);
            TableRow tr = new TableRow(getActivity());
            tr.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            TextView tv = new TextView(getActivity());
            tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f));
            tv.setText("Hora Name");
            tr.addView(tv);
            TextView tv1 = new TextView(getActivity());
            tv1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f));
            tv1.setText("Time");
            tr.addView(tv1);
            tl.addView(tr, new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            int len = horaDayArr.length();
            for (int i = 0; i < len; i++) {
                JSONObject obj = horaDayArr.getJSONObject(i);

                String time = obj.getString("time").trim();
                String name = obj.getString("hora").trim();

                TableRow tr1 = new TableRow(getActivity());

                TextView tv2 = new TextView(getActivity());
                tv2.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f));
                tv2.setText(name);
                tr1.addView(tv2);

                TextView tv3 = new TextView(getActivity());
                tv3.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f));
                tv3.setText(time);
                tr1.addView(tv3);
                tl.addView(tr1, new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            // A missing night array aborts here, after the day rows are built and before any
            // dialog is shown.
            JSONArray horaNightArr = horaObj.getJSONArray("night");
            TableLayout tl1 = (TableLayout) mView.findViewById(R.id.layTabNChau);
            TableRow tr2 = new TableRow(getActivity());
            tr2.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            TextView tvn = new TextView(getActivity());
            tvn.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f));
            tvn.setText("Hora Name");
            tr2.addView(tvn);
            TextView tvn1 = new TextView(getActivity());
            tvn1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f));
            tvn1.setText("Time");
            tr2.addView(tvn1);
            tl1.addView(tr2, new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            len = horaNightArr.length();
            for (int i = 0; i < len; i++) {
                JSONObject obj = horaNightArr.getJSONObject(i);

                String time = obj.getString("time").trim();
                String name = obj.getString("hora").trim();

                TableRow tr3 = new TableRow(getActivity());

                TextView tvp = new TextView(getActivity());
                tvp.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f));
                tvp.setText(name);
                tr3.addView(tvp);

                TextView tvp1 = new TextView(getActivity());
                tvp1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f));
                tvp1.setText(time);
                tr3.addView(tvp1);
                tl1.addView(tr3, new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            Button button = (Button) mView.findViewById(R.id.butOk);
            Button mCancel = (Button) mView.findViewById(R.id.btnCancel);
            builder.setView(mView);
            builder.setCancelable(true);

            final AlertDialog dialog = builder.create();

            mCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other replies, this one is a top-level JSON array with one object per planet.
     * Each object becomes a map whose seven keys the SimpleAdapter binds to the row views.
     */
    protected void showList4() {
        Log.d("Planet Res : ", myJSON);

        ArrayList<HashMap<String, String>> arrList = new ArrayList<HashMap<String, String>>();

        // Created outside the try, but it only becomes a dialog if parsing succeeds.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        try {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View mView = inflater.inflate(R.layout.res_planetary_dialog, null);

            ListView list = (ListView) mView.findViewById(R.id.listView);
            // A reply that is an object instead of an array throws here, and no dialog appears.
            JSONArray planetArr = new JSONArray(myJSON);
            int len = planetArr.length();
            for (int i = 0; i < len; i++) {
                JSONObject planet = planetArr.getJSONObject(i);

                String name = planet.getString("name").trim();
                String isR = planet.getString("isRetro").trim();
                String sign = planet.getString("sign").trim();
                String sLord = planet.getString("signLord").trim();
                String degree = planet.getString("normDegree").trim();
                String nak = planet.getString("nakshatra").trim();
                String nakLord = planet.getString("nakshatraLord").trim();

                HashMap<String, String> map = new HashMap<String, String>();

                map.put("name", name);
                map.put("isR", isR);
                map.put("sign", sign);
                map.put("sLord", sLord);
                map.put("degree", degree);
                map.put("nak", nak);
                map.put("nakLord", nakLord);
                // One map per planet keeps the list in the server's order.
                arrList.add(map);

            }
            // Keys and view ids pair up by position: name goes to txtName, isR to txtR, and so on
            // through nakLord to txtNLord.
            ListAdapter adapter = new SimpleAdapter(
                    getActivity(), arrList, R.layout.res_planet_list,
                    new String[]{"name", "isR", "sign", "sLord", "degree", "nak", "nakLord"},
                    new int[]{R.id.txtName, R.id.txtR, R.id.txtSign, R.id.txtSLord, R.id.txtDegree, R.id.txtNak, R.id.txtNLord});

            list.setAdapter(adapter);
            Button mCancel = (Button) mView.findViewById(R.id.btnCancel);
            builder.setView(mView);
            builder.setCancelable(true);
            final AlertDialog dialog = builder.create();

            mCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the city array into two parallel structures: spinnerArray holds the labels, and
     * spinnerMap holds, at the same index, the details string that the search button later splits.
     */
    protected void showList5() {
        try {

            JSONArray jsonArray = new JSONArray(myJSON);
            // Sized from the reply, so every index from 0 to length minus 1 gets exactly one
            // label.
            String[] spinnerArray = new String[jsonArray.length()];
            spinnerMap = new HashMap<Integer, String>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String city_id = jsonObject.getString("city_id").trim();
                String city_name = jsonObject.getString("city_name").trim();
                String latitude = jsonObject.getString("latitude").trim();
                String longitude = jsonObject.getString("longitude").trim();
                String state = jsonObject.getString("state").trim();

                // Joined in the order id, latitude, longitude, name, state, which is the order the
                // search button reads back by index 0 to 4.
                String cityDetails = city_id + "," + latitude + "," + longitude + "," + city_name + "," + state;
                spinnerMap.put(i, cityDetails);
                spinnerArray[i] = city_name;
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, spinnerArray);

            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Replacing the adapter discards any earlier list, so a repeated call rebuilds the
            // spinner from scratch.
            spinner.setAdapter(adapter);
            // Preselects the saved city by matching its name against the labels;
            // ArrayAdapter.getPosition returns -1 when the name is not in the list.
            if (citysession.isCitySet()) {
                city = citysession.getCityDetails().get("cityName");
                if (!city.equals(null)) {
                    int spinnerPosition = adapter.getPosition(city);
                    spinner.setSelection(spinnerPosition);
                }
            }

            // Attached after the preselection. Each selection stores the label in cityname and the
            // details string for that position in cityid.
            spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                    cityname = spinner.getSelectedItem().toString();
                    // The selected position indexes spinnerMap with the same index used when the
                    // labels were built.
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
     * Sends a chaughadiya request after checking connectivity, with the saved city's coordinates
     * or the fallback text; the reply opens showList2.
     */
    private void getChau() {
        con = "get_chau";
        // Replaced in both branches below, so cityid only reaches the log.
        city = cityid;
        Log.d("Chau City ", city);
        if (citysession.isCitySet()) {
            HashMap<String, String> cityMap = citysession.getCityDetails();
            city = cityMap.get("lat") + "," + cityMap.get("long");
        } else {
            city = "28.76 N, 77.21 E";
        }
        if (!city.isEmpty()) {
            ConnectivityManager connec = (ConnectivityManager) getActivity().getSystemService(getActivity().getBaseContext().CONNECTIVITY_SERVICE);
            if (connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isConnectedOrConnecting()) {
                String newpuja_date;
                // today is sent unchanged, while a picked date has its dashes turned into slashes,
                // so yyyy-MM-dd becomes yyyy/MM/dd. Typed text with fewer than two dashes makes
                // the index 2 lookup throw.
                if (seardate.equalsIgnoreCase("today")) {
                    newpuja_date = seardate;
                } else {
                    String[] cur_dt_arr = seardate.split("-");
                    newpuja_date = cur_dt_arr[0] + "/" + cur_dt_arr[1] + "/" + cur_dt_arr[2];
                }
                // The date goes in the day field and date is sent empty, unlike the search button,
                // which fills both.
                getData(con, city, newpuja_date, "");
            } else {
                Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Same steps as getChau for the hora action, answered by showList3, but it sends without
     * checking connectivity first.
     */
    private void getHora() {
        con = "get_hora";
        city = cityid;
        Log.d("hora City ", city);
        if (citysession.isCitySet()) {
            HashMap<String, String> cityMap = citysession.getCityDetails();
            city = cityMap.get("lat") + "," + cityMap.get("long");
        } else {
            city = "28.76 N, 77.21 E";
        }
        if (!city.isEmpty()) {
            String newpuja_date;
            if (seardate.equalsIgnoreCase("today")) {
                newpuja_date = seardate;
            } else {
                // Same dash-to-slash rewrite as in getChau, with the same need for three
                // dash-separated parts.
                String[] cur_dt_arr = seardate.split("-");
                newpuja_date = cur_dt_arr[0] + "/" + cur_dt_arr[1] + "/" + cur_dt_arr[2];
            }
            getData(con, city, newpuja_date, "");
        }
    }

    /**
     * Same pattern for the planetary action, answered by showList4; as in getHora, nothing checks
     * connectivity before sending.
     */
    private void getPlanetary() {
        con = "get_planet_con";
        city = cityid;
        Log.d("Planet City ", city);
        if (citysession.isCitySet()) {
            HashMap<String, String> cityMap = citysession.getCityDetails();
            city = cityMap.get("lat") + "," + cityMap.get("long");
        } else {
            city = "28.76 N, 77.21 E";
        }
        if (!city.isEmpty()) {
            String newpuja_date;
            if (seardate.equalsIgnoreCase("today")) {
                newpuja_date = seardate;
            } else {
                String[] cur_dt_arr = seardate.split("-");
                // Same rewrite again, so the three helpers always send the date in one format.
                newpuja_date = cur_dt_arr[0] + "/" + cur_dt_arr[1] + "/" + cur_dt_arr[2];
            }
            getData(con, city, newpuja_date, "");
        }
    }
}
