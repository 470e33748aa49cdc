/*
 * Checks the complete-profile screen against the account data the stub server holds. The first
 * test seeds the account, reads the formatted values the screen shows, changes the weight through
 * the weight walk screen's result, switches to the second tab to reach the smoke row, then saves
 * and checks the account. The other two cover a save tapped while the profile is still loading and
 * a height stored without a decimal point.
 */
package com.torrolin.Activities.profilePak.completeprofilePak;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.torrolin.Activities.walkthrough.SmokeWalkActivity;
import com.torrolin.Activities.walkthrough.WeightWalkActivity;
import com.torrolin.AppTest;
import com.torrolin.R;
import com.torrolin.stub.Accounts;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import static com.torrolin.Activities.walkthrough.WalkThroughTest.parceled;
import static com.torrolin.Activities.walkthrough.WalkThroughTest.startedForResult;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J34: the complete-profile screen shows the saved profile, its rows open the walk screens, an edit is saved. */
public class CompleteProfileActivityTest extends AppTest {

    private static String text(CompleteProfileActivity on, int id) {
        return ((TextView) on.findViewById(id)).getText().toString();
    }

    @Test
    public void showsEditsAndSavesTheProfile() {
        Accounts.Account a = loggedInUser();
        a.gender = "F";
        a.address = "Andheri";
        // Values are seeded in stored form for the screen to convert: 1992-3-14 is shown as
        // 14-3-1992, height 5.4 as 5 feet 4 inch, weight 58 as 58 kgs, gender F as Female, and the
        // list [pollen] as Pollen with a space on each side.
        a.data.put("dob", "1992-3-14");
        a.data.put("height", "5.4");
        a.data.put("weight", 58);
        a.data.put("smoke", "NO, I DON'T");
        a.data.put("allergy", Arrays.asList("pollen"));
        CompleteProfileActivity profile = Robolectric.buildActivity(CompleteProfileActivity.class).setup().get();
        // Waits until the loaded profile has put the smoke and weight rows in the layout.
        await("the profile", () -> profile.findViewById(R.id.tv_smoke) != null && profile.findViewById(R.id.tv_weight) != null);
        assertEquals(Arrays.asList("Female", "14-3-1992", "5 feet 4 inch", "58 kgs", "Andheri", "NO, I DON'T", " Pollen "),
                Arrays.asList(text(profile, R.id.tv_gender), text(profile, R.id.tv_dob), text(profile, R.id.tv_height),
                        text(profile, R.id.tv_weight), text(profile, R.id.tv_location), text(profile, R.id.tv_smoke),
                        text(profile, R.id.tv_allergy)));

        tap(profile.findViewById(R.id.ll_weight));
        // The weight row starts the weight walk for a result; that screen is built from a parceled
        // copy of the request, its picker set to 61, and its result code and Intent handed back to
        // the profile, which must then show 61 kgs.
        ShadowActivity.IntentForResult request = startedForResult(profile);
        WeightWalkActivity weight = Robolectric.buildActivity(WeightWalkActivity.class, parceled(request.intent)).setup().get();
        ((NumberPicker) weight.findViewById(R.id.numberpicker_weight)).setValue(61);
        weight.findViewById(R.id.rl_done).performClick();
        shadowOf(profile).receiveResult(request.intent, shadowOf(weight).getResultCode(), shadowOf(weight).getResultIntent());
        assertEquals("61 kgs", text(profile, R.id.tv_weight));
        // The tab strip's first child holds the tabs, so its child 1 is the second tab, where the
        // smoke row lives.
        tap(((ViewGroup) ((ViewGroup) profile.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(1));
        View smoke = profile.findViewById(R.id.ll_smoke);
        View pager = profile.findViewById(R.id.viewpager);
        // Each check advances frames and the pager's scroll until the smoke row has a visible
        // area, so the tap lands on a shown view.
        await("the additional tab", () -> {
            frames();
            pager.computeScroll(); // a pager scrolls as it draws; nothing draws here
            return smoke.getGlobalVisibleRect(new Rect());
        });
        tap(smoke);
        assertEquals(SmokeWalkActivity.class.getName(), startedForResult(profile).intent.getComponent().getClassName());

        ((EditText) profile.findViewById(R.id.et_name)).setText("Asha Rao Iyer");
        // Saving must finish the screen, write the new name and weight, leave gender, height and
        // smoke as seeded, and leave the account's profile percentage at 45.
        tap(profile.findViewById(R.id.ll_completeProfile));
        await("saved", profile::isFinishing);
        assertEquals("Asha Rao Iyer", a.name);
        assertEquals(61, a.data.get("weight"));
        assertEquals(Arrays.asList("F", "5.4", "NO, I DON'T"), Arrays.asList(a.gender, a.data.get("height"), a.data.get("smoke")));
        assertEquals(45, a.profilePercentage);
    }

    @Test
    public void saveWhileTheProfileLoadsIsIgnored() {
        loggedInUser();
        CompleteProfileActivity profile;
        // The activity is built and save is tapped while the test holds server's monitor, before
        // the profile has loaded; once it loads the screen must still be open.
        synchronized (server) {
            profile = Robolectric.buildActivity(CompleteProfileActivity.class).setup().get();
            tap(profile.findViewById(R.id.ll_completeProfile));
        }
        await("the profile", () -> profile.findViewById(R.id.et_name) != null);
        assertEquals(false, profile.isFinishing());
    }

    @Test
    public void aHeightWithoutAPointIsShownAsStored() {
        // A height of 6 has no point to split into feet and inches, so it must be shown unchanged.
        loggedInUser().data.put("height", "6");
        CompleteProfileActivity profile = Robolectric.buildActivity(CompleteProfileActivity.class).setup().get();
        await("the profile", () -> profile.findViewById(R.id.tv_height) != null);
        assertEquals("6", text(profile, R.id.tv_height));
    }
}
