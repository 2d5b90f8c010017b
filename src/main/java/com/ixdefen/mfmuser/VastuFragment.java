/*
 * Shows a fixed introduction text, a grid of entries loaded from a remote service, and a
 * quote-request form in a dialog. When the view is created and a network is active, getData posts
 * the action "get_vastu_data" in a background task. The response string is kept in myJSON, and
 * back on the UI thread showList parses it into three parallel lists that feed the grid adapter.
 * The form's OK button runs eight emptiness checks and, only if all pass, posts "updateQuery" with
 * the typed values; showList2 then shows a toast. The edt fields and myCalendar are shared by the
 * dialog, pickers and validators, so they only work once a quote dialog has been built.
 */
package com.ixdefen.mfmuser;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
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

public class VastuFragment extends Fragment {
    /**
     * Bundle keys written by newInstance and read back in onCreate; the values end up in mParam1
     * and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    TextView text1;
    GridView androidGridView;
    Button quotebtn;
    /**
     * gridViewId, gridViewString and gridViewDet are parallel lists: index i in each comes from
     * the same response element, and the grid position indexes all three.
     */
    ArrayList<String> gridViewId;
    ArrayList<String> gridViewString;
    ArrayList<String> gridViewDet;
    TextView hdtext;
    /**
     * con names the server action for the next getData call. The edtx values are copied from the
     * form when OK is pressed, and edt5 holds the fixed category sent with a query.
     */
    String con,edtx1,edtx2,edtx3,edtx4,edtx6,edtx7,edtx8,edtx9,edt5;
    EditText edt1,edt2,edt3,edt4,edt6,edt7,edt8,edt9;
    /**
     * Raw response body. onPostExecute writes it, and showList or showList2 reads it on the UI
     * thread.
     */
    String myJSON;
    private String mParam1;
    private String mParam2;

    /**
     * The date picker opens on the date this calendar holds, and onDateSet writes the chosen date
     * back into it, so reopening the picker starts from the last picked date.
     */
    Calendar myCalendar = Calendar.getInstance();

    public static VastuFragment newInstance(String param1, String param2) {
        VastuFragment fragment = new VastuFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public VastuFragment() {
        // Required None-arg constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Copies the picked year, month and day into myCalendar, leaving its time fields as they were,
     * then refreshes the date field through updateLabel.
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
     * Writes the calendar date as day/month/year with two-digit day and month into edt7, so a
     * quote dialog must already have bound edt7 before a date is picked.
     */
    private void updateLabel() {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        edt7.setText(sdf.format(myCalendar.getTime()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_vastu, container, false);
        // The lists are recreated on every view creation, so showList fills empty lists rather
        // than appending to those of an earlier view.
        gridViewId = new ArrayList<String>();
        gridViewString = new ArrayList<String>();
        gridViewDet = new ArrayList<String>();
        con="get_vastu_data";

        ConnectivityManager connec = (ConnectivityManager)getActivity().getSystemService(getActivity().getBaseContext().CONNECTIVITY_SERVICE);
        // The request is skipped only when no active network is connected or connecting.
        if (connec.getActiveNetworkInfo() == null || !connec.getActiveNetworkInfo().isConnectedOrConnecting() ) {
            Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_LONG).show();
        }else{
            // The eight empty strings fill the form slots that the fetch action does not use,
            // keeping the argument positions that doInBackground expects.
            getData(con,"","","","","","","","");
        }
        text1=(TextView)v.findViewById(R.id.text1);
        text1.setText("Vastu is an ancient Indian science dealing with technology of construction. It deals with techniques for construction of environment friendly houses in harmony with nature and the surrounding environment, cosmic energy, gravitational forces, electromagnetic waves and the universe in whole.\n" +
                "\n" +
                "    In the science of Vastu, the north-east direction is considered as the direction of 'heaven' as the concentration of stress energies is minimum in this direction. Similarly, the south-west direction is considered 'hell'. The deficiencies in the Vastu, known as ‘Vastu Doshas’  can effectively be diluted and tackled by the use of proper symbols, colours, light, and sound as recommended in the Vastushastra.\n" +
                "\n" +
                "    The Vedas, the ancient books of wisdom and knowledge, has given us the great Panchataras - Jyotisha, Yoga, Ayurveda and Vastu of our Indian culture. All these science are inter-related and inter-dependent. The four sectors of the quandrangle (Mandala) are identified with the primary elements of Nature. Carefully studying these identifications can be applied to bring in happiness into the family and work.");

        quotebtn=(Button)v.findViewById(R.id.quotebtn);
        // Each click builds a new dialog and rebinds every edt field to its fresh views, so the
        // validators, updateLabel and the time listener act on the latest dialog.
        quotebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.myDialog));
                View mView = getActivity().getLayoutInflater().inflate(R.layout.activity_quote_form, null);

                hdtext=(TextView)mView.findViewById(R.id.qthead);
                hdtext.setText("Vastu Related");
                edt1=(EditText)mView.findViewById(R.id.edtext1);
                edt2=(EditText)mView.findViewById(R.id.edtext2);
                edt3=(EditText)mView.findViewById(R.id.edtext3);
                edt4=(EditText)mView.findViewById(R.id.edtext4);
                // The view IDs are offset from the field names: edt6 binds edtext5, edt7 edtext6,
                // edt8 edtext7 and edt9 edtext8.
                edt6=(EditText)mView.findViewById(R.id.edtext5);
                edt7=(EditText)mView.findViewById(R.id.edtext6);
                // Not focusable, so a tap opens the date picker instead of the keyboard, and the
                // text can only come from the picker.
                edt7.setFocusable(false);
                edt7.setClickable(true);
                edt7.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new DatePickerDialog(getActivity(), date, myCalendar
                                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                    }
                });
                edt8=(EditText)mView.findViewById(R.id.edtext7);
                edt8.setFocusable(false);
                edt8.setClickable(true);
                edt8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike the date field, the time picker always opens on the current clock
                        // time in 24-hour mode, not on the last chosen value.
                        Calendar mcurrentTime = Calendar.getInstance();
                        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                        int minute = mcurrentTime.get(Calendar.MINUTE);
                        TimePickerDialog mTimePicker;
                        mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                                // Hour and minute are joined without zero padding, so 9 hours and
                                // 5 minutes becomes "9:5" and 14:30 becomes "14:30".
                                edt8.setText( selectedHour + ":" + selectedMinute);
                            }
                        }, hour, minute, true);
                        mTimePicker.setTitle("Select Time");
                        mTimePicker.show();
                    }
                });
                edt9=(EditText)mView.findViewById(R.id.edtext8);
                edt5="vastu";
                Button mOk=(Button) mView.findViewById(R.id.logbutton);
                builder.setView(mView);
                builder.setCancelable(true);
                // Kept final so the OK listener below can dismiss this exact dialog.
                final AlertDialog dialog=builder.create();
                mOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The con field is switched to "updateQuery" before validation and stays
                        // so even when validation fails; the value is passed into getData as an
                        // argument.
                        con="updateQuery";
                        edtx1=edt1.getText().toString();
                        edtx2=edt2.getText().toString();
                        edtx3=edt3.getText().toString();
                        edtx4=edt4.getText().toString();
                        edtx6=edt6.getText().toString();
                        edtx7=edt7.getText().toString();
                        edtx8=edt8.getText().toString();
                        edtx9=edt9.getText().toString();
                        // The checks short-circuit left to right: name, email, mobile, jajman
                        // name, date, time, place, then details. Only the first empty field gets
                        // focus and an error, and later fields keep whatever error state they had.
                        // The empty branch leaves the dialog open.
                        if (!validName(edtx1) || !validEmail(edtx2) || !validMobile(edtx3) || !validJname(edtx6) || !validJbirth(edtx7) || !validJbtime(edtx8) || !validJbplace(edtx9) || !validDetails(edtx4)){
                        }else{
                            // Date and time are sent as one value separated by a space, for
                            // example "dd/MM/yyyy" text plus "14:30", passed in the edt7 slot.
                            String oredtx =edtx7+" "+edtx8;
                            ConnectivityManager connec = (ConnectivityManager)getActivity().getSystemService(getActivity().getBaseContext().CONNECTIVITY_SERVICE);
                            if (connec.getActiveNetworkInfo() == null || !connec.getActiveNetworkInfo().isConnectedOrConnecting() ) {
                                Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_LONG).show();
                            }else{
                                getData(con,edtx1,edtx2,edtx3,edtx4,edtx6,oredtx,edtx9,edt5);
                            }
                            // Runs after any valid submission, whether or not a network was found,
                            // so with no network the typed values are dropped along with the
                            // dialog.
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();
            }
        });

        return v;
    }

    /**
     * Each validator only rejects a zero-length string; whitespace-only text passes. On failure it
     * focuses its field and sets an error message. On success it clears that field's error and
     * returns true.
     */
    private boolean validName(String edtx1) {
        if(edtx1.length()==0){
            edt1.requestFocus();
            edt1.setError("Name cannot be empty");
            return false;
        }
        else{
            edt1.setError(null);
        }
        return true;
    }

    /**
     * Only emptiness is checked here; the address format is not examined.
     */
    private boolean validEmail(String edtx2) {
        if (edtx2.length() == 0) {
            edt2.requestFocus();
            edt2.setError("Email cannot be empty");
            return false;
        } else {
            edt2.setError(null);
        }
        return true;
    }

    /**
     * Only emptiness is checked; digits and length are not examined.
     */
    private boolean validMobile(String edtx3) {
        if(edtx3.length()==0){
            edt3.requestFocus();
            edt3.setError("Mobile number cannot be empty");
            return false;
        }
        else{
            edt3.setError(null);
        }
        return true;
    }

    private boolean validJname(String edtx6) {
        if(edtx6.length()==0){
            edt6.requestFocus();
            edt6.setError("Jajman's name cannot be empty");
            return false;
        }
        else{
            edt6.setError(null);
        }
        return true;
    }

    private boolean validJbirth(String edtx7) {
        if(edtx7.length()==0){
            edt7.requestFocus();
            edt7.setError("Date of birth cannot be empty");
            return false;
        }
        else{
            edt7.setError(null);
        }
        return true;
    }

    private boolean validJbtime(String edtx8) {
        if(edtx8.length()==0){
            edt8.requestFocus();
            edt8.setError("Birth time cannot be empty");
            return false;
        }
        else{
            edt8.setError(null);
        }
        return true;
    }

    private boolean validJbplace(String edtx9) {
        if(edtx9.length()==0){
            edt9.requestFocus();
            edt9.setError("Birth place cannot be empty");
            return false;
        }
        else{
            edt9.setError(null);
        }
        return true;
    }

    private boolean validDetails(String edtx4) {
        if (edtx4.length() == 0) {
            edt4.requestFocus();
            edt4.setError("Details cannot be empty");
            return false;
        } else {
            edt4.setError(null);
        }
        return true;
    }

    /**
     * The nine arguments are positional and must stay in the order that doInBackground reads from
     * params[0] to params[8]. The local con parameter, not the field, decides later which result
     * handler runs.
     */
    private void getData(String con,String edt1,String edt2,String edt3,String edt4,String edt6,String edt7,String edt9,String edt5) {
        // A new task object is created on each call, since an AsyncTask instance can be executed
        // only once.
        class GetDataJSON extends AsyncTask<String, Void, String> {

            private Dialog loadingDialog;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Shown on the UI thread before the request starts and dismissed in onPostExecute
                // whatever the result, unless the screen has gone and taken it along.
                loadingDialog = ProgressDialog.show(getActivity(), "Please wait", "Loading...");
            }

            @Override
            protected String doInBackground(String... params) {
                // Reads back the values in the order getData passed them to execute.
                String con = params[0];
                String edt1 = params[1];
                String edt2 = params[2];
                String edt3 = params[3];
                String edt4 = params[4];
                String edt6 = params[5];
                String edt7 = params[6];
                String edt9 = params[7];
                String edt5 = params[8];

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("con", con));
                nameValuePairs.add(new BasicNameValuePair("edt1", edt1));
                nameValuePairs.add(new BasicNameValuePair("edt2", edt2));
                nameValuePairs.add(new BasicNameValuePair("edt3", edt3));
                nameValuePairs.add(new BasicNameValuePair("edt4", edt4));
                nameValuePairs.add(new BasicNameValuePair("edt5", edt5));
                nameValuePairs.add(new BasicNameValuePair("edt6", edt6));
                nameValuePairs.add(new BasicNameValuePair("edt7", edt7));
                // The value from the edt9 slot (birth place) is posted under the key "edt8", so
                // the form keys run edt1 to edt8 while the Java names skip and shift.
                nameValuePairs.add(new BasicNameValuePair("edt8", edt9));

                // Stays null when any of the caught exceptions occurs, and onPostExecute then ends
                // quietly after closing the loading dialog.
                String result = null;
                try {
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
                    HttpPost httpPost = new HttpPost("https://www.service-host.example/dev_area/astro_asso/main_site/scripts/qfinder_main_and.php");
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    // The credentials are Base64-encoded with NO_WRAP so that no line break
                    // appears inside the header value. getBytes uses the platform default charset.
                    String base64EncodedCredentials = "Basic " + Base64.encodeToString(BackendAuth.CREDENTIALS.getBytes(), Base64.NO_WRAP);
                    httpPost.setHeader("Authorization", base64EncodedCredentials);
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    HttpEntity httpEntity = httpResponse.getEntity();
                    InputStream is = httpEntity.getContent();
                    // readLine strips each line ending and the loop re-adds "\n", so a non-empty
                    // body always ends with a newline. Only the three listed exception types are
                    // caught; any other failure propagates out of the background task.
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
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                // Stored before the activity check, so the field holds the latest response even
                // when no handler runs.
                myJSON = result;
                // A screen rotated or closed meanwhile took the dialog's window with it, and the
                // detached fragment has no activity to build views with.
                if (getActivity() == null) {
                    return;
                }
                loadingDialog.dismiss();
                if (result == null) {
                    return;
                }
                // Here con refers to the getData parameter captured by the local class, so
                // changing the field after the call does not change which handler runs.
                if (con.equalsIgnoreCase("get_vastu_data")) {
                    showList();
                }else if (con.equalsIgnoreCase("updateQuery")){
                    showList2();
                }
            }
        }

        GetDataJSON g = new GetDataJSON();
        g.execute(con,edt1,edt2,edt3,edt4,edt6,edt7,edt9,edt5);
    }

    /**
     * Each array element must have string values for "vc_id", "vastu_for" and "con". A missing key
     * or non-array body throws JSONException, which stops the loop and skips the grid setup, while
     * entries added before the failure stay in the lists.
     */
    protected void showList() {
        try {
            JSONArray jsonArr = new JSONArray(myJSON);
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject jsob = jsonArr.getJSONObject(i);
                String vc_id = jsob.getString("vc_id").trim();
                String vastu_for = jsob.getString("vastu_for").trim();
                String con = jsob.getString("con").trim();
                this.gridViewId.add(vc_id);
                this.gridViewString.add(vastu_for);
                this.gridViewDet.add(con);
            }

            CustomGridVastuActivity adapterViewAndroid = new CustomGridVastuActivity(getActivity(), gridViewId, gridViewString, gridViewDet);
            // The grid is looked up in the fragment's current view, which must exist when this
            // runs on the UI thread.
            androidGridView = (GridView) getView().findViewById(R.id.gridView);
            androidGridView.setAdapter(adapterViewAndroid);

            androidGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                    // The tapped position indexes gridViewDet, whose entry is HTML text rendered
                    // with UlTagHandler passed as the tag handler and no image getter.
                    String desc = gridViewDet.get(i);
                    AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.myDialog));
                    View mView = getActivity().getLayoutInflater().inflate(R.layout.activity_numero_details, null);
                    TextView numero_details = (TextView)mView.findViewById(R.id.numero_details);
                    // API 24 and later use the flags overload in legacy mode. Older
                    // releases only have the overload without flags.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        numero_details.setText(Html.fromHtml(desc, Html.FROM_HTML_MODE_LEGACY, null, new UlTagHandler()));
                    } else {
                        numero_details.setText(Html.fromHtml(desc, null, new UlTagHandler()));
                    }

                    builder.setView(mView);
                    builder.setCancelable(true);
                    final AlertDialog dialog=builder.create();
                    dialog.show();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The parsed object is not read; the parse only serves as the success test described below.
     */
    protected void showList2() {
        try {
            // The success toast appears only when the response parses as a JSON object. A
            // non-JSON body falls into the catch, and no message is shown.
            JSONObject jsonObj = new JSONObject(myJSON);
            Toast.makeText(getActivity(),"Successfully placed your query, we will contact soon.",Toast.LENGTH_LONG).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
