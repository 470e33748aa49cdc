/*
 * Tests the symptoms screen reached from the self-help hub. Touches on the body image open the
 * symptoms of the part under the finger, named in a gender/part string extra. A life-threatening
 * symptom shows a warning dialog before the conditions screen opens. The tests also check that
 * after the body turns and the gender switches, the same point maps to another part. They check
 * that the all-symptoms search lists the server's matches, and that a touch released off the body
 * starts nothing. symptoms() and touch() are the shared setup.
 */
package com.torrolin.Activities.SelfHelpPak.SymptomsPak;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.torrolin.Activities.SelfHelpPak.ActivitySelfHelp;
import com.torrolin.Activities.SelfHelpPak.SelfHelpTest;
import com.torrolin.Global.Utilities;
import com.torrolin.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J18: the body map opens a part's symptoms; the all-symptoms list and its search. */
public class SymptomsTest extends SelfHelpTest {

    /**
     * Every test starts logged in, on the symptoms screen opened from the hub's symptoms tile.
     */
    private ActivitySymptoms symptoms() {
        loggedInUser();
        ActivitySelfHelp hub = Robolectric.buildActivity(ActivitySelfHelp.class).setup().get();
        hub.findViewById(R.id.mySymptomsLinear).performClick();
        return nextWithMenu(hub, ActivitySymptoms.class);
    }

    private static void touch(View v, int action, float x, float y) {
        // Down time, event time and meta state are all 0; only the action and the coordinates vary
        // between calls.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void bodyMapOpensThePartsSymptomsAndALifeThreatWarnsFirst() {
        ActivitySymptoms screen = symptoms();
        // A lone ACTION_DOWN at (80, 80) is enough here to start the part's screen.
        touch(screen.gemFragmentAvatar().getView().findViewById(R.id.image), MotionEvent.ACTION_DOWN, 80, 80);
        Intent part = awaitStarted(screen, ActivityAvatarSymptoms.class);
        // The extra carries the gender and the part together, here "male/chest".
        assertEquals("male/chest", part.getStringExtra("click_on_head"));
        ActivityAvatarSymptoms chest = nextWithMenu(screen, ActivityAvatarSymptoms.class);
        RecyclerView list = chest.findViewById(R.id.all_symptoms_avatar_recycler);
        awaitText(list, "Chest pain");
        assertEquals(Arrays.asList("Chest pain", "Cough"), rows(list, R.id.symptomsNameText));

        awaitText(list, "Chest pain").performClick();
        // The tap on "Chest pain" must already have raised the warning dialog, which is checked
        // before anything else opens.
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        warning.findViewById(R.id.viewPossibleMedicationCTV).performClick();
        // The dialog's action is read from the application's shadow rather than the activity's.
        Intent inner = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityInnerSymptoms.class.getName(), inner.getComponent().getClassName());
        assertEquals("chest-pain", inner.getStringExtra(Utilities.M_SYMPTOMS_SLUG_KEY));
        assertEquals("male", inner.getStringExtra(Utilities.M_MALE_OR_FEMALE_KEY));
    }

    @Test
    public void theColourMapIsReadAgainAfterTheBodyTurnsAndChangesGender() {
        ActivitySymptoms screen = symptoms();
        View page = screen.gemFragmentAvatar().getView();
        View body = page.findViewById(R.id.image);
        page.findViewById(R.id.button_rotate).performClick();
        // Lets 1200 ms of queued main-thread work run, so the turn is finished before the touch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        touch(body, MotionEvent.ACTION_DOWN, 80, 110);
        touch(body, MotionEvent.ACTION_UP, 80, 110);
        // After one turn, the point (80, 110) falls on "male/lower-back".
        assertEquals("male/lower-back", awaitStarted(screen, ActivityAvatarSymptoms.class).getStringExtra("click_on_head"));
        // Takes that start off the queue so it is not read again by the next check.
        shadowOf(screen).getNextStartedActivity();

        page.findViewById(R.id.button_rotate).performClick();
        page.findViewById(R.id.button_gender).performClick();
        // Turning back and switching gender both happen before the idle, so the point must be
        // looked up against the new body.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals(View.VISIBLE, page.findViewById(R.id.image_areas).getVisibility());
        touch(body, MotionEvent.ACTION_DOWN, 80, 110);
        touch(body, MotionEvent.ACTION_UP, 80, 110);
        // The same point (80, 110) now maps to "female/abdomen".
        assertEquals("female/abdomen", awaitStarted(screen, ActivityAvatarSymptoms.class).getStringExtra("click_on_head"));
        ActivityAvatarSymptoms abdomen = nextWithMenu(screen, ActivityAvatarSymptoms.class);
        RecyclerView list = abdomen.findViewById(R.id.all_symptoms_avatar_recycler);
        awaitText(list, "Menstrual cramps");
        assertEquals(Arrays.asList("Abdominal pain", "Menstrual cramps"), rows(list, R.id.symptomsNameText));
    }

    @Test
    public void allSymptomsSearchShowsWhatTheServerMatched() {
        ActivitySymptoms screen = symptoms();
        View page = screen.getFragmentAllSymptoms().getView();
        awaitText(page.findViewById(R.id.all_symptoms_recycler), "Fever");
        ((EditText) page.findViewById(R.id.all_symptom_search_ET)).setText("b");
        RecyclerView results = page.findViewById(R.id.symptoms_search_recycler);
        awaitText(results, "Back pain");
        assertEquals(Arrays.asList("Back pain"), rows(results, R.id.symptomsNameText));
    }

    @Test
    public void aFingerLiftedOffTheBodyOpensNothing() {
        ActivitySymptoms screen = symptoms();
        View page = screen.gemFragmentAvatar().getView();
        View body = page.findViewById(R.id.image);
        page.findViewById(R.id.button_rotate).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        touch(body, MotionEvent.ACTION_DOWN, 80, 110);
        // The finger lifts 40 px below the view's bottom edge, off the body, so no screen should
        // start.
        touch(body, MotionEvent.ACTION_UP, 80, body.getHeight() + 40);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
