/*
 * Collects the city, pundit type and date for an offline or special puja before the person's
 * details are taken. onCreate sets the heading from FEA_NAME, then either fixes the date from
 * FEA_DATE or makes the field open a date picker, and requests get_pundit_avail. showList fills
 * the parallel cities and punditTypes lists, and choosing a city loads that city's types into the
 * second spinner. next checks the choices and starts userinfoActivity with the incoming extras
 * plus the choices.
 */
package com.ixdefen.mfmuser;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Offline and special pujas: the city, the pundit type on offer there (get_pundit_avail) and, when
 * the puja has no fixed date (FEA_DATE empty), the date; then the person in userinfoActivity, with
 * the extras this screen received.
 */
public class PunditAvailableActivity extends AppCompatActivity {
    Spinner citySpinner, punditSpinner;
    EditText dateText;
    /**
     * Parallel lists in which punditTypes.get(i) holds the types for cities.get(i), so one city
     * spinner position indexes both.
     */
    ArrayList<String> cities = new ArrayList<String>();
    ArrayList<ArrayList<String>> punditTypes = new ArrayList<ArrayList<String>>();
    /**
     * Starts at today and keeps the last picked date, which the picker reopens on.
     */
    Calendar myCalendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pundit_available);
        ((TextView) findViewById(R.id.puja_name)).setText(textCapitalized.changeCapitalized(getIntent().getStringExtra("FEA_NAME")));
        citySpinner = (Spinner) findViewById(R.id.city_spinner);
        punditSpinner = (Spinner) findViewById(R.id.pundit_spinner);
        dateText = (EditText) findViewById(R.id.puja_date);

        String puja_date = getIntent().getStringExtra("FEA_DATE");
        // An empty FEA_DATE means the user must choose a date. A given date is shown and the field
        // is disabled.
        if (puja_date.isEmpty()) {
            dateText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new DatePickerDialog(PunditAvailableActivity.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            myCalendar.set(year, monthOfYear, dayOfMonth);
                            // The same form as a fixed date, e.g. "20/09/2030".
                            dateText.setText(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(myCalendar.getTime()));
                        }
                    }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                }
            });
        } else {
            // Shown as received; next passes it on unchanged as FEA_DATE.
            dateText.setText(puja_date);
            dateText.setEnabled(false);
        }

        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The pundit adapter is replaced on each selection, so its list always belongs to
                // the selected city.
                punditSpinner.setAdapter(spinnerAdapter(punditTypes.get(position)));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        final ProgressDialog loadingDialog = ProgressDialog.show(this, "Please wait", "Loading...");
        new ServerRequest(new ServerRequest.Listener() {
            @Override
            public void onReply(String reply) {
                loadingDialog.dismiss();
                showList(reply);
            }
        }).execute("con", "get_pundit_avail");
    }

    /**
     * Shared by both spinners so they use the same item and drop-down layouts.
     */
    ArrayAdapter<String> spinnerAdapter(ArrayList<String> items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    /** Cities with the pundit types on offer there: [{city_id, city_name, types: [type, ...]}]. */
    protected void showList(String reply) {
        if (reply == null) {
            Toast.makeText(getApplicationContext(), "No Internet", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray(reply);
            // Expects a reply like [{"city_name": "...", "types": ["...", ...]}]. A missing key
            // throws partway through, which leaves the lists filled up to that city and the city
            // spinner without an adapter.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject c = jsonArray.getJSONObject(i);
                JSONArray types = c.getJSONArray("types");
                ArrayList<String> typeList = new ArrayList<String>();
                for (int j = 0; j < types.length(); j++) {
                    // Types are taken as they come, without trim, while city names are trimmed.
                    typeList.add(types.getString(j));
                }
                cities.add(c.getString("city_name").trim());
                punditTypes.add(typeList);
            }
            citySpinner.setAdapter(spinnerAdapter(cities));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void next(View v) {
        // A selection is null when nothing has loaded or when the selected city has no pundit
        // types.
        if (citySpinner.getSelectedItem() == null || punditSpinner.getSelectedItem() == null) {
            Toast.makeText(getApplicationContext(), "Please select the city and the pundit", Toast.LENGTH_SHORT).show();
            return;
        }
        if (dateText.getText().toString().isEmpty()) {
            Toast.makeText(getApplicationContext(), "Please select the date", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(getApplicationContext(), userinfoActivity.class);
        // Copies every extra this screen received, so FEA_NAME and the others reach
        // userinfoActivity. The puts below then overwrite FEA_DATE with the field's value and add
        // the choices.
        intent.putExtras(getIntent());
        intent.putExtra("FEA_CITY", citySpinner.getSelectedItem().toString());
        intent.putExtra("FEA_DATE", dateText.getText().toString());
        intent.putExtra("PUNDIT_TYPE", punditSpinner.getSelectedItem().toString());
        // Always "puja" for requests from this screen.
        intent.putExtra("FROM_PAGE", "puja");
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }
}
