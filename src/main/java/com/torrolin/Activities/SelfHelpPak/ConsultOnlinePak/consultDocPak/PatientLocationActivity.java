package com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.consultDocPak;

import com.torrolin.Global.Urls;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torrolin.API.ConsultOnlineApis.ConsultOnlineApi;
import com.torrolin.Activities.SelfHelpPak.ConsultOnlinePak.ActivitySearchSpeciality;
import com.torrolin.Adapters.RecyclerviewAdapters.AutoCompleteAdapter;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.Utilities;
import com.torrolin.Models.placesapimodel.PlaceAutoComplete;
import com.torrolin.Models.placesapimodel.PlacePredictions;
import com.torrolin.R;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Lets the patient pick a location by name. Typed text is looked up with the Places autocomplete
 * call, and a tapped place or suggestion tag is geocoded to coordinates. The place is saved as
 * "address", "latitude" and "longitude", and the screen then returns to the one named by the
 * "open_select_location_activity" extra, which reads the saved location when it is created.
 */
public class PatientLocationActivity extends AppCompatActivity implements TextWatcher,
        AutoCompleteAdapter.OnLocationClicked {

    private final String TAG = "PatientLocationActivity";
    /**
     * getPlacesFromApi is a path on the Google Maps host, not on the app's own API host.
     */
    private static final String PLACES_BASE_URL = Urls.mPlacesBaseUrl;
    private Toolbar mToolbar;
    private EditText mSearchLocationET;
    private TextView mNoLocationFoundTV;
    private RecyclerView mLocationRecycler;
    private AutoCompleteAdapter mAutoCompleteAdapter;
    /**
     * The adapter is built over this list, so it is changed in place and then notified.
     */
    private List<PlaceAutoComplete> mPlacesList = new ArrayList<>();
    private ConsultOnlineApi mPlacesApi;
    private Call<PlacePredictions> mPlacesCall;
    private ConnectionDetector mConnectionDetector;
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
        mConnectionDetector = new ConnectionDetector(this);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(PLACES_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        mPlacesApi = retrofit.create(ConsultOnlineApi.class);

        mSearchLocationET = (EditText) findViewById(R.id.et_search_location);
        mNoLocationFoundTV = (TextView) findViewById(R.id.tv_no_location_found);
        mLocationRecycler = (RecyclerView) findViewById(R.id.rv_location);

        mAutoCompleteAdapter = new AutoCompleteAdapter(this, mPlacesList, mOpenedFrom);
        mAutoCompleteAdapter.setOnLocationClickedListener(this);
        mLocationRecycler.setLayoutManager(new LinearLayoutManager(this));
        mLocationRecycler.setAdapter(mAutoCompleteAdapter);
        showSuggestedLocations();

        mSearchLocationET.addTextChangedListener(this);
        sendAnalytics(TAG, "Open PatientLocationActivity", "User opens PatientLocationActivity from " + mOpenedFrom);
    }

    /**
     * The adapter shows its suggestion tags on row 0, so one empty place is listed for that row.
     */
    private void showSuggestedLocations() {
        mNoLocationFoundTV.setVisibility(View.GONE);
        mPlacesList.clear();
        mPlacesList.add(new PlaceAutoComplete());
        mAutoCompleteAdapter.showSuggest(true);
        mAutoCompleteAdapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String input = s.toString().trim();
        // A reply for older text must not replace the results for the current text.
        if (mPlacesCall != null) {
            mPlacesCall.cancel();
        }
        if (input.equals("")) {
            showSuggestedLocations();
        } else {
            getPlaces(input);
        }
    }

    private void getPlaces(String input) {
        if (!mConnectionDetector.isInternetConnected()) {
            Toast.makeText(this, R.string.location_no_internet, Toast.LENGTH_SHORT).show();
            return;
        }
        // A null entry is drawn by the adapter as the loading row.
        mNoLocationFoundTV.setVisibility(View.GONE);
        mPlacesList.clear();
        mPlacesList.add(null);
        mAutoCompleteAdapter.showSuggest(false);
        mAutoCompleteAdapter.notifyDataSetChanged();

        HashMap<String, String> optionsMap = new HashMap<>();
        optionsMap.put("input", input);
        optionsMap.put("key", getString(R.string.places_api_key));
        mPlacesCall = mPlacesApi.getPlacesFromApi(optionsMap);
        mPlacesCall.enqueue(new Callback<PlacePredictions>() {
            @Override
            public void onResponse(Call<PlacePredictions> call, Response<PlacePredictions> response) {
                mPlacesList.clear();
                if (response.isSuccessful() && response.body() != null
                        && response.body().getPredictions() != null) {
                    mPlacesList.addAll(response.body().getPredictions());
                }
                mAutoCompleteAdapter.notifyDataSetChanged();
                mNoLocationFoundTV.setVisibility(mPlacesList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Call<PlacePredictions> call, Throwable t) {
                // A cancelled call was replaced by a newer one, which owns the list now.
                if (call.isCanceled()) {
                    return;
                }
                mPlacesList.clear();
                mAutoCompleteAdapter.notifyDataSetChanged();
                mNoLocationFoundTV.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Both the suggestion tags and the place rows pass 0.0, 0.0, so the name is geocoded here.
     */
    @Override
    public void onLocationClicked(double latitude, double longitude, String placeName) {
        new GeocodeTask().execute(placeName);
        sendAnalytics(TAG, "Clicked Location", "User selected location " + placeName);
    }

    /**
     * Looks up the coordinates of a place name off the main thread. A name the geocoder cannot
     * resolve saves nothing and leaves the screen open.
     */
    private class GeocodeTask extends AsyncTask<String, Void, Address> {
        private String placeName;

        @Override
        protected Address doInBackground(String... args) {
            placeName = args[0];
            Geocoder geocoder = new Geocoder(PatientLocationActivity.this, Locale.getDefault());
            try {
                List<Address> addresses = geocoder.getFromLocationName(placeName, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    return addresses.get(0);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Address address) {
            if (address == null) {
                Toast.makeText(PatientLocationActivity.this, R.string.location_not_found, Toast.LENGTH_SHORT).show();
            } else {
                saveLocation(placeName, address.getLatitude(), address.getLongitude());
                returnToCaller();
            }
        }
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
        if (mPlacesCall != null) {
            mPlacesCall.cancel();
        }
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
