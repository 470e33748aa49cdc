package com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.consultDocPak;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.torrolin.Global.PlaceSearch;
import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.ActivitySearchSpeciality;
import com.torrolin.Global.Utilities;
import com.torrolin.R;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;


/**
 * Lets the patient pick a location by name. Typed text is looked up with the Places autocomplete
 * call, and a tapped place or suggestion tag is geocoded to coordinates. The place is saved as
 * "address", "latitude" and "longitude", and the screen then returns to the one named by the
 * "open_select_location_activity" extra, which reads the saved location when it is created.
 */
public class PatientLocationActivity extends AppCompatActivity implements PlaceSearch.OnPlacePicked {

    private final String TAG = "PatientLocationActivity";
    private Toolbar mToolbar;
    private PlaceSearch mPlaceSearch;
    private MySharedPreferences mySharedPreferences;
    /**
     * Names the screen to return to: Utilities.FROM_SEARCH_SPECIALITY or Utilities.FROM_DOC_LIST.
     */
    private String mOpenedFrom = "";
    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_location);

        mToolbar = (Toolbar) findViewById(R.id.patientLocationToolbar);
        setSupportActionBar(mToolbar);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.back_button_icon);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        if (getIntent().getExtras() != null) {
            mOpenedFrom = getIntent().getExtras().getString(Utilities.SELECT_LOCATION_ACTIVITY, "");
        }

        mySharedPreferences = new MySharedPreferences(this);
        mPlaceSearch = new PlaceSearch(this, mOpenedFrom, (EditText) findViewById(R.id.et_search_location),
                (RecyclerView) findViewById(R.id.rv_location), (TextView) findViewById(R.id.tv_no_location_found), this);
        sendAnalytics(TAG, "Open PatientLocationActivity", "User opens PatientLocationActivity from " + mOpenedFrom);
    }

    /**
     * A picked place is saved and the screen returns to its caller.
     */
    @Override
    public void onPlacePicked(String placeName, double latitude, double longitude) {
        sendAnalytics(TAG, "Clicked Location", "User selected location " + placeName);
        saveLocation(placeName, latitude, longitude);
        returnToCaller();
    }

    private void saveLocation(String address, double latitude, double longitude) {
        mySharedPreferences.putString("address", address);
        mySharedPreferences.putString("latitude", String.valueOf(latitude));
        mySharedPreferences.putString("longitude", String.valueOf(longitude));
    }

    /**
     * Neither caller reloads its location on resume, so the caller is started again with
     * CLEAR_TOP: the old instance is finished and a new one reads the saved location. The doctors
     * list gets back the speciality extras it was opened with.
     */
    private void returnToCaller() {
        if (Utilities.FROM_SEARCH_SPECIALITY.equals(mOpenedFrom)) {
            Intent intent = new Intent(this, ActivitySearchSpeciality.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (Utilities.FROM_DOC_LIST.equals(mOpenedFrom)) {
            Intent intent = new Intent(this, ActivityDoctorsList.class);
            Bundle bundle = new Bundle();
            bundle.putString(Utilities.M_COME_FROM_FILTER, getIntent().getExtras().getString(Utilities.M_COME_FROM_FILTER));
            bundle.putString(Utilities.SPECIALITY_NAME, getIntent().getExtras().getString(Utilities.SPECIALITY_NAME));
            bundle.putString(Utilities.SPECIALITY_SLUG, getIntent().getExtras().getString(Utilities.SPECIALITY_SLUG));
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPlaceSearch.cancel();
    }

    private void sendAnalytics(String itemName, String itemCategory, String contentDescription) {
        // Each call creates its own cached pool and runs the built helper on it, keeping the
        // analytics send off the main thread.
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(this)
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType(TAG)
                .setContentDescription(contentDescription);
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }
}
