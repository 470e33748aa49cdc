/*
 * Lets a user attach one medical record file, either a photo taken with the camera or a document
 * picked through the system chooser, label it, and hand it to FamilyMedicalRecordsPresenter for
 * upload. onCreate reads the family member lists and a camera option from the launching intent,
 * then launches the camera or the picker straight away. onActivityResult turns the returned file
 * into a path, and prepareFileToUpload checks its type and size and shows a preview. The upload
 * tap builds an AddRecordPojo from that path and the form fields, which one shared TextWatcher
 * validates as they change and validateEntries checks again before sending. Once a source returns,
 * a cancel, an unsupported type, an oversized file or an exception while preparing ends the screen
 * with result code 201, and showUploadSuccessStatus ends it with code 200.
 */
package com.torrolin.Activities.profilePak.medicalrecordpack;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torrolin.Global.CompressImage;
import com.torrolin.Global.Dailog.ConfirmationDialog;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Global.Utilities;
import com.torrolin.Global.Utils;
import com.torrolin.Models.completeprofilemodels.medicalrecordsmodelsprofile.activityaddrecord.AddRecordPojo;
import com.torrolin.R;
import com.torrolin.Utils.CustomEditText;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.firebase.FirebaseAnalyticsHelper;
import com.torrolin.presenter.FamilyMedicalRecordsPresenter;

import java.io.File;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ActivityAddRecord extends AppCompatActivity implements View.OnClickListener,
        DatePickerDialog.OnDateSetListener,  AdapterView.OnItemSelectedListener, TextWatcher {
    private final String TAG = "ActivityAddRecord";
    private final String PROVIDER_AUTHORITY = "com.myswaasth.provider";
    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to tell a camera
     * capture from a picked file.
     */
    private final int CAMERA_REQ_CODE = 102;
    private final int GALLERY_REQ_CODE = 103;
    /**
     * Result codes this screen sets for its caller: 200 after a successful upload, 201 when the
     * file step is cancelled or fails.
     */
    private final int ACTIVITY_ADD_RECORD_CODE = 200;
    private final int ACTIVITY_ADD_RECORD_CODE_CANCELED = 201;
    /**
     * Error and progress views in fixed slots: 0 no internet, 1 slow internet, 2 server error, 3
     * no data, 4 full-screen progress, 5 their container. The same array is handed to the
     * presenter, and onClick and handleErrorStates rely on these indices.
     */
    private View[] errorViews = new View[6];
    private ImageView crossIV, mPreviewImgView = null;
    private RelativeLayout createdDateRL;

    private CustomTextView createdDateTV, descriptionCharCountTxt;
    private Calendar dateSelected;
    private FamilyMedicalRecordsPresenter mFamilyMedicalRecordsHelper = null;
    private AddRecordPojo mAddRecordPojo = null;
    private AppCompatSpinner memberSpinner;
    private CustomEditText descriptionET, doctorNameET, fileNameET;
    private CompressImage compressImage;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;
    private ExecutorService executorService;
    /**
     * Launch mode read from the intent extra CAMERA_OPTION: 1 opens the camera, 2 opens the file
     * picker, and any other value opens neither. It is passed back unchanged on success.
     */
    private int isCamera = 0;
    /**
     * Id of the member the record belongs to. It starts as the intent's value and is overwritten
     * from mMemberIdArr whenever the spinner selects a position.
     */
    private int mMemberId = 0;
    /**
     * Path of the file to upload. openCamera sets it before the capture starts, onActivityResult
     * sets it from the picked URI, and prepareFileToUpload replaces it with the compressed copy
     * for images. It survives recreation through onSaveInstanceState.
     */
    private String mResultPath = null;
    private File mFile = null;
    /**
     * Parallel arrays from the intent. The spinner shows the names and onItemSelected takes the id
     * at the same index, so both must be non-null and of matching length.
     */
    private int[] mMemberIdArr = null;
    private String[] mMemberNameArr = null;
    /**
     * Holds the selected record type string. initViews sets it to the report string, and each of
     * the three type tiles replaces its whole content.
     */
    private StringBuilder recordTypeSB = null;
    /**
     * mIsAddFileSuccess is set by checkFileSizeAndLoad and the failure paths. The other three are
     * written by afterTextChanged and start false, which validateEntries tolerates for fields left
     * empty.
     */
    private boolean mIsAddFileSuccess = false, mIsFileNameOK = false, mIsDoctorNameOK = false, mIsDescriptionOK = false;
    private LinearLayout mReportLinearLayout, mPrescriptionLinearLayout, mInvoiceLinearLayout;
    private TextInputLayout mFileNameIL, mDoctorNameIL, mDescriptionIL;
    /**
     * mFAFABackground marks the selected record type tile and mPureWhiteBackground the other two.
     */
    private int mFAFABackground, mPureWhiteBackground;
    private SpannableStringBuilder mSpannableStringBuilder;
    /**
     * The patterns allow letters, digits and spaces. The doctor name drops digits and the
     * description adds the period. Letters are limited to the ASCII ranges a-z and A-Z.
     */
    private String allTextPattern = "[a-zA-Z0-9 ]+";
    private String descriptionPattern = "[a-zA-Z0-9 .]+";
    private String doctorNamePattern = "[a-zA-Z ]+";

    /**
     * The compressor is created with the activity, before onCreate runs, and is reused for every
     * image prepared.
     */
    public ActivityAddRecord() {
        compressImage = new CompressImage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_record);
        // The default 0 is used when the extra is absent.
        mMemberId = getIntent().getIntExtra(Utilities.FAMILY_MEMBER_ID, 0);
        mMemberIdArr = getIntent().getIntArrayExtra("FAMILY_MEMBER_ID_LIST");
        mMemberNameArr = getIntent().getStringArrayExtra("FAMILY_MEMBER_NAME_LIST");

        mFAFABackground = ContextCompat.getColor(this, R.color.app_background_color);
        mPureWhiteBackground = ContextCompat.getColor(this, R.color.colorPureWhite);
        recordTypeSB = new StringBuilder();
        mAddRecordPojo = new AddRecordPojo();
        mSpannableStringBuilder = new SpannableStringBuilder();

        initViews();
        // Both arrays are dereferenced here, so the launching intent must supply them. The loop
        // reads mMemberNameArr at every index of mMemberIdArr.
        ArrayList<Integer> memberIdList = new ArrayList<>(mMemberIdArr.length);
        ArrayList<String> memberNameList = new ArrayList<>(mMemberNameArr.length);

        for(int i=0;i<mMemberIdArr.length;i++) {
            memberIdList.add(mMemberIdArr[i]);
            memberNameList.add(mMemberNameArr[i]);
        }
        // If the intent's member id is in the list, the spinner starts on that member; otherwise
        // it keeps position 0. When the spinner reports its selection, onItemSelected copies the
        // id at that position into mMemberId.
        if (memberIdList.contains(mMemberId)) {
            int familyMemberIndex = memberIdList.indexOf(mMemberId);
            memberSpinner.setSelection(familyMemberIndex);
        }
        isCamera = getIntent().getIntExtra("CAMERA_OPTION", 0);
        // Recreated, as when the phone turns, the screen keeps the file chosen or the path the
        // camera writes to, and opens neither again.
        if (savedInstanceState != null) {
            mResultPath = savedInstanceState.getString("RESULT_PATH");
            mIsAddFileSuccess = savedInstanceState.getBoolean("IS_ADD_FILE_SUCCESS");
            // Only an accepted file is restored. mFile is rebuilt from the saved path, and the
            // preview shows the document placeholder while the image loads.
            if (mIsAddFileSuccess) {
                mFile = new File(mResultPath);
                Glide.with(this).load(mResultPath).placeholder(R.drawable.doc).dontAnimate().into(mPreviewImgView);
            }
            return;
        }
        // A first launch goes straight to the source the caller asked for, and the result arrives
        // in onActivityResult.
        switch (isCamera) {
            case 1:
                openCamera();
                sendAnalytics(this.TAG,"Take Photo","User takes photo using camera");
                break;
            case 2:
                openGallery();
                sendAnalytics(this.TAG,"Take File","User file photo using gallery");
                break;

        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reads these two keys back. Without RESULT_PATH, a camera capture that finishes
        // after recreation would have no path to prepare.
        outState.putString("RESULT_PATH", mResultPath);
        outState.putBoolean("IS_ADD_FILE_SUCCESS", mIsAddFileSuccess);
    }

    /**
     * Binds the views and registers this activity as the click, selection and text listener. It
     * also fills the spinner from the member names and sets the default record type. It must run
     * before the spinner selection in onCreate, which needs the adapter in place.
     */
    private void initViews() {
        mPreviewImgView = findViewById(R.id.tv_preview);
        descriptionET = findViewById(R.id.et_description);
        doctorNameET = findViewById(R.id.et_DoctorName);
        fileNameET = findViewById(R.id.et_fileName);
        descriptionCharCountTxt = findViewById(R.id.tv_characters);
        memberSpinner = findViewById(R.id.spinner_member);

        crossIV = findViewById(R.id.iv_cross);
        crossIV.setOnClickListener(this);
        createdDateRL = findViewById(R.id.rl_createdDate);
        createdDateRL.setOnClickListener(this);
        createdDateTV = findViewById(R.id.tv_createdDate);
        mFileNameIL = findViewById(R.id.fileNameContainer);
        mDoctorNameIL = findViewById(R.id.doctorNameContainer);
        mDescriptionIL = findViewById(R.id.layoutdescription);
        mReportLinearLayout = findViewById(R.id.ll_report);
        mPrescriptionLinearLayout = findViewById(R.id.ll_prescription);
        mInvoiceLinearLayout = findViewById(R.id.ll_invoice);

        memberSpinner.setOnItemSelectedListener(this);
        findViewById(R.id.ll_uploadRecord).setOnClickListener(this);
        findViewById(R.id.ll_prescription).setOnClickListener(this);
        findViewById(R.id.ll_report).setOnClickListener(this);
        findViewById(R.id.ll_invoice).setOnClickListener(this);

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
        errorViews[5].setVisibility(View.VISIBLE);
        ArrayAdapter<CharSequence> langAdapter = new ArrayAdapter<>(this, R.layout.spinner_text, mMemberNameArr);

        langAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
        memberSpinner.setAdapter(langAdapter);

        // One watcher serves all three fields; afterTextChanged tells them apart by comparing hash
        // codes of their Editables.
        descriptionET.addTextChangedListener(this);
        doctorNameET.addTextChangedListener(this);
        fileNameET.addTextChangedListener(this);
        String hintTxt1 = getString(R.string.file_name_hint_txt) + " ";
        String hintTxt2 = getString(R.string.start_hint_txt);
        mSpannableStringBuilder.append(hintTxt1);
        int startIndex = hintTxt1.length();
        mSpannableStringBuilder.append(hintTxt2);
        mSpannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, android.R.color.holo_red_dark)), startIndex, mSpannableStringBuilder.length(), 0);
        fileNameET.setHighlightColor(ContextCompat.getColor(this, android.R.color.holo_red_dark));
        fileNameET.setHint(mSpannableStringBuilder.toString());

        // Report is the default type: its tile is highlighted and recordTypeSB is filled to match.
        // An upload made without tapping a type tile therefore sends the report string.
        mReportLinearLayout.setBackgroundColor(mFAFABackground);
        mPrescriptionLinearLayout.setBackgroundColor(mPureWhiteBackground);
        mInvoiceLinearLayout.setBackgroundColor(mPureWhiteBackground);

        recordTypeSB.replace(0, recordTypeSB.length(), getString(R.string.report_string));
    }

    /**
     * Asks for confirmation before closing. Yes finishes without setting a result, so the caller
     * gets the default cancelled result; No only dismisses the dialog.
     */
    private void viewDialog() {
        final ConfirmationDialog confirmationDialog = new ConfirmationDialog(this, getResources().getString(R.string.doyou_wantto_cancel_record_string));
        confirmationDialog.show();
        confirmationDialog.setonYesNoListener(new ConfirmationDialog.YesNoListener() {
            @Override
            public void onYesClicked() {
                finish();
            }

            @Override
            public void onNoClicked() {
                confirmationDialog.dismiss();
            }
        });
    }

    /**
     * Each opening replaces dateSelected and starts the picker on the current day in the default
     * time zone. The maximum date of now keeps future days from being picked.
     */
    private void openCalendar() {
        dateSelected = Calendar.getInstance(TimeZone.getDefault());
        DatePickerDialog dialog = new DatePickerDialog(ActivityAddRecord.this, this, dateSelected.get(Calendar.YEAR), dateSelected.get(Calendar.MONTH), dateSelected.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        dateSelected.set(Calendar.YEAR, year);
        dateSelected.set(Calendar.MONTH, monthOfYear);
        dateSelected.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        String myFormat = "dd MMMM , yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        createdDateTV.setText(sdf.format(dateSelected.getTime()));
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Positions 0 to 10 copy the id at the same index. A selection beyond position 10 does
        // the same.
        switch (position) {
            case 0:
                mMemberId = mMemberIdArr[position];
                break;
            case 1:
                mMemberId = mMemberIdArr[position];
                break;
            case 2:
                mMemberId = mMemberIdArr[position];
                break;
            case 3:
                mMemberId = mMemberIdArr[position];
                break;
            case 4:
                mMemberId = mMemberIdArr[position];
                break;
            case 5:
                mMemberId = mMemberIdArr[position];
                break;
            case 6:
                mMemberId = mMemberIdArr[position];
                break;
            case 7:
                mMemberId = mMemberIdArr[position];
                break;
            case 8:
                mMemberId = mMemberIdArr[position];
                break;
            case 9:
                mMemberId = mMemberIdArr[position];
                break;
            case 10:
                mMemberId = mMemberIdArr[position];
                break;
            default:
                // An index beyond mMemberIdArr throws, so the spinner's names must not outnumber
                // the ids.
                mMemberId = mMemberIdArr[position];
                break;

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (charSequence.hashCode() == descriptionET.getText().toString().length()) {
            int length = 0;
            if (!descriptionET.getText().toString().trim().equals(""))
                length = descriptionET.getText().toString().trim().length();
            descriptionCharCountTxt.setText(length+"/255");
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if(editable.hashCode()==fileNameET.getText().hashCode()){
            if(fileNameET.getText().toString().trim().length()==0) {
                mFileNameIL.setError(null);
                mIsFileNameOK = true;
            }else {
                if (fileNameET.getText().toString().trim().matches(allTextPattern)) {
                    mFileNameIL.setError(null);
                    mIsFileNameOK = true;
                } else {
                    mFileNameIL.setError(getString(R.string.enter_file_name_warning_txt));
                    mIsFileNameOK = false;
                }
            }
        }else if(editable.hashCode()==doctorNameET.getText().hashCode()){
            if(doctorNameET.getText().toString().trim().length()==0) {
                mDoctorNameIL.setError(null);
                mIsDoctorNameOK = true;
            }else {
                if (doctorNameET.getText().toString().trim().matches(doctorNamePattern)) {
                    mDoctorNameIL.setError(null);
                    mIsDoctorNameOK = true;
                } else {
                    mDoctorNameIL.setError(getString(R.string.enter_valid_doctor_name_txt));
                    mIsDoctorNameOK = false;
                }
            }
        }else if(descriptionET.getText().hashCode()==editable.hashCode()){
            if(descriptionET.getText().toString().trim().length()==0) {
                mIsDescriptionOK = true;
                mDescriptionIL.setError(null);
                int descriptionCharCount = descriptionET.getText().toString().trim().length();
                String descriptionCountStr = String.valueOf(descriptionCharCount)+" / 250";
                descriptionCharCountTxt.setText(descriptionCountStr);
                descriptionCharCountTxt.getText();
                
            }else {
                if (descriptionET.getText().toString().trim().matches(descriptionPattern)) {
                    mIsDescriptionOK = true;
                    mDescriptionIL.setError(null);
                    int descriptionCharCount = descriptionET.getText().toString().trim().length();
                    String descriptionCountStr = String.valueOf(descriptionCharCount)+" / 250";
                    descriptionCharCountTxt.setText(descriptionCountStr);

                } else {
                    mIsDescriptionOK = false;
                    mDescriptionIL.setError(getString(R.string.enetr_valid_description_txt));
                    int descriptionCharCount = descriptionET.getText().toString().trim().length();
                    String descriptionCountStr = String.valueOf(descriptionCharCount)+" / 250";
                    descriptionCharCountTxt.setText(descriptionCountStr);
                }
            }
        }
    }
    /**
     * Lets any app that returns openable content supply a file of any MIME type;
     * prepareFileToUpload filters by extension later. If no chooser target exists, the error is
     * only logged and the screen stays open without a file.
     */
    private void openGallery() {

        Intent intentGallery = new Intent(Intent.ACTION_GET_CONTENT);
        intentGallery.setType("*/*");
        intentGallery.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            Intent intent2 = Intent.createChooser(intentGallery, getString(R.string.selecte_file_to_upload_txt));
            startActivityForResult(intent2, GALLERY_REQ_CODE);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "openGallery: -->> ActivityNotFoundException -->> " + e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        DecimalFormat decimalFormat = new DecimalFormat("##.##");
        decimalFormat.setRoundingMode(RoundingMode.DOWN);
        switch (resultCode) {
            case Activity.RESULT_OK:
                // The capture was written to the path chosen in openCamera, so the returned intent
                // is not read here.
                if (requestCode == CAMERA_REQ_CODE) {
                    prepareFileToUpload();
                } else if (requestCode == GALLERY_REQ_CODE && data != null) {
                    try {
                        // A null URI makes getScheme throw, and the catch below turns that into a
                        // cancelled result like any other resolution failure.
                        Uri imageUri = data.getData();
                        // get absolute path of file selected
                        Utils utils = new Utils(this);
                        // content: URIs are resolved through Utils.getDriveFileAbsolutePath and
                        // any other scheme through Utils.getPath. Either way, the path must end in
                        // a supported extension to be accepted.
                        if (imageUri.getScheme().equalsIgnoreCase("content")) {
                            mResultPath = utils.getDriveFileAbsolutePath(imageUri);
                            prepareFileToUpload();
                        } else {
                            mResultPath = Utils.getPath(this, imageUri);
                            prepareFileToUpload();
                        }
                    } catch (Exception e) {
                        mIsAddFileSuccess = false;
                        Intent intentMedicalRecordFile = new Intent(ActivityAddRecord.this, ActivityMedicalRecordFile.class);
                        setResult(ACTIVITY_ADD_RECORD_CODE_CANCELED, intentMedicalRecordFile);
                        finish();
                        Log.e(TAG, "onActivityResult: -->> Exception -->> " + e.getMessage());
                    }
                }
                break;
            case Activity.RESULT_CANCELED:
                Intent intentMedicalRecordFile = new Intent(ActivityAddRecord.this, ActivityMedicalRecordFile.class);
                setResult(ACTIVITY_ADD_RECORD_CODE_CANCELED, intentMedicalRecordFile);
                finish();
                break;
        }
        // Requests a garbage collection after each result; the JVM treats this only as a hint.
        Runtime runtime = Runtime.getRuntime();
        runtime.gc();

    }

    /**
     * Sorts the file by its extension. JPG, JPEG and PNG, in all-lower or all-upper case, are
     * compressed and previewed as images. PDF, DOC and DOCX are size-checked and shown with the
     * document icon, and anything else is rejected. Mixed case such as '.Jpg' falls into the
     * rejected branch. A null path or any exception also ends the screen with code 201.
     */
    private void prepareFileToUpload() {
        try {
            if (mResultPath != null) {
                if (mResultPath.endsWith(".JPG") || mResultPath.endsWith(".jpg") || mResultPath.endsWith(".PNG") || mResultPath.endsWith(".JPEG") || mResultPath.endsWith(".jpeg") || mResultPath.endsWith(".png")) {
                    // The compressed copy's path replaces mResultPath, so the size check, the
                    // preview and the upload all use the compressed file.
                    mResultPath = compressImage.compressImage(mResultPath);
                    if (checkFileSizeAndLoad(mResultPath)) {
                        try {
                            Glide.with(this).load(mResultPath).placeholder(R.drawable.ic_profile).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(mPreviewImgView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (mResultPath.endsWith(".pdf") || mResultPath.endsWith(".PDF")) {
                    if (checkFileSizeAndLoad(mResultPath)) {
                        try {
                            // Non-image files get the document placeholder as their preview
                            // instead of a rendered page.
                            Glide.with(this).load("").placeholder(R.drawable.doc).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(mPreviewImgView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (mResultPath.endsWith(".doc") || mResultPath.endsWith(".DOC") || mResultPath.endsWith(".docx") || mResultPath.endsWith(".DOCX")) {
                    if (checkFileSizeAndLoad(mResultPath)) {
                        try {
                            Glide.with(this).load("").placeholder(R.drawable.doc).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(mPreviewImgView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Toast.makeText(this, getResources().getString(R.string.file_format_not_supported_txt), Toast.LENGTH_SHORT).show();
                    mIsAddFileSuccess = false;
                    Intent intentMedicalRecordFile = new Intent(ActivityAddRecord.this, ActivityMedicalRecordFile.class);
                    setResult(ACTIVITY_ADD_RECORD_CODE_CANCELED, intentMedicalRecordFile);
                    finish();
                }
            } else {
                mIsAddFileSuccess = false;
                Intent intentMedicalRecordFile = new Intent(ActivityAddRecord.this, ActivityMedicalRecordFile.class);
                setResult(ACTIVITY_ADD_RECORD_CODE_CANCELED, intentMedicalRecordFile);
                finish();
            }
        } catch (Exception e) {
            mIsAddFileSuccess = false;
            Intent intentMedicalRecordFile = new Intent(ActivityAddRecord.this, ActivityMedicalRecordFile.class);
            setResult(ACTIVITY_ADD_RECORD_CODE_CANCELED, intentMedicalRecordFile);
            finish();
            Log.e(TAG, "onActivityResult: -->> Exception -->> " + e.getMessage());
        }

    }

    /**
     * Accepts the file when its size in megabytes, truncated to two decimals, is at most 5. For
     * 5,500,000 bytes the size is 5.245..., formatted '5.24', so the file is rejected. For
     * 5,250,000 bytes the size is 5.0068..., truncated to '5', so it passes. On success it sets
     * mIsAddFileSuccess and mFile; on failure it shows a toast, returns code 201 and finishes.
     */
    private boolean checkFileSizeAndLoad(String resultPath) {
        boolean fileSizeOK = false;
        // US symbols keep the decimal separator a period, so Float.valueOf can parse the formatted
        // text in any device locale; a comma separator would make it throw.
        DecimalFormat decimalFormat = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
        decimalFormat.setRoundingMode(RoundingMode.DOWN);

        File file = new File(mResultPath);
        float fileSize = (float) file.length() / 1024 / 1024;
        // files up to 5 MB are accepted
        if (Float.valueOf(decimalFormat.format(fileSize)) <= 5.0f) {
            fileSizeOK = true;
            mIsAddFileSuccess = true;
            // Uri.parse followed by getPath turns a plain filesystem path back into that same path
            // for mFile.
            Uri imageUri = Uri.parse(resultPath);
            mFile = new File(imageUri.getPath());
        } else {
            Toast.makeText(getBaseContext(), R.string.file_size_upto_5_mb_txt, Toast.LENGTH_SHORT).show();
            fileSizeOK = false;
            mIsAddFileSuccess = false;
            Intent intentMedicalRecordFile = new Intent(ActivityAddRecord.this, ActivityMedicalRecordFile.class);
            setResult(ACTIVITY_ADD_RECORD_CODE_CANCELED, intentMedicalRecordFile);
            finish();
        }
        return fileSizeOK;
    }

    /**
     * Ends the screen after an upload succeeds. It passes back the camera option, the selected
     * member id and both member lists with result code 200. The analytics event is scheduled after
     * finish, which does not stop the method.
     */
    public void showUploadSuccessStatus() {
        Toast.makeText(this,getString(R.string.file_upload_success_txt), Toast.LENGTH_SHORT).show();
        Intent intentMedicalRecordFile = new Intent(ActivityAddRecord.this, ActivityMedicalRecordFile.class);
        intentMedicalRecordFile.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentMedicalRecordFile.putExtra("CAMERA_OPTION",isCamera);
        intentMedicalRecordFile.putExtra(Utilities.FAMILY_MEMBER_ID,mMemberId);
        intentMedicalRecordFile.putExtra("FAMILY_MEMBER_ID_LIST",mMemberIdArr);
        intentMedicalRecordFile.putExtra("FAMILY_MEMBER_NAME_LIST",mMemberNameArr);
        setResult(ACTIVITY_ADD_RECORD_CODE, intentMedicalRecordFile);
        finish();
        sendAnalytics(this.TAG,"Upload Medical Record","User uploaded medical record file successfully to the server");
    }
    private void openCamera() {
        String imageFileName;
        String imageType = ".jpg";
        String timeStamp;

        // Prepares a file in the public DCIM directory for the camera app to write into, then
        // starts the capture. If no app handles image capture or the setup throws, nothing is
        // launched and the screen stays open without a file.
        Intent intentOpenCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intentOpenCamera.resolveActivity(this.getPackageManager()) != null) {
            timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            // The name is 'JPEG_' plus the current time as yyyyMMdd_HHmmss plus '.jpg'. The '.jpg'
            // ending routes the capture into the image branch of prepareFileToUpload.
            imageFileName = "JPEG_" + timeStamp + imageType;
            String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
            try {
                File imageFile;

                File fileDirectory = new File(dir);

                HandleAPIUtility.showLog(TAG, "openCamera: imageFile.getParent() -->> " + fileDirectory.getParent());
                // A failed mkdirs is only logged; the capture still starts with a path in that
                // directory.
                if (!fileDirectory.exists()) {
                    if (fileDirectory.mkdirs()) {
                        HandleAPIUtility.showLog(TAG, "openCamera: -->> Directory created successfully");
                    } else {
                        HandleAPIUtility.showLog(TAG, "openCamera: not created Directory");
                    }
                }
                imageFile = new File(fileDirectory.getAbsolutePath() + File.separator + imageFileName);
                // The path is stored before the capture starts because onActivityResult reads the
                // result from this field, not from the returned intent.
                mResultPath = imageFile.getAbsolutePath();
                HandleAPIUtility.showLog(TAG, "openCamera: -->> mResultPath -->> " + mResultPath);
                // FileProvider.getUriForFile throws IllegalArgumentException when the provider's
                // configured paths do not cover the file, and the general catch below logs it.
                Uri fileUri = FileProvider.getUriForFile(this, PROVIDER_AUTHORITY, imageFile);
                intentOpenCamera.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                // Write access to the content URI is granted in the way each API range supports.
                // From Lollipop the flag on the intent is used, and from Jelly Bean a ClipData
                // carrying the URI plus the flag. Below that, the URI is granted explicitly to
                // every package that can handle the intent.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    intentOpenCamera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    ClipData clipData = ClipData.newUri(getContentResolver(), "A photo label", fileUri);
                    intentOpenCamera.setClipData(clipData);
                    intentOpenCamera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else {
                    List<ResolveInfo> resolveInfoList = this.getPackageManager().queryIntentActivities(intentOpenCamera, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resolveInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                }
                intentOpenCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                startActivityForResult(intentOpenCamera, CAMERA_REQ_CODE);
            } catch (SecurityException ex) {
                Log.e(TAG, "openCamera: -->> SecurityException -->> " + ex.getMessage());
            } catch (Exception e) {
                Log.e(TAG, "openCamera: -->> Exception -->> " + e.getMessage());
            }
        }
    }

    /**
     * Maps a URI to a filesystem path for document URIs from the external storage, downloads and
     * media providers, and returns null for anything else. The content and file scheme branches
     * sit inside the document URI check, so they run only for document URIs whose authority
     * matched none of those three providers.
     */
    private String getRealPath(Uri selectedUri) {

        final boolean needToCheckUri = Build.VERSION.SDK_INT >= 19;
        String selection = null;
        String[] selectionArgs = null;
        // Document Uris (KitKat and later) have to be resolved through their provider


        if (Build.VERSION.SDK_INT >= 19 && needToCheckUri && DocumentsContract.isDocumentUri(this, selectedUri)) {
            if (isExternalStorageDocument(selectedUri)) {
                final String docId = DocumentsContract.getDocumentId(selectedUri);
                // A document id such as 'primary:Download/scan.pdf' splits into the type 'primary'
                // and the path 'Download/scan.pdf', which is joined to the external storage
                // directory. Other volume types fall through to null.
                final String[] split = docId.split(":");
                final String type = split[0];
                if ("primary".equalsIgnoreCase(type)) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (isDownloadsDocument(selectedUri)) {
                final String id = DocumentsContract.getDocumentId(selectedUri);
                // Long.valueOf throws NumberFormatException if the document id is not purely
                // numeric.
                selectedUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                return getDataColumn(this, selectedUri, null, null);
            } else if (isMediaDocument(selectedUri)) {
                final String docId = DocumentsContract.getDocumentId(selectedUri);
                final String[] split = docId.split(":");
                final String type = split[0];
                Uri contentUri = null;
                if ("image".equalsIgnoreCase(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equalsIgnoreCase(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equalsIgnoreCase(type)) {
                    HandleAPIUtility.showToast(this, "Audio is not allowed");
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                // For an id such as 'image:42', the row with _id 42 is read from the images table.
                // An audio id shows a toast but is still looked up, and any other type leaves
                // contentUri null.
                selection = "_id=?";
                selectionArgs = new String[]{split[1]};
                return getDataColumn(this, contentUri, selection, selectionArgs);
            } else if (isMediaStoreAndGeneral(selectedUri)) {
                return isGooglePhotosUri(selectedUri) ? selectedUri.getLastPathSegment() : getDataColumn(this, selectedUri, null, null);
            } else if (isFile(selectedUri)) {
                return selectedUri.getPath();
            }
        }
        return null;
    }

    private boolean isFile(Uri uri) {
        final String scheme = uri.getScheme();
        return ContentResolver.SCHEME_FILE.equalsIgnoreCase(scheme);
    }

    private boolean isMediaStoreAndGeneral(Uri uri) {
        final String scheme = uri.getScheme();
        return ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(scheme);
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is ExternalStorageProvider.
     */
    private boolean isExternalStorageDocument(Uri uri) {
        final String authority = uri.getAuthority();
        return "com.android.externalstorage.documents".equals(authority);
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is DownloadsProvider.
     */
    private boolean isDownloadsDocument(Uri uri) {
        final String authority = uri.getAuthority();
        return "com.android.providers.downloads.documents".equalsIgnoreCase(authority);
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is MediaProvider.
     */
    private boolean isMediaDocument(Uri uri) {
        final String authority = uri.getAuthority();
        return "com.android.providers.media.documents".equalsIgnoreCase(authority);
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is Google Photos.
     */
    private boolean isGooglePhotosUri(Uri uri) {
        final String authority = uri.getAuthority();
        return "com.google.android.apps.photos.content".equalsIgnoreCase(authority);
    }

    /**
     * Reads the _data column of the first row the query returns, or null when the query gives no
     * cursor or no rows. The cursor is closed in every case, including when getColumnIndexOrThrow
     * throws because the column is absent.
     */
    private String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {column};

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                final int index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(index);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_cross:
                viewDialog();
                break;
            case R.id.try_again_button_slownet:
                errorViews[1].setVisibility(View.GONE);
                handleErrorStates();
                break;
            case R.id.try_again_button_server:
                errorViews[2].setVisibility(View.GONE);
                handleErrorStates();
                break;
            case R.id.try_again_button_internet:
                errorViews[0].setVisibility(View.GONE);
                handleErrorStates();
                break;
            case R.id.try_again_button_no_data:
                errorViews[3].setVisibility(View.GONE);
                handleErrorStates();
                break;

            case R.id.rl_createdDate:
                openCalendar();
                break;

            case R.id.ll_uploadRecord:
                // The && stops before validateEntries when no file was accepted, so in that case
                // no field errors are shown and nothing is sent.
                if (mIsAddFileSuccess && validateEntries()) {
                    mAddRecordPojo.setFileName(mResultPath);
                    mAddRecordPojo.setMemberId(mMemberId);
                    mAddRecordPojo.setDescription(descriptionET.getText().toString().trim());
                    mAddRecordPojo.setDoctorName(doctorNameET.getText().toString().trim());
                    mAddRecordPojo.setRecordType(recordTypeSB.toString().trim());
                    mAddRecordPojo.setRecordName(fileNameET.getText().toString().trim());

                    // A new presenter is built on each valid tap and kept in
                    // mFamilyMedicalRecordsHelper, which the try-again buttons reuse.
                    mFamilyMedicalRecordsHelper = new FamilyMedicalRecordsPresenter.Builder().setContext(ActivityAddRecord.this).setErrorViews(errorViews).setAddRecordModel(mAddRecordPojo).setOperationType(Utilities.OPERATION_ADD_RECORD).build();
                    mFamilyMedicalRecordsHelper.checkUserLoggedInRefreshToken();
                    sendAnalytics(this.TAG,"Upload Record"," User uploading medical record file");
                }
                break;
            // The three type tiles work alike: the tapped one gets the highlight color, the others
            // turn white, and recordTypeSB is replaced with that type's string.
            case R.id.ll_report:
                mReportLinearLayout.setBackgroundColor(mFAFABackground);
                mPrescriptionLinearLayout.setBackgroundColor(mPureWhiteBackground);
                mInvoiceLinearLayout.setBackgroundColor(mPureWhiteBackground);
                recordTypeSB.replace(0, recordTypeSB.length(), getString(R.string.report_string));
                break;
            case R.id.ll_prescription:
                mReportLinearLayout.setBackgroundColor(mPureWhiteBackground);
                mPrescriptionLinearLayout.setBackgroundColor(mFAFABackground);
                mInvoiceLinearLayout.setBackgroundColor(mPureWhiteBackground);
                recordTypeSB.replace(0, recordTypeSB.length(), getString(R.string.prescription_string));
                break;
            case R.id.ll_invoice:
                mReportLinearLayout.setBackgroundColor(mPureWhiteBackground);
                mPrescriptionLinearLayout.setBackgroundColor(mPureWhiteBackground);
                mInvoiceLinearLayout.setBackgroundColor(mFAFABackground);
                recordTypeSB.replace(0, recordTypeSB.length(), getString(R.string.invoice_string));
                break;
        }
    }

    /**
     * Shows the full-screen progress if it is GONE and resends the same pojo directly with
     * uploadFileToServer. It needs mFamilyMedicalRecordsHelper to exist, which is set by an
     * earlier upload tap.
     */
    private void handleErrorStates() {
        if(errorViews[4].getVisibility()==View.GONE)
            errorViews[4].setVisibility(View.VISIBLE);
        mFamilyMedicalRecordsHelper.uploadFileToServer(mAddRecordPojo);
    }

    /**
     * Checks every field without stopping at the first failure, so each invalid field is flagged.
     * Focus ends on the last failing field in the order file name, doctor, description. The file
     * name is required; doctor and description are optional but, when filled, must have passed
     * afterTextChanged. For example, a filled file name, an empty doctor and the description 'x_y'
     * return false with focus on the description.
     */
    private boolean validateEntries() {
        boolean fileAddSuccess, fileNameOK, doctorNameOK, descriptionOK;

        if (mIsAddFileSuccess) {
            fileAddSuccess = true;
        } else {
            fileAddSuccess = false;
        }
        if (fileNameET.getText().toString().trim().equals("")) {
            fileNameOK = false;
            mFileNameIL.setError(getString(R.string.enter_file_name_warning_txt));
            fileNameET.requestFocus();
        } else {
            if(mIsFileNameOK){
                fileNameOK = true;
            }else{
                fileNameOK = false;
                mFileNameIL.setError(getString(R.string.enter_file_name_warning_txt));
                fileNameET.requestFocus();
            }
        }
        if (doctorNameET.getText().toString().trim().equals("")) {
            doctorNameOK = true;
        } else {
            if(mIsDoctorNameOK){
                doctorNameOK = true;
            }else{
                // No error text is set here; this branch relies on the error that afterTextChanged
                // sets for an invalid doctor name.
                doctorNameOK = false;
                doctorNameET.requestFocus();
            }
        }
        if (descriptionET.getText().toString().trim().equals("")) {
            descriptionOK = true;
        } else {
            if(mIsDescriptionOK){
                descriptionOK = true;
            }else{
                descriptionOK = false;
                descriptionET.requestFocus();
            }
        }
        return fileNameOK && doctorNameOK && fileAddSuccess && descriptionOK;
    }
    /**
     * Builds an analytics event from the item name, category and description, with this screen's
     * TAG as the content type. It runs the event on a new cached thread pool so the work stays off
     * the main thread. Each call replaces both fields with new instances.
     */
    private void sendAnalytics(String itemName, String itemCategory , String contentDescription){
        executorService= Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder=new FirebaseAnalyticsHelper.Builder().setContext(this)
                .setItemName(itemName).setItemCotegory(itemCategory)
                .setContentType(this.TAG)
                .setContentDescription(contentDescription);
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }

}
