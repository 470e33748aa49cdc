/*
 * Shows a two-column grid of medical record folders for a list handed over by the launching
 * screen. onCreate reads the parcelable list from the "come_from" extra and a locker pin from
 * "LOCKER_PIN". It also prepares the Retrofit API object, preferences and connection helper, then
 * hands the list to MedicalRecordFolderAdapter. setUpViews must run first because it assigns
 * folderRecycler, which the grid setup then uses. sendAnalytics builds a Firebase analytics event
 * and runs it off the main thread.
 */
package com.torrolin.Activities.profilePak.medicalrecordpack;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.torrolin.API.medicalrecordsprofileapis.MedicalRecordProfileApis;
import com.torrolin.Adapters.MedicalRecordAdapter.MedicalRecordFolderAdapter;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Models.completeprofilemodels.medicalrecordsmodelsprofile.activityenterlockerpin.OpenLockerResponsePojo;
import com.torrolin.R;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Retrofit;

public class ActivityMedicalRecordFolder extends AppCompatActivity{
    private final String TAG = "ActivityMedicalRcrdFldr";
    private RecyclerView folderRecycler;
    private MedicalRecordFolderAdapter mAdapter;
    private MySharedPreferences mMySharedPreferences = null;
    private ConnectionDetector mConnectionDetector = null;
    private HandleAPIUtility mHandleAPIUtility = null;
    private Retrofit mRetrofit = null;
    private MedicalRecordProfileApis api = null;

    /**
     * Holds the pin from the "LOCKER_PIN" extra, or 0 when the launching intent did not supply
     * one.
     */
    private int mLockerPin = 0;

    /**
     * Filled from the "come_from" extra and passed as-is to the adapter, so it is null when that
     * extra is absent.
     */
    private ArrayList<OpenLockerResponsePojo> familyRecordsList = null;

    //ANALYTICS
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;
    private ExecutorService executorService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_medical_record);

        // Must come before the layout manager and adapter are attached, since folderRecycler is
        // only looked up inside setUpViews.
        setUpViews();

        familyRecordsList = getIntent().getParcelableArrayListExtra("come_from");
        mLockerPin = getIntent().getIntExtra("LOCKER_PIN",0);

        mHandleAPIUtility = HandleAPIUtility.getInstance();
        mRetrofit = mHandleAPIUtility.getRetrofit();
        mMySharedPreferences = new MySharedPreferences(this);
        mConnectionDetector = ConnectionDetector.getInstance(this);

        api = mRetrofit.create(MedicalRecordProfileApis.class);

        mAdapter = new MedicalRecordFolderAdapter(ActivityMedicalRecordFolder.this,familyRecordsList);

        // A span count of 2 lays folders out two per row, so five folders fill three rows with the
        // last row half empty.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(),2);
        folderRecycler.setLayoutManager(gridLayoutManager);
        folderRecycler.setAdapter(mAdapter);
    }

    private void setUpViews(){
        //Toolbar id
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because the toolbar was installed as the
        // action bar on the line before.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the navigation arrow closes this screen and returns to whichever
                // activity started it.
                finish();
            }
        });

        folderRecycler = (RecyclerView)findViewById(R.id.recycler_fs_folder);
    }


    //ANALYTICS CODE
    public void sendAnalytics(String itemName,String itemCategory,String contentDescription){

        // Each call creates a fresh cached pool, and the built helper is handed to execute as a
        // Runnable so the event is sent on a worker thread.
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
