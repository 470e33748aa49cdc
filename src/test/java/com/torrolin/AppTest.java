package com.torrolin;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.stub.Accounts;
import com.torrolin.stub.StubServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that run the app against the stub server: starts the server once and points
 * the app's address setting at it, and lets Retrofit hand its callbacks to the main looper as on a
 * phone (Retrofit picks that from the JVM's name).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static {
        System.setProperty("java.vm.name", "Dalvik");
        StubServer.get();
    }

    protected final StubServer server = StubServer.get();

    /**
     * The app classes that keep process-wide state in statics (the first screen's context, a
     * presenter made once, a database helper). On a phone a process starts without it; every test
     * here is a fresh install, so it starts without it too.
     */
    private static final String[] PROCESS_STATE = {
            "com.torrolin.Global.ConnectionDetector",
            "com.torrolin.presenter.FamilyMedicalRecordsPresenter",
            "com.torrolin.presenter.ForgotPinVerifyOtpPresenter",
            "com.torrolin.presenter.PreferencesPresenter",
            "com.torrolin.presenter.MedicineReminderPresenter",
            "com.torrolin.Activities.profilePak.medicineReminderPak.SaveReminderExecutor",
            "com.torrolin.Activities.profilePak.medicineReminderPak.SaveReminderDBExecutor",
            "com.torrolin.Activities.profilePak.medicineReminderPak.BroadCastReceiverDataHelper",
    };

    /** Drops the app's process-wide state, as a new process would start. */
    protected static void newProcess() {
        try {
            for (String name : PROCESS_STATE) {
                for (java.lang.reflect.Field f : Class.forName(name).getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (java.lang.reflect.Modifier.isStatic(m) && !java.lang.reflect.Modifier.isFinal(m)) {
                        f.setAccessible(true);
                        f.set(null, f.getType() == int.class ? (Object) 0 : f.getType() == boolean.class ? (Object) false : null);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Before
    public void resetServer() throws Exception {
        server.reset();
        newProcess();
        // FileProvider keeps each authority's roots in a static cache, made from the first test's
        // folders; every test here is a fresh install with folders of its own.
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    protected static void await(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for: " + what);
    }

    /** Runs the main looper until the app has made no request to the server for a while. */
    protected void awaitSettled() {
        final int[] seen = {-1};
        final long[] since = {0};
        await("the app's calls done", () -> {
            if (server.requests() != seen[0]) {
                seen[0] = server.requests();
                since[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - since[0] > 300;
        });
    }

    /** Lets the screens draw: runs the frames of the next tenth of a second. */
    protected static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    /**
     * Scrolls the view into sight and taps its middle where the screen draws it, as a finger would:
     * the touch goes to whatever is drawn there, so a view of no size, off the screen or covered by
     * another is missed.
     */
    protected static void tap(View v) {
        v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
        frames();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        View screen = v.getRootView();
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        if (!v.isShown() || v.getWidth() == 0 || v.getHeight() == 0 || x >= screen.getWidth() || y >= screen.getHeight()) {
            fail(v + " can't be tapped: " + v.getWidth() + "x" + v.getHeight() + " at " + at[0] + "," + at[1]);
        }
        long now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts the screen that the activity started last with the server's replies held until the
     * new screen has drawn its first frames (its options menu included), as on a phone.
     */
    protected <T extends Activity> T nextWithMenu(Activity from, Class<T> expected) {
        synchronized (server) {
            T next = next(from, expected);
            frames();
            return next;
        }
    }

    /** Starts the screen that the activity started last, as the system would. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started from " + from.getClass().getSimpleName(), intent);
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but " + intent.getComponent().getClassName() + " was started");
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Waits until the activity starts a screen, then starts that screen. */
    protected static <T extends Activity> T awaitNext(Activity from, Class<T> expected) {
        awaitStarted(from, expected);
        return next(from, expected);
    }

    /**
     * Waits until the screen the app started last is the expected one (screens it started before
     * may still be recorded), and returns its intent.
     */
    protected static Intent awaitStarted(Activity from, Class<? extends Activity> expected) {
        final Intent[] last = new Intent[1];
        try {
            await(expected.getSimpleName() + " started", () -> (last[0] = shadowOf(from).peekNextStartedActivity()) != null
                    && expected.getName().equals(last[0].getComponent().getClassName()));
        } catch (AssertionError e) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but "
                    + (last[0] == null ? "nothing" : last[0].getComponent().getClassName()) + " was started");
        }
        return last[0];
    }

    /**
     * An account on the server that has verified its OTP and finished onboarding, logged in on the
     * app as LoginActivity leaves it.
     */
    protected Accounts.Account loggedInUser() {
        Accounts.Account a = server.accounts.create("Asha Rao", "asha@mail.test", "9876543210", "secret12");
        a.otpVerified = true;
        a.isNew = false;
        Map<String, Object> token = server.accounts.issueToken(a);
        MySharedPreferences prefs = new MySharedPreferences(RuntimeEnvironment.getApplication());
        prefs.putBoolean("appintro", true);
        prefs.putBoolean(com.torrolin.Global.Utilities.APPINTRO_DONE_NEW, true);
        prefs.putBoolean("is_otp_verified", true);
        prefs.putBoolean("is_onboarding_done", true);
        prefs.putString("name", a.name);
        prefs.putString("email", a.email);
        prefs.putString("mobile_no", a.mobile);
        prefs.putInt(com.torrolin.Global.Utilities.PATIENT_ID, a.id);
        for (String key : new String[]{"token_type", "client_id", "client_secret", "access_token", "refresh_token"}) {
            prefs.putString(key, (String) token.get(key));
        }
        prefs.putInt("expires_in", (Integer) token.get("expires_in"));
        prefs.putLong("firstTimeLoginTime", System.currentTimeMillis() / 1000);
        return a;
    }
}
