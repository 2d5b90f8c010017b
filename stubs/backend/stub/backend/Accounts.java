// Part of the stand-in for the app's backend: user accounts (OTP confirmation, login, password
// reset, device token, karma-point wallet).
package stub.backend;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import static stub.backend.BackendServer.*;

final class Accounts {
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(Map<String, Action> a) {
        a.put("user_reg", Accounts::signUp);
        a.put("check_log", Accounts::checkLog);
        a.put("forgot_pass", Accounts::forgotPass);
        a.put("check_otp_reg", Accounts::checkOtp);
        a.put("req_enlist", Accounts::enlist);
        a.put("firebasetokensave", Accounts::saveToken);
        a.put("get_wallet", Accounts::wallet);
    }

    /**
     * Creates an account waiting for its OTP (status "verify"), with its cart and the welcome
     * karma points. The OTP goes to the request log as "OTP <email> <code>" in place of a mail.
     * Null when the e-mail already has an account.
     */
    static Map<String, String> newUser(String name, String email, String phone, String pass, String ref) {
        if (Store.userByEmail(email) != null) return null;
        Map<String, String> u = new LinkedHashMap<>();
        String uid = Store.id();
        u.put("uid", uid);
        u.put("user_name", name);
        u.put("user_em", email);
        u.put("user_con", phone);
        u.put("photo", "");
        u.put("status", "verify");
        u.put("ref", ref);
        u.put("pass", pass);
        u.put("wallet", Data.siteVar("karma_welcome", "uvar1"));
        u.put("cust_cart_ses", Store.newCart(uid));
        Store.users.put(uid, u);
        newOtp(u);
        return u;
    }

    static void newOtp(Map<String, String> u) {
        u.put("otp", String.format("%06d", RANDOM.nextInt(1000000)));
        log("OTP " + u.get("user_em") + " " + u.get("otp"));
    }

    /**
     * user_reg (user_name, user_em, user_con, user_pass, user_ref): a new account waiting for its
     * OTP, or error "true" with a message when the e-mail is taken or a field is empty.
     */
    static Object signUp(Map<String, String> f) throws Exception {
        for (String k : new String[]{"user_name", "user_em", "user_con", "user_pass"}) {
            if (s(f, k).isEmpty()) return obj("error", "true", "message", "Please fill in every field");
        }
        Map<String, String> u = newUser(s(f, "user_name"), s(f, "user_em"), s(f, "user_con"), s(f, "user_pass"), s(f, "user_ref"));
        if (u == null) return obj("error", "true", "message", "This e-mail is already registered");
        JSONObject r = obj("error", "false", "user_id", u.get("uid"), "user_ref", u.get("ref"));
        for (String k : new String[]{"user_name", "user_em", "user_con"}) r.put(k, u.get(k));
        return r;
    }

    /** check_log (user_em, user_pass): the account, and its default birth profile when it has one. */
    static Object checkLog(Map<String, String> f) throws Exception {
        Map<String, String> u = Store.userByEmail(s(f, "user_em"));
        if (u == null || !u.get("pass").equals(f.get("user_pass"))) return obj("error", "true", "message", "Incorrect Username/Password");
        JSONObject r = pick(u, "uid", "user_name", "user_em", "user_con", "photo", "status", "ref", "cust_cart_ses");
        r.put("error", "false");
        Map<String, String> bd = Profiles.defaultProfile(u.get("uid"));
        if (!u.get("status").equals("verify") && bd != null) Profiles.putSession(r, bd);
        return r;
    }

    /**
     * forgot_pass (user_em): gives the account a new password, written to the request log as
     * "PASS <email> <password>" in place of a mail; error "true" with a message for an unknown e-mail.
     */
    static Object forgotPass(Map<String, String> f) throws Exception {
        Map<String, String> u = Store.userByEmail(s(f, "user_em"));
        if (u == null) return obj("error", "true", "message", "No account uses this e-mail");
        u.put("pass", String.format("%08d", RANDOM.nextInt(100000000)));
        log("PASS " + u.get("user_em") + " " + u.get("pass"));
        return obj("error", "false", "message", "A new password has been sent to your e-mail");
    }

    /** check_otp_reg (uid, otp): an array of one result; the account becomes active. */
    static Object checkOtp(Map<String, String> f) throws Exception {
        Map<String, String> u = Store.users.get(s(f, "uid"));
        if (u == null || u.get("otp") == null || !u.get("otp").equals(s(f, "otp"))) return new JSONArray().put(obj("error", "true"));
        u.remove("otp");
        u.put("status", "active");
        JSONObject r = obj("error", "false", "user_id", u.get("uid"));
        for (String k : new String[]{"user_name", "user_em", "user_con", "status", "photo"}) r.put(k, u.get(k));
        return new JSONArray().put(r);
    }

    /**
     * req_enlist (uid, name, email, gen, date, month, year, hour, minu, latitude, longitude,
     * time_zone): adds a birth profile to the account (its first one is the default) and replies
     * with it in the keys of the login session.
     */
    static Object enlist(Map<String, String> f) throws Exception {
        Map<String, String> u = Store.users.get(s(f, "uid"));
        Map<String, String> bd = u == null ? null : Profiles.newProfile(u, f);
        if (bd == null) return obj("error", "true");
        JSONObject r = obj("error", "false", "cust_cart_ses", u.get("cust_cart_ses"));
        Profiles.putSession(r, bd);
        return r;
    }

    /** firebasetokensave (dtoken, dtype): keeps the device token. */
    static Object saveToken(Map<String, String> f) throws Exception {
        if (s(f, "dtoken").isEmpty() || s(f, "dtoken").equals("null")) return obj("error", "true");
        Store.tokens.put(s(f, "dtoken"), s(f, "dtype"));
        return obj("error", "false");
    }

    /** get_wallet (uid): the karma-point balance. */
    static Object wallet(Map<String, String> f) throws Exception {
        Map<String, String> u = Store.users.get(s(f, "uid"));
        return obj("wallet_amount", u == null ? "0" : money(num(u.get("wallet"))));
    }
}
