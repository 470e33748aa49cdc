/*
 * Shows the self-help menu and opens the screen that matches the tapped row. onCreate inflates the
 * layout, installs the toolbar and registers this activity as click listener for the back button
 * and five menu rows. onClick switches on the tapped view's id, starts the matching activity with
 * extras from a shared Bundle, then logs the tap through sendAnalytics, which hands a built
 * analytics task to a new thread pool. The back button only calls onBackPressed and logs nothing.
 */
package com.torrolin.Activities.SelfHelpPak;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.torrolin.Activities.SelfHelpPak.ConditionsPak.ActivityConditions;
import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.ActivitySearchSpeciality;
import com.torrolin.Activities.SelfHelpPak.MedicationsPak.ActivityMedications;
import com.torrolin.Activities.SelfHelpPak.ProceduresPak.ActivityProcedures;
import com.torrolin.Activities.SelfHelpPak.SymptomsPak.ActivitySymptoms;
import com.torrolin.Global.Utilities;
import com.torrolin.R;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ActivitySelfHelp extends AppCompatActivity implements View.OnClickListener {
    private String TAG = "ActivitySelfHelp";
    private Toolbar mToolbar ;
    /**
     * One instance is reused by every click, so keys pile up: after tapping Symptoms and then
     * Consult Online, the second intent carries both the "symptoms" tag and
     * "from_home_to_speciality".
     */
    private Bundle bundle;

    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selfhelp);
        mToolbar =  findViewById(R.id.selfHelpToolBar);
        setSupportActionBar(mToolbar);
        findViewById(R.id.backButton).setOnClickListener(this);

        // Created before any listener is set, because onClick writes into it on each tap.
        bundle = new Bundle();
        findViewById(R.id.mySymptomsLinear).setOnClickListener(this);
        findViewById(R.id.myConditionsLinear).setOnClickListener(this);
        findViewById(R.id.myProceduresLinear).setOnClickListener(this);
        findViewById(R.id.myMedicationsLinear).setOnClickListener(this);
        findViewById(R.id.consultOnlineLinear).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Ids that match no case do nothing.
        switch (v.getId()){
            case R.id.backButton:
                onBackPressed();
                break;
            case R.id.mySymptomsLinear:
                intent = new Intent(this, ActivitySymptoms.class);
                // putString replaces any earlier value under this key, so the tag always names the
                // most recently tapped row of the four that use it.
                bundle.putString(Utilities.M_COME_FROM_SAVED_INFO,"symptoms");
                intent.putExtras(bundle);
                startActivity(intent);
                sendAnalytics(TAG,"SelfHelpClick","User clicked Symptoms ");
                break;
            case R.id.myConditionsLinear:
                intent = new Intent(this, ActivityConditions.class);
                bundle.putString(Utilities.M_COME_FROM_SAVED_INFO,"conditions");
                intent.putExtras(bundle);
                startActivity(intent);
                sendAnalytics(TAG,"SelfHelpClick","User clicked Conditions");
                break;
            case R.id.myMedicationsLinear:
                intent = new Intent(this,ActivityMedications.class);
                bundle.putString(Utilities.M_COME_FROM_SAVED_INFO,"medications");
                intent.putExtras(bundle);
                startActivity(intent);
                sendAnalytics(TAG,"SelfHelpClick","User clicked Medications");
                break;
            case R.id.myProceduresLinear:
                intent = new Intent(this, ActivityProcedures.class);
                bundle.putString(Utilities.M_COME_FROM_SAVED_INFO,"procedures");
                intent.putExtras(bundle);
                startActivity(intent);
                sendAnalytics(TAG,"SelfHelpClick","User clicked Procedures");
                 break;
            case R.id.consultOnlineLinear:
                intent = new Intent(this, ActivitySearchSpeciality.class);
                // Uses its own key rather than M_COME_FROM_SAVED_INFO, so any tag left from an
                // earlier row stays in the bundle alongside it.
                bundle.putString("from_home_to_speciality","fromHome");
                intent.putExtras(bundle);
                startActivity(intent);
                sendAnalytics(TAG,"SelfHelpClick","User clicked ConsultOnline");
                break;

        }

    }

    /**
     * Every call here passes TAG as itemName; content type and custom event are fixed for all
     * taps.
     */
    private void sendAnalytics(String itemName , String itemCategory , String contentDescription){
        // A fresh cached pool is made on each call and the field's previous reference is
        // overwritten.
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(this)
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType("ActivityHome")
                .setContentDescription(contentDescription)
                .setCustomEvent("Appointments");
        // Analytics runs on a pool thread rather than the main thread; build() must therefore
        // return a Runnable.
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }
}
