/*
 * Stand-in for the payment service that the app's checkout pays through (PayU, pay_mode "payu"), a
 * billing service that can't be had here: only the member the app calls. It takes no payment, so
 * every payment comes back unpaid.
 */
package payment.standin;

public class PaymentGateway {

    /**
     * Asks the payer to pay the amount for the products named; returns the payment id of a
     * completed payment, or null when nothing was paid (always, here).
     */
    public static String pay(String amount, String productInfo, String firstName, String email, String phone) {
        return null;
    }
}
