package com.torrolin.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

import static com.torrolin.stub.StubServer.error;
import static com.torrolin.stub.StubServer.json;
import static com.torrolin.stub.StubServer.map;
import static com.torrolin.stub.StubServer.ok;

/**
 * Part of the stub server that stands in for the app's servers (see StubServer).
 *
 * Onboarding and the personal profile: the profile picture upload (kept and served back), the
 * basic and lifestyle answers, the chosen allergies, surgeries and illnesses, the profile
 * percentage and the personal profile; the allergy, surgery and illness lists come from
 * data/onboarding.json (the place search is Consult's).
 *
 * The profile lives on the Account: name, gender, address, latitude, longitude, profilePic, age
 * and profilePercentage in its fields, the rest in its data map under the keys dob, blood_group,
 * height ("feet.inch"), weight (whole kg), smoke, exercise, drink, meat, and allergy, surgery,
 * illness (lists of slugs). The percentage reply's is_pin tells whether data holds the locker PIN, the
 * medical-records PIN that the records area keeps there.
 */
public class Onboarding implements StubServer.Area {

    /** The largest picture the upload keeps, in bytes. */
    private static final int MAX_PICTURE = 5 * 1024 * 1024;
    /** What each answered profile field adds to the percentage (100 in all). */
    private static final Object[] WEIGHTS = {"profile_pic", 10, "gender", 10, "dob", 10, "blood_group", 10,
            "height", 5, "weight", 5, "smoke", 15, "meat", 10, "exercise", 15, "drink", 10};
    private static final String[] LISTS = {"allergy", "surgery", "illness"};

    private final JsonObject content;
    private final Map<String, byte[]> files = new LinkedHashMap<>();

    public Onboarding() {
        try {
            content = StubServer.GSON.fromJson(new String(Files.readAllBytes(Paths.get("stubs/server/data/onboarding.json")),
                    StandardCharsets.UTF_8), JsonObject.class);
        } catch (IOException e) {
            throw new IllegalStateException("stubs/server/data/onboarding.json can't be read", e);
        }
    }

    @Override
    public void register(StubServer server) {
        server.route("POST", "/client/app/image_upload/", c -> signedIn(server, c, this::upload));
        server.route("GET", "/media/profile_pic/.+", this::file);
        server.route("POST", "/client/app/on_board/", c -> signedIn(server, c, this::saveProfile));
        server.route("POST", "/client/app/personalProfile/", c -> signedIn(server, c, this::saveProfile));
        server.route("POST", "/client/app/medicalHistory/", c -> signedIn(server, c, this::saveProfile));
        server.route("POST", "/client/app/patient(Allergy|Surgery|Illness)/", c -> signedIn(server, c, this::saveList));
        server.route("GET", "/client/app/(allergy|surgery|illness)/?", this::list);
        server.route("GET", "/client/app/patientProfilePercentage/", c -> signedIn(server, c, this::percentage));
        server.route("GET", "/client/app/patientPersonalProfile/", c -> signedIn(server, c, this::profile));
    }

    @Override
    public void reset() {
        files.clear();
    }

    private interface UserHandler {
        MockResponse handle(Call call, Accounts.Account account) throws Exception;
    }

    private static MockResponse signedIn(StubServer server, Call call, UserHandler handler) throws Exception {
        Accounts.Account a = server.accounts.user(call);
        return a == null ? json(401, error("not signed in")) : handler.handle(call, a);
    }

    private MockResponse upload(Call call, Accounts.Account a) {
        Call.Part part = call.part("file");
        if (part == null || part.data.length == 0) {
            return json(400, map("success", false, "message", "no file"));
        }
        if (part.data.length > MAX_PICTURE) {
            return ok(map("success", false, "file_size", false));
        }
        String name = part.fileName == null ? "picture.jpg" : part.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        String path = "/media/profile_pic/" + a.id + "/" + (files.size() + 1) + "_" + name;
        files.put(path, part.data);
        a.profilePic = path;
        update(a);
        return ok(map("success", true, "file_size", true, "image_url", path, "profile_percentage", a.profilePercentage));
    }

    private MockResponse file(Call call) {
        byte[] data = files.get(call.path);
        if (data == null) {
            return json(404, error("no such file"));
        }
        String lower = call.path.toLowerCase(Locale.ROOT);
        return new MockResponse().setHeader("Content-Type", lower.endsWith(".png") ? "image/png" : "image/jpeg")
                .setBody(new Buffer().write(data));
    }

    /**
     * Saves what the body carries (on_board, medicalHistory and personalProfile send the same
     * field names); an empty text or a weight of 0 clears that answer.
     */
    private MockResponse saveProfile(Call call, Accounts.Account a) {
        JsonObject body = call.json();
        if (has(body, "name")) {
            a.name = body.get("name").getAsString();
        }
        if (has(body, "gender")) {
            a.gender = body.get("gender").getAsString();
        }
        if (has(body, "address")) {
            a.address = body.get("address").getAsString();
        }
        if (has(body, "latitude") && has(body, "longitude")) {
            a.latitude = body.get("latitude").getAsDouble();
            a.longitude = body.get("longitude").getAsDouble();
        }
        for (String key : new String[]{"dob", "blood_group", "smoke", "exercise", "drink", "meat"}) {
            if (has(body, key)) {
                a.data.put(key, body.get(key).getAsString());
            }
        }
        if (has(body, "height") && body.get("height").isJsonObject() && has(body.getAsJsonObject("height"), "value")) {
            a.data.put("height", body.getAsJsonObject("height").get("value").getAsString());
        }
        if (has(body, "weight")) {
            a.data.put("weight", body.get("weight").getAsInt() > 0 ? body.get("weight").getAsInt() : null);
        }
        update(a);
        return ok(map("success", true, "profile_percentage", a.profilePercentage));
    }

    /** Replaces the account's allergies, surgeries or illnesses with the given slugs. */
    private MockResponse saveList(Call call, Accounts.Account a) {
        String kind = call.group(1).toLowerCase(Locale.ROOT);
        JsonElement slugs = call.json().get(kind);
        if (slugs == null || !slugs.isJsonArray()) {
            return json(400, map("success", false, "message", kind + " must be a list of slugs"));
        }
        List<String> chosen = new ArrayList<>();
        for (JsonElement slug : slugs.getAsJsonArray()) {
            if (name(kind, slug.getAsString()) == null) {
                return json(400, map("success", false, "message", "unknown " + kind + ": " + slug.getAsString()));
            }
            if (!chosen.contains(slug.getAsString())) {
                chosen.add(slug.getAsString());
            }
        }
        a.data.put(kind, chosen);
        return ok(map("success", true));
    }

    /**
     * The allergy, surgery or illness list, open to all (the suggested allergies are asked for
     * without a token); with ?value= only the names that contain it.
     */
    private MockResponse list(Call call) {
        String value = call.query.get("value");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonElement e : content.getAsJsonArray(call.group(1))) {
            String name = e.getAsJsonObject().get("name").getAsString();
            if (value == null || name.toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT))) {
                rows.add(map("name", name, "slug", e.getAsJsonObject().get("slug").getAsString()));
            }
        }
        return ok(rows);
    }

    private MockResponse percentage(Call call, Accounts.Account a) {
        return ok(map("patient_profile_percentage", a.profilePercentage, "profile_pic", a.profilePic,
                "is_pin", a.data.get(MedicalRecords.PIN) != null));
    }

    private MockResponse profile(Call call, Accounts.Account a) {
        Map<String, Object> p = map("patient_profile_percentage", a.profilePercentage, "name", a.name,
                "profile_pic", a.profilePic, "mobile", a.mobile, "gender", a.gender, "dob", text(a, "dob"),
                "blood_group", text(a, "blood_group"), "height", text(a, "height"), "weight", a.data.get("weight"),
                "address", a.address, "smoke", text(a, "smoke"), "exercise", text(a, "exercise"),
                "drink", text(a, "drink"), "meat", text(a, "meat"));
        for (String kind : LISTS) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String slug : chosen(a, kind)) {
                rows.add(map(kind + "__name", name(kind, slug), kind + "__slug", slug));
            }
            p.put(kind, rows);
        }
        return ok(p);
    }

    /** The account's chosen slugs of one kind (allergy, surgery or illness). */
    @SuppressWarnings("unchecked")
    private static List<String> chosen(Accounts.Account a, String kind) {
        Object list = a.data.get(kind);
        return list == null ? new ArrayList<>() : (List<String>) list;
    }

    private String name(String kind, String slug) {
        for (JsonElement e : content.getAsJsonArray(kind)) {
            if (e.getAsJsonObject().get("slug").getAsString().equals(slug)) {
                return e.getAsJsonObject().get("name").getAsString();
            }
        }
        return null;
    }

    /** Recomputes the age from the date of birth and the percentage from the answered fields. */
    private static void update(Accounts.Account a) {
        String dob = text(a, "dob");
        a.age = "";
        if (!dob.isEmpty()) {
            String[] ymd = dob.split("-");
            LocalDate born = LocalDate.of(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
            a.age = String.valueOf(Period.between(born, LocalDate.now()).getYears());
        }
        int percentage = 0;
        for (int i = 0; i < WEIGHTS.length; i += 2) {
            String key = (String) WEIGHTS[i];
            String value = key.equals("profile_pic") ? a.profilePic : key.equals("gender") ? a.gender
                    : a.data.get(key) == null ? "" : String.valueOf(a.data.get(key));
            if (value != null && !value.isEmpty()) {
                percentage += (Integer) WEIGHTS[i + 1];
            }
        }
        a.profilePercentage = percentage;
    }

    private static String text(Accounts.Account a, String key) {
        Object v = a.data.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    private static boolean has(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull();
    }
}
