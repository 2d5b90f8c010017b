package com.ixdefen.mfmuser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Base64;
import javax.net.ssl.HttpsURLConnection;
import org.json.JSONObject;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
            List<Runnable> held = new ArrayList<>();
            ShadowPausedAsyncTask.overrideExecutor(held::add);
            ActivityController<? extends Activity> c;
            try {
                c = Robolectric.buildActivity(cls, intent).setup();
            } finally {
                ShadowPausedAsyncTask.overrideExecutor(null);
            }
            held.forEach(AsyncTask.SERIAL_EXECUTOR::execute);
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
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
        clickText(home, "Login");
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.editText1)).setText(user[0]);
        ((EditText) d.findViewById(R.id.editText2)).setText(user[1]);
        d.findViewById(R.id.logbutton).performClick();
        waitFor(() -> new SessionManager(home).isLoggedIn());
        settle();
        return home;
    }

    /** Clicks the shown view whose text is exactly this, as a person would. */
    static void clickText(Activity screen, String text) {
        View v = findText(screen.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("nothing shows \"" + text + "\"");
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View findText(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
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
