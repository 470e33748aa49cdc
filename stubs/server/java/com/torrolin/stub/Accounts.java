package com.torrolin.stub;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

import static com.torrolin.stub.StubServer.json;
import static com.torrolin.stub.StubServer.map;
import static com.torrolin.stub.StubServer.ok;

/**
 * Part of the stub server that stands in for the app's servers (see StubServer).
 *
 * Accounts and their tokens: logging in with a Basic header, the access and refresh tokens with
 * their expiry, refreshing and revoking them. Other areas find the caller's account through user().
 */
public class Accounts implements StubServer.Area {

    /** How long an access token lives, in seconds. */
    public static final int EXPIRES_IN = 3600;
    public static final String CLIENT_ID = "torrolin-app";
    public static final String CLIENT_SECRET = "stub-client-secret";

    public static class Account {
        public final int id;
        public String name;
        public String email;
        public String mobile;
        public String password;
        public boolean otpVerified;
        public boolean isNew = true;
        public String gender = "";
        public String age = "";
        public String address = "";
        public String profilePic = "";
        public int profilePercentage;
        public Double latitude;
        public Double longitude;
        /** What other areas keep for this account, by their own keys. */
        public final Map<String, Object> data = new LinkedHashMap<>();
        /**
         * The account's family members (kept by the family routes, read by the consult and records
         * routes): JSON objects with the keys id, name, relation, dob, gender, blood_group, mobile,
         * email, profile_pic.
         */
        public final List<Map<String, Object>> family = new ArrayList<>();
        /**
         * The account's appointments (booked by the consult routes, listed and changed by the
         * my-appointments routes): JSON objects with the keys that the appointment models read.
         */
        public final List<Map<String, Object>> appointments = new ArrayList<>();

        Account(int id) {
            this.id = id;
        }
    }

    private static final class Token {
        final Account account;
        final long expiresAt;

        Token(Account account, long expiresAt) {
            this.account = account;
            this.expiresAt = expiresAt;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Token> accessTokens = new LinkedHashMap<>();
    private final Map<String, Account> refreshTokens = new LinkedHashMap<>();
    private int nextId = 1;

    @Override
    public void register(StubServer server) {
        server.route("GET", "/client/app/login/", this::login);
        server.route("POST", "/o/token/", this::refresh);
        server.route("POST", "/o/revoke_token/", this::revoke);
    }

    @Override
    public synchronized void reset() {
        accounts.clear();
        accessTokens.clear();
        refreshTokens.clear();
        nextId = 1;
    }

    public synchronized Account create(String name, String email, String mobile, String password) {
        Account a = new Account(nextId++);
        a.name = name;
        a.email = email;
        a.mobile = mobile;
        a.password = password;
        accounts.add(a);
        return a;
    }

    /** Every account, in the order they were made. */
    public synchronized List<Account> all() {
        return new ArrayList<>(accounts);
    }

    /** The account whose email or mobile is the given name, or null. */
    public synchronized Account find(String emailOrMobile) {
        if (emailOrMobile == null) {
            return null;
        }
        for (Account a : accounts) {
            if (emailOrMobile.equalsIgnoreCase(a.email) || emailOrMobile.equals(a.mobile)) {
                return a;
            }
        }
        return null;
    }

    /** The account with the id, or null. */
    public synchronized Account byId(int id) {
        for (Account a : accounts) {
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }

    /** The account whose live access token the call carries, or null. */
    public synchronized Account user(Call call) {
        String bearer = call.bearer();
        Token t = bearer == null ? null : accessTokens.get(bearer);
        return t != null && t.expiresAt > System.currentTimeMillis() ? t.account : null;
    }

    /** The account whose live access token this is, or null. */
    public synchronized Account byToken(String token) {
        Token t = token == null ? null : accessTokens.get(token);
        return t != null && t.expiresAt > System.currentTimeMillis() ? t.account : null;
    }

    /** Lets every access token of the account run out, as time would. */
    public synchronized void expireTokens(Account account) {
        for (Map.Entry<String, Token> e : accessTokens.entrySet()) {
            if (e.getValue().account == account) {
                e.setValue(new Token(account, 0));
            }
        }
    }

    public String newSecret() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    /** A new access and refresh token pair for the account, as the sign-up and login replies carry it. */
    public synchronized Map<String, Object> issueToken(Account account) {
        String access = newSecret();
        String refresh = newSecret();
        accessTokens.put(access, new Token(account, System.currentTimeMillis() + EXPIRES_IN * 1000L));
        refreshTokens.put(refresh, account);
        return map("token_type", "Bearer", "client_id", CLIENT_ID, "client_secret", CLIENT_SECRET,
                "access_token", access, "expires_in", EXPIRES_IN, "refresh_token", refresh);
    }

    /** The account part of the sign-up and login replies. */
    public Map<String, Object> info(Account a) {
        return map("patient_id", a.id, "name", a.name, "email", a.email, "mobile", a.mobile, "age", a.age,
                "gender", a.gender, "address", a.address, "profile_pic", a.profilePic,
                "patient_profile_percentage", a.profilePercentage, "otp_verified", a.otpVerified,
                "is_new", a.isNew, "latitude", a.latitude, "longitude", a.longitude);
    }

    /** The whole sign-up / login reply for the account, with a new token. */
    public Map<String, Object> signedIn(Account a) {
        return map("success", true, "info", info(a), "token", issueToken(a));
    }

    private MockResponse login(Call call) {
        String[] credentials = call.basic();
        Account a = credentials == null ? null : find(credentials[0]);
        if (a == null) {
            return json(401, map("success", false, "message", "no such account"));
        }
        if (!a.password.equals(credentials[1])) {
            return ok(map("success", false, "message", "wrong password"));
        }
        return ok(signedIn(a));
    }

    private synchronized MockResponse refresh(Call call) {
        Account a = refreshTokens.get(call.query.get("refresh_token"));
        if (!"refresh_token".equals(call.query.get("grant_type")) || a == null
                || !CLIENT_ID.equals(call.query.get("client_id")) || !CLIENT_SECRET.equals(call.query.get("client_secret"))) {
            return json(401, map("error", "invalid_grant"));
        }
        // A refresh token stays good until the session is revoked, so screens that refresh an
        // expired token at the same time each get a new one.
        Map<String, Object> token = issueToken(a);
        return ok(map("access_token", token.get("access_token"), "refresh_token", token.get("refresh_token"),
                "expires_in", EXPIRES_IN));
    }

    private synchronized MockResponse revoke(Call call) {
        if (!CLIENT_ID.equals(call.query.get("client_id")) || !CLIENT_SECRET.equals(call.query.get("client_secret"))) {
            return json(401, map("error", "invalid_client"));
        }
        Token t = accessTokens.remove(call.query.get("token"));
        if (t != null) {
            refreshTokens.values().removeIf(account -> account == t.account);
        }
        return ok(map("access_token", null, "refresh_token", null, "expires_in", 0));
    }
}
