/*
 * A menu screen for the user's saved health information: symptoms, conditions, procedures,
 * medications and allergies. Every entry opens the same ActivityMySymptoms screen, passing a
 * different mode string under Utilities.M_COME_FROM_SAVED_INFO to tell the categories apart.
 * Opening this screen and each entry is reported as an analytics event handed to a background
 * executor.
 */
package com.torrolin.Activities.profilePak;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.torrolin.Activities.profilePak.mySymptomsPak.ActivityMySymptoms;
import com.torrolin.Global.Utilities;
import com.torrolin.R;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ActivitySavedInfo extends AppCompatActivity implements View.OnClickListener
{
    private Toolbar mToolbar;

    /**
     * One bundle is reused for every click. Each putString overwrites the same key, so every
     * intent carries only the latest category string.
     */
    private Bundle bundle;

    private final String TAG = "ActivitySavedInfo";

    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_info);

        bundle = new Bundle(); //bundle to send

        mToolbar = findViewById(R.id.selfHelpToolBar);

        setSupportActionBar(mToolbar);

        // The back button in the custom toolbar layout calls onBackPressed, and the five rows each
        // open a category.
        findViewById(R.id.backButton).setOnClickListener(this);
        findViewById(R.id.mySymptomsLinear).setOnClickListener(this);
        findViewById(R.id.myConditionsLinear).setOnClickListener(this);
        findViewById(R.id.myProceduresLinear).setOnClickListener(this);
        findViewById(R.id.myMedicationsLinear).setOnClickListener(this);
        findViewById(R.id.myAllergiesLinear).setOnClickListener(this);

        sendAnalytics(TAG,"Open Saved Info","User opens ActivitySavedInfo");
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()){
            case R.id.backButton:
                onBackPressed();
                break;
            case R.id.mySymptomsLinear:
            {
                // For example, tapping the symptoms row puts "mysymptoms" under the shared key,
                // attaches the bundle and starts the screen.
                Intent intentToSymptom = new Intent(this, ActivityMySymptoms.class);
                bundle.putString(Utilities.M_COME_FROM_SAVED_INFO,"mysymptoms");
                intentToSymptom.putExtras(bundle);
                startActivity(intentToSymptom);

                sendAnalytics(TAG,"Open My Symptoms","User opens my symptoms");
            }
                break;

            case R.id.myConditionsLinear:
            {
                // This uses the same target screen as symptoms, with only the mode string
                // "myconditions" differing.
                Intent intentToConditions = new Intent(this, ActivityMySymptoms.class);
                bundle.putString(Utilities.M_COME_FROM_SAVED_INFO,"myconditions");
                intentToConditions.putExtras(bundle);
                startActivity(intentToConditions);

                sendAnalytics(TAG,"Open My Conditions","User opens my conditions");
            }
                break;

            case R.id.myProceduresLinear:
            {
                // Procedures reuse the shared screen with "myprocedures".
                Intent intentToProcedures = new Intent(this, ActivityMySymptoms.class);
                bundle.putString(Utilities.M_COME_FROM_SAVED_INFO, "myprocedures");
                intentToProcedures.putExtras(bundle);
                startActivity(intentToProcedures);

                sendAnalytics(TAG,"Open My Procedure","User opens my procedures");
            }
                break;

            case R.id.myMedicationsLinear:
            {
                // Medications reuse the shared screen with "mymedications".
                Intent intentToMedications = new Intent(this, ActivityMySymptoms.class);
                bundle.putString(Utilities.M_COME_FROM_SAVED_INFO, "mymedications");
                intentToMedications.putExtras(bundle);
                startActivity(intentToMedications);

                sendAnalytics(TAG,"Open My Medications","User opens my medications");
            }
                break;

            case R.id.myAllergiesLinear:
            {
                // Allergies reuse the shared screen with "myallergies".
                Intent intentToAllergies = new Intent(this, ActivityMySymptoms.class);
                bundle.putString(Utilities.M_COME_FROM_SAVED_INFO,"myallergies");
                intentToAllergies.putExtras(bundle);
                startActivity(intentToAllergies);

                sendAnalytics(TAG,"Open My Allergies","User opens my allergies");
            }
                break;
        }
    }

    /**
     * Sends one analytics event under the SavedInfo custom event, with content type set to this
     * screen's name.
     */
    private void sendAnalytics(String itemName,String itemCategory,String contentDescription)
    {
        // A new cached pool is created on each call and the field is overwritten. The built helper
        // then runs on a pool thread.
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(this)
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType("ActivitySavedInfo")
                .setContentDescription(contentDescription)
                .setCustomEvent("SavedInfo");
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }
}
