package com.ixdefen.mfmuser;

/**
 * The logged-in user's booked pujas (get_u_orders, type "puja"), listed as PendingServicesActivity
 * lists the services.
 */
public class PendingPujaActivity extends PendingServicesActivity {

    @Override
    String orderType() {
        return "puja";
    }
}
