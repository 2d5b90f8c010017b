/*
 * Sends a password-reset request for the typed e-mail and shows the backend's message. forgotPost
 * checks that the field is not empty, opens a progress dialog and starts a ServerRequest with
 * forgot_pass. showList closes that dialog, toasts a retry hint on a null reply, and otherwise
 * toasts the message field of the JSON object.
 */
package com.ixdefen.mfmuser;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Forgotten password: the backend resets the password of the account with this e-mail (forgot_pass)
 * and its message is shown.
 */
public class ForgotActivity extends AppCompatActivity {

    private EditText regedt1;
    /**
     * Opened by forgotPost and dismissed by showList, so showList relies on forgotPost having run
     * first.
     */
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);
        regedt1 = (EditText) findViewById(R.id.editText1);
    }

    public void forgotPost(View v) {
        String email = regedt1.getText().toString();
        // Only an empty string is rejected; whitespace-only or malformed addresses are sent to the
        // backend as typed.
        if (email.length() == 0) {
            // Focus moves to the field first so the error popup shows next to it.
            regedt1.requestFocus();
            regedt1.setError("Email cannot be empty");
        } else {
            regedt1.setError(null);
            loadingDialog = ProgressDialog.show(ForgotActivity.this, "Please wait", "Loading...");
            new ServerRequest(new ServerRequest.Listener() {
                @Override
                public void onReply(String reply) {
                    showList(reply);
                }
            }).execute("con", "forgot_pass", "user_em", email);
        }
    }

    protected void showList(String myJSON) {
        loadingDialog.dismiss();
        if (myJSON == null) {
            Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            // Both answers carry a message: the reset done, or why it was refused.
            Toast.makeText(getApplicationContext(), new JSONObject(myJSON).getString("message"), Toast.LENGTH_LONG).show();
        } catch (JSONException e) {
            // A reply that is not a JSON object, or has no message key, is only printed; the user
            // sees the dialog close and nothing else.
            e.printStackTrace();
        }
    }
}
