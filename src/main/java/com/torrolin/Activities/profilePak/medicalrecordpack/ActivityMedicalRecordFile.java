/*
 * Shows a family member's medical records in a list, lets the user delete a record or open its
 * detail, and starts the add-record screen through the camera or the gallery once runtime
 * permissions allow it. onCreate reads the member id and the member id and name arrays from the
 * launching intent, then hands a presenter a GET operation; the presenter delivers results back
 * through bindAdapter and refreshAdapter. Each adapter callback replaces the presenter with one
 * built for its own operation, and the retry buttons rerun whatever operation the current
 * presenter holds. The permission flow shares isCamera and mEnterFromSetting with onRestart, which
 * re-checks permissions after the user returns from the system settings screen.
 */
package com.torrolin.Activities.profilePak.medicalrecordpack;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torrolin.Adapters.MedicalRecordAdapter.FamilyMemberRecordsAdapter;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.Utilities;
import com.torrolin.Global.listener.PermissionListener;
import com.torrolin.Models.completeprofilemodels.medicalrecordsmodelsprofile.activitymedicalrecordfolder.FamilyMemberRecordsResponsePojo;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.firebase.FirebaseAnalyticsHelper;
import com.torrolin.presenter.FamilyMedicalRecordsPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ActivityMedicalRecordFile extends AppCompatActivity implements View.OnClickListener, FamilyMedicalRecordsPresenter.ActivityMedicalRecordFileCommunicator, FamilyMemberRecordsAdapter.FamilyMemberRecordAdapterCommunicator, PermissionListener {

    private final String TAG = "ActivityMediclRcrdFile";

    private CustomTextView addRecordTV, mSorryNoDataTxt, mSorryNoDataMessageTxt;
    private LinearLayout cameraTV, galleryTV, mAddRecordLayout;
    private Dialog dialog;
    /**
     * Request codes used with startActivityForResult; REQUEST_CODE_SETTINGS tags the app-settings
     * launch, while SELECT_PICTURE is not referenced in this class.
     */
    private final int SELECT_PICTURE = 102, REQUEST_CODE_SETTINGS = 103;

    /**
     * The camera request code asks for camera and write storage together, while the storage code
     * asks for write storage alone; onRequestPermissionsResult handles both codes the same way.
     */
    private final int REQ_CODE_CAMERA_PERMISSION = 101, REQ_CODE_STORAGE_PERMISSION = 104;
    /**
     * onActivityResult compares these values with the result code the add-record screen returns:
     * 200 reloads the list and 201 reopens the add-record dialog.
     */
    private final int ACTIVITY_ADD_RECORD_CODE = 200, ACTIVITY_ADD_RECORD_CODE_CANCELED = 201;

    private RecyclerView recyclerView;
    private FamilyMemberRecordsAdapter mAdapter;
    /**
     * Slots by index: 0 no internet, 1 slow internet, 2 server error, 3 no data, 4 full-screen
     * progress, 5 the container holding them; onClick and handleErrorStates rely on this order.
     */
    private View[] errorViews = new View[6];
    private FamilyMedicalRecordsPresenter familyMedicalRecordsHelper;
    /**
     * One list instance kept for the life of the activity; bindAdapter refills it in place so the
     * adapter created over it sees new contents without being rebuilt.
     */
    private List<FamilyMemberRecordsResponsePojo> familyMemberRecordsResponsePojoList = new ArrayList<>();
    /**
     * isCamera remembers which dialog option was tapped (1 camera, 2 gallery, 0 none yet) so the
     * permission callbacks and onRestart know what to open; mAdapterPosition and mRecordId keep
     * the last delete or view target for refreshAdapter and retries.
     */
    private int mMemberId = 0, mAdapterPosition = 0, mRecordId = 0, isCamera = 0; //0-- Any Other Possible Choice
    private int[] mMemberIdArr = null;
    private String[] mMemberNameArr = null;

    /**
     * mEnterFromSetting is set only when the user heads to the app settings screen and is cleared
     * in onRestart, so the re-check there runs once per trip.
     */
    private boolean mEnterFromSetting = false, mIsCameraPermission = false, mIsStoragePermission = false;
    private DialogInterface mNeverAskAgainDialog, mDenyDialog;

    private ImageView mNoDataImgView;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;
    private ExecutorService executorService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_record_file);
        initViews();
        mMemberId = getIntent().getIntExtra(Utilities.FAMILY_MEMBER_ID, 0);
        mMemberIdArr = getIntent().getIntArrayExtra("FAMILY_MEMBER_ID_LIST");
        mMemberNameArr = getIntent().getStringArrayExtra("FAMILY_MEMBER_NAME_LIST");
        // The first presenter is a GET operation for the member from the intent; its operation
        // type later decides what a retry button reruns.
        familyMedicalRecordsHelper = new FamilyMedicalRecordsPresenter.Builder()
                .setContext(this)
                .setErrorViews(errorViews)
                .setRecyclerView(recyclerView)
                .setAddRecordLayout(mAddRecordLayout)
                .setMemberId(mMemberId)
                .setOperationType(Utilities.OPERATIION_GET_FAMILY_MEMBER_RECORD)
                .build();
        // The request starts only after the presenter's login and token check, so no list call is
        // made from here directly.
        familyMedicalRecordsHelper.checkUserLoggedInRefreshToken();
    }

    private void initViews() {
        setUpToolBar();
        recyclerView = findViewById(R.id.file_recycler);
        addRecordTV = findViewById(R.id.tv_addRecord);
        addRecordTV.setOnClickListener(this);
        mAddRecordLayout = findViewById(R.id.ll_bottom);
        errorViews[0] = findViewById(R.id.noInternetLayout);
        errorViews[1] = findViewById(R.id.slowInternetLayout);
        errorViews[2] = findViewById(R.id.serverErrorLayout);
        errorViews[3] = findViewById(R.id.noDataFoundLayout);
        errorViews[4] = findViewById(R.id.full_screen_progress_layout);
        errorViews[5] = findViewById(R.id.error_views_layout);
        // Each try-again button routes to onClick, which hides its own error layout before
        // retrying.
        errorViews[0].findViewById(R.id.try_again_button_internet).setOnClickListener(this);
        errorViews[1].findViewById(R.id.try_again_button_slownet).setOnClickListener(this);
        errorViews[2].findViewById(R.id.try_again_button_server).setOnClickListener(this);
        errorViews[3].findViewById(R.id.try_again_button_no_data).setOnClickListener(this);
        // The error container is made visible up front; the presenter receives the same array and
        // can switch the individual layouts inside it.
        errorViews[5].setVisibility(View.VISIBLE);

        //Set the text and diagram to be displayed in no data case
        mSorryNoDataTxt = errorViews[3].findViewById(R.id.sorry_CTV);
        mSorryNoDataMessageTxt = errorViews[3].findViewById(R.id.no_data_found_message_CTV);
        mNoDataImgView = errorViews[3].findViewById(R.id.imageView);
        // The shared no-data layout is relabelled here with add-record wording and an add-record
        // picture instead of its default text.
        mSorryNoDataTxt.setText(getString(R.string.add_health_string));
        mSorryNoDataMessageTxt.setText(getString(R.string.make_records_available_string));
        mNoDataImgView.setImageResource(R.drawable.add_medical_records);
    }

    private void setUpToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar up arrow finishes the activity rather than navigating to a parent.
                finish();
            }
        });
    }


    /**
     * Here we call show dialog method to open the options like Camera, Gallery etc
     */
    private void showAddRecordDialog() {
        // A fresh dialog is created on each call and stored in the field, so openActivityAddRecord
        // dismisses the most recent one.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_addrecord);
        // Both option views use this activity as their click listener; onClick tells them apart by
        // view id.
        cameraTV = dialog.findViewById(R.id.tv_takePhoto);
        galleryTV = dialog.findViewById(R.id.tv_uploadFile);
        cameraTV.setOnClickListener(this);
        galleryTV.setOnClickListener(this);
        dialog.show();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only a return from the settings screen opened by openNeverAskAgainDailog re-checks
        // permissions; an ordinary restart skips this block.
        if (mEnterFromSetting) {
            // Dialogs recorded from the permission prompts are dismissed so they are not still
            // showing when the user comes back.
            if (mNeverAskAgainDialog != null) {
                mNeverAskAgainDialog.dismiss();
            }
            if (mDenyDialog != null) {
                mDenyDialog.dismiss();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                switch (isCamera) {
                    case 1: //Camera Option Is Selected
                        // For the camera option both checks run while mEnterFromSetting is still
                        // true: with camera and storage both granted, verifyCameraPermissions
                        // opens nothing and verifyStoragePermissions opens the add-record screen,
                        // so it starts only once.
                        verifyCameraPermissions();
                        verifyStoragePermissions();
                        break;
                    case 2: //Gallery Option Is Selected
                        verifyStoragePermissions();
                        break;
                    default:
                        break;
                }
            }
            // Cleared last, after both checks, because verifyCameraPermissions reads the flag to
            // hold back its own open.
            mEnterFromSetting = false;
        }
    }

    /**
     * Here we check if the storage permission has been granted or not
     */
    public void verifyStoragePermissions() {
        // Check if we have write permission
        int writePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQ_CODE_STORAGE_PERMISSION
            );
        } else { //permission has already been granted
            // isCamera passes through unchanged, so the gallery path opens with 2 and the
            // onRestart camera path opens with 1.
            openActivityAddRecord(isCamera);
        }
    }


    /**
     * Here we check if the permission for camera has been granted or not
     */
    public void verifyCameraPermissions() {
        HandleAPIUtility.showLog(TAG, "verifyCameraPermissions executed");

        // Check if we have camera permission
        int permissionCamera = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        if (permissionCamera != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQ_CODE_CAMERA_PERMISSION
            );
        } else { //permission has already been granted
            // When called from onRestart the open is left to the verifyStoragePermissions call
            // that follows it, which stops a second add-record screen from starting.
            if (!mEnterFromSetting) {
                openActivityAddRecord(isCamera);
            }
        }
    }

    @Override
    public void bindAdapter(List<FamilyMemberRecordsResponsePojo> familyMemberRecordsResponsePojoList) {
        this.familyMemberRecordsResponsePojoList.clear();
        this.familyMemberRecordsResponsePojoList.addAll(familyMemberRecordsResponsePojoList);
        if (mAdapter != null) { //mAdapter was initialized
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter = new FamilyMemberRecordsAdapter(this, this.familyMemberRecordsResponsePojoList);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(mAdapter);
        }

        HandleAPIUtility.showLog(TAG, "bindAdapter: " + mAdapter.getItemCount());

    }

    @Override
    public void refreshAdapter() {
        // Removes the deleted row's data from the adapter at the position saved by
        // callDeleteMemberRecord, so it depends on that call having run first; for example a
        // delete on row 3 removes entry 3 from each list and animates row 3 away.
        mAdapter.deleteRecordId(mAdapterPosition);
        mAdapter.deleteRecordTitle(mAdapterPosition);
        mAdapter.deleteRecordType(mAdapterPosition);
        mAdapter.deleteRecordCreatedDate(mAdapterPosition);
        mAdapter.deleteRecordFileLink(mAdapterPosition);
        mAdapter.notifyItemRemoved(mAdapterPosition);
    }

    @Override
    public void callDeleteMemberRecord(int recordId, int position) {
        mRecordId = recordId;
        mAdapterPosition = position;
        // The presenter is rebuilt with the delete operation, so a later retry reruns the delete
        // rather than the list fetch.
        familyMedicalRecordsHelper = new FamilyMedicalRecordsPresenter.Builder()
                .setContext(this)
                .setErrorViews(errorViews)
                .setRecyclerView(recyclerView)
                .setRecordId(recordId)
                .setAdapterPosition(position)
                .setAddRecordLayout(mAddRecordLayout)
                .setOperationType(Utilities.OPERATION_DELETE_FAMILY_MEMBER_RECORD)
                .build();
        familyMedicalRecordsHelper.checkUserLoggedInRefreshToken();
    }

    @Override
    public void callViewRecordDetail(int recordId) {
        mRecordId = recordId;
        familyMedicalRecordsHelper = new FamilyMedicalRecordsPresenter.Builder()
                .setContext(this)
                .setErrorViews(errorViews)
                .setRecyclerView(recyclerView)
                .setRecordId(recordId)
                .setOperationType(Utilities.OPERATION_VIEW_RECORD_DETAIL)
                .build();
        familyMedicalRecordsHelper.checkUserLoggedInRefreshToken();
    }

    /**
     * This Method start Activity ActivityAddRecord and passes the value of the camera option clicked
     * which determines whether to start a camera activity or gallery folder select activity
     *
     * @param isCamera 1 for camera, 2 for gallery
     */
    private void openActivityAddRecord(int isCamera) {
        Intent intentAddRecord = new Intent(this, ActivityAddRecord.class);
        // The member id and both arrays from the launching intent are forwarded so the add-record
        // screen gets the same member context.
        intentAddRecord.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentAddRecord.putExtra("CAMERA_OPTION", isCamera);
        intentAddRecord.putExtra(Utilities.FAMILY_MEMBER_ID, mMemberId);
        intentAddRecord.putExtra("FAMILY_MEMBER_ID_LIST", mMemberIdArr);
        intentAddRecord.putExtra("FAMILY_MEMBER_NAME_LIST", mMemberNameArr);
        // The result comes back to onActivityResult, which reloads the list or reopens the dialog
        // depending on the returned result code.
        startActivityForResult(intentAddRecord, ACTIVITY_ADD_RECORD_CODE);
        try {
            dialog.dismiss();
        } catch (NullPointerException e) {
            Log.e(TAG, "openActivityAddRecord: NUllPointerException -->> " + e.getMessage());
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A grant for either request code opens the add-record screen with the stored isCamera
        // value, whichever option started the request.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQ_CODE_CAMERA_PERMISSION:
            case REQ_CODE_STORAGE_PERMISSION:
                // Each entry in the result is handled separately, so a request for camera and
                // storage runs the granted or denied path once per permission. Granting both
                // reaches onPermissionGranted once, for the first.
                boolean addRecordOpened = false;
                for (int i = 0; i < grantResults.length; i++) {
                    // Permissions and results are paired by index, so each denied entry is checked
                    // on its own for the rationale flag.
                    String permission = permissions[i];
                    if ((grantResults.length > 0) && (grantResults[i] == PackageManager.PERMISSION_GRANTED)) {
                        if (permission.equalsIgnoreCase(Manifest.permission.CAMERA)) {
                            mIsCameraPermission = true;
                        } else if (permission.equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            mIsStoragePermission = true;
                        }
                        //permission was granted
                        if (!addRecordOpened) {
                            addRecordOpened = true;
                            onPermissionGranted();
                        }
                        HandleAPIUtility.showLog(TAG, "onRequestPermissionsResult: -->> permission was granted");
                    } else {

                        // A true rationale flag means the user denied without choosing never ask
                        // again, so an explanation can be shown; false after a denial means the
                        // system will not prompt again, so only the settings route is left.
                        boolean shouldShowPermissionDialogNextTime = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
                        if (shouldShowPermissionDialogNextTime) {
                            //Only denied, no don't ask again is not clicked
                            onPermissionPreviouslyDenied();
                            HandleAPIUtility.showLog(TAG, "onRequestPermissionsResult: -->> > 23 permission was denied with Never ask again");
                        } else {
                            //Denied and NeverAskAgain is clicked
                            onPermissionDenied();
                            HandleAPIUtility.showLog(TAG, "onRequestPermissionsResult: -->> > 23 permission was denied previously(last time)");

                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onPermissionNeeded() {
        HandleAPIUtility.showLog(TAG, "onPermissionNeeded: executed");
    }

    @Override
    public void onPermissionPreviouslyDenied() {
        //permission was denied last time. Show some explanation before you ask for permission again
        HandleAPIUtility.showLog(TAG, "onPermissionPreviouslyDenied: executed");
        // Leads to a dialog whose yes choice asks for the permissions again.
        openPermissionDailogDetail();
    }

    @Override
    public void onPermissionDenied() {
        //permission was denied with Never ask again.
        // Now you can not request that permission. Open the dailog where user can enable permission from settings
        HandleAPIUtility.showLog(TAG, "onPermissionDenied: executed -->> permission was denied with Never ask again");
        // Leads to a dialog that can send the user to the app settings, with onRestart taking over
        // on return.
        openNeverAskAgainDailog();
    }

    @Override
    public void onPermissionGranted() {
        //permission was granted. Open the add record screen
        HandleAPIUtility.showLog(TAG, "onPermissionGranted: executed");
        // Uses the option remembered in isCamera, so tapping camera then granting opens the camera
        // path with 1.
        openActivityAddRecord(isCamera);

    }

    /**
     * Here we open the Dailog to give a brief description why the permission should be granted
     */
    private void openPermissionDailogDetail() {
        HandleAPIUtility.showLog(TAG, "openPermissionDailogDetail: -->> executed");
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getResources().getString(R.string.permission));
        alert.setMessage(getResources().getString(R.string.permissionneededtotakeyoupicture));
        alert.setPositiveButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDenyDialog = dialog;
                dialog.dismiss();
            }
        });
        alert.setNegativeButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDenyDialog = dialog;
                requestCameraPermission();

            }
        });
        alert.show();
    }


    /**
     * Always requests camera and storage together under the camera code, whatever the rationale
     * check returns.
     */
    private void requestCameraPermission() {
        HandleAPIUtility.showLog(TAG, "requestCameraPermission: -->> executed");
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
        }
        ActivityCompat.requestPermissions(ActivityMedicalRecordFile.this,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                REQ_CODE_CAMERA_PERMISSION);
    }

    /**
     * Here we open the Dailog that lets the user enable the permissions from the app settings
     */
    public void openNeverAskAgainDailog() {
        HandleAPIUtility.showLog(TAG, "openAppPermissionDailog: -->> executed");
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getResources().getString(R.string.grantpermission));
        alert.setMessage(getString(R.string.camera_and_storage_permission_txt));
        alert.setPositiveButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mNeverAskAgainDialog = dialog;
                dialog.dismiss();
            }
        });
        alert.setNegativeButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mNeverAskAgainDialog = dialog;
                mEnterFromSetting = true;
                Intent myAppSettings = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(myAppSettings, REQUEST_CODE_SETTINGS);
                dialog.dismiss();
            }
        });
        alert.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branch is taken on the returned result code, so the add-record screen must finish
        // with 200 to force a reload or 201 to bring the dialog back.
        switch (resultCode) {
            case ACTIVITY_ADD_RECORD_CODE:
                // The member context is read again from the launching intent before a new GET
                // presenter is built, so the list is refetched for the same member.
                mMemberId = getIntent().getIntExtra(Utilities.FAMILY_MEMBER_ID, 0);
                mMemberIdArr = getIntent().getIntArrayExtra("FAMILY_MEMBER_ID_LIST");
                mMemberNameArr = getIntent().getStringArrayExtra("FAMILY_MEMBER_NAME_LIST");
                familyMedicalRecordsHelper = new FamilyMedicalRecordsPresenter.Builder()
                        .setContext(this)
                        .setErrorViews(errorViews)
                        .setRecyclerView(recyclerView)
                        .setAddRecordLayout(mAddRecordLayout)
                        .setMemberId(mMemberId)
                        .setOperationType(Utilities.OPERATIION_GET_FAMILY_MEMBER_RECORD)
                        .build();
                familyMedicalRecordsHelper.checkUserLoggedInRefreshToken();

                break;
            case ACTIVITY_ADD_RECORD_CODE_CANCELED:
                //In case when user presses cancel button in camera or it's equivalent, open the add record dailog
                showAddRecordDialog();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each retry button hides its own error layout first, and handleErrorStates then reruns
        // the operation the current presenter was built for.
        switch (v.getId()) {
            case R.id.try_again_button_internet:
                errorViews[0].setVisibility(View.GONE);
                handleErrorStates();
                break;
            case R.id.try_again_button_no_data:
                errorViews[3].setVisibility(View.GONE);
                handleErrorStates();
                break;
            case R.id.try_again_button_server:
                errorViews[2].setVisibility(View.GONE);
                handleErrorStates();
                break;
            case R.id.try_again_button_slownet:
                errorViews[1].setVisibility(View.GONE);
                handleErrorStates();
                break;
            case R.id.tv_addRecord:
                showAddRecordDialog();
                break;
            case R.id.tv_takePhoto:
                isCamera = 1;
                // Below Android M permissions are granted at install time, so the add-record
                // screen opens without a runtime check.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    openActivityAddRecord(isCamera);
                } else {
                    verifyCameraPermissions();
                }
                break;
            case R.id.tv_uploadFile:
                // The gallery option needs only storage, so it skips the camera check.
                isCamera = 2;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    openActivityAddRecord(isCamera);
                } else {
                    verifyStoragePermissions();
                }
                break;
        }
    }

    /**
     * Shows the full-screen progress and hides the add-record bar, then resends the request
     * matching the current presenter's operation type, using the member or record id kept in
     * fields.
     */
    private void handleErrorStates() {

        if (errorViews[4].getVisibility() == View.GONE) {
            errorViews[4].setVisibility(View.VISIBLE);
        }
        mAddRecordLayout.setVisibility(View.GONE);
        switch (familyMedicalRecordsHelper.getOperationType()) {
            case Utilities.OPERATIION_GET_FAMILY_MEMBER_RECORD:
                familyMedicalRecordsHelper.callFamilyMemberRecords(mMemberId);
                break;
            case Utilities.OPERATION_DELETE_FAMILY_MEMBER_RECORD:
                familyMedicalRecordsHelper.callDeleteMemberRecord(mRecordId);
                break;
            // For a view-detail operation the add-record bar is shown again and the inner switch,
            // reading the same operation type, reaches callRecordDetail with the saved record id.
            case Utilities.OPERATION_VIEW_RECORD_DETAIL:
                mAddRecordLayout.setVisibility(View.VISIBLE);
                switch (familyMedicalRecordsHelper.getOperationType()) {
                    case Utilities.OPERATIION_GET_FAMILY_MEMBER_RECORD:
                        familyMedicalRecordsHelper.callFamilyMemberRecords(mMemberId);
                        break;
                    case Utilities.OPERATION_DELETE_FAMILY_MEMBER_RECORD:
                        familyMedicalRecordsHelper.callDeleteMemberRecord(mRecordId);
                        break;
                    case Utilities.OPERATION_VIEW_RECORD_DETAIL:
                        familyMedicalRecordsHelper.callRecordDetail(mRecordId);
                        break;
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back simply finishes the activity, the same as the toolbar arrow.
        finish();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     *
     * @param itemName --> Name of the screen from which analytics event has to be sent
     * @param itemCategory -->Category of the Screen from which analytics event has to be send from
     * @param contentDescription --> Description sent along with the analytics event
     */
    public void sendAnalytics(String itemName, String itemCategory, String contentDescription) {
        // A new cached pool is created on each call, and the built analytics helper runs on it as
        // a Runnable so the event is sent off the main thread.
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(this)
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType("ActivityHealthRecordDetail")
                .setContentDescription(contentDescription);
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }
}
