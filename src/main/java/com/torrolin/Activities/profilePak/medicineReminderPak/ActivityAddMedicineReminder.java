/*
 * Lists the user's medicine reminders and lets them add, edit or delete one through
 * MedicineReminderPresenter. Every operation builds a new presenter whose operation type selects
 * the work: get all reminders, get one reminder's detail for editing, or delete one. Each
 * presenter is started through checkUserLoggedInRefreshToken. The activity keeps the latest
 * presenter, the reminder id and the edit flag so the retry buttons in the shared error layouts
 * can repeat the last operation. After an edit, onResume recreates the activity to reload the
 * list.
 */
package com.torrolin.Activities.profilePak.medicineReminderPak;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.torrolin.Adapters.medicineReminderAdapter.MedicineReminderAdapter;
import com.torrolin.Global.Utilities;
import com.torrolin.R;
import com.torrolin.firebase.FirebaseAnalyticsHelper;
import com.torrolin.presenter.MedicineReminderPresenter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ActivityAddMedicineReminder extends AppCompatActivity implements View.OnClickListener , MedicineReminderAdapter.AdapterCommunicator {

    private final String TAG = "ActivityAddMedicnRmndr";

    private RecyclerView mMedicineRecyclerList;

    private LinearLayout mAddReminderContainer,mNoRemindersLayout;

    //error layout
    private View[] errorViews = new View[6];

    //presenter obj
    private MedicineReminderPresenter mMedicineReminderPresenter;


    //reminder id
    private int mReminderId = 0;

    //to identify if operation is edit so that the ui shaould be refreshed
    private boolean mIsEditButtonClicked = false;

    //ANALYTICS
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;
    /**
     * Replaced by a new cached thread pool on every sendAnalytics call.
     */
    private ExecutorService executorService;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_medicine_reminder);

        // Runs before the presenter is built because the builder receives errorViews, the recycler
        // and the no-reminders layout, which are only looked up here.
        inItViews();

        //operation type 1: get all reminders
        mMedicineReminderPresenter = new MedicineReminderPresenter.Builder()
                .setContext(this)
                .setErrorViews(errorViews)
                .setRecyclerView(mMedicineRecyclerList)
                .setNoRemindersLayout(mNoRemindersLayout)
                .setOperationType(Utilities.OPERATION_GET_REMINDERS)
                .build();

        // Starts the initial load; handleErrorStates later reads the OPERATION_GET_REMINDERS type
        // from this presenter to repeat callGetReminders on retry.
        mMedicineReminderPresenter.checkUserLoggedInRefreshToken();
    }

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, when the edit flag is still false. recreate
        // builds a new instance whose flag starts false again, so it fires once per edit rather
        // than looping.
        super.onResume();

        //to refresh the ui after edit operation
        if(mIsEditButtonClicked)
            recreate();
    }

    private void inItViews(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.addMedicineReminderToolBar);
        setSupportActionBar(toolbar);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.back_button_icon);
        ActionBar actionBar = getSupportActionBar();
        // Guards the action bar calls in case no action bar is present.
        if(actionBar!=null) {
            actionBar.setHomeAsUpIndicator(upArrow);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        mMedicineRecyclerList = (RecyclerView) findViewById(R.id.medicineRecyclerList);

        mNoRemindersLayout = (LinearLayout) findViewById(R.id.noRemindersLayout);

        mAddReminderContainer = (LinearLayout) findViewById(R.id.addReminderContainer);
        // The activity is the click listener; onClick tells the add container and the retry
        // buttons apart by view id.
        mAddReminderContainer.setOnClickListener(this);

        //0: no internet, 1: slow internet, 2: server error, 3: no data, 4: progress
        errorViews[0] = findViewById(R.id.noInternetLayout);
        // Indices are fixed and shared with the presenter: index 4 is the full-screen progress
        // layout and index 5 is the container that holds all of them.
        errorViews[1] = findViewById(R.id.slowInternetLayout);
        errorViews[2] = findViewById(R.id.serverErrorLayout);
        errorViews[3] = findViewById(R.id.noDataFoundLayout);
        errorViews[4] = findViewById(R.id.full_screen_progress_layout);
        //view whose visibility should always be VISIBLE
        errorViews[5] = findViewById(R.id.error_views_layout);

        // Only indices 0 to 3 have a try-again button, and each one routes back to this activity's
        // onClick.
        errorViews[0].findViewById(R.id.try_again_button_internet).setOnClickListener(this);
        errorViews[1].findViewById(R.id.try_again_button_slownet).setOnClickListener(this);
        errorViews[2].findViewById(R.id.try_again_button_server).setOnClickListener(this);
        errorViews[3].findViewById(R.id.try_again_button_no_data).setOnClickListener(this);
        // The container is forced visible so that the child error and progress layouts inside it
        // can be shown individually.
        errorViews[5].setVisibility(View.VISIBLE);
    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            //Go back to the previous activity
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        // Returns true for every item, so the menu event is treated as handled even for ids that
        // are not matched.
        return true;
    }

    /*
    * reminder id is sent to editOrDelete because for delete and edit operations we depend on the reminderid
    * which will be passed to presenter to get additional data */
    @Override
    public void onReminderDeleteEdit(int reminderId,boolean isEditButtonClicked) {

        // Both values are kept on the activity so a retry can reuse the same reminder id and
        // onResume knows whether an edit was started.
        this.mReminderId = reminderId;
        this.mIsEditButtonClicked = isEditButtonClicked;

        //edit (operation type 4) or delete (operation type 3) through the presenter
        if(isEditButtonClicked){
            // The edit path passes a null RecyclerView and the OPERATION_GET_REMINDER_DETAIL type,
            // while the delete path passes the list and OPERATION_DELETE_REMINDER.
            mMedicineReminderPresenter = new MedicineReminderPresenter.Builder()
                    .setContext(this)
                    .setErrorViews(errorViews)
                    .setRecyclerView(null)
                    .setNoRemindersLayout(mNoRemindersLayout)
                    .setReminderId(reminderId)
                    .setEditButtonClicked(isEditButtonClicked)
                    .setOperationType(Utilities.OPERATION_GET_REMINDER_DETAIL)
                    .build();
        }else{
            mMedicineReminderPresenter = new MedicineReminderPresenter.Builder()
                    .setContext(this)
                    .setErrorViews(errorViews)
                    .setRecyclerView(mMedicineRecyclerList)
                    .setNoRemindersLayout(mNoRemindersLayout)
                    .setReminderId(reminderId)
                    .setEditButtonClicked(isEditButtonClicked)
                    .setOperationType(Utilities.OPERATION_DELETE_REMINDER)
                    .build();
        }
        // The new presenter replaces the previous one, so handleErrorStates always sees the type
        // of the most recent operation.
        mMedicineReminderPresenter.checkUserLoggedInRefreshToken();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.addReminderContainer:
                // Opens the medicine search screen, which is the first step of adding a reminder,
                // then logs the tap.
                Intent intentSearchMedicineAddReminder = new Intent(this,ActivitySearchMedicineReminder.class);
                startActivity(intentSearchMedicineAddReminder);

                //ANALYTICS
                sendAnalytics(TAG,"Add Reminder","User clicked on add reminder to search for a medicine againt which reminder will be applied");
                break;


            case R.id.try_again_button_internet:
                // Each retry button first hides its own error layout, then handleErrorStates shows
                // progress and repeats the last request.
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
        }
    }

    /*
    * method to get the operation type last used from presenter
    * and call the required method*/
    private void handleErrorStates(){
        // Shows the progress overlay only if it is currently hidden, so repeated retries do not
        // toggle it.
        if(errorViews[4].getVisibility()==View.GONE)
            errorViews[4].setVisibility(View.VISIBLE);

        // For example, if deleting reminder 12 ends in a server error, the presenter's type is
        // OPERATION_DELETE_REMINDER and the retry calls callDeleteReminder(12). A type not listed
        // here does nothing beyond showing progress.
        switch (mMedicineReminderPresenter.getOperationType()){
            //delete reminder
            case Utilities.OPERATION_DELETE_REMINDER:
                mMedicineReminderPresenter.callDeleteReminder(mReminderId);
                break;

            //edit reminder
            case Utilities.OPERATION_GET_REMINDER_DETAIL:
                mMedicineReminderPresenter.callGetReminderDetail(mReminderId);
                break;

            //get all reminders
            case Utilities.OPERATION_GET_REMINDERS:
                mMedicineReminderPresenter.callGetReminders();
                break;

        }
    }



    //ANALYTICS CODE
        public void sendAnalytics(String itemName,String itemCategory,String contentDescription){
        // Same pattern as in the other screens: a fresh cached pool runs the built analytics
        // helper with this screen's content type.
        executorService = Executors.newCachedThreadPool();

        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(this)
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType("ActivityAddMedicineReminder")
                .setContentDescription(contentDescription);

        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }
}
