/*
 * Drives the puja and live-service screens under Robolectric, against a backend started once for
 * the class. It covers the home tiles, the category and puja lists, PujaDetailsActivity with its
 * add-on dialog, each booking path (online, pundit at home with or without a fixed date, special,
 * prasad, live) and the live stream view. Shared helpers build a logged-in user with one gotra
 * person and one address (jajman), pass the person and address screens (personAndAddress), and
 * drive the add-on dialog. Backend.held captures the requests a step starts, so a test can release
 * all or only some of them later. This controls which replies arrive and in what order.
 */
package com.ixdefen.mfmuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Pujas and live services: categories, details with add-ons, the four ways to book, live streams. */
@RunWith(RobolectricTestRunner.class)
public class PujaTest {
    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    /**
     * Waits only for a non-empty list, unlike the exact counts used elsewhere; callers assert the
     * count themselves afterwards.
     */
    static ListView loaded(ListView l) {
        Backend.waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() > 0);
        return l;
    }

    /** Opens the add-on row's dialog, picks the spinner entries in turn (0 is "Select ...") and presses Save, or Close when the last pick < 0. */
    static void addon(PujaDetailsActivity d, View row, int... picks) {
        // The item click opens the dialog, and running the idle work first makes getLatestDialog
        // return that dialog.
        ListView l = d.findViewById(R.id.listView);
        l.performItemClick(row, 0, 0);
        Backend.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // picks must not be empty, because the button choice reads its last element; each
        // non-negative pick selects a spinner entry without animation, and the selection handler
        // runs before the next pick.
        for (int pick : picks) {
            if (pick >= 0) {
                ((Spinner) dialog.findViewById(R.id.lstaddonitem)).setSelection(pick, false);
                Backend.idle();
            }
        }
        // Save (prdtButton1) keeps the last pick; Close (prdtButton2) is pressed when the last
        // pick is negative, so a lone -1 changes nothing.
        dialog.findViewById(picks[picks.length - 1] >= 0 ? R.id.prdtButton1 : R.id.prdtButton2).performClick();
        Backend.idle();
    }

    /** Lets held requests run, one after another as the app's own, and waits for their replies. */
    private static void release(List<Runnable> requests) {
        // SERIAL_EXECUTOR runs the runnables one at a time in list order, so the last request in
        // the list is also the last one answered.
        requests.forEach(AsyncTask.SERIAL_EXECUTOR::execute);
        Backend.settle();
    }

    /** Runs the steps; of the requests they start, all but the last fail (backend unreachable). */
    private static void onlyLastRequestReaches(Runnable steps) {
        // Settling first keeps requests still running from earlier out of the captured list. The
        // list needs at least one request, since with none subList(0, -1) throws. The failing
        // requests run first, so the screen sees the last reply after all the failures.
        Backend.settle();
        List<Runnable> requests = Backend.held(steps);
        Backend.unreachable(() -> release(requests.subList(0, requests.size() - 1)));
        release(requests.subList(requests.size() - 1, requests.size()));
    }

    /** A user with one gotra person and one address, logged in; returns the home screen. */
    static MainActivity jajman(String name) {
        String[] u = Backend.newUser(name);
        // The gotra person and address are posted directly, with u[2] as the user id, so
        // personAndAddress finds one row on each screen.
        Backend.post("con", "set_u_gotra", "uid", u[2], "name", name, "gotra", "Kashyap", "dob", "01/02/1980 10:00", "place", "Delhi");
        Backend.post("con", "set_u_address", "uid", u[2], "addr", "12 Park Street", "city", "West Bengal", "pin", "700016", "state", "9876543210");
        return Backend.logIn(u);
    }

    /** userinfoActivity (first person), AddressFindActivity (first address): the PujaConfirmActivity reached. */
    static PujaConfirmActivity personAndAddress() {
        // Every step checks or casts the screen type, so a booking that skips the person or
        // address screen fails here rather than later.
        Activity people = Backend.next();
        assertTrue(people instanceof userinfoActivity);
        Backend.clickRow(people.findViewById(R.id.listView), 0);
        Activity places = Backend.next();
        assertTrue(places instanceof AddressFindActivity);
        Backend.row(places.findViewById(R.id.listView), 0).findViewById(R.id.addrbtn1).performClick();
        return (PujaConfirmActivity) Backend.next();
    }

    @Test
    public void pujaTileListsCategoriesThenPujasWithTaxThenDetails() {
        // The Book a Puja tile shows 3 categories, and the first category holds 4 pujas, each
        // priced with tax.
        Activity home = Backend.launch();
        Backend.clickText(home, "Book a Puja");
        ListView cats = loaded(Backend.shownList(home));
        assertEquals(3, cats.getAdapter().getCount());
        assertEquals("Shanti Puja", Backend.text(Backend.row(cats, 0), android.R.id.text1));
        Backend.clickRow(cats, 0);
        ListView pujas = loaded(Backend.shownList(home));
        assertEquals(4, pujas.getAdapter().getCount());
        // 1100 + 18% site GST; 2100 + its own 5%; 1500 + 18% again (the 5% stays with its own puja).
        assertEquals("Rs. 1298.0/-", Backend.text(Backend.row(pujas, 0), R.id.feaprice));
        assertEquals("Rs. 2205.0/-", Backend.text(Backend.row(pujas, 1), R.id.feaprice));
        assertEquals("Rs. 1770.0/-", Backend.text(Backend.row(pujas, 2), R.id.feaprice));

        // Row 0 opens its details at the same taxed price, 1298; two add-on rows are listed, and
        // the test also waits for the image to load.
        Backend.clickRow(pujas, 0);
        PujaDetailsActivity d = Backend.loadedPujaDetails();
        View v = d.getWindow().getDecorView();
        assertEquals("Navagraha Shanti Puja", Backend.text(v, R.id.product_name));
        assertTrue(Backend.text(v, R.id.no_views).matches("\\d+ views"));
        assertEquals("Duration : 90 mins", Backend.text(v, R.id.duration));
        assertEquals("Rs. 1298.0/-", Backend.text(v, R.id.price));
        assertEquals("Date : 20-09-2030 07:00 AM", Backend.text(v, R.id.fixedpuja_date));
        assertTrue(Backend.text(v, R.id.details).contains("Puja to the nine planets"));
        assertTrue(Backend.text(v, R.id.smldesc).contains("Calms the planets"));
        assertTrue(Backend.text(v, R.id.disclaimer).contains("faith and karma"));
        assertEquals(View.VISIBLE, d.findViewById(R.id.bookbutton).getVisibility());
        assertEquals(2, ((ListView) d.findViewById(R.id.listView)).getAdapter().getCount());
        Backend.waitFor(() -> ((ImageView) d.findViewById(R.id.feaimg)).getDrawable() != null);
    }

    @Test
    public void withoutTheSitePercentagePricesTakeOnlyAPujasOwnTax() {
        // The site's GST request fails, the list's and the details' own requests go through.
        Activity home = Backend.launch();
        Backend.clickText(home, "Book a Puja");
        ListView cats = loaded(Backend.shownList(home));
        // Tapping a category starts several requests, and only the last is answered, so the site
        // rate never arrives: row 0 shows its bare 1100, while row 1 still gets its own 5%, 2100 +
        // 105 = 2205.
        onlyLastRequestReaches(() -> Backend.clickRow(cats, 0));
        ListView pujas = loaded(Backend.shownList(home));
        assertEquals("Rs. 1100.0/-", Backend.text(Backend.row(pujas, 0), R.id.feaprice));
        assertEquals("Rs. 2205.0/-", Backend.text(Backend.row(pujas, 1), R.id.feaprice));
        Backend.clickRow(pujas, 0);
        Activity[] details = new Activity[1];
        // The details screen is built here with Robolectric instead of Backend.next, so its
        // requests start inside the held steps; the site rate fails again and the price stays
        // 1100.
        onlyLastRequestReaches(() -> details[0] = Robolectric.buildActivity(PujaDetailsActivity.class, Backend.started()).setup().get());
        assertEquals("Rs. 1100.0/-", Backend.text(details[0], R.id.price));
    }

    @Test
    public void detailsShowFreeClosedAndUndatedPujasAndTheOtherWaysIn() {
        Activity home = Backend.launch();
        // The home screen's shortcut opens the group puja's details directly.
        Backend.clickText(home, "Group Rudrabhishek Puja - Book Now");
        PujaDetailsActivity group = Backend.loadedPujaDetails();
        assertEquals("Rs. 592.0/-", Backend.text(group, R.id.price));
        assertEquals("Date : 15-08-2030 06:00 AM", Backend.text(group, R.id.fixedpuja_date));

        // pujaDetails takes home, tile and row: tile 1 row 1 is closed and hides its book button,
        // tile 2 row 0 is free, and tile 0 row 1 has no date, so its date and short description
        // are hidden.
        View closed = Backend.pujaDetails(home, 1, 1).getWindow().getDecorView();
        assertEquals("Booking Closed, Next puja date will be announced soon", Backend.text(closed, R.id.fixedpuja_date));
        assertEquals(View.GONE, closed.findViewById(R.id.bookbutton).getVisibility());
        assertEquals("FREE", Backend.text(Backend.pujaDetails(home, 2, 0), R.id.price));
        View undated = Backend.pujaDetails(home, 0, 1).getWindow().getDecorView();
        assertEquals(View.GONE, undated.findViewById(R.id.fixedpuja_date).getVisibility());
        assertEquals(View.GONE, undated.findViewById(R.id.smldesc_layout).getVisibility());

        // The slider: the "puja" page opens its details, the "puja_cat" page its category's pujas.
        ViewPager pager = home.findViewById(R.id.view_pager);
        // The slider has four pages; setCurrentItem without smooth scrolling, followed by idle,
        // lays out the chosen page so that slide can find it among the pager's children.
        Backend.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
        pager.setCurrentItem(2, false);
        Backend.idle();
        slide(pager, "puja");
        assertEquals("Group Rudrabhishek Puja", Backend.text(Backend.loadedPujaDetails(), R.id.product_name));
        pager.setCurrentItem(3, false);
        Backend.idle();
        slide(pager, "puja_cat");
        // The puja_cat page opens that category's list, whose first row shows the taxed price of
        // 1298.
        assertEquals("Rs. 1298.0/-", Backend.text(Backend.row(Backend.shownList(home), 0), R.id.feaprice));
    }

    static void slide(ViewPager pager, String type) {
        // Searches only the pages the pager holds as children right now, matching on their featype
        // text; if no page matches, an AssertionError naming the type is thrown.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View p = pager.getChildAt(i);
            if (Backend.text(p, R.id.featype).equals(type)) {
                p.findViewById(R.id.slider_img).performClick();
                Backend.idle();
                return;
            }
        }
        throw new AssertionError("no slider page " + type);
    }

    @Test
    public void savedAddOnAddsToTotalsAndStaysWhenItsDialogIsClosed() {
        // Tile 0 row 0, opened for a user who has a person and an address; add-on row 0 is the
        // diya.
        PujaDetailsActivity d = Backend.pujaDetails(jajman("Addon Lover"), 0, 0);
        ListView addons = d.findViewById(R.id.listView);
        View diya = Backend.row(addons, 0);
        // Another item of the same add-on replaces the one picked first.
        addon(d, diya, 1, 2);
        // Pick 2 is saved: the row shows it, the price becomes 1298 + 101 = 1399, and the duration
        // becomes 90 + 10 = 100 mins.
        assertEquals("2 101", Backend.text(diya, R.id.addon_item_name));
        assertEquals("Rs. 1399.0/-", Backend.text(d, R.id.price));
        assertEquals("Duration : 100 mins", Backend.text(d, R.id.duration));

        // Closing with -1 selects nothing and keeps the saved add-on, so Book Now hands on exactly
        // one add-on item, id 12.
        addon(d, diya, -1);
        d.findViewById(R.id.bookbutton).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        ArrayList<HashMap<String, String>> handedOn = (ArrayList<HashMap<String, String>>) next.getSerializableExtra("ADDON_LIST");
        assertEquals(1, handedOn.size());
        assertEquals("12", handedOn.get(0).get("addonitem_id"));

        // Pick 0 is the Select entry; saving it clears the add-on, so the row reads None and the
        // price drops back to 1298.
        addon(d, diya, 0);
        assertEquals("None", Backend.text(diya, R.id.addon_item_name));
        assertEquals("Rs. 1298.0/-", Backend.text(d, R.id.price));
    }

    @Test
    public void guestLogsInThenBooksAnOnlinePujaWithAnAddOnIntoTheCart() {
        String[] u = Backend.newUser("Online Devotee");
        Backend.post("con", "set_u_gotra", "uid", u[2], "name", "Online Devotee", "gotra", "Kashyap", "dob", "01/02/1980 10:00", "place", "Delhi");
        Backend.post("con", "set_u_address", "uid", u[2], "addr", "12 Park Street", "city", "West Bengal", "pin", "700016", "state", "9876543210");
        // Started as a guest: Book Now goes to login, and logging in returns to the details
        // screen, now loaded for the user.
        PujaDetailsActivity guest = Backend.pujaDetails(Backend.launch(), 0, 0);
        guest.findViewById(R.id.bookbutton).performClick();
        Activity login = Backend.next();
        assertTrue(login instanceof LoginActivity);
        Backend.screenLogin(login, u[0], u[1]);
        PujaDetailsActivity d = Backend.loadedPujaDetails();
        // Pick 1 is the 51 add-on, so the confirm screen's total is 1298 + 51 = 1349.
        addon(d, Backend.row(d.findViewById(R.id.listView), 0), 1);

        d.findViewById(R.id.bookbutton).performClick();
        PujaConfirmActivity confirm = personAndAddress();
        View c = confirm.getWindow().getDecorView();
        assertEquals("Puja : Online Puja(through internet video call)", Backend.text(c, R.id.text_p1));
        assertEquals("Total : INR 1349.0/-", Backend.text(c, R.id.price));
        // Book Now on the confirm screen leads to the billing address list, and picking its first
        // address opens the cart.
        Backend.clickText(confirm, "Book Now");
        Activity billTo = Backend.nextScreen();
        assertTrue(billTo instanceof AddressBilltoActivity);
        Backend.row(billTo.findViewById(R.id.listView), 0).findViewById(R.id.addrbtn1).performClick();
        Activity cart = Backend.next();
        assertTrue(cart instanceof CartActivity);
        ListView rows = loaded(cart.findViewById(R.id.listView));
        // Each row is joined as name, add-on text and a bar, so the contains check has to find one
        // row's name together with its own add-on.
        String shown = "";
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            shown += Backend.text(Backend.row(rows, i), R.id.feaname) + " " + Backend.text(Backend.row(rows, i), R.id.fea_addon) + "|";
        }
        assertTrue(shown, shown.contains("Navagraha Shanti Puja Ghee Diya 1 for 51|"));
    }

    @Test
    public void offlinePujaTakesCityPunditAndDateToTheCart() {
        // Tile 0 row 1 has no date, so the date has to be picked on the pundit screen.
        PujaDetailsActivity d = Backend.pujaDetails(jajman("Offline Devotee"), 0, 1);
        d.findViewById(R.id.bookbutton).performClick();
        PunditAvailableActivity p = (PunditAvailableActivity) Backend.next();
        Spinner city = p.findViewById(R.id.city_spinner), pundit = p.findViewById(R.id.pundit_spinner);
        // The city spinner loads 3 cities, and selecting city 1 loads that city's 3 pundits.
        Backend.waitFor(() -> city.getAdapter() != null && city.getAdapter().getCount() == 3);
        city.setSelection(1, false);
        Backend.waitFor(() -> pundit.getAdapter() != null && pundit.getAdapter().getCount() == 3);
        pundit.setSelection(0, false);
        Backend.idle();
        // Pressing Next before a date is set only shows the toast.
        Backend.clickText(p, "Next");
        assertEquals("Please select the date", ShadowToast.getTextOfLatestToast());
        p.findViewById(R.id.puja_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 9 is October, and the confirm screen shows
        // 12/10/2030.
        picker.updateDate(2030, 9, 12);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.idle();
        Backend.clickText(p, "Next");

        PujaConfirmActivity confirm = personAndAddress();
        View c = confirm.getWindow().getDecorView();
        assertEquals("Puja : Pundit at your home", Backend.text(c, R.id.text_p1));
        assertEquals("City : Kolkata", Backend.text(c, R.id.text_p2));
        assertEquals("Date : 12/10/2030", Backend.text(c, R.id.text_p3));
        // The log size taken before booking makes lastLogged look only at later requests; the
        // add2c_item request must carry the date and the city among its fields.
        int mark = Backend.log().size();
        Backend.clickText(confirm, "Book Now");
        Backend.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertNotNull(Backend.lastLogged(mark, "con=add2c_item,", "subfea=91,12/10/2030,Kolkata,basic,off,"));
    }

    @Test
    public void datedOfflineAndSpecialPujasGoToThePunditChoiceAndPrasadStraightToTheAddress() {
        MainActivity home = jajman("Special Devotee");
        // Tile 0 row 2 has a fixed date: the pundit screen shows it with the date field disabled,
        // and once a pundit is preselected Next passes on Delhi, the date, FROM_PAGE "puja" and
        // FEA_PPID.
        PujaDetailsActivity dated = Backend.pujaDetails(home, 0, 2);
        dated.findViewById(R.id.bookbutton).performClick();
        PunditAvailableActivity p = (PunditAvailableActivity) Backend.next();
        assertEquals("10/10/2030", Backend.text(p, R.id.puja_date));
        assertFalse(p.findViewById(R.id.puja_date).isEnabled());
        Backend.waitFor(() -> ((Spinner) p.findViewById(R.id.pundit_spinner)).getSelectedItem() != null);
        Backend.clickText(p, "Next");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("Delhi", next.getStringExtra("FEA_CITY"));
        assertEquals("10/10/2030", next.getStringExtra("FEA_DATE"));
        assertEquals("puja", next.getStringExtra("FROM_PAGE"));
        assertEquals("92", next.getStringExtra("FEA_PPID"));

        // Row 3's book button starts PunditAvailableActivity with FEA_SPECI set to "1"; tile 1 row
        // 2 goes straight to AddressFindActivity.
        Backend.pujaDetails(home, 0, 3).findViewById(R.id.bookbutton).performClick();
        Intent special = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PunditAvailableActivity.class.getName(), special.getComponent().getClassName());
        assertEquals("1", special.getStringExtra("FEA_SPECI"));

        Backend.pujaDetails(home, 1, 2).findViewById(R.id.bookbutton).performClick();
        assertTrue(Backend.next() instanceof AddressFindActivity);
    }

    @Test
    public void livePujaIsBookedStraightAndItsStreamOpens() {
        // Tile 2 row 0 is a live service: booking skips the person and address screens and ends on
        // the live list once the success toast shows.
        PujaDetailsActivity d = Backend.pujaDetails(jajman("Live Devotee"), 2, 0);
        d.findViewById(R.id.bookbutton).performClick();
        Backend.waitFor(() -> "Puja booking successful".equals(ShadowToast.getTextOfLatestToast()));
        Activity live = Backend.next();
        assertTrue(live instanceof LiveNowListActivity);
        ListView rows = live.findViewById(R.id.listView);
        assertTrue(Backend.text(Backend.row(rows, 0), R.id.feaurl).contains("ganga-aarti"));
        Backend.clickRow(rows, 0);
        LiveNowActivity stream = (LiveNowActivity) Backend.next();
        assertEquals("Live Ganga Aarti", Backend.text(stream, R.id.txtLiveTitle));
        WebView web = stream.findViewById(R.id.webVid);
        // The stream is shown by loading data into the WebView, so the check looks for the
        // stream's URL in the last loaded data.
        assertTrue(shadowOf(web).getLastLoadData().data.contains("https://www.app-host.example/live/ganga-aarti"));
    }

    @Test
    public void unreachableBackendLeavesPujaAndLiveScreensUp() {
        // With the backend unreachable, booking the live service starts nothing and the details
        // screen stays open.
        MainActivity home = jajman("Unreached Devotee");
        PujaDetailsActivity live = Backend.pujaDetails(home, 2, 0);
        Backend.unreachable(() -> live.findViewById(R.id.bookbutton).performClick());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertFalse(live.isFinishing());

        // The details (with the cart count) and the live list opened while the backend is down.
        Backend.clickRow(Backend.shownList(home), 0);
        Activity[] shown = new Activity[2];
        Backend.unreachable(() -> {
            shown[0] = Backend.next();
            shadowOf(home).clickMenuItem(R.id.action_live);
            shown[1] = Backend.next();
        });
        // Opened while the backend is unreachable, the details screen leaves the price empty and
        // the live list gets no adapter, yet neither screen finishes.
        assertEquals("", Backend.text(shown[0], R.id.price));
        assertFalse(shown[0].isFinishing());
        assertNull(((ListView) shown[1].findViewById(R.id.listView)).getAdapter());
        assertFalse(shown[1].isFinishing());
    }

    @Test
    public void wifiOnlyDeviceRunsPujaListsDetailsBookingAndLiveList() {
        // wifiOnly is set before the user logs in, and the same paths must still load prices,
        // reach the billing list and fill the live list.
        Backend.wifiOnly();
        PujaDetailsActivity d = Backend.pujaDetails(jajman("Tablet Devotee"), 0, 0);
        assertEquals("Rs. 1298.0/-", Backend.text(d, R.id.price));
        d.findViewById(R.id.bookbutton).performClick();
        Backend.clickText(personAndAddress(), "Book Now");
        assertTrue(Backend.nextScreen() instanceof AddressBilltoActivity);
        shadowOf(d).clickMenuItem(R.id.action_live);
        Activity live = Backend.next();
        assertEquals("Live Ganga Aarti", Backend.text(Backend.row(live.findViewById(R.id.listView), 0), R.id.txtLiveTitle));
    }

    @Test
    public void liveServiceWithoutStreamLeadsAGuestToLoginAndAUserToItsDetails() {
        // A guest who taps a live service without a stream is sent to login; a logged-in user gets
        // that service's details instead.
        Activity home = Backend.launch();
        shadowOf(home).clickMenuItem(R.id.action_live);
        Activity live = Backend.next();
        Backend.clickRow(live.findViewById(R.id.listView), 0);
        assertTrue(Backend.next() instanceof LoginActivity);

        MainActivity user = Backend.logIn(Backend.newUser("Live Viewer"));
        shadowOf(user).clickMenuItem(R.id.action_live);
        live = Backend.next();
        Backend.clickRow(live.findViewById(R.id.listView), 0);
        assertEquals("Live Ganga Aarti", Backend.text(Backend.loadedPujaDetails(), R.id.product_name));
    }

    @Test
    public void backToAPujaListShowsItAgain() {
        Activity home = Backend.launch();
        // The drawer opens the puja list, the test enters category 0, moves away to vastu, and
        // goes back; the puja list must return with its four rows and still respond to taps.
        Backend.drawer(home, R.id.nav_puja);
        Backend.clickRow(Backend.shownList(home), 0);
        loaded(Backend.shownList(home));
        Backend.drawer(home, R.id.nav_vastu);
        home.onBackPressed();
        Backend.idle();
        ListView pujas = Backend.shownList(home);
        assertEquals(4, loaded(pujas).getAdapter().getCount());
        Backend.clickRow(pujas, 3);
        assertEquals("Maha Mrityunjaya Jaap", Backend.text(Backend.loadedPujaDetails(), R.id.product_name));
        // Going back a second time returns from the pujas to the three categories.
        home.onBackPressed();
        Backend.idle();
        ListView cats = loaded(Backend.shownList(home));
        assertEquals(3, cats.getAdapter().getCount());

        // Back before a puja list's replies: the list left behind takes them without its screen.
        List<Runnable> requests = Backend.held(() -> Backend.clickRow(cats, 0));
        home.onBackPressed();
        Backend.idle();
        release(requests);
        // The late replies must not replace what is shown, so the list still holds the three
        // categories.
        assertEquals(3, loaded(Backend.shownList(home)).getAdapter().getCount());
    }
}
