/*
 * Shows the confirmation screen after a doctor's appointment is booked. onCreate reads the booking
 * details from the launching intent's extras and formats them into three text views: date and
 * time, appointment id, and where the confirmation was sent. Toolbar up and system back share one
 * routing rule keyed on the "appointment_confirmation" extra. Three origin values go to
 * ActivityHome. Any other value goes to ActivityDoctorsList with the speciality name and slug. The
 * Done button opens MyAppointmentActivity instead, and every exit calls finishAffinity so the
 * booking screens below are dropped from the task.
 */
package com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.consultDocPak;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.torrolin.Activities.homePak.ActivityHome;
import com.torrolin.Activities.profilePak.myAppointmentsPak.MyAppointmentActivity;
import com.torrolin.Global.TimeFormatHelper;
import com.torrolin.Global.Utilities;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;

public class AppointmentConfirmedActivity extends AppCompatActivity implements View.OnClickListener{

    private CustomTextView mDateTimeCTV, mAppointmentIdCTV, mConfirmationMsgCTV;
    private Bundle bundle;
    private String mBookDate, mBookTime, mBookDay, mBookEmail, mBookPhone, mBookAppointmentId;
    private TimeFormatHelper mTimeFormatHelper;
    /**
     * Read from the "appointment_confirmation" extra. Both back paths call equals on it, so it
     * must be non-null by the time the user navigates.
     */
    private String mComeFrom;
    private Integer docID, mDocFacId;
    private Toolbar mToolbar;
    /**
     * Both are passed on unchanged to ActivityDoctorsList by the non-home back paths.
     */
    private String mSpecialityName, mSpecialitySlug;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_confirmed);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.back_button_icon);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only these three exact values lead home. Any other string, including an
                // unexpected one, falls to the doctors-list branch.
                if (mComeFrom.equals("from_bookmarked_doc") || mComeFrom.equals("from_my_appointments") || mComeFrom.equals("from_bookmark_doc_speciality")) {
                    Intent intent = new Intent(AppointmentConfirmedActivity.this, ActivityHome.class);
                    startActivity(intent);
                    // This finishes this activity and those below it in the task, so pressing back
                    // from the new screen does not reopen the booking flow.
                    finishAffinity();
                } else {
                    Intent intent = new Intent(AppointmentConfirmedActivity.this, ActivityDoctorsList.class);
                    Bundle bundle = new Bundle();
                    // Tags the list launch with "from_book_appointment_complete" under
                    // M_COME_FROM_FILTER, alongside the speciality being browsed.
                    bundle.putString(Utilities.M_COME_FROM_FILTER, "from_book_appointment_complete");
                    bundle.putString(Utilities.SPECIALITY_NAME, mSpecialityName);
                    bundle.putString(Utilities.SPECIALITY_SLUG, mSpecialitySlug);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finishAffinity();
                }
            }
        });

        mDateTimeCTV = (CustomTextView) findViewById(R.id.tv_dateTime);
        mAppointmentIdCTV = (CustomTextView) findViewById(R.id.tv_appointmentId);
        mConfirmationMsgCTV = (CustomTextView) findViewById(R.id.tv_details);

        // The code below dereferences this bundle directly, so the launching intent must carry
        // extras.
        bundle = getIntent().getExtras();
        mComeFrom = bundle.getString("appointment_confirmation");
        docID = bundle.getInt(Utilities.DOC_ID);
        mDocFacId = bundle.getInt(Utilities.DOC_FAC_ID);
        mBookDate = bundle.getString("book_date");
        mBookTime = bundle.getString("book_time");
        mBookDay = bundle.getString("book_day");
        mBookEmail = bundle.getString("book_email");
        mBookPhone = bundle.getString("book_phone");
        mBookAppointmentId = bundle.getString("appointment_id");
        mSpecialityName = getIntent().getExtras().getString(Utilities.SPECIALITY_NAME);
        mSpecialitySlug = getIntent().getExtras().getString(Utilities.SPECIALITY_SLUG);

        mTimeFormatHelper = new TimeFormatHelper();
        // The text is the day name, then the date converted from pattern yyyy-MM-dd to dd MMMM,
        // yyyy, then the lowercased "at" string, then the time slot as TimeFormatHelper formats
        // it.
        mDateTimeCTV.setText(mBookDay + ", " + mTimeFormatHelper.convertDateFormmat(mBookDate, "yyyy-MM-dd", "dd MMMM, yyyy") + " " + getString(R.string.at_string).toLowerCase() +" " + mTimeFormatHelper.getFormattedTimeSlot(mBookTime));
        mAppointmentIdCTV.setText(getString(R.string.appointment_id_is_string) + " " + mBookAppointmentId.toString());
        // This builds four lines: the sent-email text, the email, the SMS-to text, and the phone
        // followed by the with-details text.
        mConfirmationMsgCTV.setText(getString(R.string.sent_email_string)+"\n"+ mBookEmail + "\n"+ getString(R.string.sms_to_string) + "\n" +mBookPhone+ " " + getString(R.string.with_details_string));

        findViewById(R.id.tc_done).setOnClickListener(this);

    }

    @Override
    public void onBackPressed() {
        // The superclass call runs first and finishes this activity. The routing below then starts
        // the next screen, mirroring the toolbar up handler.
        super.onBackPressed();
        if (mComeFrom.equals("from_bookmarked_doc") || mComeFrom.equals("from_my_appointments") || mComeFrom.equals("from_bookmark_doc_speciality")) {
            Intent intent = new Intent(this, ActivityHome.class);
            startActivity(intent);
            finishAffinity();
        } else {
            Intent intent = new Intent(this, ActivityDoctorsList.class);
            Bundle bundle = new Bundle();
            bundle.putString(Utilities.M_COME_FROM_FILTER, "from_book_appointment_complete");
            bundle.putString(Utilities.SPECIALITY_NAME, mSpecialityName);
            bundle.putString(Utilities.SPECIALITY_SLUG, mSpecialitySlug);
            intent.putExtras(bundle);
            startActivity(intent);
            finishAffinity();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tc_done:
                Intent intent = new Intent(this, MyAppointmentActivity.class);
                Bundle bundle = new Bundle();
                // Marks the launch with "from_done_appointment" under the "come_from_where" key.
                bundle.putString("come_from_where", "from_done_appointment");
                intent.putExtras(bundle);
                startActivity(intent);
                finishAffinity();
                break;
        }
    }
}
