/*
 * Each test builds a fresh user through Backend posts, reaches CartActivity through the menu and
 * the billing-address picker, and then checks what the cart's views show after clicks that change
 * it. A click that alters the cart makes the app open a new CartActivity, so helpers wait for that
 * screen's list adapter and tv text before reading totals. Checkout tests either leave the
 * gateway's pay unshadowed, which leaves the cart in place, or shadow it with PaidGateway, which
 * leads on to BillActivity and the order request. Backend's request log, read from a size recorded
 * beforehand, shows whether a request was or was not sent.
 */
package com.ixdefen.mfmuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The cart from the app's start: rows and totals, quantities, coupon, karma points, checkout, bill and purchases. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
    @BeforeClass
    public static void startBackend() {
        // Runs once before any test in the class, because every test and helper here posts to or
        // reads from Backend.
        Backend.start();
    }

    /** The payment service answering paid: set by this test code alone. */
    @Implements(className = "payment.standin.PaymentGateway")
    public static class PaidGateway {
        @Implementation
        protected static String pay(String amount, String productInfo, String firstName, String email, String phone) {
            return "PAY" + amount.replace(".", "");
        }
    }

    /** A new user with an address; the cart gets the service if given and the puja with two add-ons. */
    static String[] user(String name, boolean service) {
        // u[2] is the id that the backend posts take; u[0] is shown as the email at checkout and,
        // with u[1], is used to log in.
        String[] u = Backend.newUser(name);
        // These values come back in the billing row as "12 Park Street", then "West Bengal,
        // 700016", then "9876543210", which are the lines the first test checks.
        Backend.post("con", "set_u_address", "uid", u[2], "addr", "12 Park Street", "city", "West Bengal", "pin", "700016", "state", "9876543210");
        if (service) {
            // Item 306 is the service that the cart rows show as "Year Ahead Report" at 699.0.
            Backend.post("con", "add2c_item", "fn_u_id", u[2], "item", "306", "type", "item");
        }
        // The two add-ons on this puja show up in its row as Ghee Diya for 51 and Lotus Garland
        // for 151.
        Backend.post("con", "add2c_item", "fn_u_id", u[2], "type", "puja", "subfea", "90,20/09/2030,Delhi,basic,on,,", "item", "{\"id\":\"11\"}, {\"id\":\"21\"}");
        return u;
    }

    /** Logs in and opens the cart from the menu; with no billing address it asks for one first. */
    static CartActivity openCart(String[] user) {
        MainActivity home = Backend.logIn(user);
        shadowOf(home).clickMenuItem(R.id.action_cart);
        // The first screen started after the menu click is passed over; the one the test needs is
        // the second.
        Backend.next();
        Activity billto = Backend.next();
        assertTrue(billto instanceof AddressBilltoActivity);
        // Clicking the button on the first saved address continues to the cart, so the user()
        // address must already exist.
        Backend.row(billto.findViewById(R.id.listView), 0).findViewById(R.id.addrbtn1).performClick();
        return loaded(Backend.next());
    }

    static CartActivity loaded(Activity a) {
        CartActivity cart = (CartActivity) a;
        // Both the adapter and tv's text are filled only once loading ends, so reading earlier
        // would see an empty list or empty text.
        Backend.waitFor(() -> cart.list.getAdapter() != null && cart.tv.getText().length() > 0);
        return cart;
    }

    static String total(CartActivity cart) {
        return cart.totval.getText().toString();
    }

    /** Clicks a view that changes the cart; returns the cart the app opens again, after the toast if one is named. */
    static CartActivity change(View button, String toast) {
        // Changing the cart opens a new CartActivity, so callers must use the returned screen and
        // not keep the old one.
        button.performClick();
        CartActivity cart = loaded(Backend.nextScreen());
        // A null toast skips the check, as for the karma switch, which names no message.
        if (toast != null) {
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
        }
        return cart;
    }

    @Test
    public void theCartShowsTheBillingAddressEachServiceAndPujaWithGstAndAddOnsAndTheTotal() {
        CartActivity cart = openCart(user("Cart Viewer", true));
        // There are three rows: the billing address first, then one for each of the two cart
        // items.
        assertEquals(3, cart.list.getAdapter().getCount());
        assertTrue(Backend.texts(Backend.row(cart.list, 0)).contains("Billing Address : \n12 Park Street\nWest Bengal, 700016\n9876543210"));
        // GST at 18% of 699 is 125.82 and is shown as 126.0, so the row total is 699 + 126 = 825.
        assertTrue(Backend.texts(Backend.row(cart.list, 1)).containsAll(List.of("Year Ahead Report", "699.0", "GST(18%) : 126.0", "Total : 825.0")));
        // The GST of 198 is 18% of a 1100 base, and the add-ons add 51 + 151 = 202, so 1100 + 198
        // + 202 = 1500.
        assertTrue(Backend.texts(Backend.row(cart.list, 2)).containsAll(List.of("Navagraha Shanti Puja", "GST(18%) : 198.0",
                "Ghee Diya 1 for 51\nLotus Garland 1 for 151", "Total : 1500.0")));
        // The cart total is the sum of the row totals: 825 + 1500 = 2325.
        assertEquals("Rs. 2325.0", total(cart));
        // tv reads " 2" with both items at quantity 1; the next test sees it follow the
        // quantities.
        assertEquals(" 2", cart.tv.getText().toString());
        assertFalse(cart.emptytext.isShown());
    }

    @Test
    public void quantityAndRemovalChangeTheCartAndTheBadgeUntilItIsEmpty() {
        CartActivity cart = openCart(user("Cart Counter", true));
        // At quantity 1 the minus button of the service row is hidden, so only add is pressed
        // first.
        assertEquals(View.GONE, Backend.row(cart.list, 1).findViewById(R.id.minusBtn).getVisibility());
        cart = change(Backend.row(cart.list, 1).findViewById(R.id.addBtn), "Services added successfully");
        // At quantity 2 the service row doubles to 2 × 825 = 1650, and tv goes from " 2" to " 3".
        assertTrue(Backend.texts(Backend.row(cart.list, 1)).containsAll(List.of("2", "Total : 1650.0")));
        assertEquals(" 3", cart.tv.getText().toString());

        cart = change(Backend.row(cart.list, 1).findViewById(R.id.minusBtn), "Services deducted successfully");
        // Going back to quantity 1 restores the first total and tv count exactly.
        assertEquals("Rs. 2325.0", total(cart));
        assertEquals(" 2", cart.tv.getText().toString());

        cart = change(Backend.row(cart.list, 1).findViewById(R.id.removeBtn), "Services removed successfully");
        // What is left is the address row and the puja, and the total becomes the puja's 1500.
        assertEquals(2, cart.list.getAdapter().getCount());
        assertEquals("Rs. 1500.0", total(cart));
        cart = change(Backend.row(cart.list, 1).findViewById(R.id.removeBtn), "Services removed successfully");
        // Removing the last item hides the list, the checkout button and the total, and shows the
        // empty text instead.
        assertTrue(cart.emptytext.isShown());
        assertFalse(cart.list.isShown() || cart.chkbutton.isShown() || cart.totval.isShown());
        assertEquals(" 0", cart.tv.getText().toString());
    }

    @Test
    public void aKnownCouponLowersTheTotalWhileAnEmptyOrUnknownCodeChangesNothing() {
        CartActivity cart = openCart(user("Cart Saver", true));
        // The handler is called directly with a null view; the dialog it opens is then found
        // through ShadowDialog.
        cart.applycouponview(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText code = dialog.findViewById(R.id.editText1);
        // An empty code only sets an error on the field, so no request or new screen follows.
        dialog.findViewById(R.id.applybutton).performClick();
        assertEquals("Coupon code cannot be empty", code.getError().toString());

        code.setText("NOPE50");
        // Recording the log size here means the later lookup counts only requests sent after this
        // point.
        int mark = Backend.log().size();
        dialog.findViewById(R.id.applybutton).performClick();
        // The trailing comma in the pattern keeps "NOPE50" from matching a longer code in the log.
        Backend.waitFor(() -> Backend.lastLogged(mark, "item=NOPE50,") != null);
        Backend.settle();
        // peek leaves the queue of started intents untouched; null means the unknown code opened
        // no new cart.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertEquals("Rs. 2325.0", total(cart));

        code.setText("SHUBH10");
        cart = change(dialog.findViewById(R.id.applybutton), "Coupon applied successfully");
        // The known code lowers 2325.0 to 2114.1, a drop of 210.9.
        assertEquals("Rs. 2114.1", total(cart));
    }

    @Test
    public void theKarmaPointsSwitchTakesTheWalletOffTheTotalAndPutsItBack() {
        CartActivity cart = openCart(user("Cart Karma", true));
        assertFalse(cart.mySwitch.isChecked());
        // The switch is a View, so change() can click it like a button; no toast text is checked.
        cart = change(cart.mySwitch, null);
        assertTrue(cart.mySwitch.isChecked());
        // With the switch on, 118 comes off the total: 2325 − 118 = 2207.
        assertEquals("Rs. 2207.0", total(cart));
        cart = change(cart.mySwitch, null);
        assertFalse(cart.mySwitch.isChecked());
        assertEquals("Rs. 2325.0", total(cart));
    }

    @Test
    public void anUnpaidCheckoutSaysThePaymentFailedAndTheCartStays() throws Exception {
        String[] user = user("Cart Unpaid", true);
        // The mark is taken before the cart opens, so any order request from opening onward would
        // be caught.
        int mark = Backend.log().size();
        CartActivity cart = openCart(user);
        // This test names no shadow, so pay runs unshadowed and the payment does not succeed.
        cart.chkbutton.performClick();
        Activity checkout = Backend.next();
        // The checkout screen joins the item names with ", " and shows the name, the email user[0]
        // and the phone from the address.
        assertTrue(Backend.visibleTexts(checkout.getWindow().getDecorView()).containsAll(List.of("Amount : Rs. 2325.0",
                "For : Year Ahead Report, Navagraha Shanti Puja\nName : Cart Unpaid\nEmail : " + user[0] + "\nPhone : 9876543210")));
        Backend.clickText(checkout, "Pay");
        assertEquals("Payment failed, please try again", ShadowToast.getTextOfLatestToast());
        // After the failure the app opens the cart again with the same total.
        cart = loaded(Backend.next());
        assertEquals("Rs. 2325.0", total(cart));
        // The comma after the id stops, for example, id 12 from matching a logged id 123.
        assertNull(Backend.lastLogged(mark, "con=place_main_order,", "fn_u_id=" + user[2] + ","));
    }

    @Test
    @Config(shadows = PaidGateway.class, instrumentedPackages = "payment.standin")
    public void aPaidCheckoutPlacesTheOrderOnTheBillEmptiesTheCartAndListsThePuja() throws Exception {
        // With no service added, the cart holds only the puja at 1500.0, which is why PAYMENT_ID
        // is "PAY15000" and PRDTYPE is "puja".
        String[] user = user("Cart Payer", false);
        CartActivity cart = openCart(user);
        cart.chkbutton.performClick();
        Backend.clickText(Backend.next(), "Pay");
        BillActivity bill = (BillActivity) Backend.next();
        Intent sent = bill.getIntent();
        assertEquals("puja", sent.getStringExtra("PRDTYPE"));
        assertEquals("PAY15000", sent.getStringExtra("PAYMENT_ID"));
        assertEquals("12 Park Street|West Bengal|700016|9876543210", String.join("|", sent.getStringExtra("ADDR_STREET"),
                sent.getStringExtra("ADDR_CITY"), sent.getStringExtra("ADDR_PIN"), sent.getStringExtra("ADDR_STATE")));
        TextView message = bill.findViewById(R.id.itmmessage);
        // The order request runs after BillActivity starts, so the message is read only once it
        // reports the order as placed.
        Backend.waitFor(() -> message.getText().toString().contains("is placed"));
        assertTrue(message.getText().toString().contains("Navagraha Shanti Puja x 1"));

        // A cart opened from the bill must already be empty, which shows the order cleared it.
        shadowOf(bill).clickMenuItem(R.id.action_cart);
        cart = loaded(Backend.next());
        assertTrue(cart.emptytext.isShown());
        assertEquals(" 0", cart.tv.getText().toString());
        // getNextStartedActivity removes the intent it returns, so the later check at the end sees
        // only what starts after this point.
        bill.paymentComplete(null);
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        bill.paymentComplete1(null);
        // paymentComplete1 opens the puja purchase list, a subclass of PendingServicesActivity,
        // and it lists the single puja just ordered.
        PendingServicesActivity pujas = (PendingServicesActivity) Backend.next();
        assertTrue(pujas instanceof PendingPujaActivity);
        Backend.waitFor(() -> pujas.list.getAdapter() != null);
        assertEquals(1, pujas.list.getAdapter().getCount());
        assertTrue(Backend.texts(pujas.list).containsAll(List.of("Navagraha Shanti Puja", "Type : Online Puja")));
        // Pressing back on that list returns to MainActivity.
        pujas.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aGuestLogsInFromMyPurchasesAndSeesTheServicesBought() {
        String[] user = user("Cart Buyer", true);
        // The order is placed by a direct post, so there are purchases before the app starts and
        // checkout is never used.
        Backend.post("con", "place_main_order", "fn_u_id", user[2], "pay_mode", "payu", "txnid", "T1");
        MainActivity home = (MainActivity) Backend.launch();
        // A guest choosing My purchases is sent to log in first, and after login lands on the
        // purchases screen.
        shadowOf(home).clickMenuItem(R.id.action_purchser);
        LoginActivity login = (LoginActivity) Backend.next();
        Backend.screenLogin(login, user[0], user[1]);
        PendingServicesActivity services = (PendingServicesActivity) Backend.nextScreen();
        // Here the plain services list is expected, not the puja subclass, and its one row is the
        // service alone.
        assertFalse(services instanceof PendingPujaActivity);
        Backend.waitFor(() -> services.list.getAdapter() != null);
        assertEquals(1, services.list.getAdapter().getCount());
        assertTrue(Backend.texts(services.list).containsAll(List.of("Year Ahead Report", "Type : Service")));
    }

    @Test
    public void recycledRowsShowTheBillingAndDeliveryAddresses() throws Exception {
        String[] user = user("Cart Recycler", false);
        // udl_id of the first saved address lets the second puja entry name it as a delivery
        // address.
        String udl = new JSONArray(Backend.post("con", "get_u_address", "uid", user[2])).getJSONObject(0).getString("udl_id");
        // This entry has an empty item, so it carries no add-ons, only the address reference.
        Backend.post("con", "add2c_item", "fn_u_id", user[2], "type", "puja", "subfea", "90,20/09/2030,Delhi,basic,off," + udl + ",", "item", "");
        CartActivity cart = openCart(user);
        ListAdapter rows = cart.list.getAdapter();
        // Passing null as convertView makes the adapter build row 1 fresh, and that row hides
        // fea_addr.
        View undelivered = rows.getView(1, null, cart.list);
        assertEquals(View.GONE, undelivered.findViewById(R.id.fea_addr).getVisibility());
        // Reusing the row-1 view for row 2 must make fea_addr visible again and fill it with the
        // delivery address, so a recycled row cannot keep the previous row's hidden state.
        View delivered = rows.getView(2, undelivered, cart.list);
        assertEquals(View.VISIBLE, delivered.findViewById(R.id.fea_addr).getVisibility());
        assertEquals("12 Park Street\nWest Bengal, 700016\n9876543210", Backend.text(delivered, R.id.fea_addr));
        // A recycled row-1 view is likewise passed in for the billing row, which must show its
        // address.
        View billing = rows.getView(0, rows.getView(1, null, cart.list), cart.list);
        assertEquals(View.VISIBLE, billing.findViewById(R.id.fea_addr).getVisibility());
    }

    @Test
    public void aRefusedOrderIsNotReportedAsPlaced() {
        // The new user has an empty cart, so the PAYMENT_ID extra reaches a cart with nothing to
        // order.
        MainActivity home = Backend.logIn(Backend.newUser("Cart Refused"));
        home.startActivity(new Intent(home, CartActivity.class).putExtra("PAYMENT_ID", "T9"));
        CartActivity cart = (CartActivity) Backend.next();
        Backend.settle();
        // The screen must neither close nor show the success toast after the pending work settles.
        assertFalse(cart.isFinishing());
        assertFalse("Checkout successfully".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Pays for a user's cart (the puja) and returns the bill's intent, not yet built. */
    private static Intent paidBill(String name) {
        // Only the puja is in the cart, so the bill's intent matches the paid checkout test.
        CartActivity cart = openCart(user(name, false));
        cart.chkbutton.performClick();
        Backend.clickText(Backend.next(), "Pay");
        // Taking the intent off the queue before BillActivity is built lets the caller build it
        // under its own control.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs a lifecycle step with the requests it starts held until it is done, as Backend.next does. */
    private static <T> T held(Supplier<T> step) {
        // A list carries the step's value out of the lambda, which cannot assign a local; its
        // first element is returned.
        List<T> result = new ArrayList<>();
        // The tasks that Backend.held hands back are run on AsyncTask's serial executor once the
        // step is done.
        Backend.held(() -> result.add(step.get())).forEach(AsyncTask.SERIAL_EXECUTOR::execute);
        return result.get(0);
    }

    @Test
    @Config(shadows = PaidGateway.class, instrumentedPackages = "payment.standin")
    public void aBillRecreatedOnRotationPlacesTheOrderOnceAndKeepsItsMessage() {
        // The mark is set before checkout, so the count below covers every order request from the
        // whole flow.
        int mark = Backend.log().size();
        Intent paid = paidBill("Cart Rotator");
        ActivityController<BillActivity> bill = held(() -> Robolectric.buildActivity(BillActivity.class, paid).setup());
        Backend.waitFor(() -> Backend.text(bill.get(), R.id.itmmessage).contains("is placed"));
        // recreate rebuilds the bill as a rotation would; it is held like setup so its requests
        // run after it finishes.
        held(() -> bill.recreate());
        Backend.settle();
        // Exactly one order request across both creations shows that the rebuilt bill does not
        // order again.
        assertEquals(1, Backend.logSince(mark).stream().filter(l -> l.contains("con=place_main_order,")).count());
        assertTrue(Backend.text(bill.get(), R.id.itmmessage).contains("Navagraha Shanti Puja x 1"));
    }

    @Test
    @Config(shadows = PaidGateway.class, instrumentedPackages = "payment.standin")
    public void wifiOnlyDeviceRunsTheCartCheckoutAndBill() {
        // Called before the first screen opens, so the whole flow runs under it.
        Backend.wifiOnly();
        CartActivity cart = openCart(user("Cart Tablet", true));
        assertEquals("Rs. 2325.0", total(cart));
        cart.chkbutton.performClick();
        Backend.clickText(Backend.next(), "Pay");
        Activity bill = Backend.next();
        // Reaching the placed message proves that checkout and the bill both completed.
        Backend.waitFor(() -> Backend.text(bill, R.id.itmmessage).contains("is placed"));
    }

    @Test
    @Config(shadows = PaidGateway.class, instrumentedPackages = "payment.standin")
    public void unreachableBackendLeavesTheBillAndTheCartUp() {
        // The paid intent is made while the backend is reachable; only the bill and the cart are
        // opened inside the unreachable block.
        Intent paid = paidBill("Cart Offline");
        // An array holds the screens because the lambda cannot assign to locals.
        Activity[] screens = new Activity[2];
        Backend.unreachable(() -> {
            screens[0] = held(() -> Robolectric.buildActivity(BillActivity.class, paid).setup()).get();
            shadowOf(screens[0]).clickMenuItem(R.id.action_cart);
            screens[1] = Backend.next();
        });
        // With no answer, the bill's message stays empty, nothing closes, no dialog stays up, and
        // the cart never gets an adapter.
        assertEquals("", Backend.text(screens[0], R.id.itmmessage));
        assertFalse(screens[0].isFinishing() || screens[1].isFinishing() || ShadowDialog.getLatestDialog().isShowing());
        assertNull(((CartActivity) screens[1]).list.getAdapter());
    }
}
