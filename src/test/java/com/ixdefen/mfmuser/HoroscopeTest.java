/*
 * Robolectric tests drive the app's astrology screens through the helper class Backend, which
 * starts once for the whole class. Most tests wait for a screen to fill in, then send the same
 * request directly with stand and compare the reply's JSON fields with the view texts. Screens
 * load asynchronously, so every read comes after a Backend.waitFor condition or a settle. Static
 * helpers bundle repeated navigation and assertions: horoFree, dayShown, check, tables, pickDay,
 * firstTopic, sendQuote and sent. The last tests repeat the flows on a wifi-only device, with the
 * backend unreachable, and with replies that arrive after their screen has been destroyed.
 */
package com.ixdefen.mfmuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Free horoscope, forecasts, reports, kundali, panchang, festivals, vastu and numerology (issue 8). */
@RunWith(RobolectricTestRunner.class)
public class HoroscopeTest {
    /**
     * Labels clicked in turn on the free horoscope screen, so each must match its on-screen text
     * exactly. The test expects each click to send the lowercased label as HORO_NAME.
     */
    static final String[] SIGNS = {"Capricorn", "Aquarius", "Pisces", "Aries", "Taurus", "Gemini", "Virgo", "Libra", "Cancer", "Leo",
            "Scorpio", "Sagittarius"};
    /**
     * The order in which the vastu test expects the form to report empty fields. Index i pairs
     * with QUOTE_ERRORS[i] and with the values arrays below, so edtext4 (details) must stay last.
     */
    static final int[] QUOTE_FIELDS = {R.id.edtext1, R.id.edtext2, R.id.edtext3, R.id.edtext5, R.id.edtext6, R.id.edtext7, R.id.edtext8,
            R.id.edtext4};
    /**
     * The error expected on QUOTE_FIELDS[i] when it is the first empty field. This array must keep
     * the same length and order as QUOTE_FIELDS.
     */
    static final String[] QUOTE_ERRORS = {"Name cannot be empty", "Email cannot be empty", "Mobile number cannot be empty",
            "Jajman's name cannot be empty", "Date of birth cannot be empty", "Birth time cannot be empty", "Birth place cannot be empty",
            "Details cannot be empty"};

    /**
     * Runs once before any test. All tests share the started backend, which is why each test
     * creates its own user and stamps submitted names with System.nanoTime.
     */
    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    /** The free horoscope from the drawer, storage access granted as its start asks. */
    static HoroFreeActivity horoFree(AppCompatActivity home) {
        // Granted on the shadow application before the screen opens, so the storage request made
        // at start already finds the permission held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Backend.next returns the activity the drawer item started. settle lets its first loads
        // run before callers read any views.
        Backend.drawer(home, R.id.nav_horo_free);
        HoroFreeActivity horo = (HoroFreeActivity) Backend.next();
        Backend.settle();
        return horo;
    }

    /**
     * Reads the birth-profile id from the session. Tests pass it as bd_id so their direct requests
     * ask for the same profile the screen uses.
     */
    static String bdId(Activity a) {
        return new SessionManager(a).getUserDetails().get("bdId");
    }

    /**
     * Arguments alternate key and value, for example "con", "get_spe_hor", "uid", "gen". The reply
     * text from Backend.post must parse as one JSON object; callers that get an array use
     * Backend.post directly.
     */
    static JSONObject stand(String... form) throws Exception {
        return new JSONObject(Backend.post(form));
    }

    /**
     * Of two get_spe_hor replies fetched before and after the app's own, the one for the day the
     * screen shows ("Forecast For : dd-MM-yyyy"): a run may cross midnight in India.
     */
    static JSONObject dayShown(String shown, JSONObject before, JSONObject after) throws Exception {
        // Returns before when the screen's header equals "Forecast For : " plus before's
        // prediction_date; otherwise returns after. If the day changed between the two fetches,
        // the header matches only one of them.
        return shown.equals("Forecast For : " + before.getString("prediction_date")) ? before : after;
    }

    /**
     * present is the reply's string flag. "true" expects the text "Present" and a VISIBLE remedy
     * button. Any other value expects "Not Present" and INVISIBLE, not GONE.
     */
    static void check(Activity horo, int text, int remedy, String present) {
        assertEquals(present.equals("true") ? "Present" : "Not Present", Backend.text(horo, text));
        assertEquals(present.equals("true") ? View.VISIBLE : View.INVISIBLE, horo.findViewById(remedy).getVisibility());
    }

    @Test
    public void guestSeesLoginPromptsAndEachSignsForecast() throws Exception {
        // Fetched before the screen opens, so that dayShown can choose between this reply and a
        // second one fetched after the screen has loaded.
        JSONObject before = stand("con", "get_spe_hor", "uid", "gen").getJSONObject("aries");
        HoroFreeActivity horo = horoFree((AppCompatActivity) Backend.launch());
        View root = horo.getWindow().getDecorView();
        // Backend.launch without logIn leaves the user a guest, who sees login prompts in place of
        // the dosha section and the kundali download.
        assertTrue(Backend.visibleTexts(root).contains("Login to check your doshas."));
        assertFalse(Backend.visibleTexts(root).contains("Dosha Check"));
        assertTrue(Backend.visibleTexts(root).contains("Login to download your kundali."));
        // Each click only records an intent. getNextStartedActivity removes it from the queue, so
        // the loop checks one intent per sign, and the later Aries click is the only one left for
        // Backend.next.
        for (String sign : SIGNS) {
            Backend.clickText(root, sign);
            Intent started = shadowOf(horo).getNextStartedActivity();
            assertEquals(sign.toLowerCase(), started.getStringExtra("HORO_NAME"));
            assertEquals("gen", started.getStringExtra("HORO_UID"));
        }
        Backend.clickText(root, "Aries");
        GenHoroActivity gen = (GenHoroActivity) Backend.next();
        // The forecast arrives after the screen opens. Reading the header before it starts with
        // this prefix would compare against the placeholder.
        Backend.waitFor(() -> Backend.text(gen, R.id.textView25).startsWith("Forecast For : "));
        JSONObject aries = dayShown(Backend.text(gen, R.id.textView25), before, stand("con", "get_spe_hor", "uid", "gen").getJSONObject("aries"));
        assertEquals("Aries Forecast For Today", Backend.text(gen, R.id.textView19));
        assertEquals("Forecast For : " + aries.getString("prediction_date"), Backend.text(gen, R.id.textView25));
        assertEquals(aries.getJSONObject("prediction").getString("health"), Backend.text(gen, R.id.textView38));
        // The general sign forecast hides the moon sign and nakshatra block completely. The
        // personal forecasts below fill that block from textView28 and textView30.
        assertEquals(View.GONE, gen.findViewById(R.id.nakh_moon).getVisibility());
    }

    @Test
    public void userSeesTheDoshasAndTheirOwnForecast() throws Exception {
        String[] user = Backend.newUser("Dosha Seeker");
        HoroFreeActivity horo = horoFree(Backend.logIn(user));
        // "-" is the placeholder shown until the dosha reply has been applied.
        Backend.waitFor(() -> !Backend.text(horo, R.id.textView10).equals("-"));
        String bd = bdId(horo);
        // user[2] serves as the user id (fn_u_id or uid), while user[0] and user[1] are the login
        // credentials passed to screenLogin.
        JSONObject dosha = stand("con", "get_doshas", "fn_u_id", user[2], "bd_id", bd).getJSONObject("item").getJSONObject("dosha");
        // Each dosha reports its flag under a different key: present, is_present and
        // is_pitri_dosha_present. Each flag is checked against its own text view and remedy
        // button.
        check(horo, R.id.textView10, R.id.button17, dosha.getJSONObject("kalsarpa_details").getString("present"));
        check(horo, R.id.textView11, R.id.button18, dosha.getJSONObject("manglik").getString("is_present"));
        check(horo, R.id.textView12, R.id.button19, dosha.getJSONObject("pitra_dosha_report").getString("is_pitri_dosha_present"));

        JSONObject before = stand("con", "get_spe_hor", "uid", user[2], "bd_id", bd);
        // The search for the label is limited to the llay2 layout.
        Backend.clickText(horo.findViewById(R.id.llay2), "Personalized Horoscope");
        GenHoroActivity gen = (GenHoroActivity) Backend.next();
        Backend.settle();
        // Waits for the moon sign rather than the header, so that the birth fields compared below
        // have been filled.
        Backend.waitFor(() -> Backend.text(gen, R.id.textView28).length() > 0);
        JSONObject mine = dayShown(Backend.text(gen, R.id.textView25), before, stand("con", "get_spe_hor", "uid", user[2], "bd_id", bd));
        assertEquals("Forecast For : " + mine.getString("prediction_date"), Backend.text(gen, R.id.textView25));
        assertEquals(mine.getString("birth_moon_sign"), Backend.text(gen, R.id.textView28));
        assertEquals(mine.getString("birth_moon_nakshatra"), Backend.text(gen, R.id.textView30));
        assertEquals(mine.getJSONObject("prediction").getString("luck"), Backend.text(gen, R.id.textView40));
    }

    @Test
    public void reportsShowTheActiveProfileAfterAGuestLogsIn() throws Exception {
        String[] user = Backend.newUser("Report Reader");
        HoroFreeActivity guest = horoFree((AppCompatActivity) Backend.launch());
        // peek leaves the login intent queued for Backend.next. The WORKFOR value "horoFree" is
        // what sends the user back to HoroFreeActivity after login, which nextScreen then returns.
        Backend.clickText(guest.findViewById(R.id.llay41), "Login");
        assertEquals("horoFree", shadowOf(guest).peekNextStartedActivity().getStringExtra("WORKFOR"));
        Backend.screenLogin(Backend.next(), user[0], user[1]);
        HoroFreeActivity horo = (HoroFreeActivity) Backend.nextScreen();
        Backend.settle();
        String bd = bdId(horo);

        // Both planet reports use the same screen and differ only in the label clicked and the
        // report parameter sent.
        for (String report : new String[] {"housereport", "signreport"}) {
            Backend.clickText(horo, report.equals("housereport") ? "Planet House Report" : "Planet Sign Report");
            PlanetReportActivity screen = (PlanetReportActivity) Backend.next();
            ListView list = screen.findViewById(R.id.listView);
            Backend.waitFor(() -> list.getAdapter() != null);
            JSONArray expected = stand("con", "get_planet_report", "uid", user[2], "bd_id", bd, "report", report).getJSONArray("item");
            // One row per planet, nine in all. Each row's name is the planet, " - " and its
            // position, matched against the direct reply in order.
            assertEquals(9, list.getAdapter().getCount());
            for (int i = 0; i < 9; i++) {
                JSONObject planet = expected.getJSONObject(i);
                assertEquals(planet.getString("planet") + " - " + planet.getString("position"), ((Map<?, ?>) list.getAdapter().getItem(i)).get("name"));
            }
            // The position differs by report: "Sun - House 5" matches the house report, while a
            // capitalised sign such as "Sun - Leo" matches the sign report.
            assertTrue(((Map<?, ?>) list.getAdapter().getItem(0)).get("name").toString().matches(report.equals("housereport") ? "Sun - House \\d+" : "Sun - [A-Z][a-z]+"));
        }
        // Writing bdId "0" into the "mfmastrolog" preferences makes the next report request name a
        // profile that does not exist. commit() writes synchronously, so the click below already
        // reads the new value.
        RuntimeEnvironment.getApplication().getSharedPreferences("mfmastrolog", 0).edit().putString(SessionManager.KEY_BDID, "0").commit();
        Backend.clickText(horo, "Planet Sign Report");
        Backend.next();
        Backend.waitFor(() -> "no such birth profile or report".equals(ShadowToast.getTextOfLatestToast()));
        // Restores the real profile id before the ascendant report, which must then succeed.
        RuntimeEnvironment.getApplication().getSharedPreferences("mfmastrolog", 0).edit().putString(SessionManager.KEY_BDID, bd).commit();
        Backend.clickText(horo, "Ascendant Report");
        AscendantReportActivity asc = (AscendantReportActivity) Backend.next();
        Backend.waitFor(() -> Backend.text(asc, R.id.txtLord).length() > 0);
        JSONObject expected = stand("con", "get_ascendant_report", "uid", user[2], "bd_id", bd);
        assertEquals("Ascendant Report", asc.getTitle().toString());
        // The screen joins the ascendant and its degree with a space and appends the degree sign.
        assertEquals(expected.getString("ascendant") + " " + expected.getString("degree") + "°", Backend.text(asc, R.id.txtAscendant));
        assertEquals(expected.getString("report"), Backend.text(asc, R.id.txtReport));
    }

    @Test
    public void kundaliLandsInMfmAndIsOfferedThroughTheFileProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] user = Backend.newUser("Kundali Seeker");
        HoroFreeActivity horo = horoFree(Backend.logIn(user));
        Backend.clickText(horo, "Download Kundali");
        // The app writes the kundali to external storage under mfm, named personal_kundali
        // followed by the profile id and .pdf.
        File pdf = new File(Environment.getExternalStorageDirectory(), "mfm/personal_kundali" + bdId(horo) + ".pdf");
        // The wait ends only once the PDF trailer is present, that is, once the file is complete.
        // ISO_8859_1 maps each byte to one char, so the binary content survives the conversion and
        // contains() still works.
        Backend.waitFor(() -> pdf.length() > 0 && new String(read(pdf), StandardCharsets.ISO_8859_1).contains("%%EOF"));
        assertTrue(new String(read(pdf), StandardCharsets.ISO_8859_1).contains("General Kundali of Kundali Seeker"));

        // The viewer intent is looked for only after the main looper has advanced six seconds, so
        // any work posted with a delay up to that long has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The URI goes through the FileProvider authority, which is the package name plus
        // ".provider", followed by the mfm path and the file name.
        assertEquals("content://" + app.getPackageName() + ".provider/mfm/" + pdf.getName(), view.getData().toString());
        // Without the read grant, the app opening the content URI could not read the PDF.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /**
     * Any failure, such as the file not existing yet, yields an empty array. The waitFor polls
     * then simply stay false instead of throwing.
     */
    static byte[] read(File f) {
        try {
            return Files.readAllBytes(f.toPath());
        } catch (Exception e) {
            return new byte[0];
        }
    }

    @Test
    public void freeHoroscopeCartBadgeCountsTheUsersCart() throws Exception {
        MainActivity home = Backend.logIn(Backend.newUser("Cart Keeper"));
        // The cart session id identifies this user's cart. Three add2c_item posts to it should
        // make the badge read " 3", with a leading space.
        String ses = new CartSessionManager(home).getCartSessionDetails().get("cartSes");
        for (int i = 0; i < 3; i++) {
            Backend.post("con", "add2c_item", "cust_cart_ses", ses, "item", "301", "type", "item", "subfea", "");
        }
        HoroFreeActivity horo = horoFree(home);
        // tv stays null until the screen has created the badge, so the null check keeps the poll
        // from throwing.
        Backend.waitFor(() -> horo.tv != null && horo.tv.getText().toString().equals(" 3"));
    }

    @Test
    public void homeForecastButtonShowsTheUsersForecast() throws Exception {
        String[] user = Backend.newUser("Forecast Reader");
        MainActivity home = Backend.logIn(user);
        JSONObject before = stand("con", "get_spe_hor", "uid", user[2], "bd_id", bdId(home));
        Backend.clickText(home, "My Horoscope");
        // My Horoscope replaces the fragment inside MainActivity rather than starting an activity.
        // That is why its views are read through f.getView().
        Fragment f = Backend.shownFragment(home);
        assertTrue(f instanceof HoroFragment);
        Backend.waitFor(() -> Backend.text(f.getView(), R.id.textView25).startsWith("Forecast For : "));
        JSONObject mine = dayShown(Backend.text(f.getView(), R.id.textView25), before, stand("con", "get_spe_hor", "uid", user[2], "bd_id", bdId(home)));
        assertEquals("Forecast For : " + mine.getString("prediction_date"), Backend.text(f.getView(), R.id.textView25));
        assertEquals(mine.getString("birth_moon_sign"), Backend.text(f.getView(), R.id.textView28));
        assertEquals(mine.getString("birth_moon_nakshatra"), Backend.text(f.getView(), R.id.textView30));
        assertEquals(mine.getJSONObject("prediction").getString("emotions"), Backend.text(f.getView(), R.id.textView36));
        assertEquals(mine.getJSONObject("prediction").getString("travel"), Backend.text(f.getView(), R.id.textView41));
    }

    static Dialog dialogWith(int id) {
        // ShadowDialog tracks only the latest dialog, so the dialog is recognised by containing
        // the given view id.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Opens the chaughadiya or hora dialog and checks its day and night tables against the stand-in's. */
    static void tables(View v, int opener, String con, String key, String header, String nameKey) throws Exception {
        // The previous dialog is remembered so that the wait requires a new one. Without this, the
        // hora call would pass at once on the still-latest chaughadiya dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        v.findViewById(opener).performClick();
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.layTabChau) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        // These requests send the day with slashes. The panchang request itself uses hyphens.
        JSONObject expected = stand("con", con, "city", "22.57,88.36", "day", "2025/01/14").getJSONObject(key);
        for (int id : new int[] {R.id.layTabChau, R.id.layTabNChau}) {
            JSONArray rows = expected.getJSONArray(id == R.id.layTabChau ? "day" : "night");
            TableLayout table = d.findViewById(id);
            // Child 0 of each table is the header row, so a table holds one more child than the
            // reply has rows.
            assertEquals(rows.length() + 1, table.getChildCount());
            assertEquals(header, ((TextView) ((TableRow) table.getChildAt(0)).getChildAt(0)).getText().toString());
            for (int i = 0; i < rows.length(); i++) {
                TableRow row = (TableRow) table.getChildAt(i + 1);
                assertEquals(rows.getJSONObject(i).getString(nameKey), ((TextView) row.getChildAt(0)).getText().toString());
                assertEquals(rows.getJSONObject(i).getString("time"), ((TextView) row.getChildAt(1)).getText().toString());
            }
        }
        // The dialog is closed so that the next opener starts from a fresh dialog.
        d.findViewById(R.id.btnCancel).performClick();
    }

    @Test
    public void panchangForTheChosenCityAndDateWithItsDialogs() throws Exception {
        AppCompatActivity home = (AppCompatActivity) Backend.launch();
        View v = Backend.drawer(home, R.id.nav_panchang).getView();
        Spinner cities = v.findViewById(R.id.citylist);
        // More than one entry shows that the city list has loaded.
        Backend.waitFor(() -> cities.getAdapter() != null && cities.getAdapter().getCount() > 1);
        Backend.settle();
        @SuppressWarnings("unchecked")
        int kolkata = ((ArrayAdapter<String>) cities.getAdapter()).getPosition("Kolkata");
        cities.setSelection(kolkata);
        // The listener is called directly because Spinner reports a selection on a later layout
        // pass, not from setSelection itself.
        cities.getOnItemSelectedListener().onItemSelected(cities, null, kolkata, kolkata);
        v.findViewById(R.id.seardt).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, so 0 is the first month. Backend.idle then runs the callbacks
        // the positive button posts.
        picker.updateDate(2025, 0, 14);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.idle();
        Backend.clickText(v, "Search");
        Backend.waitFor(() -> Backend.text(v, R.id.pnchdate).equals("Panchang For: 2025-01-14"));
        Backend.settle();
        // The chosen city is saved through CitySessionManager when Search runs.
        assertEquals("Kolkata", new CitySessionManager(home).getCityDetails().get("cityName"));
        JSONObject p = stand("con", "get_panchang", "city", "22.57,88.36", "day", "2025-01-14", "date", "2025-01-14");
        assertEquals(p.getString("sunrise"), Backend.text(v, R.id.txtSunrise));
        assertEquals(p.getString("moonset"), Backend.text(v, R.id.txtMoonset));
        // Only the start of the text is compared, because the screen adds more after the tithi
        // name.
        assertTrue(Backend.text(v, R.id.txtTithi).startsWith(p.getJSONObject("tithi").getJSONObject("details").getString("tithi_name")));
        assertEquals("Paksha - " + p.getString("paksha"), Backend.text(v, R.id.txtPakaha));

        tables(v, R.id.txtChau, "get_chau", "chaughadiya", "Chaughadiya Name", "muhurta");
        tables(v, R.id.txtHora, "get_hora", "hora", "Hora Name", "hora");
        v.findViewById(R.id.txtPlanetary).performClick();
        ListView planets = dialogWith(R.id.listView).findViewById(R.id.listView);
        // This reply is a JSON array, so it is parsed here rather than through stand. Backend.row
        // builds the view for row 2, which is then compared with element 2.
        JSONArray expected = new JSONArray(Backend.post("con", "get_planet_con", "city", "22.57,88.36", "day", "2025/01/14"));
        assertEquals(expected.length(), planets.getAdapter().getCount());
        View row = Backend.row(planets, 2);
        assertEquals(expected.getJSONObject(2).getString("name"), Backend.text(row, R.id.txtName));
        assertEquals(expected.getJSONObject(2).getString("sign"), Backend.text(row, R.id.txtSign));
    }

    @Test
    public void festivalsOfTheMonthFromThePickedDayWithDetails() throws Exception {
        AppCompatActivity home = (AppCompatActivity) Backend.launch();
        View v = Backend.drawer(home, R.id.nav_festivals).getView();
        Backend.settle();
        ListView list = v.findViewById(R.id.listView);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Month 3 is zero-based, so it is April. Picking the 1st expects two festivals in the
        // list, and picking the 10th leaves one: Akshaya Tritiya, on the 30th.
        pickDay(v, year, 3, 1);
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        pickDay(v, year, 3, 10);
        Backend.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Akshaya Tritiya", Backend.text(Backend.clickRow(list, 0), R.id.fesname));
        Dialog d = dialogWith(R.id.fextext1);
        assertEquals("Akshaya Tritiya", Backend.text(d.getWindow().getDecorView(), R.id.fesTitle));
        assertEquals("Start : " + year + "-04-30 06:00", Backend.text(d.getWindow().getDecorView(), R.id.fextext1));
        assertEquals("End : " + year + "-04-30 20:00", Backend.text(d.getWindow().getDecorView(), R.id.fextext2));
    }

    /** A tap on a day of the festivals screen's calendar (month zero-based), as the calendar reports it. */
    static void pickDay(View festivals, int year, int month, int day) {
        CalendarView cal = festivals.findViewById(R.id.calendarView);
        // CalendarView offers no getter for its date listener. The test therefore reads the
        // mDelegate and mOnDateChangeListener fields by reflection and calls the listener as a tap
        // would.
        CalendarView.OnDateChangeListener pick = ReflectionHelpers.getField(ReflectionHelpers.getField(cal, "mDelegate"), "mOnDateChangeListener");
        pick.onSelectedDayChange(cal, year, month, day);
    }

    /** The topics grid of a vastu or numerology screen: the first topic's name and the details its dialog shows. */
    static void firstTopic(View v, String name, String details) {
        AdapterView<?> grid = v.findViewById(R.id.gridView);
        Backend.waitFor(() -> grid.getAdapter() != null);
        // The test expects exactly three topics. The first cell is built with getView and clicked
        // through performItemClick, as a tap on it would.
        assertEquals(3, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals(name, Backend.text(cell, R.id.android_gridview_text));
        grid.performItemClick(cell, 0, 0);
        assertTrue(Backend.text(dialogWith(R.id.numero_details).getWindow().getDecorView(), R.id.numero_details).startsWith(details));
    }

    static void sent(String... fields) {
        // Waits for the success toast. lastLogged(0, fields) then searches the whole request log
        // for one request that carries every given key=value pair.
        Backend.waitFor(() -> "Successfully placed your query, we will contact soon.".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(Backend.lastLogged(0, fields));
    }

    @Test
    public void vastuTopicsAndTheQuoteFormChecksEachField() throws Exception {
        AppCompatActivity home = (AppCompatActivity) Backend.launch();
        View v = Backend.drawer(home, R.id.nav_vastu).getView();
        firstTopic(v, "Main Door", "The main door is best in the north or east.");
        Backend.clickText(v, "Ask for a Quote");
        Dialog form = dialogWith(R.id.logbutton);
        // nanoTime keeps the name unique, so the logged request found later is this one and not
        // one from an earlier test.
        String name = "Vastu Asker " + System.nanoTime();
        String[] values = {name, "asker@example.com", "9876543210", "Ravi", "05/03/1990", "7:5", "Delhi", "North facing flat"};
        // Each pass clicks send with fields 0 to i-1 filled and expects the error on field i, with
        // the dialog still open. It then fills field i, so all eight fields are filled when the
        // loop ends.
        for (int i = 0; i < QUOTE_FIELDS.length; i++) {
            form.findViewById(R.id.logbutton).performClick();
            assertEquals(QUOTE_ERRORS[i], String.valueOf(((EditText) form.findViewById(QUOTE_FIELDS[i])).getError()));
            assertTrue(form.isShowing());
            ((EditText) form.findViewById(QUOTE_FIELDS[i])).setText(values[i]);
        }
        form.findViewById(R.id.logbutton).performClick();
        assertFalse(form.isShowing());
        // edt5 names the topic, and edt7 joins the date and the time with a space.
        sent("con=updateQuery", "edt1=" + name, "edt4=North facing flat", "edt5=vastu", "edt6=Ravi", "edt7=05/03/1990 7:5", "edt8=Delhi");
    }

    @Test
    public void numerologyTopicsAndItsQuoteForm() throws Exception {
        AppCompatActivity home = (AppCompatActivity) Backend.launch();
        Fragment f = Backend.drawer(home, R.id.nav_numerology);
        assertTrue(f instanceof NumeroFragment);
        firstTopic(f.getView(), "Number 1", "Ruled by the Sun");
        Backend.clickText(f.getView(), "Ask for a Quote");
        Dialog form = dialogWith(R.id.logbutton);
        assertEquals("Numerology Related", Backend.text(form.getWindow().getDecorView(), R.id.qthead));
        String name = "Number Asker " + System.nanoTime();
        // The date and time entries are null because those fields are filled through their pickers
        // below. The array has only seven entries, so details (edtext4) stays empty for now.
        String[] values = {name, "asker@example.com", "9876543210", "Ravi", null, null, "Delhi"};
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                ((EditText) form.findViewById(QUOTE_FIELDS[i])).setText(values[i]);
            }
        }
        form.findViewById(R.id.edtext6).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, so 2 is the third month, which the request shows as 03 after
        // the day.
        date.updateDate(1990, 2, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.idle();
        form.findViewById(R.id.logbutton).performClick();
        // With the date set but the time empty, the first error falls on edtext7.
        assertEquals("Birth time cannot be empty", String.valueOf(((EditText) form.findViewById(R.id.edtext7)).getError()));
        form.findViewById(R.id.edtext7).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The time is sent unpadded, as "7:5", which is the form the request is checked against.
        time.updateTime(7, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.idle();
        form.findViewById(R.id.logbutton).performClick();
        assertEquals("Details cannot be empty", String.valueOf(((EditText) form.findViewById(R.id.edtext4)).getError()));
        ((EditText) form.findViewById(R.id.edtext4)).setText("Lucky number");
        form.findViewById(R.id.logbutton).performClick();
        assertFalse(form.isShowing());
        sent("con=updateQuery", "edt1=" + name, "edt4=Lucky number", "edt5=numerology", "edt7=05/03/1990 7:5", "edt8=Delhi");
    }

    /** Fills every field of a quote form and sends it. */
    static void sendQuote(Dialog form, String name) {
        String[] values = {name, "asker@example.com", "9876543210", "Ravi", "05/03/1990", "7:5", "Delhi", "North facing flat"};
        for (int i = 0; i < QUOTE_FIELDS.length; i++) {
            ((EditText) form.findViewById(QUOTE_FIELDS[i])).setText(values[i]);
        }
        form.findViewById(R.id.logbutton).performClick();
    }

    @Test
    public void wifiOnlyDeviceRunsTheHoroscopeScreens() throws Exception {
        // Set before anything launches, so every screen below starts under wifiOnly.
        Backend.wifiOnly();
        MainActivity home = Backend.logIn(Backend.newUser("Tablet Reader"));
        HoroFreeActivity horo = horoFree(home);
        // Also waits for feaid1, which the screen fills from a later load, before moving on.
        Backend.waitFor(() -> !Backend.text(horo, R.id.textView10).equals("-") && horo.feaid1 != null);
        Backend.clickText(horo.findViewById(R.id.llay2), "Personalized Horoscope");
        GenHoroActivity gen = (GenHoroActivity) Backend.next();
        Backend.waitFor(() -> Backend.text(gen, R.id.textView25).startsWith("Forecast For : "));

        View festivals = Backend.drawer(home, R.id.nav_festivals).getView();
        ListView list = festivals.findViewById(R.id.listView);
        Backend.waitFor(() -> list.getAdapter() != null);
        pickDay(festivals, Calendar.getInstance().get(Calendar.YEAR), 3, 10);
        Backend.waitFor(() -> list.getAdapter().getCount() == 1);

        View panchang = Backend.drawer(home, R.id.nav_panchang).getView();
        Backend.waitFor(() -> Backend.text(panchang, R.id.pnchdate).startsWith("Panchang For: "));
        // The mark is the current log size, so lastLogged looks only at requests sent after it. It
        // proves that this Search click sent get_panchang.
        int mark = Backend.log().size();
        Backend.clickText(panchang, "Search");
        Backend.settle();
        assertNotNull(Backend.lastLogged(mark, "con=get_panchang"));

        View vastu = Backend.drawer(home, R.id.nav_vastu).getView();
        firstTopic(vastu, "Main Door", "The main door is best in the north or east.");
        Backend.clickText(vastu, "Ask for a Quote");
        sendQuote(dialogWith(R.id.logbutton), "Tablet Asker " + System.nanoTime());
        sent("con=updateQuery", "edt5=vastu");
    }

    @Test
    public void unreachableBackendLeavesTheScreensUpAndDoesNothing() throws Exception {
        MainActivity home = Backend.logIn(Backend.newUser("Offline Reader"));
        // Every step runs inside Backend.unreachable. The checks expect the screens to stay open
        // with their placeholders and never to fail.
        Backend.unreachable(() -> {
            HoroFreeActivity horo = horoFree(home);
            Backend.clickText(horo.findViewById(R.id.llay2), "Personalized Horoscope");
            GenHoroActivity gen = (GenHoroActivity) Backend.next();
            Backend.settle();
            assertFalse(horo.isFinishing() || gen.isFinishing());
            assertEquals("-", Backend.text(horo, R.id.textView10));

            View panchang = Backend.drawer(home, R.id.nav_panchang).getView();
            Backend.clickText(panchang, "Search");
            panchang.findViewById(R.id.txtChau).performClick();
            Backend.settle();
            // With no reply, the header keeps "Panchang" and never gains its date.
            assertEquals("Panchang", Backend.text(panchang, R.id.pnchdate));
            // Either no dialog exists at all, or the latest one lacks the chaughadiya tables.
            assertTrue(ShadowDialog.getLatestDialog() == null || ShadowDialog.getLatestDialog().findViewById(R.id.layTabChau) == null);

            View vastu = Backend.drawer(home, R.id.nav_vastu).getView();
            Backend.clickText(vastu, "Ask for a Quote");
            sendQuote(dialogWith(R.id.logbutton), "Offline Asker");
            Backend.settle();
            // The vastu fragment stays shown and no success toast appears, so the failed quote
            // leaves the screen unchanged.
            assertTrue(Backend.shownFragment(home) instanceof VastuFragment);
            assertNotEquals("Successfully placed your query, we will contact soon.", ShadowToast.getTextOfLatestToast());
        });
    }

    @Test
    public void repliesReachingAClosedScreenAreDropped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] user = Backend.newUser("Leaving Reader");
        Backend.logIn(user);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<HoroFreeActivity> horo = Robolectric.buildActivity(HoroFreeActivity.class);
        // Backend.held runs setup and returns the Runnables it held back. These are then handed to
        // AsyncTask.SERIAL_EXECUTOR.
        Backend.held(horo::setup).forEach(AsyncTask.SERIAL_EXECUTOR::execute);
        Backend.settle();
        // Intents left from setup are cleared, so the assertNull below considers only what the
        // finished download might start.
        shadowOf(app).clearNextStartedActivities();
        Backend.clickText(horo.get(), "Download Kundali");
        File pdf = new File(Environment.getExternalStorageDirectory(), "mfm/personal_kundali" + bdId(horo.get()) + ".pdf");
        // The screen is destroyed while the download is still in progress.
        horo.pause().stop().destroy();
        Backend.waitFor(() -> new String(read(pdf), StandardCharsets.ISO_8859_1).contains("%%EOF"));
        Backend.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // After idling the same six seconds the earlier viewer test needed, no viewer is started,
        // because the screen that asked for it has closed.
        assertNull(shadowOf(app).getNextStartedActivity());

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class);
        Backend.held(main::setup).forEach(AsyncTask.SERIAL_EXECUTOR::execute);
        Backend.settle();
        int mark = Backend.log().size();
        // The navigations and the quote submission run under held, so their background work waits
        // until main has been destroyed.
        List<Runnable> held = Backend.held(() -> {
            for (int nav : new int[] {R.id.nav_festivals, R.id.nav_panchang, R.id.nav_vastu, R.id.nav_numerology}) {
                ((NavigationView) main.get().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(nav, 0);
                Backend.shownFragment(main.get());
            }
            Backend.clickText(main.get(), "Ask for a Quote");
            sendQuote(dialogWith(R.id.logbutton), "Leaving Asker");
        });
        main.pause().stop().destroy();
        // The held work runs against the destroyed activity. The test passes only if this raises
        // nothing and the quote request still reaches the log.
        held.forEach(AsyncTask.SERIAL_EXECUTOR::execute);
        Backend.waitFor(() -> Backend.lastLogged(mark, "con=updateQuery", "edt1=Leaving Asker") != null);
        Backend.settle();
    }
}
