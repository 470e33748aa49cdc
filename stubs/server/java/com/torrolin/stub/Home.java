package com.torrolin.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import okhttp3.mockwebserver.MockResponse;

import static com.torrolin.stub.StubServer.json;
import static com.torrolin.stub.StubServer.map;
import static com.torrolin.stub.StubServer.ok;

/**
 * Part of the stub server that stands in for the app's servers (see StubServer).
 *
 * The home screen's calls: the main search over the self-help and consult content with each user's
 * search history, the user's notifications (listed by page, read one or all), the devices' push
 * tokens, the push service's subscriptions (under push/), and article
 * bookmarks. Notifications are put in by notify(), from a run or test.
 */
public class Home implements StubServer.Area {

    /** Results per kind in the search-as-you-type reply; "view all" gives every match. */
    static final int SEARCH_LIMIT = 3;
    static final int NOTIFICATIONS_PER_PAGE = 10;
    private static final String[] KINDS = {"symptoms", "conditions", "procedures", "specialities", "doctors", "medications"};

    private final JsonObject index = index();
    /** The kinds and names the search screen suggests before anything is typed (data/search.json). */
    private final JsonArray suggested = load("search.json").getAsJsonArray("suggestions");
    /** The push service's subscriptions by sid: the subscribe request's fields. */
    private final Map<String, Map<String, Object>> subscriptions = new LinkedHashMap<>();
    private int nextNotificationId = 1;
    private int nextSid = 1;
    private StubServer server;

    /** A data file of stubs/server/data, parsed. */
    static JsonObject load(String name) {
        try {
            byte[] bytes = Files.readAllBytes(Paths.get("stubs", "server", "data", name));
            return JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("can't read stubs/server/data/" + name, e);
        }
    }

    /** The entries of a content list, each made by one function. */
    private static JsonArray entries(JsonArray content, Function<JsonObject, Map<String, Object>> entry) {
        JsonArray list = new JsonArray();
        for (JsonElement e : content) {
            list.add(StubServer.GSON.toJsonTree(entry.apply(e.getAsJsonObject())));
        }
        return list;
    }

    private static Map<String, Object> named(JsonObject o) {
        return map("name", o.get("name").getAsString(), "slug", o.get("slug").getAsString());
    }

    /**
     * The main search's index, made from what the other areas serve so that every result opens:
     * symptoms, conditions, procedures and medicines (salts) from data/selfhelp.json, specialities
     * and doctors (by their user id, as the doctor's screen looks them up) from data/consult.json.
     */
    private static JsonObject index() {
        JsonObject selfHelp = load("selfhelp.json");
        JsonObject consult = load("consult.json");
        Map<String, String> specialities = new LinkedHashMap<>();
        for (JsonElement e : consult.getAsJsonArray("specialities")) {
            specialities.put(e.getAsJsonObject().get("slug").getAsString(), e.getAsJsonObject().get("name").getAsString());
        }
        JsonObject index = new JsonObject();
        index.add("symptoms", entries(selfHelp.getAsJsonArray("symptoms"), s -> {
            Map<String, Object> m = named(s);
            m.put("msp_enabled", s.has("msp"));
            return m;
        }));
        index.add("conditions", entries(selfHelp.getAsJsonArray("conditions"), Home::named));
        index.add("procedures", entries(selfHelp.getAsJsonArray("procedures"), Home::named));
        index.add("specialities", entries(consult.getAsJsonArray("specialities"), Home::named));
        index.add("doctors", entries(consult.getAsJsonArray("doctors"), d -> map("name", d.get("name").getAsString(),
                "doc_id", d.get("u_id").getAsInt(), "speciality", specialities.get(d.getAsJsonArray("speciality").get(0).getAsString()))));
        index.add("medications", entries(selfHelp.getAsJsonArray("salts"), s -> map("id", s.get("id").getAsInt(),
                "salt_name", s.get("salt_name").getAsString())));
        return index;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
    }

    @Override
    public void register(StubServer server) {
        this.server = server;
        server.route("GET", "/get_history_seg/v/", this::history);
        server.route("GET", "/search_on_type/", this::searchOnType);
        server.route("GET", "/specific_search/", this::specificSearch);
        server.route("GET", "/app/notification/seeNotification/", this::notifications);
        server.route("POST", "/app/notification/readNotification/", this::read);
        server.route("POST", "/app/notification/notify/", this::saveDevice);
        server.route("DELETE", "/app/notification/notify/", this::deleteDevice);
        server.route("POST", "/push/api/push/token/v/subscribe/", this::subscribe);
        server.route("POST", "/push/api/notify/v/unsubscribe/", this::unsubscribe);
        server.route("GET", "/client/app/articlebookmark/", this::bookmarks);
        server.route("POST", "/client/app/articlebookmark/", this::bookmark);
        server.route("GET", "/api/doctors/homedata/", this::homeData);
    }

    @Override
    public synchronized void reset() {
        subscriptions.clear();
        nextNotificationId = 1;
        nextSid = 1;
    }

    @SuppressWarnings("unchecked")
    private static <T> T state(Accounts.Account a, String key, T empty) {
        Object value = a.data.get(key);
        if (value == null) {
            a.data.put(key, empty);
            return empty;
        }
        return (T) value;
    }

    /** The account's notifications, newest first: JSON objects with the keys the app's Result reads. */
    public static List<Map<String, Object>> notificationsOf(Accounts.Account a) {
        return state(a, "notifications", new ArrayList<Map<String, Object>>());
    }

    /** The account's devices by their random number: fcm_token, app_type, device_type. */
    public static Map<String, Map<String, Object>> devicesOf(Accounts.Account a) {
        return state(a, "push_devices", new LinkedHashMap<String, Map<String, Object>>());
    }

    /** The push service's current subscription of the given sid, or null. */
    public synchronized Map<String, Object> subscription(String sid) {
        return subscriptions.get(sid);
    }

    /**
     * Puts a new unread notification for the account (an appointment booked or cancelled, a
     * consultation, a family change ...). type is "appointment", "appointment_cancel", "consult",
     * "family" or "account"; appointmentNumber may be null.
     */
    public synchronized Map<String, Object> notify(Accounts.Account a, String type, String title, String message, String appointmentNumber) {
        Map<String, Object> n = map("id", nextNotificationId++, "type", type, "title", title, "message", message,
                "created_at", now(), "is_read", false, "appointment_number", appointmentNumber);
        notificationsOf(a).add(0, n);
        return n;
    }

    // ---- main search

    private static boolean matches(JsonObject entry, String query) {
        JsonElement name = entry.has("name") ? entry.get("name") : entry.get("salt_name");
        return query != null && name.getAsString().toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT).trim());
    }

    private List<JsonObject> find(String kind, String query, int limit) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : index.getAsJsonArray(kind)) {
            if (found.size() < limit && matches(e.getAsJsonObject(), query)) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    private synchronized MockResponse searchOnType(Call call) {
        Accounts.Account a = server.accounts.user(call);
        if (a == null) {
            return json(401, StubServer.error("not logged in"));
        }
        String query = call.query.get("query");
        if (query == null || query.trim().isEmpty()) {
            return json(400, StubServer.error("query is required"));
        }
        List<String> history = state(a, "search_history", new ArrayList<String>());
        history.remove(query.trim());
        history.add(0, query.trim());
        Map<String, Object> reply = new LinkedHashMap<>();
        for (String kind : KINDS) {
            if (!kind.equals("medications")) {
                reply.put(kind, find(kind, query, SEARCH_LIMIT));
            }
        }
        reply.put("facilities", new ArrayList<>());
        return ok(reply);
    }

    private synchronized MockResponse specificSearch(Call call) {
        if (server.accounts.user(call) == null) {
            return json(401, StubServer.error("not logged in"));
        }
        String type = call.query.get("search_type");
        String kind = type == null ? null
                : type.equals("symptom") ? "symptoms" : type.equals("condition") ? "conditions"
                : type.equals("procedure") ? "procedures" : type.equals("speciality") ? "specialities"
                : type.equals("doctor") ? "doctors" : type.equals("Medication") ? "medications" : null;
        if (kind == null) {
            return json(400, StubServer.error("unknown search_type: " + type));
        }
        List<JsonObject> found = find(kind, call.query.get("query"), Integer.MAX_VALUE);
        if (found.isEmpty()) {
            return json(404, StubServer.error("nothing found"));
        }
        return ok(found);
    }

    /** One element: the suggestions of the index and the user's previous queries, newest first. */
    private synchronized MockResponse history(Call call) {
        Accounts.Account a = server.accounts.user(call);
        if (a == null) {
            return json(401, StubServer.error("not logged in"));
        }
        JsonArray suggestions = new JsonArray();
        int id = 1;
        for (JsonElement e : suggested) {
            String model = e.getAsJsonObject().get("model").getAsString();
            String kind = model.equals("Medication") ? "medications" : model + "s";
            for (JsonObject entry : find(kind, e.getAsJsonObject().get("name").getAsString(), 1)) {
                JsonObject s = entry.deepCopy();
                s.addProperty("model", model);
                if (model.equals("doctor")) {
                    s.addProperty("doc_id", entry.get("doc_id").getAsString());
                } else if (!s.has("id")) {
                    s.addProperty("id", id);
                }
                id++;
                suggestions.add(s);
            }
        }
        List<Object> one = new ArrayList<>();
        one.add(map("suggestion", suggestions, "history", state(a, "search_history", new ArrayList<String>())));
        return ok(one);
    }

    // ---- notifications

    private synchronized MockResponse notifications(Call call) {
        Accounts.Account a = server.accounts.user(call);
        if (a == null) {
            return json(401, StubServer.error("not logged in"));
        }
        List<Map<String, Object>> all = notificationsOf(a);
        if (all.isEmpty()) {
            return new MockResponse().setResponseCode(204);
        }
        int page;
        try {
            page = Integer.parseInt(call.query.get("page"));
        } catch (Exception e) {
            return json(400, StubServer.error("page must be a number"));
        }
        int pages = (all.size() + NOTIFICATIONS_PER_PAGE - 1) / NOTIFICATIONS_PER_PAGE;
        if (page < 1 || page > pages) {
            return json(404, StubServer.error("no such page"));
        }
        int from = (page - 1) * NOTIFICATIONS_PER_PAGE;
        return ok(map("page_count", pages,
                "result", new ArrayList<>(all.subList(from, Math.min(all.size(), from + NOTIFICATIONS_PER_PAGE)))));
    }

    /** id 0 marks every notification of the user read, any other id that one. */
    private synchronized MockResponse read(Call call) {
        Accounts.Account a = server.accounts.user(call);
        if (a == null) {
            return json(401, StubServer.error("not logged in"));
        }
        JsonElement idElement = call.json().get("id");
        if (idElement == null) {
            return json(400, StubServer.error("id is required"));
        }
        int id = idElement.getAsInt();
        boolean found = id == 0;
        for (Map<String, Object> n : notificationsOf(a)) {
            if (id == 0 || n.get("id").equals(id)) {
                n.put("is_read", true);
                found = true;
            }
        }
        return found ? ok(map("success", true)) : json(404, map("success", false, "message", "no such notification"));
    }

    private synchronized MockResponse saveDevice(Call call) {
        Accounts.Account a = server.accounts.user(call);
        if (a == null) {
            return json(401, StubServer.error("not logged in"));
        }
        String randomNumber = call.str("random_number");
        if (randomNumber == null || randomNumber.isEmpty()) {
            return json(400, map("success", false, "message", "random_number is required"));
        }
        devicesOf(a).put(randomNumber, map("fcm_token", call.str("fcm_token"), "app_type", call.str("app_type"),
                "device_type", call.str("device_type")));
        return ok(map("success", true));
    }

    /**
     * Forgets a device's push token. The device's own random number names it: logging out sends
     * this delete beside the revoke of the session, which may land first.
     */
    private synchronized MockResponse deleteDevice(Call call) {
        String number = String.valueOf(call.str("random_number"));
        for (Accounts.Account a : server.accounts.all()) {
            if (devicesOf(a).remove(number) != null) {
                return ok(map("success", true));
            }
        }
        return json(404, map("success", false, "message", "no such device"));
    }

    // ---- the push service (no Authorization: the app key and the device's numbers identify it)

    private synchronized MockResponse subscribe(Call call) {
        String appKey = call.str("app_key");
        String token = call.str("fcm_token");
        if (appKey == null || appKey.isEmpty() || call.str("random_number") == null) {
            return json(400, map("success", false, "message", "app_key and random_number are required"));
        }
        String sid = "sid" + nextSid++;
        subscriptions.put(sid, map("app_key", appKey, "device_type", call.str("device_type"),
                "random_number", call.str("random_number"), "fcm_token", token, "user_id", call.str("user_id"),
                "email", call.str("email"), "mobile", call.str("mobile")));
        return ok(map("success", true, "sid", sid));
    }

    private synchronized MockResponse unsubscribe(Call call) {
        boolean removed = subscriptions.remove(String.valueOf(call.str("sid"))) != null;
        return removed ? ok(map("success", true)) : json(404, map("success", false, "message", "no such subscription"));
    }

    // ---- article bookmarks

    /** The account's bookmarked articles by article id: the keys the app's BookMarkedDetailModel reads. */
    public static Map<Integer, Map<String, Object>> bookmarksOf(Accounts.Account a) {
        return state(a, "article_bookmarks", new LinkedHashMap<Integer, Map<String, Object>>());
    }

    /** article_id 0 lists the user's bookmarked articles; any other id tells whether it is bookmarked. */
    private synchronized MockResponse bookmarks(Call call) {
        Accounts.Account a = server.accounts.user(call);
        if (a == null) {
            return json(401, StubServer.error("not logged in"));
        }
        int articleId;
        try {
            articleId = Integer.parseInt(call.query.get("article_id"));
        } catch (Exception e) {
            return json(400, StubServer.error("article_id must be a number"));
        }
        if (articleId == 0) {
            return ok(new ArrayList<>(bookmarksOf(a).values()));
        }
        return ok(map("is_bookmark", bookmarksOf(a).containsKey(articleId)));
    }

    private synchronized MockResponse bookmark(Call call) {
        Accounts.Account a = server.accounts.user(call);
        if (a == null) {
            return json(401, StubServer.error("not logged in"));
        }
        JsonObject body = call.json();
        if (!body.has("article_id") || !body.has("is_bookmark")) {
            return json(400, StubServer.error("article_id and is_bookmark are required"));
        }
        int articleId = body.get("article_id").getAsInt();
        if (body.get("is_bookmark").getAsBoolean()) {
            bookmarksOf(a).put(articleId, map("article_id", articleId, "title", call.str("title"), "is_bookmark", true,
                    "category_id", body.has("category_id") ? body.get("category_id").getAsInt() : 0,
                    "category_name", call.str("category_name"),
                    "media_id", body.has("media_id") ? body.get("media_id").getAsInt() : 0, "created_at", now()));
        } else {
            bookmarksOf(a).remove(articleId);
        }
        return ok(map("is_bookmark", bookmarksOf(a).containsKey(articleId)));
    }

    // ---- the home tiles' counts (no Authorization: the app sends none)

    /** Doctors and their distinct clinics (data/consult.json), first aids (data/selfhelp.json) and articles (data/blog.json). */
    private MockResponse homeData(Call call) {
        JsonArray doctors = load("consult.json").getAsJsonArray("doctors");
        List<Integer> facilities = new ArrayList<>();
        for (JsonElement d : doctors) {
            for (JsonElement c : d.getAsJsonObject().getAsJsonArray("clinics")) {
                if (!facilities.contains(c.getAsJsonObject().get("fac_id").getAsInt())) {
                    facilities.add(c.getAsJsonObject().get("fac_id").getAsInt());
                }
            }
        }
        return ok(map("doctor_count", doctors.size(), "facility_count", facilities.size(),
                "aid_count", load("selfhelp.json").getAsJsonArray("first_aid").size(),
                "article_count", load("blog.json").getAsJsonArray("posts").size()));
    }
}
