/*
 * Sends feedback and a contact message from their screens for a logged-in account. It reads them
 * back from the stub server's per-account lists under "account/feedback" and "account/reachOut".
 * Each screen finishes once its send succeeds. A second test submits once with a blank comment and
 * once with an empty city. It checks that nothing was sent: no progress view, no stored message,
 * and the screen still open.
 */
package com.torrolin.Activities.profilePak;

import android.widget.EditText;

import com.torrolin.AppTest;
import com.torrolin.R;
import com.torrolin.stub.Accounts;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** J37: feedback and the contact form reach the server. */
public class FeedbackAndContactTest extends AppTest {

    /**
     * A local helper, since this class extends AppTest and not AccountTest.
     */
    private static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> kept(Accounts.Account a, String what) {
        // Returns null when the server has stored nothing of that kind, which the blank-form test
        // relies on.
        return (List<Map<String, Object>>) a.data.get("account/" + what);
    }

    @Test
    public void feedbackAndContactReachTheServer() {
        Accounts.Account a = loggedInUser();
        ActivityUserFeedback feedback = Robolectric.buildActivity(ActivityUserFeedback.class).setup().get();
        // The email field is filled in from the logged-in account.
        assertEquals(a.email, ((EditText) feedback.findViewById(R.id.tv_email)).getText().toString());
        type(feedback, R.id.tv_feedback, "  Works well  ");
        feedback.findViewById(R.id.submitButtonLinear).performClick();
        await("feedback sent", feedback::isFinishing);
        // The spaces around the text are trimmed before it is sent.
        assertEquals("Works well", kept(a, "feedback").get(0).get("feedback"));

        ActivityContactUs contact = Robolectric.buildActivity(ActivityContactUs.class).setup().get();
        type(contact, R.id.tv_city, "Pune");
        type(contact, R.id.tv_leave_comment, "Please call me");
        contact.findViewById(R.id.submitButtonLinear).performClick();
        await("contact sent", contact::isFinishing);
        Map<String, Object> reachOut = kept(a, "reachOut").get(0);
        assertEquals("Pune", reachOut.get("city"));
        assertEquals("Please call me", reachOut.get("comment"));
    }

    @Test
    public void contactFormSendsNothingWhileCityOrCommentIsBlank() {
        Accounts.Account a = loggedInUser();
        ActivityContactUs contact = Robolectric.buildActivity(ActivityContactUs.class).setup().get();
        type(contact, R.id.tv_city, "Pune");
        // A comment made only of spaces counts as blank.
        type(contact, R.id.tv_leave_comment, "   ");
        contact.findViewById(R.id.submitButtonLinear).performClick();
        type(contact, R.id.tv_city, "");
        type(contact, R.id.tv_leave_comment, "Please call me");
        contact.findViewById(R.id.submitButtonLinear).performClick();
        // A send shows the progress view before the request goes out.
        assertEquals(android.view.View.GONE, contact.findViewById(R.id.full_screen_progress_layout).getVisibility());
        // No reachOut list exists at all, so neither click reached the server.
        assertNull(kept(a, "reachOut"));
        assertEquals(false, contact.isFinishing());
    }
}
