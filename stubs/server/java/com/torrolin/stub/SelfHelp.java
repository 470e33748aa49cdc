package com.torrolin.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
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
 * Self-help content (SelfHelpApis and FirstAidApi): symptoms by body part and in one list, the
 * conditions a symptom points to for a gender, an age group and chosen inner (MSP) symptoms,
 * conditions, procedures, medicines (brands made of salts) and first aid, each listed, searched by
 * the typed text (names starting with it, any case) and briefed by slug or id; from
 * data/selfhelp.json.
 *
 * Per account, in its data map: "selfhelp.medicines" (the medicines last opened, newest first, as
 * previous-search items). Bookmarks are saved-info entries, kept by ProfileScreens.
 */
public class SelfHelp implements StubServer.Area {

    private static final String OPENED = "selfhelp.medicines";
    private static final int OPENED_KEPT = 5;
    /** The oldest age an open-ended group ("60+") or condition covers. */
    private static final int MAX_AGE = 200;

    private final JsonObject content;
    private StubServer server;

    public SelfHelp() {
        try {
            content = StubServer.GSON.fromJson(new String(Files.readAllBytes(Paths.get("stubs/server/data/selfhelp.json")),
                    StandardCharsets.UTF_8), JsonObject.class);
        } catch (IOException e) {
            throw new IllegalStateException("stubs/server/data/selfhelp.json can't be read", e);
        }
    }

    @Override
    public void register(StubServer server) {
        this.server = server;
        server.route("GET", "/api/app/symptoms_list/", call -> ok(symptoms(null, null, false)));
        server.route("GET", "/api/app/symptoms_list/filter/(.+)", c -> signedIn(c, (call, a) -> ok(symptoms(call.group(1), null, false))));
        server.route("GET", "/api/app/symptoms_list/(male|female)/([^/]+)/", c -> signedIn(c, (call, a) ->
                ok(symptoms(null, call.group(1) + "/" + call.group(2), true))));
        server.route("GET", "/api/app/get_conditions/(.+)/", c -> signedIn(c, this::symptomConditions));

        server.route("GET", "/api/conditions/app/", call -> ok(names(listed("conditions", content.getAsJsonArray("suggested_conditions")))));
        server.route("GET", "/api/conditions/app/filter/(.+)", c -> signedIn(c, (call, a) -> ok(names(matching("conditions", call.group(1))))));
        server.route("GET", "/api/conditions/app/([^/]+)/", c -> signedIn(c, this::conditionBrief));

        server.route("GET", "/api/procedures/app/", call -> ok(names(suggested("procedures"))));
        server.route("GET", "/api/procedures/app/filter/(.+)", c -> signedIn(c, (call, a) -> ok(names(matching("procedures", call.group(1))))));
        server.route("GET", "/api/procedures/app/([^/]+)", c -> signedIn(c, this::procedureBrief));

        server.route("GET", "/api/medications/app/medicine/", this::medicine);

        server.route("GET", "/app/(common_Aid|getfirstaid)/", c -> signedIn(c, this::firstAidList));
        server.route("GET", "/app/(aiddetail|common_aid_detail)/", c -> signedIn(c, this::firstAidDetail));
    }

    @Override
    public void reset() {
        // Everything kept per user lives on the accounts, which their own reset forgets.
    }

    private interface UserHandler {
        MockResponse handle(Call call, Accounts.Account account) throws Exception;
    }

    private MockResponse signedIn(Call call, UserHandler handler) throws Exception {
        Accounts.Account a = server.accounts.user(call);
        return a == null ? json(401, error("not signed in")) : handler.handle(call, a);
    }

    // ---- lookups over the content

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean flag(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    private static List<String> strings(JsonObject o, String key) {
        List<String> list = new ArrayList<>();
        JsonElement e = o.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement s : e.getAsJsonArray()) {
                list.add(s.getAsString());
            }
        }
        return list;
    }

    private List<JsonObject> all(String kind) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : content.getAsJsonArray(kind)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private JsonObject find(String kind, String key, String value) {
        for (JsonObject o : all(kind)) {
            if (str(o, key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    private List<JsonObject> suggested(String kind) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : all(kind)) {
            if (flag(o, "suggested")) {
                list.add(o);
            }
        }
        return list;
    }

    private List<JsonObject> listed(String kind, JsonArray slugs) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement slug : slugs) {
            list.add(find(kind, "slug", slug.getAsString()));
        }
        return list;
    }

    /** A name matches the typed text when it starts with it, in any case; spaces around the text don't count. */
    private static boolean starts(String name, String text) {
        return name.toLowerCase(Locale.ROOT).startsWith(text.trim().toLowerCase(Locale.ROOT));
    }

    private List<JsonObject> matching(String kind, String text) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : all(kind)) {
            if (starts(str(o, "name"), text)) {
                list.add(o);
            }
        }
        return list;
    }

    private static List<Map<String, Object>> names(List<JsonObject> items) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject o : items) {
            list.add(map("name", str(o, "name"), "slug", str(o, "slug")));
        }
        return list;
    }

    /** name and slug pairs for slugs of the specialties or facilities table. */
    private List<Map<String, Object>> named(String table, List<String> slugs) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String slug : slugs) {
            list.add(map("name", str(content.getAsJsonObject(table), slug), "slug", slug));
        }
        return list;
    }

    // ---- symptoms

    /**
     * Symptoms matching the typed text (or all when text is null), or those of one body part
     * given as "gender/part" with their life-threat flag.
     */
    private List<Map<String, Object>> symptoms(String text, String genderPart, boolean withThreat) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject s : all("symptoms")) {
            if (text != null && !starts(str(s, "name"), text)) {
                continue;
            }
            if (genderPart != null) {
                String[] gp = genderPart.split("/");
                List<String> genders = strings(s, "genders");
                if (!strings(s, "parts").contains(gp[1]) || !genders.isEmpty() && !genders.contains(gp[0])) {
                    continue;
                }
            }
            Map<String, Object> m = map("name", str(s, "name"), "slug", str(s, "slug"), "msp_enabled", s.has("msp"));
            if (withThreat) {
                m.put("life_threatening", flag(s, "life_threatening"));
            }
            list.add(m);
        }
        return list;
    }

    /**
     * The conditions a symptom points to. The path is the symptom's slug, then for an MSP symptom
     * the gender and the age group ("0-5", "6-17", "18-59", "60+"), then the slugs of the ticked
     * inner symptoms, each part optional after the slug. A condition is kept when it suits the
     * gender, its age span meets the group, and it has every ticked inner symptom.
     */
    private MockResponse symptomConditions(Call call, Accounts.Account a) {
        String[] parts = call.group(1).split("/");
        JsonObject symptom = find("symptoms", "slug", parts[0]);
        if (symptom == null) {
            return json(404, error("no such symptom: " + parts[0]));
        }
        int i = 1;
        String gender = null;
        if (i < parts.length && (parts[i].equals("male") || parts[i].equals("female"))) {
            gender = parts[i++];
        }
        int[] ages = null;
        if (i < parts.length && parts[i].matches("\\d+-\\d+|\\d+\\+")) {
            String[] span = parts[i++].replace("+", "-" + MAX_AGE).split("-");
            ages = new int[]{Integer.parseInt(span[0]), Integer.parseInt(span[1])};
        }
        List<String> ticked = new ArrayList<>();
        while (i < parts.length) {
            ticked.add(parts[i++]);
        }
        List<JsonObject> kept = new ArrayList<>();
        for (JsonElement e : symptom.getAsJsonArray("conditions")) {
            JsonObject c = e.getAsJsonObject();
            int min = c.has("min_age") ? c.get("min_age").getAsInt() : 0;
            int max = c.has("max_age") ? c.get("max_age").getAsInt() : MAX_AGE;
            if (gender != null && c.has("gender") && !str(c, "gender").equals(gender)
                    || ages != null && (ages[1] < min || ages[0] > max)
                    || !strings(c, "msp").containsAll(ticked)) {
                continue;
            }
            kept.add(find("conditions", "slug", str(c, "slug")));
        }
        List<Map<String, Object>> msp = new ArrayList<>();
        if (symptom.has("msp")) {
            for (JsonElement e : symptom.getAsJsonArray("msp")) {
                msp.add(map("name", str(e.getAsJsonObject(), "name"), "slug", str(e.getAsJsonObject(), "slug")));
            }
        }
        return ok(map("is_bookmarked", bookmarked(a, "patientsymptoms", parts[0]), "conditions", names(kept), "msp_symptoms", msp));
    }

    // ---- briefs

    private MockResponse conditionBrief(Call call, Accounts.Account a) {
        JsonObject c = find("conditions", "slug", call.group(1));
        if (c == null) {
            return json(404, error("no such condition: " + call.group(1)));
        }
        List<Map<String, Object>> tests = new ArrayList<>();
        for (String test : strings(c, "tests")) {
            tests.add(map("name", test));
        }
        return ok(map("is_bookmarked", bookmarked(a, "patientcondition", str(c, "slug")),
                "description", str(c, "description"), "symptoms", str(c, "symptoms"), "workup", str(c, "workup"),
                "treatment", str(c, "treatment"), "medical_tests", tests,
                "medical_specialties", named("specialties", strings(c, "specialties")),
                "medical_facility_categories", named("facilities", strings(c, "facilities"))));
    }

    private MockResponse procedureBrief(Call call, Accounts.Account a) {
        JsonObject p = find("procedures", "slug", call.group(1));
        if (p == null) {
            return json(404, error("no such procedure: " + call.group(1)));
        }
        return ok(map("is_bookmarked", bookmarked(a, "patientprocedure", str(p, "slug")),
                "description", str(p, "description"), "possible_complications", str(p, "possible_complications"),
                "do_i_need_this_test", p.get("do_i_need_this_test"),
                "medical_specialties", named("specialties", strings(p, "specialties"))));
    }

    // ---- medicines: brands (type "b") made of salts (type "s")

    private JsonObject salt(int id) {
        for (JsonObject s : all("salts")) {
            if (s.get("id").getAsInt() == id) {
                return s;
            }
        }
        return null;
    }

    private JsonObject brand(int id) {
        for (JsonObject b : all("brands")) {
            if (b.get("id").getAsInt() == id) {
                return b;
            }
        }
        return null;
    }

    /** A medicine's name by its id and type ("b" a brand, else a salt), or null when there is none. */
    String medicineName(Object id, String type) {
        JsonObject m = find("b".equals(type) ? "brands" : "salts", "id", String.valueOf(id));
        return m == null ? null : str(m, "b".equals(type) ? "name" : "salt_name");
    }

    private static List<Integer> saltIds(JsonObject brand) {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement e : brand.getAsJsonArray("salts")) {
            ids.add(e.getAsInt());
        }
        return ids;
    }

    /** A medicine as the lists show it: s_id, name, many_salt and med_type. */
    private static Map<String, Object> item(JsonObject medicine, boolean isBrand) {
        return map("s_id", medicine.get("id").getAsInt(), "name", str(medicine, isBrand ? "name" : "salt_name"),
                "many_salt", isBrand && saltIds(medicine).size() > 1, "med_type", isBrand ? "b" : "s");
    }

    /**
     * One path serves four calls, told apart by the query: search_key searches brands and salts,
     * id with type briefs a salt (or a brand of one salt), id alone lists a brand's salts, and no
     * query gives the suggested medicines with the caller's previous ones.
     */
    private MockResponse medicine(Call call) throws Exception {
        if (call.query.containsKey("search_key")) {
            return signedIn(call, (c, a) -> {
                List<Map<String, Object>> data = new ArrayList<>();
                for (JsonObject b : all("brands")) {
                    if (starts(str(b, "name"), c.query.get("search_key"))) {
                        data.add(item(b, true));
                    }
                }
                for (JsonObject s : all("salts")) {
                    if (starts(str(s, "salt_name"), c.query.get("search_key"))) {
                        data.add(item(s, false));
                    }
                }
                return ok(map("data", data));
            });
        }
        if (call.query.containsKey("id")) {
            return signedIn(call, call.query.containsKey("type") ? this::medicineBrief : this::salts);
        }
        List<Map<String, Object>> suggested = new ArrayList<>();
        for (JsonObject b : suggested("brands")) {
            suggested.add(item(b, true));
        }
        for (JsonElement id : content.getAsJsonArray("suggested_salts")) {
            suggested.add(item(salt(id.getAsInt()), false));
        }
        Accounts.Account a = server.accounts.user(call);
        return ok(map("suggested_search", suggested, "privious_search", a == null ? new ArrayList<>() : opened(a)));
    }

    private MockResponse salts(Call call, Accounts.Account a) {
        JsonObject b = brand(Integer.parseInt(call.query.get("id")));
        if (b == null) {
            return json(404, error("no such brand"));
        }
        List<Map<String, Object>> salts = new ArrayList<>();
        for (int id : saltIds(b)) {
            salts.add(map("id", id, "salt_name", str(salt(id), "salt_name")));
        }
        remember(a, item(b, true));
        return ok(map("brand", str(b, "name"), "salts", salts));
    }

    private MockResponse medicineBrief(Call call, Accounts.Account a) {
        int id = Integer.parseInt(call.query.get("id"));
        String type = call.query.get("type");
        JsonObject s;
        if (type.equals("b")) {
            JsonObject b = brand(id);
            if (b == null || saltIds(b).size() != 1) {
                return json(404, error(b == null ? "no such brand" : "a brand of several salts is briefed by its salts"));
            }
            s = salt(saltIds(b).get(0));
            remember(a, item(b, true));
        } else {
            s = salt(id);
            if (s == null) {
                return json(404, error("no such salt"));
            }
            remember(a, item(s, false));
        }
        List<String> brands = new ArrayList<>();
        for (JsonObject b : all("brands")) {
            if (saltIds(b).contains(s.get("id").getAsInt())) {
                brands.add(str(b, "name"));
            }
        }
        Map<String, Object> brief = map("id", id, "salt_name", str(s, "salt_name"),
                "is_bookmarked", bookmarked(a, "bookmark_medication_salt", id), "brands", map("brand", brands));
        for (String key : new String[]{"medicin_type", "used_for", "medicion_availed_as", "about", "before_to_use",
                "how_to_use", "getting_the_most", "can_cause_problem", "how_to_store"}) {
            brief.put(key, str(s, key));
        }
        return ok(brief);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> opened(Accounts.Account a) {
        return (List<Map<String, Object>>) a.data.computeIfAbsent(OPENED, k -> new ArrayList<Map<String, Object>>());
    }

    /** Puts an opened medicine first in the account's previous ones, once, keeping the last few. */
    private static void remember(Accounts.Account a, Map<String, Object> medicine) {
        List<Map<String, Object>> list = opened(a);
        list.remove(medicine);
        list.add(0, medicine);
        while (list.size() > OPENED_KEPT) {
            list.remove(list.size() - 1);
        }
    }

    // ---- bookmarks

    /**
     * Whether the account bookmarked the item: the bookmark calls go to the saved-info paths, whose
     * entries ProfileScreens keeps (symptoms, conditions and procedures by slug, medicines by salt id).
     */
    private boolean bookmarked(Accounts.Account a, String kind, Object key) {
        boolean medication = kind.equals("bookmark_medication_salt");
        for (Map<String, Object> e : server.profileScreens.savedInfo(a, kind)) {
            if (Boolean.TRUE.equals(e.get("is_bookmarked")) && String.valueOf(key).equals(String.valueOf(e.get(medication ? "salt_id" : "slug")))) {
                return true;
            }
        }
        return false;
    }

    // ---- first aid

    /** The common aids (by their common names) or all aids (by their names), searched by key when given. */
    private MockResponse firstAidList(Call call, Accounts.Account a) {
        boolean common = call.group(1).equals("common_Aid");
        String key = call.query.get("key");
        List<Map<String, Object>> data = new ArrayList<>();
        for (JsonObject aid : all("first_aid")) {
            if (common && !flag(aid, "common") || key != null && !starts(str(aid, common ? "common_name" : "name"), key)) {
                continue;
            }
            data.add(map("id", aid.get("id").getAsInt(), "name", str(aid, "name"), "slug", str(aid, "slug"),
                    "common_name", str(aid, "common_name")));
        }
        return ok(map("data", data));
    }

    private MockResponse firstAidDetail(Call call, Accounts.Account a) {
        String id = call.query.get("id");
        if (id == null) {
            return json(400, error("id is required"));
        }
        for (JsonObject aid : all("first_aid")) {
            if (aid.get("id").getAsString().equals(id) && (flag(aid, "common") || call.group(1).equals("aiddetail"))) {
                return ok(map("description", str(aid, "description")));
            }
        }
        return json(404, error("no such first aid: " + id));
    }
}
