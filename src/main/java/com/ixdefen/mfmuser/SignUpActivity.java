/*
 * Collects the four sign-up fields, checks that none is empty, then posts them to user_reg with an
 * empty referral code. A loading dialog opens before the request and is dismissed in showList when
 * the reply arrives. On success, the fields the backend echoes back go to ConfirmActivity and this
 * screen closes; on failure, a toast shows the backend's message, or a retry prompt when there was
 * no reply.
 */
package com.ixdefen.mfmuser;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * New account: name, e-mail, phone and password go to user_reg. The backend mails an OTP, and
 * ConfirmActivity takes it.
 */
public class SignUpActivity extends AppCompatActivity {

    /**
     * editText1 to editText4 hold the name, email, phone and password, in that order.
     */
    private EditText regedt1,regedt2,regedt3,regedt4;
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        regedt1 = (EditText) findViewById(R.id.editText1);
        regedt2 = (EditText) findViewById(R.id.editText2);
        regedt3 = (EditText) findViewById(R.id.editText3);
        regedt4 = (EditText) findViewById(R.id.editText4);
    }

    public void signUpPost(View v) {
        String name = regedt1.getText().toString();
        String email = regedt2.getText().toString();
        String phone = regedt3.getText().toString();
        String password = regedt4.getText().toString();
        // && stops at the first empty field, which gets the error and the focus.
        if (notEmpty(regedt1, name, "Name cannot be empty") && notEmpty(regedt2, email, "Email cannot be empty")
                && notEmpty(regedt3, phone, "Phone no. cannot be empty") && notEmpty(regedt4, password, "Password cannot be empty")) {
            // Kept in a field so that showList, called later from the listener, can dismiss it.
            loadingDialog = ProgressDialog.show(SignUpActivity.this, "Please wait", "Loading...");
            new ServerRequest(new ServerRequest.Listener() {
                @Override
                public void onReply(String reply) {
                    showList(reply);
                }
            }).execute("con", "user_reg", "user_name", name, "user_em", email,
                    "user_con", phone, "user_pass", password, "user_ref", "");
        }
    }

    /**
     * Returns true for a non-empty value and clears any earlier error on the field; only the
     * length is checked, so a field of spaces passes.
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

    protected void showList(String myJSON) {
        // Dismissed first so the dialog goes away on every outcome, including a null reply or a
        // malformed one.
        loadingDialog.dismiss();
        if (myJSON == null) {
            Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            JSONObject jsonObj = new JSONObject(myJSON);
            // The backend reports success as the string "false" in error; case and surrounding
            // spaces are ignored.
            if (jsonObj.getString("error").trim().equalsIgnoreCase("false")) {
                Intent next = new Intent(getApplicationContext(), ConfirmActivity.class);
                next.putExtra("USER_ID", jsonObj.getString("user_id").trim());
                next.putExtra("USER_NAME", jsonObj.getString("user_name").trim());
                next.putExtra("USER_EMAIL", jsonObj.getString("user_em").trim());
                next.putExtra("USER_PHONE", jsonObj.getString("user_con").trim());
                next.putExtra("USER_REF", jsonObj.getString("user_ref").trim());
                // Finishing before startActivity takes this form off the back stack, so Back from
                // ConfirmActivity does not return to it.
                finish();
                startActivity(next);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            } else {
                Toast.makeText(getApplicationContext(), jsonObj.getString("message"), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
