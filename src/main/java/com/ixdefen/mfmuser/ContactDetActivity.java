/*
 * Shows the tele-consultation's price, duration and chosen person from the intent extras; Confirm
 * adds the service to the cart through the shared ConfirmRequestActivity.addToCart.
 */
package com.ixdefen.mfmuser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

/**
 * Confirms a tele-consultation for the gotra person chosen in userinfoActivity (FEA_UG* extras).
 * Confirm adds it to the cart with the person as its sub item.
 */
public class ContactDetActivity extends AppCompatActivity {
    String feaid, ugid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_confirm);

        Intent intent = getIntent();
        feaid = intent.getStringExtra("FEA_ID");
        // The person's id, sent as the cart item's sub item.
        ugid = intent.getStringExtra("FEA_UGID");
        ((TextView) findViewById(R.id.fea_name)).setText(textCapitalized.changeCapitalized(intent.getStringExtra("FEA_NAME")));
        ((TextView) findViewById(R.id.fea_details)).setText("Price : " + intent.getStringExtra("FEA_PRICE")
                + "\nDuration : " + intent.getStringExtra("FEA_TELE_TIME") + " mins"
                + "\n\nName : " + intent.getStringExtra("FEA_UGNAME")
                + "\nGotra : " + intent.getStringExtra("FEA_UGGOTRO")
                + "\nDate/Time of Birth : " + intent.getStringExtra("FEA_UGDOB")
                + "\nBirth Place : " + intent.getStringExtra("FEA_UGPLACE"));
    }

    public void bookitem(View v) {
        // No booking pairs follow, so the request holds only the 12 fixed strings; on success the
        // next screen opens as for other services.
        ConfirmRequestActivity.addToCart(this, feaid, ugid);
    }
}
