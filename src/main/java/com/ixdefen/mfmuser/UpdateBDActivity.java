/*
 * onCreate fills the form from the extras. The date is kept in myCalendar and shown as dd/MM/yyyy,
 * and the time is shown as hour:minute text. The date and time fields open pickers that start from
 * their current values. updateBDPost validates the fields in order, works out the coordinates,
 * posts update_bd and shows a dialog that showList dismisses. Success closes this screen and opens
 * ProfileBDsActivity; any other outcome shows a retry toast.
 */
package com.ixdefen.mfmuser;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TimePicker;
import android.widget.Toast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits one birth profile (an AllBDsActivity row, BD_* extras): the birth-details form filled in
 * with it. The place shows as the lists show it, "latitude, longitude"; left so, the profile keeps
 * its coordinates, and a place name is geocoded as in NewBDCreationActivity. The changes go to
 * update_bd, then the profiles list shows them.
 */
public class UpdateBDActivity extends AppCompatActivity {

    SessionManager session;
    /**
     * pob is the "latitude, longitude" text first shown as the place; blat and blong are the
     * stored coordinates, sent back unchanged when the place text is left as it was.
     */
    String bdid, uid, pob, blat, blong;
    private EditText mUserfname, mUseremail, mUserbirthdate, mUserbirthtime, mUserbirthplace;
    private RadioGroup radioSexGroup;
    private Dialog loadingDialog;
    /**
     * Holds the chosen birth date; the date picker reads and writes it, and updateLabel formats it
     * into the date field.
     */
    final Calendar myCalendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_bd);
        session = new SessionManager(getApplicationContext());
        uid = session.getUserDetails().get("userId");

        Intent intent = getIntent();
        bdid = intent.getStringExtra("BD_ID");
        blat = intent.getStringExtra("BD_USER_LAT");
        blong = intent.getStringExtra("BD_USER_LONG");
        // For BD_USER_LAT "28.6" and BD_USER_LONG "77.2", pob is "28.6, 77.2", which updateBDPost
        // later compares with the trimmed place text.
        pob = blat + ", " + blong;

        mUserfname = (EditText) findViewById(R.id.editText1);
        mUseremail = (EditText) findViewById(R.id.editText2);
        radioSexGroup = (RadioGroup) findViewById(R.id.radioSex);
        mUserbirthdate = (EditText) findViewById(R.id.editText4);
        mUserbirthtime = (EditText) findViewById(R.id.editText5);
        mUserbirthplace = (EditText) findViewById(R.id.editText6);

        mUserfname.setText(intent.getStringExtra("BD_USER_NAME"));
        mUseremail.setText(intent.getStringExtra("BD_USER_EM"));
        // Any gender other than female, including a missing one, selects male.
        radioSexGroup.check("female".equalsIgnoreCase(intent.getStringExtra("BD_USER_GENDER")) ? R.id.radioFemale : R.id.radioMale);
        // Calendar months count from 0, so a stored month of 3 becomes 2 here; every date extra
        // must be an integer string, or parseInt throws.
        myCalendar.set(Integer.parseInt(intent.getStringExtra("BD_USER_YEAR")), Integer.parseInt(intent.getStringExtra("BD_USER_MONTH")) - 1,
                Integer.parseInt(intent.getStringExtra("BD_USER_DATE")));
        updateLabel();
        // Minutes are shown as given, so hour "9" and minute "5" read "9:5"; the time picker and
        // updateBDPost both split on the colon, so the text must stay hour:minute.
        mUserbirthtime.setText(intent.getStringExtra("BD_USER_HOUR") + ":" + intent.getStringExtra("BD_USER_MIN"));
        mUserbirthplace.setText(pob);

        mUserbirthdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(UpdateBDActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // The picker's month is already 0-based like Calendar's, so it is stored
                        // without conversion.
                        myCalendar.set(year, monthOfYear, dayOfMonth);
                        updateLabel();
                    }
                }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        mUserbirthtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker starts from the text in the field, so that text must hold two
                // integers joined by a colon, or parseInt or the index throws.
                String[] btime = mUserbirthtime.getText().toString().split(":");
                TimePickerDialog mTimePicker = new TimePickerDialog(UpdateBDActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Minutes are not padded: 7:05 is written as "7:5", which still splits and
                        // parses to 7 and 5.
                        mUserbirthtime.setText(selectedHour + ":" + selectedMinute);
                    }
                }, Integer.parseInt(btime[0]), Integer.parseInt(btime[1]), true);
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();
            }
        });
    }

    private void updateLabel() {
        // Locale.US keeps the label in the fixed dd/MM/yyyy digits that updateBDPost splits on
        // slashes into day, month and year.
        mUserbirthdate.setText(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(myCalendar.getTime()));
    }

    public void updateBDPost(View v) {
        String fullname = mUserfname.getText().toString();
        String email = mUseremail.getText().toString();
        // The gender comes from the checked button's label; onCreate always checks one button, so
        // the id found here is valid.
        String gender = ((RadioButton) findViewById(radioSexGroup.getCheckedRadioButtonId())).getText().toString();
        String birthdate = mUserbirthdate.getText().toString();
        String birthtime = mUserbirthtime.getText().toString();
        String birthplace = mUserbirthplace.getText().toString();

        // Checks run in form order and stop at the first failure, which gets the focus and the
        // error.
        if (notEmpty(mUserfname, fullname, "Fullname cannot be empty") && validEmail(email)
                && notEmpty(mUserbirthdate, birthdate, "Birthdate cannot be empty")
                && notEmpty(mUserbirthtime, birthtime, "Birthtime cannot be empty")
                && notEmpty(mUserbirthplace, birthplace, "Birthplace cannot be empty")) {
            String blatitude = blat, blongitude = blong;
            // Only a changed place is geocoded; the comparison uses the trimmed text, so extra
            // spaces around "lat, long" still count as unchanged.
            if (!birthplace.trim().equals(pob)) {
                try {
                    // As in NewBDCreationActivity, a place that matches nothing sends nothing.
                    List<Address> addressList = new Geocoder(this, Locale.getDefault()).getFromLocationName(birthplace, 1);
                    // Unlike the IOException case below, no toast is shown here; the form just
                    // stays as it is.
                    if (addressList == null || addressList.isEmpty()) {
                        return;
                    }
                    // Only the first result is used, since the lookup asks for at most one.
                    blatitude = Double.toString(addressList.get(0).getLatitude());
                    blongitude = Double.toString(addressList.get(0).getLongitude());
                } catch (IOException ex) {
                    Toast.makeText(this, "Unable to connect to Geocoder", Toast.LENGTH_LONG).show();
                    return;
                }
            }
            // The date label is dd/MM/yyyy, so parts 0, 1 and 2 are day, month and year; for
            // example, "05/03/1990" sends date 05, month 03 and year 1990, using the 1-based month
            // from the label, not the calendar's.
            String[] bdate = birthdate.split("/");
            String[] btime = birthtime.split(":");
            loadingDialog = ProgressDialog.show(UpdateBDActivity.this, "Please wait", "Loading...");
            // The time zone is always sent as 5.5, whatever the place; the gender is sent in
            // lowercase as male or female, from the button's label.
            new ServerRequest(new ServerRequest.Listener() {
                @Override
                public void onReply(String reply) {
                    showList(reply);
                }
            }).execute("con", "update_bd", "bd_id", bdid, "uid", uid,
                    "name", fullname, "email", email, "gen", gender.equalsIgnoreCase("Male") ? "male" : "female",
                    "date", bdate[0], "month", bdate[1], "year", bdate[2], "hour", btime[0], "minu", btime[1],
                    "latitude", blatitude, "longitude", blongitude, "time_zone", "5.5");
        }
    }

    /**
     * Same rule as the sign-up form: only the length counts, so a field of spaces passes, and a
     * passing field has its old error cleared.
     */
    private boolean notEmpty(EditText field, String value, String error) {
        if (value.length() == 0) {
            field.requestFocus();
            field.setError(error);
            return false;
        }
        field.setError(null);
        return true;
    }

    private boolean validEmail(String memail) {
        if (!notEmpty(mUseremail, memail, "Email cannot be empty")) {
            return false;
        }
        if (!memail.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
            mUseremail.requestFocus();
            mUseremail.setError("Not valid email address");
            return false;
        }
        return true;
    }

    protected void showList(String myJSON) {
        // Dismissed first so the dialog clears on every outcome.
        loadingDialog.dismiss();
        try {
            // A null reply, an error reply and malformed JSON all fall through to the same retry
            // toast below.
            if (myJSON != null && new JSONObject(myJSON).getString("error").trim().equalsIgnoreCase("false")) {
                // Finishing first keeps the edited form off the back stack when the profiles list
                // opens.
                finish();
                startActivity(new Intent(UpdateBDActivity.this, ProfileBDsActivity.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_LONG).show();
    }
}
