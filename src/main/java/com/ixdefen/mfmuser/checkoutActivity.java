/*
 * Reads the buyer and order details from the extras and shows them. Pay hands the amount,
 * description and contact details to PaymentGateway.pay, which returns a payment id or null. That
 * result picks the next screen: a null id goes back to CartActivity, and a real id goes to
 * BillActivity with the billing address from AddressSessionManager. Either way, this screen
 * finishes before the next one starts, so it is not left on the back stack.
 */
package com.ixdefen.mfmuser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import payment.standin.PaymentGateway;

/**
 * Pays for the cart through the payment service (pay_mode "payu"): the amount and what it is for,
 * and Pay. Paid: BillActivity places the order with the payment id and the billing address. Not
 * paid: says so and opens the cart again, as it was.
 */
public class checkoutActivity extends AppCompatActivity {
    /**
     * prdtype is not shown on this screen; it is only passed on to BillActivity.
     */
    String prdtype, firstName, phone, email, productInfo, amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);

        Intent intent = getIntent();
        prdtype = intent.getStringExtra("PRDTYPE");
        firstName = intent.getStringExtra("FIRST_NAME");
        phone = intent.getStringExtra("PHONE_NUMBER");
        email = intent.getStringExtra("EMAIL_ADDRESS");
        productInfo = intent.getStringExtra("PRODUCT_INFO");
        amount = intent.getStringExtra("RECHARGE_AMT");

        ((TextView) findViewById(R.id.chk_amount)).setText("Amount : Rs. " + amount);
        ((TextView) findViewById(R.id.chk_details)).setText("For : " + productInfo + "\nName : " + firstName
                + "\nEmail : " + email + "\nPhone : " + phone);
    }

    public void pay(View v) {
        String paymentId = PaymentGateway.pay(amount, productInfo, firstName, email, phone);
        Intent intent;
        if (paymentId == null) {
            Toast.makeText(getApplicationContext(), "Payment failed, please try again", Toast.LENGTH_LONG).show();
            intent = new Intent(getApplicationContext(), CartActivity.class);
            // The cart gets PAYMENT_ID "0" in place of a real payment id.
            intent.putExtra("PAYMENT_ID", "0");
        } else {
            // The billing address comes from the saved address session, not from this screen's
            // extras, and its keys are mapped onto the FEA_ADDR and ADDR_* extras.
            HashMap<String, String> baddr = new AddressSessionManager(getApplicationContext()).getBAddrDetails();
            intent = new Intent(getApplicationContext(), BillActivity.class);
            intent.putExtra("PRDTYPE", prdtype);
            intent.putExtra("PAYMENT_ID", paymentId);
            intent.putExtra("FEA_ADDR", baddr.get("budlId"));
            intent.putExtra("ADDR_STREET", baddr.get("baddrStreet"));
            intent.putExtra("ADDR_CITY", baddr.get("baddrCity"));
            intent.putExtra("ADDR_PIN", baddr.get("baddrPin"));
            // ADDR_STATE carries the baddrCnt value, which matches ItemConfirmActivity showing
            // ADDR_STATE as the contact number.
            intent.putExtra("ADDR_STATE", baddr.get("baddrCnt"));
        }
        finish();
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }
}
