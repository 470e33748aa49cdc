/*
 * Shows the details of one health record. onCreate sets up the views, reads RECORD_ID, builds a
 * FamilyMedicalRecordsPresenter for the record-detail operation with this screen's error panels
 * and no list view, and starts it through the presenter's login and token check.
 * SetRecordDetailData, which is public and is not called in this class, fills the five text views
 * from a HealthRecordResponsePojo. The retry buttons ask the presenter to load the same recordId
 * again.
 */
package com.torrolin.Activities.profilePak.medicalrecordpack;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.torrolin.Global.TimeFormatHelper;
import com.torrolin.Global.Utilities;
import com.torrolin.Models.completeprofilemodels.medicalrecordsmodelsprofile.activityhealthrecordfile.HealthRecordResponsePojo;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.firebase.FirebaseAnalyticsHelper;
import com.torrolin.presenter.FamilyMedicalRecordsPresenter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ActivityHealthRecordDetail extends AppCompatActivity implements View.OnClickListener {

    private final String TAG = "ActivityHealthRecordDetail";

    private CustomTextView mDoctorNameTxt;

    private CustomTextView mDescriptionTxt;

    private CustomTextView mMemberNameTxt;

    private CustomTextView mTypeOfRecordTxt;

    private CustomTextView mRecordCreatedDateTxt;

    private TimeFormatHelper mTimeFormatHelper;

    /**
     * Same slot layout as the locker PIN screen: 0 to 3 are error panels, 4 is the progress
     * overlay and 5 their container.
     */
    private View errorViews[] = new View[6];

    FamilyMedicalRecordsPresenter familyMedicalRecordsHelper;

    private int recordId;

    private HealthRecordResponsePojo mHealthRecordResponsePojo;

    private ExecutorService executorService;

    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_record_detail);

        // The views must be set up first, because errorViews has to be filled before it is handed
        // to the presenter below.
        inItViews();

        // Falls back to 0 when the intent carries no RECORD_ID extra.
        recordId = getIntent().getIntExtra("RECORD_ID", 0);

        familyMedicalRecordsHelper = new FamilyMedicalRecordsPresenter.Builder()
                .setContext(ActivityHealthRecordDetail.this)
                .setErrorViews(errorViews)
                .setRecyclerView(null)
                .setRecordId(recordId)
                .setOperationType(Utilities.OPERATION_VIEW_RECORD_DETAIL)
                .build();

        // Starts the load; the analytics event on the next line is sent on every open, whatever
        // the outcome.
        familyMedicalRecordsHelper.checkUserLoggedInRefreshToken();

        sendAnalytics(TAG, "Health Record Detail", "User reqesting to get Health Records Detail");
    }

    private void inItViews() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mDoctorNameTxt = (CustomTextView) findViewById(R.id.doctorNameTxt);

        mDescriptionTxt = (CustomTextView) findViewById(R.id.descriptionTxt);

        mMemberNameTxt = (CustomTextView) findViewById(R.id.memberNameTxt);

        mTypeOfRecordTxt = (CustomTextView) findViewById(R.id.typeOfRecordTxt);

        mRecordCreatedDateTxt = (CustomTextView) findViewById(R.id.recordCreatedDateTxt);


        /* error layout */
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

    }

    /**
     * All four retry buttons do the same thing, reloading by recordId directly without the login
     * check that onCreate goes through. Unlike the locker PIN screen, no panel is hidden here.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.try_again_button_internet:
                familyMedicalRecordsHelper.callRecordDetail(recordId);
                break;
            case R.id.try_again_button_no_data:
                familyMedicalRecordsHelper.callRecordDetail(recordId);
                break;
            case R.id.try_again_button_server:
                familyMedicalRecordsHelper.callRecordDetail(recordId);
                break;
            case R.id.try_again_button_slownet:
                familyMedicalRecordsHelper.callRecordDetail(recordId);
                break;

        }
    }


    /**
     * getRecordFor and getCreatedAt must be non-null, since both are trimmed before display. The
     * creation date is parsed as year-month-day and shown as the day, the full month name, a comma
     * and the year.
     */
    public void SetRecordDetailData(HealthRecordResponsePojo healthRecordResponsePojo) {

        mHealthRecordResponsePojo = healthRecordResponsePojo;

        // A new TimeFormatHelper is created on each call and kept in the field for later calls.
        mTimeFormatHelper = new TimeFormatHelper();

        mDoctorNameTxt.setText(mHealthRecordResponsePojo.getDoctorName());

        mDescriptionTxt.setText(mHealthRecordResponsePojo.getDescription());

        mMemberNameTxt.setText(mHealthRecordResponsePojo.getRecordFor().trim());

        mTypeOfRecordTxt.setText(mHealthRecordResponsePojo.getRecordType());

        mRecordCreatedDateTxt.setText(mTimeFormatHelper.convertDateFormmat(mHealthRecordResponsePojo.getCreatedAt()
                .trim(), "yyyy-MM-dd", "dd MMMM, yyyy"));

        // A second analytics event marks that the data arrived, separate from the request event
        // sent in onCreate.
        sendAnalytics(TAG, "Health Record Detail", "User gets health records detail");
    }

    /**
     * As on the locker PIN screen, each call makes a new cached pool and runs the analytics helper
     * on it, so the call does not block the UI thread.
     */
    private void sendAnalytics(String itemName, String itemCotegory, String contentDescription) {
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(this)
                .setItemName(itemName)
                .setItemCotegory(itemCotegory)
                .setContentType(TAG)
                .setContentDescription(contentDescription);
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }
}
