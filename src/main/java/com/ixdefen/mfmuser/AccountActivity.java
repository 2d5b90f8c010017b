/*
 * Fills three labels from the stored login details when created, and offers three handlers that
 * each open a related screen with the same slide animation.
 */
package com.ixdefen.mfmuser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;

/**
 * The logged-in user's account: name, e-mail and phone from the session, and the ways on to the
 * birth profiles, the billing addresses and the purchases.
 */
public class AccountActivity extends AppCompatActivity {
    SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        session = new SessionManager(getApplicationContext());
        // The map is keyed userName, userEmail and userCon; a key it lacks gives null, which
        // setText shows as an empty label.
        HashMap<String, String> user = session.getUserDetails();
        ((TextView) findViewById(R.id.accName)).setText(user.get("userName"));
        ((TextView) findViewById(R.id.accEmail)).setText(user.get("userEmail"));
        ((TextView) findViewById(R.id.accPhone)).setText(user.get("userCon"));
    }

    public void showProfiles(View v) {
        startActivity(new Intent(getApplicationContext(), ProfileBDsActivity.class));
        // Called right after startActivity so the slide pair replaces the default animation for
        // this switch; showAddresses and showPurchases do the same.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    public void showAddresses(View v) {
        startActivity(new Intent(getApplicationContext(), AddressBilltoActivity.class));
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    public void showPurchases(View v) {
        startActivity(new Intent(getApplicationContext(), PendingServicesActivity.class));
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }
}
