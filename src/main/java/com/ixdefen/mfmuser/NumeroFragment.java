/*
 * Shows numerology topics in a grid and sends numerology quote requests. onCreateView resets the
 * three parallel topic lists and calls getData for get_numero_data. getData shows a progress
 * dialog, runs the ServerRequest and routes the reply by the action name in form[1]: to showList
 * for the topics, or to showList2 for a quote. The quote button opens showQuoteForm, which checks
 * eight fields and reuses getData with updateQuery. myCalendar is shared across date picks, so the
 * date picker reopens on the last chosen date.
 */
package com.ixdefen.mfmuser;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Numerology, as VastuFragment does vastu: the topics grid (get_numero_data) with each topic's
 * details in a dialog, and the quote form sent as updateQuery with the subject "numerology".
 */
public class NumeroFragment extends Fragment {
    /**
     * Argument keys; onCreate copies their values into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    /**
     * Parallel lists in which index i of each holds one topic's nc_id, numero_for and con. Grid
     * position i maps to that same index.
     */
    ArrayList<String> gridViewId;
    ArrayList<String> gridViewString;
    ArrayList<String> gridViewDet;
    /**
     * Starts at the current date and keeps the last date set in the picker.
     */
    Calendar myCalendar = Calendar.getInstance();

    /**
     * Puts both strings in the arguments bundle, from which onCreate reads them back.
     */
    public static NumeroFragment newInstance(String param1, String param2) {
        NumeroFragment fragment = new NumeroFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public NumeroFragment() {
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_numero, container, false);
        // Each new view gets new empty lists, so showList does not append a second copy of the
        // topics when the view is recreated.
        gridViewId = new ArrayList<String>();
        gridViewString = new ArrayList<String>();
        gridViewDet = new ArrayList<String>();
        getData(new String[]{"con", "get_numero_data"});
        v.findViewById(R.id.quotebtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuoteForm();
            }
        });
        return v;
    }

    /** The quote form of activity_quote_form; each empty field gets VastuFragment's message, in its order. */
    private void showQuoteForm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.myDialog));
        View mView = getActivity().getLayoutInflater().inflate(R.layout.activity_quote_form, null);
        ((TextView) mView.findViewById(R.id.qthead)).setText("Numerology Related");
        // The field order is the checking order. R.id.edtext4 (details) is checked last, after the
        // birth place.
        final EditText[] fields = new EditText[8];
        int[] ids = {R.id.edtext1, R.id.edtext2, R.id.edtext3, R.id.edtext5, R.id.edtext6, R.id.edtext7, R.id.edtext8, R.id.edtext4};
        for (int i = 0; i < ids.length; i++) {
            fields[i] = (EditText) mView.findViewById(ids[i]);
        }
        // errors[i] is the message for fields[i]; for example, index 4 (R.id.edtext6) is the date
        // of birth.
        final String[] errors = {"Name cannot be empty", "Email cannot be empty", "Mobile number cannot be empty",
                "Jajman's name cannot be empty", "Date of birth cannot be empty", "Birth time cannot be empty",
                "Birth place cannot be empty", "Details cannot be empty"};
        final EditText birthDate = fields[4], birthTime = fields[5];
        // The field is not focusable, so a tap runs the click listener and the date comes only
        // from the picker.
        birthDate.setFocusable(false);
        birthDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        myCalendar.set(year, month, day);
                        // For example, 5 March 1990, which the picker passes with the 0-based
                        // month 2, is written as "05/03/1990".
                        birthDate.setText(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(myCalendar.getTime()));
                    }
                }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        birthTime.setFocusable(false);
        birthTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar now = Calendar.getInstance();
                new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        // The picker gives 24-hour values, and they are written as given, e.g. 14
                        // and 5 give "14:5".
                        birthTime.setText(hour + ":" + minute);
                    }
                }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show();
            }
        });
        builder.setView(mView);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        mView.findViewById(R.id.logbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops at the first empty field, giving it focus and its message. Fields before
                // it have their errors cleared, while fields after it keep any old error until a
                // later attempt reaches them.
                String[] values = new String[fields.length];
                for (int i = 0; i < fields.length; i++) {
                    values[i] = fields[i].getText().toString();
                    if (values[i].length() == 0) {
                        fields[i].requestFocus();
                        fields[i].setError(errors[i]);
                        return;
                    }
                    fields[i].setError(null);
                }
                // Values map to the server keys by position, not by view id. edt4 gets the details
                // (index 7), edt6 gets index 3, edt7 gets indices 4 and 5, edt8 gets index 6, and
                // edt5 is fixed to "numerology". Date and time go together in edt7, e.g.
                // "05/03/1990 14:5".
                getData(new String[]{"con", "updateQuery", "edt1", values[0], "edt2", values[1], "edt3", values[2], "edt4", values[7],
                        "edt5", "numerology", "edt6", values[3], "edt7", values[4] + " " + values[5], "edt8", values[6]});
                // Dismissed right after sending; showList2's toast reports the outcome.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void getData(final String[] form) {
        // Each call opens its own dialog, which the reply callback closes.
        final Dialog loadingDialog = ProgressDialog.show(getActivity(), "Please wait", "Loading...");
        new ServerRequest(new ServerRequest.Listener() {
            @Override
            public void onReply(String reply) {
                // A screen rotated or closed meanwhile took the dialog's window with it.
                if (getActivity() == null) {
                    return;
                }
                loadingDialog.dismiss();
                if (reply == null) {
                    Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_LONG).show();
                } else if (form[1].equals("get_numero_data")) {
                    showList(reply);
                } else {
                    showList2(reply);
                }
            }
        }).execute(form);
    }

    /** Fills the grid from the reply's topics (nc_id, numero_for, con); a click shows the topic's details. */
    protected void showList(String reply) {
        // The view is gone if the fragment was torn down while the request ran.
        if (getView() == null) {
            return;
        }
        try {
            JSONArray jsonArr = new JSONArray(reply);
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject jsob = jsonArr.getJSONObject(i);
                gridViewId.add(jsob.getString("nc_id").trim());
                gridViewString.add(jsob.getString("numero_for").trim());
                gridViewDet.add(jsob.getString("con").trim());
            }
            GridView androidGridView = (GridView) getView().findViewById(R.id.gridView);
            // The adapter gets the same list objects, so it reads what was just added.
            androidGridView.setAdapter(new CustomGridVastuActivity(getActivity(), gridViewId, gridViewString, gridViewDet));
            androidGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.myDialog));
                    View mView = getActivity().getLayoutInflater().inflate(R.layout.activity_numero_details, null);
                    TextView numero_details = (TextView) mView.findViewById(R.id.numero_details);
                    // API 24 and later take the flags argument; older releases use the
                    // three-argument form without it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        numero_details.setText(Html.fromHtml(gridViewDet.get(i), Html.FROM_HTML_MODE_LEGACY, null, new UlTagHandler()));
                    } else {
                        numero_details.setText(Html.fromHtml(gridViewDet.get(i), null, new UlTagHandler()));
                    }
                    builder.setView(mView);
                    builder.setCancelable(true);
                    builder.create().show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void showList2(String reply) {
        try {
            // Parsed only to check that the reply is a JSON object. A reply that is not one gives
            // no toast, only the stack trace.
            new JSONObject(reply);
            Toast.makeText(getActivity(), "Successfully placed your query, we will contact soon.", Toast.LENGTH_LONG).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
