package com.torrolin.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

import static com.torrolin.stub.StubServer.error;
import static com.torrolin.stub.StubServer.json;
import static com.torrolin.stub.StubServer.map;
import static com.torrolin.stub.StubServer.ok;

/**
 * Part of the stub server that stands in for the app's servers (see StubServer).
 *
 * Consulting a doctor: speciality search, the user's doctors, doctors by speciality (consult and
 * appointment lists with distance, fee, availability, day and time filters, in pages), doctor
 * detail by doctor id or by the doctor's user id, consult packs, bookmarks, come-online requests,
 * time slots by date, the patient's own details and family for the patient form, booking an
 * appointment and the request to an old doctor. Specialities, doctors, clinics, fees, packs,
 * weekly timings and the places the location search offers come from data/consult.json.
 *
 * Per account it keeps (in Account.data) the bookmarked doctors, the speciality history, the
 * come-online and old-doctor requests. Booked appointments go to Account.appointments; a slot is
 * taken while an appointment of any account holds it with the status UPCOMING.
 */
public class Consult implements StubServer.Area {

    private static final String DATA_FILE = "stubs/server/data/consult.json";
    /** Length of one appointment slot, in minutes. */
    private static final int SLOT_MINUTES = 30;
    /** How many days from today the slot screen offers. */
    private static final int BOOKABLE_DAYS = 7;
    private static final String[] WEEK = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
    public static final String UPCOMING = "UPCOMING";

    /** The doctors and packs, which the online consultations (ConsultOnline) sell too. */
    final JsonObject data;
    private StubServer server;
    private int nextAppointmentId = 1;

    public Consult() {
        try {
            data = com.google.gson.JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DATA_FILE)),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("can't read " + DATA_FILE, e);
        }
    }

    @Override
    public void register(StubServer server) {
        this.server = server;
        server.route("GET", "/maps/api/place/autocomplete/json", this::places);
        server.route("GET", "/api/doctors/app/searchSpeciality/", this::searchSpeciality);
        server.route("GET", "/api/doctors/app/consultDocList/", this::myDoctors);
        server.route("GET", "/api/doctors/app/specialityDoctor/", this::consultDoctors);
        server.route("POST", "/api/doctors/app/doctorAppointment/", this::appointmentDoctors);
        server.route("GET", "/api/doctors/app/ConsultDocDetail/", this::detailById);
        server.route("GET", "/api/doctors/app/mainSearchDoctor/", this::detailByUserId);
        server.route("GET", "/api/doctors/app/getConsultDoc/", this::consultPacks);
        server.route("POST", "/api/doctors/app/bookmarkDoctor/", this::bookmark);
        server.route("GET", "/api/doctors/app/bookmarkDoctor/", this::bookmarks);
        server.route("POST", "/api/doctors/app/docComeOnline/", this::comeOnline);
        server.route("POST", "/api/doctors/app/doctorDetailForAppointment/", this::timeSlots);
        server.route("GET", "/api/doctors/app/getMyInfo/", this::myInfo);
        server.route("GET", "/api/doctors/app/familyOnConsult/", this::family);
        server.route("GET", "/api/doctors/app/familyMemberOnConsult/(\\d+)/", this::familyMember);
        server.route("POST", "/api/doctors/app/generateAppointment/", this::book);
        server.route("POST", "/api/doctors/set_doctor_patient_map/", this::oldDoctorRequest);
    }

    @Override
    public synchronized void reset() {
        nextAppointmentId = 1;
    }

    // ---- data ---------------------------------------------------------------------------------

    private JsonArray doctors() {
        return data.getAsJsonArray("doctors");
    }

    private JsonObject doctor(String key, Integer value) {
        if (value == null) {
            return null;
        }
        for (JsonElement e : doctors()) {
            if (e.getAsJsonObject().get(key).getAsInt() == value) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject clinic(JsonObject doctor, Integer facId) {
        for (JsonElement e : doctor.getAsJsonArray("clinics")) {
            if (facId != null && e.getAsJsonObject().get("fac_id").getAsInt() == facId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private String specialityName(String slug) {
        for (JsonElement e : data.getAsJsonArray("specialities")) {
            if (e.getAsJsonObject().get("slug").getAsString().equals(slug)) {
                return e.getAsJsonObject().get("name").getAsString();
            }
        }
        return slug;
    }

    private List<String> specialityNames(JsonObject doctor) {
        List<String> names = new ArrayList<>();
        for (JsonElement e : doctor.getAsJsonArray("speciality")) {
            names.add(specialityName(e.getAsString()));
        }
        return names;
    }

    private static List<String> strings(JsonArray array) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : array) {
            list.add(e.getAsString());
        }
        return list;
    }

    private static boolean flag(JsonObject o, String key) {
        return o.get(key).getAsBoolean();
    }

    private static int integer(JsonObject o, String key) {
        return o.get(key).getAsInt();
    }

    private static String str(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    // ---- per account state ----------------------------------------------------------------------

    @SuppressWarnings("unchecked")
    private static <T> List<T> list(Accounts.Account a, String key) {
        return (List<T>) a.data.computeIfAbsent(key, k -> new ArrayList<T>());
    }

    /** Bookmarked doctors: doctor id to the date the bookmark was made. */
    @SuppressWarnings("unchecked")
    private static Map<Integer, String> bookmarked(Accounts.Account a) {
        return (Map<Integer, String>) a.data.computeIfAbsent("consult.bookmarks", k -> new LinkedHashMap<Integer, String>());
    }

    // ---- geometry and time ----------------------------------------------------------------------

    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    private static double km(JsonObject clinic, Double lat, Double lon) {
        if (lat == null || lon == null) {
            return 0;
        }
        return km(lat, lon, clinic.get("latitude").getAsDouble(), clinic.get("longitude").getAsDouble());
    }

    private static String dayName(LocalDate date) {
        return date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
    }

    /** The clinic's opening hours on a weekday: pairs of "HH:mm" opening and closing times. */
    private static JsonArray hours(JsonObject clinic, String day) {
        JsonObject timing = clinic.getAsJsonObject("timing");
        return timing.has(day) ? timing.getAsJsonArray(day) : new JsonArray();
    }

    private static List<Map<String, Object>> times(JsonArray hours) {
        List<Map<String, Object>> times = new ArrayList<>();
        for (JsonElement h : hours) {
            times.add(map("opening_timings", h.getAsJsonArray().get(0).getAsString(),
                    "closing_timings", h.getAsJsonArray().get(1).getAsString()));
        }
        return times;
    }

    /** The week of a clinic, Monday first, as the timing models read it. */
    private static List<Map<String, Object>> week(JsonObject clinic) {
        List<Map<String, Object>> week = new ArrayList<>();
        for (String day : WEEK) {
            week.add(map("day", day, "time", times(hours(clinic, day))));
        }
        return week;
    }

    private static Map<String, Object> today(JsonObject clinic) {
        String day = dayName(LocalDate.now());
        return map("day", day, "time", times(hours(clinic, day)));
    }

    /** Every slot the clinic offers on the date, booked or not, as "HH:mm". */
    private static List<String> slots(JsonObject clinic, LocalDate date) {
        List<String> slots = new ArrayList<>();
        for (JsonElement h : hours(clinic, dayName(date))) {
            LocalTime t = LocalTime.parse(h.getAsJsonArray().get(0).getAsString());
            LocalTime close = LocalTime.parse(h.getAsJsonArray().get(1).getAsString());
            while (!t.plusMinutes(SLOT_MINUTES).isAfter(close)) {
                slots.add(t.toString());
                t = t.plusMinutes(SLOT_MINUTES);
            }
        }
        return slots;
    }

    /** Whether an upcoming appointment of any account holds this slot, other than the one given. */
    private boolean taken(int docId, int facId, String dateTime, Object except) {
        for (Accounts.Account a : server.accounts.all()) {
            for (Map<String, Object> ap : a.appointments) {
                if (ap != except && UPCOMING.equals(ap.get("status")) && Integer.valueOf(docId).equals(ap.get("doc_id"))
                        && Integer.valueOf(facId).equals(ap.get("fac_id")) && dateTime.equals(ap.get("date_time"))) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---- places -------------------------------------------------------------------------------

    private MockResponse places(Call call) {
        // Only the input parameter is read. The key and any location, radius or session parameters
        // that the Google Places Autocomplete service takes are ignored here. A missing input
        // gives ZERO_RESULTS in this stub, whereas that service answers INVALID_REQUEST.
        String input = call.query.get("input");
        List<Map<String, Object>> predictions = new ArrayList<>();
        // Predictions come only from the fixed places list in the data file. A place matches when
        // the input starts one of the words of its description, not by the service's own matching.
        // Each prediction carries just description and place_id, without the
        // structured_formatting, terms, types and matched_substrings fields that the service
        // returns.
        for (JsonElement e : data.getAsJsonArray("places")) {
            String description = str(e.getAsJsonObject(), "description");
            if (input != null && matchesWord(description, input)) {
                predictions.add(map("description", description, "place_id", str(e.getAsJsonObject(), "place_id")));
            }
        }
        return ok(map("predictions", predictions, "status", predictions.isEmpty() ? "ZERO_RESULTS" : "OK"));
    }

    /** Whether the text, ignoring case, starts one of the words of the name. */
    private static boolean matchesWord(String name, String text) {
        String n = name.toLowerCase(Locale.ENGLISH);
        String t = text.trim().toLowerCase(Locale.ENGLISH);
        if (t.isEmpty()) {
            return false;
        }
        int i = n.indexOf(t);
        while (i >= 0) {
            if (i == 0 || !Character.isLetterOrDigit(n.charAt(i - 1))) {
                return true;
            }
            i = n.indexOf(t, i + 1);
        }
        return false;
    }

    // ---- specialities and my doctors ----------------------------------------------------------

    private MockResponse searchSpeciality(Call call) {
        Accounts.Account a = server.accounts.user(call);
        if (a == null) {
            return json(401, error("not logged in"));
        }
        String value = call.query.get("value");
        List<Map<String, Object>> found = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("specialities")) {
            JsonObject s = e.getAsJsonObject();
            boolean match = value == null ? flag(s, "suggested") : matchesWord(str(s, "name"), value);
            if (match) {
                found.add(map("name", str(s, "name"), "slug", str(s, "slug")));
            }
        }
        List<Map<String, Object>> history = new ArrayList<>();
        List<String> slugs = list(a, "consult.history");
        for (String slug : slugs) {
            history.add(map("name", specialityName(slug), "slug", slug));
        }
        return ok(map("speciality_list", found, "history", value == null ? history : new ArrayList<>()));
    }

    /** The user's doctors: the ones bookmarked, with whether each is online now. */
    private MockResponse myDoctors(Call call) {
        Accounts.Account a = server.accounts.user(call);
        if (a == null) {
            return json(401, error("not logged in"));
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Integer id : bookmarked(a).keySet()) {
            JsonObject d = doctor("id", id);
            list.add(map("name", str(d, "name"), "id", id, "is_offline", flag(d, "offline"),
                    "u_id", integer(d, "u_id"), "profile_pic", str(d, "profile_pic")));
        }
        return ok(list);
    }

    private void remember(Accounts.Account a, String slug) {
        List<String> history = list(a, "consult.history");
        history.remove(slug);
        history.add(0, slug);
    }

    // ---- doctor lists ------------------------------------------------------------------------

    /** One doctor in a list page, at the given clinic. */
    private Map<String, Object> listEntry(JsonObject d, JsonObject clinic, Object fee) {
        return map("id", integer(d, "id"), "fac_id", integer(clinic, "fac_id"), "name", str(d, "name"),
                "address", str(clinic, "address"), "degree", strings(d.getAsJsonArray("degree")),
                "speciality", specialityNames(d), "experience", str(d, "experience"),
                "consultation_fee", String.valueOf(fee), "clinic_name", str(clinic, "name"),
                "profile_pic", str(d, "profile_pic"), "rating", d.get("rating").getAsDouble(),
                "is_available_for_text", flag(d, "text"), "is_available_for_audio", flag(d, "audio"),
                "is_available_for_video", flag(d, "video"), "is_old", flag(d, "old"));
    }

    /** A fee range where a max of 0 (unset) or of 1000 and above (shown as "1000+") has no upper bound. */
    private static boolean inRange(int fee, Integer min, Integer max) {
        boolean open = max == null || max <= 0 || max >= 1000;
        return (min == null || fee >= min) && (open || fee <= max);
    }

    /**
     * One page of the matches, sorted by distance, with change_filter set when the filters removed
     * every doctor that the place allows and change_direction when no doctor is near but some are
     * farther away.
     */
    private MockResponse page(List<Object[]> matches, int nearWithoutFilters, int anyDistance, Integer pageNo) {
        matches.sort(Comparator.comparingDouble(m -> (Double) m[1]));
        int size = data.get("page_size").getAsInt();
        int page = pageNo == null || pageNo < 1 ? 1 : pageNo;
        List<Object> pageData = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(matches.size(), page * size); i++) {
            pageData.add(matches.get(i)[0]);
        }
        int totalPages = (matches.size() + size - 1) / size;
        return ok(map("data", pageData, "total_pages", totalPages,
                "change_filter", matches.isEmpty() && nearWithoutFilters > 0,
                "change_direction", matches.isEmpty() && nearWithoutFilters == 0 && anyDistance > 0));
    }

    private static Double number(String s) {
        try {
            return s == null ? null : Double.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Integer whole(String s) {
        Double d = number(s);
        return d == null ? null : d.intValue();
    }

    /** Doctors for an online consultation: GET with the filters in the query. */
    private MockResponse consultDoctors(Call call) {
        Accounts.Account a = server.accounts.user(call);
        if (a == null) {
            return json(401, error("not logged in"));
        }
        String slug = call.query.get("speciality");
        Double lat = number(call.query.get("lat"));
        Double lon = number(call.query.get("longi"));
        boolean nearby = "True".equals(call.query.get("distance"));
        Integer min = whole(call.query.get("min"));
        Integer max = whole(call.query.get("max"));
        Map<String, Boolean> modes = new LinkedHashMap<>();
        for (String mode : new String[]{"text", "audio", "video"}) {
            modes.put(mode, "True".equals(call.query.get("is_available_for_" + mode)));
        }
        double radius = data.get("nearby_km").getAsDouble();
        List<Object[]> matches = new ArrayList<>();
        int nearWithoutFilters = 0;
        int anyDistance = 0;
        for (JsonElement e : doctors()) {
            JsonObject d = e.getAsJsonObject();
            if (!strings(d.getAsJsonArray("speciality")).contains(slug)) {
                continue;
            }
            JsonObject nearest = null;
            for (JsonElement c : d.getAsJsonArray("clinics")) {
                if (nearest == null || km(c.getAsJsonObject(), lat, lon) < km(nearest, lat, lon)) {
                    nearest = c.getAsJsonObject();
                }
            }
            double distance = km(nearest, lat, lon);
            anyDistance++;
            if (nearby && distance > radius) {
                continue;
            }
            nearWithoutFilters++;
            Integer lowest = null;
            for (Map.Entry<String, Boolean> mode : modes.entrySet()) {
                if (mode.getValue() && flag(d, mode.getKey())) {
                    int fee = integer(d, mode.getKey() + "_fee");
                    lowest = lowest == null ? fee : Math.min(lowest, fee);
                }
            }
            if (lowest != null && inRange(lowest, min, max)) {
                matches.add(new Object[]{listEntry(d, nearest, lowest), distance});
            }
        }
        if (whole(call.query.get("page")) == null || whole(call.query.get("page")) == 1) {
            remember(a, slug);
        }
        return page(matches, nearWithoutFilters, anyDistance, whole(call.query.get("page")));
    }

    /** The time range codes of the appointment filter: 1 before 12, 2 from 12 to 4, 3 from 4 to 8, 4 after 8 pm. */
    private static int range(LocalTime t) {
        return t.getHour() < 12 ? 1 : t.getHour() < 16 ? 2 : t.getHour() < 20 ? 3 : 4;
    }

    /** Doctors to book an appointment with: POST with the filters in the body. */
    private MockResponse appointmentDoctors(Call call) {
        Accounts.Account a = server.accounts.user(call);
        if (a == null) {
            return json(401, error("not logged in"));
        }
        JsonObject body = call.json();
        String slug = body.has("speciality") ? body.get("speciality").getAsString() : null;
        Double lat = body.has("lat") ? body.get("lat").getAsDouble() : null;
        Double lon = body.has("longi") ? body.get("longi").getAsDouble() : null;
        boolean nearby = body.has("distance") && "True".equals(body.get("distance").getAsString());
        Integer min = body.has("min") ? body.get("min").getAsInt() : null;
        Integer max = body.has("max") ? body.get("max").getAsInt() : null;
        Integer pageNo = body.has("page") ? body.get("page").getAsInt() : null;
        List<String> days = body.has("day") ? strings(body.getAsJsonArray("day")) : java.util.Arrays.asList(WEEK);
        List<Integer> ranges = new ArrayList<>();
        if (body.has("timing")) {
            for (JsonElement t : body.getAsJsonArray("timing")) {
                ranges.add(t.getAsInt());
            }
        }
        double radius = data.get("nearby_km").getAsDouble();
        List<Object[]> matches = new ArrayList<>();
        int nearWithoutFilters = 0;
        int anyDistance = 0;
        for (JsonElement e : doctors()) {
            JsonObject d = e.getAsJsonObject();
            if (!strings(d.getAsJsonArray("speciality")).contains(slug)) {
                continue;
            }
            anyDistance++;
            boolean near = false;
            JsonObject best = null;
            for (JsonElement c : d.getAsJsonArray("clinics")) {
                JsonObject clinic = c.getAsJsonObject();
                if (nearby && km(clinic, lat, lon) > radius) {
                    continue;
                }
                near = true;
                if (!inRange(integer(clinic, "fee"), min, max) || !opensWithin(clinic, days, ranges)) {
                    continue;
                }
                if (best == null || km(clinic, lat, lon) < km(best, lat, lon)) {
                    best = clinic;
                }
            }
            if (near) {
                nearWithoutFilters++;
            }
            if (best != null) {
                matches.add(new Object[]{listEntry(d, best, integer(best, "fee")), km(best, lat, lon)});
            }
        }
        if (pageNo == null || pageNo == 1) {
            remember(a, slug);
        }
        return page(matches, nearWithoutFilters, anyDistance, pageNo);
    }

    /** Whether the clinic has a slot on one of the days in one of the time ranges. */
    private static boolean opensWithin(JsonObject clinic, List<String> days, List<Integer> ranges) {
        for (String day : days) {
            for (JsonElement h : hours(clinic, day)) {
                LocalTime t = LocalTime.parse(h.getAsJsonArray().get(0).getAsString());
                LocalTime close = LocalTime.parse(h.getAsJsonArray().get(1).getAsString());
                while (t.isBefore(close)) {
                    if (ranges.contains(range(t))) {
                        return true;
                    }
                    t = t.plusMinutes(SLOT_MINUTES);
                }
            }
        }
        return false;
    }

    // ---- doctor detail and packs --------------------------------------------------------------

    private List<Map<String, Object>> packs() {
        List<Map<String, Object>> packs = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("packs")) {
            JsonObject p = e.getAsJsonObject();
            packs.add(map("id", integer(p, "id"), "validity", str(p, "validity"), "unit", str(p, "unit"),
                    "till_date_for_call", integer(p, "till_date_for_call")));
        }
        return packs;
    }

    /** What the detail and the consult screen share about a doctor. */
    private Map<String, Object> profile(Accounts.Account a, JsonObject d) {
        return map("id", integer(d, "id"), "doc_u_id", integer(d, "u_id"), "name", str(d, "name"),
                "profile_pic", str(d, "profile_pic"), "degree", strings(d.getAsJsonArray("degree")),
                "speciality", specialityNames(d), "experience", str(d, "experience"),
                "rating", d.get("rating").getAsDouble(), "is_bookmarked", bookmarked(a).containsKey(integer(d, "id")),
                "is_available_for_text", flag(d, "text"), "is_available_for_audio", flag(d, "audio"),
                "is_available_for_video", flag(d, "video"), "text_consultation_fee", integer(d, "text_fee"),
                "audio_consultation_fee", integer(d, "audio_fee"), "video_consultation_fee", integer(d, "video_fee"),
                "text_consult_status", server.consultOnline.active(a, integer(d, "id"), "text") != null,
                "audio_consult_status", server.consultOnline.active(a, integer(d, "id"), "audio") != null,
                "video_consult_status", server.consultOnline.active(a, integer(d, "id"), "video") != null,
                "pack_list", packs());
    }

    private Map<String, Object> detail(Accounts.Account a, JsonObject d, JsonObject clinic) {
        Map<String, Object> detail = profile(a, d);
        List<Map<String, Object>> clinics = new ArrayList<>();
        for (JsonElement e : d.getAsJsonArray("clinics")) {
            JsonObject c = e.getAsJsonObject();
            clinics.add(map("fac_id", integer(c, "fac_id"), "name", str(c, "name"), "address", str(c, "address"),
                    "latitude", c.get("latitude").getAsDouble(), "longitude", c.get("longitude").getAsDouble(),
                    "consultation_fee", integer(c, "fee"), "timing", week(c), "today_timing", today(c)));
        }
        detail.putAll(map("fac_id", integer(clinic, "fac_id"), "clinic_name", str(clinic, "name"),
                "address", str(clinic, "address"), "latitude", clinic.get("latitude").getAsDouble(),
                "longitude", clinic.get("longitude").getAsDouble(), "consultation_fee", integer(clinic, "fee"),
                "timing", week(clinic), "today_timing", today(clinic), "clinic_list", clinics,
                "overview", str(d, "overview"), "procedure_list", strings(d.getAsJsonArray("procedures")),
                "is_offline", flag(d, "offline"), "is_old", flag(d, "old")));
        return detail;
    }

    /** Detail by doctor id, at the given clinic (the first one when none is given). */
    private MockResponse detailById(Call call) {
        Accounts.Account a = server.accounts.user(call);
        if (a == null) {
            return json(401, error("not logged in"));
        }
        JsonObject d = doctor("id", whole(call.query.get("doc_id")));
        if (d == null) {
            return json(404, error("no such doctor"));
        }
        JsonObject clinic = clinic(d, whole(call.query.get("fac_id")));
        return ok(detail(a, d, clinic != null ? clinic : d.getAsJsonArray("clinics").get(0).getAsJsonObject()));
    }

    /** Detail by the doctor's user id, at the clinic nearest to the given place. */
    private MockResponse detailByUserId(Call call) {
        Accounts.Account a = server.accounts.user(call);
        if (a == null) {
            return json(401, error("not logged in"));
        }
        JsonObject d = doctor("u_id", whole(call.query.get("doc_id")));
        if (d == null) {
            return json(404, error("no such doctor"));
        }
        Double lat = number(call.query.get("lat"));
        Double lon = number(call.query.get("longi"));
        JsonObject nearest = null;
        for (JsonElement c : d.getAsJsonArray("clinics")) {
            if (nearest == null || km(c.getAsJsonObject(), lat, lon) < km(nearest, lat, lon)) {
                nearest = c.getAsJsonObject();
            }
        }
        return ok(detail(a, d, nearest));
    }

    private MockResponse consultPacks(Call call) {
        Accounts.Account a = server.accounts.user(call);
        if (a == null) {
            return json(401, error("not logged in"));
        }
        JsonObject d = doctor("id", whole(call.query.get("doc_id")));
        return d == null ? json(404, error("no such doctor")) : ok(profile(a, d));
    }

    // ---- bookmarks and requests ---------------------------------------------------------------

    private MockResponse bookmark(Call call) {
        Accounts.Account a = server.accounts.user(call);
        if (a == null) {
            return json(401, error("not logged in"));
        }
        JsonObject body = call.json();
        Integer id = body.has("doc_id") && !body.get("doc_id").isJsonNull() ? body.get("doc_id").getAsInt() : null;
        if (doctor("id", id) == null || !body.has("is_bookmarked")) {
            return json(400, error("doc_id and is_bookmarked are required"));
        }
        if (body.get("is_bookmarked").getAsBoolean()) {
            bookmark(a, id);
        } else {
            bookmarked(a).remove(id);
        }
        boolean now = bookmarked(a).containsKey(id);
        return ok(map("is_bookmarked", now, "is_bookmark", now));
    }

    /** Bookmarks the doctor for the account, dated today. */
    public void bookmark(Accounts.Account a, int doctorId) {
        bookmarked(a).putIfAbsent(doctorId, LocalDate.now().format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH)));
    }

    private MockResponse bookmarks(Call call) {
        Accounts.Account a = server.accounts.user(call);
        if (a == null) {
            return json(401, error("not logged in"));
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<Integer, String> b : bookmarked(a).entrySet()) {
            JsonObject d = doctor("id", b.getKey());
            list.add(map("id", b.getKey(), "name", str(d, "name"), "is_bookmarked", true,
                    "bookmarked_at", b.getValue(), "u_id", integer(d, "u_id")));
        }
        return ok(list);
    }

    /** A request that an offline doctor (named by the doctor's user id) comes online. */
    private MockResponse comeOnline(Call call) {
        Accounts.Account a = server.accounts.user(call);
        if (a == null) {
            return json(401, error("not logged in"));
        }
        JsonObject d = doctor("u_id", call.json().has("doctor_id") ? call.json().get("doctor_id").getAsInt() : null);
        if (d == null) {
            return json(404, error("no such doctor"));
        }
        list(a, "consult.come_online").add(integer(d, "u_id"));
        return ok(map("success", true));
    }

    /** An appointment request to an old doctor, who books no slots: once per doctor and patient. */
    private MockResponse oldDoctorRequest(Call call) {
        Accounts.Account a = server.accounts.user(call);
        if (a == null) {
            return json(401, error("not logged in"));
        }
        JsonObject d = doctor("id", call.json().has("doctor_id") ? call.json().get("doctor_id").getAsInt() : null);
        if (d == null) {
            return json(404, error("no such doctor"));
        }
        List<Integer> requests = list(a, "consult.old_doctor_requests");
        if (requests.contains(integer(d, "id"))) {
            return ok(map("success", false, "message", "already exist"));
        }
        requests.add(integer(d, "id"));
        return ok(map("success", true, "message", "request received"));
    }

    // ---- slots and booking --------------------------------------------------------------------

    private MockResponse timeSlots(Call call) {
        Accounts.Account a = server.accounts.user(call);
        if (a == null) {
            return json(401, error("not logged in"));
        }
        JsonObject body = call.json();
        JsonObject d = doctor("id", body.has("doc_id") ? body.get("doc_id").getAsInt() : null);
        if (d == null) {
            return json(404, error("no such doctor"));
        }
        JsonObject clinic = clinic(d, body.has("fac_id") ? body.get("fac_id").getAsInt() : null);
        if (clinic == null) {
            clinic = d.getAsJsonArray("clinics").get(0).getAsJsonObject();
        }
        LocalDate today = LocalDate.now();
        LocalDate date = body.has("date") ? LocalDate.parse(body.get("date").getAsString()) : today;
        List<String> dates = new ArrayList<>();
        for (int i = 0; i < BOOKABLE_DAYS; i++) {
            dates.add(today.plusDays(i).toString());
        }
        List<String> morning = new ArrayList<>();
        List<String> afternoon = new ArrayList<>();
        List<String> evening = new ArrayList<>();
        for (String slot : slots(clinic, date)) {
            if (taken(integer(d, "id"), integer(clinic, "fac_id"), date + " " + slot, null)) {
                continue;
            }
            int hour = LocalTime.parse(slot).getHour();
            (hour < 12 ? morning : hour < 16 ? afternoon : evening).add(slot);
        }
        return ok(map("name", str(d, "name"), "image", str(d, "profile_pic"),
                "degree", strings(d.getAsJsonArray("degree")), "speciality", String.join(", ", specialityNames(d)),
                "experience_years", str(d, "experience"), "rating", d.get("rating").getAsDouble(),
                "is_bookmarked", bookmarked(a).containsKey(integer(d, "id")), "dates", dates,
                "morning", morning, "afternoon", afternoon, "evening", evening));
    }

    private MockResponse myInfo(Call call) {
        Accounts.Account a = server.accounts.user(call);
        if (a == null) {
            return json(401, error("not logged in"));
        }
        return ok(map("user_id", a.id, "name", a.name, "dob", a.data.getOrDefault("dob", ""),
                "blood_group", a.data.getOrDefault("blood_group", ""), "gender", a.gender,
                "mobile", a.mobile, "email", a.email));
    }

    private MockResponse family(Call call) {
        Accounts.Account a = server.accounts.user(call);
        if (a == null) {
            return json(401, error("not logged in"));
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> m : a.family) {
            list.add(map("id", m.get("id"), "name", m.get("name"), "profile_pic", m.get("profile_pic")));
        }
        return ok(list);
    }

    private Map<String, Object> member(Accounts.Account a, Object id) {
        for (Map<String, Object> m : a.family) {
            if (String.valueOf(m.get("id")).equals(String.valueOf(id))) {
                return m;
            }
        }
        return null;
    }

    private MockResponse familyMember(Call call) {
        Accounts.Account a = server.accounts.user(call);
        if (a == null) {
            return json(401, error("not logged in"));
        }
        Map<String, Object> m = member(a, call.group(1));
        if (m == null) {
            return json(404, error("no such family member"));
        }
        Object dob = m.get("dob");
        return ok(map("name", m.get("name"), "relation", m.get("relation"), "gender", m.get("gender"),
                "dob", dob == null || "".equals(dob) ? "None" : dob, "blood_group", m.get("blood_group"),
                "mobile", m.get("mobile"), "email", m.get("email")));
    }

    /**
     * Books a free slot (or moves the caller's appointment to it when rescheduling). A slot that is
     * no longer free is answered 204, as the app reads it.
     */
    private synchronized MockResponse book(Call call) {
        Accounts.Account a = server.accounts.user(call);
        if (a == null) {
            return json(401, error("not logged in"));
        }
        JsonObject body = call.json();
        JsonObject d = doctor("id", body.has("doc_id") ? body.get("doc_id").getAsInt() : null);
        JsonObject clinic = d == null ? null : clinic(d, body.has("fac_id") ? body.get("fac_id").getAsInt() : null);
        String name = body.has("name") ? body.get("name").getAsString().trim() : "";
        LocalDateTime when;
        try {
            when = LocalDateTime.parse(body.get("date_time").getAsString(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        } catch (RuntimeException e) {
            return json(400, error("date_time must be yyyy-MM-dd HH:mm"));
        }
        if (d == null || clinic == null || flag(d, "old")) {
            return json(404, error("no such doctor or clinic to book"));
        }
        Object userId = body.has("user_id") && !body.get("user_id").isJsonNull() ? body.get("user_id").getAsInt() : 0;
        boolean self = Integer.valueOf(a.id).equals(userId);
        Map<String, Object> member = self ? null : member(a, userId);
        if (!self && member == null && name.isEmpty()) {
            return json(400, error("the patient's name is required"));
        }
        String dateTime = when.toLocalDate() + " " + when.toLocalTime();
        if (!slots(clinic, when.toLocalDate()).contains(when.toLocalTime().toString())) {
            return json(400, error("the doctor has no slot at " + dateTime));
        }
        Map<String, Object> moved = null;
        if (body.has("reschedule") && body.get("reschedule").getAsBoolean()) {
            for (Map<String, Object> ap : a.appointments) {
                if (body.has("appointment_id") && ap.get("id").equals(body.get("appointment_id").getAsString())) {
                    moved = ap;
                }
            }
            if (moved == null) {
                return json(404, error("no such appointment to reschedule"));
            }
        }
        if (taken(integer(d, "id"), integer(clinic, "fac_id"), dateTime, moved)) {
            return new MockResponse().setResponseCode(204);
        }
        String email = body.has("email") ? body.get("email").getAsString() : "";
        String mobile = body.has("mobile") ? body.get("mobile").getAsString() : "";
        if (self) {
            name = a.name;
            email = email.isEmpty() ? a.email : email;
            mobile = mobile.isEmpty() ? a.mobile : mobile;
        } else if (member != null) {
            name = String.valueOf(member.get("name"));
        }
        Map<String, Object> ap = moved;
        if (ap == null) {
            ap = map("id", String.valueOf(nextAppointmentId++), "doc_id", integer(d, "id"), "doc_name", str(d, "name"),
                    "doc_image", str(d, "profile_pic"), "speciality", String.join(", ", specialityNames(d)),
                    "status", UPCOMING, "is_feedback", false);
            a.appointments.add(ap);
        }
        ap.putAll(map("appointment_for", name, "name", name, "is_self", self,
                "relation", self ? "Self" : member != null ? member.get("relation") : body.has("relation") ? body.get("relation").getAsString() : "",
                "gender", body.has("gender") ? body.get("gender").getAsString() : "", "email", email,
                "mobile", mobile, "mob", mobile, "fac_id", integer(clinic, "fac_id"), "facility_name", str(clinic, "name"),
                "area", str(clinic, "address"), "latitude", clinic.get("latitude").getAsDouble(),
                "longitude", clinic.get("longitude").getAsDouble(), "date_time", dateTime));
        return ok(map("appointment_id", ap.get("id"), "date", when.toLocalDate().toString(),
                "time", when.toLocalTime().toString(), "day", dayName(when.toLocalDate()),
                "email", email, "mobile", mobile));
    }
}
