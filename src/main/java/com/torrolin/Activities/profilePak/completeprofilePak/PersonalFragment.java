/*
 * Shows the personal part of a profile-completion screen: a checked name field, email and mobile,
 * and tappable rows for gender, birth date, blood type, height, weight, location and profile
 * picture. Values first come from a CompleteProfileModel passed in the fragment arguments, and
 * each one is also written to MySharedPreferences. If filling from the model throws, the views are
 * rebuilt from those stored preferences instead. Tapping a row opens a walkthrough activity for
 * result. On return, onActivityResult reads the matching preference key and refreshes just that
 * view. Name checking decides whether the host activity's complete-profile button can be clicked.
 */
package com.torrolin.Activities.profilePak.completeprofilePak;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.torrolin.Activities.walkthrough.BirthdayWalkActivity;
import com.torrolin.Activities.walkthrough.BloodTypeWalkActivity;
import com.torrolin.Activities.walkthrough.GenderWalkActivity;
import com.torrolin.Activities.walkthrough.LocationWalkActivity;
import com.torrolin.Activities.walkthrough.ProfilePictureWalkActivity;
import com.torrolin.Activities.walkthrough.TallWalkActivity;
import com.torrolin.Activities.walkthrough.WeightWalkActivity;
import com.torrolin.Global.Urls;
import com.torrolin.Global.Utilities;
import com.torrolin.Models.completeprofilemodels.CompleteProfileModel;
import com.torrolin.R;
import com.torrolin.Utils.CustomEditText;
import com.torrolin.Utils.CustomTextView;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PersonalFragment extends Fragment implements View.OnClickListener {
    public TextInputLayout layoutName;
    /**
     * The first character must be an ASCII letter or fall in the U+00C0–U+00FF range, followed by
     * one or more such letters, dots or spaces. A name therefore needs at least two characters:
     * "Jo" and "J." match, while "J" and " Jo" do not. String.matches tests the whole text, not a
     * prefix.
     */
    final String namePattern = "^[a-zA-Z\u00C0-\u00ff][a-zA-Z\u00C0-\u00ff. ]+";
    public CustomTextView nameTV;
    public CustomEditText nameET;
    private String TAG = "PersonalFragment";
    private CircleImageView profileIV;
    public CustomTextView locationProfileTV;
    private CustomEditText mobileTV, genderTV, dobTV, bloodgroupTV, heightTV, weightTv, locationTV, emailTV;
    private View genderLL, dobLL, bloodgroupLL, heightLL, weightLL, locationLL;
    /**
     * Request codes passed to startActivityForResult in onClick. onActivityResult compares against
     * them to pick the one view to refresh, so they must stay distinct.
     */
    private int GENDER_CODE = 111;
    private int DOB_CODE = 112;
    private int BLOODGROUP_CODE = 113;
    private int HEIGHT_CODE = 114;
    private int WEIGHT_CODE = 115;
    private int LOCATION_CODE = 116;
    private int PROFILE_CODE = 190;
    /**
     * Filled from the fragment arguments in onCreate. It stays null when no arguments or no
     * parcelable were supplied, which sends setDatatoViews straight into its preference fallback.
     */
    private CompleteProfileModel response;
    private MySharedPreferences mySharedPreferences;
    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;

    public PersonalFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            // Any exception while reading the arguments is swallowed, which leaves response null.
            final Bundle bundle = getArguments();
            if (bundle != null) {
                response = bundle.getParcelable(Utilities.COMPLETE_PROFILE_PERSONAL);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View v = inflater.inflate(R.layout.fragment_personal, container, false);
        // initViews also fills the views with profile data, so the view is already populated when
        // returned.
        initViews(v);
        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode and data are not examined. Each branch rereads its value from
        // MySharedPreferences and updates the view only when the stored key is non-empty, so a
        // cancelled walkthrough just redisplays what is already stored. mySharedPreferences is
        // created in initViews, so this relies on onCreateView having run first.
        if (requestCode == GENDER_CODE) {

            if (!mySharedPreferences.getString("gender", "").equals("")) {
                String gende = "";
                // In this path any non-empty code other than "M" or "F" shows as "Neuter".
                if (mySharedPreferences.getString("gender").equals("M")) {
                    gende = "Male";
                } else if (mySharedPreferences.getString("gender").equals("F")) {
                    gende = "Female";
                } else
                    gende = "Neuter";
                setHighlightBlack(genderTV, gende);
            }
        } else if (requestCode == DOB_CODE) {

            if (!mySharedPreferences.getString("date_of_birth", "").equals("")) {
                // The date is stored as year-month-day and shown as day-month-year through
                // getDateInFormat.
                setHighlightBlack(dobTV, getDateInFormat(mySharedPreferences.getString("date_of_birth")));
            }
        } else if (requestCode == BLOODGROUP_CODE) {

            if (!mySharedPreferences.getString("blood_type", "").equals("")) {
                setHighlightBlack(bloodgroupTV, mySharedPreferences.getString("blood_type"));
            }
        } else if (requestCode == HEIGHT_CODE) {

            if (!mySharedPreferences.getString("height", "").equals("")) {
                String height = mySharedPreferences.getString("height");
                // A '.' splits feet from inches, so "5.7" shows as "5 feet 7 inch". A height
                // without a '.' is shown as stored.
                if (height.indexOf('.') >= 0) {
                    String feet = height.substring(0, height.indexOf('.'));
                    String inch = height.substring(height.indexOf('.') + 1);
                    height = feet + " feet " + inch + " inch";
                }
                setHighlightBlack(heightTV, height);
            }
        } else if (requestCode == WEIGHT_CODE) {

            if (!mySharedPreferences.getString("weight", "").equals("")) {
                // Weight is stored without a unit, so a stored "70" shows as "70 kgs".
                setHighlightBlack(weightTv, mySharedPreferences.getString("weight") + " kgs");
            }
        } else if (requestCode == LOCATION_CODE) {

            if (!mySharedPreferences.getString("address", "").equals("")) {
                setHighlightBlack(locationTV, mySharedPreferences.getString("address"));
            }
        } else if (requestCode == PROFILE_CODE) {
            // The stored picture path is appended to the image base URL, and ic_profile shows
            // until the bitmap arrives. This branch reloads without checking whether the path is
            // empty.
            Glide.with(getActivity())
                    .load(Urls.mImageBaseUrl + mySharedPreferences.getString("profile_pic", ""))
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.drawable.ic_profile)
                    .into(new BitmapImageViewTarget(profileIV) {
                        // Wraps the loaded bitmap in a circular RoundedBitmapDrawable instead of
                        // setting it directly, so the picture is clipped to a circle.
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(getActivity().getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            profileIV.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        }
    }

    private void initViews(View view) {
        profileIV = (CircleImageView) view.findViewById(R.id.iv_profile);
        nameTV = (CustomTextView) view.findViewById(R.id.tv_name);
        locationProfileTV = (CustomTextView) view.findViewById(R.id.tv_locationProfile);
        mobileTV = (CustomEditText) view.findViewById(R.id.tv_number);
        genderTV = (CustomEditText) view.findViewById(R.id.tv_gender);
        dobTV = (CustomEditText) view.findViewById(R.id.tv_dob);
        bloodgroupTV = (CustomEditText) view.findViewById(R.id.tv_bloodgroup);
        heightTV = (CustomEditText) view.findViewById(R.id.tv_height);
        weightTv = (CustomEditText) view.findViewById(R.id.tv_weight);
        locationTV = (CustomEditText) view.findViewById(R.id.tv_location);
        emailTV = (CustomEditText) view.findViewById(R.id.tv_email);
        genderLL = view.findViewById(R.id.ll_gender);
        dobLL = view.findViewById(R.id.ll_dob);
        bloodgroupLL = view.findViewById(R.id.ll_bloodgroup);
        heightLL = view.findViewById(R.id.ll_height);
        weightLL = view.findViewById(R.id.ll_weight);
        locationLL = view.findViewById(R.id.ll_location);

        // The profile image and all six rows share this fragment's onClick, which tells them apart
        // by view id.
        genderLL.setOnClickListener(this);
        dobLL.setOnClickListener(this);
        bloodgroupLL.setOnClickListener(this);
        heightLL.setOnClickListener(this);
        weightLL.setOnClickListener(this);
        locationLL.setOnClickListener(this);
        profileIV.setOnClickListener(this);
        nameET = (CustomEditText) view.findViewById(R.id.et_name);

        layoutName = (TextInputLayout) view.findViewById(R.id.layoutName);

        // The watcher is attached before setDatatoViews runs. Setting the name from the profile
        // therefore fires afterTextChanged, which sets the starting state of the complete-profile
        // button.
        nameET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text is skipped entirely, so the previous error and the button state stay
                // as they were.
                if (editable.toString().length() != 0) {
                    if (editable.toString().matches(namePattern)) {
                        layoutName.setError(null);
                        // Both branches call checkFieldsFunction only after setting or clearing
                        // the error, because it reads that error back from layoutName.
                        checkFieldsFunction();
                    } else {
                        layoutName.setError(getResources().getString(R.string.entervalidname));
                        checkFieldsFunction();
                    }
                }
            }
        });

        // This must be created before setDatatoViews, which reads and writes it. onActivityResult
        // also relies on it.
        mySharedPreferences = new MySharedPreferences(getActivity());
        setDatatoViews();
    }

    private void checkFieldsFunction() {
        // The TextInputLayout error is the only validity flag: null means valid. The cast requires
        // the host activity to be a CompleteProfileActivity. When valid, the button becomes
        // clickable and turns text_blue_color; otherwise it becomes unclickable and turns
        // light_blue_color.
        if (layoutName.getError() == null) {
            ((CompleteProfileActivity) getActivity()).completProfileLL.setClickable(true);
            ((CompleteProfileActivity) getActivity()).completProfileLL.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.text_blue_color));
        } else {
            ((CompleteProfileActivity) getActivity()).completProfileLL.setClickable(false);
            ((CompleteProfileActivity) getActivity()).completProfileLL.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.light_blue_color));
        }
    }

    /**
     * Enables or disables the six detail rows together. The click listener on profileIV is not
     * affected, so the picture can still be tapped.
     */
    public void enabledisableViews(boolean check) {
        genderLL.setEnabled(check);
        dobLL.setEnabled(check);
        bloodgroupLL.setEnabled(check);
        heightLL.setEnabled(check);
        weightLL.setEnabled(check);
        locationLL.setEnabled(check);
    }

    @Override
    public void onClick(View view) {
        // Each case opens its walkthrough with the extra come_from set to "complete_profile" and
        // the request code that onActivityResult later matches. It then logs an analytics event
        // naming the row. Any other view id does nothing.
        switch (view.getId()) {
            case R.id.iv_profile:
                Intent profileIntent = new Intent(getActivity(), ProfilePictureWalkActivity.class);
                profileIntent.putExtra("come_from", "complete_profile");
                startActivityForResult(profileIntent, PROFILE_CODE);
                sendAnalytics(TAG, "Profile Picture", "User opens ProfilePictureWalkActivity");
                break;
            case R.id.ll_bloodgroup:
                Intent bloodgroupIntent = new Intent(getActivity(), BloodTypeWalkActivity.class);
                bloodgroupIntent.putExtra("come_from", "complete_profile");
                startActivityForResult(bloodgroupIntent, BLOODGROUP_CODE);
                sendAnalytics(TAG, "Blood Group", "User opens BloodTypeWalkActivity");

                break;
            case R.id.ll_dob:
                Intent dobIntent = new Intent(getActivity(), BirthdayWalkActivity.class);
                dobIntent.putExtra("come_from", "complete_profile");
                startActivityForResult(dobIntent, DOB_CODE);
                sendAnalytics(TAG, "Date Of Birth", "User opens BirthdayWalkActivity");
                break;
            case R.id.ll_gender:
                Intent genderintent = new Intent(getActivity(), GenderWalkActivity.class);
                genderintent.putExtra("come_from", "complete_profile");
                startActivityForResult(genderintent, GENDER_CODE);
                sendAnalytics(TAG, "Gender", "User opens GenderWalkActivity");

                break;
            case R.id.ll_height:
                Intent heightIntent = new Intent(getActivity(), TallWalkActivity.class);
                heightIntent.putExtra("come_from", "complete_profile");
                startActivityForResult(heightIntent, HEIGHT_CODE);
                sendAnalytics(TAG, "Height", "User opens TallWalkActivity");

                break;
            case R.id.ll_location:
                Intent locationIntent = new Intent(getActivity(), LocationWalkActivity.class);
                locationIntent.putExtra("come_from", "complete_profile");
                startActivityForResult(locationIntent, LOCATION_CODE);
                sendAnalytics(TAG, "Location", "User opens LocationWalkActivity");

                break;
            case R.id.ll_weight:
                Intent weightIntent = new Intent(getActivity(), WeightWalkActivity.class);
                weightIntent.putExtra("come_from", "complete_profile");
                startActivityForResult(weightIntent, WEIGHT_CODE);
                sendAnalytics(TAG, "Weight", "User opens WeightWalkActivity");
                break;
            default:
                break;
        }
    }

    private void setDatatoViews() {
        try {
            // Any exception in this block, including one from a null response, jumps to the catch
            // block, which redraws from shared preferences. Views already set before the exception
            // keep their values.
            nameTV.setText(response.getName());

            nameET.setText(response.getName());

            // Email does not come from the model. It is read from preferences, shows "EMAIL" when
            // the key is absent, and uses a different colour from the light_black of filled detail
            // fields.
            emailTV.setTextColor(ContextCompat.getColor(getActivity(), R.color.line_stroke_color_self_help));
            emailTV.setText(mySharedPreferences.getString("email", "EMAIL"));

            Glide.with(getActivity())
                    .load(Urls.mImageBaseUrl + response.getProfilePic())
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.drawable.ic_profile)
                    .into(new BitmapImageViewTarget(profileIV) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(getActivity().getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            profileIV.setImageDrawable(circularBitmapDrawable);
                        }
                    });

            if (response.getMobile() != null) {
                mobileTV.setTextColor(ContextCompat.getColor(getActivity(), R.color.line_stroke_color_self_help));
                mobileTV.setText(response.getMobile());
            }
            // Each non-empty field is saved under the preference key that onActivityResult reads
            // later, then shown. Only M, F and N have labels here; any other code is stored but
            // shows as an empty string.
            if (response.getGender() != null && !response.getGender().equals("")) {
                mySharedPreferences.putString("gender", response.getGender());
                String gende = "";
                if (response.getGender().equals("M")) {
                    gende = "Male";
                } else if (response.getGender().equals("F")) {
                    gende = "Female";
                } else if (response.getGender().equals("N")) {
                    gende = "Neuter";
                }
                setHighlightBlack(genderTV, gende);
            }
            if (response.getDob() != null && !response.getDob().equals("")) {
                mySharedPreferences.putString("date_of_birth", response.getDob());
                setHighlightBlack(dobTV, getDateInFormat(response.getDob()));

            }
            if (response.getBloodGroup() != null && !response.getBloodGroup().equals("")) {
                mySharedPreferences.putString("blood_type", response.getBloodGroup());
                setHighlightBlack(bloodgroupTV, response.getBloodGroup());

            }
            // "0" counts as no height. The value is in feet '.' inches form, so "5.7" shows as "5
            // feet 7 inch".
            if (response.getHeight() != null && !response.getHeight().equals("") && !response.getHeight().equals("0")) {
                mySharedPreferences.putString("height", response.getHeight());
                String height = response.getHeight();
                String feet = height.substring(0, height.indexOf('.'));
                String inch = height.substring(height.indexOf('.') + 1);
                height = feet + " feet " + inch + " inch";
                setHighlightBlack(heightTV, height);

            }
            if (response.getWeight() != null && !response.getWeight().equals("")) {
                // The weight is stored as text so the fallback and onActivityResult can append "
                // kgs" to it.
                mySharedPreferences.putString("weight", String.valueOf(response.getWeight()));
                setHighlightBlack(weightTv, response.getWeight() + " kgs");

            }

            // Logs the address stored before this call overwrites it.
            Log.d(TAG, "setDatatoViews: "+mySharedPreferences.getString("address",""));
            // A non-null address is saved and shown even when empty. It also fills the header line
            // under the name.
            if (response.getAddress() != null) {
                mySharedPreferences.putString("address", response.getAddress());
                setHighlightBlack(locationTV, response.getAddress());
                locationProfileTV.setText(response.getAddress());

            }

        } catch (Exception e) {

            // Fallback path: every value comes from preferences, including the header name, while
            // nameET is left as it is. Gender, date, blood type, height, weight and location are
            // shown only when their keys are non-empty.
            emailTV.setText(mySharedPreferences.getString("email", "EMAIL"));
            locationProfileTV.setText(mySharedPreferences.getString("address"));
            nameTV.setText(mySharedPreferences.getString("name"));

            if (!mySharedPreferences.getString("gender", "").equals("")) {
                String gende = "";
                if (mySharedPreferences.getString("gender").equals("M")) {
                    gende = "Male";
                } else if (mySharedPreferences.getString("gender").equals("F")) {
                    gende = "Female";
                } else {
                    // Unlike the model path, any code other than M or F here shows as "Neuter".
                    gende = "Neuter";
                }

                setHighlightBlack(genderTV, gende);
            }
            if (!mySharedPreferences.getString("date_of_birth", "").equals("")) {
                setHighlightBlack(dobTV, getDateInFormat(mySharedPreferences.getString("date_of_birth")));
            }

            if (!mySharedPreferences.getString("blood_type", "").equals("")) {
                setHighlightBlack(bloodgroupTV, mySharedPreferences.getString("blood_type"));
            }
            if (!mySharedPreferences.getString("height", "").equals("")) {
                String height = mySharedPreferences.getString("height");
                // Same feet/inch split as in onActivityResult. A value with no '.' is shown
                // unchanged.
                if (height.indexOf('.') >= 0) {
                    String feet = height.substring(0, height.indexOf('.'));
                    String inch = height.substring(height.indexOf('.') + 1);
                    height = feet + " feet " + inch + " inch";
                }
                setHighlightBlack(heightTV, height);
            }
            if (!mySharedPreferences.getString("weight", "").equals("")) {
                setHighlightBlack(weightTv, mySharedPreferences.getString("weight") + " kgs");
            }
            if (!mySharedPreferences.getString("address", "").equals("")) {
                setHighlightBlack(locationTV, mySharedPreferences.getString("address"));
            }

            // Uses the stored picture path, so this branch does not depend on response.
            Glide.with(getActivity())
                    .load(Urls.mImageBaseUrl + mySharedPreferences.getString("profile_pic", ""))
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.drawable.ic_profile)
                    .into(new BitmapImageViewTarget(profileIV) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(getActivity().getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            profileIV.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        }


    }

    /**
     * Reorders a date with '-' separators from year-month-day to day-month-year by splitting at
     * the first and last '-'. For example, "1990-05-12" gives "12-05-1990". The parts are copied
     * as written, with no padding or parsing.
     */
    private String getDateInFormat(String date) {

        String year = date.substring(0, date.indexOf("-"));
        String month = date.substring(date.indexOf("-") + 1, date.lastIndexOf("-"));
        String day = date.substring((date.lastIndexOf("-") + 1));

        Log.d(TAG, "getDateInFormat: " + (day + "-" + month + "-" + year));
        return day + "-" + month + "-" + year;
    }

    /**
     * Sets the text and switches its colour to light_black, the colour every filled detail field
     * is shown in.
     */
    private void setHighlightBlack(CustomEditText textview, String value) {
        textview.setText(value);
        textview.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_black));
    }

    /**
     * Builds a Firebase analytics event from the given name, category and description, with custom
     * event CompleteProfile and content type PersonalFragment. The built object runs on a new
     * cached thread pool, off the calling thread. Each call replaces both fields.
     */
    private void sendAnalytics(String itemname, String itemcotegory, String description) {
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(getActivity())
                .setItemName(itemname)
                .setItemCotegory(itemcotegory)
                .setContentType("PersonalFragment")
                .setContentDescription(description)
                .setCustomEvent("CompleteProfile");
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }
}
