package com.ixdefen.mfmuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Accounts: sign-up with OTP, first birth details, log in, forgotten password, account screen, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Test
    public void signUpSendsAnOtpAndTheRightOneOpensBirthDetails() {
        Activity home = Backend.launch();
        Backend.clickText(home, "Create New Account");
        Activity signUp = Backend.next();
        String[] fields = {"Name", "Email", "Phone no.", "Password"};
        int[] ids = {R.id.editText1, R.id.editText2, R.id.editText3, R.id.editText4};
        String taken = Backend.newUser("Taken")[0];
        String[] values = {"Asha Rao", taken, "9812345678", "pass12"};
        for (int i = 0; i < 4; i++) {
            Backend.clickText(signUp, "Sign Up");
            assertEquals(fields[i] + " cannot be empty", ((EditText) signUp.findViewById(ids[i])).getError().toString());
            Backend.type(signUp, ids[i], values[i]);
        }
        Backend.clickText(signUp, "Sign Up");
        Backend.toast("This e-mail is already registered");
        String email = "asha." + System.nanoTime() + "@example.com";
        Backend.type(signUp, R.id.editText2, email);
        Backend.clickText(signUp, "Sign Up");

        Activity confirm = Backend.nextScreen();
        assertTrue(confirm instanceof ConfirmActivity);
        assertEquals(email, confirm.getIntent().getStringExtra("USER_EMAIL"));
        Backend.type(confirm, R.id.regedt1, "x" + Backend.otp(email));
        Backend.clickText(confirm, "Verify");
        Backend.toast("Wrong OTP, please click on resend OTP");
        Backend.type(confirm, R.id.regedt1, Backend.otp(email));
        Backend.clickText(confirm, "Verify");
        Intent birth = Backend.started();
        assertEquals(BirthDetailsActivity.class.getName(), birth.getComponent().getClassName());
        assertEquals("9812345678", birth.getStringExtra("USER_CON"));
        // The account has no birth details yet: a restart goes straight back to them.
        Activity again = Backend.launch();
        assertTrue(again instanceof BirthDetailsActivity);
        assertEquals(confirm.getIntent().getStringExtra("USER_ID"), again.getIntent().getStringExtra("USER_ID"));
    }

    @Test
    public void firstBirthDetailsOpenTheHomeWithWalletAndPanchangOfThePlace() {
        String[] user = withoutBirthDetails("Ravi Kumar", true);
        MainActivity home = (MainActivity) Backend.launch();
        Backend.dialogLogin(home, user[0], user[1]);
        Activity birth = Backend.nextScreen();
        assertTrue(birth instanceof BirthDetailsActivity);
        int mark = Backend.log().size();
        fillBirthDetails(birth, "Mumbai");

        Activity main = Backend.nextScreen();
        assertTrue(main instanceof MainActivity);
        Map<String, String> session = new SessionManager(main).getUserDetails();
        assertEquals(user[2], session.get("userId"));
        assertEquals("19.07", session.get("userLat"));
        assertFalse(session.get("bduid").isEmpty());
        assertTrue(new CartSessionManager(main).isCartSession());
        TextView wallet = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.walletVal);
        Backend.waitFor(() -> wallet.getText().toString().equals("Karma Points Balance - 100"));
        TextView sunrise = main.findViewById(R.id.textSunrise);
        Backend.waitFor(() -> sunrise.getText().toString().startsWith("Sunrise:"));
        assertNotNull(Backend.lastLogged(mark, "con=get_panchang,", "city=19.07,72.87"));
        assertTrue(Backend.launch() instanceof MainActivity);
    }

    @Test
    public void homeLoginRoutesByTheAccountsState() {
        MainActivity home = (MainActivity) Backend.launch();
        String[] user = Backend.newUser("Meera Iyer");
        Backend.dialogLogin(home, user[0], "wrong");
        Backend.toast("Unable to log in. Incorrect Username/Password.");
        String[] unconfirmed = withoutBirthDetails("Kiran Das", false);
        Backend.dialogLogin(home, unconfirmed[0], unconfirmed[1]);
        Intent confirm = Backend.started();
        assertEquals(ConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals(unconfirmed[2], confirm.getStringExtra("USER_ID"));
        assertFalse(new SessionManager(home).isLoggedIn());

        home = Backend.logIn(user);
        Map<String, String> session = new SessionManager(home).getUserDetails();
        assertFalse(session.containsValue(null));
        assertEquals("Meera Iyer", session.get("userName"));
        assertTrue(new CartSessionManager(home).isCartSession());
        assertEquals(View.GONE, home.findViewById(R.id.layLogin).getVisibility());
    }

    @Test
    public void loginScreenGetsMissingBirthDetailsThenGoesOnToTheCart() {
        MainActivity home = (MainActivity) Backend.launch();
        shadowOf(home).clickMenuItem(R.id.action_cart);
        Activity login = Backend.next();
        Backend.screenLogin(login, Backend.newUser("Sunil Jain")[0], "wrong");
        Backend.toast("Unable to log in. Incorrect Username/Password.");
        String[] unconfirmed = withoutBirthDetails("Tara Sen", false);
        Backend.screenLogin(login, unconfirmed[0], unconfirmed[1]);
        assertEquals(ConfirmActivity.class.getName(), Backend.started().getComponent().getClassName());

        String[] user = loginWithoutBirthDetails(login, "Anil Shah");
        Intent cart = Backend.started();
        assertEquals(CartActivity.class.getName(), cart.getComponent().getClassName());
        assertEquals("0", cart.getStringExtra("PAYMENT_ID"));
        assertEquals(user[2], new SessionManager(login).getUserDetails().get("userId"));
    }

    @Test
    public void freeHoroscopeLoginWithoutBirthDetailsSavesThemForTheUser() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity home = (MainActivity) Backend.launch();
        Backend.drawer(home, R.id.nav_horo_free);
        HoroFreeActivity horo = (HoroFreeActivity) Backend.next();
        horo.personalizedHoro(null);
        Activity login = Backend.next();
        String[] user = withoutBirthDetails("Leela Nair", true);
        Backend.screenLogin(login, user[0], user[1]);
        Activity birth = Backend.nextScreen();
        assertEquals(user[2], birth.getIntent().getStringExtra("USER_ID"));
        fillBirthDetails(birth, "Mumbai");
        assertEquals(HoroFreeActivity.class.getName(), Backend.started().getComponent().getClassName());
        Map<String, String> session = new SessionManager(birth).getUserDetails();
        assertEquals(user[2], session.get("userId"));
        assertEquals(user[0], session.get("userEmail"));
    }

    @Test
    public void forgotPasswordResetsItOrShowsTheBackendsError() {
        String[] user = Backend.newUser("Gita Menon");
        MainActivity home = (MainActivity) Backend.launch();
        Backend.clickText(home, "Forgot Password?");
        Activity forgot = Backend.next();
        Backend.clickText(forgot, "Reset Password");
        assertEquals("Email cannot be empty", ((EditText) forgot.findViewById(R.id.editText1)).getError().toString());
        Backend.type(forgot, R.id.editText1, "nobody." + System.nanoTime() + "@example.com");
        Backend.clickText(forgot, "Reset Password");
        Backend.toast("No account uses this e-mail");
        Backend.type(forgot, R.id.editText1, user[0]);
        Backend.clickText(forgot, "Reset Password");
        Backend.toast("A new password has been sent to your e-mail");

        Backend.dialogLogin(home, user[0], user[1]);
        Backend.toast("Unable to log in. Incorrect Username/Password.");
        assertFalse(new SessionManager(home).isLoggedIn());
        Backend.dialogLogin(home, user[0], Backend.mailed("PASS", user[0]));
        Backend.waitFor(() -> new SessionManager(home).isLoggedIn());
    }

    @Test
    public void accountShowsTheUserAndLeadsToProfilesAddressesAndPurchases() {
        String[] user = Backend.newUser("Vikram Singh");
        MainActivity home = (MainActivity) Backend.launch();
        shadowOf(home).clickMenuItem(R.id.action_account);
        Activity login = Backend.next();
        Backend.screenLogin(login, user[0], user[1]);
        Activity account = Backend.nextScreen();
        assertTrue(account instanceof AccountActivity);
        List<String> texts = Backend.visibleTexts(account.getWindow().getDecorView());
        assertTrue(texts.containsAll(List.of("Vikram Singh", user[0], "9876543210")));
        String[] buttons = {"Birth Profiles", "Billing Addresses", "My Purchases"};
        Class<?>[] screens = {ProfileBDsActivity.class, AddressBilltoActivity.class, PendingServicesActivity.class};
        for (int i = 0; i < 3; i++) {
            Backend.clickText(account, buttons[i]);
            assertEquals(screens[i].getName(), Backend.started().getComponent().getClassName());
        }

        shadowOf(home).clickMenuItem(R.id.action_account);
        assertEquals(AccountActivity.class.getName(), Backend.started().getComponent().getClassName());
    }

    @Test
    public void logoutClearsTheSessionsAndShowsTheLoggedOutHome() {
        MainActivity home = Backend.logIn(Backend.newUser("Nisha Paul"));
        shadowOf(home).clickMenuItem(R.id.action_logout);
        assertFalse(new SessionManager(home).isLoggedIn());
        assertFalse(new CartSessionManager(home).isCartSession());
        Activity fresh = Backend.next();
        assertTrue(fresh instanceof MainActivity);
        assertEquals(View.VISIBLE, fresh.findViewById(R.id.layLogin).getVisibility());
    }

    @Test
    public void bookNowLoginWithoutBirthDetailsGoesOnToTheServiceWithItsVideo() {
        MainActivity home = (MainActivity) Backend.launch();
        AstroServicesTest.details(home, "Career and Finance", "Career Question").booknow(null);
        loginWithoutBirthDetails(Backend.next(), "Uma Bose");
        Intent service = Backend.started();
        assertEquals(AstroDetailsActivity.class.getName(), service.getComponent().getClassName());
        assertEquals("301", service.getStringExtra("FEA_ID"));
        assertEquals("vid301", service.getStringExtra("VIDEO_ID"));
    }

    @Test
    public void homeSliderKeepsOnlyThePagesNearTheShownOneAndStopsWithTheScreen() throws InterruptedException {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        ViewPager pager = c.get().findViewById(R.id.view_pager);
        Backend.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
        pager.setCurrentItem(3, false);
        assertEquals(2, pager.getChildCount());
        c.pause().stop().destroy();
        Backend.idle();
        int page = pager.getCurrentItem();
        Thread.sleep(4500);
        Backend.idle();
        assertEquals(page, pager.getCurrentItem());
    }

    @Test
    public void wifiOnlyDeviceRunsTheStartLoginsBirthDetailsAndGotraList() {
        Backend.wifiOnly();
        MainActivity home = (MainActivity) Backend.launch();
        Backend.waitFor(() -> Backend.text(home, R.id.textSunrise).startsWith("Sunrise:"));
        shadowOf(home).clickMenuItem(R.id.action_cart);
        loginWithoutBirthDetails(Backend.next(), "Wifi Tablet");
        assertEquals(CartActivity.class.getName(), Backend.started().getComponent().getClassName());

        shadowOf(home).clickMenuItem(R.id.action_logout);
        Backend.next();
        String[] other = withoutBirthDetails("Wifi Phone", true);
        Backend.post("con", "set_u_gotra", "uid", other[2], "name", "Ramesh", "gotra", "Kashyap", "dob", "1960-01-01 06:00", "place", "Patna");
        Backend.dialogLogin(home, other[0], other[1]);
        Activity birth = Backend.nextScreen();
        assertTrue(birth instanceof BirthDetailsActivity);
        fillBirthDetails(birth, "Mumbai");
        MainActivity main = (MainActivity) Backend.nextScreen();
        AstroServicesTest.details(main, "Career and Finance", "Tele Consultation").booknow(null);
        Activity people = Backend.next();
        assertTrue(people instanceof userinfoActivity);
        Backend.clickRow(people.findViewById(R.id.listView), "Ramesh");
    }

    @Test
    public void unreachableBackendLeavesTheScreensAsTheyWere() {
        String[] user = withoutBirthDetails("Lost Signal", true);
        MainActivity[] home = new MainActivity[1];
        Backend.unreachable(() -> {
            home[0] = (MainActivity) Backend.launch();
            Backend.dialogLogin(home[0], user[0], user[1]);
            shadowOf(home[0]).clickMenuItem(R.id.action_city);
        });
        assertFalse(home[0].isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        shadowOf(home[0]).clickMenuItem(R.id.action_cart);
        Activity login = Backend.next();
        Backend.unreachable(() -> Backend.screenLogin(login, user[0], user[1]));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        Backend.screenLogin(login, user[0], user[1]);
        Activity birth = Backend.nextScreen();
        Backend.unreachable(() -> fillBirthDetails(birth, "Mumbai"));
        assertFalse(birth.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        AstroDetailsActivity details = AstroServicesTest.details(Backend.logIn(Backend.newUser("Lost Caller")), "Career and Finance", "Tele Consultation");
        Activity[] people = new Activity[1];
        Backend.unreachable(() -> {
            details.booknow(null);
            people[0] = Backend.next();
        });
        assertFalse(people[0].isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    /** A signed-up account with no birth profile, confirmed or still waiting for its OTP. */
    private static String[] withoutBirthDetails(String name, boolean confirmed) {
        try {
            String email = name.toLowerCase().replace(' ', '.') + "." + System.nanoTime() + "@example.com";
            JSONObject r = new JSONObject(Backend.post("con", "user_reg", "user_name", name, "user_em", email,
                    "user_con", "9876543210", "user_pass", "secret1", "user_ref", ""));
            if (confirmed) {
                Backend.post("con", "check_otp_reg", "uid", r.getString("user_id"), "otp", Backend.otp(email));
            }
            return new String[] {email, "secret1", r.getString("user_id")};
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Logs a new confirmed account with no birth profile in on the login screen and fills the birth form it gets. */
    private static String[] loginWithoutBirthDetails(Activity login, String name) {
        String[] user = withoutBirthDetails(name, true);
        Backend.screenLogin(login, user[0], user[1]);
        Activity birth = Backend.nextScreen();
        assertTrue(birth instanceof NewBirthdetailsActivity);
        fillBirthDetails(birth, "Mumbai");
        return user;
    }

    private static void fillBirthDetails(Activity form, String place) {
        Backend.type(form, R.id.editText2, "born." + System.nanoTime() + "@example.com");
        Backend.type(form, R.id.editText3, "9876543210");
        Backend.type(form, R.id.editText4, "15/08/1990");
        Backend.type(form, R.id.editText5, "10:30");
        Backend.type(form, R.id.editText6, place);
        Backend.type(form, R.id.editText1, "Born Person");
        Backend.clickText(form, "Register");
    }
}
