/*
 * Drives the medical records locker under Robolectric against the stub server's MedicalRecords:
 * creating and changing the locker PIN, opening the locker to folders for the user and each family
 * member, and adding, viewing, downloading, previewing and deleting records. Each test starts from
 * logIn, which keeps the account and the records stub and grants camera and storage; the
 * permission tests deny them again first. Screens are reached through fromProfileTab and
 * openFolder, and outside answers such as a picked file, a camera photo or a permission result are
 * fed back through Robolectric shadows. Assertions read both the laid-out rows and the account's
 * stored data and records.
 */
package com.torrolin.Activities.profilePak.medicalrecordpack;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrolin.Activities.loginpack.ActivityEnterMobileForOtpGenerate;
import com.torrolin.Activities.loginpack.ActivityOTPVerification;
import com.torrolin.AppTest;
import com.torrolin.Global.Utilities;
import com.torrolin.R;
import com.torrolin.stub.Accounts;
import com.torrolin.stub.MedicalRecords;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J41: the medical records locker, from the screen that the profile tab's "medical records" row opens. */
public class MedicalRecordsTest extends AppTest {

    /**
     * A minimal PDF byte sequence used as record content; uploads and downloads are checked by
     * comparing bytes against it.
     */
    private static final byte[] PDF = "%PDF-1.4\n1 0 obj<<>>endobj\ntrailer<<>>\n%%EOF\n".getBytes();
    private Accounts.Account user;
    private MedicalRecords records;

    @Before
    public void logIn() throws Exception {
        user = loggedInUser();
        records = server.medicalRecords;
        // Camera and storage are granted for every test so adding a record needs no prompt unless
        // a test denies them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /** The screen the profile tab opens: PIN entry when the locker has a PIN, else PIN creation. */
    private <T extends Activity> T fromProfileTab(Class<T> screen, boolean hasPin) {
        // HAS_PIN is the only extra; setup creates, starts and resumes the screen before it is
        // returned.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("HAS_PIN", hasPin);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static List<View> rows(RecyclerView list) {
        // Nothing lays the recycler out in a test, so each check measures it at 1080 wide and up
        // to 4000 high and lays it out, then requires an adapter with at least one item and a
        // child for every item. An empty list never meets this, so the last delete check reads the
        // item count instead.
        await("rows laid out", () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, 4000);
            return list.getAdapter() != null && list.getAdapter().getItemCount() > 0
                    && list.getChildCount() == list.getAdapter().getItemCount();
        });
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows are collected by adapter position, so index i is always the item at position i
            // whatever the child order.
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(list)) {
            titles.add(text(row, R.id.recordTitleTxt));
        }
        return titles;
    }

    /** Opens the locker with the PIN and the folder of the given row. */
    private ActivityMedicalRecordFile openFolder(int pin, int row) {
        // Enters the PIN, waits for the folder list and clicks the given row; row 0 is the user's
        // own folder and row 1 the first family member's, as the folder test checks.
        ActivityEnterLockerPin enter = fromProfileTab(ActivityEnterLockerPin.class, true);
        type(enter, R.id.editTxt1, String.valueOf(pin));
        enter.findViewById(R.id.rl_openLocker).performClick();
        ActivityMedicalRecordFolder folders = awaitNext(enter, ActivityMedicalRecordFolder.class);
        rows(folders.findViewById(R.id.recycler_fs_folder)).get(row).performClick();
        return next(folders, ActivityMedicalRecordFile.class);
    }

    private Map<String, Object> member(int id, String name) {
        // Adds a family member with the given id to the account, so its folder follows the user's
        // in the locker.
        Map<String, Object> m = com.torrolin.stub.StubServer.map("id", id, "name", name, "relation", "Mother");
        user.family.add(m);
        return m;
    }

    @Test
    public void newUserCreatesPinAfterARetypeThatDiffersIsRefused() {
        ActivityCreateNewPin create = fromProfileTab(ActivityCreateNewPin.class, false);
        // The retyped PIN swaps two digits, so create must refuse it with the retype error on the
        // field and start nothing.
        type(create, R.id.et_newpin_one, "2468");
        type(create, R.id.et_retypepin_one, "2486");
        create.findViewById(R.id.rl_createPin).performClick();
        assertEquals(create.getString(R.string.retype_pin_string), String.valueOf(((EditText) create.findViewById(R.id.et_retypepin_one)).getError()));
        assertNull(shadowOf(create).getNextStartedActivity());

        type(create, R.id.et_retypepin_one, "2468");
        create.findViewById(R.id.rl_createPin).performClick();
        // With matching entries, 2468 is passed on as an int extra and stored in the account's
        // data under MedicalRecords.PIN.
        assertEquals(2468, awaitStarted(create, ActivityEnterLockerPin.class).getIntExtra("LOCKER_PIN", 0));
        assertEquals(2468, user.data.get(MedicalRecords.PIN));
    }

    @Test
    public void pinOpensLockerWithFoldersOfUserAndFamilyAndAWrongPinShowsTheMismatch() {
        user.data.put(MedicalRecords.PIN, 1357);
        member(41, "Meera Rao");
        ActivityEnterLockerPin enter = fromProfileTab(ActivityEnterLockerPin.class, true);
        // 1375 against the stored 1357 must show the mismatch on the input layout and open
        // nothing.
        type(enter, R.id.editTxt1, "1375");
        enter.findViewById(R.id.rl_openLocker).performClick();
        TextInputLayout layout = enter.findViewById(R.id.editTxt1InputLayout);
        await("mismatch shown", () -> enter.getString(R.string.locker_pin_did_not_match_txt).equals(String.valueOf(layout.getError())));
        assertNull(shadowOf(enter).getNextStartedActivity());

        type(enter, R.id.editTxt1, "1357");
        enter.findViewById(R.id.rl_openLocker).performClick();
        ActivityMedicalRecordFolder folders = awaitNext(enter, ActivityMedicalRecordFolder.class);
        List<View> rows = rows(folders.findViewById(R.id.recycler_fs_folder));
        assertEquals("Asha Rao", text(rows.get(0), R.id.tv_memberName));
        assertEquals("Meera Rao", text(rows.get(1), R.id.tv_memberName));
        // The member's folder row must open the files screen with that member's id, 41.
        rows.get(1).performClick();
        assertEquals(41, shadowOf(folders).getNextStartedActivity().getIntExtra(Utilities.FAMILY_MEMBER_ID, 0));
    }

    /** Answers the add-record screen's file picker with a PDF from a documents provider, as the phone does. */
    @Test
    public void recordAddedFromAPickedFileUploadsAndListsInTheMembersFolder() throws Exception {
        user.data.put(MedicalRecords.PIN, 1357);
        member(41, "Meera Rao");
        ActivityMedicalRecordFile files = openFolder(1357, 1);
        files.findViewById(R.id.tv_addRecord).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_uploadFile).performClick();
        // The Intent that started the add screen is kept so the add screen's result can be
        // delivered back to the files screen.
        Intent addIntent = awaitStarted(files, ActivityAddRecord.class);
        ActivityAddRecord add = next(files, ActivityAddRecord.class);

        Intent chooser = shadowOf(add).getNextStartedActivityForResult().intent;
        // The add screen starts a chooser wrapping ACTION_GET_CONTENT; the picked document Uri is
        // registered with the content resolver so reading it yields the PDF bytes.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Uri picked = Uri.parse("content://com.android.providers.downloads.documents/document/blood_test.pdf");
        shadowOf(add.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(PDF));
        shadowOf(add).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));

        type(add, R.id.et_fileName, "Blood test");
        type(add, R.id.et_DoctorName, "Dr Iyer");
        type(add, R.id.et_description, "Fasting sugar normal");
        // Choosing the prescription option makes the record type Prescription; without it, as in
        // the camera test, the type is Report.
        add.findViewById(R.id.ll_prescription).performClick();
        add.findViewById(R.id.ll_uploadRecord).performClick();
        await("upload done", add::isFinishing);
        shadowOf(files).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());

        await("listed", () -> titles(files.findViewById(R.id.file_recycler)).contains("Blood test"));
        // The record must be kept for member 41 with the typed doctor, and the stored file's bytes
        // must equal the picked PDF.
        Map<String, Object> kept = MedicalRecords.recordsOf(user).get(0);
        assertEquals(41, kept.get("record_for"));
        assertEquals("Prescription", kept.get("record_type"));
        assertEquals("Dr Iyer", kept.get("doctor_name"));
        assertArrayEquals(PDF, records.file((String) kept.get("file_name")));
    }

    /** Answers the camera with a small JPEG written to the address the screen hands it, as a camera app does. */
    @Test
    public void recordAddedFromTheCameraUploads() throws Exception {
        ActivityMedicalRecordFile files = filesWithACamera();
        files.findViewById(R.id.tv_addRecord).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_takePhoto).performClick();
        ActivityAddRecord add = awaitNext(files, ActivityAddRecord.class);

        // The camera is started for a result with an output Uri; photoTaken writes the image there
        // and the result carries no data.
        Intent shot = shadowOf(add).getNextStartedActivityForResult().intent;
        photoTaken(shot);
        shadowOf(add).receiveResult(shot, Activity.RESULT_OK, null);
        type(add, R.id.et_fileName, "Rash photo");
        add.findViewById(R.id.ll_uploadRecord).performClick();
        await("uploaded", () -> !MedicalRecords.recordsOf(user).isEmpty());
        Map<String, Object> kept = MedicalRecords.recordsOf(user).get(0);
        // A photo in the user's own folder is kept for the user's id, as a Report, under a .jpg
        // name.
        assertEquals(user.id, kept.get("record_for"));
        assertEquals("Report", kept.get("record_type"));
        assertEquals(true, ((String) kept.get("file_name")).endsWith(".jpg"));
    }

    /** A photo taken while the screen was recreated, as when the phone turns, comes back to it and uploads. */
    @Test
    public void aPhotoTakenWhileTheScreenIsRecreatedIsKeptAndUploads() throws Exception {
        ActivityMedicalRecordFile files = filesWithACamera();
        files.findViewById(R.id.tv_addRecord).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_takePhoto).performClick();
        ActivityController<ActivityAddRecord> controller = Robolectric.buildActivity(ActivityAddRecord.class,
                awaitStarted(files, ActivityAddRecord.class)).setup();
        ShadowActivity.IntentForResult shot = shadowOf(controller.get()).getNextStartedActivityForResult();
        photoTaken(shot.intent);
        // The photo is written before the screen is recreated, so the new instance must take the
        // pending result without starting the camera again.
        controller.recreate();
        ActivityAddRecord add = controller.get();
        ShadowActivity.IntentForResult again = shadowOf(add).getNextStartedActivityForResult();
        assertTrue("the camera is not opened again", again == null || !MediaStore.ACTION_IMAGE_CAPTURE.equals(again.intent.getAction()));
        // The result goes to the recreated instance under the original request code, and the
        // upload must then reach the server.
        shadowOf(add).callOnActivityResult(shot.requestCode, Activity.RESULT_OK, null);
        type(add, R.id.et_fileName, "Rash photo");
        add.findViewById(R.id.ll_uploadRecord).performClick();
        await("uploaded", () -> !MedicalRecords.recordsOf(user).isEmpty());
    }

    /** The user's own folder, on a phone with a camera app. */
    private ActivityMedicalRecordFile filesWithACamera() {
        // A camera activity with a DEFAULT-category filter for ACTION_IMAGE_CAPTURE is registered,
        // so the capture Intent resolves to a handler.
        ComponentName camera = new ComponentName("camera.app", "camera.app.Capture");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, capture);
        // as on a phone, the public folders lie in the external storage
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile().toPath());
        // Sets the PIN and opens folder row 0, the user's own.
        user.data.put(MedicalRecords.PIN, 1357);
        return openFolder(1357, 0);
    }

    /** The camera app writes a small JPEG to the address the screen hands it. */
    private static void photoTaken(Intent shot) throws Exception {
        Uri output = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the picture goes where the app's provider maps the address: its "external" root
        assertEquals("external", output.getPathSegments().get(0));
        // Drops the leading /external/ and writes the JPEG under external storage; a path
        // /external/DCIM/a.jpg, for example, becomes DCIM/a.jpg inside that directory.
        Files.write(new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external/".length())).toPath(), jpeg());
    }

    /**
     * Encodes an 8 by 6 RGB image, all black since the buffer starts zeroed, as JPEG bytes with
     * the JVM's ImageIO.
     */
    private static byte[] jpeg() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new java.awt.image.BufferedImage(8, 6, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    @Test
    public void recordDetailShowsWhatWasEntered() {
        user.data.put(MedicalRecords.PIN, 1357);
        // A record seeded on the stub for the user's own id, so it shows in folder row 0.
        records.addRecord(user, user.id, "Blood test", "Dr Iyer", "Fasting sugar normal", "Report", "blood.pdf", PDF);
        ActivityMedicalRecordFile files = openFolder(1357, 0);
        rows(files.findViewById(R.id.file_recycler)).get(0).findViewById(R.id.recordContainer).performClick();
        ActivityHealthRecordDetail detail = next(files, ActivityHealthRecordDetail.class);
        // The detail screen fills in after loading, so the doctor field is waited on before the
        // other fields are checked.
        await("detail shown", () -> "Dr Iyer".equals(((TextView) detail.findViewById(R.id.doctorNameTxt)).getText().toString()));
        assertEquals("Fasting sugar normal", ((TextView) detail.findViewById(R.id.descriptionTxt)).getText().toString());
        assertEquals("Asha Rao", ((TextView) detail.findViewById(R.id.memberNameTxt)).getText().toString());
        assertEquals("Report", ((TextView) detail.findViewById(R.id.typeOfRecordTxt)).getText().toString());
    }

    @Test
    public void downloadWritesTheServersFile() {
        user.data.put(MedicalRecords.PIN, 1357);
        records.addRecord(user, user.id, "Blood test", "", "", "Report", "blood.pdf", PDF);
        ActivityMedicalRecordFile files = openFolder(1357, 0);
        rows(files.findViewById(R.id.file_recycler)).get(0).findViewById(R.id.tv_download).performClick();
        // A PDF download must land in the public Pictures directory under the record's file name;
        // the wait ends once the length matches, then the bytes are compared.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "blood.pdf");
        await("file written", () -> saved.length() == PDF.length);
        assertArrayEquals(PDF, readAll(saved));
    }

    /**
     * Turns an IOException into an AssertionError so a failed read fails the test without a
     * checked exception.
     */
    private static byte[] readAll(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void anImageRecordPreviews() throws Exception {
        user.data.put(MedicalRecords.PIN, 1357);
        records.addRecord(user, user.id, "Rash", "", "", "Report", "rash.jpg", jpeg());
        ActivityMedicalRecordFile files = openFolder(1357, 0);
        // For an image record the download button opens the preview screen, passed a URL made of
        // the server's base URL plus the stored file name.
        rows(files.findViewById(R.id.file_recycler)).get(0).findViewById(R.id.tv_download).performClick();
        ActivityImagePreview preview = next(files, ActivityImagePreview.class);
        assertEquals(server.baseUrl() + MedicalRecords.recordsOf(user).get(0).get("file_name"),
                preview.getIntent().getStringExtra("file_download_url"));
        // The preview must hide its progress once the image loads and have a drawable set.
        await("image shown", () -> preview.findViewById(R.id.progress_preview).getVisibility() == View.GONE);
        assertEquals(true, ((ImageView) preview.findViewById(R.id.iv_preview)).getDrawable() != null);
    }

    /** The row's own delete is confirmed, not the row created last; the last record goes too. */
    @Test
    public void deleteRemovesTheTappedRecordFromServerAndList() {
        user.data.put(MedicalRecords.PIN, 1357);
        records.addRecord(user, user.id, "Blood test", "", "", "Report", "blood.pdf", PDF);
        records.addRecord(user, user.id, "X-ray", "", "", "Report", "xray.pdf", PDF);
        ActivityMedicalRecordFile files = openFolder(1357, 0);
        RecyclerView list = files.findViewById(R.id.file_recycler);
        // Row 1 holds the second record added, X-ray, so deleting it checks that the tapped row's
        // record is the one removed.
        assertEquals("X-ray", text(rows(list).get(1), R.id.recordTitleTxt));
        rows(list).get(1).findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        await("deleted on the server", () -> MedicalRecords.recordsOf(user).size() == 1);
        assertEquals("Blood test", MedicalRecords.recordsOf(user).get(0).get("record_name"));
        // After the server delete the list must reload to just the remaining title; deleting that
        // one too must empty the adapter, show the no-data layout and hide the full-screen
        // progress.
        await("list reloaded", () -> titles(list).equals(java.util.Collections.singletonList("Blood test")));
        rows(list).get(0).findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        await("none left", () -> MedicalRecords.recordsOf(user).isEmpty());
        await("the last one gone from the list", () -> list.getAdapter().getItemCount() == 0
                && files.findViewById(R.id.noDataFoundLayout).getVisibility() == View.VISIBLE
                && files.findViewById(R.id.full_screen_progress_layout).getVisibility() == View.GONE);
    }

    @Test
    public void pinChangeNeedsTheOldPinAndTheNewPinOpensTheLocker() {
        user.data.put(MedicalRecords.PIN, 1357);
        ActivityEnterLockerPin enter = fromProfileTab(ActivityEnterLockerPin.class, true);
        enter.findViewById(R.id.tv_forgot_pin).performClick();
        ActivityForgotChangePin choice = next(enter, ActivityForgotChangePin.class);
        choice.findViewById(R.id.rl_change_pin).performClick();
        ActivityChangePin change = next(choice, ActivityChangePin.class);
        // An old PIN of 1111 against the stored 1357 must be refused with a toast and leave the
        // PIN unchanged.
        type(change, R.id.et_oldpin, "1111");
        type(change, R.id.et_newpin, "2468");
        type(change, R.id.et_repin, "2468");
        change.findViewById(R.id.rl_changepin).performClick();
        await("wrong old PIN told", () -> "Old PIN did not match".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1357, user.data.get(MedicalRecords.PIN));

        type(change, R.id.et_oldpin, "1357");
        change.findViewById(R.id.rl_changepin).performClick();
        // With the right old PIN the change returns to PIN entry, where the new PIN 2468 must open
        // the folders.
        ActivityEnterLockerPin again = awaitNext(change, ActivityEnterLockerPin.class);
        type(again, R.id.editTxt1, "2468");
        again.findViewById(R.id.rl_openLocker).performClick();
        awaitStarted(again, ActivityMedicalRecordFolder.class);
    }

    /** The screen that asks for the mobile number, reached through the locker's forgot PIN. */
    private ActivityEnterMobileForOtpGenerate forgotPinMobileScreen() {
        // Forgot PIN on the locker screen leads to a choice screen, whose forgot option opens the
        // mobile-number screen.
        ActivityEnterLockerPin enter = fromProfileTab(ActivityEnterLockerPin.class, true);
        enter.findViewById(R.id.tv_forgot_pin).performClick();
        ActivityForgotChangePin choice = next(enter, ActivityForgotChangePin.class);
        choice.findViewById(R.id.rl_forgot_pin).performClick();
        return next(choice, ActivityEnterMobileForOtpGenerate.class);
    }

    @Test
    public void forgotPinThroughTheServersOtpSetsANewPin() {
        user.data.put(MedicalRecords.PIN, 1357);
        ActivityEnterMobileForOtpGenerate mobile = forgotPinMobileScreen();
        mobile.findViewById(R.id.signUpTxt).performClick();
        ActivityOTPVerification otp = awaitNext(mobile, ActivityOTPVerification.class);
        // The OTP the stub issued for the account is typed; verifying it leads to PIN creation,
        // and the new PIN must be stored.
        type(otp, R.id.et_otp, records.otpOf(user));
        otp.findViewById(R.id.doneTxt).performClick();
        ActivityCreateNewPin create = awaitNext(otp, ActivityCreateNewPin.class);
        type(create, R.id.et_newpin_one, "8642");
        type(create, R.id.et_retypepin_one, "8642");
        create.findViewById(R.id.rl_createPin).performClick();
        awaitStarted(create, ActivityEnterLockerPin.class);
        assertEquals(8642, user.data.get(MedicalRecords.PIN));
    }

    @Test
    public void backFromAMistypedOtpTheMobileScreenSendsANewOne() {
        ActivityEnterMobileForOtpGenerate mobile = forgotPinMobileScreen();
        mobile.findViewById(R.id.signUpTxt).performClick();
        ActivityOTPVerification otp = awaitNext(mobile, ActivityOTPVerification.class);
        // Picks an OTP that surely differs from the issued one: 222222 when the issued one is
        // 111111, else 111111.
        type(otp, R.id.et_otp, records.otpOf(user).equals("111111") ? "222222" : "111111");
        otp.findViewById(R.id.doneTxt).performClick();
        await("wrong OTP told", () -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        // Closing the OTP screen returns to the mobile screen, whose button must start a fresh OTP
        // screen.
        otp.finish();

        mobile.findViewById(R.id.signUpTxt).performClick();
        awaitNext(mobile, ActivityOTPVerification.class);
    }

    @Test
    public void uploadAfterStorageIsGrantedInThePromptOpensTheAddRecordScreen() {
        // Storage starts denied so the upload choice asks for it; it is granted on the application
        // before the callback so a later permission check also sees it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        user.data.put(MedicalRecords.PIN, 1357);
        ActivityMedicalRecordFile files = openFolder(1357, 0);
        files.findViewById(R.id.tv_addRecord).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_uploadFile).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(files).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        files.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        awaitStarted(files, ActivityAddRecord.class);
    }

    @Test
    public void aPhotoAfterCameraAndStorageAreGrantedInOnePromptOpensTheAddRecordScreenOnce() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
        user.data.put(MedicalRecords.PIN, 1357);
        ActivityMedicalRecordFile files = openFolder(1357, 0);
        files.findViewById(R.id.tv_addRecord).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_takePhoto).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(files).getLastRequestedPermission();
        // Camera and storage must be asked for in a single request of two permissions.
        assertEquals(2, asked.requestedPermissions.length);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
        files.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Every activity started for a result is drained and the add-record starts counted; the
        // two grants must lead to exactly one.
        int opened = 0;
        for (ShadowActivity.IntentForResult started; (started = shadowOf(files).getNextStartedActivityForResult()) != null; ) {
            if (started.intent.getComponent() != null && ActivityAddRecord.class.getName().equals(started.intent.getComponent().getClassName())) {
                opened++;
            }
        }
        assertEquals("opened once", 1, opened);
    }

    @Test
    public void aDownloadedRecordOpensInAViewer() {
        // Public folders are placed inside external storage, as in filesWithACamera.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile().toPath());
        user.data.put(MedicalRecords.PIN, 1357);
        records.addRecord(user, user.id, "Blood test", "", "", "Report", "blood.pdf", PDF);
        ActivityMedicalRecordFile files = openFolder(1357, 0);
        View download = rows(files.findViewById(R.id.file_recycler)).get(0).findViewById(R.id.tv_download);
        download.performClick();
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "blood.pdf");
        await("file written", () -> saved.length() == PDF.length);
        // The second tap, once the file exists, must start a chooser wrapping an ACTION_VIEW of
        // the downloaded file typed application/pdf.
        download.performClick();
        Intent view = shadowOf(files).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("blood.pdf", view.getData().getLastPathSegment());
    }

    @Test
    public void aNewPinShorterThanFourDigitsIsNotSent() {
        user.data.put(MedicalRecords.PIN, 1357);
        ActivityChangePin change = Robolectric.buildActivity(ActivityChangePin.class).setup().get();
        type(change, R.id.et_oldpin, "1357");
        // A three-digit new PIN is entered twice; after settling, the stored PIN must still be
        // 1357.
        type(change, R.id.et_newpin, "246");
        type(change, R.id.et_repin, "246");
        change.findViewById(R.id.rl_changepin).performClick();
        awaitSettled();
        assertEquals(1357, user.data.get(MedicalRecords.PIN));
    }
}
