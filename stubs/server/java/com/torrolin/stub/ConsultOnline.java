package com.torrolin.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.payu.india.Payu.Payu;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

import static com.torrolin.stub.StubServer.GSON;
import static com.torrolin.stub.StubServer.error;
import static com.torrolin.stub.StubServer.json;
import static com.torrolin.stub.StubServer.map;
import static com.torrolin.stub.StubServer.ok;

/**
 * Part of the stub server that stands in for the app's servers (see StubServer).
 *
 * Online consultation: buying a text, audio or video pack (the payment parameters and hashes the
 * summary screen hands to PayU), PayU's payment page (its verdict comes from the PayU stand-in,
 * Payu.pay) and the merchant's success and failure pages, the payment status, and the patient's
 * socket at ws/patientIni/{patient id}/{token}. The socket answers the frames the app sends (its
 * consultations by page, connecting to a doctor, messages, read receipts, call credentials, the end
 * of a call) and relays each one to the doctor's side; a run or test speaks for the doctor through
 * doctorSays and doctorSendsFile, which reach the patient's socket. Chat sync, file upload and
 * download, cutting a call and deleting a consultation are plain HTTP calls.
 *
 * A text pack holds a number of messages, a call pack a number of minutes, both for a number of
 * days from payment; the doctors, fees and packs are Consult's (data/consult.json). The fee is
 * charged with the summary screen's extra: 15 up to a fee of 100, 15% above.
 */
public class ConsultOnline implements StubServer.Area {

    private static final String DATA_FILE = "stubs/server/data/consult_online.json";
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    public static final String PENDING = "PENDING", PAID = "PAID", FAILED = "FAILED";

    /** One pack bought (or being paid for) by an account for itself or someone else. */
    public static class Consultation {
        public final int id;
        public final Accounts.Account account;
        public final JsonObject doctor;
        /** text, audio or video, as the consultations list names them. */
        public final String type;
        public final JsonObject pack;
        public final boolean isSelf;
        public final String patientName;
        public final String gender;
        public final String dob;
        public final String notes;
        public final String txnid;
        public final String amount;
        public String status = PENDING;
        public LocalDateTime paidAt;
        public String startedAt = "";
        /** Messages (text) or seconds (calls) left of the pack. */
        public int left;
        public boolean deleted;
        /** True while a call of this consultation goes on. */
        public boolean inCall;
        public int callsEnded;
        public int callsCut;
        /** The chat, as the socket's message frames carry it. */
        public final List<Map<String, Object>> messages = new ArrayList<>();

        Consultation(int id, Accounts.Account account, JsonObject doctor, JsonObject pack, boolean isSelf,
                     String patientName, String gender, String dob, String notes, String txnid, String amount) {
            this.id = id;
            this.account = account;
            this.doctor = doctor;
            this.pack = pack;
            this.type = pack.get("type").getAsString();
            this.isSelf = isSelf;
            this.patientName = patientName;
            this.gender = gender;
            this.dob = dob;
            this.notes = notes;
            this.txnid = txnid;
            this.amount = amount;
        }

        /** What is left, or 0 once the pack's days have passed. */
        public int remaining() {
            boolean outOfDate = paidAt != null
                    && LocalDateTime.now().isAfter(paidAt.plusDays(pack.get("till_date_for_call").getAsInt()));
            return outOfDate ? 0 : left;
        }

        public int doctorUid() {
            return doctor.get("u_id").getAsInt();
        }
    }

    private final JsonObject data;
    private StubServer server;
    private final List<Consultation> consultations = new ArrayList<>();
    /** The open socket of each patient account. */
    private final Map<Integer, WebSocket> sockets = new LinkedHashMap<>();
    /** The frames relayed to each doctor (by the doctor's user id). */
    private final Map<Integer, List<JsonObject>> doctorFrames = new LinkedHashMap<>();
    /** The files uploaded or sent in chats, by their path on this server. */
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private int nextConsultationId = 1;
    private int nextMessageId = 1;

    public ConsultOnline() {
        try {
            data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DATA_FILE)),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("can't read " + DATA_FILE, e);
        }
    }

    @Override
    public void register(StubServer server) {
        this.server = server;
        server.route("POST", "/api/doctors/app/myConsultation/", call -> buy(call, true));
        server.route("POST", "/api/doctors/app/familyConsultation/", call -> buy(call, false));
        server.route("POST", "/payu/_payment", this::payuPage);
        server.route("GET", "/api/doctors/app/(surl|furl)/", this::merchantPage);
        server.route("POST", "/api/doctors/app/getConsultData/", this::consultData);
        server.route("GET", "/ws/patientIni/(\\d+)/([^/]+)", this::socket);
        server.route("GET", "/api/chat/getUpdatedMessage/", this::sync);
        server.route("POST", "/api/chat/uploadFile/", this::upload);
        server.route("GET", "/media/chat/(.+)", this::download);
        server.route("POST", "/api/chat/cutCall/", this::cutCall);
        server.route("POST", "/api/chat/deleteConsultation/", this::delete);
    }

    @Override
    public synchronized void reset() {
        consultations.clear();
        for (WebSocket ws : sockets.values()) {
            ws.close(1000, "reset");
        }
        sockets.clear();
        doctorFrames.clear();
        files.clear();
        nextConsultationId = 1;
        nextMessageId = 1;
    }

    // ---- data ---------------------------------------------------------------------------------

    private JsonObject doctor(String key, int value) {
        for (JsonElement e : server.consult.data.getAsJsonArray("doctors")) {
            if (e.getAsJsonObject().get(key).getAsInt() == value) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject pack(int id) {
        for (JsonElement e : server.consult.data.getAsJsonArray("packs")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject packOfType(String type) {
        for (JsonElement e : server.consult.data.getAsJsonArray("packs")) {
            if (e.getAsJsonObject().get("type").getAsString().equals(type)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    private static List<String> strings(JsonArray array) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : array) {
            list.add(e.getAsString());
        }
        return list;
    }

    private static String now() {
        return LocalDateTime.now().format(DATE_TIME);
    }

    /** The doctor's name with each word capitalised, as the screens show it. */
    private static String doctorName(JsonObject doctor) {
        StringBuilder sb = new StringBuilder();
        for (String word : str(doctor, "name").split(" ")) {
            sb.append(sb.length() == 0 ? "" : " ").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return sb.toString();
    }

    /** The fee plus the extra charge: 15 up to a fee of 100, else 15% (whole rupees). */
    public static int charged(int fee) {
        return fee + (fee <= 100 ? 15 : 15 * fee / 100);
    }

    private static Integer whole(String s) {
        try {
            return s == null ? null : Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Integer whole(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : whole(e.getAsString());
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String sha512(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-512").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String key() {
        return data.getAsJsonObject("merchant").get("key").getAsString();
    }

    private String salt() {
        return data.getAsJsonObject("merchant").get("salt").getAsString();
    }

    /** PayU's request hash over the payment's fields. */
    private String paymentHash(Map<String, String> f) {
        return sha512(f.get("key") + "|" + f.get("txnid") + "|" + f.get("amount") + "|" + f.get("productinfo") + "|"
                + f.get("firstname") + "|" + f.get("email") + "|" + f.get("udf1") + "|" + f.get("udf2") + "|"
                + f.get("udf3") + "|" + f.get("udf4") + "|" + f.get("udf5") + "||||||" + salt());
    }

    /** PayU's response hash, which the merchant's pages check. */
    private String responseHash(Map<String, String> f) {
        return sha512(salt() + "|" + f.get("status") + "||||||" + f.get("udf5") + "|" + f.get("udf4") + "|"
                + f.get("udf3") + "|" + f.get("udf2") + "|" + f.get("udf1") + "|" + f.get("email") + "|"
                + f.get("firstname") + "|" + f.get("productinfo") + "|" + f.get("amount") + "|" + f.get("txnid") + "|" + key());
    }

    private String webServiceHash(String command, String var1) {
        return sha512(key() + "|" + command + "|" + var1 + "|" + salt());
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    form.put(java.net.URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return form;
    }

    private synchronized Consultation find(Accounts.Account a, Integer id) {
        for (Consultation c : consultations) {
            if (id != null && c.id == id && c.account == a && !c.deleted) {
                return c;
            }
        }
        return null;
    }

    /** The account's paid, running pack of this type with the doctor, or null. */
    public synchronized Consultation active(Accounts.Account a, int doctorId, String type) {
        for (Consultation c : consultations) {
            if (c.account == a && c.doctor.get("id").getAsInt() == doctorId && c.type.equals(type)
                    && PAID.equals(c.status) && !c.deleted && c.remaining() > 0) {
                return c;
            }
        }
        return null;
    }

    public synchronized Consultation consultation(int id) {
        for (Consultation c : consultations) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    /** Whether the doctor is in a call of another consultation than this one. */
    private boolean busyElsewhere(Consultation c) {
        for (Consultation other : consultations) {
            if (other != c && other.inCall && other.doctorUid() == c.doctorUid()) {
                return true;
            }
        }
        return false;
    }

    // ---- buying and paying ----------------------------------------------------------------------

    /**
     * Opens a pack for the caller (self) or another person: the pending consultation and the
     * parameters and hashes of its PayU payment.
     */
    private synchronized MockResponse buy(Call call, boolean self) {
        Accounts.Account a = server.accounts.user(call);
        if (a == null) {
            return json(401, error("not logged in"));
        }
        JsonObject body = call.json();
        Integer doctorId = whole(body, "doctor_id");
        Integer packId = whole(body, "pack_id");
        JsonObject d = doctorId == null ? null : doctor("id", doctorId);
        JsonObject p = packId == null ? null : pack(packId);
        if (d == null || p == null) {
            return json(400, error("doctor_id and pack_id must name a doctor and a pack"));
        }
        String type = str(p, "type");
        if (!d.get(type).getAsBoolean()) {
            return json(400, error("the doctor does not consult by " + type));
        }
        if (active(a, doctorId, type) != null) {
            return json(400, error("a " + type + " pack with this doctor is still running"));
        }
        String name = self ? a.name : text(body, "name").trim();
        if (name.isEmpty()) {
            return json(400, error("the patient's name is required"));
        }
        String gender = self ? a.gender : text(body, "gender");
        String dob = self ? String.valueOf(a.data.getOrDefault("dob", "")) : text(body, "dob");
        int id = nextConsultationId++;
        String amount = String.valueOf(charged(d.get(type + "_fee").getAsInt()));
        Consultation c = new Consultation(id, a, d, p, self, name, gender, dob, text(body, "add_notes"),
                "TXN" + id + server.accounts.newSecret().substring(0, 8), amount);
        consultations.add(c);

        String productInfo = type + " consultation with Dr. " + doctorName(d);
        String credentials = key() + ":" + a.email;
        Map<String, String> f = new LinkedHashMap<>();
        f.put("key", key());
        f.put("txnid", c.txnid);
        f.put("amount", amount);
        f.put("productinfo", productInfo);
        f.put("firstname", a.name);
        f.put("email", a.email);
        for (int i = 1; i <= 5; i++) {
            f.put("udf" + i, "");
        }
        return ok(map("success", true, "consultation_id", id, "key", key(), "txnid", c.txnid, "amount", amount,
                "productinfo", productInfo, "first_name", a.name, "email", a.email, "mobile", a.mobile,
                "surl", server.baseUrl() + "api/doctors/app/surl/", "furl", server.baseUrl() + "api/doctors/app/furl/",
                "user_credentials", credentials, "env", data.getAsJsonObject("merchant").get("env").getAsInt(),
                "payment_hash", paymentHash(f),
                "mobilesdk", webServiceHash("vas_for_mobile_sdk", "default"),
                "paymentdetailmobilesdk", webServiceHash("payment_related_details_for_mobile_sdk", credentials),
                "get_user_cards_hash", webServiceHash("get_user_cards", credentials),
                "delete_card_hash", webServiceHash("delete_user_card", credentials),
                "edit_card_hash", webServiceHash("edit_user_card", credentials),
                "save_card_hash", webServiceHash("save_user_card", credentials)));
    }

    /**
     * PayU's payment page, which PaymentsActivity posts. The request hash is checked here (PayU
     * knows the merchant's salt); the verdict is the PayU stand-in's. The browser is sent on to the
     * merchant's success or failure page with PayU's reply and its hash.
     */
    private MockResponse payuPage(Call call) {
        Map<String, String> f = form(call.text());
        Map<String, String> result;
        if (paymentHash(f).equals(f.get("hash")) && key().equals(f.get("key"))) {
            result = Payu.pay(call.text());
        } else {
            result = new LinkedHashMap<>(f);
            result.keySet().retainAll(java.util.Arrays.asList("txnid", "amount", "productinfo", "firstname", "email",
                    "udf1", "udf2", "udf3", "udf4", "udf5"));
            result.put("status", "failure");
            result.put("error_Message", "Invalid hash");
        }
        result.put("key", key());
        result.put("hash", responseHash(result));
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> e : result.entrySet()) {
            try {
                query.append(query.length() == 0 ? "?" : "&").append(e.getKey()).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8").replace("+", "%20"));
            } catch (IOException ex) {
                throw new IllegalStateException(ex);
            }
        }
        String page = "success".equals(result.get("status")) ? f.get("surl") : f.get("furl");
        return new MockResponse().setResponseCode(303).setHeader("Location", page + query);
    }

    /**
     * The merchant's success (surl) and failure (furl) pages. PayU's reply, if its hash holds,
     * settles the pending consultation: paid on success with the charged amount, else failed. The
     * page hands the reply to the app through the PayU JavaScript interface.
     */
    private synchronized MockResponse merchantPage(Call call) {
        Map<String, String> r = new LinkedHashMap<>(call.query);
        Consultation c = null;
        for (Consultation each : consultations) {
            if (each.txnid.equals(r.get("txnid"))) {
                c = each;
            }
        }
        boolean genuine = responseHash(r).equals(r.get("hash")) && c != null;
        boolean paid = genuine && "surl".equals(call.group(1)) && "success".equals(r.get("status"))
                && c.amount.equals(r.get("amount"));
        if (genuine && PENDING.equals(c.status)) {
            c.status = paid ? PAID : FAILED;
            if (paid) {
                c.paidAt = LocalDateTime.now();
                int validity = Integer.parseInt(str(c.pack, "validity"));
                c.left = "text".equals(c.type) ? validity : validity * 60;
            }
        }
        r.remove("hash");
        r.remove("key");
        if (!paid) {
            r.put("status", "failure");
        }
        String html = "<html><body><script>PayU." + (paid ? "onSuccess" : "onFailure") + "("
                + GSON.toJson(GSON.toJson(r)) + ");</script></body></html>";
        return new MockResponse().setHeader("Content-Type", "text/html").setBody(html);
    }

    /** Starts a call of the consultation unless the doctor is in another one; true if started. */
    private boolean startCall(Consultation c) {
        if (busyElsewhere(c) || c.remaining() <= 0) {
            return false;
        }
        c.inCall = true;
        return true;
    }

    private String sessionId(Consultation c) {
        return "session-" + c.id;
    }

    /** The payment status of a consultation, with the call's credentials for a call pack. */
    private synchronized MockResponse consultData(Call call) {
        Accounts.Account a = server.accounts.user(call);
        if (a == null) {
            return json(401, error("not logged in"));
        }
        Consultation c = find(a, whole(call.json(), "consultation_id"));
        if (c == null) {
            return json(404, error("no such consultation"));
        }
        if (!PAID.equals(c.status)) {
            return ok(map("success", false, "message", "the payment was not received", "consultation_id", c.id));
        }
        boolean busy = !"text".equals(c.type) && !startCall(c);
        return ok(map("success", true, "consultation_id", c.id, "id", c.id, "consultation_type", c.type,
                "txn_id", c.txnid, "amount", c.amount, "patient_profile_pic", a.profilePic, "patient_name", c.patientName,
                "is_busy", busy, "session_id", sessionId(c), "token", server.accounts.newSecret(),
                "api_key", data.get("opentok_api_key").getAsString(), "time_to_live", c.remaining(),
                "unit", str(c.pack, "unit")));
    }

    // ---- the socket -----------------------------------------------------------------------------

    private MockResponse socket(Call call) {
        Accounts.Account a = server.accounts.byToken(call.group(2));
        if (a == null || a.id != Integer.parseInt(call.group(1))) {
            return json(403, error("the token does not belong to this patient"));
        }
        return new MockResponse().withWebSocketUpgrade(new PatientSocket(a));
    }

    private class PatientSocket extends WebSocketListener {
        private final Accounts.Account account;

        PatientSocket(Accounts.Account account) {
            this.account = account;
        }

        @Override
        public void onOpen(WebSocket ws, Response response) {
            synchronized (ConsultOnline.this) {
                sockets.put(account.id, ws);
            }
            ws.send(GSON.toJson(map("action", "initialized")));
        }

        @Override
        public void onMessage(WebSocket ws, String text) {
            frame(account, ws, JsonParser.parseString(text).getAsJsonObject());
        }

        @Override
        public void onClosing(WebSocket ws, int code, String reason) {
            ws.close(1000, null);
            closed(ws);
        }

        @Override
        public void onFailure(WebSocket ws, Throwable t, Response response) {
            closed(ws);
        }

        private void closed(WebSocket ws) {
            synchronized (ConsultOnline.this) {
                sockets.values().remove(ws);
            }
        }
    }

    /** Whether the account has a socket open. */
    public synchronized boolean connected(Accounts.Account a) {
        return sockets.containsKey(a.id);
    }

    /**
     * Breaks the account's socket connection without a closing handshake, as a lost network
     * would: the server closes the connection under the socket.
     */
    public synchronized void drop(Accounts.Account a) throws Exception {
        WebSocket ws = sockets.remove(a.id);
        java.lang.reflect.Field streams = ws.getClass().getDeclaredField("streams");
        streams.setAccessible(true);
        ((okhttp3.internal.ws.RealWebSocket.Streams) streams.get(ws)).source.close();
    }

    private void relay(int doctorUid, JsonObject frame) {
        doctorFrames.computeIfAbsent(doctorUid, k -> new ArrayList<>()).add(frame);
    }

    /** The frames the patients' sockets relayed to the doctor, oldest first. */
    public synchronized List<JsonObject> doctorFrames(int doctorUid) {
        return new ArrayList<>(doctorFrames.getOrDefault(doctorUid, new ArrayList<>()));
    }

    private static void send(WebSocket ws, Object frame) {
        if (ws != null) {
            ws.send(GSON.toJson(frame));
        }
    }

    private static Map<String, Object> refused(String action, String message) {
        return map("action", "error", "request", action, "message", message);
    }

    private synchronized void frame(Accounts.Account a, WebSocket ws, JsonObject f) {
        String action = text(f, "action");
        if ("doctor_list".equals(action)) {
            send(ws, doctorList(a, whole(f, "page")));
            return;
        }
        if ("call".equals(action)) {
            // The end of the account's call: the one still on, or one cut (cutCall) before this frame came.
            for (Consultation c : consultations) {
                if (c.account == a && (c.inCall || c.callsCut > c.callsEnded)) {
                    c.inCall = false;
                    c.callsEnded++;
                    relay(c.doctorUid(), f);
                }
            }
            return;
        }
        Consultation c = find(a, whole(f, "consultation_id"));
        if (c == null || !PAID.equals(c.status)) {
            send(ws, refused(action, "no such consultation"));
            return;
        }
        relay(c.doctorUid(), f);
        if ("chat".equals(action)) {
            if (c.startedAt.isEmpty()) {
                c.startedAt = now();
            }
            send(ws, map("action", "chat", "consultation_id", c.id, "doctor_id", c.doctorUid()));
        } else if ("message".equals(action)) {
            if ("text".equals(c.type) && c.remaining() <= 0) {
                send(ws, refused(action, "the message limit has been reached"));
                return;
            }
            if ("text".equals(c.type)) {
                c.left--;
            }
            Map<String, Object> m = message(c, a.id, text(f, "message"), "", whole(f, "time_stamp"));
            send(ws, frameOf(c, m));
        } else if ("read".equals(action)) {
            Integer upTo = whole(f, "id");
            for (Map<String, Object> m : c.messages) {
                if ((Integer) m.get("u_id") == c.doctorUid() && upTo != null && (Integer) m.get("id") <= upTo) {
                    m.put("is_read", true);
                }
            }
        } else if ("getPatientToken".equals(action)) {
            boolean offline = c.doctor.get("offline").getAsBoolean();
            boolean busy = !offline && busyElsewhere(c);
            if (!offline && !busy) {
                startCall(c);
            }
            send(ws, map("action", "getPatientToken", "token", server.accounts.newSecret(), "session_id", sessionId(c),
                    "api_key", data.get("opentok_api_key").getAsString(), "session_expired", c.remaining() <= 0,
                    "is_busy", busy, "is_offline", offline, "consultation_id", c.id));
        }
    }

    /** Stores one chat message of the consultation; the sender is the patient or the doctor. */
    private Map<String, Object> message(Consultation c, int uid, String text, String file, Object timeStamp) {
        int id = nextMessageId++;
        Map<String, Object> m = map("id", id, "u_id", uid, "message", text, "file", file, "is_file", !file.isEmpty(),
                "is_read", false, "is_direction", false, "date_time", now(),
                "time_stamp", timeStamp == null ? String.valueOf(id) : timeStamp);
        c.messages.add(m);
        return m;
    }

    /** A message as the socket's "message" frame carries it. */
    private Map<String, Object> frameOf(Consultation c, Map<String, Object> m) {
        Map<String, Object> frame = map("action", "message");
        frame.putAll(m);
        frame.putAll(map("consultation_id", c.id, "doctor_name", doctorName(c.doctor), "time_to_live", c.remaining()));
        return frame;
    }

    private Map<String, Object> doctorList(Accounts.Account a, Integer page) {
        List<Consultation> mine = new ArrayList<>();
        for (int i = consultations.size() - 1; i >= 0; i--) {
            Consultation c = consultations.get(i);
            if (c.account == a && PAID.equals(c.status) && !c.deleted) {
                mine.add(c);
            }
        }
        int size = data.get("page_size").getAsInt();
        int pages = (mine.size() + size - 1) / size;
        int from = Math.max(0, (page == null ? 1 : page) - 1) * size;
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = from; i < Math.min(mine.size(), from + size); i++) {
            Consultation c = mine.get(i);
            int unread = 0;
            for (Map<String, Object> m : c.messages) {
                if ((Integer) m.get("u_id") == c.doctorUid() && !(Boolean) m.get("is_read")) {
                    unread++;
                }
            }
            rows.add(map("id", c.doctorUid(), "name", doctorName(c.doctor), "profile_pic", a.profilePic,
                    "speciality", String.join(", ", strings(c.doctor.getAsJsonArray("speciality"))),
                    "consultation_type", c.type, "started_at", c.startedAt, "patient_name", c.patientName,
                    "is_self", c.isSelf, "time_to_up", c.remaining(), "time_to_live", c.remaining(),
                    "consultation_id", c.id, "is_available_for_audio", c.doctor.get("audio").getAsBoolean(),
                    "is_available_for_video", c.doctor.get("video").getAsBoolean(),
                    "is_available_for_textChat", c.doctor.get("text").getAsBoolean(), "count", unread,
                    "is_offline", c.doctor.get("offline").getAsBoolean(), "doctor_profile_pic", str(c.doctor, "profile_pic")));
        }
        return map("action", "doctor_list", "is_refresh", false, "is_call_refresh", false, "total_pages", pages,
                "page", page, "data", rows);
    }

    // ---- the doctor's side, for runs and tests ----------------------------------------------------

    /** A paid pack of the type (text, audio or video) with the doctor, as if bought just now. */
    public synchronized Consultation bought(Accounts.Account a, int doctorId, String type) {
        JsonObject d = doctor("id", doctorId);
        JsonObject p = packOfType(type);
        int id = nextConsultationId++;
        Consultation c = new Consultation(id, a, d, p, true, a.name, a.gender, "", "", "TXN" + id,
                String.valueOf(charged(d.get(type + "_fee").getAsInt())));
        c.status = PAID;
        c.paidAt = LocalDateTime.now();
        int validity = Integer.parseInt(str(p, "validity"));
        c.left = "text".equals(type) ? validity : validity * 60;
        consultations.add(c);
        return c;
    }

    /** The doctor writes in the consultation's chat; it reaches the patient's socket if open. */
    public synchronized Map<String, Object> doctorSays(int consultationId, String text) {
        Consultation c = consultation(consultationId);
        Map<String, Object> m = message(c, c.doctorUid(), text, "", null);
        send(sockets.get(c.account.id), frameOf(c, m));
        return m;
    }

    /** The doctor shares a file in the consultation's chat. */
    public synchronized Map<String, Object> doctorSendsFile(int consultationId, String name, byte[] content) {
        Consultation c = consultation(consultationId);
        String path = "/media/chat/" + c.id + "/" + name;
        files.put(path, content);
        Map<String, Object> m = message(c, c.doctorUid(), "", path, null);
        send(sockets.get(c.account.id), frameOf(c, m));
        return m;
    }

    /** A file stored on this server, by its path, or null. */
    public synchronized byte[] file(String path) {
        return files.get(path);
    }

    // ---- chat over HTTP ---------------------------------------------------------------------------

    /** The chat socket and its HTTP calls carry the bare access token; Bearer is taken too. */
    private Accounts.Account chatUser(Call call) {
        String h = call.header("Authorization");
        return h == null ? null : server.accounts.byToken(h.startsWith("Bearer ") ? h.substring(7).trim() : h.trim());
    }

    /** The consultation's messages after the given id. */
    private synchronized MockResponse sync(Call call) {
        Accounts.Account a = chatUser(call);
        if (a == null) {
            return json(401, error("not logged in"));
        }
        Consultation c = find(a, whole(call.query.get("consultation_id")));
        if (c == null) {
            return json(404, error("no such consultation"));
        }
        Integer after = whole(call.query.get("id"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> m : c.messages) {
            if ((Integer) m.get("id") > (after == null ? 0 : after)) {
                list.add(m);
            }
        }
        return ok(map("data", list));
    }

    /** A file the patient sends in a chat; it is relayed to the doctor as a message. */
    private synchronized MockResponse upload(Call call) {
        Integer from = whole(part(call, "from"));
        Accounts.Account a = null;
        Consultation c = null;
        for (Consultation each : consultations) {
            if (String.valueOf(each.id).equals(part(call, "consultation_id")) && from != null && each.account.id == from) {
                c = each;
                a = each.account;
            }
        }
        Call.Part file = call.part("file");
        if (c == null || !PAID.equals(c.status) || c.deleted) {
            return json(404, error("no such consultation"));
        }
        if (file == null || file.fileName == null || file.data.length == 0) {
            return json(400, error("a file is required"));
        }
        String path = "/media/chat/" + c.id + "/" + nextMessageId + "_" + file.fileName;
        files.put(path, file.data);
        Map<String, Object> m = message(c, a.id, "", path, part(call, "time_stamp"));
        relay(c.doctorUid(), GSON.toJsonTree(frameOf(c, m)).getAsJsonObject());
        return ok(map("id", m.get("id"), "file", path));
    }

    private static String part(Call call, String name) {
        Call.Part p = call.part(name);
        return p == null ? null : p.text();
    }

    private synchronized MockResponse download(Call call) {
        byte[] content = files.get("/media/chat/" + call.group(1));
        if (content == null) {
            return json(404, error("no such file"));
        }
        return new MockResponse().setHeader("Content-Type", "application/octet-stream").setBody(new Buffer().write(content));
    }

    /** The patient cut the call: it ends, and the doctor is free again. */
    private synchronized MockResponse cutCall(Call call) {
        Accounts.Account a = server.accounts.user(call);
        if (a == null) {
            return json(401, error("not logged in"));
        }
        Consultation c = find(a, whole(call.json(), "consultation_id"));
        if (c == null) {
            return json(404, error("no such consultation"));
        }
        c.inCall = false;
        c.callsCut++;
        return ok(map("success", true));
    }

    /** Removes a consultation from the patient's list; a running pack can't be removed. */
    private synchronized MockResponse delete(Call call) {
        Accounts.Account a = server.accounts.user(call);
        if (a == null) {
            return json(401, error("not logged in"));
        }
        Consultation c = find(a, whole(call.json(), "consultation_id"));
        if (c == null) {
            return json(404, error("no such consultation"));
        }
        if (PAID.equals(c.status) && c.remaining() > 0) {
            return json(400, map("success", false, "message", "the pack is still running"));
        }
        c.deleted = true;
        return ok(map("success", true, "message", "Consultation deleted"));
    }
}
