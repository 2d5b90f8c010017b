/*
 * Collects a billing address and saves it on the backend. onCreate wires the "other state" switch,
 * which swaps the state spinner for a free-text field, and requests the state list that showList
 * puts into the spinner. saveaddress checks the fields through notEmpty, shows a progress dialog
 * held in loadingDialog and sends set_u_address. showList2 closes that dialog and, on success,
 * reopens the billing address list.
 */
package com.ixdefen.mfmuser;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A new billing address (AddressBilltoActivity newadd): the NewAddressActivity form, the state
 * from the getcities list or typed in with the "other state" switch, street, pin and contact
 * number, saved through set_u_address. Then the billing list again, reloaded.
 */
public class NewBilltoAddressActivity extends AppCompatActivity {

    SessionManager session;
    Spinner spinner;
    Switch mySwitch;
    /**
     * mUserState is bound to the contact-number field, not to a state; the state comes from the
     * spinner or from mOtherState.
     */
    private EditText mUserAddress, mUserPin, mUserState, mOtherState;
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_address);
        session = new SessionManager(getApplicationContext());
        spinner = (Spinner) findViewById(R.id.citylist);
        mUserAddress = (EditText) findViewById(R.id.street);
        mUserPin = (EditText) findViewById(R.id.pin);
        mUserState = (EditText) findViewById(R.id.contact);
        mOtherState = (EditText) findViewById(R.id.othstate);
        mySwitch = (Switch) findViewById(R.id.switch1);
        // Checked shows the typed state and hides the spinner, and unchecked does the reverse;
        // saveaddress reads whichever of the two the switch currently selects.
        mySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                spinner.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                mOtherState.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        // Fetched once per creation, and the spinner has no items until the reply arrives.
        new ServerRequest(new ServerRequest.Listener() {
            @Override
            public void onReply(String reply) {
                showList(reply);
            }
        }).execute("con", "getcities");
    }

    /** The states: element 0's itm_state list, as NewAddressActivity reads it. */
    protected void showList(String myJSON) {
        if (myJSON == null) {
            Toast.makeText(getApplicationContext(), "No Internet", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            // Expects a reply like [{"itm_state":[{"state":"..."}, ...]}]. A reply that is not
            // JSON, an empty array or a missing key throws, and the catch leaves the spinner
            // empty.
            JSONArray jsonArray = new JSONArray(myJSON).getJSONObject(0).getJSONArray("itm_state");
            String[] spinnerArray = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                spinnerArray[i] = jsonArray.getJSONObject(i).getString("state").trim();
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, spinnerArray);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void saveaddress(View V) {
        String mstreet = mUserAddress.getText().toString();
        String mpin = mUserPin.getText().toString();
        String mstate = mUserState.getText().toString();
        String addrcity = mySwitch.isChecked() ? mOtherState.getText().toString()
                : spinner.getSelectedItem() == null ? "" : spinner.getSelectedItem().toString();
        // The checks run in order and && stops at the first empty field, so only that field gets
        // focus and its error. The other-state check runs only while the switch is on.
        if (notEmpty(mUserAddress, mstreet, "Address cannot be empty")
                && (!mySwitch.isChecked() || notEmpty(mOtherState, addrcity, "Other state cannot be empty"))
                && notEmpty(mUserPin, mpin, "Pin cannot be empty") && notEmpty(mUserState, mstate, "Contact No. cannot be empty")) {
            // Kept in a field because showList2 dismisses it when the reply comes back.
            loadingDialog = ProgressDialog.show(NewBilltoAddressActivity.this, "Please wait", "Loading...");
            // As in NewAddressActivity, the contact number goes under "state".
            new ServerRequest(new ServerRequest.Listener() {
                @Override
                public void onReply(String reply) {
                    showList2(reply);
                }
            }).execute("con", "set_u_address", "uid", session.getUserDetails().get("userId"),
                    "addr", mstreet, "city", addrcity, "pin", mpin, "state", mstate, "cust_cart_ses", "");
        }
    }

    private boolean notEmpty(EditText field, String value, String error) {
        // Only a length of zero fails, so a value made of spaces passes.
        if (value.length() == 0) {
            field.requestFocus();
            field.setError(error);
            return false;
        }
        // Clears an error left from an earlier attempt once the field is filled.
        field.setError(null);
        return true;
    }

    protected void showList2(String myJSON) {
        loadingDialog.dismiss();
        try {
            // Success means the reply parses as a non-empty JSON array. A null reply, "[]" or a
            // reply that is not an array all fall through to "Please try again".
            if (myJSON != null && new JSONArray(myJSON).length() > 0) {
                Toast.makeText(getApplicationContext(), "New address added successfully", Toast.LENGTH_SHORT).show();
                // CLEAR_TOP closes the billing list this form came from, so the one started here
                // loads the addresses again and Back does not return to the old one.
                Intent intent = new Intent(getApplicationContext(), AddressBilltoActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                finish();
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_LONG).show();
    }
}
