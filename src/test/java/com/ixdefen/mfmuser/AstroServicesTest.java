/*
 * Drives the astrology screens end to end against the backend started by Backend.start. Each test
 * reaches a screen through drawer items, list rows and clicks, then asserts what it shows, which
 * screen the app starts next, or what the backend logged or stored. Screens are followed with
 * Backend.next or nextScreen, which build the started activity before releasing its held requests,
 * so a test must wait (waitFor, settle, loaded) before reading anything filled from a reply.
 * Logged-in tests make a fresh account with newUser, whose unique e-mail keeps one test's profiles
 * and cart apart from another's. The private and static helpers at the end hold the shared paths:
 * reaching a service's details, filling the birth form and reading the cart.
 */
package com.ixdefen.mfmuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Astrology services from the app's start: categories, services, details, booking for a birth
 * profile (lc date and time, match making), tele-consultation, printed items, exclusive services.
 */
@RunWith(RobolectricTestRunner.class)
public class AstroServicesTest {
    /**
     * Starts the backend once per JVM; later calls from other classes return early.
     */
    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Test
    public void categoriesLeadToServicesWithTaxedAndStruckPricesAndTheirDetails() {
        // With nobody logged in, launch routes to the home screen, so the cast holds.
        MainActivity home = (MainActivity) Backend.launch();
        home.findViewById(R.id.home_astro_bg).performClick();
        assertTrue(Backend.shownFragment(home) instanceof AstroFragment);
        Backend.drawer(home, R.id.nav_vastu);
        assertTrue(Backend.shownFragment(home) instanceof VastuFragment);
        // Back on the astrology fragment through a text link on the Vastu page rather than through
        // the drawer.
        Backend.clickText(home, "Ask an Astrologer");
        assertTrue(Backend.shownFragment(home) instanceof AstroFragment);
        Backend.drawer(home, R.id.nav_astrology);
        ListView cats = Backend.shownList(home);
        // Categories come from a request on a background thread, so the list is polled until a
        // known row is there.
        Backend.waitFor(() -> Backend.positionOf(cats, "Reports") >= 0);
        // The exclusive category is reached only through its own drawer item, used further down.
        assertFalse(Backend.texts(cats).contains("Exclusive"));
        Backend.clickRow(cats, "Career and Finance");

        ListView services = Backend.shownList(home);
        Backend.waitFor(() -> Backend.positionOf(services, "Career Question") >= 0);
        int row = Backend.positionOf(services, "Career Question");
        // Backend.row binds a fresh view for that position, so its texts are the bound service's
        // texts, not a recycled view's.
        assertTrue(Backend.texts(Backend.row(services, row)).contains("Rs. 471.0/-"));
        TextView older = Backend.row(services, row).findViewById(R.id.feaprice_older);
        assertEquals("Rs. 589.0/-", older.getText().toString());
        // Non-zero only when the strike-through bit is set in the old price's paint flags.
        assertTrue((older.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        Backend.clickRow(services, "Career Question");
        // loaded waits until the book button shows, which marks the details as filled from their
        // reply.
        AstroDetailsActivity details = loaded(Backend.next());
        assertEquals("301", details.feaid);
        assertTrue(Backend.findText(details.getWindow().getDecorView(), "Rs. 471.0/-") != null);
        WebView video = details.findViewById(R.id.webVid);
        assertTrue(video.isShown());
        // The embed last loaded into the web view carries this service's id.
        assertTrue(shadowOf(video).getLastLoadData().data.contains("vid301"));
    }

    @Test
    public void sliderPagesAndFreeHoroscopeLinksLeadToTheSameScreens() {
        MainActivity home = (MainActivity) Backend.launch();
        ViewPager pager = home.findViewById(R.id.view_pager);
        Backend.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 3);
        ((ViewGroup) pager.getAdapter().instantiateItem(pager, 0)).findViewById(R.id.slider_img).performClick();
        assertEquals("301", loaded(Backend.next()).feaid);
        ((ViewGroup) pager.getAdapter().instantiateItem(pager, 2)).findViewById(R.id.slider_img).performClick();
        Backend.clickRow(Backend.shownList(home), "Match Making");
        assertEquals("292", loaded(Backend.next()).feaid);

        Backend.drawer(home, R.id.nav_horo_free);
        HoroFreeActivity free = (HoroFreeActivity) Backend.next();
        // The free-horoscope links carry ids that a request fills in, so the test waits for one of
        // them first.
        Backend.waitFor(() -> free.feaid8 != null);
        Backend.clickText(free, "Service 3");
        assertEquals("308", loaded(Backend.next()).feaid);
    }

    @Test
    public void eachServiceIsPricedWithItsOwnTaxAndTheListComesBackAfterBack() {
        MainActivity home = (MainActivity) Backend.launch();
        Backend.drawer(home, R.id.nav_astrology);
        Backend.clickRow(Backend.shownList(home), "Reports");
        ListView services = Backend.shownList(home);
        Backend.waitFor(() -> Backend.positionOf(services, "Year Ahead Report") >= 0);
        // Life Report has its own 12% before it; Year Ahead Report takes the site's 18%.
        assertTrue(Backend.texts(services).containsAll(List.of("Rs. 2239.0/-", "Rs. 825.0/-")));
        // A service without an image, bound to a row that shows another's image, shows none.
        View recycled = Backend.row(services, 0);
        ImageView image = recycled.findViewById(R.id.feaimage);
        Backend.waitFor(() -> image.getDrawable() != null);
        ((AstroItemFragment) Backend.shownFragment(home)).personList.get(1).put(AstroItemFragment.TAG_IMAGE, "");
        // Rebinding row 0's view as item 1, whose image is now empty, must clear the old drawable
        // rather than keep it.
        services.getAdapter().getView(1, recycled, services);
        assertEquals(null, image.getDrawable());

        Backend.drawer(home, R.id.nav_exclusive);
        // Back pops the exclusive page, and idle runs the main looper so the fragment transaction
        // takes effect.
        home.onBackPressed();
        Backend.idle();
        ListView again = Backend.shownList(home);
        assertTrue(Backend.shownFragment(home) instanceof AstroItemFragment);
        // The Reports list comes back with its two services and their prices.
        assertEquals(2, again.getAdapter().getCount());
        assertTrue(Backend.texts(again).contains("Rs. 825.0/-"));
    }

    @Test
    public void aGuestLogsInAndComesBackToTheService() {
        // newUser gives {email, password, user id} for a confirmed account that already has one
        // birth profile.
        String[] user = Backend.newUser("Astro Guest");
        MainActivity home = (MainActivity) Backend.launch();
        AstroDetailsActivity details = details(home, "Reports", "Year Ahead Report");
        details.booknow(null);
        LoginActivity login = (LoginActivity) Backend.next();
        // The WORKFOR extra tells the login screen where to return, so after logging in the same
        // service's details (306) open again.
        assertEquals("booknow", login.getIntent().getStringExtra("WORKFOR"));
        Backend.screenLogin(login, user[0], user[1]);
        // The login reply arrives on a background thread, so nextScreen waits for the screen it
        // starts.
        AstroDetailsActivity back = loaded(Backend.nextScreen());
        assertEquals("306", back.feaid);
        back.booknow(null);
        assertTrue(Backend.next() instanceof ConsumeServiceActivity);
    }

    @Test
    public void aServiceIsBookedForANewBirthProfileAndShownInTheCart() {
        String[] user = Backend.newUser("Astro Booker");
        // Gives the account a saved address, so the bill-to screen later lists one row.
        Backend.post("con", "set_u_address", "uid", user[2], "addr", "12 Lake Road", "city", "Delhi", "pin", "110001", "state", "9876543210");
        MainActivity home = Backend.logIn(user);
        details(home, "Reports", "Year Ahead Report").booknow(null);
        ConsumeServiceActivity consume = (ConsumeServiceActivity) Backend.next();
        ListView profiles = consume.findViewById(R.id.listView);
        Backend.waitFor(() -> Backend.positionOf(profiles, "Astro Booker") >= 0);
        // Only the profile made by newUser is listed before a new one is added.
        assertEquals(1, profiles.getAdapter().getCount());

        consume.addNew(null);
        // A birth the backend refuses: the form comes again, for the same service.
        Backend.clickText(filled(Backend.next(), "31/02/1992"), "Save");
        Backend.clickText(filled(Backend.nextScreen(), "07/03/1992"), "Save");
        // A valid save returns to the profile list, which now holds both profiles.
        ConsumeServiceActivity again = (ConsumeServiceActivity) Backend.nextScreen();
        ListView both = again.findViewById(R.id.listView);
        Backend.clickRow(both, "Meera");
        assertEquals(2, both.getAdapter().getCount());

        ConfirmRequestActivity confirm = (ConfirmRequestActivity) Backend.next();
        assertTrue(((TextView) confirm.findViewById(R.id.fea_details)).getText().toString().contains("Name : Meera"));
        confirm.bookitem(null);
        // peek looks without taking, so Backend.next can still take the started screen.
        Backend.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals("Services added successfully", ShadowToast.getTextOfLatestToast());
        Activity billto = Backend.next();
        assertTrue(billto instanceof AddressBilltoActivity);
        // Row 0 is the address posted at the start of the test.
        Backend.row(billto.findViewById(R.id.listView), 0).findViewById(R.id.addrbtn1).performClick();
        Activity cart = Backend.next();
        ListView rows = cart.findViewById(R.id.listView);
        Backend.waitFor(() -> Backend.positionOf(rows, "Year Ahead Report") >= 0);
    }

    @Test
    public void liveChatSendsTheDateAndTimePicked() {
        String[] user = Backend.newUser("Astro Chat");
        MainActivity home = Backend.logIn(user);
        details(home, "Career and Finance", "Live Chat With Astrologer").booknow(null);
        ConsumeServiceActivity consume = (ConsumeServiceActivity) Backend.next();
        // This service asks for a date and time, so the booking screen shows their fields.
        assertTrue(consume.findViewById(R.id.layDTAndTime).isShown());
        consume.findViewById(R.id.editText4).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, so 0 is January and the date shows as 15/01/2030.
        date.updateDate(2030, 0, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        consume.findViewById(R.id.editText5).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 18:30 is a 24-hour time, shown as "Time : 18:30" on the confirm screen.
        time.updateTime(18, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.clickRow(consume.findViewById(R.id.listView), "Astro Chat");
        // The log's size before booking; lastLogged reads only lines added after this mark.
        int mark = Backend.log().size();

        ConfirmRequestActivity confirm = (ConfirmRequestActivity) Backend.next();
        assertTrue(((TextView) confirm.findViewById(R.id.fea_details)).getText().toString().contains("Date : 15/01/2030\nTime : 18:30"));
        confirm.bookitem(null);
        // Each part ends with a comma, so fn_u_id=12, cannot match a line holding fn_u_id=123.
        Backend.waitFor(() -> Backend.lastLogged(mark, "con=add2c_item,", "fn_u_id=" + user[2] + ",", "ser_date=15/01/2030,",
                "ser_time=18:30") != null);
    }

    @Test
    public void matchMakingNeedsASecondProfileAndBooksForBoth() throws Exception {
        String[] user = Backend.newUser("Astro Groom");
        MainActivity home = Backend.logIn(user);
        AstroDetailsActivity details = details(home, "Marriage and Relationship", "Match Making");
        details.booknow(null);
        ConsumeServiceActivity consume = (ConsumeServiceActivity) Backend.next();
        Backend.clickRow(consume.findViewById(R.id.listView), "Astro Groom");
        // With only one birth profile the app shows this toast and starts no screen.
        assertEquals("Please add another birth details for match making", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        // A second profile is added straight through the backend; booking again reloads the
        // profile list with it.
        Backend.post("con", "req_enlist", "uid", user[2], "name", "Astro Bride", "email", "bride@example.com", "gen", "Female",
                "date", "2", "month", "2", "year", "1992", "hour", "6", "minu", "15", "latitude", "19.07", "longitude", "72.87", "time_zone", "5.5");
        details.booknow(null);
        consume = (ConsumeServiceActivity) Backend.next();
        Backend.clickRow(consume.findViewById(R.id.listView), "Astro Groom");
        // After the first profile is picked, a second screen asks for the partner's profile.
        ConsumeServiceAnoActivity second = (ConsumeServiceAnoActivity) Backend.next();
        ListView others = second.findViewById(R.id.listView);
        Backend.clickRow(others, "Astro Bride");
        // That screen lists only the other profile, so the one already picked is left out.
        assertEquals(1, others.getAdapter().getCount());

        ConfirmRequestActivity confirm = (ConfirmRequestActivity) Backend.next();
        String shown = ((TextView) confirm.findViewById(R.id.fea_details)).getText().toString();
        assertTrue(shown.contains("Name : Astro Groom") && shown.contains("Name : Astro Bride"));
        int mark = Backend.log().size();
        confirm.bookitem(null);
        Backend.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The booking request must carry both profile ids held by the confirm screen.
        assertNotNull(Backend.lastLogged(mark, "con=add2c_item,", "fn_u_id=" + user[2] + ",", "bd_id=" + confirm.bdid + ",",
                "bd_id2=" + confirm.bdid2 + ","));
        assertEquals("Match Making", cart(user).getJSONObject(0).getString("cou_name"));
    }

    @Test
    public void teleConsultationIsBookedForAGotraPerson() throws Exception {
        String[] user = Backend.newUser("Astro Caller");
        // The reply is the user's gotra persons as a JSON array; the first one's ug_id is later
        // matched against the cart row.
        JSONArray persons = new JSONArray(Backend.post("con", "set_u_gotra", "uid", user[2], "name", "Ramesh", "gotra", "Kashyap", "dob", "1960-01-01 06:00", "place", "Patna"));
        MainActivity home = Backend.logIn(user);
        details(home, "Career and Finance", "Tele Consultation").booknow(null);
        Activity people = Backend.next();
        // Tele consultation lists gotra persons instead of birth profiles.
        assertTrue(people instanceof userinfoActivity);
        Backend.clickRow(people.findViewById(R.id.listView), "Ramesh");

        ContactDetActivity confirm = (ContactDetActivity) Backend.next();
        String shown = ((TextView) confirm.findViewById(R.id.fea_details)).getText().toString();
        assertTrue(shown.contains("Duration : 20 mins") && shown.contains("Gotra : Kashyap"));
        confirm.bookitem(null);
        Backend.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        JSONObject row = cart(user).getJSONObject(0);
        assertEquals("308", row.getString("item_id"));
        // The cart row's sub_item holds the id of the person booked for.
        assertEquals(persons.getJSONObject(0).getString("ug_id"), row.getString("sub_item"));
    }

    @Test
    public void printedItemIsBookedWithItsDeliveryAddress() throws Exception {
        String[] user = Backend.newUser("Astro Reader");
        Backend.post("con", "set_u_address", "uid", user[2], "addr", "4 Hill Street", "city", "Goa", "pin", "403001", "state", "9000000001");
        MainActivity home = Backend.logIn(user);
        // Life Report is a printed item, so booking it asks for a delivery address instead of a
        // birth profile.
        details(home, "Reports", "Life Report").booknow(null);
        Activity addresses = Backend.next();
        assertTrue(addresses instanceof AddressFindActivity);
        ListView list = addresses.findViewById(R.id.listView);
        Backend.waitFor(() -> Backend.positionOf(list, "4 Hill Street") >= 0);
        Backend.row(list, 0).findViewById(R.id.addrbtn1).performClick();

        ItemConfirmActivity confirm = (ItemConfirmActivity) Backend.next();
        // The confirm screen shows the street on one line, then city and pin.
        assertTrue(((TextView) confirm.findViewById(R.id.fea_details)).getText().toString().contains("4 Hill Street\nGoa 403001"));
        confirm.bookitem(null);
        Backend.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        JSONObject row = cart(user).getJSONObject(0);
        // Printed items are stored in the cart with sub_item "printed" and the chosen address
        // under delv.
        assertEquals("printed", row.getString("sub_item"));
        assertEquals("4 Hill Street", row.getJSONObject("delv").getString("street"));
    }

    @Test
    public void exclusiveServicesOpenTheirDetails() {
        MainActivity home = (MainActivity) Backend.launch();
        Backend.drawer(home, R.id.nav_exclusive);
        ListView list = Backend.shownList(home);
        Backend.clickRow(list, "Personal Astrologer");
        // The exclusive list holds a single service.
        assertEquals(1, list.getAdapter().getCount());
        AstroDetailsActivity details = loaded(Backend.next());
        assertEquals("305", details.feaid);
        assertTrue(Backend.findText(details.getWindow().getDecorView(), "Rs. 5309.0/-") != null);
    }

    @Test
    public void wifiOnlyDeviceRunsTheServicesAndTheBooking() {
        // Set before launch, so any connectivity check sees only Wi-Fi and no mobile network.
        Backend.wifiOnly();
        MainActivity home = Backend.logIn(Backend.newUser("Astro Tablet"));
        details(home, "Reports", "Year Ahead Report").booknow(null);
        ConsumeServiceActivity consume = (ConsumeServiceActivity) Backend.next();
        Backend.clickRow(consume.findViewById(R.id.listView), "Astro Tablet");
        assertTrue(Backend.next() instanceof ConfirmRequestActivity);
        consume.addNew(null);
        Backend.clickText(filled(Backend.next(), "07/03/1992"), "Save");
        // Saving the new profile returns to the profile list on this device too.
        assertTrue(Backend.nextScreen() instanceof ConsumeServiceActivity);
    }

    @Test
    public void unreachableBackendLeavesTheScreensUpAndListsNoUnpricedService() {
        MainActivity home = Backend.logIn(Backend.newUser("Astro Offline"));
        AstroDetailsActivity details = details(home, "Reports", "Year Ahead Report");
        // An array because a lambda cannot assign local variables; it carries the two screens out
        // of the unreachable block.
        Activity[] shown = new Activity[2];
        Backend.unreachable(() -> {
            details.booknow(null);
            shown[0] = Backend.next();
            ((ConsumeServiceActivity) shown[0]).addNew(null);
            shown[1] = filled(Backend.next(), "07/03/1992");
            Backend.clickText(shown[1], "Save");
        });
        // A failed request must leave both the booking screen and the form open, and start no
        // screen.
        assertFalse(shown[0].isFinishing() || shown[1].isFinishing());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        // Only the site's GST request fails; the services come.
        Backend.drawer(home, R.id.nav_astrology);
        // The two requests the Reports click starts are captured instead of run, in the order the
        // fragment submits them.
        List<Runnable> held = Backend.held(() -> Backend.clickRow(Backend.shownList(home), "Reports"));
        // The first captured request (the tax rate) runs while the backend cannot be reached, so
        // it fails.
        Backend.unreachable(() -> AsyncTask.SERIAL_EXECUTOR.execute(held.get(0)));
        AsyncTask.SERIAL_EXECUTOR.execute(held.get(1));
        Backend.settle();
        assertTrue(Backend.shownFragment(home) instanceof AstroItemFragment);
        // Without a tax rate no adapter is set, so no service is listed without its price.
        assertEquals(null, Backend.shownList(home).getAdapter());
    }

    /** The new birth profile form, filled in for Meera with this birth date. */
    private static Activity filled(Activity form, String date) {
        // Values line up with ids by index; the time 9:5 is typed as hour:minute without padding.
        String[] fields = {"Meera", "meera@example.com", "9876500000", date, "9:5", "Mumbai"};
        int[] ids = {R.id.editText1, R.id.editText2, R.id.editText3, R.id.editText4, R.id.editText5, R.id.editText6};
        for (int i = 0; i < ids.length; i++) {
            Backend.type(form, ids[i], fields[i]);
        }
        // Gender is a radio button, so it is clicked rather than typed.
        form.findViewById(R.id.radioFemale).performClick();
        return form;
    }

    /** From the home screen: the drawer's astrology, a category, a service, and its details loaded. */
    static AstroDetailsActivity details(MainActivity home, String category, String service) {
        Backend.drawer(home, R.id.nav_astrology);
        // Each clickRow waits for its row, so the category and service lists may still be loading
        // when called.
        Backend.clickRow(Backend.shownList(home), category);
        Backend.clickRow(Backend.shownList(home), service);
        return loaded(Backend.next());
    }

    static AstroDetailsActivity loaded(Activity screen) {
        AstroDetailsActivity details = (AstroDetailsActivity) screen;
        // waitFor throws an AssertionError if the book button is not shown within 20 s.
        Backend.waitFor(() -> details.findViewById(R.id.bookbutton).isShown());
        return details;
    }

    /** The user's cart rows as the stand-in holds them. */
    static JSONArray cart(String[] user) throws Exception {
        // The updateCart reply is a JSON object whose cart array holds the user's rows in the
        // backend's order.
        return new JSONObject(Backend.post("con", "updateCart", "fn_u_id", user[2])).getJSONArray("cart");
    }
}
