/*
 * Checks the four fields in order, then the network, then sends them as a contact query. showList
 * turns the reply into a toast and clears the message after a success. The keys edt1 to edt4 carry
 * name, e-mail, mobile and message, and edt5 carries the fixed subject.
 */
package com.ixdefen.mfmuser;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The contact form: name, e-mail, mobile and message, each required, sent as a query
 * (updateQuery, subject "contact") the way VastuFragment sends its quote.
 */
public class ContactFragment extends Fragment {
    /**
     * Bundle keys for the two strings newInstance stores and onCreate reads back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    /**
     * Name, e-mail, mobile and message, in the order they are checked and sent.
     */
    EditText edt1, edt2, edt3, edt4;

    public static ContactFragment newInstance(String param1, String param2) {
        ContactFragment fragment = new ContactFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public ContactFragment() {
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
        View v = inflater.inflate(R.layout.fragment_contact, container, false);
        edt1 = (EditText) v.findViewById(R.id.conName);
        edt2 = (EditText) v.findViewById(R.id.conEmail);
        edt3 = (EditText) v.findViewById(R.id.conPhone);
        edt4 = (EditText) v.findViewById(R.id.conMessage);
        Button sendbtn = (Button) v.findViewById(R.id.butSend);
        sendbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks stop at the first empty field, which gets focus and an error.
                if (!valid(edt1, "Name cannot be empty") || !valid(edt2, "Email cannot be empty")
                        || !valid(edt3, "Mobile number cannot be empty") || !valid(edt4, "Message cannot be empty")) {
                    // Fields after the failing one are not checked, so any error mark they carry
                    // stays until a later click reaches them.
                    return;
                }
                // Checked only after the fields pass, so an offline user still sees field errors
                // first.
                ConnectivityManager connec = (ConnectivityManager) getActivity().getSystemService(getActivity().getBaseContext().CONNECTIVITY_SERVICE);
                if (connec.getActiveNetworkInfo() == null || !connec.getActiveNetworkInfo().isConnectedOrConnecting()) {
                    Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_LONG).show();
                    return;
                }
                final Dialog loadingDialog = ProgressDialog.show(getActivity(), "Please wait", "Loading...");
                new ServerRequest(new ServerRequest.Listener() {
                    @Override
                    public void onReply(String reply) {
                        loadingDialog.dismiss();
                        showList(reply);
                    }
                }).execute("con", "updateQuery", "edt1", edt1.getText().toString(), "edt2", edt2.getText().toString(),
                        "edt3", edt3.getText().toString(), "edt4", edt4.getText().toString(), "edt5", "contact");
            }
        });
        return v;
    }

    /**
     * Trims before testing, so a field of only spaces counts as empty, though the text sent is
     * untrimmed.
     */
    private boolean valid(EditText edt, String error) {
        if (edt.getText().toString().trim().length() == 0) {
            edt.requestFocus();
            edt.setError(error);
            return false;
        }
        // Clears an error mark left by an earlier failed click.
        edt.setError(null);
        return true;
    }

    /** A sent message clears the message field; a refused or failed one keeps it for another try. */
    protected void showList(String reply) {
        // Nothing to show once the fragment has left its activity.
        if (getActivity() == null) {
            return;
        }
        try {
            // Success needs an error field of exactly "false", case and spaces included; a null
            // reply skips the parse.
            if (reply != null && new JSONObject(reply).getString("error").equals("false")) {
                // Only the message is cleared; name, e-mail and mobile stay for another query.
                edt4.setText("");
                Toast.makeText(getActivity(), "Successfully placed your query, we will contact soon.", Toast.LENGTH_LONG).show();
                return;
            }
        } catch (JSONException e) {
            // A malformed reply falls through to the failure toast below.
            e.printStackTrace();
        }
        // Reached for a null reply, for any error value other than "false", or for a reply that
        // does not parse.
        Toast.makeText(getActivity(), "Could not send your message, please try again.", Toast.LENGTH_LONG).show();
    }
}
