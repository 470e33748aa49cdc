/*
 * Shows the additional part of a completed profile as seven fields (smoking, food, exercise,
 * alcohol, allergies, surgeries, illnesses) and lets the user edit each one in a separate
 * walkthrough activity. onCreate takes a parcelable CompleteProfileModel from the arguments and
 * copies its surgery, allergy and illness names and slugs into shared preferences as string sets.
 * onCreateView inflates the layout, and initViews binds the fields, registers the row clicks and
 * calls setDatatoViews, which writes the scalar answers to preferences and fills the fields. A
 * tapped row starts a walkthrough for a result, and onActivityResult rereads the matching
 * preference key to redisplay it, so shared preferences are the only channel between this fragment
 * and those screens.
 */
package com.torrolin.Activities.profilePak.completeprofilePak;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrolin.Activities.walkthrough.AlcoholicWalkActivity;
import com.torrolin.Activities.walkthrough.AllergiesWalkActivity;
import com.torrolin.Activities.walkthrough.EatChickenWalkActivity;
import com.torrolin.Activities.walkthrough.ExerciseWalkActivity;
import com.torrolin.Activities.walkthrough.IllnessWalkActivity;
import com.torrolin.Activities.walkthrough.SmokeWalkActivity;
import com.torrolin.Activities.walkthrough.SurgeryWalkActivity;
import com.torrolin.Global.Utilities;
import com.torrolin.Models.completeprofilemodels.CompleteProfileModel;
import com.torrolin.R;
import com.torrolin.Utils.CustomEditText;
import com.torrolin.Utils.MySharedPreferences;
import com.torrolin.firebase.FirebaseAnalyticsHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdditionalFragment extends Fragment implements View.OnClickListener{
    /**
     * Also passed as the item name of every analytics event sent from onClick.
     */
    private String TAG = "AdditionalFragment";
    /**
     * Request codes 120 to 126 each pair one launch in onClick with one branch in
     * onActivityResult, so they must stay distinct from each other.
     */
    private int SMOKE_CODE = 120;
    private int FOOD_CODE = 121;
    private int EXERCISE_CODE = 122;
    private int DRINK_CODE = 123;
    private int ALLERGY_CODE = 124;
    private int SURGERY_CODE = 125;
    private int DISEASE_CODE = 126;
    /**
     * Stays null when there are no arguments or the parcel read throws; setDatatoViews then fails
     * on its first access and falls back to its catch branch, which reads only preferences.
     */
    private CompleteProfileModel response;
    private CustomEditText smokeTV, foodTV, exerciseTV, drinkTV, allergiesTV, surgeriesTV, diseaseTV;
    /**
     * The name and slug lists are filled side by side by index in onCreate, but turning them into
     * HashSets drops duplicates and order, so the stored name and slug sets no longer line up by
     * position.
     */
    private ArrayList<String> surgeryNameList = new ArrayList<>();
    private ArrayList<String> allergyNameList = new ArrayList<>();
    private ArrayList<String> diseaseNameList = new ArrayList<>();
    private ArrayList<String> surgerySlugList = new ArrayList<>();
    private ArrayList<String> allergySlugList = new ArrayList<>();
    private ArrayList<String> diseaseSlugList = new ArrayList<>();
    /**
     * Each pair is assigned only when its list in response is non-empty; otherwise it stays null.
     */
    private Set<String> surgeryNameset, surgerySlugset,allergyNameset,allergySlugset,diseaseNameSet,diseaseSlugSet;
    /**
     * Assigned at the end of initViews, after setDatatoViews has already run, so it is not set
     * during that first fill.
     */
    private String idontdrink;
    private MySharedPreferences mySharedPreferences;
    /**
     * Replaced by a new pool on every sendAnalytics call.
     */
    private ExecutorService executorService;
    private FirebaseAnalyticsHelper.Builder firebaseAnalyticsHelperBuilder;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() returns null when the fragment was created without arguments; nothing is
        // stored to preferences then and response stays null.
        Bundle bundle = getArguments();
        mySharedPreferences = new MySharedPreferences(getActivity());
        if (bundle != null) {

            try {
                response = bundle.getParcelable(Utilities.COMPLETE_PROFILE_ADDITIONAL);
            } catch (Exception ignored) {
            }
            // A single try covers all three lists, so a null response or a null list throws here
            // and skips every list after it, leaving the preference sets for those lists unchanged
            // by this method.
            try {
                // Only non-empty lists are written here; empty ones get a null set written later
                // in setDatatoViews.
                if (response.getSurgery().size() > 0) {
                    for (int i = 0; i < response.getSurgery().size(); i++) {
                        surgeryNameList.add(response.getSurgery().get(i).getSurgeryName());
                        surgerySlugList.add(response.getSurgery().get(i).getSurgerySlug());
                    }
                    // Example: surgeries (A,a), (B,b), (A,a) give the lists [A,B,A] and [a,b,A…
                    // slugs a,b,a], which become the sets {A,B} and {a,b}.
                    surgerySlugset = new HashSet<String>(surgerySlugList);
                    surgeryNameset = new HashSet<String>(surgeryNameList);
                    mySharedPreferences.putStringSet(Utilities.SURGERY_NAME, surgeryNameset);
                    mySharedPreferences.putStringSet(Utilities.SURGERY_SLUG, surgerySlugset);

                }

                if (response.getAllergy().size() > 0) {
                    for (int i = 0; i < response.getAllergy().size(); i++) {
                        allergyNameList.add(response.getAllergy().get(i).getAllergyName());
                        allergySlugList.add(response.getAllergy().get(i).getAllergySlug());
                    }
                    allergySlugset = new HashSet<String>(allergySlugList);
                    allergyNameset = new HashSet<String>(allergyNameList);
                    mySharedPreferences.putStringSet(Utilities.ALLERGIES_NAME, allergyNameset);
                    mySharedPreferences.putStringSet(Utilities.ALLERGIES_SLUG, allergySlugset);
                }
                if (response.getIllness().size() > 0) {
                    for (int i = 0; i < response.getIllness().size(); i++) {
                        diseaseNameList.add(response.getIllness().get(i).getIllnessName());
                        diseaseSlugList.add(response.getIllness().get(i).getIllnessSlug());
                    }
                    diseaseSlugSet = new HashSet<String>(diseaseSlugList);
                    diseaseNameSet = new HashSet<String>(diseaseNameList);
                    mySharedPreferences.putStringSet(Utilities.ILLNESS_NAME, diseaseNameSet);
                    mySharedPreferences.putStringSet(Utilities.ILLNESS_SLUG, diseaseSlugSet);
                }
            } catch (Exception ignored) {}
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_additional, container,false);
        // Must run before the view is returned so the fields are non-null when setDatatoViews and
        // onActivityResult call setHighlightBlack.
        initViews(v);
        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch ignores resultCode and the returned Intent and reads the preference key for
        // that field, so a cancelled walkthrough still redisplays whatever is stored; an empty
        // value leaves the field as the layout set it.
        if (requestCode == SMOKE_CODE) {
            if (!mySharedPreferences.getString("smoke","").equals("")) {
                setHighlightBlack(smokeTV, mySharedPreferences.getString("smoke"));
            }
        } else if (requestCode == FOOD_CODE) {
            if (!mySharedPreferences.getString("eat_chicken","").equals("")) {
                setHighlightBlack(foodTV, mySharedPreferences.getString("eat_chicken"));
            }
        } else if (requestCode == EXERCISE_CODE) {
            if (!mySharedPreferences.getString("exercise","").equals("")) {
                setHighlightBlack(exerciseTV, mySharedPreferences.getString("exercise"));
            }
        } else if (requestCode == DRINK_CODE) {
            if (!mySharedPreferences.getString("alcohol","").equals("")) {
                // Values other than "I DRINK OCCASIONALLY" and text containing "AT ALL" get a
                // suffix: a stored "3" shows as "3 DRINKS/WEEK". This check trims before testing,
                // while the matching check in setDatatoViews does not.
                if (!mySharedPreferences.getString("alcohol").equals("I DRINK OCCASIONALLY")
                        && !mySharedPreferences.getString("alcohol").trim().contains("AT ALL")) {
                    setHighlightBlack(drinkTV, mySharedPreferences.getString("alcohol") + " DRINKS/WEEK");
                } else {
                    setHighlightBlack(drinkTV, mySharedPreferences.getString("alcohol"));
                }
            }
        } else if (requestCode == ALLERGY_CODE) {
            // A null set means nothing is stored for the key. Set.toString gives "[x, y]", and
            // swapping both brackets for spaces shows " x, y " in the set's own iteration order.
            if (mySharedPreferences.getStringSet(Utilities.ALLERGIES_NAME) != null) {
                Set<String> allergiesSLug = mySharedPreferences.getStringSet(Utilities.ALLERGIES_NAME);
                String allergy = allergiesSLug.toString().replace('[', ' ');
                allergy = allergy.replace(']', ' ');
                setHighlightBlack(allergiesTV, allergy);
            }
        } else if (requestCode == SURGERY_CODE) {
            if (mySharedPreferences.getStringSet(Utilities.SURGERY_NAME) != null) {
                Set<String> surgerySLug = mySharedPreferences.getStringSet(Utilities.SURGERY_NAME);
                String surgery = surgerySLug.toString().replace('[', ' ');
                surgery = surgery.replace(']', ' ');
                setHighlightBlack(surgeriesTV, surgery);
            }
        } else if (requestCode == DISEASE_CODE) {
            if (mySharedPreferences.getStringSet(Utilities.ILLNESS_NAME) != null) {
                Set<String> illnessSLug = mySharedPreferences.getStringSet(Utilities.ILLNESS_NAME);
                String illness = illnessSLug.toString().replace('[', ' ');
                illness = illness.replace(']', ' ');
                setHighlightBlack(diseaseTV, illness);
            }
        }
    }
    /**
     * Binds the seven fields, registers this fragment as the click listener on the seven row
     * containers, then fills the fields from response or from preferences.
     */
    private void initViews(View view) {
        smokeTV=view.findViewById(R.id.tv_smoke);
        foodTV=view.findViewById(R.id.tv_food);
        exerciseTV=view.findViewById(R.id.tv_activityLevel);
        drinkTV=view.findViewById(R.id.tv_alcoholConsumption);
        allergiesTV=view.findViewById(R.id.tv_allergy);
        surgeriesTV=view.findViewById(R.id.tv_surgery);
        diseaseTV=view.findViewById(R.id.tv_chronicDeseases);



        view.findViewById(R.id.ll_smoke).setOnClickListener(this);
        view.findViewById(R.id.ll_activityLevel).setOnClickListener(this);
        view.findViewById(R.id.ll_food).setOnClickListener(this);
        view.findViewById(R.id.ll_alcoholConsumption).setOnClickListener(this);
        view.findViewById(R.id.ll_allergy).setOnClickListener(this);
        view.findViewById(R.id.ll_surgery).setOnClickListener(this);
        view.findViewById(R.id.ll_chronicDeseases).setOnClickListener(this);
        // Runs on every view creation, so the scalar preference keys are rewritten from the
        // original response each time the view is rebuilt.
        setDatatoViews();
        idontdrink = getActivity().getResources().getString(R.string.idontdrinkatall);
    }


    @Override
    public void onClick(View view) {
        // Every case starts its walkthrough with come_from set to "complete_profile", through the
        // fragment's startActivityForResult so the result comes back to this fragment's
        // onActivityResult, and then sends one analytics event.
        switch (view.getId()) {
            case R.id.ll_smoke:
                Intent smokeintent = new Intent(getActivity(), SmokeWalkActivity.class);
                smokeintent.putExtra("come_from", "complete_profile");
                startActivityForResult(smokeintent, SMOKE_CODE);
                sendAnalytics(TAG,"Smoke Walk","User opens SmokeWalkActivity");
                break;
            case R.id.ll_food:
                Intent foodintent = new Intent(getActivity(), EatChickenWalkActivity.class);
                foodintent.putExtra("come_from", "complete_profile");
                startActivityForResult(foodintent, FOOD_CODE);
                sendAnalytics(TAG,"Food","User opens EatChickenWalkActivity");
                break;
            case R.id.ll_activityLevel:
                Intent activityIntent = new Intent(getActivity(), ExerciseWalkActivity.class);
                activityIntent.putExtra("come_from", "complete_profile");
                startActivityForResult(activityIntent, EXERCISE_CODE);
                sendAnalytics(TAG,"Activity Lavel","User opens ExerciseWalkActivity");
                break;
            case R.id.ll_alcoholConsumption:
                Intent alcoholIntent = new Intent(getActivity(), AlcoholicWalkActivity.class);
                alcoholIntent.putExtra("come_from", "complete_profile");
                startActivityForResult(alcoholIntent, DRINK_CODE);
                sendAnalytics(TAG,"Alcoholic Consumption","User opens AlcoholicWalkActivity");
                break;
            case R.id.ll_allergy:
                Intent allergyIntent = new Intent(getActivity(), AllergiesWalkActivity.class);
                allergyIntent.putExtra("come_from", "complete_profile");
                startActivityForResult(allergyIntent, ALLERGY_CODE);
                sendAnalytics(TAG,"Allergy","User opens AllergiesWalkActivity");
                break;
            case R.id.ll_surgery:
                Intent surgeryIntent = new Intent(getActivity(), SurgeryWalkActivity.class);
                surgeryIntent.putExtra("come_from", "complete_profile");
                startActivityForResult(surgeryIntent, SURGERY_CODE);
                sendAnalytics(TAG,"Surgery","User opens SurgeryWalkActivity");
                break;
            case R.id.ll_chronicDeseases:
                Intent illnessIntent = new Intent(getActivity(), IllnessWalkActivity.class);
                illnessIntent.putExtra("come_from", "complete_profile");
                startActivityForResult(illnessIntent, DISEASE_CODE);
                sendAnalytics(TAG,"Chronic Deseases","User opens IllnessWalkActivity");
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * There are two paths. With a usable response, each scalar is written to preferences and
     * shown, and the sets stored by onCreate are read back. Any exception, such as a null response
     * or a null list, jumps to the catch branch, which redisplays whatever the preferences hold;
     * fields handled before the exception have already been written by then.
     */
    private void setDatatoViews() {
        try {

            // Missing or blank values are stored as "", which the empty checks in onActivityResult
            // and the catch branch treat as no answer, so a value left from earlier does not
            // reappear.
            if (response.getSmoke() != null && !response.getSmoke().equals("")) {
                mySharedPreferences.putString("smoke",response.getSmoke());
                setHighlightBlack(smokeTV, response.getSmoke());
            } else {
                mySharedPreferences.putString("smoke","");
            }
            if (response.getExercise() != null && !response.getExercise().equals("")) {
                mySharedPreferences.putString("exercise",response.getExercise());
                setHighlightBlack(exerciseTV, response.getExercise());
            } else {
                mySharedPreferences.putString("exercise","");
            }
            if (response.getDrink() != null && !response.getDrink().equals("")) {
                mySharedPreferences.putString("alcohol",response.getDrink());
                // Same display rule as onActivityResult but without trim: "I DRINK OCCASIONALLY"
                // and any text containing "AT ALL" show as they are, and anything else gets "
                // DRINKS/WEEK" appended.
                if (response.getDrink().equals("I DRINK OCCASIONALLY")
                        || response.getDrink().contains("AT ALL")) {
                    setHighlightBlack(drinkTV, response.getDrink());
                } else {
                    setHighlightBlack(drinkTV, response.getDrink() + " DRINKS/WEEK");
                }

            } else {
                mySharedPreferences.putString("alcohol","");
            }
            if (response.getMeat() != null && !response.getMeat().equals("")) {
                mySharedPreferences.putString("eat_chicken",response.getMeat());
                setHighlightBlack(foodTV, response.getMeat());

            } else {
                mySharedPreferences.putString("eat_chicken","");

            }
            // The text shown comes from the set onCreate stored, not from response. If onCreate's
            // try stopped before storing it, this read can return null and the toString call
            // throws into the catch branch.
            if (response.getAllergy().size() > 0) {
                Set<String> allergiesSLug = mySharedPreferences.getStringSet(Utilities.ALLERGIES_NAME);
                String allergy = allergiesSLug.toString().replace('[', ' ').replace(']', ' ');
                setHighlightBlack(allergiesTV, allergy);
            } else {
                // An empty list gets a null set for both the name and slug keys; the display paths
                // check getStringSet for null before formatting.
                mySharedPreferences.putStringSet(Utilities.ALLERGIES_NAME, null);
                mySharedPreferences.putStringSet(Utilities.ALLERGIES_SLUG, null);
            }
            if (response.getSurgery().size() > 0) {
                Set<String> surgerySLug = mySharedPreferences.getStringSet(Utilities.SURGERY_NAME);

                // Same bracket replacement as onActivityResult: a set of two names shows as " A, B
                // ".
                String surgery = surgerySLug.toString().replace('[', ' ').replace(']', ' ');
                setHighlightBlack(surgeriesTV, surgery);
            } else {
                mySharedPreferences.putStringSet(Utilities.SURGERY_NAME, null);
                mySharedPreferences.putStringSet(Utilities.SURGERY_SLUG, null);
            }
            // The local named surgery here holds the illness names text.
            if (response.getIllness().size() > 0) {
                Set<String> illnessSLug = mySharedPreferences.getStringSet(Utilities.ILLNESS_NAME);
                String surgery = illnessSLug.toString().replace('[', ' ').replace(']', ' ');
                setHighlightBlack(diseaseTV, surgery);
            } else {
                mySharedPreferences.putStringSet(Utilities.ILLNESS_NAME, null);
                mySharedPreferences.putStringSet(Utilities.ILLNESS_SLUG, null);
            }
        }catch (Exception e){
            // Fallback path: redisplays every field whose preference is non-empty or non-null,
            // using the same formatting rules as onActivityResult.
            if (!mySharedPreferences.getString("smoke","").equals("")) {
                setHighlightBlack(smokeTV, mySharedPreferences.getString("smoke"));
            }

            if (!mySharedPreferences.getString("eat_chicken","").equals("")) {
                setHighlightBlack(foodTV, mySharedPreferences.getString("eat_chicken"));
            }

            if (!mySharedPreferences.getString("exercise","").equals("")) {
                setHighlightBlack(exerciseTV, mySharedPreferences.getString("exercise"));
            }

            if (!mySharedPreferences.getString("alcohol","").equals("")) {
                // Same alcohol rule as onActivityResult, with trim before the "AT ALL" test.
                if (!mySharedPreferences.getString("alcohol").equals("I DRINK OCCASIONALLY")
                        && !mySharedPreferences.getString("alcohol").trim().contains("AT ALL")) {
                    setHighlightBlack(drinkTV, mySharedPreferences.getString("alcohol") + " DRINKS/WEEK");
                } else {
                    setHighlightBlack(drinkTV, mySharedPreferences.getString("alcohol"));
                }
            }

            if (mySharedPreferences.getStringSet(Utilities.ALLERGIES_NAME) != null) {
                Set<String> allergiesSLug = mySharedPreferences.getStringSet(Utilities.ALLERGIES_NAME);
                String allergy = allergiesSLug.toString().replace('[', ' ');
                allergy = allergy.replace(']', ' ');
                setHighlightBlack(allergiesTV, allergy);
            }


            if (mySharedPreferences.getStringSet(Utilities.SURGERY_NAME) != null) {
                Set<String> surgerySLug = mySharedPreferences.getStringSet(Utilities.SURGERY_NAME);
                String surgery = surgerySLug.toString().replace('[', ' ');
                surgery = surgery.replace(']', ' ');
                setHighlightBlack(surgeriesTV, surgery);
            }

            if (mySharedPreferences.getStringSet(Utilities.ILLNESS_NAME) != null) {
                Set<String> illnessSLug = mySharedPreferences.getStringSet(Utilities.ILLNESS_NAME);
                String illness = illnessSLug.toString().replace('[', ' ');
                illness = illness.replace(']', ' ');
                setHighlightBlack(diseaseTV, illness);
            }
        }
    }

    /**
     * Sets the text and switches the color to light_black; fields never passed here keep whatever
     * text and color the layout gives them.
     */
    private void setHighlightBlack(CustomEditText textview, String value) {
        textview.setText(value);
        textview.setTextColor(ContextCompat.getColor(getActivity(),
                R.color.light_black));
    }
    /**
     * Each call makes a new cached thread pool and runs the helper built from the chained setters
     * on it, so build() must return a Runnable. getActivity() is read on the calling thread while
     * the builder is set up.
     */
    private void sendAnalytics(String itemName,String itemCategory,String contentDescription){
        executorService = Executors.newCachedThreadPool();
        firebaseAnalyticsHelperBuilder = new FirebaseAnalyticsHelper.Builder()
                .setContext(getActivity())
                .setItemName(itemName)
                .setItemCotegory(itemCategory)
                .setContentType("AdditionalFragment")
                .setContentDescription(contentDescription)
                .setCustomEvent("CompleteProfile");
        // The event is sent off the main thread, so the click handler does not wait for it.
        executorService.execute(firebaseAnalyticsHelperBuilder.build());
    }
}
