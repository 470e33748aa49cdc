package com.torrolin.Activities.homePak;

import android.support.v4.app.Fragment;

import com.torrolin.AppTest;
import com.torrolin.MainActivity;
import com.torrolin.stub.Accounts;

import org.junit.Before;
import org.robolectric.Robolectric;

/** Base of the home tests: a logged-in user whom MainActivity takes to the home screen. */
public abstract class HomeTest extends AppTest {

    protected Accounts.Account user;

    @Before
    public void logIn() {
        user = loggedInUser();
    }

    protected ActivityHome home() {
        return next(Robolectric.buildActivity(MainActivity.class).setup().get(), ActivityHome.class);
    }

    /** The home screen's page of the given class. */
    protected static <T extends Fragment> T page(ActivityHome home, Class<T> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }
}
