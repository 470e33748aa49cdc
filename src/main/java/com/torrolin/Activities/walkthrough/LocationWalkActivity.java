package com.torrolin.Activities.walkthrough;

import com.torrolin.Global.Urls;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrolin.API.ConsultOnlineApis.ConsultOnlineApi;
import com.torrolin.Adapters.RecyclerviewAdapters.AutoCompleteAdapter;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.Dailog.DoItLaterDialog;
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
 * Walkthrough step that collects where the user lives. Typed text is looked up with the Places
 * autocomplete call, and a tapped place or suggestion tag is geocoded to coordinates. Next and
 * Done save it as "address", "latitude" and "longitude"; the location adds nothing to the profile
 * percentage. The "come_from" extra decides between walkthrough and profile-completion buttons.
 */
public class LocationWalkActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher,
        AutoCompleteAdapter.OnLocationClicked {

    private final String TAG = "LocationWalkActivity";
    /**
     * getPlacesFromApi is a path on the Google Maps host, not on the app's own API host.
     */
    private static final String PLACES_BASE_URL = Urls.mPlacesBaseUrl;
    private MySharedPreferences mySharedPreferences;
    private ProgressBar progressBar;
    private TextView progressTV, selectedLocationTV, noLocationFoundTV;
    private EditText searchLocationET;
    private RecyclerView locationRecycler;
    private AutoCompleteAdapter autoCompleteAdapter;
    /**
     * The adapter is built over this list, so it is changed in place and then notified.
     */
    private List<PlaceAutoComplete> placesList = new ArrayList<>();
    private ConsultOnlineApi placesApi;
    private Call<PlacePredictions> placesCall;
    private ConnectionDetector mConnectionDetector;
    private Drawable draw;
    private RelativeLayout nextTV, backTV, skipTV, skipRL, doneRL;
    private ImageView crossIV;
    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;
    private String comefrom = "";
    /**
     * The place picked on this screen. It stays null until a geocoded pick, and only then do Next
     * and Done save anything.
     */
    private String selectedAddress;
    private double selectedLatitude, selectedLongitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_walk);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        showProgressBarwithPercentage();
    }

    private void showProgressBarwithPercentage() {
        String address = mySharedPreferences.getString("address", "");
        int per = mySharedPreferences.getInt("profile_percentag", 0);
        progressBar.setProgressDrawable(draw);
        progressBar.setProgress(per);
        progressTV.setText(String.valueOf(per) + "%");
        // A place picked on this screen wins over the stored one.
        if (selectedAddress == null && address != null && !address.equals("")) {
            selectedLocationTV.setText(address);
        }
    }

    private void initViews() {
        mySharedPreferences = new MySharedPreferences(this);
        mConnectionDetector = new ConnectionDetector(this);
        progressBar = findViewById(R.id.progress_walkthrough);
        progressTV = findViewById(R.id.tv_progress);
        draw = ContextCompat.getDrawable(this, R.drawable.custom_progress_drawable);
        selectedLocationTV = findViewById(R.id.tv_selected_location);
        noLocationFoundTV = findViewById(R.id.tv_no_location_found);
        searchLocationET = findViewById(R.id.et_search_location);
        locationRecycler = findViewById(R.id.rv_location);
        nextTV = findViewById(R.id.tv_next);
        backTV = findViewById(R.id.tv_back);
        skipTV = findViewById(R.id.tv_skip);
        crossIV = findViewById(R.id.iv_cross);
        nextTV.setOnClickListener(this);
        backTV.setOnClickListener(this);
        skipTV.setOnClickListener(this);
        crossIV.setOnClickListener(this);
        skipRL = findViewById(R.id.rl_skip);
        doneRL = findViewById(R.id.rl_done);
        if (getIntent() != null) {
            comefrom = getIntent().getExtras().getString("come_from");
        }

        // "complete_profile" shows Done and hides Next. Any other origin shows Skip instead.
        if (comefrom.equals("complete_profile")) {
            doneRL.setVisibility(View.VISIBLE);
            doneRL.setOnClickListener(this);
            nextTV.setVisibility(View.INVISIBLE);
        } else {
            skipRL.setVisibility(View.VISIBLE);
        }

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(PLACES_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        placesApi = retrofit.create(ConsultOnlineApi.class);

        autoCompleteAdapter = new AutoCompleteAdapter(this, placesList, comefrom);
        autoCompleteAdapter.setOnLocationClickedListener(this);
        locationRecycler.setLayoutManager(new LinearLayoutManager(this));
        locationRecycler.setAdapter(autoCompleteAdapter);
        showSuggestedLocations();
        searchLocationET.addTextChangedListener(this);
    }

    /**
     * The adapter shows its suggestion tags on row 0, so one empty place is listed for that row.
     */
    private void showSuggestedLocations() {
        noLocationFoundTV.setVisibility(View.GONE);
        placesList.clear();
        placesList.add(new PlaceAutoComplete());
        autoCompleteAdapter.showSuggest(true);
        autoCompleteAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_cross:
                // From profile completion the cross just closes the screen. In the walkthrough it
                // shows DoItLaterDialog instead.
                if (comefrom.equals("complete_profile")) {
                    finish();
                } else {
                    DoItLaterDialog dd = new DoItLaterDialog(this);
                    dd.show();
                }
                break;
            case R.id.rl_done:
                addtoSharedPreference();
                finish();
                break;
            case R.id.tv_back:
                Intent weightIntent = new Intent(this, WeightWalkActivity.class);
                weightIntent.putExtra("come_from", "walk_through");
                startActivity(weightIntent);
                finish();
                sendAnalytics(TAG, "Clicked on back", "User clicked on back to open WeightWalkActivity");
                break;
            case R.id.tv_next:
                addtoSharedPreference();
                Intent setupIntent = new Intent(this, AllSetupWalkActivity.class);
                setupIntent.putExtra("come_from", "walk_through");
                startActivity(setupIntent);
                finish();
                sendAnalytics(TAG, "Clicked on next", "User clicked on next to open AllSetupWalkActivity");
                break;
            // Skip saves nothing.
            case R.id.tv_skip:
                Intent allSetupIntent = new Intent(this, AllSetupWalkActivity.class);
                allSetupIntent.putExtra("come_from", "walk_through");
                startActivity(allSetupIntent);
                finish();
                sendAnalytics(TAG, "Clicked on skip", "User clicked on skip to open AllSetupWalkActivity");
                break;
            default:
                break;
        }
    }

    /**
     * Saves the picked place. Without a pick the stored location stays as it is.
     */
    private void addtoSharedPreference() {
        if (selectedAddress != null) {
            mySharedPreferences.putString("address", selectedAddress);
            mySharedPreferences.putString("latitude", String.valueOf(selectedLatitude));
            mySharedPreferences.putString("longitude", String.valueOf(selectedLongitude));
        }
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
        if (placesCall != null) {
            placesCall.cancel();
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
        noLocationFoundTV.setVisibility(View.GONE);
        placesList.clear();
        placesList.add(null);
        autoCompleteAdapter.showSuggest(false);
        autoCompleteAdapter.notifyDataSetChanged();

        HashMap<String, String> optionsMap = new HashMap<>();
        optionsMap.put("input", input);
        optionsMap.put("key", getString(R.string.places_api_key));
        placesCall = placesApi.getPlacesFromApi(optionsMap);
        placesCall.enqueue(new Callback<PlacePredictions>() {
            @Override
            public void onResponse(Call<PlacePredictions> call, Response<PlacePredictions> response) {
                placesList.clear();
                if (response.isSuccessful() && response.body() != null
                        && response.body().getPredictions() != null) {
                    placesList.addAll(response.body().getPredictions());
                }
                autoCompleteAdapter.notifyDataSetChanged();
                noLocationFoundTV.setVisibility(placesList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Call<PlacePredictions> call, Throwable t) {
                // A cancelled call was replaced by a newer one, which owns the list now.
                if (call.isCanceled()) {
                    return;
                }
                placesList.clear();
                autoCompleteAdapter.notifyDataSetChanged();
                noLocationFoundTV.setVisibility(View.VISIBLE);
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
     * resolve is not picked.
     */
    private class GeocodeTask extends AsyncTask<String, Void, Address> {
        private String placeName;

        @Override
        protected Address doInBackground(String... args) {
            placeName = args[0];
            Geocoder geocoder = new Geocoder(LocationWalkActivity.this, Locale.getDefault());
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
                Toast.makeText(LocationWalkActivity.this, R.string.location_not_found, Toast.LENGTH_SHORT).show();
            } else {
                selectedAddress = placeName;
                selectedLatitude = address.getLatitude();
                selectedLongitude = address.getLongitude();
                selectedLocationTV.setText(placeName);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (placesCall != null) {
            placesCall.cancel();
        }
    }

    private void sendAnalytics(String ITEM_NAME, String ITEM_CATEGORY, String CONTENT_DESCRIPTION) {
        // Each call makes a new pool and hands it the built analytics task, which keeps the send
        // off the main thread.
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(LocationWalkActivity.this)
                .setItemName(ITEM_NAME)
                .setItemCotegory(ITEM_CATEGORY)
                .setContentType(TAG)
                .setContentDescription(CONTENT_DESCRIPTION);
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }
}
