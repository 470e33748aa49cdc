/*
 * Drives the family screens under Robolectric against the stub server: the member list, the
 * add/edit member screen it opens, the dialogs for birth date, picture source and delete
 * confirmation, and the gallery result. Each test logs a user in, builds ActivityMyFamily, acts on
 * its views, then checks both the rows on screen and the maps in the account's family list. The
 * main test keeps one ActivityController so the list can be paused while a member screen is in
 * front and resumed when that screen finishes.
 */
package com.torrolin.Activities.profilePak;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.torrolin.Activities.profilePak.myFamilyPak.ActivityAddFamilyMember;
import com.torrolin.Activities.profilePak.myFamilyPak.ActivityMyFamily;
import com.torrolin.AppTest;
import com.torrolin.Global.Utilities;
import com.torrolin.R;
import com.torrolin.stub.Accounts;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import static com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.ConsultViews.text;
import static com.torrolin.stub.StubServer.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J39: a family member is added with a picture, listed, edited and deleted. */
public class MyFamilyTest extends AppTest {

    /**
     * Returns the family list once the condition given to await holds: an adapter is set and
     * exactly count child rows exist. Before any member is added the list already has one row, so
     * the first member sits at child index 1.
     */
    private static RecyclerView rows(Activity family, int count) {
        RecyclerView rows = family.findViewById(R.id.myFamilyRecycler);
        await(count + " rows listed", () -> rows.getAdapter() != null && rows.getChildCount() == count);
        return rows;
    }

    /** A picture in the device's storage, as the gallery hands it back. */
    private static Uri picture() throws Exception {
        // Writes a 40 by 40 PNG into the app's cache directory and returns its file Uri, so the
        // add screen receives a readable image file as the gallery's answer.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void memberIsAddedWithPictureListedEditedAndDeleted() throws Exception {
        Accounts.Account a = loggedInUser();
        // Storage is granted up front, so tapping upload leads straight to a gallery started for a
        // result instead of a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<ActivityMyFamily> controller = Robolectric.buildActivity(ActivityMyFamily.class).setup();
        ActivityMyFamily family = controller.get();
        rows(family, 1);

        family.findViewById(R.id.tv_addMember).performClick();
        ActivityAddFamilyMember add = next(family, ActivityAddFamilyMember.class);
        // Pausing the list matches the add screen coming to the front; the matching resume further
        // down brings the list back so its rows can be checked again.
        controller.pause();
        ((EditText) add.findViewById(R.id.et_name)).setText("ravi kumar");
        ((EditText) add.findViewById(R.id.et_relation)).setText("Brother");
        add.findViewById(R.id.et_dob).performClick();
        DatePickerDialog dob = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 6 is July and the saved dob is expected as
        // 1990-07-15.
        dob.updateDate(1990, 6, 15);
        dob.onClick(dob, DialogInterface.BUTTON_POSITIVE);
        ((Spinner) add.findViewById(R.id.spinner_gender)).setSelection(1);
        ((Spinner) add.findViewById(R.id.et_bloodgroup)).setSelection(3);
        // Tapping the picture opens a source dialog; its upload choice starts the gallery for a
        // result, which is answered with the PNG from picture().
        add.findViewById(R.id.iv_profile).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_uploadFile).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(add).getNextStartedActivityForResult();
        shadowOf(add).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picture()));
        add.findViewById(R.id.addFamilyLinear).performClick();
        await("member saved with the picture", add::isFinishing);
        // Once save finishes the add screen, the account must hold the member with the typed name
        // capitalised word by word, the gender and blood group chosen by spinner positions 1 and
        // 3, and a stored picture under profile_pic.
        Map<String, Object> member = a.family.get(0);
        assertEquals("Ravi Kumar", member.get("name"));
        assertEquals("1990-07-15", member.get("dob"));
        assertEquals("M", member.get("gender"));
        assertEquals("B+", member.get("blood_group"));
        assertNotNull(server.profileScreens.picture((String) member.get("profile_pic")));

        controller.resume();
        // Child 1 is the new member's row; its edit button opens the same add/edit screen for that
        // member.
        rows(family, 2).getChildAt(1).findViewById(R.id.tv_edit).performClick();
        ActivityAddFamilyMember edit = next(family, ActivityAddFamilyMember.class);
        controller.pause();
        EditText relation = edit.findViewById(R.id.et_relation);
        // The member's details arrive after the screen opens, so the relation field is waited on
        // before checking that the blood group spinner is back at position 3.
        await("the member's details shown", () -> relation.getText().toString().equals("Brother"));
        assertEquals(3, ((Spinner) edit.findViewById(R.id.et_bloodgroup)).getSelectedItemPosition());
        ((EditText) edit.findViewById(R.id.et_mobile)).setText("9123456780");
        edit.findViewById(R.id.tv_updateMember).performClick();
        await("member updated", edit::isFinishing);
        // The assertion reads the map taken before the edit, so the new mobile must show up in the
        // account's member entry.
        assertEquals("9123456780", member.get("mobile"));

        controller.resume();
        // Deleting asks for confirmation; after yes the list must shrink back to its single row
        // and the account must hold no member.
        rows(family, 2).getChildAt(1).findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        rows(family, 1);
        assertTrue(a.family.isEmpty());
    }

    @Test
    public void rowAfterDeletedMemberShowsAndEditsItsOwnMember() {
        Accounts.Account a = loggedInUser();
        // Two members are seeded before the list is built; in the list, child 1 is the first of
        // them (id 7), the one deleted below.
        a.family.add(map("id", 7, "name", "Mohan Rao", "relation", "Father", "dob", "1960-05-01", "gender", "M", "profile_pic", ""));
        a.family.add(map("id", 8, "name", "Sita Rao", "relation", "Mother", "dob", "1962-02-03", "gender", "F", "profile_pic", ""));
        ActivityMyFamily family = Robolectric.buildActivity(ActivityMyFamily.class).setup().get();
        rows(family, 2).getChildAt(1).findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        RecyclerView rows = family.findViewById(R.id.myFamilyRecycler);
        // After the delete the adapter must hold two items and one row must show the remaining
        // member's name.
        await("the next member moved up", () -> rows.getAdapter().getItemCount() == 2 && text(rows, "Sita Rao") != null);
        View sita = text(rows, "Sita Rao");
        // text returns a matching view inside a row, so the loop climbs parents until it reaches
        // the recycler's direct child, the whole row, before that row's own fields are read.
        while (sita.getParent() != rows) {
            sita = (View) sita.getParent();
        }
        // The row must show its own member's data: gender F as the female string, dob 1962-02-03
        // as 03 February, 1962, and an edit that passes member id 8 rather than the deleted
        // member's 7.
        assertEquals(family.getString(R.string.female_string), ((TextView) sita.findViewById(R.id.tv_gender)).getText().toString());
        assertEquals("03 February, 1962", ((TextView) sita.findViewById(R.id.notesCTV)).getText().toString());
        sita.findViewById(R.id.tv_edit).performClick();
        assertEquals(8, shadowOf(family).getNextStartedActivity().getIntExtra(Utilities.FAMILY_MEMBER_ID, 0));
    }

    @Test
    public void memberCannotBeSavedWithoutBirthDate() {
        loggedInUser();
        ActivityMyFamily family = Robolectric.buildActivity(ActivityMyFamily.class).setup().get();
        rows(family, 1);
        family.findViewById(R.id.tv_addMember).performClick();
        ActivityAddFamilyMember add = next(family, ActivityAddFamilyMember.class);
        ((EditText) add.findViewById(R.id.et_name)).setText("ravi kumar");
        ((EditText) add.findViewById(R.id.et_relation)).setText("Brother");
        ((Spinner) add.findViewById(R.id.spinner_gender)).setSelection(1);
        // Runs the main thread's pending work so the form's enabled state and field errors reflect
        // the entries; with no date picked, save stays disabled and the birth date layout carries
        // an error.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(add.findViewById(R.id.addFamilyLinear).isEnabled());
        assertNotNull(((TextInputLayout) add.findViewById(R.id.layoutDateofbirth)).getError());
    }

    @Test
    public void galleryOpensOnceWhenStorageIsGranted() {
        loggedInUser();
        ActivityMyFamily family = Robolectric.buildActivity(ActivityMyFamily.class).setup().get();
        rows(family, 1);
        family.findViewById(R.id.tv_addMember).performClick();
        ActivityAddFamilyMember add = next(family, ActivityAddFamilyMember.class);
        add.findViewById(R.id.iv_profile).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_uploadFile).performClick();
        // No permission was granted in this test, so tapping upload records a permission request;
        // answering it with two grants must then start exactly one chooser, counted by draining
        // every activity started for a result.
        ShadowActivity.PermissionsRequest asked = shadowOf(add).getLastRequestedPermission();
        add.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        int galleries = 0;
        for (ShadowActivity.IntentForResult started; (started = shadowOf(add).getNextStartedActivityForResult()) != null; ) {
            galleries += Intent.ACTION_CHOOSER.equals(started.intent.getAction()) ? 1 : 0;
        }
        assertEquals(1, galleries);
    }
}
