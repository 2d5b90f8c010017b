package com.ixdefen.mfmuser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

/**
 * Confirms a printed item with the delivery address chosen in AddressFindActivity (FEA_ADDR and
 * ADDR_* extras). Confirm adds it to the cart as "printed", to be sent to that address.
 */
public class ItemConfirmActivity extends AppCompatActivity {
    String feaid, addr_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_confirm);

        Intent intent = getIntent();
        feaid = intent.getStringExtra("FEA_ID");
        addr_id = intent.getStringExtra("FEA_ADDR");
        ((TextView) findViewById(R.id.fea_name)).setText(textCapitalized.changeCapitalized(intent.getStringExtra("FEA_NAME")));
        ((TextView) findViewById(R.id.fea_details)).setText("Price : " + intent.getStringExtra("FEA_PRICE")
                + "\n\nDelivery Address :\n" + intent.getStringExtra("ADDR_STREET")
                + "\n" + intent.getStringExtra("ADDR_CITY") + " " + intent.getStringExtra("ADDR_PIN")
                + "\nContact No. : " + intent.getStringExtra("ADDR_STATE"));
    }

    public void bookitem(View v) {
        ConfirmRequestActivity.addToCart(this, feaid, "printed", "udl_id", addr_id);
    }
}
