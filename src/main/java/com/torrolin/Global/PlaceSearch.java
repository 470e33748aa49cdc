package com.torrolin.Global;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torrolin.API.ConsultOnlineApis.ConsultOnlineApi;
import com.torrolin.Adapters.RecyclerviewAdapters.AutoCompleteAdapter;
import com.torrolin.Models.placesapimodel.PlaceAutoComplete;
import com.torrolin.Models.placesapimodel.PlacePredictions;
import com.torrolin.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The place search of the location screens. Typed text is looked up with the Places autocomplete
 * call (getPlacesFromApi is a path on the Google Maps host, Urls.mPlacesBaseUrl, not on the app's
 * own API host) and listed by AutoCompleteAdapter, which shows its suggestion tags on row 0 while
 * nothing is typed. A tapped place or tag is geocoded to coordinates off the main thread and
 * handed to the listener; a name the geocoder cannot resolve is not picked.
 */
public class PlaceSearch implements TextWatcher, AutoCompleteAdapter.OnLocationClicked {

    public interface OnPlacePicked {
        void onPlacePicked(String placeName, double latitude, double longitude);
    }

    private final Context mContext;
    private final TextView mNoLocationFoundTV;
    private final AutoCompleteAdapter mAutoCompleteAdapter;
    /**
     * The adapter is built over this list, so it is changed in place and then notified.
     */
    private final List<PlaceAutoComplete> mPlacesList = new ArrayList<>();
    private final ConsultOnlineApi mPlacesApi;
    private final ConnectionDetector mConnectionDetector;
    private final OnPlacePicked mListener;
    private Call<PlacePredictions> mPlacesCall;

    public PlaceSearch(Context context, String comeFrom, EditText searchLocationET, RecyclerView locationRecycler,
                       TextView noLocationFoundTV, OnPlacePicked listener) {
        mContext = context;
        mNoLocationFoundTV = noLocationFoundTV;
        mListener = listener;
        mConnectionDetector = new ConnectionDetector(context);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Urls.mPlacesBaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        mPlacesApi = retrofit.create(ConsultOnlineApi.class);

        mAutoCompleteAdapter = new AutoCompleteAdapter(context, mPlacesList, comeFrom);
        mAutoCompleteAdapter.setOnLocationClickedListener(this);
        locationRecycler.setLayoutManager(new LinearLayoutManager(context));
        locationRecycler.setAdapter(mAutoCompleteAdapter);
        showSuggestedLocations();
        searchLocationET.addTextChangedListener(this);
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
        cancel();
        if (input.equals("")) {
            showSuggestedLocations();
        } else {
            getPlaces(input);
        }
    }

    private void getPlaces(String input) {
        if (!mConnectionDetector.isInternetConnected()) {
            Toast.makeText(mContext, R.string.location_no_internet, Toast.LENGTH_SHORT).show();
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
        optionsMap.put("key", mContext.getString(R.string.places_api_key));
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

    /** Stops the search under way, if any: its reply is no longer wanted. */
    public void cancel() {
        if (mPlacesCall != null) {
            mPlacesCall.cancel();
        }
    }

    /**
     * Both the suggestion tags and the place rows pass 0.0, 0.0, so the name is geocoded here.
     */
    @Override
    public void onLocationClicked(double latitude, double longitude, String placeName) {
        new GeocodeTask().execute(placeName);
    }

    /**
     * Looks up the coordinates of a place name off the main thread.
     */
    private class GeocodeTask extends AsyncTask<String, Void, Address> {
        private String placeName;

        @Override
        protected Address doInBackground(String... args) {
            placeName = args[0];
            Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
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
                Toast.makeText(mContext, R.string.location_not_found, Toast.LENGTH_SHORT).show();
            } else {
                mListener.onPlacePicked(placeName, address.getLatitude(), address.getLongitude());
            }
        }
    }
}
