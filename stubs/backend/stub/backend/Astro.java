// Part of the stand-in for the app's backend: astrological figures. Sunrise, sunset, moonrise and
// moonset come from commons-suncalc; the rest is plain arithmetic on mean planetary motions
// (sidereal, Lahiri-like ayanamsa), computed from the request's date, place and person.
package stub.backend;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiFunction;

import org.json.JSONArray;
import org.json.JSONObject;
import org.shredzone.commons.suncalc.MoonTimes;
import org.shredzone.commons.suncalc.SunTimes;

import static stub.backend.BackendServer.*;

/**
 * Answers eight request actions with astrological figures worked out from a place, a date or a
 * stored birth profile. The city and day text is read by place and day, and an unreadable value
 * gives an error object. Planet positions come from mean-motion formulas on days since J2000,
 * moved to sidereal longitudes by a linear offset, while sunrise, sunset and moon times come from
 * commons-suncalc in the Asia/Kolkata zone. Panchang, chaughadiya and hora split the time from
 * sunrise to sunset, and from sunset to the next sunrise, into equal parts. The profile reports
 * build a chart and count houses from the ascendant's sign.
 */
final class Astro {
    static final ZoneId IST = ZoneId.of("Asia/Kolkata");
    static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);
    static final String[] SIGNS = {"Aries", "Taurus", "Gemini", "Cancer", "Leo", "Virgo", "Libra", "Scorpio", "Sagittarius",
            "Capricorn", "Aquarius", "Pisces"};
    static final String[] SIGN_LORDS = {"Mars", "Venus", "Mercury", "Moon", "Sun", "Mercury", "Venus", "Mars", "Jupiter",
            "Saturn", "Saturn", "Jupiter"};
    static final String[] NAKSHATRAS = {"Ashwini", "Bharani", "Krittika", "Rohini", "Mrigashira", "Ardra", "Punarvasu", "Pushya",
            "Ashlesha", "Magha", "Purva Phalguni", "Uttara Phalguni", "Hasta", "Chitra", "Swati", "Vishakha", "Anuradha", "Jyeshtha",
            "Mula", "Purva Ashadha", "Uttara Ashadha", "Shravana", "Dhanishta", "Shatabhisha", "Purva Bhadrapada",
            "Uttara Bhadrapada", "Revati"};
    static final String[] NAK_LORDS = {"Ketu", "Venus", "Sun", "Moon", "Mars", "Rahu", "Jupiter", "Saturn", "Mercury"};
    static final String[] TITHIS = {"Pratipada", "Dwitiya", "Tritiya", "Chaturthi", "Panchami", "Shashthi", "Saptami", "Ashtami",
            "Navami", "Dashami", "Ekadashi", "Dwadashi", "Trayodashi", "Chaturdashi"};
    static final String[] YOGS = {"Vishkumbha", "Priti", "Ayushman", "Saubhagya", "Shobhana", "Atiganda", "Sukarma", "Dhriti",
            "Shula", "Ganda", "Vriddhi", "Dhruva", "Vyaghata", "Harshana", "Vajra", "Siddhi", "Vyatipata", "Variyana", "Parigha",
            "Shiva", "Siddha", "Sadhya", "Shubha", "Shukla", "Brahma", "Indra", "Vaidhriti"};
    static final String[] KARANS = {"Bava", "Balava", "Kaulava", "Taitila", "Garaja", "Vanija", "Vishti"};
    static final String[] RITUS = {"Vasanta", "Grishma", "Varsha", "Sharad", "Hemanta", "Shishira"};
    static final String[] MONTHS = {"Chaitra", "Vaishakha", "Jyeshtha", "Ashadha", "Shravana", "Bhadrapada", "Ashwin", "Kartika",
            "Margashirsha", "Pausha", "Magha", "Phalguna"};
    static final String[] SAMVATS = {"Prabhava", "Vibhava", "Shukla", "Pramoda", "Prajapati", "Angirasa", "Shrimukha", "Bhava",
            "Yuva", "Dhatri", "Ishvara", "Bahudhanya", "Pramathi", "Vikrama", "Vrisha", "Chitrabhanu", "Svabhanu", "Tarana",
            "Parthiva", "Vyaya", "Sarvajit", "Sarvadhari", "Virodhi", "Vikriti", "Khara", "Nandana", "Vijaya", "Jaya", "Manmatha",
            "Durmukhi", "Hevilambi", "Vilambi", "Vikari", "Sharvari", "Plava", "Shubhakrit", "Sobhakrit", "Krodhi", "Vishvavasu",
            "Parabhava", "Plavanga", "Kilaka", "Saumya", "Sadharana", "Virodhikrit", "Paridhavi", "Pramadi", "Ananda", "Rakshasa",
            "Nala", "Pingala", "Kalayukta", "Siddharthi", "Raudra", "Durmati", "Dundubhi", "Rudhirodgari", "Raktakshi", "Krodhana",
            "Akshaya"};
    static final String[] CHAUGHADIYA = {"Udveg", "Chal", "Labh", "Amrit", "Kaal", "Shubh", "Rog"};
    /** Day's first chaughadiya, by weekday from Sunday. */
    static final int[] CHAU_START = {0, 3, 6, 2, 5, 1, 4};
    /** Planets in hora order; the day's first hora is its weekday lord. */
    static final String[] HORA = {"Sun", "Venus", "Mercury", "Moon", "Saturn", "Jupiter", "Mars"};
    static final int[] HORA_START = {0, 3, 6, 2, 5, 1, 4};
    /** The eighth of the day that rahu kaal, yamaganda and gulika take, by weekday from Sunday. */
    static final int[] RAHU = {8, 2, 7, 5, 6, 4, 3}, YAMA = {5, 4, 3, 2, 1, 7, 6}, GULIKA = {7, 6, 5, 4, 3, 2, 1};
    /** Mean longitude at J2000, degrees a day, orbit radius (AU), for the planets seen from the Earth. */
    static final Object[][] ORBITS = {{"Mars", 355.433, 0.52402068, 1.524}, {"Mercury", 252.251, 4.09233445, 0.387},
            {"Jupiter", 34.351, 0.08308529, 5.203}, {"Venus", 181.980, 1.60213034, 0.723}, {"Saturn", 50.078, 0.03344414, 9.537}};
    static final String[][] FORECAST = {
            {"health", "Sun", "Energy is high; a good day for exercise.", "Rest well and do not skip meals."},
            {"emotions", "Moon", "You feel calm and open with people.", "Moods swing; take a quiet walk."},
            {"personal_life", "Venus", "Warm moments with family and partner.", "Listen more than you speak at home."},
            {"profession", "Saturn", "Steady work is noticed by seniors.", "Delays at work; keep your patience."},
            {"travel", "Mercury", "Short trips go smoothly.", "Check tickets and papers twice."},
            {"luck", "Jupiter", "Luck favours a new start today.", "Avoid risks and wait for a better day."}};
    /** What each graha stands for, in the order of planets(). */
    static final String[] GRAHA_TOPICS = {"self and authority", "mind and feelings", "energy and courage", "speech and learning",
            "wisdom and growth", "love and comfort", "discipline and duty", "desire and change", "detachment and insight"};
    static final String[] HOUSE_TOPICS = {"body and character", "wealth and family", "siblings and effort", "home and mother",
            "children and learning", "health and rivals", "partner and marriage", "longevity and secrets", "fortune and faith",
            "career and status", "gains and friends", "expenses and retreat"};
    static final String[] ELEMENTS = {"Fire: bold, warm and quick to act.", "Earth: steady, practical and patient.",
            "Air: curious, social and full of ideas.", "Water: deep, caring and led by feeling."};

    static void register(Map<String, Action> a) {
        a.put("get_panchang", Astro::panchang);
        a.put("get_chau", Astro::chaughadiya);
        a.put("get_hora", Astro::hora);
        a.put("get_planet_con", Astro::planetPositions);
        a.put("get_spe_hor", Astro::forecast);
        a.put("get_doshas", Astro::doshas);
        a.put("get_planet_report", Astro::planetReport);
        a.put("get_ascendant_report", Astro::ascendantReport);
    }

    /** A place as "lat,long" ("28.61,77.20") or "28.76 N, 77.21 E"; null when unreadable. */
    static double[] place(String text) {
        String[] p = text.split(",");
        if (p.length != 2) return null;
        double[] out = new double[2];
        try {
            for (int i = 0; i < 2; i++) {
                String t = p[i].trim().toUpperCase(Locale.US);
                double sign = t.endsWith("S") || t.endsWith("W") ? -1 : 1;
                if (t.matches(".*[NSEW]")) t = t.substring(0, t.length() - 1).trim();
                out[i] = sign * Double.parseDouble(t);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return Math.abs(out[0]) <= 90 && Math.abs(out[1]) <= 180 ? out : null;
    }

    /** "today", "yyyy-MM-dd", "yyyy/MM/dd" or "dd/MM/yyyy"; null when unreadable. */
    static LocalDate day(String text) {
        if (text.isEmpty() || text.equalsIgnoreCase("today")) return LocalDate.now(IST);
        String[] p = text.trim().split("[-/]");
        try {
            return p.length != 3 ? null : p[0].length() == 4 ? LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]))
                    : LocalDate.of(Integer.parseInt(p[2]), Integer.parseInt(p[1]), Integer.parseInt(p[0]));
        } catch (RuntimeException e) {
            return null;
        }
    }

    static double norm(double x) {
        x %= 360;
        return x < 0 ? x + 360 : x;
    }

    /** Days since J2000.0 (2000-01-01 12:00 UT). */
    static double days(Instant t) {
        return (t.toEpochMilli() - 946728000000L) / 86400000.0;
    }

    static double sid(double tropical, double d) {
        return norm(tropical - (23.853 + 0.0000382 * d));
    }

    static double sunTropical(double d) {
        double g = Math.toRadians(357.529 + 0.98560028 * d);
        return norm(280.459 + 0.98564736 * d + 1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g));
    }

    static double moonTropical(double d) {
        return norm(218.316 + 13.176396 * d + 6.289 * Math.sin(Math.toRadians(134.963 + 13.064993 * d)));
    }

    /** Sidereal longitudes of the nine grahas at day d. */
    static Map<String, Double> planets(double d) {
        Map<String, Double> out = new LinkedHashMap<>();
        double sun = sunTropical(d), ex = -Math.cos(Math.toRadians(sun)), ey = -Math.sin(Math.toRadians(sun));
        out.put("Sun", sid(sun, d));
        out.put("Moon", sid(moonTropical(d), d));
        for (Object[] o : ORBITS) {
            double l = Math.toRadians((Double) o[1] + (Double) o[2] * d), r = (Double) o[3];
            out.put((String) o[0], sid(Math.toDegrees(Math.atan2(r * Math.sin(l) - ey, r * Math.cos(l) - ex)), d));
        }
        double rahu = norm(125.045 - 0.0529538 * d);
        out.put("Rahu", sid(rahu, d));
        out.put("Ketu", sid(rahu + 180, d));
        return out;
    }

    /** Sidereal ascendant at day d for the place. */
    static double ascendant(double d, double lat, double lon) {
        double ramc = Math.toRadians(norm(280.46061837 + 360.98564736629 * d + lon)), eps = Math.toRadians(23.4393);
        double asc = Math.toDegrees(Math.atan2(Math.cos(ramc), -(Math.sin(ramc) * Math.cos(eps) + Math.tan(Math.toRadians(lat)) * Math.sin(eps))));
        return sid(asc, d);
    }

    static Instant birth(Map<String, String> p) {
        LocalDateTime t = LocalDateTime.of(Integer.parseInt(p.get("year")), Integer.parseInt(p.get("month")), Integer.parseInt(p.get("date")),
                Integer.parseInt(p.get("hour")), Integer.parseInt(p.get("minu")));
        return t.toInstant(ZoneOffset.ofTotalSeconds((int) Math.round(num(p.get("time_zone")) * 3600)));
    }

    /** The birth chart of a profile: ascendant and the nine grahas, sidereal longitudes. */
    static Map<String, Double> chart(Map<String, String> p) {
        double d = days(birth(p));
        Map<String, Double> out = new LinkedHashMap<>();
        out.put("Ascendant", ascendant(d, num(p.get("latitude")), num(p.get("longitude"))));
        out.putAll(planets(d));
        return out;
    }

    static int sign(double lon) {
        return (int) (lon / 30) % 12;
    }

    /** Sunrise and sunset of the date at the place, and the next sunrise. */
    static ZonedDateTime[] sunTimes(LocalDate date, double[] pl) {
        ZonedDateTime[] out = new ZonedDateTime[3];
        for (int i = 0; i < 2; i++) {
            SunTimes t = SunTimes.compute().timezone(IST).on(date.plusDays(i)).at(pl[0], pl[1]).execute();
            ZonedDateTime noon = date.plusDays(i).atTime(12, 0).atZone(IST);
            if (i == 0) out[1] = t.getSet() != null ? t.getSet() : noon.plusHours(6);
            out[i == 0 ? 0 : 2] = t.getRise() != null ? t.getRise() : noon.minusHours(6);
        }
        return out;
    }

    static String hm(ZonedDateTime t) {
        return t == null ? "--" : t.withZoneSameInstant(IST).format(HM);
    }

    static ZonedDateTime plus(ZonedDateTime t, double minutes) {
        return t.plusSeconds(Math.round(minutes * 60));
    }

    static JSONObject span(ZonedDateTime from, ZonedDateTime to) throws Exception {
        return obj("start", hm(from), "end", hm(to));
    }

    /** A named period of the panchang and the time it ends, from degrees left at a rate a day. */
    static JSONObject period(String nameKey, String name, ZonedDateTime from, double degreesLeft, double perDay) throws Exception {
        ZonedDateTime end = plus(from, degreesLeft / perDay * 1440).withZoneSameInstant(IST);
        return obj("details", obj(nameKey, name), "end_time", obj("hour", String.valueOf(end.getHour()), "minute", String.valueOf(end.getMinute())));
    }

    static JSONObject badPlace() throws Exception {
        return obj("error", "true", "message", "unknown place or date");
    }

    /** get_panchang (city, day or date): the panchang of the date at the place, figured at sunrise. */
    static Object panchang(Map<String, String> f) throws Exception {
        double[] pl = place(s(f, "city"));
        LocalDate date = day(s(f, "day").isEmpty() ? s(f, "date") : s(f, "day"));
        if (pl == null || date == null) return badPlace();
        ZonedDateTime[] sun = sunTimes(date, pl);
        MoonTimes moon = MoonTimes.compute().timezone(IST).on(date).at(pl[0], pl[1]).limit(Duration.ofDays(1)).execute();
        double d = days(sun[0].toInstant()), sunT = sunTropical(d), sunS = sid(sunT, d), moonS = sid(moonTropical(d), d);
        double elong = norm(moonS - sunS), yog = norm(sunS + moonS), dayMin = Duration.between(sun[0], sun[1]).toMinutes();
        int tithi = (int) (elong / 12), nak = (int) (moonS * 27 / 360), yogIdx = (int) (yog * 27 / 360), karan = (int) (elong / 6);
        int dow = date.getDayOfWeek().getValue() % 7;
        String tithiName = tithi % 15 == 14 ? (tithi < 15 ? "Purnima" : "Amavasya") : TITHIS[tithi % 15];
        String karanName = karan == 0 ? "Kimstughna" : karan >= 57 ? new String[]{"Shakuni", "Chatushpada", "Naga"}[karan - 57] : KARANS[(karan - 1) % 7];
        int amanta = (sign(norm(sunS - elong / 12.19075 * 0.985647)) + 1) % 12;
        boolean krishna = tithi >= 15;
        int vikram = date.getYear() + (amanta <= 9 && date.getMonthValue() >= 3 ? 57 : 56), shaka = vikram - 135;
        ZonedDateTime mid = plus(sun[0], dayMin / 2);
        JSONObject r = obj("sunrise", hm(sun[0]), "sunset", hm(sun[1]), "moonrise", hm(moon.getRise()), "moonset", hm(moon.getSet()),
                "sun_sign", SIGNS[sign(sunS)], "moon_sign", SIGNS[sign(moonS)], "ritu", RITUS[((sign(sunS) + 1) % 12) / 2],
                "ayana", sunT >= 270 || sunT < 90 ? "Uttarayana" : "Dakshinayana");
        r.put("rahukaal", span(plus(sun[0], (RAHU[dow] - 1) * dayMin / 8), plus(sun[0], RAHU[dow] * dayMin / 8)));
        r.put("yamghant_kaal", span(plus(sun[0], (YAMA[dow] - 1) * dayMin / 8), plus(sun[0], YAMA[dow] * dayMin / 8)));
        r.put("guliKaal", span(plus(sun[0], (GULIKA[dow] - 1) * dayMin / 8), plus(sun[0], GULIKA[dow] * dayMin / 8)));
        r.put("tithi", period("tithi_name", tithiName, sun[0], (tithi + 1) * 12 - elong, 12.19075));
        r.put("nakshatra", period("nak_name", NAKSHATRAS[nak], sun[0], (nak + 1) * 360 / 27.0 - moonS, 13.176396));
        r.put("yog", period("yog_name", YOGS[yogIdx], sun[0], (yogIdx + 1) * 360 / 27.0 - yog, 14.162043));
        r.put("karan", period("karan_name", karanName, sun[0], (karan + 1) * 6 - elong, 12.19075));
        r.put("abhijit_muhurta", span(plus(mid, -dayMin / 30), plus(mid, dayMin / 30)));
        r.put("vikram_samvat", String.valueOf(vikram));
        r.put("vkram_samvat_name", SAMVATS[(vikram + 9) % 60]);
        r.put("hindu_maah", obj("amanta", MONTHS[amanta], "purnimanta", MONTHS[krishna ? (amanta + 1) % 12 : amanta]));
        r.put("paksha", krishna ? "Krishna" : "Shukla");
        r.put("shaka_samvat", String.valueOf(shaka));
        r.put("shaka_samvat_name", SAMVATS[(shaka + 11) % 60]);
        return r;
    }

    /** Eight (or twelve) equal parts of the day and of the night, each named by names(part). */
    static JSONObject dayAndNight(Map<String, String> f, int parts, String nameKey, BiFunction<Integer, Integer, String> names) throws Exception {
        double[] pl = place(s(f, "city"));
        LocalDate date = day(s(f, "day"));
        if (pl == null || date == null) return null;
        ZonedDateTime[] sun = sunTimes(date, pl);
        int dow = date.getDayOfWeek().getValue() % 7;
        JSONObject out = new JSONObject();
        for (int half = 0; half < 2; half++) {
            double len = Duration.between(sun[half], sun[half + 1]).toMinutes() / (double) parts;
            JSONArray rows = new JSONArray();
            for (int i = 0; i < parts; i++) {
                rows.put(obj("time", hm(plus(sun[half], i * len)) + " - " + hm(plus(sun[half], (i + 1) * len)), nameKey, names.apply(dow, half * parts + i)));
            }
            out.put(half == 0 ? "day" : "night", rows);
        }
        return out;
    }

    /** get_chau (city, day): the day and night chaughadiya. */
    static Object chaughadiya(Map<String, String> f) throws Exception {
        JSONObject t = dayAndNight(f, 8, "muhurta", (dow, i) -> i < 8 ? CHAUGHADIYA[(CHAU_START[dow] + i) % 7]
                : CHAUGHADIYA[(CHAU_START[(dow + 4) % 7] + 5 * (i - 8)) % 7]);
        return t == null ? badPlace() : obj("chaughadiya", t);
    }

    /** get_hora (city, day): the day and night horas. */
    static Object hora(Map<String, String> f) throws Exception {
        JSONObject t = dayAndNight(f, 12, "hora", (dow, i) -> HORA[(HORA_START[dow] + i) % 7]);
        return t == null ? badPlace() : obj("hora", t);
    }

    /** get_planet_con (city, day): the grahas and the ascendant at sunrise. */
    static Object planetPositions(Map<String, String> f) throws Exception {
        double[] pl = place(s(f, "city"));
        LocalDate date = day(s(f, "day"));
        if (pl == null || date == null) return badPlace();
        double d = days(sunTimes(date, pl)[0].toInstant());
        Map<String, Double> now = planets(d), next = planets(d + 1);
        now.put("Ascendant", ascendant(d, pl[0], pl[1]));
        JSONArray out = new JSONArray();
        for (Map.Entry<String, Double> e : now.entrySet()) {
            double lon = e.getValue();
            String name = e.getKey();
            boolean retro = name.equals("Rahu") || name.equals("Ketu")
                    || next.containsKey(name) && !name.equals("Sun") && !name.equals("Moon") && norm(next.get(name) - lon) > 180;
            int nak = (int) (lon * 27 / 360);
            out.put(obj("name", name, "isRetro", String.valueOf(retro), "sign", SIGNS[sign(lon)], "signLord", SIGN_LORDS[sign(lon)],
                    "normDegree", String.format(Locale.US, "%.2f", lon % 30), "nakshatra", NAKSHATRAS[nak], "nakshatraLord", NAK_LORDS[nak % 9]));
        }
        return out;
    }

    /** The day's forecast for a moon or sun sign: each area follows its planet's house from that sign. */
    static JSONObject prediction(int fromSign, double d) throws Exception {
        Map<String, Double> now = planets(d);
        JSONObject out = new JSONObject();
        for (String[] area : FORECAST) {
            int house = (sign(now.get(area[1])) - fromSign + 12) % 12 + 1;
            boolean good = house == 1 || house == 3 || house == 6 || house == 7 || house == 10 || house == 11;
            out.put(area[0], (good ? area[2] : area[3]) + " (" + area[1] + " in your house " + house + ")");
        }
        return out;
    }

    /** get_spe_hor (uid "gen", or uid and bd_id): today's forecast for all signs, or for the person's moon sign. */
    static Object forecast(Map<String, String> f) throws Exception {
        LocalDate today = LocalDate.now(IST);
        double d = days(today.atTime(6, 0).atZone(IST).toInstant());
        String date = today.format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        if (s(f, "uid").equals("gen")) {
            JSONObject out = new JSONObject();
            for (int i = 0; i < 12; i++) {
                out.put(SIGNS[i].toLowerCase(Locale.US), obj("sun_sign", SIGNS[i], "prediction_date", date, "prediction", prediction(i, d)));
            }
            return out;
        }
        Map<String, String> p = Profiles.profile(s(f, "uid"), s(f, "bd_id"));
        if (p == null) return obj("error", "true", "message", "no such birth profile");
        double moon = chart(p).get("Moon");
        return obj("birth_moon_sign", SIGNS[sign(moon)], "birth_moon_nakshatra", NAKSHATRAS[(int) (moon * 27 / 360)],
                "prediction_date", date, "prediction", prediction(sign(moon), d));
    }

    /** get_doshas (fn_u_id, bd_id): manglik, kalsarpa and pitra dosha of the person's chart. */
    static Object doshas(Map<String, String> f) throws Exception {
        Map<String, String> p = Profiles.profile(s(f, "fn_u_id"), s(f, "bd_id"));
        if (p == null) return obj("error", "true", "message", "no such birth profile");
        Map<String, Double> c = chart(p);
        int asc = sign(c.get("Ascendant"));
        int marsHouse = (sign(c.get("Mars")) - asc + 12) % 12 + 1, rahuHouse = (sign(c.get("Rahu")) - asc + 12) % 12 + 1;
        boolean manglik = marsHouse == 1 || marsHouse == 2 || marsHouse == 4 || marsHouse == 7 || marsHouse == 8 || marsHouse == 12;
        int before = 0, after = 0;
        for (String g : new String[]{"Sun", "Moon", "Mars", "Mercury", "Jupiter", "Venus", "Saturn"}) {
            if (norm(c.get(g) - c.get("Rahu")) < 180) before++;
            else after++;
        }
        int sun = sign(c.get("Sun"));
        boolean pitra = sun == sign(c.get("Rahu")) || sun == sign(c.get("Ketu")) || sun == sign(c.get("Saturn")) || rahuHouse == 9;
        JSONObject dosha = obj("manglik", obj("is_present", String.valueOf(manglik)),
                "kalsarpa_details", obj("present", String.valueOf(before == 0 || after == 0)),
                "pitra_dosha_report", obj("is_pitri_dosha_present", String.valueOf(pitra)));
        return obj("error", "false", "item", obj("dosha", dosha));
    }

    /** get_planet_report (uid, bd_id, report "housereport" or "signreport"): each graha of the person's chart by house or by sign. */
    static Object planetReport(Map<String, String> f) throws Exception {
        Map<String, String> p = Profiles.profile(s(f, "uid"), s(f, "bd_id"));
        boolean house = s(f, "report").equals("housereport");
        if (p == null || !house && !s(f, "report").equals("signreport")) return obj("error", "true", "message", "no such birth profile or report");
        Map<String, Double> c = chart(p);
        int asc = sign(c.remove("Ascendant")), i = 0;
        JSONArray items = new JSONArray();
        for (Map.Entry<String, Double> e : c.entrySet()) {
            int sg = sign(e.getValue()), h = (sg - asc + 12) % 12;
            String topic = GRAHA_TOPICS[i++];
            items.put(house ? obj("planet", e.getKey(), "position", "House " + (h + 1), "report",
                    "Your " + topic + " (" + e.getKey() + ") work through " + HOUSE_TOPICS[h] + ".")
                    : obj("planet", e.getKey(), "position", SIGNS[sg], "report",
                    "Your " + topic + " (" + e.getKey() + ") take the way of " + SIGNS[sg] + ", ruled by " + SIGN_LORDS[sg] + ". " + ELEMENTS[sg % 4]));
        }
        return obj("error", "false", "item", items);
    }

    /** get_ascendant_report (uid, bd_id): the rising sign of the person's chart, its lord and where the lord stands. */
    static Object ascendantReport(Map<String, String> f) throws Exception {
        Map<String, String> p = Profiles.profile(s(f, "uid"), s(f, "bd_id"));
        if (p == null) return obj("error", "true", "message", "no such birth profile");
        Map<String, Double> c = chart(p);
        int asc = sign(c.get("Ascendant")), lordHouse = (sign(c.get(SIGN_LORDS[asc])) - asc + 12) % 12;
        return obj("error", "false", "ascendant", SIGNS[asc], "lord", SIGN_LORDS[asc], "degree", String.format(Locale.US, "%.2f", c.get("Ascendant") % 30),
                "report", ELEMENTS[asc % 4] + " Your lord " + SIGN_LORDS[asc] + " stands in house " + (lordHouse + 1) + ", so life turns on "
                        + HOUSE_TOPICS[lordHouse] + ".");
    }
}
