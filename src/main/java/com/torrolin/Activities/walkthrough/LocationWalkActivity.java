/*
 * Handles one walkthrough or profile-completion step for the user's location. initViews reads the
 * "come_from" extra, wires the buttons for that mode and builds a PlaceSearch that reports picks
 * back through onPlacePicked. A pick is kept only in the selected fields until Next or Done write
 * it to shared preferences, while onResume redraws the profile percentage bar and the stored
 * address from those preferences. Back, Next and Skip each start the neighbouring step with
 * "walk_through" and finish this screen; Done only finishes it. onDestroy cancels the search.
 */
package com.torrolin.Activities.walkthrough;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrolin.Global.PlaceSearch;
import com.torrolin.Global.Dailog.DoItLaterDialog;
import com.torrolin.R;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;


/**
 * Walkthrough step that collects where the user lives. Typed text is looked up with the Places
 * autocomplete call, and a tapped place or suggestion tag is geocoded to coordinates. Next and
 * Done save it as "address", "latitude" and "longitude"; the location adds nothing to the profile
 * percentage. The "come_from" extra decides between walkthrough and profile-completion buttons.
 */
public class LocationWalkActivity extends AppCompatActivity implements View.OnClickListener,
        PlaceSearch.OnPlacePicked {

    private final String TAG = "LocationWalkActivity";
    private MySharedPreferences mySharedPreferences;
    private ProgressBar progressBar;
    private TextView progressTV, selectedLocationTV;
    private PlaceSearch placeSearch;
    private Drawable draw;
    /**
     * initViews makes skipRL and doneRL visible only depending on comefrom; nextTV, backTV and
     * skipTV take clicks from the start.
     */
    private RelativeLayout nextTV, backTV, skipTV, skipRL, doneRL;
    private ImageView crossIV;
    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;
    /**
     * Set once from the "come_from" extra; "complete_profile" selects the profile-completion
     * buttons, and any other value, such as "walk_through", selects the walkthrough ones.
     */
    private String comefrom = "";
    /**
     * The place picked on this screen. It stays null until a geocoded pick, and only then do Next
     * and Done save anything.
     */
    private String selectedAddress;
    /**
     * These stay 0.0 until the first pick and are only read when selectedAddress is set.
     */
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
        // Redrawn on every resume, so the bar and the address follow whatever is stored when the
        // screen comes back.
        showProgressBarwithPercentage();
    }

    private void showProgressBarwithPercentage() {
        String address = mySharedPreferences.getString("address", "");
        // Read under this exact key; with nothing stored it is 0, giving an empty bar and "0%",
        // and a stored 40 shows as "40%".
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
        progressBar = findViewById(R.id.progress_walkthrough);
        progressTV = findViewById(R.id.tv_progress);
        draw = ContextCompat.getDrawable(this, R.drawable.custom_progress_drawable);
        selectedLocationTV = findViewById(R.id.tv_selected_location);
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
            // The extra is read once here and drives both the button set below and the
            // PlaceSearch.
            comefrom = getIntent().getExtras().getString("come_from");
        }

        // For "complete_profile", Done is shown and gets the listener, and Next becomes INVISIBLE
        // so it keeps its space; otherwise the skip row is shown and Done stays without a
        // listener.
        if (comefrom.equals("complete_profile")) {
            doneRL.setVisibility(View.VISIBLE);
            doneRL.setOnClickListener(this);
            nextTV.setVisibility(View.INVISIBLE);
        } else {
            skipRL.setVisibility(View.VISIBLE);
        }

        // The search field, result list and empty-state text go to PlaceSearch, with this activity
        // as the OnPlacePicked callback.
        placeSearch = new PlaceSearch(this, comefrom, (EditText) findViewById(R.id.et_search_location),
                (RecyclerView) findViewById(R.id.rv_location), (TextView) findViewById(R.id.tv_no_location_found), this);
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
                // Done returns to whichever screen opened this one without starting a new screen.
                addtoSharedPreference();
                finish();
                break;
            case R.id.tv_back:
                // Back goes to the previous step, again in walkthrough mode, and this screen
                // finishes.
                Intent weightIntent = new Intent(this, WeightWalkActivity.class);
                weightIntent.putExtra("come_from", "walk_through");
                startActivity(weightIntent);
                finish();
                sendAnalytics(TAG, "Clicked on back", "User clicked on back to open WeightWalkActivity");
                break;
            case R.id.tv_next:
                // The pick must be saved before finish, because the selected fields go with this
                // activity.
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

    /**
     * A picked place is shown; Next and Done save it.
     */
    @Override
    public void onPlacePicked(String placeName, double latitude, double longitude) {
        sendAnalytics(TAG, "Clicked Location", "User selected location " + placeName);
        // Only fields change here; Back and Skip leave without saving the pick.
        selectedAddress = placeName;
        selectedLatitude = latitude;
        selectedLongitude = longitude;
        selectedLocationTV.setText(placeName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The search owned by this screen is cancelled when the screen is destroyed.
        placeSearch.cancel();
    }

    /**
     * Sends an event whose content type is always TAG on a newly created cached thread pool, so
     * the click handlers do not wait for it.
     */
    private void sendAnalytics(String ITEM_NAME, String ITEM_CATEGORY, String CONTENT_DESCRIPTION) {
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
