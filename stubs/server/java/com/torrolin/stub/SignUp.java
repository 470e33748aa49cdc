package com.torrolin.stub;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

import static com.torrolin.stub.StubServer.json;
import static com.torrolin.stub.StubServer.map;
import static com.torrolin.stub.StubServer.ok;

/**
 * Part of the stub server that stands in for the app's servers (see StubServer).
 *
 * The account routes around logging in: sign up, the email and mobile checks, the OTPs that the
 * server "sends" by SMS or call (printed to the log, readable through otpSentTo), changing the
 * mobile number, forgot password, Facebook and Google sign-in.
 * A social token is accepted only when a run or test has registered the identity behind it.
 */
public class SignUp implements StubServer.Area {

    /** Who a Facebook or Google token stands for. */
    private static final class Identity {
        final String name;
        final String email;

        Identity(String name, String email) {
            this.name = name;
            this.email = email;
        }
    }

    private final SecureRandom random = new SecureRandom();
    /** The last OTP sent to each mobile number and not yet used. */
    private final Map<String, String> otps = new LinkedHashMap<>();
    private final Map<String, Identity> facebookTokens = new LinkedHashMap<>();
    private final Map<String, Identity> googleTokens = new LinkedHashMap<>();
    private Accounts accounts;

    @Override
    public void register(StubServer server) {
        accounts = server.accounts;
        server.route("POST", "/client/app/sign_up/", this::signUp);
        server.route("POST", "/api/facility/erp/v/email_exist/", call -> exists(accounts.find(call.str("email")), "is_email_exist"));
        server.route("POST", "/api/facility/erp/v/mobile_exist/", call -> exists(accounts.find(call.str("mobile")), "is_mobile_exist"));
        server.route("POST", "/client/app/otp_verify/", this::verifyOtp);
        server.route("POST", "/client/app/resend_otp/", this::resendOtp);
        server.route("POST", "/api/facility/app/v/(otpviacall|resendOTPviaCall)/", this::getACall);
        server.route("POST", "/client/app/change_mobile/", this::changeMobile);
        server.route("POST", "/client/app/forgetPassOtp/", this::forgotPassword);
        server.route("POST", "/client/app/forgetPassVerify/", this::verifyForgotOtp);
        server.route("POST", "/client/app/changePassApp/", this::changePassword);
        server.route("POST", "/client/app/fb_login/", call -> socialLogin(call, facebookTokens));
        server.route("POST", "/client/app/google_login/", call -> socialLogin(call, googleTokens));
    }

    @Override
    public synchronized void reset() {
        otps.clear();
        facebookTokens.clear();
        googleTokens.clear();
    }

    /** Lets a Facebook token stand for the person with this name and email. */
    public synchronized void facebookUser(String token, String name, String email) {
        facebookTokens.put(token, new Identity(name, email));
    }

    /** Lets a Google ID token stand for the person with this name and email. */
    public synchronized void googleUser(String token, String name, String email) {
        googleTokens.put(token, new Identity(name, email));
    }

    /** The OTP last sent to the mobile number and not yet used, or null: what the SMS would say. */
    public synchronized String otpSentTo(String mobile) {
        return otps.get(mobile);
    }

    private synchronized String sendOtp(String mobile) {
        String otp = String.format("%06d", random.nextInt(1000000));
        otps.put(mobile, otp);
        System.out.println("[stub] SMS to " + mobile + ": your OTP is " + otp);
        return otp;
    }

    /** Uses up the OTP of the mobile number if it is the one given. */
    private synchronized boolean useOtp(String mobile, String otp) {
        if (mobile == null || otp == null || !otp.equals(otps.get(mobile))) {
            return false;
        }
        otps.remove(mobile);
        return true;
    }

    private static MockResponse unauthorized() {
        return json(401, map("detail", "Authentication credentials were not provided or have expired."));
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private MockResponse exists(Accounts.Account a, String key) {
        return ok(map(key, a != null, "is_admin", false, "is_staff", false, "is_doctor", false, "is_patient", a != null));
    }

    private MockResponse signUp(Call call) {
        String name = call.str("name");
        String email = call.str("email");
        String mobile = call.str("mobile");
        String password = call.str("password");
        if (blank(name) || blank(email) || blank(mobile) || blank(password)) {
            return json(400, map("success", false, "message", "name, email, mobile and password are required"));
        }
        if (accounts.find(email) != null || accounts.find(mobile) != null) {
            return ok(map("success", false, "message", "email or mobile already registered"));
        }
        Accounts.Account a = accounts.create(name, email, mobile, password);
        sendOtp(mobile);
        return ok(accounts.signedIn(a));
    }

    private MockResponse verifyOtp(Call call) {
        Accounts.Account a = accounts.user(call);
        if (a == null) {
            return unauthorized();
        }
        boolean success = useOtp(a.mobile, call.str("otp"));
        if (success) {
            a.otpVerified = true;
        }
        return ok(map("success", success));
    }

    private MockResponse resendOtp(Call call) {
        Accounts.Account a = accounts.user(call);
        if (a == null) {
            return unauthorized();
        }
        if (a.mobile == null) {
            return ok(map("success", false));
        }
        sendOtp(a.mobile);
        return ok(map("success", true));
    }

    /** Calls the number and reads out its OTP (a new one when none is waiting). */
    private MockResponse getACall(Call call) {
        Accounts.Account a;
        if (call.group(1).equals("otpviacall")) {
            a = accounts.user(call);
            if (a == null) {
                return unauthorized();
            }
        } else {
            a = accounts.find(call.str("mobile"));
            if (a == null) {
                return json(404, map("message", "Number is not registered with us"));
            }
        }
        String otp = otpSentTo(a.mobile);
        if (otp == null) {
            otp = sendOtp(a.mobile);
        }
        System.out.println("[stub] call to " + a.mobile + ": your OTP is " + otp);
        return ok(map("message", "You will get a call on +91-" + a.mobile + " with your OTP shortly."));
    }

    private MockResponse changeMobile(Call call) {
        Accounts.Account a = accounts.user(call);
        if (a == null) {
            return unauthorized();
        }
        String mobile = call.str("mobile");
        if (blank(mobile)) {
            return json(400, map("success", false, "message", "mobile is required"));
        }
        Accounts.Account holder = accounts.find(mobile);
        if (holder != null && holder != a) {
            return ok(map("success", false, "is_mobile_unique", false));
        }
        a.mobile = mobile;
        a.otpVerified = false;
        sendOtp(mobile);
        return ok(map("success", true, "is_mobile_unique", true));
    }

    private MockResponse forgotPassword(Call call) {
        Accounts.Account a = accounts.find(call.str("mobile"));
        if (a == null || !call.str("mobile").equals(a.mobile)) {
            return ok(map("success", false));
        }
        sendOtp(a.mobile);
        return ok(map("success", true));
    }

    /** A right OTP proves the number, and gives a token with which the password can be changed. */
    private MockResponse verifyForgotOtp(Call call) {
        Accounts.Account a = accounts.find(call.str("mobile"));
        if (a == null || !useOtp(a.mobile, call.str("otp"))) {
            return ok(map("success", false));
        }
        a.otpVerified = true;
        return ok(map("success", true, "access_token", accounts.issueToken(a).get("access_token")));
    }

    private MockResponse changePassword(Call call) {
        Accounts.Account a = accounts.user(call);
        if (a == null) {
            return unauthorized();
        }
        String password = call.str("password");
        if (blank(password)) {
            return json(400, map("success", false, "message", "password is required"));
        }
        a.password = password;
        return ok(map("success", true));
    }

    /**
     * Signs in the person the token stands for: their account, or a new one without a mobile
     * number (the app then asks for one and verifies it by OTP).
     */
    private MockResponse socialLogin(Call call, Map<String, Identity> tokens) {
        Identity identity;
        synchronized (this) {
            identity = tokens.get(call.str("access_token"));
        }
        if (identity == null) {
            return json(401, map("success", false, "message", "the token was not accepted"));
        }
        Accounts.Account a = accounts.find(identity.email);
        if (a == null) {
            a = accounts.create(identity.name, identity.email, null, accounts.newSecret());
        }
        return ok(accounts.signedIn(a));
    }
}
