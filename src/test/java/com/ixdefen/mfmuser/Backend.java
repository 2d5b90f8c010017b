package com.ixdefen.mfmuser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import org.robolectric.shadows.ShadowNetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.ListView;
import android.widget.TextView;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Base64;
import javax.net.ssl.HttpsURLConnection;
import org.json.JSONObject;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Test and run helpers: starts the backend stand-in (stubs/backend) once per JVM in a child JVM on
 * backend.ip:443, waits for the app's replies, and follows the screens the app starts.
 */
final class Backend {
    private Backend() {
    }

    /** Starts the stand-in unless this JVM already did (each Robolectric sandbox reloads this class). */
    static void start() {
        synchronized ("mfm.backend.lock") {
            if (System.getProperty("mfm.backend.started") != null) {
                return;
            }
            try {
                List<String> cmd = new ArrayList<>();
                cmd.add(System.getProperty("java.home") + "/bin/java");
                cmd.add("-cp");
                cmd.add(System.getProperty("java.class.path"));
                for (String key : new String[] {"backend.ip", "backend.keystore", "backend.data", "backend.log"}) {
                    cmd.add("-D" + key + "=" + System.getProperty(key));
                }
                cmd.add("stub.backend.BackendServer");
                Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
                BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8));
                String line;
                while ((line = out.readLine()) != null && !line.contains("READY")) {
                    System.out.println("[backend] " + line);
                }
                if (line == null) {
                    throw new IllegalStateException("backend stand-in did not start");
                }
                Thread copier = new Thread(() -> out.lines().forEach(l -> System.out.println("[backend] " + l)));
                copier.setDaemon(true);
                copier.start();
                System.setProperty("mfm.backend.started", "true");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The stand-in's request log (one line per request, and the OTPs it sent). */
    static List<String> log() {
        try {
            return Files.readAllLines(new File(System.getProperty("backend.log")).toPath(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The log's lines after the mark, a size of log() taken before. */
    static List<String> logSince(int mark) {
        List<String> lines = log();
        return lines.subList(Math.min(mark, lines.size()), lines.size());
    }

    /** The last line of the log after the mark that holds every one of these parts, or null. */
    static String lastLogged(int mark, String... parts) {
        String last = null;
        for (String line : logSince(mark)) {
            if (Arrays.stream(parts).allMatch(line::contains)) {
                last = line;
            }
        }
        return last;
    }

    /** What the stand-in last mailed to this e-mail: "OTP" (the code) or "PASS" (a new password), or null. */
    static String mailed(String kind, String email) {
        String line = lastLogged(0, kind + " " + email + " ");
        return line == null ? null : line.substring(line.lastIndexOf(' ') + 1);
    }

    /** Posts a form to the stand-in (as key, value, ...) and returns the reply text. */
    static String post(String... keysAndValues) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                        .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
            }
            HttpsURLConnection c = (HttpsURLConnection) new URL(ServerRequest.URL).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("test:test".getBytes(StandardCharsets.UTF_8)));
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The last OTP the stand-in sent to this e-mail. */
    static String otp(String email) {
        return mailed("OTP", email);
    }

    /**
     * A new confirmed account with one birth profile (born in Delhi), made through the stand-in's
     * own actions; returns its e-mail, password and user id.
     */
    static String[] newUser(String name) {
        try {
            String email = name.toLowerCase().replace(' ', '.') + "." + System.nanoTime() + "@example.com";
            JSONObject r = new JSONObject(post("con", "user_reg", "user_name", name, "user_em", email,
                    "user_con", "9876543210", "user_pass", "secret1", "user_ref", ""));
            String uid = r.getString("user_id");
            post("con", "check_otp_reg", "uid", uid, "otp", otp(email));
            post("con", "req_enlist", "uid", uid, "name", name, "email", email, "gen", "Male", "date", "15",
                    "month", "8", "year", "1990", "hour", "10", "minu", "30", "latitude", "28.61",
                    "longitude", "77.20", "time_zone", "5.5");
            return new String[] {email, "secret1", uid};
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A device without a mobile radio: Wi-Fi is its one network, connected and active. */
    static void wifiOnly() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
    }

    /**
     * Runs the steps, and lets their requests finish, while the backend's hosts lead to an address
     * where nothing listens, so that each request fails as on a dropped connection.
     */
    static void unreachable(Runnable steps) {
        Path hosts = new File(System.getProperty("jdk.net.hosts.file")).toPath();
        try {
            String saved = Files.readString(hosts);
            Files.writeString(hosts, saved.replace("\n" + System.getProperty("backend.ip") + " ", "\n127.0.0.254 "));
            try {
                steps.run();
                settle();
            } finally {
                Files.writeString(hosts, saved);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (the app's requests run on real threads). */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets running requests finish: idles until no request has been in flight for a while. */
    static void settle() {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 20000;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 600) {
            shadowOf(Looper.getMainLooper()).idle();
            if (shadowOf(Looper.getMainLooper()).isIdle() && Thread.getAllStackTraces().keySet().stream()
                    .noneMatch(t -> t.getName().startsWith("AsyncTask") && t.getState() == Thread.State.RUNNABLE)) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            } else {
                quietSince = System.currentTimeMillis();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The next screen the app started, built and set up as the system would. Its requests are held
     * until it is up: on a device its menu (the cart badge) is built on the first frame, before
     * any reply comes in.
     */
    static Activity next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no screen was started");
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
            held(c::setup).forEach(AsyncTask.SERIAL_EXECUTOR::execute);
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the steps while the app's requests wait, as a screen's requests wait for its first frame; returns them. */
    static List<Runnable> held(Runnable steps) {
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        try {
            steps.run();
        } finally {
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
        return held;
    }

    /**
     * The app from its launcher, with the intro already seen: MainSplashScreen and the screen it
     * routes to (the home screen, or the birth details form of a user who has none).
     */
    static Activity launch() {
        new IntroSessionManager(RuntimeEnvironment.getApplication()).createIntroSession();
        Robolectric.buildActivity(MainSplashScreen.class).setup();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next();
    }

    /** Launches the app and logs the user in through the home screen's login dialog. */
    static MainActivity logIn(String[] user) {
        MainActivity home = (MainActivity) launch();
        dialogLogin(home, user[0], user[1]);
        waitFor(() -> new SessionManager(home).isLoggedIn());
        settle();
        return home;
    }

    /** Opens the home screen's login dialog, fills in the e-mail and password and presses its button. */
    static void dialogLogin(MainActivity home, String email, String password) {
        clickText(home, "Login");
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.editText1)).setText(email);
        ((EditText) d.findViewById(R.id.editText2)).setText(password);
        d.findViewById(R.id.logbutton).performClick();
    }

    /** Fills in LoginActivity's e-mail and password and presses Login. */
    static void screenLogin(Activity login, String email, String password) {
        type(login, R.id.editText1, email);
        type(login, R.id.editText2, password);
        clickText(login, "Login");
    }

    /** The next screen the app starts (waiting for it), without building it. */
    static Intent started() {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The next screen the app starts, waiting for it, then built as next() builds it. */
    static Activity nextScreen() {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Waits until the latest toast says this. */
    static void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Opens an item of the screen's drawer, lets its requests finish, and returns the fragment then shown. */
    static Fragment drawer(Activity screen, int navId) {
        ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(navId, 0);
        settle();
        return shownFragment(screen);
    }

    /** The fragment shown in the screen's content container (relativelayout_for_fragment). */
    static Fragment shownFragment(Activity screen) {
        idle();
        FragmentManager fragments = ((FragmentActivity) screen).getSupportFragmentManager();
        fragments.executePendingTransactions();
        return fragments.findFragmentById(R.id.relativelayout_for_fragment);
    }

    /** The list of the fragment shown in the screen's content container. */
    static ListView shownList(Activity screen) {
        return shownFragment(screen).getView().findViewById(R.id.listView);
    }

    /** The view of a list's row, once the list has it. */
    static View row(ListView list, int position) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        return list.getAdapter().getView(position, null, list);
    }

    /** Clicks a list row as a person would and returns the row's view. */
    static View clickRow(ListView list, int position) {
        View row = row(list, position);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        idle();
        return row;
    }

    /** Clicks the first row that shows this text, once the list has it. */
    static View clickRow(ListView list, String text) {
        waitFor(() -> positionOf(list, text) >= 0);
        return clickRow(list, positionOf(list, text));
    }

    /** The position of the first row of the list that shows this text, or -1. */
    static int positionOf(ListView list, String text) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /** Every text of a view and its children, rows of a list included, shown or not. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString().trim());
        } else if (v instanceof ListView && ((ListView) v).getAdapter() != null) {
            for (int i = 0; i < ((ListView) v).getAdapter().getCount(); i++) {
                out.addAll(texts(((ListView) v).getAdapter().getView(i, null, (ListView) v)));
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /** From the home screen's puja tile: a category's puja (by row), its details loaded. */
    static PujaDetailsActivity pujaDetails(Activity home, int category, int puja) {
        clickText(home, "Book a Puja");
        clickRow(shownList(home), category);
        clickRow(shownList(home), puja);
        return loadedPujaDetails();
    }

    /** The next screen the app starts, PujaDetailsActivity, once its details are in. */
    static PujaDetailsActivity loadedPujaDetails() {
        PujaDetailsActivity details = (PujaDetailsActivity) nextScreen();
        waitFor(() -> text(details, R.id.no_views).endsWith(" views"));
        settle();
        return details;
    }

    /** Clicks the shown clickable view whose text is exactly this, as a person would. */
    static void clickText(Activity screen, String text) {
        clickText(screen.getWindow().getDecorView(), text);
    }

    /** Clicks the shown clickable view under root whose text is exactly this. */
    static void clickText(View root, String text) {
        View v = findText(root, text, true);
        if (v == null) {
            throw new AssertionError("nothing clickable shows \"" + text + "\"");
        }
        v.performClick();
        idle();
    }

    static View findText(View v, String text) {
        return findText(v, text, false);
    }

    /** The first shown text view under v whose text is exactly this, clickable if asked. */
    private static View findText(View v, String text, boolean clickableOnly) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && (!clickableOnly || v.isClickable()) && ((TextView) v).getText().toString().trim().equals(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text, clickableOnly);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts a person sees on the screen, in view order. */
    static List<String> visibleTexts(View v) {
        List<String> texts = new ArrayList<>();
        collect(v, texts);
        return texts;
    }

    private static void collect(View v, List<String> texts) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString().trim());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }
}
