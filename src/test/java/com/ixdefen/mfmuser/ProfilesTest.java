/*
 * Drives the profile and address screens end to end under Robolectric, against a backend started
 * once for the class. Each test makes its own user with Backend.newUser and reaches the screens
 * through the account menu or a puja's Book Now. After each step the test takes the activity the
 * app started, via Backend.next or Backend.nextScreen, and waits on that screen's ListView until
 * it holds an exact row count. The wifi-only and unreachable tests walk the same paths. They show
 * that each screen still opens, that saves made while the backend cannot be reached start no
 * further screen, and that a failed delete leaves its row.
 */
package com.ixdefen.mfmuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Profiles and addresses: birth profiles, gotra persons, delivery and billing addresses. */
@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {
    /**
     * BIRTH_VALUES pairs with these inputs by index, so the two arrays must stay the same length;
     * entries 3 to 5 are date, time and place, which the update test reads back from the same ids.
     */
    private static final int[] BIRTH_FIELDS = {R.id.editText1, R.id.editText2, R.id.editText3, R.id.editText4, R.id.editText5, R.id.editText6};
    private static final String[] BIRTH_VALUES = {"Rahul Das", "rahul@example.com", "9800000000", "01/02/2001", "6:5", "Mumbai"};
    /**
     * The order matters: the gotra test presses Save once per field and expects the error on the
     * first field still empty, so this order must match the form's validation order;
     * ADDRESS_FIELDS follows the same rule.
     */
    private static final int[] GOTRA_FIELDS = {R.id.txtpuname, R.id.txtpugotro, R.id.txtpudob, R.id.txtpuplace};
    private static final int[] ADDRESS_FIELDS = {R.id.street, R.id.pin, R.id.contact};

    /**
     * Runs once for the whole class, so every test shares one backend and its data, and each test
     * keeps apart from the others by creating a fresh user.
     */
    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Test
    public void birthProfilesAreListedSwitchedAddedAndUpdated() {
        // A new user's list holds a single row, the account's own birth profile, and its grey
        // background (0xffcccccc) marks it as the profile in use.
        Activity profiles = profiles(Backend.newUser("Priya Das"));
        ListView list = list(profiles, 1);
        assertEquals(0xffcccccc, color(list, 0));
        Backend.clickText(profiles, "Add New");
        Activity form = Backend.next();
        // After the save, the list holds two rows with the new profile second; the typed
        // 01/02/2001 is shown with dashes and followed by the time, as 01-02-2001 6:5.
        fill(form, BIRTH_FIELDS, BIRTH_VALUES);
        Backend.clickText(form, "Save");
        list = list(Backend.nextScreen(), 2);
        assertEquals("Rahul Das", text(list, 1, R.id.name));
        assertEquals("01-02-2001 6:5", text(list, 1, R.id.dob));
        // Tapping a row makes it the active profile: its bdid ends up in the session as bdId, and
        // userLat holds the latitude that the Geocoder replacement found for the typed place,
        // 19.07 for Mumbai.
        Backend.clickRow(list, 1);
        Backend.toast("Birth details set successfully");
        Map<String, String> session = new SessionManager(form).getUserDetails();
        assertEquals(text(list, 1, R.id.bdid), session.get("bdId"));
        assertEquals("19.07", session.get("userLat"));
        // On reopening, the colours have swapped: row 0 is white (0xffffffff) and the chosen row 1
        // is grey.
        profiles = Backend.next();
        list = list(profiles, 2);
        assertEquals(0xffffffff, color(list, 0));
        assertEquals(0xffcccccc, color(list, 1));

        // View All lists both profiles; update opens row 0, the account's own profile, whose
        // fields come pre-filled from the account with male already checked.
        Backend.clickText(profiles, "View All");
        Activity update = update(Backend.next(), 2);
        assertEquals("Priya Das", ((EditText) update.findViewById(R.id.editText1)).getText().toString());
        assertEquals(R.id.radioMale, ((RadioGroup) update.findViewById(R.id.radioSex)).getCheckedRadioButtonId());
        // Date, time and place appear in BIRTH_FIELDS[3] to [5]; the place shows as latitude and
        // longitude rather than as a city name.
        String[] shown = {"15/08/1990", "10:30", "28.61, 77.20"};
        for (int i = 0; i < 3; i++) {
            assertEquals(shown[i], ((EditText) update.findViewById(BIRTH_FIELDS[i + 3])).getText().toString());
        }
        // Changing the name and sex and then saving updates row 0 in place; the coordinate text
        // left in the place field is saved back unchanged.
        Backend.type(update, R.id.editText1, "Priya Sen");
        ((RadioGroup) update.findViewById(R.id.radioSex)).check(R.id.radioFemale);
        Backend.clickText(update, "Save");
        list = list(Backend.nextScreen(), 2);
        assertEquals("Priya Sen", text(list, 0, R.id.name));
        assertEquals("female", text(list, 0, R.id.txtGender));
        assertEquals("15-08-1990 10:30", text(list, 0, R.id.dob));
        assertEquals("28.61, 77.20", text(list, 0, R.id.txtPob));
    }

    @Test
    public void updateFormChecksItsFieldsAndGeocodesANewPlace() {
        String[] user = Backend.newUser("Mohan Lal");
        Backend.clickText(profiles(user), "View All");
        Activity update = update(Backend.next(), 1);
        // Each save here breaks one rule, first an empty name and then a malformed email, and the
        // message appears as that EditText's error.
        Backend.type(update, R.id.editText1, "");
        Backend.clickText(update, "Save");
        assertEquals("Fullname cannot be empty", ((EditText) update.findViewById(R.id.editText1)).getError().toString());
        Backend.type(update, R.id.editText1, "Mohan Lal");
        Backend.type(update, R.id.editText2, "mohan@");
        Backend.clickText(update, "Save");
        assertEquals("Not valid email address", ((EditText) update.findViewById(R.id.editText2)).getError().toString());
        Backend.type(update, R.id.editText2, user[0]);
        // The cities file has no entry for this place, so the Geocoder replacement returns an
        // empty list; the assertion shows that no update_bd request is then logged for this user,
        // and the first argument 0 makes lastLogged search the log from its start.
        Backend.type(update, R.id.editText6, "Atlantis");
        Backend.clickText(update, "Save");
        Backend.settle();
        assertNull(Backend.lastLogged(0, "con=update_bd,", user[0]));

        // A known city gets geocoded, and the saved row shows its coordinates as 19.07, 72.87.
        Backend.type(update, R.id.editText6, "Mumbai");
        Backend.clickText(update, "Save");
        assertEquals("19.07, 72.87", text(list(Backend.nextScreen(), 1), 0, R.id.txtPob));
    }

    @Test
    public void gotraPersonsAreListedAndAdded() {
        // The user starts with no gotra persons, so the helper waits for an empty list.
        Activity persons = persons(Backend.logIn(Backend.newUser("Arjun Rao")));
        list(persons, 0);
        Backend.clickText(persons, "Add New");
        Activity form = Backend.next();
        String[] fields = {"Name", "Gotra", "Date of Birth", "Place"};
        String[] values = {"Sita Rao", "Kashyap", "02/03/1985", "Pune"};
        // Each pass presses Save while field i is still empty, expects "<label> cannot be empty"
        // on that field, then fills it; after four passes every field is set and the fifth save
        // goes through.
        for (int i = 0; i < 4; i++) {
            Backend.clickText(form, "Save");
            assertEquals(fields[i] + " cannot be empty", ((EditText) form.findViewById(GOTRA_FIELDS[i])).getError().toString());
            Backend.type(form, GOTRA_FIELDS[i], values[i]);
        }
        Backend.clickText(form, "Save");
        Backend.toast("New gotra added successfully");
        // Tapping the new person starts AddressFindActivity with the person's name and the puja's
        // city, Kolkata, as extras.
        ListView list = list(Backend.nextScreen(), 1);
        assertEquals("Kashyap", text(list, 0, R.id.gotro));
        Backend.clickRow(list, 0);
        Intent next = Backend.started();
        assertEquals(AddressFindActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Sita Rao", next.getStringExtra("FEA_UGNAME"));
        assertEquals("Kolkata", next.getStringExtra("FEA_CITY"));
    }

    @Test
    public void deliveryAddressesAreAddedAndDeletedKeepingThePujaCityAndPerson() {
        String[] user = Backend.newUser("Deepa Roy");
        // The gotra person is posted straight to the backend, with user[2] as the user id, so the
        // persons list opens with one row without going through the form.
        Backend.post("con", "set_u_gotra", "uid", user[2], "name", "Hari Roy", "gotra", "Bharadwaj", "dob", "1970", "place", "Agra");
        Activity persons = persons(Backend.logIn(user));
        Backend.clickRow(list(persons, 1), 0);
        Activity find = Backend.next();
        list(find, 0);
        Backend.clickText(find, "Add New Address");
        Activity form = Backend.next();
        // states waits for the state spinner to fill; its default selection, Delhi, is the state
        // the first save stores.
        states(form);
        String[] errors = {"Address", "Pin", "Contact No."};
        String[] values = {"4 Park Street", "700016", "9811111111"};
        for (int i = 0; i < 3; i++) {
            Backend.clickText(form, "Save");
            assertEquals(errors[i] + " cannot be empty", ((EditText) form.findViewById(ADDRESS_FIELDS[i])).getError().toString());
            Backend.type(form, ADDRESS_FIELDS[i], values[i]);
        }
        Backend.clickText(form, "Save");
        Backend.toast("New address added successfully");
        // The first save starts the next screen and carries along the puja's city and the chosen
        // person.
        Intent back = Backend.started();
        assertEquals("Kolkata", back.getStringExtra("FEA_CITY"));
        assertEquals("Hari Roy", back.getStringExtra("FEA_UGNAME"));
        // Choosing Other state reveals the othstate field and makes it required; the other fields
        // keep their values, so typing the state name alone is enough for a second address.
        Backend.clickText(form, "Other state");
        assertEquals(View.VISIBLE, form.findViewById(R.id.othstate).getVisibility());
        Backend.clickText(form, "Save");
        assertEquals("Other state cannot be empty", ((EditText) form.findViewById(R.id.othstate)).getError().toString());
        Backend.type(form, R.id.othstate, "Goa");
        // Clearing the toasts means the check that follows can't be met by the identical toast
        // from the first save.
        ShadowToast.reset();
        Backend.clickText(form, "Save");
        Backend.toast("New address added successfully");
        // The list holds both addresses: Delhi, the spinner's state, first and the typed Goa
        // second; row 0's state view holds the contact number.
        ListView list = list(Backend.next(), 2);
        assertEquals("Delhi", text(list, 0, R.id.city));
        assertEquals("9811111111", text(list, 0, R.id.state));
        assertEquals("Goa", text(list, 1, R.id.city));

        // A delete takes effect only through the confirm dialog's positive button; the adapter
        // then shrinks to one row, leaving the Goa address.
        Backend.row(list, 0).findViewById(R.id.addrbtn2).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Goa", text(list, 0, R.id.city));
        // Going back from the form starts AddressFindActivity again, still carrying the puja's
        // city and the person's gotra.
        form.onBackPressed();
        Intent find2 = Backend.started();
        assertEquals("Kolkata", find2.getStringExtra("FEA_CITY"));
        assertEquals("Bharadwaj", find2.getStringExtra("FEA_UGGOTRO"));
    }

    @Test
    public void billingAddressesAreAddedPickedForTheCartAndDeleted() {
        // Billing addresses are reached from the account menu, and the list starts empty.
        Activity account = account(Backend.logIn(Backend.newUser("Kavita Joshi")));
        Backend.clickText(account, "Billing Addresses");
        Activity bill = Backend.next();
        list(bill, 0);
        Backend.clickText(bill, "Add New Address");
        Activity form = Backend.next();
        Spinner spinner = states(form);
        Backend.clickText(form, "Save");
        assertEquals("Address cannot be empty", ((EditText) form.findViewById(R.id.street)).getError().toString());
        // The first save fails on the street alone; the spinner then moves to entry 2, which the
        // saved row shows as Maharashtra.
        spinner.setSelection(2);
        Backend.type(form, R.id.street, "9 Marine Drive");
        Backend.type(form, R.id.pin, "400020");
        Backend.type(form, R.id.contact, "9822222222");
        Backend.clickText(form, "Save");
        Backend.toast("New address added successfully");
        // A successful save finishes the form and starts the list with FLAG_ACTIVITY_CLEAR_TOP, so
        // the list already in the task comes back with the activities above it cleared, instead of
        // a second copy being stacked.
        assertTrue(form.isFinishing());
        Backend.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertTrue((shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        bill = Backend.next();
        ListView list = list(bill, 1);
        assertEquals("Maharashtra", text(list, 0, R.id.city));
        String udlId = text(list, 0, R.id.udl_id);

        // addrbtn1 picks this address for the cart: its udl_id and contact number are stored in
        // the address session as budlId and baddrCnt, and CartActivity starts with PAYMENT_ID "0".
        Backend.row(list, 0).findViewById(R.id.addrbtn1).performClick();
        Map<String, String> billing = new AddressSessionManager(bill).getBAddrDetails();
        assertEquals(udlId, billing.get("budlId"));
        assertEquals("9822222222", billing.get("baddrCnt"));
        Intent cart = Backend.started();
        assertEquals(CartActivity.class.getName(), cart.getComponent().getClassName());
        assertEquals("0", cart.getStringExtra("PAYMENT_ID"));

        // The account screen still works, so Billing Addresses is opened again to delete the only
        // address, which leaves an empty list.
        Backend.clickText(account, "Billing Addresses");
        ListView again = list(Backend.next(), 1);
        Backend.row(again, 0).findViewById(R.id.addrbtn2).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.waitFor(() -> again.getAdapter().getCount() == 0);
    }

    @Test
    public void wifiOnlyDeviceRunsTheProfileAndAddressScreens() {
        // wifiOnly is applied before login; the test then only walks the screens, checking row
        // counts and the final toast, so each screen has to load and save under that setup.
        Backend.wifiOnly();
        MainActivity home = Backend.logIn(Backend.newUser("Leela Nair"));
        Activity account = account(home);
        Backend.clickText(account, "Billing Addresses");
        list(Backend.next(), 0);
        Backend.clickText(account, "Birth Profiles");
        Activity profiles = Backend.next();
        list(profiles, 1);
        Backend.clickText(profiles, "Add New");
        Activity form = Backend.next();
        fill(form, BIRTH_FIELDS, BIRTH_VALUES);
        Backend.clickText(form, "Save");
        profiles = Backend.nextScreen();
        list(profiles, 2);
        Backend.clickText(profiles, "View All");
        list(Backend.next(), 2);

        Activity persons = persons(home);
        Backend.clickText(persons, "Add New");
        Activity gotra = Backend.next();
        // fill takes the values as varargs, one for each id in GOTRA_FIELDS order.
        fill(gotra, GOTRA_FIELDS, "Sita Nair", "Kashyap", "02/03/1985", "Pune");
        Backend.clickText(gotra, "Save");
        Backend.clickRow(list(Backend.nextScreen(), 1), 0);
        Activity find = Backend.next();
        list(find, 0);
        Backend.clickText(find, "Add New Address");
        Activity address = Backend.next();
        states(address);
        fill(address, ADDRESS_FIELDS, "4 Park Street", "700016", "9811111111");
        Backend.clickText(address, "Save");
        Backend.toast("New address added successfully");
    }

    @Test
    public void unreachableBackendLeavesTheProfileAndAddressScreensUp() {
        // The gotra person and the billing address are posted before login, so the lists opened
        // while the backend is up have one row each to tap or delete.
        String[] user = Backend.newUser("Ravi Menon");
        Backend.post("con", "set_u_gotra", "uid", user[2], "name", "Hari Menon", "gotra", "Atri", "dob", "1970", "place", "Agra");
        Backend.post("con", "set_u_address", "uid", user[2], "addr", "9 Marine Drive", "city", "Maharashtra", "pin", "400020", "state", "9822222222");
        MainActivity home = Backend.logIn(user);
        Activity account = account(home);
        Backend.clickText(account, "Birth Profiles");
        // Every screen opened through unreachableNext runs its loading requests while the backend
        // can't be reached, and it must not finish itself.
        Activity profiles = unreachableNext();
        Backend.clickText(profiles, "View All");
        unreachableNext();
        Backend.clickText(profiles, "Add New");
        Activity form = unreachableNext();
        fill(form, BIRTH_FIELDS, BIRTH_VALUES);
        // A save that can't reach the backend starts no activity, so peekNextStartedActivity stays
        // null.
        Backend.unreachable(() -> Backend.clickText(form, "Save"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        Backend.clickText(account, "Billing Addresses");
        ListView bills = list(Backend.next(), 1);
        // Confirming a delete while the backend is unreachable leaves the row in the adapter.
        Backend.row(bills, 0).findViewById(R.id.addrbtn2).performClick();
        Backend.unreachable(() -> ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        assertEquals(1, bills.getAdapter().getCount());

        Activity persons = persons(home);
        ListView gotras = list(persons, 1);
        Backend.clickText(persons, "Add New");
        Activity gotra = unreachableNext();
        fill(gotra, GOTRA_FIELDS, "Sita Menon", "Atri", "02/03/1985", "Pune");
        Backend.unreachable(() -> Backend.clickText(gotra, "Save"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // The gotra list loaded earlier, while the backend was up, so its row can still be tapped
        // here.
        Backend.clickRow(gotras, 0);
        Activity find = unreachableNext();
        Backend.clickText(find, "Add New Address");
        Activity address = unreachableNext();
        fill(address, ADDRESS_FIELDS, "4 Park Street", "700016", "9811111111");
        Backend.unreachable(() -> Backend.clickText(address, "Save"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    /** The next screen the app started, opened while the backend is unreachable; it stays up. */
    private static Activity unreachableNext() {
        // A one-slot array lets the lambda hand back the activity, because a lambda cannot assign
        // a local variable.
        Activity[] screen = new Activity[1];
        Backend.unreachable(() -> screen[0] = Backend.next());
        assertFalse(screen[0].isFinishing());
        return screen[0];
    }

    /**
     * values is read at each index of ids, so it must have at least as many entries as ids.
     */
    private static void fill(Activity form, int[] ids, String... values) {
        for (int i = 0; i < ids.length; i++) {
            Backend.type(form, ids[i], values[i]);
        }
    }

    /**
     * Taps the account item in the home screen's menu and returns the activity that tap starts.
     */
    private static Activity account(MainActivity home) {
        shadowOf(home).clickMenuItem(R.id.action_account);
        return Backend.next();
    }

    /**
     * Logs the user in and opens account, then Birth Profiles; the caller does the waiting for the
     * list.
     */
    private static Activity profiles(String[] user) {
        Backend.clickText(account(Backend.logIn(user)), "Birth Profiles");
        return Backend.next();
    }

    /** Opens the form of the first row of AllBDsActivity once it lists this many. */
    private static Activity update(Activity all, int rows) {
        Backend.clickRow(list(all, rows), 0);
        return Backend.next();
    }

    /** From the home screen: the puja tile's first (online) puja and Book Now: the gotra persons. */
    private static Activity persons(MainActivity home) {
        Backend.pujaDetails(home, 0, 0).findViewById(R.id.bookbutton).performClick();
        Activity persons = Backend.next();
        assertTrue(persons instanceof userinfoActivity);
        return persons;
    }

    /** Waits for the state spinner of an address form to be filled from getcities. */
    private static Spinner states(Activity form) {
        Spinner spinner = form.findViewById(R.id.citylist);
        Backend.waitFor(() -> spinner.getAdapter() != null);
        // The spinner holds four states with Delhi selected first, and the address tests rely on
        // that when they save without choosing a state.
        assertEquals(4, spinner.getAdapter().getCount());
        assertEquals("Delhi", spinner.getSelectedItem());
        return spinner;
    }

    private static ListView list(Activity a, int rows) {
        ListView list = a.findViewById(R.id.listView);
        // The wait is for an exact count rather than a minimum, so a list that stays short or runs
        // over fails the wait; passing 0 waits for an adapter that is set but empty.
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    private static String text(ListView list, int i, int id) {
        return Backend.text(Backend.row(list, i), id);
    }

    private static int color(ListView list, int i) {
        // Reads the background colour of a row's checkList view; the cast needs a plain
        // ColorDrawable, which is how the active profile's grey is set.
        return ((ColorDrawable) Backend.row(list, i).findViewById(R.id.checkList).getBackground()).getColor();
    }
}
