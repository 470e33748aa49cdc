package com.torrolin.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

import static com.torrolin.stub.StubServer.json;
import static com.torrolin.stub.StubServer.map;
import static com.torrolin.stub.StubServer.ok;

/**
 * Part of the stub server that stands in for the app's servers (see StubServer).
 *
 * The profile screens' calls: reminder preferences, change password, feedback and contact,
 * saved info (symptoms, conditions, procedures, medications, allergies), family members with
 * their pictures, and the user's appointments (listed by type, detail, cancel, feedback).
 *
 * Per account it keeps, in Account.data: "preferences" (id, valume, vibrate, snooz, popup),
 * "account/feedback" and "account/reachOut" (the bodies received) and "saved_info" (kind ->
 * entries, each with the keys of the saved-info model). A saved entry's is_bookmarked is set by
 * the self-help bookmark calls, which post {is_bookmarked: true/false, name, slug} (medications:
 * id, medication_type) to the same paths. Family members live in Account.family, appointments in
 * Account.appointments (see there): an appointment is past when its status is CANCELLED or
 * ATTENDED or its date_time ("yyyy-MM-dd HH:mm[:ss]") has gone by, else upcoming.
 */
public class ProfileScreens implements StubServer.Area {

    /** The saved-info kinds (the path segment) and the key that carries each entry's name. */
    private static final Map<String, String> KINDS = new LinkedHashMap<>();

    static {
        KINDS.put("patientsymptoms", "symptom");
        KINDS.put("patientcondition", "condition");
        KINDS.put("patientprocedure", "procedure");
        KINDS.put("bookmark_medication_salt", "name");
        KINDS.put("patientallergy", "name");
    }

    private static final String KIND_PATH = "/client/app/(patientsymptoms|patientcondition|patientprocedure|bookmark_medication_salt|patientallergy)/";
    private static final String PICTURES = "/media/familypic/";

    private int nextId = 1;
    /** Family members are numbered apart from accounts, whose ids stand for "myself". */
    private static final int FIRST_MEMBER_ID = 1001;
    private int nextMemberId = FIRST_MEMBER_ID;
    /** Uploaded family pictures by their path. */
    private final Map<String, byte[]> pictures = new LinkedHashMap<>();
    private StubServer server;

    @Override
    public void register(StubServer server) {
        this.server = server;
        server.route("GET", "/client/app/reminderPreference/", this::preferences);
        server.route("PUT", "/client/app/reminderPreference/(\\d+)/", this::updatePreferences);
        server.route("POST", "/client/app/changePass/", this::changePass);
        server.route("POST", "/account/(feedback|reachOut)/", this::feedback);
        server.route("GET", KIND_PATH, this::savedInfo);
        server.route("POST", KIND_PATH, this::addSavedInfo);
        server.route("PUT", KIND_PATH + "(\\d+)/", this::updateSavedInfo);
        server.route("DELETE", KIND_PATH + "(\\d+)/", this::deleteSavedInfo);
        server.route("GET", "/client/app/patientfamily/", this::family);
        server.route("POST", "/client/app/patientfamily/", this::addMember);
        server.route("PUT", "/client/app/patientfamily/(\\d+)/", this::updateMember);
        server.route("DELETE", "/client/app/patientfamily/(\\d+)/", this::deleteMember);
        server.route("POST", "/client/app/familypic/", this::memberPicture);
        server.route("GET", PICTURES + ".+", this::picture);
        server.route("GET", "/api/doctors/app/appointmentlist/", this::appointments);
        server.route("POST", "/api/doctors/app/appointmentDetail/", this::appointmentDetail);
        server.route("POST", "/api/doctors/app/appointmentCancel/", this::cancelAppointment);
        server.route("POST", "/api/doctors/app/appointmentFeedback/", this::appointmentFeedback);
    }

    @Override
    public synchronized void reset() {
        nextId = 1;
        nextMemberId = FIRST_MEMBER_ID;
        pictures.clear();
    }

    private static MockResponse unauthorized() {
        return json(401, map("detail", "Authentication credentials were not provided."));
    }

    private static MockResponse notFound() {
        return json(404, map("detail", "Not found."));
    }

    private static boolean has(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull();
    }

    /** A JSON value as the plain Java value Gson writes back (string, number, boolean). */
    private static Object value(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.getAsJsonPrimitive().isBoolean()) {
            return e.getAsBoolean();
        }
        if (e.getAsJsonPrimitive().isNumber()) {
            return e.getAsInt();
        }
        return e.getAsString();
    }

    // ---- reminder preferences ----

    @SuppressWarnings("unchecked")
    private Map<String, Object> preferencesOf(Accounts.Account a) {
        return (Map<String, Object>) a.data.computeIfAbsent("preferences", k ->
                map("id", a.id, "valume", true, "vibrate", true, "snooz", "5 minutes", "popup", true));
    }

    private synchronized MockResponse preferences(Call call) {
        Accounts.Account a = server.accounts.user(call);
        return a == null ? unauthorized() : ok(preferencesOf(a));
    }

    private synchronized MockResponse updatePreferences(Call call) {
        Accounts.Account a = server.accounts.user(call);
        if (a == null) {
            return unauthorized();
        }
        Map<String, Object> p = preferencesOf(a);
        if (!p.get("id").equals(Integer.parseInt(call.group(1)))) {
            return notFound();
        }
        JsonObject body = call.json();
        for (String key : new String[]{"valume", "vibrate", "snooz", "popup"}) {
            if (has(body, key)) {
                p.put(key, value(body.get(key)));
            }
        }
        return ok(map("message", true));
    }

    // ---- password, feedback and contact ----

    private synchronized MockResponse changePass(Call call) {
        Accounts.Account a = server.accounts.user(call);
        if (a == null) {
            return unauthorized();
        }
        if (!a.password.equals(call.str("old_password"))) {
            return ok(map("success", false, "match_pass", false));
        }
        a.password = call.str("new_password");
        return ok(map("success", true, "match_pass", true));
    }

    @SuppressWarnings("unchecked")
    private synchronized MockResponse feedback(Call call) {
        Accounts.Account a = server.accounts.user(call);
        if (a == null) {
            return unauthorized();
        }
        JsonObject body = call.json();
        Map<String, Object> kept = new LinkedHashMap<>();
        for (String key : body.keySet()) {
            kept.put(key, value(body.get(key)));
        }
        ((List<Object>) a.data.computeIfAbsent("account/" + call.group(1), k -> new ArrayList<>())).add(kept);
        return ok(map("success", true));
    }

    // ---- saved info ----

    /** The account's saved entries of one kind (the path segment), oldest first. */
    @SuppressWarnings("unchecked")
    public synchronized List<Map<String, Object>> savedInfo(Accounts.Account a, String kind) {
        Map<String, List<Map<String, Object>>> all = (Map<String, List<Map<String, Object>>>)
                a.data.computeIfAbsent("saved_info", k -> new LinkedHashMap<>());
        return all.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    private static Map<String, Object> find(List<Map<String, Object>> entries, Object id) {
        for (Map<String, Object> e : entries) {
            if (e.get("id").equals(id)) {
                return e;
            }
        }
        return null;
    }

    /** A date as yyyy-MM-dd; the app sends unpadded parts ("2019-3-7"). */
    private static String date(String text) {
        SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        if (text == null) {
            return out.format(new Date());
        }
        try {
            return out.format(out.parse(text));
        } catch (ParseException e) {
            return text;
        }
    }

    private synchronized MockResponse savedInfo(Call call) {
        Accounts.Account a = server.accounts.user(call);
        if (a == null) {
            return unauthorized();
        }
        List<Map<String, Object>> entries = savedInfo(a, call.group(1));
        String id = call.query.get("id");
        if (id == null) {
            return ok(entries);
        }
        Map<String, Object> e = find(entries, Integer.parseInt(id));
        return e == null ? notFound() : ok(e);
    }

    private synchronized MockResponse addSavedInfo(Call call) {
        Accounts.Account a = server.accounts.user(call);
        if (a == null) {
            return unauthorized();
        }
        String kind = call.group(1);
        List<Map<String, Object>> entries = savedInfo(a, kind);
        JsonObject body = call.json();
        boolean medication = kind.equals("bookmark_medication_salt");
        if (has(body, "is_bookmarked") && body.get("is_bookmarked").getAsJsonPrimitive().isBoolean()) {
            // A bookmark from a self-help brief: marks (or unmarks) the saved entry of that item,
            // saving one when there is none.
            boolean bookmarked = body.get("is_bookmarked").getAsBoolean();
            Object item = medication ? value(body.get("id")) : call.str("slug");
            for (Map<String, Object> e : entries) {
                if (item != null && item.equals(e.get(medication ? "salt_id" : "slug"))) {
                    e.put("is_bookmarked", bookmarked);
                    return ok(map("is_saved", true, "is_bookmark", bookmarked, "is_bookmarked", bookmarked));
                }
            }
            if (bookmarked) {
                Map<String, Object> e = entry(kind, body);
                e.put("is_bookmarked", true);
                if (medication) {
                    // A medicine's bookmark carries its id and type only; its name comes from the content.
                    e.put("name", server.selfHelp.medicineName(item, call.str("medication_type")));
                }
                entries.add(e);
            }
            return ok(map("is_saved", bookmarked, "is_bookmark", bookmarked, "is_bookmarked", bookmarked));
        }
        if (!has(body, "name") || call.str("name").trim().isEmpty()) {
            return json(400, map("is_saved", false, "message", "name is required"));
        }
        entries.add(entry(kind, body));
        return ok(map("is_saved", true));
    }

    private synchronized Map<String, Object> entry(String kind, JsonObject body) {
        boolean medication = kind.equals("bookmark_medication_salt");
        Map<String, Object> e = map("id", nextId++, KINDS.get(kind), value(body.get("name")),
                "slug", value(body.get("slug")), "doctor", value(body.get("doctor")),
                "reaction_name", value(body.get("reaction_name")), "note", value(body.get("note")),
                "date", date((String) value(body.get("date"))), "is_msp", value(body.get("is_msp")),
                "is_bookmarked", false);
        if (medication) {
            e.put("medication_type", value(body.get("medication_type")));
            e.put("salt_id", value(body.get("id")));
            e.put("many_salt", false);
        }
        return e;
    }

    private synchronized MockResponse updateSavedInfo(Call call) {
        Accounts.Account a = server.accounts.user(call);
        if (a == null) {
            return unauthorized();
        }
        Map<String, Object> e = find(savedInfo(a, call.group(1)), Integer.parseInt(call.group(2)));
        if (e == null) {
            return notFound();
        }
        JsonObject body = call.json();
        for (String key : new String[]{"doctor", "note", "reaction_name", "medication_type"}) {
            if (has(body, key)) {
                e.put(key, value(body.get(key)));
            }
        }
        if (has(body, "date")) {
            e.put("date", date(call.str("date")));
        }
        if (has(body, "id")) {
            e.put("salt_id", value(body.get("id")));
        }
        return ok(map("success", true));
    }

    private synchronized MockResponse deleteSavedInfo(Call call) {
        Accounts.Account a = server.accounts.user(call);
        if (a == null) {
            return unauthorized();
        }
        List<Map<String, Object>> entries = savedInfo(a, call.group(1));
        Map<String, Object> e = find(entries, Integer.parseInt(call.group(2)));
        if (e == null) {
            return notFound();
        }
        entries.remove(e);
        return ok(map("success", true));
    }

    // ---- family ----

    private static final String[] MEMBER_KEYS = {"name", "relation", "dob", "gender", "mobile", "email", "blood_group"};

    private synchronized MockResponse family(Call call) {
        Accounts.Account a = server.accounts.user(call);
        if (a == null) {
            return unauthorized();
        }
        String id = call.query.get("id");
        if (id != null) {
            Map<String, Object> m = find(a.family, Integer.parseInt(id));
            return m == null ? notFound() : ok(m);
        }
        List<Map<String, Object>> members = new ArrayList<>();
        for (Map<String, Object> m : a.family) {
            members.add(map("id", m.get("id"), "name", m.get("name"), "gender", m.get("gender"),
                    "dob", m.get("dob"), "profile_pic", m.get("profile_pic")));
        }
        Object dob = a.data.get("dob");
        return ok(map("myself", map("id", a.id, "name", a.name, "gender", a.gender, "dob", dob == null ? "" : dob,
                "profile_pic", a.profilePic == null ? "" : a.profilePic), "family_members", members));
    }

    private synchronized MockResponse addMember(Call call) {
        Accounts.Account a = server.accounts.user(call);
        if (a == null) {
            return unauthorized();
        }
        JsonObject body = call.json();
        if (!has(body, "name") || call.str("name").trim().isEmpty() || !has(body, "relation")) {
            return json(400, map("success", false, "message", "name and relation are required"));
        }
        Map<String, Object> m = map("id", nextMemberId++);
        for (String key : MEMBER_KEYS) {
            m.put(key, has(body, key) ? call.str(key) : "");
        }
        m.put("profile_pic", "");
        a.family.add(m);
        return ok(map("success", true, "id", m.get("id")));
    }

    private synchronized MockResponse updateMember(Call call) {
        Accounts.Account a = server.accounts.user(call);
        if (a == null) {
            return unauthorized();
        }
        Map<String, Object> m = find(a.family, Integer.parseInt(call.group(1)));
        if (m == null) {
            return notFound();
        }
        JsonObject body = call.json();
        for (String key : MEMBER_KEYS) {
            if (has(body, key)) {
                m.put(key, call.str(key));
            }
        }
        return ok(map("success", true, "id", m.get("id")));
    }

    private synchronized MockResponse deleteMember(Call call) {
        Accounts.Account a = server.accounts.user(call);
        if (a == null) {
            return unauthorized();
        }
        Map<String, Object> m = find(a.family, Integer.parseInt(call.group(1)));
        if (m == null) {
            return notFound();
        }
        a.family.remove(m);
        pictures.remove(m.get("profile_pic"));
        return ok(map("success", true));
    }

    private synchronized MockResponse memberPicture(Call call) {
        Accounts.Account a = server.accounts.user(call);
        if (a == null) {
            return unauthorized();
        }
        Call.Part file = call.part("profile_pic");
        Call.Part id = call.part("id");
        Map<String, Object> m = id == null ? null : find(a.family, Integer.parseInt(id.text().trim()));
        if (m == null) {
            return notFound();
        }
        if (file == null || file.data.length == 0) {
            return json(400, map("success", false, "message", "profile_pic is required"));
        }
        pictures.remove(m.get("profile_pic"));
        String path = PICTURES + m.get("id") + "/" + file.fileName;
        pictures.put(path, file.data);
        m.put("profile_pic", path);
        return ok(map("success", true, "id", m.get("id")));
    }

    /** An uploaded picture's bytes, or null. */
    public synchronized byte[] picture(String path) {
        return pictures.get(path);
    }

    private synchronized MockResponse picture(Call call) {
        byte[] data = pictures.get(call.path);
        if (data == null) {
            return notFound();
        }
        return new MockResponse().setHeader("Content-Type", "image/jpeg").setBody(new okio.Buffer().write(data));
    }

    // ---- appointments ----

    private static boolean isPast(Map<String, Object> appointment) {
        Object status = appointment.get("status");
        if ("CANCELLED".equals(status) || "ATTENDED".equals(status)) {
            return true;
        }
        String dateTime = String.valueOf(appointment.get("date_time"));
        try {
            Date when = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).parse(dateTime);
            return when.before(new Date());
        } catch (ParseException e) {
            return false;
        }
    }

    private synchronized MockResponse appointments(Call call) {
        Accounts.Account a = server.accounts.user(call);
        if (a == null) {
            return unauthorized();
        }
        String type = call.query.get("type");
        if (!"upcoming".equals(type) && !"past".equals(type)) {
            return json(400, map("message", "type must be upcoming or past"));
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> appointment : a.appointments) {
            if (isPast(appointment) == type.equals("past")) {
                list.add(appointment);
            }
        }
        // Upcoming soonest first, past latest first.
        list.sort((x, y) -> String.valueOf(x.get("date_time")).compareTo(String.valueOf(y.get("date_time"))));
        if (type.equals("past")) {
            java.util.Collections.reverse(list);
        }
        return ok(list);
    }

    private Map<String, Object> appointment(Accounts.Account a, Call call) {
        for (Map<String, Object> appointment : a.appointments) {
            if (String.valueOf(appointment.get("id")).equals(call.str("id"))) {
                return appointment;
            }
        }
        return null;
    }

    private synchronized MockResponse appointmentDetail(Call call) {
        Accounts.Account a = server.accounts.user(call);
        if (a == null) {
            return unauthorized();
        }
        Map<String, Object> appointment = appointment(a, call);
        return appointment == null ? notFound() : ok(appointment);
    }

    private synchronized MockResponse cancelAppointment(Call call) {
        Accounts.Account a = server.accounts.user(call);
        if (a == null) {
            return unauthorized();
        }
        Map<String, Object> appointment = appointment(a, call);
        if (appointment == null) {
            return notFound();
        }
        if (isPast(appointment)) {
            return ok(map("message", false));
        }
        appointment.put("status", "CANCELLED");
        return ok(map("message", true));
    }

    private synchronized MockResponse appointmentFeedback(Call call) {
        Accounts.Account a = server.accounts.user(call);
        if (a == null) {
            return unauthorized();
        }
        Map<String, Object> appointment = appointment(a, call);
        if (appointment == null) {
            return notFound();
        }
        if (!"ATTENDED".equals(appointment.get("status")) || Boolean.TRUE.equals(appointment.get("is_feedback"))) {
            return ok(map("message", false));
        }
        JsonObject body = call.json();
        Map<String, Object> feedback = new LinkedHashMap<>();
        for (String key : new String[]{"problem", "exp_with_doc", "start_time", "is_recommend", "rating"}) {
            feedback.put(key, value(body.get(key)));
        }
        appointment.put("feedback", feedback);
        appointment.put("is_feedback", true);
        return ok(map("message", true));
    }
}
