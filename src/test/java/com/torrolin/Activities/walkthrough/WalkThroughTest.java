/*
 * Walks a logged-in user through every onboarding screen, from MainActivity to ActivityHome, and
 * checks what the stub server's account holds at the end. PlaceGeocoder replaces the platform
 * geocoder so that the location search returns the address the test sets. A screen that opens the
 * AddAllActivity picker for a result is answered by pick, which builds the picker from a parceled
 * copy of the request and sends a parceled result back. A second test leaves early through
 * do-it-later and checks that a later start of MainActivity goes straight home.
 */
package com.torrolin.Activities.walkthrough;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.net.Uri;
import android.os.Parcel;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.torrolin.Activities.homePak.ActivityHome;
import com.torrolin.Activities.walkthrough.addwalkthrough.AddAllActivity;
import com.torrolin.AppTest;
import com.torrolin.MainActivity;
import com.torrolin.R;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.stub.Accounts;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10: the onboarding walk from MainActivity to ActivityHome. */
@Config(shadows = PlaceGeocoder.class)
public class WalkThroughTest extends AppTest {

    /** A logged-in user whose onboarding is not done, on the screen MainActivity opens. */
    private ProfilePictureWalkActivity start(Accounts.Account[] account) {
        // The account goes out through the one-element array because the method already returns
        // the screen.
        account[0] = loggedInUser();
        // Overrides the onboarding flag that loggedInUser set to true, so MainActivity sends this
        // user into the walk instead of home.
        new MySharedPreferences(RuntimeEnvironment.getApplication()).putBoolean("is_onboarding_done", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return next(main, ProfilePictureWalkActivity.class);
    }

    private static <T extends Activity> T click(Activity on, int id, Class<T> next) {
        on.findViewById(id).performClick();
        // awaitNext is used because a screen may start the next one only after its server reply
        // has run on the looper.
        return awaitNext(on, next);
    }

    /** The screen that the activity started for a result, taken off its list of started screens. */
    public static ShadowActivity.IntentForResult startedForResult(Activity from) {
        // Robolectric records a startActivityForResult in both the plain list and the for-result
        // list; popping the plain one as well keeps next and awaitStarted from taking this request
        // as the latest screen started.
        shadowOf(from).getNextStartedActivity();
        return shadowOf(from).getNextStartedActivityForResult();
    }

    /** The intent as the other screen gets it on a phone: through a parcel, with its own copies of the extras. */
    public static Intent parceled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds to the start after writing; without this, createFromParcel would begin reading
        // at the end of the data.
        parcel.setDataPosition(0);
        return Intent.CREATOR.createFromParcel(parcel);
    }

    /** Picks the given rows in the AddAllActivity that the screen opened, and hands the picks back. */
    private static void pick(Activity from, int... rows) {
        ShadowActivity.IntentForResult request = startedForResult(from);
        // The picker gets the request through a parcel, so it works on its own copies of the lists
        // it was handed.
        AddAllActivity add = Robolectric.buildActivity(AddAllActivity.class, parceled(request.intent)).setup().get();
        RecyclerView list = add.findViewById(R.id.all_medications_recycler);
        // Waits until the last given position has a view holder, that is, until the list has
        // loaded and been laid out that far.
        await("the list", () -> list.findViewHolderForAdapterPosition(rows[rows.length - 1]) != null);
        for (int row : rows) {
            list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.medicationsNameText).performClick();
        }
        add.findViewById(R.id.tv_done).performClick();
        // The result is parceled too, so the calling screen never shares list objects with the
        // picker.
        shadowOf(from).receiveResult(request.intent, shadowOf(add).getResultCode(), parceled(shadowOf(add).getResultIntent()));
    }

    @Test
    public void userWalksEveryScreenToHome() throws Exception {
        Accounts.Account[] a = new Accounts.Account[1];
        ProfilePictureWalkActivity picture = start(a);
        Context context = RuntimeEnvironment.getApplication();
        File photo = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "me.png");
        // Writes a 64×48 PNG into the app's external pictures folder for the gallery pick to
        // return.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Granting both storage permissions first keeps the gallery click from stopping at a
        // permission request, so it starts the chooser at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        picture.findViewById(R.id.tv_gallery).performClick();
        ShadowActivity.IntentForResult chooser = startedForResult(picture);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Uri picked = FileProvider.getUriForFile(context, "com.myswaasth.provider", photo);
        // Answers the chooser with a FileProvider content URI for the photo, as a gallery app
        // would hand it back.
        shadowOf(picture).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));

        GenderWalkActivity gender = click(picture, R.id.tv_next, GenderWalkActivity.class);
        BirthdayWalkActivity birthday = click(gender, R.id.tv_male, BirthdayWalkActivity.class);
        ((DatePicker) birthday.findViewById(R.id.datepicker_birthday)).updateDate(1990, 6, 5);
        BloodTypeWalkActivity blood = click(birthday, R.id.tv_next, BloodTypeWalkActivity.class);
        TallWalkActivity tall = click(blood, R.id.tv_ap, TallWalkActivity.class);
        ((NumberPicker) tall.findViewById(R.id.numberpicker_inch)).setValue(11);
        WeightWalkActivity weight = click(tall, R.id.tv_next, WeightWalkActivity.class);
        ((NumberPicker) weight.findViewById(R.id.numberpicker_weight)).setValue(72);
        LocationWalkActivity location = click(weight, R.id.tv_next, LocationWalkActivity.class);
        Address address = new Address(Locale.getDefault());
        address.setLatitude(12.97);
        address.setLongitude(77.64);
        // For any searched name the geocoder shadow returns this single address, cut to the
        // caller's maxResults.
        PlaceGeocoder.results = Arrays.asList(address);
        ((EditText) location.findViewById(R.id.et_search_location)).setText("indira");
        RecyclerView places = location.findViewById(R.id.rv_location);
        // Waits for the only row to show the place name "Indiranagar", which is the address the
        // account is expected to hold.
        await("places", () -> places.getChildCount() == 1 && places.getChildAt(0).findViewById(R.id.place_name) != null
                && ((TextView) places.getChildAt(0).findViewById(R.id.place_name)).getText().toString().equals("Indiranagar"));
        places.getChildAt(0).findViewById(R.id.ll_location).performClick();
        TextView selected = location.findViewById(R.id.tv_selected_location);
        // The selection must show in the selected-location view before Next is tapped.
        await("the place", () -> selected.getText().toString().equals("Indiranagar"));

        AllSetupWalkActivity setup = click(location, R.id.tv_next, AllSetupWalkActivity.class);
        SmokeWalkActivity smoke = click(setup, R.id.tv_continue, SmokeWalkActivity.class);
        EatChickenWalkActivity meat = click(smoke, R.id.tv_regularly, EatChickenWalkActivity.class);
        ExerciseWalkActivity exercise = click(meat, R.id.tv_onetime, ExerciseWalkActivity.class);
        AlcoholicWalkActivity alcohol = click(exercise, R.id.tv_threetofour, AlcoholicWalkActivity.class);
        AllergiesWalkActivity allergies = click(alcohol, R.id.tv_drinkoccasionaly, AllergiesWalkActivity.class);
        // Yes opens the picker for a result, and pick answers that request before Done is tapped.
        allergies.findViewById(R.id.tv_yes).performClick();
        pick(allergies, 0, 1);
        SurgeryWalkActivity surgery = click(allergies, R.id.tv_done, SurgeryWalkActivity.class);
        surgery.findViewById(R.id.tv_yes).performClick();
        pick(surgery, 3);
        IllnessWalkActivity illness = click(surgery, R.id.tv_done, IllnessWalkActivity.class);
        illness.findViewById(R.id.tv_yes).performClick();
        pick(illness, 1);
        illness.findViewById(R.id.tv_done).performClick();
        awaitStarted(illness, ActivityHome.class);

        Accounts.Account account = a[0];
        // A PNG was picked, yet the profile picture on the account is expected to end in ".jpg".
        assertTrue(account.profilePic.endsWith(".jpg"));
        assertEquals("M", account.gender);
        assertEquals("Indiranagar", account.address);
        // Each expected value lines up with the key at the same position in the second list, from
        // dob to drink.
        assertEquals(Arrays.asList("1990-7-5", "A+", "5.11", 72, "REGULARLY", "0-1 TIMES/WEEK", "3-4 TIMES/WEEK", "I DRINK OCCASIONALLY"),
                Arrays.asList(account.data.get("dob"), account.data.get("blood_group"), account.data.get("height"),
                        account.data.get("weight"), account.data.get("smoke"), account.data.get("meat"),
                        account.data.get("exercise"), account.data.get("drink")));
        assertEquals(Arrays.asList("dust", "peanuts"), account.data.get("allergy"));
        assertEquals(Arrays.asList("tonsillectomy"), account.data.get("surgery"));
        assertEquals(Arrays.asList("diabetes"), account.data.get("illness"));
        // After every screen has been answered, the profile percentage is expected to reach 100.
        assertEquals(100, account.profilePercentage);
    }

    @Test
    public void doItLaterEndsOnboardingAndLaterStartsGoHome() {
        Accounts.Account[] a = new Accounts.Account[1];
        // Skip on the picture screen moves on without a photo.
        GenderWalkActivity gender = click(start(a), R.id.tv_skip, GenderWalkActivity.class);
        BirthdayWalkActivity birthday = click(gender, R.id.tv_female, BirthdayWalkActivity.class);
        // The cross opens the do-it-later dialog.
        birthday.findViewById(R.id.iv_cross).performClick();
        Dialog later = ShadowDialog.getLatestDialog();
        later.findViewById(R.id.tv_doItLater).performClick();
        awaitStarted(birthday, ActivityHome.class);
        assertEquals("F", a[0].gender);
        // Only the gender was answered before leaving, and the expected percentage is 10.
        assertEquals(10, a[0].profilePercentage);

        // A fresh MainActivity reading the same stored preferences starts home at once, so
        // do-it-later must have marked onboarding as done.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(ActivityHome.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
