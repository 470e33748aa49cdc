/*
 * Shows every result of one category for a search query. The query and category come from the
 * launching Intent as search_text and search_type. onCreate turns the raw type into a toolbar
 * title, sets up the list and the error and progress layouts, then calls hitApi. hitApi sends the
 * raw type and the query, then builds a SpecificSearchAdapter from three parallel lists. Each
 * retry button hides its error layout and calls hitApi again.
 */
package com.torrolin.Activities.homePak;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.torrolin.API.MainSearchApis.MainSearchApis;
import com.torrolin.Adapters.RecyclerviewAdapters.SpecificSearchAdapter;
import com.torrolin.Global.ConnectionDetector;
import com.torrolin.Global.HandleAPIUtility;
import com.torrolin.Models.MainSearchModels.specificSearchModel.SpecificSearchModels;
import com.torrolin.R;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SpecificSearchActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Indices 0 to 5 hold the no-internet, slow-internet, server-error, no-data, full-screen
     * progress and container layouts. HandleAPIUtility receives the array to show errors.
     */
    private View[] errorViews = new View[6];
    private ConnectionDetector mConnectionDetector;
    private HandleAPIUtility mHandleAPIUtility;
    private MainSearchApis apis;
    private RecyclerView mspecificRecycler;
    private SpecificSearchAdapter specificSearchAdapter;
    private MySharedPreferences mySharedPreferences;
    /**
     * These three lists are parallel and filled in response order. Entry i of each belongs to
     * result i, though the mspEnabled list is filled only for symptoms. hitApi appends to them
     * without clearing.
     */
    private ArrayList<String> mMedicationsNameList = new ArrayList<>();
    private ArrayList<String> mMedicationsSlugList = new ArrayList<>();
    private ArrayList<Boolean> mMedicationsMspEnabled = new ArrayList<>();
    /**
     * mMedicationsType keeps the raw search_type that is sent to the API. mtype holds the display
     * title and is later compared with titles such as "Doctors".
     */
    private String mMedicationsType;
    private String mquery;
    private String mtype;
    private Toolbar mToolbar;
    private CustomTextView toolBarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_detail);

        mToolbar = findViewById(R.id.addFamilyToolbar);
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
            public void onClick(View v) {
                finish();
            }
        });

        toolBarTitle = findViewById(R.id.toolBarTitle);

        mquery = getIntent().getExtras().getString("search_text");
        mtype = getIntent().getExtras().getString("search_type");
        mMedicationsType = mtype;

        // The match is case-sensitive, and "Medication" needs its capital M. A type not listed
        // here is shown as-is.
        if (mMedicationsType.equals("symptom")) {
            mtype = "Symptoms";
        } else if (mMedicationsType.equals("condition")) {
            mtype = "Conditions";
        } else if (mMedicationsType.equals("procedure")) {
            mtype = "Procedures";
        } else if (mMedicationsType.equals("Medication")) {
            mtype = "Medications";
        } else if (mMedicationsType.equals("speciality")) {
            mtype = "Specialities";
        } else if (mMedicationsType.equals("doctor")) {
            mtype = "Doctors";
        }

        toolBarTitle.setText(mtype);
        mspecificRecycler = findViewById(R.id.recycler_specific_search);
        mspecificRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        mConnectionDetector = new ConnectionDetector(this);
        mHandleAPIUtility = HandleAPIUtility.getInstance();

        errorViews[0] = findViewById(R.id.noInternetLayout);
        errorViews[1] = findViewById(R.id.slowInternetLayout);
        errorViews[2] = findViewById(R.id.serverErrorLayout);
        errorViews[3] = findViewById(R.id.noDataFoundLayout);
        errorViews[4] = findViewById(R.id.full_screen_progress_layout);
        errorViews[5] = findViewById(R.id.error_views_layout);

        errorViews[0].findViewById(R.id.try_again_button_internet).setOnClickListener(this);
        errorViews[1].findViewById(R.id.try_again_button_slownet).setOnClickListener(this);
        errorViews[2].findViewById(R.id.try_again_button_server).setOnClickListener(this);
        errorViews[3].findViewById(R.id.try_again_button_no_data).setOnClickListener(this);
        errorViews[5].setVisibility(View.VISIBLE);

        hitApi();
    }

    /**
     * Each retry button hides its own error layout before requesting again.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.try_again_button_internet:
                errorViews[0].setVisibility(View.INVISIBLE);
                hitApi();
                break;
            case R.id.try_again_button_no_data:
                errorViews[3].setVisibility(View.INVISIBLE);
                hitApi();
                break;
            case R.id.try_again_button_server:
                errorViews[2].setVisibility(View.INVISIBLE);
                hitApi();
                break;
            case R.id.try_again_button_slownet:
                errorViews[1].setVisibility(View.INVISIBLE);
                hitApi();
                break;
        }
    }

    private void enableDisableViews(boolean check) {

    }

    /**
     * Builds the request from the stored access token, the raw type and the query. With no
     * connection, only the no-internet layout is shown. Otherwise the full-screen progress stays
     * visible until a callback hides it.
     */
    private void hitApi() {
        Retrofit retrofit = mHandleAPIUtility.getRetrofit();
        apis = retrofit.create(MainSearchApis.class);
        mySharedPreferences = new MySharedPreferences(this);
        String token = HandleAPIUtility.getAccesstoken(mySharedPreferences);
        Call<ArrayList<SpecificSearchModels>> call = apis.getSpecificData(token, mMedicationsType, mquery);
        if (mConnectionDetector.isInternetConnected()) {
            enableDisableViews(false);
            errorViews[4].setVisibility(View.VISIBLE);
            call.enqueue(new Callback<ArrayList<SpecificSearchModels>>() {
                @Override
                public void onResponse(Call<ArrayList<SpecificSearchModels>> call, Response<ArrayList<SpecificSearchModels>> response) {
                    enableDisableViews(true);
                    errorViews[4].setVisibility(View.INVISIBLE);
                    // statusCode stays 0 if reading the code throws, and 0 is then passed to
                    // isResponseOK.
                    short statusCode = 0;
                    try {
                        statusCode = (short) response.code();
                    } catch (Exception e) {
                    }
                    // 401 opens the login screen. Any other code is checked by isResponseOK, which
                    // also gets errorViews.
                    if (statusCode == 401) {
                        mHandleAPIUtility.startLoginActivity(SpecificSearchActivity.this);
                    } else if (mHandleAPIUtility.isResponseOK(statusCode, errorViews)) {
                        // For Doctors, the numeric doc id goes into the slug list as a string, for
                        // example 42 becomes "42". Every other type adds its slug.
                        for (int i = 0; i < response.body().size(); i++) {
                            mMedicationsNameList.add(response.body().get(i).getName());
                            if (mtype.equals("Doctors")) {
                                mMedicationsSlugList.add(String.valueOf(response.body().get(i).getDocId()));
                            } else {
                                mMedicationsSlugList.add(response.body().get(i).getSlug());
                            }
                        }
                        // mspEnabled values are collected only for Symptoms, so for other types
                        // that list stays empty.
                        if (mtype.equals("Symptoms")) {
                            for (int i = 0; i < response.body().size(); i++) {
                                mMedicationsMspEnabled.add(response.body().get(i).getMspEnabled());
                            }
                        }
                        // A new adapter is built and set on every successful response.
                        specificSearchAdapter = new SpecificSearchAdapter(SpecificSearchActivity.this, mMedicationsNameList, mMedicationsSlugList, mMedicationsMspEnabled, mtype);
                        mspecificRecycler.setAdapter(specificSearchAdapter);
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<SpecificSearchModels>> call, Throwable t) {
                    // Hides the progress layout before handing the failure to HandleAPIUtility.
                    errorViews[4].setVisibility(View.INVISIBLE);
                    mHandleAPIUtility.handleFailure((Exception) t, errorViews);
                }
            });
        } else {
            errorViews[0].setVisibility(View.VISIBLE);
        }
    }
}
