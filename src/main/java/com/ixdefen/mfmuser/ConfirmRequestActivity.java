/*
 * Shows a summary of the chosen service and people from the intent extras, and on confirmation
 * sends an add-to-cart request. The static helpers are shared. person formats one profile from
 * prefixed extras. addToCart, which ContactDetActivity also calls, sends the request; on success
 * it stores the returned cart session and opens the next screen.
 */
package com.ixdefen.mfmuser;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Confirms a service for the birth profile chosen in ConsumeServiceActivity (BD_* extras): for
 * match making also the second one (BD2_*), for type "lc" the date and time picked (FEA_DATE,
 * FEA_TIME). Confirm adds it to the cart.
 */
public class ConfirmRequestActivity extends AppCompatActivity {
    /**
     * bdid2, feadate and featime stay null when the intent lacks them, as for a single-profile
     * service.
     */
    String feaid, bdid, bdid2, feadate, featime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_confirm);

        Intent intent = getIntent();
        feaid = intent.getStringExtra("FEA_ID");
        bdid = intent.getStringExtra("BD_ID");
        bdid2 = intent.getStringExtra("BD2_ID");
        feadate = intent.getStringExtra("FEA_DATE");
        featime = intent.getStringExtra("FEA_TIME");

        String details = person(intent, "BD_");
        // Set when the request came through ConsumeServiceAnoActivity, which adds the BD2_ extras.
        if (bdid2 != null) {
            details += "\n\n" + person(intent, "BD2_");
        }
        if (feadate != null && !feadate.isEmpty()) {
            details += "\n\nDate : " + feadate + "\nTime : " + featime;
        }
        ((TextView) findViewById(R.id.fea_name)).setText(textCapitalized.changeCapitalized(intent.getStringExtra("FEA_NAME")));
        ((TextView) findViewById(R.id.fea_details)).setText(details);
    }

    /**
     * Reads the four extras under the prefix; for "BD2_" these are BD2_NAME, BD2_DOB, BD2_GENDER
     * and BD2_POB. An absent extra prints as the word null.
     */
    static String person(Intent intent, String prefix) {
        return "Name : " + intent.getStringExtra(prefix + "NAME")
                + "\nDate/Time of Birth : " + intent.getStringExtra(prefix + "DOB")
                + "\nGender : " + intent.getStringExtra(prefix + "GENDER")
                + "\nBirth Place : " + intent.getStringExtra(prefix + "POB");
    }

    public void bookitem(View v) {
        // No sub item; the second person, date and time go as they are, and are null when unset.
        addToCart(this, feaid, "", "bd_id", bdid, "bd_id2", bdid2, "ser_date", feadate, "ser_time", featime);
    }

    /**
     * Adds the service to the user's cart (add2c_item, type "item") with its sub item and the
     * booking fields given as key, value, ...; then opens the cart, or the billing addresses first
     * when none is set, as PujaConfirmActivity does.
     */
    static void addToCart(final Activity screen, String feaid, String subfea, String... booking) {
        // Made here so the callback can store the cart session id the reply returns.
        final CartSessionManager cartsession = new CartSessionManager(screen.getApplicationContext());
        String uid = new SessionManager(screen.getApplicationContext()).getUserDetails().get("userId");
        // The fixed part is 12 strings in name, value pairs; bookitem's four booking pairs make 20
        // strings, while ContactDetActivity passes none.
        List<String> form = new ArrayList<String>(Arrays.asList("con", "add2c_item", "fn_u_id", uid,
                "cust_cart_ses", cartsession.getCartSessionDetails().get("cartSes"),
                "item", feaid, "type", "item", "subfea", subfea));
        // Appended last, so booking must come as whole name, value pairs to keep the pairing.
        form.addAll(Arrays.asList(booking));
        final Dialog loadingDialog = ProgressDialog.show(screen, "Please wait", "Loading...");
        new ServerRequest(new ServerRequest.Listener() {
            @Override
            public void onReply(String reply) {
                loadingDialog.dismiss();
                // A null reply only closes the dialog.
                if (reply == null) {
                    return;
                }
                try {
                    JSONObject jsonObj = new JSONObject(reply);
                    // Only an error field of "false", in any case and after trimming, counts as
                    // success; any other value leaves the screen as it is.
                    if (jsonObj.getString("error").trim().equalsIgnoreCase("false")) {
                        // The id the reply returns replaces the stored cart session.
                        cartsession.createCartSession(jsonObj.getString("cust_cart_ses").trim());
                        Toast.makeText(screen, "Services added successfully", Toast.LENGTH_SHORT).show();
                        Intent intent;
                        // With no billing address set, the user goes to add one before seeing the
                        // cart.
                        if (new AddressSessionManager(screen.getApplicationContext()).isBAddrSet()) {
                            intent = new Intent(screen.getApplicationContext(), CartActivity.class);
                            intent.putExtra("PAYMENT_ID", "0");
                        } else {
                            intent = new Intent(screen.getApplicationContext(), AddressBilltoActivity.class);
                        }
                        screen.startActivity(intent);
                        screen.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).execute(form.toArray(new String[0]));
    }
}
