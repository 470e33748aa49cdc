/*
 * Lets the user add a family member, or view, edit and delete an existing one, depending on the
 * COME_FROM_FAMILY extra. ADD_MEMBER shows a save button; any other value loads the member by
 * FAMILY_MEMBER_ID and shows update and delete instead. Text watchers and the gender spinner feed
 * checkFieldsFunction, which enables the active button only while the required fields are valid. A
 * gallery or camera photo, obtained after runtime permission checks, is uploaded as multipart only
 * after a save or update succeeds. hitApiNo records the pending request, so the retry buttons and
 * the token-refresh callback can rerun it through hitApis.
 */
package com.torrolin.Activities.profilePak.myFamilyPak;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.torrolin.API.myfamilyapis.MyFamilyApi;
import com.torrolin.Global.CompressImage;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.Dailog.ConfirmationDialog;
import com.torrolin.Global.Dailog.TakePhotoDialog;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.InputFieldValidator;
import com.torrolin.Global.LoginTracker;
import com.torrolin.Global.Urls;
import com.torrolin.Global.Utilities;
import com.torrolin.Global.Utils;
import com.torrolin.Models.myfamilymodels.AddMemberRequestModel;
import com.torrolin.Models.myfamilymodels.SingleMemberDetail;
import com.torrolin.Models.myfamilymodels.SuccessMessageResponse;
import com.torrolin.R;
import com.torrolin.Utils.CustomAutocompleteTextView;
import com.torrolin.Utils.CustomEditText;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * One onClick switch serves the profile image, the save button, update, delete and the four retry
 * buttons inside the error layouts.
 */
public class ActivityAddFamilyMember extends AppCompatActivity implements View.OnClickListener {

    private Toolbar mToolbar;
    private RelativeLayout completeView;
    private CustomTextView updateTV, deleteTV, toolbarTitleTV;
    private LinearLayout mUpdateDeleteLinear;
    private LinearLayout mSaveButtonLinear;
    private ConnectionDetector mConnectionDetector;
    /**
     * Set in onActivityResult when the app settings screen returns, and consumed once in onResume
     * to repeat the permission check that sent the user there.
     */
    private boolean mEnterFromSetting;
    private MySharedPreferences mySharedPreferences;
    private HandleAPIUtility mHandleAPIUtility;
    private MyFamilyApi apis;
    /**
     * Request code used only for the app details settings screen, so its result can be told apart
     * from the picture requests.
     */
    private static final int REQUEST_CODE_SETTINGS = 168;
    private CircleImageView memberprofileIV;
    private TextInputLayout nameLayout, relationLayout, emailLayout, mobileLayout, doblayout;
    private CustomEditText fullnameET, dobET, emailET, mobileET;
    private CustomAutocompleteTextView relationET;
    private AppCompatSpinner bloodgroupET, genderET;
    /**
     * Six shared status views: 0 no internet, 1 slow internet, 2 server error, 3 no data, 4
     * full-screen progress and 5 their container. The same array is handed to HandleAPIUtility and
     * LoginTracker, so these indices must stay in this order.
     */
    private View errorViews[];
    /**
     * Path of the chosen or captured image, replaced later by the path compressImage returns. It
     * is empty when no image is pending, and openGallery and openCamera reset it before each new
     * pick.
     */
    private String resultPath = "";
    private final String TAG = "AddFamilyMember";
    private ArrayList<String> relationarr;
    private ArrayList<String> blood_groups;
    private TextInputLayout bloodgroupLayout;
    private CompressImage compressImage;
    private ArrayList<String> gender_list;
    private Utils uploadUtils;
    /**
     * Equal to Utilities.ADD_MEMBER in add mode; any other value puts the screen in edit mode.
     */
    private String mUserComeFrom = "";
    /**
     * Comes from the intent in edit mode. In add mode it stays 0 until a successful save returns
     * the new member's id for the photo upload.
     */
    private int memberID;
    /**
     * Pending request code read by hitApis: 1 save, 2 delete, 3 upload, 4 get detail, 5 update. It
     * stays 0 in add mode until save is tapped, so a token check at start-up runs no request.
     */
    private int hitApiNo;
    /**
     * Turns true only after a picker or camera result comes back OK. Together with a non-empty
     * resultPath it decides whether a save or update is followed by an upload.
     */
    private boolean isClickedPic;
    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_family_member);

        compressImage = new CompressImage();

        // The custom back arrow replaces the default up indicator, and the toolbar title is hidden
        // because toolBarTitle shows the mode-specific title.
        mToolbar = (Toolbar) findViewById(R.id.addFamilyToolbar);
        setSupportActionBar(mToolbar);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.back_button_icon);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The toolbar's navigation button closes the screen without saving.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSaveButtonLinear = (LinearLayout) findViewById(R.id.addFamilyLinear);
        mSaveButtonLinear.setOnClickListener(this);
        mUpdateDeleteLinear = (LinearLayout) findViewById(R.id.update_delete_linear);
        toolbarTitleTV = (CustomTextView) findViewById(R.id.toolBarTitle);
        updateTV = (CustomTextView) findViewById(R.id.tv_updateMember);
        deleteTV = (CustomTextView) findViewById(R.id.tv_deleteMember);
        completeView = (RelativeLayout) findViewById(R.id.rl_completeView);
        updateTV.setOnClickListener(this);
        deleteTV.setOnClickListener(this);

        // Bundle.getInt returns 0 when the key is absent, so in add mode memberID is 0; the catch
        // covers any other exception from the read.
        Bundle bundle = getIntent().getExtras();
        mUserComeFrom = bundle.getString(Utilities.COME_FROM_FAMILY);
        try {
            memberID = bundle.getInt(Utilities.FAMILY_MEMBER_ID);
        } catch (Exception e) {
            memberID = 0;
        }

        // Must exist before prepareActivity, which calls checkFieldsFunction, and before any
        // watcher fires, since both read and write this array.
        checkFields = new boolean[5];
        mySharedPreferences = new MySharedPreferences(this);
        mConnectionDetector = new ConnectionDetector(this);
        mHandleAPIUtility = HandleAPIUtility.getInstance();
        // Each retry button below belongs to one error view. onClick hides that view and reruns
        // the token check, which reissues the request chosen by hitApiNo.
        errorViews = new View[6];
        errorViews[0] = findViewById(R.id.noInternetLayout);
        errorViews[1] = findViewById(R.id.slowInternetLayout);
        errorViews[2] = findViewById(R.id.serverErrorLayout);
        errorViews[3] = findViewById(R.id.noDataFoundLayout);
        errorViews[4] = findViewById(R.id.full_screen_progress_layout);
        errorViews[5] = findViewById(R.id.error_views_layout);

        errorViews[0].findViewById(R.id.try_again_button_internet).setOnClickListener(this);
        errorViews[1].findViewById(R.id.try_again_button_slownet).setOnClickListener(this);
        errorViews[2].findViewById(R.id.try_again_button_server).setOnClickListener(this);
        errorViews[3].findViewById(R.id.try_again_button_no_data).setOnClickListener(this);

        // The container stays visible for the whole session; only its child views are shown or
        // hidden per request outcome.
        errorViews[5].setVisibility(View.VISIBLE);
        blood_groups = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.blood_groups)));
        gender_list = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.genders)));

        uploadUtils = new Utils(this);
        // Suggestion list for the relation field; typing is still free-form and is checked only
        // against namePattern.
        relationarr = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.relation_array)));

        // initViews must run before prepareActivity, because checkFieldsFunction reads dobET,
        // genderET and the buttons that initViews looks up.
        initViews();

        // In edit mode this starts the detail fetch, whose response fills the fields with setText.
        // The watchers registered just below then validate the loaded values.
        prepareActivity();

        //Setting default Image
        Glide.with(this)
                .load(resultPath)
                .asBitmap()
                .centerCrop()
                .placeholder(R.drawable.ic_profile)
                .into(memberprofileIV);

        //Validating input Fields with the help of Pattern
        validateFieldsWithPattern();
    }

    private void initViews() {
        // Tapping the image opens the gallery or camera chooser through onClick.
        memberprofileIV = (CircleImageView) findViewById(R.id.iv_profile);

        nameLayout = (TextInputLayout) findViewById(R.id.layoutFullName);
        relationLayout = (TextInputLayout) findViewById(R.id.layoutRelation);
        mobileLayout = (TextInputLayout) findViewById(R.id.layoutMobileNum);
        emailLayout = (TextInputLayout) findViewById(R.id.layoutEmail);
        doblayout = (TextInputLayout) findViewById(R.id.layoutDateofbirth);

        fullnameET = (CustomEditText) findViewById(R.id.et_name);
        fullnameET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        relationET = (CustomAutocompleteTextView) findViewById(R.id.et_relation);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, relationarr);
        // Suggestions appear after the first typed character.
        relationET.setThreshold(1);
        relationET.setAdapter(adapter);

        dobET = (CustomEditText) findViewById(R.id.et_dob);
        bloodgroupET = (AppCompatSpinner) findViewById(R.id.et_bloodgroup);
        genderET = (AppCompatSpinner) findViewById(R.id.spinner_gender);

        // Position 0 of the blood group spinner is treated as no choice: save and update send an
        // empty blood group for it.
        ArrayAdapter<CharSequence> bloodadapter = ArrayAdapter.createFromResource(this, R.array.blood_groups, R.layout.simple_spinner_item);
        bloodadapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        bloodgroupET.setAdapter(bloodadapter);

        ArrayAdapter<CharSequence> genderadapter = ArrayAdapter.createFromResource(this, R.array.genders, R.layout.simple_spinner_item);
        genderadapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        genderET.setAdapter(genderadapter);
        // Each gender change re-evaluates the buttons. Position 0 is the placeholder and keeps
        // them disabled.
        genderET.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                checkFieldsFunction();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mobileET = (CustomEditText) findViewById(R.id.et_mobile);
        emailET = (CustomEditText) findViewById(R.id.et_email);

        memberprofileIV.setOnClickListener(this);

        // Shared with setDateTimeField, which either resets it to today or loads the current date
        // of birth into it before opening the picker.
        dateSelected = Calendar.getInstance();

        // The date of birth field is filled only through the picker dialog.
        dobET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobileET.setFocusable(true);
                // Opening Date Picker for Selecting Date Of Birth
                setDateTimeField();
            }
        });
    }

    /**
     * This Method is used for validating Input Fields Data With The help Of Pattern
     */
    private void validateFieldsWithPattern() {
        // Must be created before any email text change, because the email watcher calls it on
        // every edit.
        inputFieldValidator = new InputFieldValidator();
        // For Validating Email
        emailET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Email is optional: empty text clears the error. An invalid address sets an
                // error, and checkFieldsFunction reads it through getError to keep the button
                // disabled.
                if (editable.toString().length() != 0) {
                    if (inputFieldValidator.validateEmail(editable.toString())) {
                        emailLayout.setError(null);
                        checkFieldsFunction();
                    } else {
                        emailLayout.setError(getResources().getString(R.string.entervalidemail));
                        checkFieldsFunction();
                    }
                } else {
                    emailLayout.setError(null);
                    checkFieldsFunction();
                }
            }
        });

        // For Full Name
        fullnameET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Name must start with a letter and then contain only letters and spaces. For
                // example "Anna Lee" passes, while "1Anna" or "Anna-Lee" fail and clear
                // checkFields[0].
                if (editable.toString().length() != 0) {
                    if (editable.toString().matches(namePattern)) {
                        nameLayout.setError(null);
                        checkFields[0] = true;
                        checkFieldsFunction();

                    } else {
                        nameLayout.setError(getResources().getString(R.string.entervalidname));
                        checkFields[0] = false;
                        checkFieldsFunction();
                    }
                } else {
                    checkFields[0] = false;
                    nameLayout.setError(getResources().getString(R.string.field_blank_error_string));
                    checkFieldsFunction();
                }
            }
        });

        // For Relation
        relationET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Relation uses the same pattern as the name, so multi-word relations like "Elder
                // Sister" pass but digits or punctuation do not.
                if (editable.toString().length() != 0) {
                    if (editable.toString().matches(namePattern)) {
                        relationLayout.setError(null);
                        checkFields[1] = true;
                        checkFieldsFunction();

                    } else {
                        relationLayout.setError(getResources().getString(R.string.alphabet_allowed_string));
                        checkFields[1] = false;
                        checkFieldsFunction();
                    }
                } else {
                    checkFields[1] = false;
                    relationLayout.setError(getResources().getString(R.string.field_blank_error_string));
                    checkFieldsFunction();
                }
            }
        });

        mobileET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Mobile is optional. When filled it must not start with 0, must be all digits and
                // must be at least ten long. For example "9876543210" passes, "0987654321" and
                // "98765" fail, and no upper length limit is applied here.
                if (editable.toString().length() != 0) {
                    if (!editable.toString().startsWith("0")) {
                        if ((editable.toString().matches(phoneNumberPattern)) && (editable.toString().length() >= 10)) {
                            mobileLayout.setError(null);
                            checkFieldsFunction();
                        } else {
                            mobileLayout.setError(getResources().getString(R.string.entervalidmobileno));
                            checkFieldsFunction();
                        }
                    } else {
                        mobileLayout.setError(getResources().getString(R.string.entervalidmobileno));
                        checkFieldsFunction();
                    }

                } else {
                    mobileLayout.setError(null);
                    checkFieldsFunction();
                }
            }
        });
    }

    /**
     * Index 0 holds whether the name is valid and index 1 whether the relation is valid. The
     * watchers write them, and prepareActivity presets both to true in edit mode.
     */
    private boolean[] checkFields; //0-fullname,1-relation

    private void checkFieldsFunction() {
        // The save button (add mode) or update button (edit mode) is enabled only when all of
        // these hold: name and relation match namePattern, the email and mobile fields show no
        // error, a date of birth is set and a gender other than the placeholder is chosen. Email
        // and mobile may be left empty.
        if (dobET.getText().toString().equals("")) {
            // The date of birth error appears whenever the field is empty, including on first
            // display of add mode.
            doblayout.setError(getResources().getString(R.string.pleaseselectdob_string));
        } else {
            doblayout.setError(null);
        }
        if ((checkFields[0] && checkFields[1]) && (emailLayout.getError() == null && mobileLayout.getError() == null) && (!dobET.getText().toString().equals("")) && (genderET.getSelectedItemPosition() != 0)) {

            // Add mode toggles the save bar; edit mode toggles only the update text, and delete
            // stays usable.
            if (mUserComeFrom.equals(Utilities.ADD_MEMBER)) {
                mSaveButtonLinear.setEnabled(true);
                mSaveButtonLinear.setBackgroundColor(ContextCompat.getColor(this, R.color.text_blue_color));
            } else {
                updateTV.setEnabled(true);
                updateTV.setBackgroundColor(ContextCompat.getColor(this, R.color.text_blue_color));
            }
        } else {
            if (mUserComeFrom.equals(Utilities.ADD_MEMBER)) {
                mSaveButtonLinear.setEnabled(false);
                mSaveButtonLinear.setBackgroundColor(ContextCompat.getColor(this, R.color.light_blue_color));
            } else {
                updateTV.setEnabled(false);
                updateTV.setBackgroundColor(ContextCompat.getColor(this, R.color.light_blue_color));
            }
        }
    }


    private void setDateTimeField() {

        // With no date yet the picker opens on today. Otherwise the yyyy-MM-dd text is split at
        // the first and last dash. For example "1990-07-15" gives year 1990, month 7 stored as 6
        // because Calendar months start at 0, and day 15.
        if (dobET.getText().toString().equals("")) {
            dateSelected = Calendar.getInstance();
        } else {
            String selectedDate = dobET.getText().toString();

            String year = selectedDate.substring(0, selectedDate.indexOf('-'));
            String month = selectedDate.substring(selectedDate.indexOf('-') + 1, selectedDate.lastIndexOf('-'));
            String date = selectedDate.substring(selectedDate.lastIndexOf('-') + 1);

            dateSelected.set(Calendar.YEAR, Integer.parseInt(year));
            dateSelected.set(Calendar.MONTH, Integer.parseInt(month) - 1);
            dateSelected.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date));

        }

        // A US locale keeps the formatted digits ASCII, so the substring parsing above can read
        // them back the next time the picker opens.
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Hour and minute are zeroed; only the date part is written into the field.
                dateSelected.set(year, monthOfYear, dayOfMonth, 0, 0);
                dobET.setText(dateFormatter.format(dateSelected.getTime()));
            }

        }, dateSelected.get(Calendar.YEAR), dateSelected.get(Calendar.MONTH), dateSelected.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.show();
        // The maximum is now minus 86400000 ms, one day, so today and future dates cannot be
        // chosen.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 86400000);
    }

    private void prepareActivity() {
        // Add mode runs the token check with hitApiNo still 0, so only the token is refreshed. The
        // following checkFieldsFunction call starts the save bar disabled.
        if (mUserComeFrom.equals(Utilities.ADD_MEMBER)) {
            toolbarTitleTV.setText(this.getResources().getString(R.string.add_family_member_string));
            mSaveButtonLinear.setVisibility(View.VISIBLE);
            mUpdateDeleteLinear.setVisibility(View.GONE);
            checkUserLoggedInRefreshToken();
            checkFieldsFunction();

        } else {
            // Edit mode presets name and relation as valid, since they come from the server.
            // Setting hitApiNo to 4 makes the token check fetch the member's details.
            checkFields[0] = true;
            checkFields[1] = true;
            checkFieldsFunction();
            toolbarTitleTV.setText(this.getResources().getString(R.string.edit_family_member_string));
            mSaveButtonLinear.setVisibility(View.GONE);
            mUpdateDeleteLinear.setVisibility(View.VISIBLE);
            hitApiNo = 4;
            checkUserLoggedInRefreshToken();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retry cases below hide their own error view and rerun the token check, which
            // reissues whichever request hitApiNo names.
            case R.id.iv_profile: {
                openUploadDialog();
                break;
            }
            case R.id.addFamilyLinear: {

                saveFamilyMember();
                break;
            }
            case R.id.try_again_button_internet: {
                errorViews[0].setVisibility(View.INVISIBLE);
                checkUserLoggedInRefreshToken();
                break;
            }
            case R.id.try_again_button_server: {
                errorViews[2].setVisibility(View.INVISIBLE);
                checkUserLoggedInRefreshToken();
                break;
            }
            case R.id.try_again_button_slownet: {
                errorViews[1].setVisibility(View.INVISIBLE);
                checkUserLoggedInRefreshToken();
                break;
            }
            case R.id.try_again_button_no_data: {
                errorViews[3].setVisibility(View.INVISIBLE);
                checkUserLoggedInRefreshToken();
                break;
            }

            case R.id.tv_deleteMember: {
                showConfirmationDialog();
                break;
            }
            case R.id.tv_updateMember: {
                updateFamilyMemberDetail();
                break;
            }
        }
    }

    private void showConfirmationDialog() {
        // Yes deletes the member through the API; No closes the dialog.
        ConfirmationDialog confirmationDialog = new ConfirmationDialog(this, getResources().getString(R.string.delete_member_string));
        confirmationDialog.show();
        confirmationDialog.setonYesNoListener(new ConfirmationDialog.YesNoListener() {
            @Override
            public void onYesClicked() {
                deleteFamilyMember();
            }

            @Override
            public void onNoClicked() {
                confirmationDialog.dismiss();
            }
        });
    }

    private void openUploadDialog() {
        TakePhotoDialog takePhotoDialog = new TakePhotoDialog(this, getResources().getString(R.string.upload_picture_string));
        takePhotoDialog.show();
        takePhotoDialog.setGalleryCameraListener(new TakePhotoDialog.GalleryCamera() {
            @Override
            public void onFileClicked() {
                // isOpenCamera remembers the chosen source, so onResume can repeat the matching
                // permission check after a trip to settings. Below Android M permissions are
                // granted at install, so the picker opens directly.
                isOpenCamera = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    verifyStoragePermissions();
                } else {
                    openGallery();
                }
            }

            @Override
            public void onTakePhotoClicked() {
                isOpenCamera = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    try {
                        verifyCameraPermissions();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        openCamera();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onBackPressed() {

            }
        });
    }

    // Storage Permissions
    private static final int REQUEST_CODE_PERMISSION_STORAGE = 2;

    /**
     * Both storage permissions are requested together, but the check and the result handling look
     * only at the write permission.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };


    /**
     * When the write permission is missing, the request result arrives in
     * onRequestPermissionsResult with REQUEST_CODE_PERMISSION_STORAGE, which opens the gallery if
     * granted.
     */
    public void verifyStoragePermissions() {
        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    this,
                    PERMISSIONS_STORAGE,
                    REQUEST_CODE_PERMISSION_STORAGE
            );
        } else {
            openGallery();
        }
    }

    private static final int REQUEST_CODE_PERMISSION = 1;

    /**
     * Here permission holds the camera status and camera holds the write-storage status. Both are
     * needed because the photo file is created in the public DCIM directory before the camera app
     * writes to it.
     */
    public void verifyCameraPermissions() throws IOException {
        // Check if we have camera and write permission
        int permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int camera = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);


        if (permission != PackageManager.PERMISSION_GRANTED || camera != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_CODE_PERMISSION
            );
        } else {
            openCamera();
        }
    }

    /**
     * Called from the explanation dialog to ask for camera and storage again; the result returns
     * under REQUEST_CODE_PERMISSION.
     */
    private void requestCameraPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {

        }

        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                REQUEST_CODE_PERMISSION);
    }

    /**
     * Explains why the permission is needed. The positive button, labelled no, only dismisses; the
     * negative button, labelled yes, asks for the permissions again.
     */
    private void openPermissionDailogDetail() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getResources().getString(R.string.permission));
        alert.setMessage(getResources().getString(R.string.permissionneededtotakeyoupicture));
        alert.setPositiveButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alert.setNegativeButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                requestCameraPermission();
            }
        });
        alert.show();
    }

    /**
     * Shown when the permission can no longer be requested in-app. The yes button opens this app's
     * settings page, and the return there sets mEnterFromSetting.
     */
    public void openAppPermissionDailog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getResources().getString(R.string.grantpermission));
        alert.setMessage(getResources().getString(R.string.opensettingsforopencamera));
        alert.setPositiveButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alert.setNegativeButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Open this app's settings page
                Intent myAppSettings = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(myAppSettings, REQUEST_CODE_SETTINGS);
            }
        });

        alert.show();
    }

    private void openGallery() {
        // Clearing the flag and path first means a cancelled pick leaves nothing to upload.
        isClickedPic = false;
        resultPath = "";
        // GET_CONTENT intent for openable images
        Intent target = new Intent(Intent.ACTION_GET_CONTENT);
        target.setType("image/*");
        target.addCategory(Intent.CATEGORY_OPENABLE);
        // Create the chooser Intent
        Intent intent = Intent.createChooser(target, "Select a File to Upload");
        try {
            // If no app can handle the chooser the exception is swallowed and nothing happens.
            startActivityForResult(intent, SELECT_PICTURE);
        } catch (ActivityNotFoundException e) {
        }
    }

    private static final int SELECT_PICTURE = 102;
    private static final int REQUEST_IMAGE_CAPTURE = 103;
    private boolean isOpenCamera;

    /**
     * Nothing happens when no camera app can handle the capture intent, or when the target file
     * cannot be created.
     */
    private void openCamera() throws IOException {
        resultPath = "";
        isClickedPic = false;
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                // createImageFile also sets resultPath, which onActivityResult later uses to find
                // the captured photo.
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile == null) {
                return;
            }

            Log.d(TAG, "openCamera: " + photoFile);
            // The file is shared through a content URI. FileProvider throws
            // IllegalArgumentException when this authority or the file's directory is not
            // configured for it.
            Uri photoURI = FileProvider.getUriForFile(this, "com.myswaasth.provider", photoFile);
            List<ResolveInfo> resInfoList =
                    getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);

            // Every activity able to take the capture intent gets read and write access to the
            // URI, so whichever camera app the user chooses can write the photo.
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);

        }
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Save the file path
        resultPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Result after choosing or capturing a picture, it will show it on the profile image
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results skip both branches, so isClickedPic stays false and no upload follows.
        // The settings check further down sits outside this block because the settings screen does
        // not report RESULT_OK.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_PICTURE) {
                isClickedPic = true;
                // Get the URI of the selected file
                final Uri uri = data.getData();
                String uriString = uri.getScheme();
                Log.d(TAG, "onActivityResult: uri" + uriString);

                // Content URIs are resolved to a file path through Utils.getDriveFileAbsolutePath;
                // other schemes go through Utils.getPath.
                if (uriString.equals(ContentResolver.SCHEME_CONTENT)) {
                    try {
                        resultPath = uploadUtils.getDriveFileAbsolutePath(uri);
                        Log.d(TAG, "onActivityResult: " + resultPath);

                        // The extension test is case-sensitive over six spellings, so for example
                        // "photo.jpg" and "photo.JPG" pass while "photo.Jpg" shows the format
                        // toast. uploadFile applies the same test.
                        if (resultPath.endsWith(".JPG") || resultPath.endsWith(".JPEG") || resultPath.endsWith(".PNG") || resultPath.endsWith(".jpg") || resultPath.endsWith(".jpeg") || resultPath.endsWith(".png")) {
                            Glide.with(this)
                                    .load(resultPath)
                                    .asBitmap()
                                    .centerCrop()
                                    .placeholder(R.drawable.ic_profile)
                                    .into(memberprofileIV);
                        } else {
                            HandleAPIUtility.showToast(this, getResources().getString(R.string.formatnotvalid_string));
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else {
                    // Handle file Uri in Non-Drive Managed storage
                    Log.d(TAG, "File : " + Utils.getPath(this, uri));
                    resultPath = Utils.getPath(this, uri);
                    if (resultPath.endsWith(".JPG") || resultPath.endsWith(".JPEG") || resultPath.endsWith(".PNG") || resultPath.endsWith(".jpg") || resultPath.endsWith(".jpeg") || resultPath.endsWith(".png")) {
                        Glide.with(this)
                                .load(resultPath)
                                .asBitmap()
                                .centerCrop()
                                .placeholder(R.drawable.ic_profile)
                                .into(memberprofileIV);
                    } else {
                        HandleAPIUtility.showToast(this, getResources().getString(R.string.formatnotvalid_string));
                    }
                }
                // resultPath now holds the path compressImage returns, which is the file
                // uploadFile will send.
                resultPath = compressImage.compressImage(resultPath);
            }
            if (requestCode == REQUEST_IMAGE_CAPTURE) {
                // resultPath is a plain absolute path here, and parsing it as a Uri gives back the
                // same path through getPath.
                final Uri uri = Uri.parse(resultPath);
                isClickedPic = true;

                Log.d(TAG, "onActivityResult: " + resultPath);
                File file = new File(uri.getPath());
                try {
                    // Opening and closing a stream checks that the camera actually wrote a
                    // readable file before it is previewed and compressed; otherwise the method
                    // returns early.
                    new FileInputStream(file).close();
                    Glide.with(this)
                            .load(resultPath)
                            .asBitmap()
                            .centerCrop()
                            .placeholder(R.drawable.ic_profile)
                            .into(memberprofileIV);
                    resultPath = compressImage.compressImage(resultPath);
                } catch (IOException e) {
                    return;
                }
                // ScanFile so it will be appeared on Gallery
                MediaScannerConnection.scanFile(ActivityAddFamilyMember.this,
                        new String[]{uri.getPath()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {

                            }
                        });
            }
        }
        if (requestCode == REQUEST_CODE_SETTINGS) {
            mEnterFromSetting = true;
        }
    }

    /**
     * This will result for Requesting Permissions Dyanmically
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results come in the order requested: index 0 is camera and index 1 is write storage. The
        // camera opens only when both are granted.
        if (requestCode == REQUEST_CODE_PERMISSION) {
            String camerapermission = permissions[0];
            String storagepermission = permissions[1];

            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                try {
                    openCamera();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);
                if (!showRationale) {
                    // Clearing the flag here means only an actual return from the settings screen
                    // triggers the recheck in onResume.
                    mEnterFromSetting = false;
                    // user also CHECKED "never ask again"
                    // you can either enable some fall back,
                    // disable features of your app
                    // or open another dialog explaining
                    // again the permission and directing to
                    // the app setting
                    openAppPermissionDailog();
                } else if (Manifest.permission.CAMERA.equals(camerapermission)) {
                    // user denied WITHOUT never ask again
                    //Show a dialog explaining permission and then request permission
                    openPermissionDailogDetail();
                }
            } else if (grantResults[1] == PackageManager.PERMISSION_DENIED) {
                // Storage is handled only when the camera was granted, since a camera denial takes
                // the branch above first.
                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (!showRationale) {
                    mEnterFromSetting = false;
                    // user also CHECKED "never ask again"
                    // you can either enable some fall back,
                    // disable features of your app
                    // or open another dialog explaining
                    // again the permission and directing to
                    // the app setting
                    openAppPermissionDailog();
                } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(storagepermission)) {
                    // user denied WITHOUT never ask again
                    //Show a dialog explaining permission and then request permission
                    openPermissionDailogDetail();
                }
            }
        }
        if (requestCode == REQUEST_CODE_PERMISSION_STORAGE) {

            // Each storage result is looked at in turn, but only the write permission entry can
            // open the gallery or a dialog.
            int len = permissions.length;
            for (int i = 0; i < len; i++) {


                String permission = permissions[i];

                // The gallery opens once, on the write permission that verifyStoragePermissions checks.
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                    openGallery();
                } else if (grantResults[i] == PackageManager.PERMISSION_DENIED && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                    boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (!showRationale) {
                        // Same handling as the camera branch: a permanent denial leads to
                        // settings, and a plain denial leads to the explanation dialog.
                        mEnterFromSetting = false;
                        // user also CHECKED "never ask again"
                        // you can either enable some fall back,
                        // disable features of your app
                        // or open another dialog explaining
                        // again the permission and directing to
                        // the app setting
                        openAppPermissionDailog();
                    } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                        // user denied WITHOUT never ask again
                        //Show a dialog explaining permission and then request permission
                        openPermissionDailogDetail();
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a return from settings, the same check runs again. It opens the camera or gallery
        // if the user granted access there; otherwise it asks again.
        if (mEnterFromSetting) {
            mEnterFromSetting = false;
            if (isOpenCamera) {
                try {
                    verifyCameraPermissions();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                verifyStoragePermissions();
            }
        }
    }

    /**
     * Uploading Family Member's picture
     *
     * @param memberID id of the member the picture belongs to
     */
    private void uploadFile(int memberID) {
        // Setting 3 first means a retry after a failure reissues the upload for the same memberID.
        hitApiNo = 3;
        // Uploads go through the chat Retrofit instance, while the other requests on this screen
        // use getRetrofit.
        Retrofit retrofit = mHandleAPIUtility.getChatRetrofit();
        apis = retrofit.create(MyFamilyApi.class);
        File file = new File(resultPath);
        if (resultPath.endsWith(".JPG") || resultPath.endsWith(".JPEG") || resultPath.endsWith(".PNG") || resultPath.endsWith(".jpg") || resultPath.endsWith(".jpeg") || resultPath.endsWith(".png")) {
            // The size is computed with integer division to KB, then float division to MB. For
            // example 6,000,000 bytes gives 5859 KB and about 5.72 MB, which is rejected, while
            // 5,242,880 bytes gives exactly 5.0 MB and passes.
            float fileSize = Float.parseFloat(String.valueOf(file.length() / 1024));
            float mb = fileSize / 1024;
            if (mb <= 5.0f) {
                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                // MultipartBody.Part is used to send also the actual file name
                MultipartBody.Part imageFileBody = MultipartBody.Part.createFormData("profile_pic", file.getName(), requestBody);
                RequestBody idbody = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(memberID));

                if (mConnectionDetector.isConnectingToInternet()) {
                    enableDisableViews(false);
                    errorViews[4].setVisibility(View.VISIBLE);
                    Call<SuccessMessageResponse> call = apis.uploadMemberPicture(HandleAPIUtility.getAccesstoken(mySharedPreferences), imageFileBody, idbody);
                    call.enqueue(new retrofit2.Callback<SuccessMessageResponse>() {
                        @Override
                        public void onResponse(Call<SuccessMessageResponse> call, Response<SuccessMessageResponse> response) {
                            enableDisableViews(true);
                            errorViews[4].setVisibility(View.GONE);
                            // A 401 response sends the user to login. Any other code is judged by
                            // isResponseOK, which receives errorViews, and only on success does
                            // the screen close.
                            if (response.code() == 401) {
                                mHandleAPIUtility.startLoginActivity(ActivityAddFamilyMember.this);
                                sendAnalytics("AddFamilyMember","Uoload File Failed","user uploading family member file failed");
                            } else if (mHandleAPIUtility.isResponseOK((short) response.code(), errorViews)) {
                                finish();
                                sendAnalytics("AddFamilyMember","Uoload File Success","user uploading family member file successfully");
                            }
                        }

                        @Override
                        public void onFailure(Call<SuccessMessageResponse> call, Throwable t) {
                            enableDisableViews(true);
                            errorViews[4].setVisibility(View.INVISIBLE);
                            mHandleAPIUtility.handleFailure((Exception) t, errorViews);
                            sendAnalytics("AddFamilyMember","Uoload File Failed","user uploading family member file failed");
                        }
                    });
                } else {
                    errorViews[0].setVisibility(View.VISIBLE);
                }
            } else {
                HandleAPIUtility.showToast(ActivityAddFamilyMember.this, getResources().getString(R.string.sizegreaterthanfive_string));
            }
        } else {
            HandleAPIUtility.showToast(ActivityAddFamilyMember.this, getResources().getString(R.string.formatnotvalid_string));
        }
    }

    /**
     * This method is used for Adding family member details in server.
     * Values From Fields are added in request models and then we will hit server request
     */
    private void saveFamilyMember() {
        // Setting 1 lets retries and the token-refresh path rerun the save.
        hitApiNo = 1;
        Retrofit retrofit = mHandleAPIUtility.getRetrofit();
        apis = retrofit.create(MyFamilyApi.class);
        String name = fullnameET.getText().toString().trim();
        String capName = "";
        // Capitalizes the first character and the character after each space, skipping it once
        // copied. For example "anna lee" becomes "Anna Lee". Trimming first keeps a space from
        // being the last character.
        for (int i = 0; i < name.length(); i++) {
            if (i == 0) {
                capName += Character.toString(name.charAt(i)).toUpperCase();
            } else if (name.charAt(i) == ' ') {
                capName += Character.toString(name.charAt(i));
                capName += Character.toString(name.charAt(i + 1)).toUpperCase();
                i++;
            } else {
                capName += Character.toString(name.charAt(i));
            }
        }

        // Spinner positions 1, 2 and 3 map to M, F and N. Position 0 keeps the current gender
        // value, but the save bar is disabled in that case.
        if (genderET.getSelectedItemPosition() == 1) {
            gender = "M";
        } else if (genderET.getSelectedItemPosition() == 2) {
            gender = "F";
        }
        if (genderET.getSelectedItemPosition() == 3) {
            gender = "N";
        }
        String relation = relationET.getText().toString().trim();
        String date_of_birth = dobET.getText().toString();
        String blood_group = "";
        // Blood group position 0 is the placeholder and is sent as an empty string.
        if (bloodgroupET.getSelectedItemPosition() != 0) {
            blood_group = bloodgroupET.getSelectedItem().toString();
        }
        String mobile = mobileET.getText().toString().trim();
        String email = emailET.getText().toString().trim();

        AddMemberRequestModel addMemberRequestModel = new AddMemberRequestModel(capName, relation, date_of_birth, gender, mobile, email, blood_group);
        // The call is built before the connectivity check but only enqueued when the device is
        // connected.
        Call<SuccessMessageResponse> call = apis.addNewFamilyMember(HandleAPIUtility.getAccesstoken(mySharedPreferences), addMemberRequestModel);
        if (mConnectionDetector.isInternetConnected()) {
            enableDisableViews(false);
            errorViews[4].setVisibility(View.VISIBLE);
            call.enqueue(new retrofit2.Callback<SuccessMessageResponse>() {
                @Override
                public void onResponse(Call<SuccessMessageResponse> call, Response<SuccessMessageResponse> response) {
                    enableDisableViews(true);
                    errorViews[4].setVisibility(View.INVISIBLE);
                    short statusCode = 0;

                    try {
                        // statusCode stays 0 if reading the code throws, and that value is then
                        // passed to isResponseOK.
                        statusCode = (short) response.code();
                    } catch (Exception e) {

                    }

                    if (statusCode == 401) {
                        mHandleAPIUtility.startLoginActivity(ActivityAddFamilyMember.this);
                        sendAnalytics("AddFamilyMember","Save Family Member Failed","user save family member failed");
                    } else if (mHandleAPIUtility.isResponseOK(statusCode, errorViews)) {
                        // A picked picture is uploaded for the id returned in the save response,
                        // and the upload's own success closes the screen. Without a picture the
                        // screen closes now.
                        if (!resultPath.equals("") && isClickedPic) {
                            memberID = response.body().getId();
                            uploadFile(memberID);
                            sendAnalytics("AddFamilyMember","Save Family Member Success","user save family member successfully");
                        } else {
                            sendAnalytics("AddFamilyMember","Save Family Member Failed","user save family member failed");
                            finish();
                        }
                    }
                }

                @Override
                public void onFailure(Call<SuccessMessageResponse> call, Throwable t) {
                    // Keeps 1 as the pending request so a retry button reruns the save.
                    hitApiNo = 1;
                    enableDisableViews(true);
                    errorViews[4].setVisibility(View.INVISIBLE);
                    mHandleAPIUtility.handleFailure((Exception) t, errorViews);
                    sendAnalytics("AddFamilyMember","Save Family Member Failed","user save family member failed");
                }
            });
        } else {
            errorViews[0].setVisibility(View.VISIBLE);
        }
    }

    /**
     * Locks every input and both action buttons while a request is in flight, so the user cannot
     * submit twice or edit mid-request.
     */
    private void enableDisableViews(boolean check) {
        mSaveButtonLinear.setEnabled(check);
        memberprofileIV.setEnabled(check);
        fullnameET.setEnabled(check);
        relationET.setEnabled(check);
        updateTV.setEnabled(check);
        deleteTV.setEnabled(check);
        mobileET.setEnabled(check);
        dobET.setEnabled(check);
        emailET.setEnabled(check);
        genderET.setEnabled(check);
        bloodgroupET.setEnabled(check);
    }

    /**
     * This method is used to get family member's details if user wants to edit details
     */
    private void getMemberDetail() {
        // Sets 4 so retries and token refresh fetch the details again.
        hitApiNo = 4;
        Retrofit retrofit = mHandleAPIUtility.getRetrofit();
        apis = retrofit.create(MyFamilyApi.class);
        Call<SingleMemberDetail> call = apis.getMemberDetail(HandleAPIUtility.getAccesstoken(mySharedPreferences), memberID);

        if (mConnectionDetector.isInternetConnected()) {
            enableDisableViews(false);
            errorViews[4].setVisibility(View.VISIBLE);
            call.enqueue(new retrofit2.Callback<SingleMemberDetail>() {
                @Override
                public void onResponse(Call<SingleMemberDetail> call, Response<SingleMemberDetail> response) {
                    enableDisableViews(true);
                    errorViews[4].setVisibility(View.INVISIBLE);
                    short statusCode = 0;

                    try {
                        statusCode = (short) response.code();
                    } catch (Exception e) {

                    }
                    if (statusCode == 401) {
                        mHandleAPIUtility.startLoginActivity(ActivityAddFamilyMember.this);
                        sendAnalytics("AddFamilyMember","Get Family Member Detail Failed","user getting family member details failed");
                    } else if (mHandleAPIUtility.isResponseOK(statusCode, errorViews)) {
                        // The fetched values are pushed into the fields, and the watchers then
                        // validate them and set the update button state.
                        setDataToViews(response.body());
                        sendAnalytics("AddFamilyMember","Get Family Member Detail Success","user getting family member details successfully");
                    }
                }

                @Override
                public void onFailure(Call<SingleMemberDetail> call, Throwable t) {
                    enableDisableViews(true);
                    errorViews[4].setVisibility(View.INVISIBLE);
                    mHandleAPIUtility.handleFailure((Exception) t, errorViews);
                    sendAnalytics("AddFamilyMember","Get Family Member Detail Failed","user getting family member details failed");
                }
            });
        } else {
            errorViews[0].setVisibility(View.VISIBLE);
        }
    }

    // Setting details to every views.
    private void setDataToViews(SingleMemberDetail response) {
        // Each setText fires the matching watcher, so checkFields and the errors follow the loaded
        // values.
        fullnameET.setText(response.getName());
        relationET.setText(response.getRelation());
        dobET.setText(response.getDob());
        // The positions are indices in the blood_groups spinner array, so this mapping and that
        // array must keep the same order. An unknown value leaves the spinner where it is, and a
        // null or empty value selects the placeholder.
        if (response.getBloodGroup() != null && !response.getBloodGroup().equals("")) {
            if (response.getBloodGroup().equals("AB+")) {
                bloodgroupET.setSelection(1);
            } else if (response.getBloodGroup().equals("AB-")) {
                bloodgroupET.setSelection(2);
            } else if (response.getBloodGroup().equals("B+")) {
                bloodgroupET.setSelection(3);
            } else if (response.getBloodGroup().equals("B-")) {
                bloodgroupET.setSelection(4);
            } else if (response.getBloodGroup().equals("O+")) {
                bloodgroupET.setSelection(5);
            } else if (response.getBloodGroup().equals("O-")) {
                bloodgroupET.setSelection(6);
            } else if (response.getBloodGroup().equals("A+")) {
                bloodgroupET.setSelection(7);
            } else if (response.getBloodGroup().equals("A-")) {
                bloodgroupET.setSelection(8);
            }
        } else {
            bloodgroupET.setSelection(0);
        }
        mobileET.setText(response.getMobile());
        emailET.setText(response.getEmail());
        // The server returns a relative picture path that is appended to the image base URL; the
        // placeholder shows while loading or when nothing loads.
        Glide.with(this)
                .load(Urls.mImageBaseUrl + response.getProfilePic())
                .asBitmap()
                .centerCrop()
                .placeholder(R.drawable.ic_profile)
                .into(memberprofileIV);
        // Both the spinner and the gender field are set, since the update request sends the gender
        // field.
        if (response.getGender().equals("M")) {
            genderET.setSelection(1);
            gender = "M";

        } else if (response.getGender().equals("F")) {
            genderET.setSelection(2);
            gender = "F";
        } else if (response.getGender().equals("N")) {
            genderET.setSelection(3);
            gender = "N";
        }
    }

    /**
     * This method is used for Deleting family member
     */
    private void deleteFamilyMember() {
        // Setting 2 lets a retry rerun the delete for the same memberID.
        hitApiNo = 2;
        Retrofit retrofit = mHandleAPIUtility.getRetrofit();
        apis = retrofit.create(MyFamilyApi.class);
        Call<SuccessMessageResponse> call = apis.deleteFamilyMember(HandleAPIUtility.getAccesstoken(mySharedPreferences), memberID);
        if (mConnectionDetector.isInternetConnected()) {
            enableDisableViews(false);
            errorViews[4].setVisibility(View.VISIBLE);
            call.enqueue(new retrofit2.Callback<SuccessMessageResponse>() {
                @Override
                public void onResponse(Call<SuccessMessageResponse> call, Response<SuccessMessageResponse> response) {
                    enableDisableViews(true);
                    errorViews[4].setVisibility(View.INVISIBLE);
                    short statusCode = 0;

                    try {
                        statusCode = (short) response.code();
                    } catch (Exception e) {

                    }
                    if (statusCode == 401) {
                        mHandleAPIUtility.startLoginActivity(ActivityAddFamilyMember.this);
                        sendAnalytics("AddFamilyMember","Delete Family Member Failed","user deleting family member failed");
                    } else if (mHandleAPIUtility.isResponseOK(statusCode, errorViews)) {
                        finish();
                        sendAnalytics("AddFamilyMember","Delete Family Member Success","user deleting family member successfully");
                    }
                }

                @Override
                public void onFailure(Call<SuccessMessageResponse> call, Throwable t) {
                    enableDisableViews(true);
                    errorViews[4].setVisibility(View.INVISIBLE);
                    mHandleAPIUtility.handleFailure((Exception) t, errorViews);
                    sendAnalytics("AddFamilyMember","Delete Family Member Failed","user deleting family member failed");
                }
            });
        } else {
            errorViews[0].setVisibility(View.VISIBLE);
        }
    }

    private InputFieldValidator inputFieldValidator;
    /**
     * Starts with a letter, then only letters and spaces; it is used by both the name and the
     * relation watchers.
     */
    private final String namePattern = "[a-zA-Z][a-zA-Z ]*";
    /**
     * Digits only, and an empty string also matches, so the mobile watcher checks the length
     * separately.
     */
    private final String phoneNumberPattern = "^[0-9]*$";
    private final String blood_group_matcher = "[a-zA-z]+[+-]";

    /**
     * Defaults to M. It is overwritten by saveFamilyMember from the spinner and by setDataToViews
     * from the server value.
     */
    private String gender = "M";
    private DatePickerDialog datePickerDialog;
    private Calendar dateSelected;
    private SimpleDateFormat dateFormatter;

    /**
     * This Method is used for updating family member detail.
     */
    private void updateFamilyMemberDetail() {
        // Setting 5 lets retries and token refresh rerun the update.
        hitApiNo = 5;
        Retrofit retrofit = mHandleAPIUtility.getRetrofit();
        // Unlike save, the name is sent only trimmed, without the word capitalization.
        String name = fullnameET.getText().toString().trim().trim();
        String relation = relationET.getText().toString().trim();
        String date_of_birth = dobET.getText().toString();
        String blood_group = "";
        if (bloodgroupET.getSelectedItemPosition() != 0) {
            blood_group = bloodgroupET.getSelectedItem().toString();
        }
        String mobile = mobileET.getText().toString().trim();
        String email = emailET.getText().toString().trim();

        AddMemberRequestModel addMemberRequestModel = new AddMemberRequestModel(name, relation, date_of_birth, gender, mobile, email, blood_group);
        apis = retrofit.create(MyFamilyApi.class);
        Call<SuccessMessageResponse> call = apis.updateFamilyMember(HandleAPIUtility.getAccesstoken(mySharedPreferences), memberID, addMemberRequestModel);
        if (mConnectionDetector.isInternetConnected()) {
            enableDisableViews(false);
            errorViews[4].setVisibility(View.VISIBLE);
            call.enqueue(new retrofit2.Callback<SuccessMessageResponse>() {
                @Override
                public void onResponse(Call<SuccessMessageResponse> call, Response<SuccessMessageResponse> response) {
                    enableDisableViews(true);
                    errorViews[4].setVisibility(View.INVISIBLE);
                    short statusCode = 0;

                    try {
                        statusCode = (short) response.code();
                    } catch (Exception e) {

                    }
                    if (statusCode == 401) {
                        mHandleAPIUtility.startLoginActivity(ActivityAddFamilyMember.this);
                        sendAnalytics("AddFamilyMember","Update Family Member Detail Failed","user update family member details failed");
                    } else if (mHandleAPIUtility.isResponseOK(statusCode, errorViews)) {
                        // A newly picked picture is uploaded after the update and that upload
                        // closes the screen; otherwise the screen closes at once. The Updated
                        // toast shows in both cases.
                        if (!resultPath.equals("") && isClickedPic) {
                            uploadFile(memberID);
                            sendAnalytics("AddFamilyMember","Update Family Member Detail Success","user update family member details successfully");
                        } else {
                            finish();
                            sendAnalytics("AddFamilyMember","Update Family Member Detail Failed","user update family member details failed");
                        }
                        HandleAPIUtility.showToast(ActivityAddFamilyMember.this, "Updated");
                    }
                }

                @Override
                public void onFailure(Call<SuccessMessageResponse> call, Throwable t) {
                    enableDisableViews(true);
                    errorViews[4].setVisibility(View.INVISIBLE);
                    mHandleAPIUtility.handleFailure((Exception) t, errorViews);
                    sendAnalytics("AddFamilyMember","Update Family Member Detail Failed","user update family member details failed");
                }
            });
        } else {
            errorViews[0].setVisibility(View.VISIBLE);
        }
    }

    /*
       ************************************************************************************
       *                    Refresh Token Method
       ************************************************************************************
       */

    /**
     * Checking is user is logged in or not and also checking
     * access or refresh is expired or not
     */
    private void checkUserLoggedInRefreshToken() {
        // Built with the shared errorViews, so it can use the same status views as the requests on
        // this screen.
        final LoginTracker loginTracker = new LoginTracker(this, mConnectionDetector, errorViews, false);
        // When the user is not logged in, neither a refresh nor a request happens here.
        if (loginTracker.isUserLoggedIn()) {
            if (loginTracker.isTokenExpired()) {
                errorViews[4].setVisibility(View.VISIBLE);
                // The handler runs on the main thread once LoginTracker reports back. The pending
                // request is issued only if a new token was received; otherwise hitApis is not
                // called.
                Handler callbackHandler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // here you can check for token received or not
                        if (loginTracker.isRefTokenReceived()) {
                            errorViews[4].setVisibility(View.GONE);
                            hitApis();
                        }
                    }
                };
                loginTracker.getRefreshToken(callbackHandler);
            } else {
                hitApis();
            }
        }
    }

    /**
     * Hitting APIS Accoding to the request made by user
     */
    private void hitApis() {
        // Dispatches on the pending request code. Each branch also logs an analytics event for the
        // attempt, while the request's callback logs the outcome.
        if (hitApiNo == 1) {
            saveFamilyMember();
            sendAnalytics("AddFamilyMember","Saving Family Member","user saving family member");
        } else if (hitApiNo == 2) {
            deleteFamilyMember();
            sendAnalytics("AddFamilyMember","Delete Family Member","user deleting family member");
        } else if (hitApiNo == 3) {
            uploadFile(memberID);
            sendAnalytics("AddFamilyMember","Uoload File","user uploading family member file");
        } else if (hitApiNo == 4) {
            getMemberDetail();
            sendAnalytics("AddFamilyMember","Get Family Member Detail","user getting family member details");
        } else if (hitApiNo == 5) {
            updateFamilyMemberDetail();
            sendAnalytics("AddFamilyMember","Update Family Member Detail","user updating family member details");
        }
    }

    /**
     * We will send analytics for After Family members activity
     *
     * @param itemName           screen name
     * @param contentDescription what user does
     */
    private void sendAnalytics(String itemName, String itemCategory, String contentDescription) {
        // A new cached thread pool is created on every call, and the built helper runs on it as a
        // Runnable, so the analytics work stays off the main thread. itemCategory carries the
        // event label that the helper records.
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(ActivityAddFamilyMember.this)
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType("ActivityAddFamilyMember")
                .setCustomEvent("MyFamily")
                .setContentDescription(contentDescription);
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }
}
