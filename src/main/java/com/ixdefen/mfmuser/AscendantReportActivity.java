/*
 * Asks the backend for the ascendant report of the profile whose id is stored in the session, with
 * a modal progress dialog until the reply comes. The reply goes to PlanetReportActivity.report for
 * parsing and then fills three labels. The callback first checks that this screen still exists.
 */
package com.ixdefen.mfmuser;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ascendant report of the logged-in user's active birth profile (get_ascendant_report): the
 * rising sign with its degree, its lord and the report text. HORO_NAME is the title.
 */
public class AscendantReportActivity extends AppCompatActivity {

    SessionManager session;
    TextView txtAscendant, txtLord, txtReport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ascendant_report);
        Intent intent = getIntent();
        setTitle(intent.getStringExtra("HORO_NAME"));
        txtAscendant = (TextView) findViewById(R.id.txtAscendant);
        txtLord = (TextView) findViewById(R.id.txtLord);
        txtReport = (TextView) findViewById(R.id.txtReport);

        session = new SessionManager(getApplicationContext());
        // Both ids come from the session, so the report follows whichever profile bdId currently
        // holds.
        HashMap<String, String> user = session.getUserDetails();
        // Final so the reply callback can close it.
        final Dialog loadingDialog = ProgressDialog.show(AscendantReportActivity.this, "Please wait", "Loading...");
        new ServerRequest(new ServerRequest.Listener() {
            @Override
            public void onReply(String reply) {
                // A screen destroyed meanwhile (rotated or closed) took the dialog's window with it.
                if (isDestroyed()) {
                    return;
                }
                loadingDialog.dismiss();
                showList(reply);
            }
        }).execute("con", "get_ascendant_report", "uid", user.get("userId"), "bd_id", user.get("bdId"));
    }

    protected void showList(String reply) {
        try {
            JSONObject jsobj = PlanetReportActivity.report(getApplicationContext(), reply);
            // On a null result the labels keep what the layout gave them.
            if (jsobj == null) {
                return;
            }
            // For example, ascendant "Leo " and degree "12.5" show as "Leo 12.5°".
            txtAscendant.setText(jsobj.getString("ascendant").trim() + " " + jsobj.getString("degree").trim() + "°");
            txtLord.setText(jsobj.getString("lord").trim());
            txtReport.setText(jsobj.getString("report").trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
