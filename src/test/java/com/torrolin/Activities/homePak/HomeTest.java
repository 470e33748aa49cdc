package com.torrolin.Activities.homePak;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

    /** The first view under root whose text is the given one, or null. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
