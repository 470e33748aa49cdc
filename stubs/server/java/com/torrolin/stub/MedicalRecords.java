package com.torrolin.stub;

import java.net.URLConnection;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

import static com.torrolin.stub.StubServer.json;
import static com.torrolin.stub.StubServer.map;
import static com.torrolin.stub.StubServer.ok;

/**
 * Part of the stub server that stands in for the app's servers (see StubServer).
 *
 * The medical records locker: its PIN (kept in Account.data under "locker_pin", which the profile
 * percentage reply reads as is_pin), the OTP that lets a forgotten PIN be set anew, and the
 * records of the user and the family members, each with its uploaded file, served back at the
 * record's file_name under the API root.
 */
public class MedicalRecords implements StubServer.Area {

    public static final String PIN = "locker_pin";
    private static final String OTP = "locker_otp";
    private static final String RESET = "locker_reset_allowed";
    private static final String RECORDS = "medical_records";
    private static final String FILES = "media/familydocument/";

    private final SecureRandom random = new SecureRandom();
    private StubServer server;
    /** Uploaded files by their path under the API root. */
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private int nextId = 1;

    @Override
    public void register(StubServer server) {
        this.server = server;
        server.route("POST", "/client/app/createpin/", this::createPin);
        server.route("POST", "/client/app/openLocker/", this::openLocker);
        server.route("POST", "/client/app/resetDocPIN/", this::changePin);
        server.route("POST", "/client/app/docOTP/", this::sendOtp);
        server.route("POST", "/client/app/verifyDocOTP/", this::verifyOtp);
        server.route("POST", "/client/app/familydocument/", this::upload);
        server.route("GET", "/client/app/familydocument/", this::records);
        server.route("DELETE", "/client/app/familydocument/(\\d+)/", this::delete);
        server.route("GET", "/(" + FILES + "\\d+/[^/]+)", this::file);
    }

    @Override
    public synchronized void reset() {
        files.clear();
        nextId = 1;
    }

    /** The OTP last sent for resetting the account's PIN and not yet used, or null: what the SMS would say. */
    public String otpOf(Accounts.Account a) {
        return (String) a.data.get(OTP);
    }

    /** The account's records, oldest first. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> recordsOf(Accounts.Account a) {
        return (List<Map<String, Object>>) a.data.computeIfAbsent(RECORDS, k -> new ArrayList<Map<String, Object>>());
    }

    /** The uploaded file at the path under the API root, or null. */
    public synchronized byte[] file(String path) {
        return files.get(path);
    }

    private static MockResponse unauthorized() {
        return json(401, StubServer.error("not logged in"));
    }

    private static Integer number(Call call, String key) {
        String s = call.str(key);
        try {
            return s == null ? null : Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Sets the first PIN, or a new one once a reset OTP has been verified. */
    private MockResponse createPin(Call call) {
        Accounts.Account a = server.accounts.user(call);
        if (a == null) {
            return unauthorized();
        }
        Integer pin = number(call, "doc_pin");
        if (pin == null) {
            return json(400, StubServer.error("doc_pin is required"));
        }
        if (a.data.get(PIN) != null && a.data.remove(RESET) == null) {
            return json(403, StubServer.error("the locker already has a PIN"));
        }
        a.data.put(PIN, pin);
        return ok(map("is_pin", true));
    }

    /** The right PIN opens the locker: a folder for the user and one for each family member. */
    private MockResponse openLocker(Call call) {
        Accounts.Account a = server.accounts.user(call);
        if (a == null) {
            return unauthorized();
        }
        Object pin = a.data.get(PIN);
        if (pin == null || !pin.equals(number(call, "doc_pin"))) {
            return json(401, StubServer.error("PIN did not match"));
        }
        List<Map<String, Object>> folders = new ArrayList<>();
        folders.add(map("id", a.id, "name", a.name));
        for (Map<String, Object> m : a.family) {
            folders.add(map("id", m.get("id"), "name", m.get("name")));
        }
        return ok(folders);
    }

    private MockResponse changePin(Call call) {
        Accounts.Account a = server.accounts.user(call);
        if (a == null) {
            return unauthorized();
        }
        Object pin = a.data.get(PIN);
        Integer newPin = number(call, "new_pin");
        if (pin == null || !pin.equals(number(call, "old_pin"))) {
            return json(401, StubServer.error("Old PIN did not match"));
        }
        if (newPin == null) {
            return json(400, map("message", false));
        }
        a.data.put(PIN, newPin);
        return ok(map("message", true));
    }

    /** "Sends" an OTP by SMS to the account's registered mobile (printed to the log). */
    private MockResponse sendOtp(Call call) {
        Accounts.Account a = server.accounts.user(call);
        if (a == null) {
            return unauthorized();
        }
        String otp = String.format("%06d", random.nextInt(1000000));
        a.data.put(OTP, otp);
        System.out.println("[stub] SMS to " + a.mobile + ": your locker PIN OTP is " + otp);
        return ok(map("message", true));
    }

    /** A right OTP lets the next createpin set a new PIN. */
    private MockResponse verifyOtp(Call call) {
        Accounts.Account a = server.accounts.user(call);
        if (a == null) {
            return unauthorized();
        }
        String otp = otpOf(a);
        Integer given = number(call, "doc_otp_code");
        if (otp == null || given == null || Integer.parseInt(otp) != given) {
            return json(401, StubServer.error("Invalid OTP"));
        }
        a.data.remove(OTP);
        a.data.put(RESET, true);
        return ok(map("message", true));
    }

    /** The member's name if the id is the user's or a family member's, else null. */
    private static String memberName(Accounts.Account a, int memberId) {
        if (memberId == a.id) {
            return a.name;
        }
        for (Map<String, Object> m : a.family) {
            if (m.get("id") instanceof Number && ((Number) m.get("id")).intValue() == memberId) {
                return (String) m.get("name");
            }
        }
        return null;
    }

    private static Map<String, Object> record(Accounts.Account a, int id) {
        for (Map<String, Object> r : recordsOf(a)) {
            if (r.get("id").equals(id)) {
                return r;
            }
        }
        return null;
    }

    /** Keeps a record of the member with its file, as an upload does; gives the record. */
    public synchronized Map<String, Object> addRecord(Accounts.Account a, int memberId, String name, String doctorName,
                                                      String description, String type, String fileName, byte[] data) {
        int id = nextId++;
        String path = FILES + id + "/" + fileName;
        files.put(path, data);
        Map<String, Object> r = map("id", id, "record_for", memberId, "record_name", name, "doctor_name", doctorName,
                "description", description, "record_type", type, "file_name", path,
                "created_at", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        recordsOf(a).add(r);
        return r;
    }

    private static String text(Call.Part part) {
        return part == null ? "" : part.text();
    }

    private synchronized MockResponse upload(Call call) {
        Accounts.Account a = server.accounts.user(call);
        if (a == null) {
            return unauthorized();
        }
        Call.Part file = call.part("file_name");
        int memberId;
        try {
            memberId = Integer.parseInt(text(call.part("record_for")).trim());
        } catch (NumberFormatException e) {
            memberId = -1;
        }
        String name = text(call.part("record_name"));
        if (file == null || file.fileName == null || file.fileName.contains("/") || file.data.length == 0
                || memberName(a, memberId) == null || name.trim().isEmpty()) {
            return json(400, map("message", false));
        }
        addRecord(a, memberId, name, text(call.part("doctor_name")), text(call.part("description")),
                text(call.part("record_type")), file.fileName, file.data);
        return ok(map("message", true));
    }

    /** The records of one member (member_id), or the details of one record (id). */
    private synchronized MockResponse records(Call call) {
        Accounts.Account a = server.accounts.user(call);
        if (a == null) {
            return unauthorized();
        }
        String id = call.query.get("id");
        if (id != null) {
            Map<String, Object> r = record(a, Integer.parseInt(id));
            if (r == null) {
                return json(404, StubServer.error("no such record"));
            }
            return ok(map("record_for", memberName(a, (Integer) r.get("record_for")), "record_type", r.get("record_type"),
                    "doctor_name", r.get("doctor_name"), "description", r.get("description"),
                    "created_at", r.get("created_at")));
        }
        int memberId = Integer.parseInt(call.query.get("member_id"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> r : recordsOf(a)) {
            if (r.get("record_for").equals(memberId)) {
                rows.add(map("id", r.get("id"), "record_name", r.get("record_name"), "record_type", r.get("record_type"),
                        "file_name", r.get("file_name"), "created_at", r.get("created_at")));
            }
        }
        return ok(rows);
    }

    private synchronized MockResponse delete(Call call) {
        Accounts.Account a = server.accounts.user(call);
        if (a == null) {
            return unauthorized();
        }
        Map<String, Object> r = record(a, Integer.parseInt(call.group(1)));
        if (r == null) {
            return json(404, StubServer.error("no such record"));
        }
        recordsOf(a).remove(r);
        files.remove((String) r.get("file_name"));
        return ok(map("message", "deleted"));
    }

    /** A kept file, as the file server hands it out. */
    private synchronized MockResponse file(Call call) {
        byte[] data = files.get(call.group(1));
        if (data == null) {
            return json(404, StubServer.error("no such file"));
        }
        String type = URLConnection.guessContentTypeFromName(call.group(1));
        return new MockResponse().setResponseCode(200).setHeader("Content-Type", type == null ? "application/octet-stream" : type)
                .setBody(new Buffer().write(data));
    }
}
