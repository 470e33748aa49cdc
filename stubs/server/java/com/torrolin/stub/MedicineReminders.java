package com.torrolin.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.MockResponse;

import static com.torrolin.stub.StubServer.error;
import static com.torrolin.stub.StubServer.json;
import static com.torrolin.stub.StubServer.map;
import static com.torrolin.stub.StubServer.ok;

/**
 * Part of the stub server that stands in for the app's servers (see StubServer).
 *
 * Medicine reminders (MedicineReminderApis), kept per account: the list, one reminder, create,
 * update, turning one on or off, delete. Ids are unique over all accounts, as the app keeps them
 * as the key of its local reminder table.
 */
public class MedicineReminders implements StubServer.Area {

    private static final String KEY = "medicineReminders";
    private static final String[] FIELDS = {"medication_name", "medication_type", "amount", "unit", "method",
            "times_in_day", "prescribe_by", "doctor", "frequency", "days_name", "start_date", "end_date"};
    private static final Pattern DATE = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})");

    private int nextId = 1;

    @Override
    public void register(StubServer server) {
        server.route("GET", "/client/app/medicineReminder/", call -> withUser(server, call, this::getReminders));
        server.route("POST", "/client/app/medicineReminder/", call -> withUser(server, call, this::create));
        server.route("PUT", "/client/app/medicineReminder/(\\d+)/", call -> withUser(server, call, this::update));
        server.route("DELETE", "/client/app/medicineReminder/(\\d+)/", call -> withUser(server, call, this::delete));
    }

    @Override
    public synchronized void reset() {
        nextId = 1;
    }

    private interface UserHandler {
        MockResponse handle(Call call, List<Map<String, Object>> reminders);
    }

    private MockResponse withUser(StubServer server, Call call, UserHandler handler) {
        Accounts.Account a = server.accounts.user(call);
        if (a == null) {
            return json(401, error("Authentication credentials were not provided."));
        }
        synchronized (this) {
            return handler.handle(call, reminders(a));
        }
    }

    /** The account's reminders, in the order they were made. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> reminders(Accounts.Account a) {
        return (List<Map<String, Object>>) a.data.computeIfAbsent(KEY, k -> new ArrayList<Map<String, Object>>());
    }

    /**
     * Adds an active reminder for the account as a create call would, from key, value pairs of
     * the create body (timing as a list); returns its id.
     */
    public synchronized int add(Accounts.Account a, Object... keyValues) {
        Map<String, Object> r = new LinkedHashMap<>();
        String problem = fill(r, StubServer.GSON.toJsonTree(map(keyValues)).getAsJsonObject());
        if (problem != null) {
            throw new IllegalArgumentException(problem);
        }
        return store(reminders(a), r);
    }

    private int store(List<Map<String, Object>> reminders, Map<String, Object> r) {
        r.put("id", nextId++);
        r.put("is_active", true);
        reminders.add(r);
        return (Integer) r.get("id");
    }

    private static Map<String, Object> find(List<Map<String, Object>> reminders, int id) {
        for (Map<String, Object> r : reminders) {
            if (r.get("id").equals(id)) {
                return r;
            }
        }
        return null;
    }

    /** The whole list, or with the id query the detail of one reminder. */
    private MockResponse getReminders(Call call, List<Map<String, Object>> reminders) {
        String id = call.query.get("id");
        if (id == null) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> r : reminders) {
                list.add(map("id", r.get("id"), "is_active", r.get("is_active"),
                        "medication_name", r.get("medication_name"), "medication_type", r.get("medication_type"),
                        "amount", r.get("amount"), "frequency", r.get("frequency"), "days_name", r.get("days_name"),
                        "start_date", r.get("start_date"), "end_date", r.get("end_date"), "timing", r.get("timing")));
            }
            return ok(list);
        }
        Map<String, Object> r = id.matches("\\d+") ? find(reminders, Integer.parseInt(id)) : null;
        if (r == null) {
            return json(404, error("no such reminder"));
        }
        Map<String, Object> detail = new LinkedHashMap<>(r);
        detail.remove("id");
        return ok(detail);
    }

    private MockResponse create(Call call, List<Map<String, Object>> reminders) {
        Map<String, Object> r = new LinkedHashMap<>();
        String problem = fill(r, call.json());
        if (problem != null) {
            return json(400, error(problem));
        }
        store(reminders, r);
        return ok(map("message", true));
    }

    /** A body with only is_active turns the reminder on or off; any other body replaces its fields. */
    private MockResponse update(Call call, List<Map<String, Object>> reminders) {
        Map<String, Object> r = find(reminders, Integer.parseInt(call.group(1)));
        if (r == null) {
            return json(404, error("no such reminder"));
        }
        JsonObject body = call.json();
        if (body.size() == 1 && body.has("is_active")) {
            boolean active = body.get("is_active").getAsBoolean();
            r.put("is_active", active);
            return ok(map("message", active ? "reminder activate" : "reminder deactivate"));
        }
        Map<String, Object> changed = new LinkedHashMap<>(r);
        String problem = fill(changed, body);
        if (problem != null) {
            return json(400, error(problem));
        }
        r.putAll(changed);
        return ok(map("message", "update"));
    }

    private MockResponse delete(Call call, List<Map<String, Object>> reminders) {
        Map<String, Object> r = find(reminders, Integer.parseInt(call.group(1)));
        if (r == null) {
            return json(404, error("no such reminder"));
        }
        reminders.remove(r);
        return ok(map("message", "deleted"));
    }

    /**
     * Copies the reminder's fields from a create or update body; dates are stored as yyyy-MM-dd.
     * Returns what is wrong with the body, or null.
     */
    private static String fill(Map<String, Object> r, JsonObject body) {
        for (String field : FIELDS) {
            JsonElement e = body.get(field);
            r.put(field, e == null || e.isJsonNull() ? null : e.getAsString());
        }
        for (String required : new String[]{"medication_name", "frequency", "days_name", "start_date", "end_date"}) {
            if (r.get(required) == null || ((String) r.get(required)).trim().isEmpty()) {
                return required + " is required";
            }
        }
        for (String dateField : new String[]{"start_date", "end_date"}) {
            Matcher m = DATE.matcher(((String) r.get(dateField)).trim());
            if (!m.matches()) {
                return dateField + " must be a date";
            }
            r.put(dateField, String.format("%s-%02d-%02d", m.group(1), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3))));
        }
        if (((String) r.get("end_date")).compareTo((String) r.get("start_date")) < 0) {
            return "end_date is before start_date";
        }
        List<String> timing = new ArrayList<>();
        JsonElement t = body.get("timing");
        if (t != null && t.isJsonArray()) {
            for (JsonElement e : (JsonArray) t) {
                timing.add(e.getAsString());
            }
        }
        if (timing.isEmpty()) {
            return "timing is required";
        }
        r.put("timing", timing);
        return null;
    }
}
