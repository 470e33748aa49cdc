package com.torrolin.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the app's servers (API, refresh token, push, blog, socket and files), which can't be
 * had here. One small HTTP server on loopback, written from the app's Retrofit interfaces and
 * models; it keeps its state in memory and computes every reply from the request and that state.
 * The app reaches it through the torrolin.server setting that Global/Urls reads: the API at the
 * root, the refresh-token calls under o/, the push service under push/, the blog under blog/.
 *
 * Each area of the app has its own class of routes (Accounts, ...), registered in areas.
 */
public class StubServer {

    /** Every area's routes; an area registers its paths on the server and keeps its own state. */
    public interface Area {
        void register(StubServer server);

        /** Forgets all state, as a fresh server. */
        void reset();
    }

    /** One route's work: a reply computed from the request. */
    public interface Handler {
        MockResponse handle(Call call) throws Exception;
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private static StubServer instance;

    private final MockWebServer server = new MockWebServer();
    private final List<Route> routes = new ArrayList<>();
    public final Accounts accounts = new Accounts();
    public final MedicalRecords medicalRecords = new MedicalRecords();
    public final Onboarding onboarding = new Onboarding();
    public final SignUp signUp = new SignUp();
    public final Home home = new Home();
    public final Blog blog = new Blog();
    public final Consult consult = new Consult();
    public final ProfileScreens profileScreens = new ProfileScreens();
    public final MedicineReminders medicineReminders = new MedicineReminders();
    public final SelfHelp selfHelp = new SelfHelp();
    public final ConsultOnline consultOnline = new ConsultOnline();
    public final Store store = new Store();
    private final Area[] areas = {accounts, medicalRecords, onboarding, signUp, home, blog, consult, profileScreens, medicineReminders, selfHelp, consultOnline, store};

    private static final class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, Pattern path, Handler handler) {
            this.method = method;
            this.path = path;
            this.handler = handler;
        }
    }

    /**
     * Starts the server once, on a free loopback port, and points the setting at it. Call it before
     * the app's Urls class is first used.
     */
    public static synchronized StubServer get() {
        if (instance == null) {
            StubServer s = new StubServer();
            try {
                s.server.start(InetAddress.getByName("127.0.0.1"), 0);
            } catch (IOException e) {
                throw new IllegalStateException("the stub server can't start", e);
            }
            System.setProperty("torrolin.server", s.baseUrl());
            instance = s;
        }
        return instance;
    }

    private StubServer() {
        for (Area area : areas) {
            area.register(this);
        }
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return StubServer.this.dispatch(request);
            }
        });
    }

    /** How many requests the server has had, for a test that waits until the app's calls are done. */
    public int requests() {
        return server.getRequestCount();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    /**
     * Forgets the state of every area. Replies are made one at a time, holding this server's lock:
     * a test that holds it keeps replies from landing.
     */
    public synchronized void reset() {
        for (Area area : areas) {
            area.reset();
        }
    }

    /**
     * Adds a route. The path is a regular expression over the decoded path without the query, its
     * groups are handed to the handler as call.group(i).
     */
    public void route(String method, String pathRegex, Handler handler) {
        routes.add(new Route(method, Pattern.compile(pathRegex), handler));
    }

    private synchronized MockResponse dispatch(RecordedRequest request) {
        Call call = new Call(request);
        for (Route route : routes) {
            if (!route.method.equals(call.method)) {
                continue;
            }
            Matcher m = route.path.matcher(call.path);
            if (m.matches()) {
                call.matcher = m;
                try {
                    MockResponse response = route.handler.handle(call);
                    log(call, response);
                    return response;
                } catch (Exception e) {
                    e.printStackTrace();
                    return json(500, error(String.valueOf(e)));
                }
            }
        }
        MockResponse notFound = json(404, error("no such path: " + call.method + " " + call.path));
        log(call, notFound);
        return notFound;
    }

    private static void log(Call call, MockResponse response) {
        System.out.println("[stub] " + call.method + " " + call.rawPath + " -> " + response.getStatus());
    }

    public static MockResponse json(int code, Object body) {
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json")
                .setBody(body instanceof String ? (String) body : GSON.toJson(body));
    }

    public static MockResponse ok(Object body) {
        return json(200, body);
    }

    public static java.util.Map<String, Object> error(String message) {
        return map("message", message);
    }

    /** A JSON object from key, value pairs. */
    public static java.util.Map<String, Object> map(Object... keyValues) {
        java.util.Map<String, Object> m = new java.util.LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    /** Runs the server on its own, printing its address, for use outside the tests. */
    public static void main(String[] args) throws Exception {
        System.out.println("stub server at " + get().baseUrl());
        Thread.currentThread().join();
    }
}
